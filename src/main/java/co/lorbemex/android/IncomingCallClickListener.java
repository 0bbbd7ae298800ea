/*
 * Click handler that tells the incoming-call activity's presenter to connect the call.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

public class IncomingCallClickListener implements View.OnClickListener {
    public final UjetIncomingCallActivity activity;

    public IncomingCallClickListener(UjetIncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's presenter must be a ScheduledCallPresenter, or this cast throws
        // ClassCastException.
        ScheduledCallPresenter callPresenter = (ScheduledCallPresenter) activity.presenter;
        callPresenter.connectCall();
    }
}
