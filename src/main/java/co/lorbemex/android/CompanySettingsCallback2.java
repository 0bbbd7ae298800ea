/*
 * Feeds the menu id lookup result into SchedulePresenter.
 */
package co.lorbemex.android;

import org.jetbrains.annotations.NotNull;

public final class CompanySettingsCallback2 implements UseCase.UseCaseCallback<IdLookupUseCase.IdResult> {
  public final SchedulePresenter owner;

  public CompanySettingsCallback2(final SchedulePresenter presenter) {
    this.owner = presenter;
  }

  @Override public void onSuccess(@NotNull final IdLookupUseCase.IdResult response) {
    // Stored first, so the presenter's menuId is already current when loadTimeSlots runs.
    this.owner.menuId = response.value;
    this.owner.loadTimeSlots();
  }

  @Override public void onError() {
    // On failure only a visible view is touched, through onVideoReady.
    if (this.owner.view.isVisible()) {
      this.owner.view.onVideoReady();
    }
  }
}
