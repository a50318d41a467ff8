// Stand-in for GooglePlayServicesUtil (play-services-base), the check for the Google Play services
// app on the device: it reports the services present, as the stand-ins in stubs/ take their place.
// The rest comes from the served play-services-basement's GooglePlayServicesUtilLight.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {
    private GooglePlayServicesUtil() {
    }

    /**
     * Always SUCCESS here, whereas the real check reports a missing, disabled or outdated Google
     * Play services app.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A dialog that names the error; requestCode is not used, as nothing can be installed here. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode)).setPositiveButton(android.R.string.ok, null).create();
    }
}
