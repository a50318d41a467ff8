/*
 * Sets AddProfileFragment2's profilesManager to the given ProfileRequest, replacing any earlier
 * reference.
 */
package app.profile;

import app.request.ProfileRequest;

public final class AddProfileFragment2Injector {
    public static void injectProfileRequest(AddProfileFragment2 instance, ProfileRequest dependency) {
        instance.profilesManager = dependency;
    }
}
