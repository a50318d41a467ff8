package app.ui;

import app.request.ProfileRequest;

import com.synotec.owner.SynoTecOwnerApplication;

import dagger.MembersInjector;

public final class ProfileListAdapterMembersInjector implements MembersInjector<ProfileListAdapter> {
  /**
   * Assigns the field directly, so profileService must stay non-private.
   */
  public static void injectProfileService(ProfileListAdapter instance, ProfileRequest profileService) {
    instance.profileService = profileService;
  }

  @Override
  public void injectMembers(ProfileListAdapter instance) {
    SynoTecOwnerApplication.getAppComponent().injectProfileListAdapter(instance);
  }
}
