/*
 * Builds the intent a notification uses to open the splash screen. It adds NEW_TASK because it is
 * started from a service context, and CLEAR_TOP with SINGLE_TOP so an existing splash instance is
 * brought forward and reused.
 */
package com.synotec.owner.notifications;

import android.content.Context;
import android.content.Intent;

import com.synotec.owner.ui.splash.SplashActivity;

class SplashIntents {
    static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
