/*
 * Handles the result of creating a call for a CallCreator: on success it shows the schedule
 * confirmation for the new call id and the creator's menu id, and on no content or an HTTP error
 * it shows the same failure message.
 */
package co.lorbemex.android;

public final class CallCreateCallback implements VoipCallService.CallCreateListener {
    public final CallCreator owner;

    @Override
    public void onCallCreated(Call2 call) {
        // The success dialog is shown only while the view is active; the two failure paths skip
        // this check.
        if (this.owner.view.isActive()) {
            this.owner.view.showScheduleConfirmDialog(call.id, this.owner.menuId);
        }
    }

    @Override
    public void onNoContent() {
        String string = this.owner.context.getString(R.string.ujet_error_call_create_fail_android);
        this.owner.view.showConfirmDialog(null, string, null);
    }

    @Override
    public void onHttpError(int responseCode, String body) {
        String string = this.owner.context.getString(R.string.ujet_error_call_create_fail_android);
        this.owner.view.showConfirmDialog(null, string, null);
    }

    public CallCreateCallback(CallCreator creator) {
        this.owner = creator;
    }
}
