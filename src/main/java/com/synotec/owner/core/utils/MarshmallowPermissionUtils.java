/*
 * Requests runtime permissions that are still denied and later evaluates the result.
 * askForPermissionsIfNotGranted starts the request with PermissionCode.PERMISSIONS, and the answer
 * arrives asynchronously in the activity's permission callback. onRequestPermissionsResult then
 * checks that result against the same code and reports any denials to Analytics.
 */
package com.synotec.owner.core.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import app.ui.PermissionCode;

public class MarshmallowPermissionUtils {
    private static final String LOG_TAG = "MarshmallowPermissionUtils";

    public static boolean askForPermissionsIfNotGranted(Activity activity, String[] permissionsArray) {
        // Before API 23 permissions are granted at install time, so the method reports true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            for (String permission : permissionsArray) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_DENIED) {

                    permissions.add(permission);
                }
            }

            // Returning false means a request was started and the caller must wait for the
            // callback; returning true means every listed permission is already granted.
            if (!permissions.isEmpty()) {
                LogUtils.d(LOG_TAG, "Permissions not granted: " + permissions);
                String[] permissionsToAsk = permissions.toArray(new String[permissions.size()]);
                ActivityCompat.requestPermissions(activity,
                        permissionsToAsk,
                        PermissionCode.PERMISSIONS.getCode());

                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean onRequestPermissionsResult(int requestCode, String[] permissionsArray, int[] grantResults, Long eventId) {
        boolean allGranted = true;

        List<String> permissionsNotGranted = new ArrayList<>();

        // If request is cancelled, the result arrays are empty.
        if (requestCode == PermissionCode.PERMISSIONS.getCode() && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // permissionsArray and grantResults are read in parallel, so they must have
                    // the same length, as the platform delivers them.
                    permissionsNotGranted.add(permissionsArray[i]);
                    allGranted = false;
                }
            }

            if (allGranted) {
                return true;
            } else {
                // eventId is unboxed here, so it must be non-null whenever a denial occurs; a
                // value of 0 turns off the analytics call.
                if (eventId != 0) {
                    Analytics.INSTANCE.logPermissionsDenied(eventId, permissionsNotGranted);
                }
            }
        }

        return false;
    }
}
