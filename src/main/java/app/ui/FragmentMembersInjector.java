package app.ui;

import app.request.UserApi;

import com.synotec.owner.SynoTecOwnerApplication;

import dagger.MembersInjector;

public final class FragmentMembersInjector implements MembersInjector<ChangePasswordFragment> {
  /**
   * Assigns the field directly, so userManager must stay non-private.
   */
  public static void injectUserManager(ChangePasswordFragment instance, UserApi userManager) {
    instance.userManager = userManager;
  }

  @Override
  public void injectMembers(ChangePasswordFragment instance) {
    SynoTecOwnerApplication.getAppComponent().injectChangePasswordFragment(instance);
  }
}
