/*
 * Handles Firebase Cloud Messaging callbacks. Each accepted data message is logged and shown as a
 * notification that opens the splash screen. When its type is ACCOUNT_CONFIRMED, the message is
 * also rebroadcast inside the app process so other components can react. When a new token arrives,
 * it is stored in the app preferences under "fcmToken" and the registration service is enqueued.
 */
package com.synotec.owner.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.synotec.owner.R;
import com.synotec.owner.core.backend.SynoTecFcmListenerService;
import com.synotec.owner.core.utils.LogUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import preferences.PreferencesProvider;

public class FcmListenerService extends SynoTecFcmListenerService {

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String from = remoteMessage.getFrom();
		Map<String, String> data = remoteMessage.getData();
		// The inherited sender check runs before anything is read, logged or shown, so an ignored
		// message leaves no trace.
		if (shouldMessageBeIgnored(from)) {
			return;
		}
		// Data values are null when their key is absent from the message payload.
		String message = data.get("message");
		String title = data.get("title");
		String timeStamp = data.get("timestamp");

		LogUtils.i("FcmListenerService", "From: " + from);
		LogUtils.i("FcmListenerService", "Message: " + message);
		showNotification(message);

		//Notify listeners when the account has been confirmed
		broadcastAccountConfirmed(data);
	}

	/**
	 * Takes a raw Map and casts the "type" value to String. Only an exact, case-sensitive match of
	 * ACCOUNT_CONFIRMED sends the broadcast, and null data or a missing type sends nothing.
	 */
	private void broadcastAccountConfirmed(Map data) {
		if (data != null) {
			String type = (String) data.get("type");
			if (type != null) {
				if (type.equals("ACCOUNT_CONFIRMED")) {
					// LocalBroadcastManager delivers only to receivers registered in this app
					// process, under this action string.
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.synotec.owner.accountConfirmed"));
				}
			}
		}
	}

	private void showNotification(String message) {
		// Tapping the notification brings up the splash screen through this intent.
		Intent intent = SplashIntents.createSplashIntent(getApplicationContext());
		// FLAG_ONE_SHOT lets the pending intent be sent only once, and FLAG_IMMUTABLE stops other
		// apps from filling in or changing the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
				.setSmallIcon(R.drawable.app_notification)
				.setContentTitle("Sample App Notification")
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(message))
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setColor(ContextCompat.getColor(getApplicationContext(), R.color.Blue_SynoTec))
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 0 makes each new message replace the previous notification instead of
		// adding another one.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}

	/**
	 * Called when a new FCM token is generated; stores it and triggers registration.
	 */
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		LogUtils.d("FcmListenerService", "FCM new token received");
		// apply writes asynchronously. The token is put into preferences before the registration
		// work is enqueued on the next line.
		PreferencesProvider.getPreferences(this).edit().putString("fcmToken", token).apply();
		LogUtils.d("FcmListenerService", "Trigger registration service");
		//Make sure registration is done
		RegistrationIntentService.Companion.enqueue(this);
	}
}
