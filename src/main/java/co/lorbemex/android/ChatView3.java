package co.lorbemex.android;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * View operations for a chat screen. showConfirmDialog takes the action to run on confirmation.
 */
public interface ChatView3 extends ControllerState {

    void showMessage(String message);

    void dismissDialog();

    void showTitle(String ticketTitle);

    void showConfirmDialog(String message, String title, Function0<Unit> onConfirmed);

    void setInputEnabled(boolean enabled);

    void clearInput();

    void hideProgress();

    /**
     * The scheduled call with this id was created: confirms it to the user.
     */
    void showScheduleConfirmDialog(int callId, String deflectionType);

    void finish();

    void showNotification(String message);

    void setLoading(boolean isLoading);

    void showAlert(String message);

    boolean isActive();

    /** Opens the region (country code) picker. */
    void openRegionCode();
}
