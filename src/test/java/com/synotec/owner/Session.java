/*
 * Puts the app into a signed-in state for tests and undoes it. signedIn creates the account on
 * BackendStandIn, signs in over HTTP through a separate Retrofit client, then saves the user and
 * configuration with the app's own classes; end closes the screens through Start, signs out,
 * writes null hours and stops the backend. until drives the main looper while it waits, because
 * the app's results come back on it.
 */
package com.synotec.owner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.synotec.owner.core.activities.adapters.NavDrawerItem;

import com.synotec.owner.core.utils.beConfiguration.BeConfigurationUtils;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;
import com.synotec.owner.stubs.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.request.CurrentUserManager;
import app.request.SignInApi;
import repository.HoursOfOperationRepository;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A signed-in owner for tests that start where a returning user starts: the backend stand-in runs,
 * the owner signs in through the app's SignInApi and the session is saved as the app's sign-in saves
 * it, so the launcher (Start.launch()) leads to the main screen. end() leaves the sandbox as found.
 */
public final class Session {

    public static final String EMAIL = "owner@example.com";
    public static final String PASSWORD = "secret123";

    private Session() {
    }

    /** Starts the backend stand-in and returns its base address. */
    public static String backend() {
        return BackendStandIn.start();
    }

    /** Creates the owner (confirmed, with name, phone, car and card when complete) and saves a session. */
    public static LoginParser signedIn(boolean confirmed, boolean complete) throws Exception {
        backend();
        BackendStandIn.createAccount(EMAIL, PASSWORD, confirmed, complete);
        // blockingGet waits for the sign-in reply on this thread and rethrows its error, so a
        // failed sign-in fails the test here.
        LoginParser parser = new SignInApi(services()).signIn(EMAIL, PASSWORD, "test-device", "1.0").blockingGet();
        Application app = RuntimeEnvironment.getApplication();
        CurrentUserManager.getInstance().saveUser(app, parser.getItem());
        BeConfigurationUtils.Companion.completeConfData(app, parser.getConfiguration(), parser.getParameters(),
                parser.getHoursOfOperation(), parser.getHoursMarqueeData());
        return parser;
    }

    /** The backend stand-in's API, as a device other than the app's sees it (no session of its own). */
    public static APIServices services() {
        // A new client on each call, with Gson for bodies and the RxJava2 adapter so APIServices
        // methods return Singles.
        return new Retrofit.Builder().baseUrl(System.getProperty(BackendStandIn.BACKEND_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIServices.class);
    }

    /** Taps the main screen's drawer item with this title; fails when there is none. */
    public static void drawer(Activity main, String title) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Example: with items titled Home and Promotions, drawer(main, "Promotions") clicks
        // position 1, passing i as both position and id and no view.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((NavDrawerItem) drawer.getItemAtPosition(i)).getTitle().equals(title)) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No drawer item " + title);
    }

    /** The screens, the current user and the databases outlive a test in its sandbox: leave them as found. */
    public static void end() {
        // Screens close first, so none is still running when the user is signed out and the
        // backend stops.
        Start.close();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Signing out only when signed in keeps end() usable after tests that never called
            // signedIn.
            if (CurrentUserManager.getInstance().isUserLoggedIn()) CurrentUserManager.getInstance().userLoggedOut(app);
        } catch (Exception e) {
            // The exception is rethrown unchecked, so end() needs no throws clause and a failed
            // sign-out still fails the test.
            throw new IllegalStateException(e);
        }
        HoursOfOperationRepository hours = new HoursOfOperationRepository();
        hours.insertHours(null);
        hours.insertHoursMarquee(null);
        BackendStandIn.stop();
    }

    /**
     * Runs the main looper until the condition holds (the app's calls to the backend answer on other
     * threads and come back through it); fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time; each pass runs due looper tasks while advancing its
        // clock by 50 ms, then sleeps 20 ms so other threads can deliver, and a condition already
        // true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
