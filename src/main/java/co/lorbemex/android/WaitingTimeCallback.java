/*
 * Handles the menu screen's wait-time counters response. On a 200 with a body, it stores the chat
 * and voice wait times in local settings and shows them when the view is visible. Any other code,
 * a missing body, or a transport failure shows 86400 for both and stores nothing.
 */
package co.lorbemex.android;

public final class WaitingTimeCallback implements HttpCallback<MenuCounters> {

    public final MenuPresenter2 presenter;

    public WaitingTimeCallback(MenuPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<MenuCounters> response) {
        MenuCounters data = response.body;

        int responseCode = response.code;
        // A 200 without a body takes the fallback path, like any other status.
        if (responseCode == 200 && data != null) {
            int minChatWaitTime = data.chat;
            presenter.localRepository.getChatRepository().putInt("chat_wait_time",
                    minChatWaitTime);

            int minCallWaitTime = data.voiceCall;
            SettingsPreferences callRepository = presenter.localRepository.getCallRepository();
            callRepository.putInt("call_wait_time", minCallWaitTime);

            // The values are saved even when the view is hidden; only the display depends on
            // visibility.
            if (presenter.view.isVisible()) {
                presenter.view.setChatWaitTime(minChatWaitTime);
                presenter.view.setCallWaitTime(minCallWaitTime);
            }
        } else {
            Logger.warning("displayWaitingTime error with code [%d]", responseCode);
            if (presenter.view.isVisible()) {
                presenter.view.setChatWaitTime(86400);
                presenter.view.setCallWaitTime(86400);
            }
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        Logger.debug(throwable, "displayWaitingTime error");
        if (presenter.view.isVisible()) {
            presenter.view.setChatWaitTime(86400);
            presenter.view.setCallWaitTime(86400);
        }
    }

}
