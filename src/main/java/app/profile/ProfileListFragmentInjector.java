/*
 * Sets ProfileListFragment's profilesManager to the given ProfileRequest, replacing any earlier
 * reference.
 */
package app.profile;

import app.request.ProfileRequest;

public final class ProfileListFragmentInjector {
    public static void injectProfileRequest(ProfileListFragment instance, ProfileRequest dependency) {
        instance.profilesManager = dependency;
    }
}
