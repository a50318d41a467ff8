/*
 * Base for the app's Firebase messaging service, holding the payload keys that subclasses read.
 * One static helper cancels every notification the app has posted, and the other flags messages
 * from one fixed sender.
 */
package com.synotec.owner.core.backend;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;

public abstract class SynoTecFcmListenerService extends FirebaseMessagingService {
    protected static final String TYPE_DATA = "type";
    protected static final String TITLE = "title";
    protected static final String MESSAGE_DATA = "message";

    /**
     * Clean all the posted notifications
     */
    public static void removeOldPushNotifications(Context ctx) {
        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
    }

    protected boolean shouldMessageBeIgnored(String from) {
        // A null sender is not ignored; only an exact match is.
        return (from != null) && from.equals("google.com/iid");
    }
}
