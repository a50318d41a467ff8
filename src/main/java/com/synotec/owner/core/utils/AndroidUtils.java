/*
 * Static helpers with no shared state; each reads from the Context or Activity it is given.
 */
package com.synotec.owner.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AndroidUtils {

    private AndroidUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard is
        // closed either way.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false, and so does a null context.
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        // The value comes from the platform's secure settings as a string; this method does not
        // cache it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** The version name without a test build's suffix ("1.2.3-qa" gives "1.2.3"). */
    public static String getAppVersionWithoutTestExtras(Context context) throws PackageManager.NameNotFoundException {
        // Keeps the text before the first hyphen or space: "2.0 beta" gives "2.0", and a name with
        // neither comes back whole.
        return getAppVersion(context).split("[- ]")[0];
    }

    public static boolean isNullOrEmpty(String text) {
        // Whitespace counts as content, so "  " gives false.
        return text == null || text.isEmpty();
    }
}
