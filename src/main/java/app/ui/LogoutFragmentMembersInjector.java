/*
 * Static setters that write the two injected LogoutFragment fields directly, which works because
 * both fields are package-private.
 */
package app.ui;

import app.request.GoogleLoginApi;
import app.request.UserApi;

public final class LogoutFragmentMembersInjector {
  public static void injectSessionManager(LogoutFragment instance, GoogleLoginApi sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectAccountService(LogoutFragment instance, UserApi accountService) {
    instance.accountService = accountService;
  }
}
