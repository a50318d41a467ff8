/*
 * Checks whether the GPS or the network location provider is on, and can show a dialog that cannot
 * be cancelled and whose neutral button opens the system location settings. Location counts as
 * enabled when either provider is.
 */
package com.synotec.owner.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.synotec.owner.R;

public class LocationUtils {
    public static boolean isGpsProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        boolean gpsProviderEnabled = isGpsProviderEnabled(context);
        boolean networkProviderEnabled = isNetworkProviderEnabled(context);
        return gpsProviderEnabled || networkProviderEnabled;
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        // If getSystemService returns null, or isProviderEnabled throws, the catch turns the
        // failure into false, so callers see a disabled provider rather than an exception.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled;

        try {
            enabled = locationManager.isProviderEnabled(provider);
        } catch (Exception ignored) {
            enabled = false;
        }

        return enabled;
    }

    public static Dialog showLocationProvidersDisabledPopup(Context context, OnLocationsEnabledButtonCallback locationsEnabledButtonClickListener) {
        DialogInterface.OnClickListener onClickListener = (DialogInterface dialog, int which) -> {
            // Only the neutral button acts; any other button value returns without dismissing the
            // dialog.
            if (which != DialogInterface.BUTTON_NEUTRAL) {
                return;
            }

            // Settings are opened before the dialog is dismissed and the callback is called. The
            // callback therefore runs right after the settings activity is started, not when the
            // user comes back.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
            dialog.dismiss();

            // The callback is optional; passing null skips it.
            if (locationsEnabledButtonClickListener != null) {
                locationsEnabledButtonClickListener.onEnabledButtonClick();
            }
        };

        Dialog dialog = AlertUtils.showNeutralAlertDialog(context, context.getString(R.string.location_disabled_title), context.getString(R.string.location_disabled_message), onClickListener);
        // Not cancelable, so the back key and outside taps do not dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public interface OnLocationsEnabledButtonCallback {
        void onEnabledButtonClick();
    }
}
