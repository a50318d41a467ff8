/*
 * Gives the screen tests a shared way to start the app, follow the activities it starts and tear
 * everything down. launch and launcher install a crash recorder on the current thread before
 * starting the app, and end checks it after closing the screens and ending the session, so a crash
 * fails the test that caused it. next, fragment and until poll through Session.until until the app
 * reaches the state they wait for. backend and signInCode query BackendStandIn directly over HTTP.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.stubs.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps that the Access tests share: the screens that the app opens, started as the system
 * starts them and driven as a user drives them.
 */
final class Access {

    /**
     * Shared by all tests; end empties it after reporting, so the next test doesn't report the
     * same crash again.
     */
    private static final List<Throwable> CRASHES = new ArrayList<>();

    private Access() {
    }

    /**
     * The launcher's first screen, reached as the host reaches it (Start.launch()), on a device that
     * has its ANDROID_ID, as every device does and Robolectric's doesn't.
     */
    static Activity launch() {
        watch();
        // Writes the ID into the secure settings before the start, so code that reads ANDROID_ID
        // gets a value instead of null.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return Start.launch();
    }

    /** Starts the launcher activity from the launcher's intent, leaving it there. */
    static Activity launcher() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent that the package manager resolves as this package's launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        watch();
        return Start.open(intent);
    }

    /**
     * Waits for the app to start an activity, checks the type of the last one started and opens it
     * (those started before it would lie under it, and aren't opened).
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; the wait goes on while
        // nothing has been started.
        Session.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Clears the intents that remain, so a later next() can't pick up one started during this
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return type.cast(Start.open(started[0]));
    }

    /** The user leaves the screen and comes back to it. */
    static void leaveAndReturn(Activity activity) {
        // Runs the lifecycle callbacks in the order Android calls them when the user switches away
        // from the screen and back.
        Start.controller(activity).pause().stop().restart().start().resume();
    }

    /** What the app throws on the main thread ends it, as on a device: end() fails on it. */
    private static void watch() {
        // Replaces only the current thread's handler, so exceptions on other threads never reach
        // CRASHES.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> CRASHES.add(e));
    }

    /** Closes the screens, then ends the session; fails when the app crashed. */
    static void end() {
        try {
            // The finally block ends the session and removes the handler even when closing the
            // screens throws.
            Start.close();
        } finally {
            Session.end();
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        if (!CRASHES.isEmpty()) {
            // Only the first crash becomes the cause; the clear drops any later ones.
            Throwable crash = CRASHES.get(0);
            CRASHES.clear();
            throw new AssertionError("The app crashed", crash);
        }
    }

    /** The fragment under the tag, once the app has added it. */
    static Fragment fragment(FragmentActivity activity, String tag) {
        Fragment[] found = new Fragment[1];
        // Waits until the fragment is resumed, not just added, so its views are ready to be
        // driven.
        Session.until(() -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].isResumed());
        return found[0];
    }

    /** The code of the backend's answer to a call, a second look at what it holds. */
    static String backend(String path, String token, String body) throws IOException {
        // The base URL is read from the system property named by BackendStandIn.BACKEND_URL.
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty(BackendStandIn.BACKEND_URL) + path).openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        if (token != null) call.setRequestProperty("token", token);
        // Writing the body sends the POST. Reading the input stream then waits for the answer, and
        // HttpURLConnection throws an IOException there when the HTTP status is an error.
        call.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Reader answer = new InputStreamReader(call.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(answer).getAsJsonObject().get("code").getAsString();
        }
    }

    static String signInCode(String email, String password) throws IOException {
        // The JSON is built by joining strings, so the e-mail and password must not contain quotes
        // or backslashes.
        return backend("api/security/signIn", null, "{\"email\": \"" + email + "\", \"password\": \"" + password + "\"}");
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        // assertNotNull makes a wrong id fail here with an assertion, not with a
        // NullPointerException on the click.
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Waits until the screen shows the text (in any view, a snackbar's included). */
    static void until(Activity activity, String text) {
        Session.until(() -> Start.visibleTexts(activity).contains(text));
    }
}
