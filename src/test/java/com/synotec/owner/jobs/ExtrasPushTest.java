/*
 * Tests push handling by building FcmListenerService with a messaging intent and idling the main
 * looper. The assertions then read the notification shade, the activity a notification starts, the
 * dashboard texts, and the push token held by BackendStandIn. Token uploads are enqueued on the
 * JobScheduler, so runRegistration takes the pending job off and calls the service's work method
 * directly. Each new upload must therefore be run by hand after whatever enqueued it. The static
 * JobIntentService map is cleared before each test, and Session.end runs after each one.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.notifications.FcmListenerService;
import com.synotec.owner.notifications.RegistrationIntentService;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import preferences.PreferencesProvider;

/**
 * Push, as the platform hands it to the app's FcmListenerService: a message shows a notification
 * that opens the app, an account-confirmed message reaches the dashboard, and a new token is kept
 * and uploaded by RegistrationIntentService. The manifest asks for no POST_NOTIFICATIONS and the
 * notification shows without it here.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasPushTest {

    /**
     * JobIntentService keeps, in a static map, the job scheduler of the first application that
     * enqueued work; the sandbox outlives a test's application, so that map starts empty here.
     */
    @Before
    public void freshEnqueuers() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is not there, so a rename in
        // the library fails every test at setup. Clearing the map in place keeps the static field
        // pointing at the same object.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void end() {
        Session.end();
    }

    private static void deliver(Intent intent) {
        Robolectric.buildService(FcmListenerService.class, intent).create().startCommand(0, 1);
        // Idling the main looper runs whatever the service posted, so the checks that follow see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null type still adds a "type" extra, with a null String value.
     */
    private static Intent message(String from, String message, String type) {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", from).putExtra("message", message).putExtra("type", type);
    }

    private static List<Notification> notifications() {
        // The shadow lists every notification posted by the application so far in this test.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Runs the registration work that was enqueued, as the job scheduler does, and takes the job off. */
    private static void runRegistration() throws Exception {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The pending job must name RegistrationIntentService, or the assertion below fails.
        JobInfo job = scheduler.getPendingJob(4777);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        // Cancelling matters for later calls: a following call then finds a pending job only if
        // something enqueued the work again.
        scheduler.cancel(4777);
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // onHandleWork is protected, so reflection calls it synchronously on this thread instead
        // of through JobIntentService's own executor.
        Method work = RegistrationIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    @Test
    public void aMessageShowsANotificationThatOpensTheApp() throws Exception {
        Session.signedIn(true, true);
        // A message from "google.com/iid" must post nothing, while the numeric sender below must
        // post one notification.
        deliver(message("google.com/iid", "token rotated", null));
        assertTrue(notifications().isEmpty());

        deliver(message("1234567890", "Your car is on its way", null));
        Notification notification = notifications().get(0);
        assertEquals("Your car is on its way", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts an activity, which the shadow application records for
        // the next line.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anAccountConfirmedMessageReachesTheDashboard() throws Exception {
        Session.signedIn(false, true);
        Activity main = Start.launch();
        String confirm = main.getString(R.string.txt_confirmAccount);
        assertTrue(Start.visibleTexts(main).contains(confirm));

        // The backend is confirmed before the push arrives, so anything the dashboard reads after
        // the push finds the account confirmed.
        BackendStandIn.confirmAccount(Session.EMAIL);
        deliver(message("1234567890", "Welcome", "ACCOUNT_CONFIRMED"));
        Session.until(() -> !Start.visibleTexts(main).contains(confirm));
    }

    @Test
    public void aNewTokenIsKeptAndUploaded() throws Exception {
        Session.signedIn(true, true);
        Start.launch();
        // the main screen registers at its start: with no token kept yet, Firebase's token goes up
        runRegistration();
        Session.until(() -> BackendStandIn.pushToken(Session.EMAIL) != null);
        // The first upload carries the token this environment's Firebase hands out, which starts
        // with "stub-fcm:".
        assertTrue(BackendStandIn.pushToken(Session.EMAIL).startsWith("stub-fcm:"));

        // FirebaseMessagingService treats ACTION_NEW_TOKEN with EXTRA_TOKEN as a new token and
        // passes it to the listener.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fresh-token"));
        assertEquals("fresh-token", PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication()).getString("fcmToken", null));
        // The earlier job was cancelled, so finding a pending job here shows the new token
        // enqueued the upload again.
        runRegistration();
        Session.until(() -> "fresh-token".equals(BackendStandIn.pushToken(Session.EMAIL)));
    }

    @Test
    public void aFailedUploadIsSentAgainWhenTheRetryAlarmFires() throws Exception {
        Session.signedIn(true, true);
        Start.launch();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // With the backend unreachable, the upload run next fails, and the test waits for a retry
        // alarm to be scheduled.
        BackendStandIn.setReachable(false);
        runRegistration();
        Session.until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        BackendStandIn.setReachable(true);
        // Firing the alarm's PendingIntent by hand replaces the wait for its trigger time. The
        // idle then runs whatever it started, which must enqueue registration again.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runRegistration();
        Session.until(() -> BackendStandIn.pushToken(Session.EMAIL) != null);
    }
}
