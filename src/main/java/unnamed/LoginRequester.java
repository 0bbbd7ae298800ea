/*
 * Implements cv.d_2 by delegating: a hands the callback to the callback handler, and b passes
 * request.a together with the listener to the login service.
 */
package unnamed;

public final class LoginRequester implements cv.d_2 {
  public final gv.b_2 loginService;
  public final LoginCallbackHandler callbackHandler;

  public LoginRequester(gv.b_2 loginService, LoginCallbackHandler callbackHandler) {

    this.loginService = loginService;
    this.callbackHandler = callbackHandler;
  }

  @Override
  public void a(cv.b_2 authCallback) {
    callbackHandler.attachCallback(authCallback);
  }

  @Override
  public void b(cv.e_2 request, cv.f_2 listener) {
    loginService.b(request.a(), listener);
  }
}
