package co.lorbemex.android;

import java.util.ArrayList;

public class ListLoadCallback implements UseCase.UseCaseCallback {
    public final ChatTransferPresenter presenter;

    public ListLoadCallback(ChatTransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        LanguageLoader.LanguageResult response = (LanguageLoader.LanguageResult) obj;
        ChatTransferPresenter chatTransferPresenter = this.presenter;
        chatTransferPresenter.languages = response.languages;
        ChatTransferPresenter.showLanguages(chatTransferPresenter);
    }

    @Override
    public void onError() {
        // On error the languages become an empty list rather than keeping stale ones, and the view is
        // still refreshed.
        this.presenter.languages = new ArrayList<>();
        ChatTransferPresenter.showLanguages(this.presenter);
    }
}
