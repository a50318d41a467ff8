package app.ui;

import app.request.UserApi;

import sa.b_2;

public final class FragmentMembersInjector implements b_2<ChangePasswordFragment> {
  /**
   * Assigns the field directly, so userManager must stay non-private.
   */
  public static void injectUserManager(ChangePasswordFragment instance, UserApi userManager) {
    instance.userManager = userManager;
  }
}
