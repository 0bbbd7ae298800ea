/*
 * Declines the incoming call when clicked, by forwarding to the activity's presenter.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

public class IncomingCallClickListener2 implements View.OnClickListener {

    public final UjetIncomingCallActivity activity;

    public IncomingCallClickListener2(UjetIncomingCallActivity presenter) {
        this.activity = presenter;
    }

    @Override
    public void onClick(View view) {
        // The presenter must be a ScheduledCallPresenter or this cast throws ClassCastException.
        ScheduledCallPresenter presenter = (ScheduledCallPresenter) activity.presenter;
        presenter.declineCall();
    }
}
