/*
 * Static setter that writes the package-private profileService field of ProfileListAdapter
 * directly.
 */
package app.ui;

import app.request.ProfileRequest;

public final class ProfileListAdapterMembersInjector {
  public static void injectProfileService(ProfileListAdapter instance, ProfileRequest profileService) {
    instance.profileService = profileService;
  }
}
