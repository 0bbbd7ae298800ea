/*
 * Stores a looked-up menu id on DeflectionEventReporter.
 */
package co.lorbemex.android;

public class UserInfoCallback implements UseCase.UseCaseCallback<IdLookupUseCase.IdResult> {
  public final DeflectionEventReporter owner;

  public UserInfoCallback(final DeflectionEventReporter presenter) {
    this.owner = presenter;
  }

  @Override public void onSuccess(final IdLookupUseCase.IdResult response) {

    this.owner.menuId = response.value;
  }

  /**
   * A failed lookup leaves the previous menuId untouched.
   */
  @Override public void onError() {
  }
}
