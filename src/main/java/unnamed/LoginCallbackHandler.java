/*
 * Relays the result of a login attempt to the caller's callback. attachCallback stores the
 * callback, passes this handler to authManager.b and calls session.a. Each outcome method first
 * passes this handler to authManager.d and then forwards the result.
 */
package unnamed;

public final class LoginCallbackHandler implements mu.a_2.a_3 {

  public final mu.a_2 authManager;
  public final tu.e_2 session;

  /**
   * Set only by attachCallback, and both outcome methods call it, so attachCallback must run
   * first.
   */
  public cv.b_2 callback;

  public LoginCallbackHandler(tu.e_2 session, mu.a_2 authManager) {
    this.session = session;
    this.authManager = authManager;
  }

  @Override
  public void onSuccess(String accessToken) {
    authManager.d(this);
    callback.onSuccess(accessToken);
  }

  @Override
  public void a(mu.c_2 error) {
    authManager.d(this);
    cv.c_2 loginError;
    // Two error kinds map to specific login errors, and every other kind becomes UNKNOWN_ERROR.
    switch (error) {
      case INVALID_OAUTH_RESPONSE:
        loginError = cv.c_2.AUTHORIZATION_FAILURE;
        break;
      case FIREBASE_CUSTOM_TOKEN_FETCH_FAILURE:
        loginError = cv.c_2.CUSTOM_TOKEN_FETCH_FAILURE;
        break;
      default:
        loginError = cv.c_2.UNKNOWN_ERROR;
    }
    // Set every time, so a shared login error never carries the text of an earlier one.
    loginError.errorDescription = error.errorDescription;
    callback.a(loginError);
  }

  public void attachCallback(cv.b_2 callback) {
    this.callback = callback;
    authManager.b(this);
    session.a();
  }
}
