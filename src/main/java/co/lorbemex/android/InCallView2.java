package co.lorbemex.android;

/**
 * View contract of the dialog that resends a stored rating (RatingDialogFragment), as
 * RatingPresenter drives it.
 */
public interface InCallView2 extends ControllerState {

    void setLoading(boolean loading);

    boolean isActive();

    void showSuccessDialog();

    void clearError();

    void onRatingSkipped();
}
