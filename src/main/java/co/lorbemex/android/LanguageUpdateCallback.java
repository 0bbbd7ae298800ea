package co.lorbemex.android;

import androidx.annotation.NonNull;

public class LanguageUpdateCallback implements UseCase.UseCaseCallback<SetLanguageUseCase.SetLanguageResult> {
  public final ChatTransferPresenter owner;

  public LanguageUpdateCallback(final ChatTransferPresenter presenter) {
    this.owner = presenter;
  }

  @Override public void onSuccess(
      @NonNull final SetLanguageUseCase.SetLanguageResult result) {
    // The preference is saved even when the view is gone. Only closing the picker needs a visible
    // view.
    this.owner.preferences.setUserPreferredLanguage(owner.savedLanguage);
    if (this.owner.view.isVisible()) {
      this.owner.view.showEmpty();
    }
  }

  @Override public void onError() {
    // The picker stays, so the user can pick again.
  }
}
