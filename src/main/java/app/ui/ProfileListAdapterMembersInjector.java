package app.ui;

import app.request.ProfileRequest;

import sa.b_2;

public final class ProfileListAdapterMembersInjector implements b_2<ProfileListAdapter> {
  /**
   * Assigns the field directly, so profileService must stay non-private.
   */
  public static void injectProfileService(ProfileListAdapter instance, ProfileRequest profileService) {
    instance.profileService = profileService;
  }
}
