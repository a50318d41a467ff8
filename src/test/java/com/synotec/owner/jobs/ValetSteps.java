/*
 * Moves the owner app through a valet job in Robolectric with the app's own view models, managers
 * and screens. signedIn must run first, since job, owner and activeJob read the user that the app
 * then holds. await advances only the main looper's clock, so timed polling runs without real
 * waiting. open and back work as a pair: open stops the screen that started another, and back
 * resumes it with the finished screen's result.
 */
package com.synotec.owner.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Filter;

import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.coverageArea.CoverageAreaCache;
import com.synotec.owner.core.domain.meta.GetCoverageAreaResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;


import app.map.CoverageAreaLoader;
import confirmation.ConfirmationViewModel;

/** Steps that the valet-job tests share: the owner signed in as the app's sign-in leaves them, screens opened from others. */
public final class ValetSteps {

    private ValetSteps() {
    }

    /**
     * A phone filters an autocomplete field's suggestions on a worker thread (the Places search waits for its answer
     * there); Robolectric's own shadow filters on the main thread. With this shadow the platform's Filter runs.
     */
    @Implements(Filter.class)
    public static class WorkerFilter {
    }

    /**
     * Session.signedIn, plus the coverage areas that the app's sign-in saves before it leaves for the main screen.
     * The phone has no geocoder of its own (Robolectric's finds nothing), so the app asks the web service: the stand-in.
     */
    static void signedIn(boolean confirmed, boolean complete) throws Exception {
        // From here on Geocoder.isPresent() reports false, before any sign-in code can look for a
        // geocoder.
        ShadowGeocoder.setIsPresent(false);
        Session.signedIn(confirmed, complete);
        GetCoverageAreaResponse areas = new GetCoverageAreaResponse();
        // blockingGet waits for the app's own loader, so the cache below is filled before this
        // step returns; a failed fetch throws out of it.
        areas.setModel(new CoverageAreaLoader().getCoverageAreaManager().getCoverageAreas().blockingGet().getAvailableAreas());
        CoverageAreaCache.loadCoverageAreaData(RuntimeEnvironment.getApplication(), areas);
    }

    /** The owner lets the app read where the phone is, and the phone is at the given place. */
    static void locatedAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Types in the job screen's search field and picks the first place that the Places search offers. */
    static void search(Activity creation, String text) {
        com.synotec.owner.core.components.SearchAddressView search = creation.findViewById(com.synotec.owner.R.id.search);
        search.setText(text);
        // The wait ends only once the adapter holds at least two rows; one row is not enough.
        Session.until(() -> search.getAdapter().getCount() > 1);
        // The listener is called directly, as a tap on a suggestion would call it; a ListView
        // holding the same adapter is the parent it receives.
        android.widget.ListView list = new android.widget.ListView(creation);
        list.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    /** A monthly subscription to the first garage, ordered through the app's own order call. */
    static void subscribed() {
        // blockingGet waits for the order, so the subscription exists, or its error is thrown,
        // before the next step.
        new ConfirmationViewModel().getSubscriptionManager().subscribeUser(1L).blockingGet();
    }

    /**
     * Runs the main looper a second at a time until the condition holds, for the job-status map, which asks the
     * backend for news every ten seconds; fails after ten minutes of the app's time.
     */
    static void await(java.util.function.BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds returns at once;
        // the limit is 120 one-second steps, which is two minutes of looper time or twelve
        // ten-second polls.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 120) throw new AssertionError("timed out waiting");
            // idleFor moves the paused main looper's clock one second and runs every task due by
            // then.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            try {
                // A short real sleep lets threads that the looper's clock does not drive post
                // their results back.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The flag is kept, so later sleeps return at once and only the 120-step limit
                // ends a wait that never succeeds.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A job of the given type (PICK_UP, PARK, RETURN) at 350 5th Ave, checked out and confirmed through the app's own calls. */
    static void job(String type) throws Exception {
        app.request.OnDemandApi api = new additionalinfo.JobConfirmationViewModel().getManager();
        // Needs signedIn first: the owner's id and active car come from the user that the app
        // holds.
        com.synotec.owner.core.domain.users.CarOwner user = app.request.CurrentUserManager.getInstance().getCurrentUser();
        api.checkout(user.getId(), user.getActiveCar().getId(), 1L, type, null, null, new com.synotec.owner.core.domain.CustomAddress(
                new com.synotec.owner.core.domain.Position(40.7484, -73.9857, "350 5th Ave, New York", "350 5th Ave", "New York"))).blockingGet();
        // Takes no arguments, so it confirms whatever checkout the manager holds and must follow
        // the call above.
        api.confirmCheckout().blockingGet();
    }

    /** The owner as the app holds them. */
    static com.synotec.owner.core.domain.users.CarOwner owner() {
        try {
            return app.request.CurrentUserManager.getInstance().getCurrentUser();
        } catch (com.synotec.owner.core.services.exceptions.UserLoadingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The job that the app holds as the owner's active one, or null. */
    static com.synotec.owner.core.domain.requests.SynoTecRequest activeJob() {
        return owner().getActiveRequest();
    }

    /** Starts the screen that the given one asked for, as the system does: the given one pauses and stops. */
    static Activity open(Activity from) {
        // Takes the intent off the shadow's queue, so each request is opened once; null when from
        // started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Start.controller(from).pause().stop();
        return Start.open(intent);
    }

    /** The screen on top has finished: it ends, its result reaches the one below, which comes back. */
    static void back(Activity top, Activity to) {
        if (!top.isFinishing()) throw new IllegalStateException(top + " did not finish");
        Start.endFinished();
        // peek leaves the request queued; it is null when to asked for no result, and then nothing
        // is delivered.
        ShadowActivity.IntentForResult asked = shadowOf(to).peekNextStartedActivityForResult();
        if (asked != null) {
            // receiveResult finds the request code by the intent and calls onActivityResult with
            // the code and data that the top screen set.
            shadowOf(to).receiveResult(asked.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        // The result arrives before the screen resumes, as Android delivers onActivityResult ahead
        // of onResume.
        Start.controller(to).restart().resume().postResume();
    }

    /** Closes the screens, then ends the session. */
    static void end() {
        Session.end();
    }
}
