package co.lorbemex.android;

/**
 * Presenter of the in-call screen (InCallFragment): what the screen asks of it, besides the call
 * service's reports (ActionView).
 */
public interface InCallPresenter extends BasePresenter, ActionView {

    void stop();

    void onEndCallClicked();

    void onFinishClicked();

    void onNoCallService();

    void onBiometricsRequested();

    void refreshSmartAction();

    void onViewResumed();

    void onSmartActionCanceled();

    void onCloseClicked();

    void onDeflectionSelected(int menuId, ContactMethod type, String target);

    void onMuteClicked();

    void onSpeakerClicked();

    void onShowAppClicked();
}
