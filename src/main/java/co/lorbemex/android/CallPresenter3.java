/*
 * Presenter that, when started, checks whether the call from the local repository already has a
 * schedule. A non-empty scheduledAt is parsed and shown as a date; otherwise the view is asked to
 * confirm. showEmpty finishes the view. Both methods do nothing once the view is inactive.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class CallPresenter3 implements LoadingView3 {
    public final DateView view;
    public final Call2 call;

    public CallPresenter3(LocalRepository localRepository, DateView view) {
        Intrinsics.checkNotNullParameter(localRepository, "localRepository");
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;

        // The call is read once, at construction, and start uses that stored value.
        call = localRepository.getCall();
    }

    @Override public void showEmpty() {
        if (view.isActive()) {
            view.finish();
        }
    }

    @Override public void start() {
        if (!view.isActive()) return;

        String scheduledAt = null;
        final Call2 call = this.call;
        if (call != null) {
            scheduledAt = call.scheduledAt;
        }

        // A null call, a null scheduledAt and an empty scheduledAt all lead to confirm.
        if (scheduledAt == null || scheduledAt.length() == 0) {
            view.confirm();
        } else {
            final Date scheduledDate = DateFormatter.parse(scheduledAt);
            view.setDate(scheduledDate);
        }
    }
}
