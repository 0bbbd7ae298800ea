package co.lorbemex.android;

/**
 * Hands the chosen language to SchedulePresenter, which then loads the time slots for it.
 */
public final class ChooseLanguageCallback implements UseCase.UseCaseCallback<ChatTask.ChatTaskInput> {
    public final SchedulePresenter owner;

    public ChooseLanguageCallback(SchedulePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ChatTask.ChatTaskInput response) {
        owner.language = response.value;
        owner.loadTimeSlots();
    }

    /**
     * Without a language no time slots can be asked for: the error state is shown.
     */
    @Override
    public void onError() {
        if (owner.view.isVisible()) {
            owner.view.onVideoReady();
        }
    }
}
