/*
 * Static setter that assigns a UserApi to the userManager field of a ChangePasswordFragment.
 */
package app.ui;

import app.request.UserApi;

public final class FragmentMembersInjector {
  public static void injectUserManager(ChangePasswordFragment instance, UserApi userManager) {
    instance.userManager = userManager;
  }
}
