/*
 * Builds storage keys of the form preferenceId-userId-PROD and reads or writes strings and longs
 * under them through DataStorageManager. The remember-me email and password use an empty user id,
 * so one stored pair serves every user on the device. The ignored-rate marker and the current
 * request id are scoped to a user id. The request id is also scoped to a car, by putting the car
 * id in front of the tag. Long reads return 0 when no value is stored.
 */
package com.synotec.owner.core.utils.preferences;

import android.content.Context;

import com.synotec.owner.core.utils.DataStorageManager;

public class PreferencesUtils {

    private static final String CURRENT_REQUEST_ID = "currentRequestId";
    private static final String REQUEST_RATE_IGNORED = "requestRateIgnored";
    public static final String RESEND_CONFIRM_ACCOUNT_TIME = "resendConfirmAccountTime";

    private static final String USER_REMEMBER_ME_EMAIL_KEY = "usrEmail";
    private static final String USER_REMEMBER_ME_EMAIL_PASS_KEY = "usrPass";

    /**
     * Example: user "7" with id "requestRateIgnored" gives "requestRateIgnored-7-PROD", and an
     * empty user id with "usrPass" gives "usrPass--PROD". A null argument is concatenated as the
     * text null.
     */
    public static String getUserPreference(String userId, String preferenceId) {
        return preferenceId + "-" + userId + "-PROD";
    }

    public static String getPasswordSaved(Context context) {
        return DataStorageManager.readString(context, PreferencesUtils.getUserPreference("", USER_REMEMBER_ME_EMAIL_PASS_KEY));
    }

    public static void savePassword(Context context, String pass) {
        DataStorageManager.writeString(context, PreferencesUtils.getUserPreference("", USER_REMEMBER_ME_EMAIL_PASS_KEY), pass);
    }    
    
    public static String getEmailSaved(Context context) {
        return DataStorageManager.readString(context, PreferencesUtils.getUserPreference("", USER_REMEMBER_ME_EMAIL_KEY));
    }

    public static void saveEmailSaved(Context context, String mail) {
        DataStorageManager.writeString(context, PreferencesUtils.getUserPreference("", USER_REMEMBER_ME_EMAIL_KEY), mail);
    }

    public static void setRequestRateAsIgnored(Context context, String usrId, Long requestId) {
        DataStorageManager.writeLong(context, PreferencesUtils.getUserPreference(usrId, REQUEST_RATE_IGNORED), requestId);
    }

    /**
     * The Long 0 passed as default is what callers get before any request id has been marked as
     * ignored for this user.
     */
    public static Long getLastRequestRateIgnored(Context context, String usrId) {
        return DataStorageManager.readLong(context, PreferencesUtils.getUserPreference(usrId, REQUEST_RATE_IGNORED), Long.valueOf(0));
    }

    public static void saveCurrentRequestIdForCar(Context context, String usrId, Long carId, Long requestId) {
        // Concatenation puts the car id first, so car 12 yields "12currentRequestId-<user>-PROD".
        // The getter below builds the same key, so both must keep the same order to find the
        // value.
        DataStorageManager.writeLong(context, PreferencesUtils.getUserPreference(usrId, carId + CURRENT_REQUEST_ID), requestId);
    }

    public static Long getCurrentRequestIdForCar(Context context, String usrId, Long carId) {
        return DataStorageManager.readLong(context, PreferencesUtils.getUserPreference(usrId, carId + CURRENT_REQUEST_ID), Long.valueOf(0));
    }
}
