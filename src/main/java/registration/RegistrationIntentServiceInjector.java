/*
 * Dagger member injector that puts the given FcmTokenApi into RegistrationIntentService's
 * fcmTokenManager field.
 */
package registration;

import app.request.FcmTokenApi;

import com.synotec.owner.notifications.RegistrationIntentService;

public final class RegistrationIntentServiceInjector {
    public static void injectFcmTokenApi(RegistrationIntentService instance, FcmTokenApi fcmTokenApi) {
        instance.fcmTokenManager = fcmTokenApi;
    }
}
