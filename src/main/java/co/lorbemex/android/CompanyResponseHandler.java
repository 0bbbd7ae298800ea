/*
 * Wraps a CompanySettings result in a GetCompany.Response for the owner's useCaseCallback; errors
 * pass through unchanged.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

public class CompanyResponseHandler implements ResultCallback {
  
  public final GetCompany owner;
  
  public CompanyResponseHandler(GetCompany owner) {
    this.owner = owner;
  }
  
  @Override
  public void onSuccess(@Nullable Object value) {
    CompanySettings response = (CompanySettings) value;
    this.owner.useCaseCallback.onSuccess(new GetCompany.Response(response));
  }
  
  @Override
  public void onError() {
    this.owner.useCaseCallback.onError();
  }
}
