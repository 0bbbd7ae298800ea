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
        chatTransferPresenter.agents = response.agents;
        ChatTransferPresenter.showAgents(chatTransferPresenter);
    }

    @Override
    public void onError() {
        // On error the agents become an empty list rather than keeping stale ones, and the view is
        // still refreshed.
        this.presenter.agents = new ArrayList<>();
        ChatTransferPresenter.showAgents(this.presenter);
    }
}
