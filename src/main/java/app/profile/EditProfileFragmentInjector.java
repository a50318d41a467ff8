/*
 * Sets EditProfileFragment's profilesManager to the given ProfileRequest, replacing any earlier
 * reference.
 */
package app.profile;

import app.request.ProfileRequest;

public final class EditProfileFragmentInjector {
    public static void injectProfileRequest(EditProfileFragment instance, ProfileRequest dependency) {
        instance.profilesManager = dependency;
    }
}
