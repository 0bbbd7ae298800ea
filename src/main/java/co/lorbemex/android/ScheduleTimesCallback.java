/*
 * Handles the server's list of times available for scheduling, for SchedulePresenter. It stores
 * the raw slots on the presenter, turns them into display labels and gives them to the view with
 * the current selection. Only the first slot gets a day prefix, either "tomorrow" or a count of
 * days; later slots show just the time. A null body or a failed request calls onVideoReady on a
 * visible view instead, and an empty list shows a single no-available-time label.
 */
package co.lorbemex.android;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class ScheduleTimesCallback implements HttpCallback<String[]> {
    public final SchedulePresenter presenter;

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<String[]> httpResponse) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(httpResponse, "response");

        String[] timeSlots = httpResponse.body;
        // The raw slots are stored even when null, so the presenter always holds the last
        // response.
        presenter.timeSlots = timeSlots;
        if (timeSlots == null) {
            if (presenter.view.isVisible()) {
                presenter.view.onVideoReady();
            }
            return;
        }

        // Labels match the slots one to one; an empty list gets a single message instead.
        String[] times = new String[timeSlots.length];
        boolean isEmpty = timeSlots.length == 0;
        if (isEmpty) {
            times = new String[] {
                    presenter.context.getString(R.string.ujet_schedule_time_no_available_time)
            };
        } else {
            for (int index = 0; index < timeSlots.length; index++) {
                Date serverDate = DateFormatter.parse(timeSlots[index]);

                String timeInHourFormat;
                if (index == 0) {
                    Intrinsics.checkNotNullExpressionValue(serverDate, "serverDate");
                    // daysBetween counts from now to the slot. 0 keeps the bare time, 1 uses the
                    // "tomorrow" string as a format around the time, and any other count prefixes
                    // the time with the count and the days word. Example: a slot 3 days ahead with
                    // the time 10:00 becomes "3 days 10:00" when the days word is "days".
                    int inDays = DateFormatter.daysBetween(new Date(), serverDate);
                    timeInHourFormat = DateFormatter.formatTime(serverDate);
                    if (inDays != 0) {
                        if (inDays != 1) {
                            StringCompanionObject companionObject = StringCompanionObject.INSTANCE;
                            // The count is formatted with Locale.US, so its digits do not depend
                            // on the device locale.
                            String days = String.format(Locale.US, "%d %s ", Arrays.copyOf(new Object[]{Integer.valueOf(inDays), (presenter.context.getString(R.string.ujet_time_days))}, 2));
                            Intrinsics.checkNotNullExpressionValue(days, "java.lang.String.format(locale, format, *args)");
                            timeInHourFormat = String.format("%s%s", Arrays.copyOf(new Object[]{days, timeInHourFormat}, 2));
                            Intrinsics.checkNotNullExpressionValue(timeInHourFormat, "java.lang.String.format(format, *args)");
                        } else {
                            StringCompanionObject companionObject = StringCompanionObject.INSTANCE;
                            String tomorrow = presenter.context.getString(R.string.ujet_schedule_time_tomorrow);
                            Intrinsics.checkNotNullExpressionValue(tomorrow, "context.getString(string…t_schedule_time_tomorrow)");
                            // The "tomorrow" resource is used as a format string with the
                            // formatted time as its only argument.
                            timeInHourFormat = String.format(tomorrow, Arrays.copyOf(new Object[]{timeInHourFormat}, 1));
                            Intrinsics.checkNotNullExpressionValue(timeInHourFormat, "java.lang.String.format(format, *args)");
                        }
                    } else {
                        Intrinsics.checkNotNullExpressionValue(timeInHourFormat, "timeInHourFormat");
                    }
                } else {
                    timeInHourFormat = DateFormatter.formatTime(serverDate);
                }
                times[index] = timeInHourFormat;
            }
        }

        // onConnected follows onChoicesShown only when at least one real slot exists, so the
        // empty-list message never triggers it.
        if (presenter.view.isVisible()) {
            presenter.view.onChoicesShown(times, presenter.selectedIndex);
            String[] loadedSlots = presenter.timeSlots;
            if ((loadedSlots != null ? loadedSlots.length : 0) > 0) {
                presenter.view.onConnected();
            }
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(throwable, "throwable");

        // A failure leaves presenter.timeSlots as it was.
        if (presenter.view.isVisible()) {
            presenter.view.onVideoReady();
        }
    }

    public ScheduleTimesCallback(SchedulePresenter presenter) {
        this.presenter = presenter;
    }
}
