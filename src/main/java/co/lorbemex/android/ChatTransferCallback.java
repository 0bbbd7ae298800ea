/*
 * Receives the language lookup result for ChatTransferPresenter and redraws the presenter.
 */
package co.lorbemex.android;

public class ChatTransferCallback implements UseCase.UseCaseCallback<ChatTask.ChatTaskInput> {
  public final ChatTransferPresenter owner;

  public ChatTransferCallback(final ChatTransferPresenter presenter) {
    this.owner = presenter;
  }

  /**
   * Success and error take the same path after setting language, which is the response value here
   * and null on error. Both then call setLoading(true) and refreshView.
   */
  @Override public void onSuccess(final ChatTask.ChatTaskInput response) {
    this.owner.language = response.value;
    this.owner.setLoading(true);
    this.owner.refreshView();
  }

  @Override public void onError() {
    this.owner.language = null;
    this.owner.setLoading(true);
    this.owner.refreshView();
  }
}
