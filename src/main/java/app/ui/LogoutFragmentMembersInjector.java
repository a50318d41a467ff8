package app.ui;

import app.request.GoogleLoginApi;
import app.request.UserApi;

import com.synotec.owner.SynoTecOwnerApplication;

import dagger.MembersInjector;

public final class LogoutFragmentMembersInjector implements MembersInjector<LogoutFragment> {
  /**
   * Both fields are written directly, so sessionManager and accountService must stay non-private.
   */
  public static void injectSessionManager(LogoutFragment instance, GoogleLoginApi sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectAccountService(LogoutFragment instance, UserApi accountService) {
    instance.accountService = accountService;
  }

  @Override
  public void injectMembers(LogoutFragment instance) {
    SynoTecOwnerApplication.getAppComponent().injectLogoutFragment(instance);
  }
}
