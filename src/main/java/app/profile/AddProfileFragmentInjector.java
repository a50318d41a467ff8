/*
 * Sets AddProfileFragment's profilesManager to the given ProfileRequest, replacing any earlier
 * reference.
 */
package app.profile;

import app.request.ProfileRequest;

public final class AddProfileFragmentInjector {
    public static void injectProfileRequest(AddProfileFragment instance, ProfileRequest dependency) {
        instance.profilesManager = dependency;
    }
}
