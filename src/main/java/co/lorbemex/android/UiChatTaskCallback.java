package co.lorbemex.android;

/**
 * The SDK's language is settled for the loaded company (ChatTask): the entry screen's loading ends,
 * also when it could not be settled.
 */
public class UiChatTaskCallback implements UseCase.UseCaseCallback<ChatTask.ChatTaskInput> {

    public final CompanyPresenter presenter;

    public UiChatTaskCallback(CompanyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ChatTask.ChatTaskInput response) {
        CompanyPresenter.updateLoadingState(presenter, false);
    }

    @Override
    public void onError() {
        CompanyPresenter.updateLoadingState(presenter, false);
    }
}
