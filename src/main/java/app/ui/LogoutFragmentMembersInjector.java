package app.ui;

import app.request.GoogleLoginApi;
import app.request.UserApi;

import sa.b_2;

public final class LogoutFragmentMembersInjector implements b_2<LogoutFragment> {
  /**
   * Both fields are written directly, so sessionManager and accountService must stay non-private.
   */
  public static void injectSessionManager(LogoutFragment instance, GoogleLoginApi sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectAccountService(LogoutFragment instance, UserApi accountService) {
    instance.accountService = accountService;
  }
}
