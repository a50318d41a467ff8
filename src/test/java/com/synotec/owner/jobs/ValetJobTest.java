/*
 * Follows an active job on the job-status map. following() prepares a signed-in owner with fixed
 * coordinates and a job of the given type, launches the main screen and waits for the fragment
 * tagged "jobStatus". shows() then waits until that fragment's status panel has exactly the
 * expected class and the expected text is visible. Each call to BackendStandIn.advanceJob moves
 * the owner's job one state on. The tests check the panel after every step, the contact actions, a
 * request answered while the screen is paused, the rating screen at the end, and cancelling.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.activities.adapters.NavDrawerItem;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.rate.RateServiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.DashboardFragment;
import app.map.BaseValetMapFragment2;
import app.map.StatusCancelFragment;
import app.panels.ArrivedState;
import app.panels.AssignedState;
import app.panels.OnTheWayState;
import app.panels.ParkingCarState;
import app.panels.ReturningState;
import app.panels.WaitingInCarState;

/** Following the active job on the job-status map as the valet moves it on, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class ValetJobTest {

    @After
    public void end() {
        ValetSteps.end();
    }

    /** The owner at 350 5th Ave with a job of the given type opens the app: the main screen shows the job. */
    private static FragmentActivity following(String type) throws Exception {
        ValetSteps.signedIn(true, true);
        // Every job type but PICK_UP is set up with a subscription first.
        if (!type.equals("PICK_UP")) ValetSteps.subscribed();
        ValetSteps.locatedAt(40.7484, -73.9857);
        ValetSteps.job(type);
        FragmentActivity main = (FragmentActivity) Start.launch();
        Session.until(() -> main.getSupportFragmentManager().findFragmentByTag("jobStatus") != null);
        return main;
    }

    /** Waits, as the map asks the backend every ten seconds, for the given panel and text. */
    private static void shows(FragmentActivity main, Class<?> panel, String text) {
        BaseValetMapFragment2 map = (BaseValetMapFragment2) main.getSupportFragmentManager().findFragmentByTag("jobStatus");
        // Compares classes with ==, so a subclass of the expected panel does not match.
        ValetSteps.await(() -> map.getStatusPanel() != null && map.getStatusPanel().getClass() == panel
                && Start.visibleTexts(main).contains(text));
    }

    @Test
    public void chauffeurJobThroughItsStates() throws Exception {
        FragmentActivity main = following("PICK_UP");
        // The garage's security code is read from the active job so the test can look for it among
        // the visible texts.
        String code = ValetSteps.activeJob().getGarageDetails().getSecurityCode();
        shows(main, AssignedState.class, "Your valet is coming to pick up your car");
        assertTrue(Start.visibleTexts(main).containsAll(java.util.List.of("Marcus", "350 5th Ave", code)));
        assertEquals("4", ((android.widget.TextView) main.findViewById(R.id.eta_value)).getText().toString());

        main.findViewById(R.id.button_contact).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.phone_button).performClick();
        // getNextStartedActivity consumes the intent, so the SMS check below reads only the intent
        // its own click started.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 212-555-0111", dial.getDataString());
        main.findViewById(R.id.button_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sms_button).performClick();
        assertEquals("+1 212-555-0111", shadowOf(main).getNextStartedActivity().getStringExtra("address"));

        BackendStandIn.advanceJob(Session.EMAIL);
        // After one step the panel class is unchanged and only its text differs; the second step
        // moves it to WaitingInCarState.
        shows(main, AssignedState.class, "Your valet has arrived");
        BackendStandIn.advanceJob(Session.EMAIL);
        shows(main, WaitingInCarState.class, main.getString(R.string.button_sendRecoverRequest));

        // the map settles on the job's address once the camera has moved there
        ValetSteps.await(() -> ((android.widget.TextView) main.findViewById(R.id.searchAddress)).getText().toString().startsWith("350 5th Ave"));
        assertTrue(Start.visibleTexts(main).contains(main.getString(R.string.button_sendRecoverRequest)));
        main.findViewById(R.id.centerActionsContainer).performClick();
        Dialog carBack = ShadowDialog.getLatestDialog();
        String question = ((android.widget.TextView) carBack.findViewById(R.id.message)).getText().toString();
        assertTrue(question, question.contains("350 5th Ave"));
        // the app goes to the background while the request is on its way: it still reaches the backend, and its answer harms nothing
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        // Uncaught exceptions on this thread are collected instead of failing the run, so any
        // crash from the late answer can be asserted as an empty list.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        carBack.findViewById(R.id.button2).performClick();
        Start.controller(main).pause();
        // Real time passes so the backend answer can arrive while paused, and the idle then runs
        // whatever was posted to the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The thread's own handler is restored before the assertion, so a failure here still
        // leaves it in place for later tests.
        Thread.currentThread().setUncaughtExceptionHandler(host);
        assertEquals(java.util.List.of(), crashes);
        Start.controller(main).resume();
        shows(main, ReturningState.class, "Contact valet");
        // The value advanceJob returns is checked as the state the job has just reached.
        assertEquals("DROPOFF_ARRIVED", BackendStandIn.advanceJob(Session.EMAIL));
        shows(main, ArrivedState.class, "Your valet has arrived");
        BackendStandIn.advanceJob(Session.EMAIL);
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity, so
        // waiting on it does not consume the rating screen's start.
        ValetSteps.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(RateServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parkJobShowsTheValetParking() throws Exception {
        FragmentActivity main = following("PARK");
        shows(main, AssignedState.class, "Your valet is coming to pick up your car");
        BackendStandIn.advanceJob(Session.EMAIL);
        // Two steps move a PARK job from the assigned panel to ParkingCarState.
        BackendStandIn.advanceJob(Session.EMAIL);
        shows(main, ParkingCarState.class, "Your valet is parking your car");
    }

    @Test
    public void returnJobShowsTheCarOnItsWay() throws Exception {
        FragmentActivity main = following("RETURN");
        // A RETURN job shows OnTheWayState straight away, with no step taken.
        shows(main, OnTheWayState.class, "Your valet is on the way");
        assertTrue(Start.visibleTexts(main).contains("Elena"));
    }

    @Test
    public void cancelTheActiveRequest() throws Exception {
        FragmentActivity main = following("PICK_UP");
        shows(main, AssignedState.class, "Your valet is coming to pick up your car");
        // While a job is active the drawer's first item carries the job_status title; after the
        // cancel it is back to dashboard.
        assertEquals(main.getString(R.string.job_status), firstDrawerItem(main));
        main.findViewById(R.id.button_sendValetRequestDouble).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above commits the fragment transaction, so the cancel screen is already in the
        // frame container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof StatusCancelFragment);
        main.findViewById(R.id.confirm_cancel_button).performClick();
        ValetSteps.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardFragment);
        // With the job cancelled, the test expects advanceJob to find nothing to move and return
        // null.
        assertEquals(null, BackendStandIn.advanceJob(Session.EMAIL));
        assertEquals(main.getString(R.string.dashboard), firstDrawerItem(main));
    }

    private static String firstDrawerItem(Activity main) {
        return ((NavDrawerItem) ((android.widget.ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getItem(0)).getTitle();
    }
}
