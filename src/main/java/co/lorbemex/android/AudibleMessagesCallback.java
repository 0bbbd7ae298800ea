package co.lorbemex.android;

/**
 * The company's default after-hours message (MenuPresenter2.routeAfterHours), shown when the menu
 * has no message of its own; without it the menu path is shown.
 */
public final class AudibleMessagesCallback implements UseCase.UseCaseCallback<UseCase.ResponseValue> {
    public final MenuPresenter2 presenter;

    public AudibleMessagesCallback(MenuPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(UseCase.ResponseValue response) {
        LocalizedStrings strings = ((ToggleFlagAction.ActionPayload) response).payload;
        if (strings == null || strings.afterHoursMessage == null) {
            presenter.showMenuPath();
        } else if (presenter.view.isVisible()) {
            presenter.view.showAfterHoursMessage(
                    strings.afterHoursHeader != null ? strings.afterHoursHeader.text : null,
                    strings.afterHoursMessage.text);
        }
    }

    @Override
    public void onError() {
        presenter.showMenuPath();
    }
}
