package co.lorbemex.android;

import androidx.annotation.NonNull;

public class LanguageUpdateCallback implements UseCase.UseCaseCallback<SetLanguageUseCase.SetLanguageResult> {
  public final ChatTransferPresenter owner;

  public LanguageUpdateCallback(final ChatTransferPresenter presenter) {
    this.owner = presenter;
  }

  @Override public void onSuccess(
      @NonNull final SetLanguageUseCase.SetLanguageResult result) {
    // The preference is saved even when the view is gone. Only showChat and hideLoading need a
    // visible view.
    this.owner.preferences.setUserPreferredLanguage(owner.language);
    if (this.owner.view.isVisible()) {
      this.owner.view.showChat(this.owner.menuId);
      this.owner.view.hideLoading();
    }
  }

  @Override public void onError() {
    if (this.owner.view.isVisible()) {
      this.owner.view.hideLoading();
    }
  }
}
