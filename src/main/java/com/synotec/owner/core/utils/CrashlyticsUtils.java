/*
 * Tags Crashlytics crash reports with the user's numeric id, converted to text, so reports can be
 * matched to a user.
 */
package com.synotec.owner.core.utils;

import com.synotec.owner.core.domain.users.SynoTecUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsUtils
{

    public static final String LOG_TAG = "CrashlyticsUtils";

    public static void setUserToCrashlyticsReports( SynoTecUser synotecUser )
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setUserId( String.valueOf(synotecUser.getId()) );
    }

}
