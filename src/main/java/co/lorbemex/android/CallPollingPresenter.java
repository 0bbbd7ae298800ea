/*
 * Drives a LoadingView from a timer and a chat task. start shows the empty state, stop swaps
 * loading for retry, and fetchData runs the request and shows its result. With no timer, start and
 * hasTimedOut fall back to cancelRequest. Every call into the view is guarded by isVisible.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

public class CallPollingPresenter implements CallContract {

  public final LoadingView presenter;
  public final UploadRepository timer;
  public final TaskRunner useCase;
  public final ChatTask request;

  public int retryCount;

  public CallPollingPresenter(UploadRepository timer,
                              LoadingView presenter,
                              TaskRunner useCase,
                              ChatTask request,
                              int retryCount) {
    // Only the view is null-checked; timer, useCase and request may be null, and start and
    // hasTimedOut handle a null timer.
    this.presenter = AndroidUtils.checkNotNull(presenter);
    this.timer = timer;
    this.useCase = useCase;
    this.request = request;
    this.retryCount = retryCount;
  }

  /**
   * True when the timer's current time is later than time: time 1000 with getTime() 1005 gives
   * elapsed 5, so true, and equal values give false.
   */
  public boolean hasTimedOut(long time) {
    if (this.timer == null) {
      this.cancelRequest();
      return false;
    } else {
      this.timer.getTime();
      long currentTime = this.timer.getTime();
      long elapsed = currentTime - time;
      return elapsed > 0L;
    }
  }

  public void stop() {
    if (this.presenter.isVisible()) {
      this.presenter.showRetry();
      this.presenter.hideLoading();
    }
  }

  @Override
  public void start() {
    if (this.timer == null) {
      this.cancelRequest();
    } else {
      if (this.presenter.isVisible()) {
        this.presenter.showEmptyState();
      }
    }
  }

  public void cancelRequest() {
    if (this.presenter.isVisible()) {
      this.presenter.hideLoading();
    }
  }

  public void fetchData() {
    this.useCase.executeSerial(
            this.request, new ChatTask.ChatTaskOutput(), new UseCase.UseCaseCallback() {
              @Override
              public void onSuccess(@Nullable Object value) {
                // The success value must be a ChatTask.ChatTaskInput, or this cast throws.
                ChatTask.ChatTaskInput result = (ChatTask.ChatTaskInput) value;

                if (presenter.isVisible()) {
                  presenter.showMessage(result.value);
                }
              }

              @Override
              public void onError() {
              }
            });
  }
}
