/*
 * Handles the call-status response for a scheduled call by storing the returned call in the
 * presenter's local repository and then acting on its status. A waiting call shows its scheduled
 * time with buttons, a connecting or connected call closes the screen, and anything else cancels
 * the call. A non-200 code or a network failure also ends in owner.cancelCall().
 */
package co.lorbemex.android;

import android.content.Context;

import java.util.Date;

/**
 * Listener to trigger on call status api
 */
public final class CallStatusCallback2 implements HttpCallback<Call2> {
    public final ScheduledCallPresenterImpl owner;

    public CallStatusCallback2(ScheduledCallPresenterImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<Call2> response) {
        if (response.code == 200) {
            Call2 cCall = response.body;
            // The call is stored before its status is checked, so a call that is then cancelled is
            // still saved, even a null body.
            owner.localRepository.setCall(cCall);
            boolean isValidState = false;
            // Scheduled, Queued and Assigned count as still waiting; a null body matches none of
            // them and falls through to cancelCall.
            if ((cCall != null ? CallStatus.fromValue(cCall.status) : null) == CallStatus.Scheduled ||
                    (cCall != null ? CallStatus.fromValue(cCall.status) : null) == CallStatus.Queued ||
                    (cCall != null ? CallStatus.fromValue(cCall.status) : null) == CallStatus.Assigned) {
                isValidState = true;
            }

            if (isValidState) {
                ScheduledCallPresenterImpl presenter = owner;
                // Reads back the call stored just above.
                Call2 call = presenter.localRepository.getCall();
                String format = presenter.context.getString(R.string.ujet_scheduled_call_content);
                String formattedServerTime;
                Date targetDate = new Date();
                String agent = call != null ? call.getDisplayText() : null;
                String scheduledAt = call != null ? call.scheduledAt : null;
                Date serverTime = DateFormatter.parse(scheduledAt);
                String formattedTime = DateFormatter.formatTime(serverTime);
                // dayDiff picks the day suffix: 0 gives the today string, 1 tomorrow, 2 or more
                // the days string, and a negative value leaves it empty.
                int dayDiff = DateFormatter.daysBetween(targetDate, serverTime);
                Context context = presenter.context;
                if (dayDiff == 0) {
                    formattedServerTime = context.getResources().getString(R.string.ujet_time_today);
                } else if (dayDiff == 1) {
                    formattedServerTime = context.getResources().getString(R.string.ujet_time_tomorrow);
                } else if (dayDiff > 1) {
                    formattedServerTime = context.getResources().getString(R.string.ujet_time_days);
                } else {
                    formattedServerTime = "";
                }
                // The format takes the agent text first, then the time followed by a space and the
                // suffix, e.g. formattedTime plus the tomorrow string.
                String scheduledAtText = String.format(format, agent, formattedTime + " " + formattedServerTime);
                // The view is touched only while its fragment is added, so a response arriving
                // after the screen closes changes nothing.
                if (presenter.view.isFragmentAdded()) {
                    presenter.view.setTimeText(scheduledAtText);
                    presenter.view.showButtons(true);
                }
            } else if ((cCall != null ? CallStatus.fromValue(cCall.status) : null) == CallStatus.Connected ||
                    (cCall != null ? CallStatus.fromValue(cCall.status) : null) == CallStatus.Connecting) {
                if (owner.view.isFragmentAdded()) {
                    owner.view.finishOrDismiss();
                }

            } else {
                owner.cancelCall();
            }
        } else {
            owner.cancelCall();
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        owner.cancelCall();
    }
}
