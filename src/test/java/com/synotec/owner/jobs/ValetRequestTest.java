/*
 * Takes the owner from a service button on the main screen through the job creation screen.
 * request() opens it and waits for the "jobWhere" step, checkout() moves through the notes step,
 * and offer() waits for the offer's countdown and returns the fragment in the container. The tests
 * check the map's markers and areas and the offer's texts, markers and countdown. They also cover
 * confirming or declining the offer, with the result code the screen finishes with, a refused
 * checkout, and the screen recreated while a dialog is up. Backend state is read back through
 * ValetSteps, BackendStandIn and the view models' managers.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.domain.Profile;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import additionalinfo.ErrorDialogFragment;
import additionalinfo.JobConfirmationViewModel;
import app.profile.AddProfileFragment2;
import app.request.CurrentUserManager;

/** Asking for a valet from the dashboard, through where to meet, the notes, the checkout and the offer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValetSteps.WorkerFilter.class)
public class ValetRequestTest {

    @After
    public void end() {
        ValetSteps.end();
    }

    private static FragmentActivity request(Activity main, int service) {
        // The service buttons are clicked only once the main screen shows its drivers count.
        Session.until(() -> main.findViewById(R.id.driversAmount).isShown());
        main.findViewById(service).performClick();
        FragmentActivity creation = (FragmentActivity) ValetSteps.open(main);
        Session.until(() -> creation.getSupportFragmentManager().findFragmentByTag("jobWhere") != null);
        return creation;
    }

    private static String searchText(Activity creation) {
        return ((TextView) creation.findViewById(R.id.search)).getText().toString();
    }

    /** From where to meet, through the notes, to the checkout. */
    private static void checkout(FragmentActivity creation, String notes) {
        // The first next click is made only once the button is enabled, and the second only once
        // the notes field exists, that is once the notes step has replaced where to meet.
        Session.until(() -> creation.findViewById(R.id.next).isEnabled());
        creation.findViewById(R.id.next).performClick();
        Session.until(() -> creation.findViewById(R.id.notes) != null);
        ((TextView) creation.findViewById(R.id.notes)).setText(notes);
        creation.findViewById(R.id.next).performClick();
    }

    private static Fragment offer(FragmentActivity creation, String notes) {
        checkout(creation, notes);
        Session.until(() -> creation.findViewById(R.id.progressValue) != null);
        // The returned fragment is the one whose static map markers() reads.
        return creation.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(Dialog dialog, int button) {
        // Idles after the click so that whatever the button posts, such as a dialog closing or the
        // screen finishing, has run before the caller checks.
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<LatLng> markers(Fragment screen) {
        List<LatLng> at = new ArrayList<>();
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentByTag("staticMap")).getMapAsync(map -> {
            for (Marker m : map.getMarkers()) at.add(m.getPosition());
        });
        shadowOf(Looper.getMainLooper()).idle();
        return at;
    }

    @Test
    public void chauffeurFromWhereThePhoneIs() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.locatedAt(40.7484, -73.9857);
        Activity main = Start.launch();
        FragmentActivity creation = request(main, R.id.chauffeur);
        // the map starts at the app's default point, then moves to the phone's
        Session.until(() -> creation.findViewById(R.id.next).isEnabled() && searchText(creation).equals("350 5th Ave"));
        int[] shown = new int[2];
        ((SupportMapFragment) creation.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            shown[0] = map.getMarkers().size();
            shown[1] = map.getPolygons().size();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shown[0]); // the drivers nearby
        assertEquals(2, shown[1]); // the coverage areas

        Fragment offer = offer(creation, "Blue door");
        List<String> texts = Start.visibleTexts(creation);
        assertTrue(texts.toString(), texts.contains("Test, a driver can meet you at 350 5th Ave in 4 minutes."));
        assertTrue(texts.contains("Note for your driver: Blue door"));
        assertTrue(markers(offer).contains(new LatLng(40.758, -73.9855)));
        assertEquals("60", ((TextView) creation.findViewById(R.id.progressValue)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // three ticks, with room for the looper's own delays
        // Three ticks in 3.5 seconds take the countdown from 60 to 57, one per tick.
        assertEquals("57", ((TextView) creation.findViewById(R.id.progressValue)).getText().toString());

        creation.findViewById(R.id.confirm).performClick();
        Session.until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // click() idles the looper after pressing confirm, so the screen has finished before the
        // next check.
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        assertTrue(creation.isFinishing());
        assertEquals(1, shadowOf(creation).getResultCode());
        // ValetSteps.back returns to the main screen, which is then awaited until it shows the
        // job-status fragment and the backend holds an active job.
        ValetSteps.back(creation, main);
        Session.until(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("jobStatus") != null
                && ValetSteps.activeJob() != null);
        SynoTecRequest job = ValetSteps.activeJob();
        // The notes typed at the checkout are stored on the job as its user preferences.
        assertEquals("Blue door", job.getUserPreferences());
        assertTrue(job.isPickUp());
    }

    @Test
    public void parkFromASearchedAddressForAProfileDeclined() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.subscribed();
        AddProfileFragment2 profiles = new AddProfileFragment2();
        // The fragment is used only for its injected profiles manager; the profile it adds through
        // the backend is appended to the current owner's in-memory list before launch.
        com.synotec.owner.SynoTecOwnerApplication.getAppComponent().injectAddProfileFragment2(profiles);
        CarOwner owner = CurrentUserManager.getInstance().getCurrentUser();
        owner.getProfiles().add(profiles.getProfilesManager().addProfile(new Profile.Builder().ownerId(owner.getId())
                .firstName("Anna").lastName("Lee").phone("+1 212-555-0123").build()).blockingGet().getAddedProfile());
        Activity main = Start.launch();
        FragmentActivity creation = request(main, R.id.pickFromUser);
        assertEquals("75 9th Ave", ((TextView) creation.findViewById(R.id.staticAddress)).getText().toString());
        // with no location the map stays at the app's default point
        Session.until(() -> searchText(creation).equals("200 Central Park W"));

        ValetSteps.search(creation, "Empire");
        Session.until(() -> creation.findViewById(R.id.next).isEnabled() && searchText(creation).equals("350 5th Ave"));
        creation.findViewById(R.id.profileContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Position 1 of the profile list is the added profile, as its first name then shows in
        // profileLabel.
        choices.performItemClick(null, 1, 1);
        assertEquals("Anna", ((TextView) creation.findViewById(R.id.profileLabel)).getText().toString());

        offer(creation, "");
        // With a profile chosen, the offer addresses that profile by first name and speaks of
        // picking up the car.
        assertTrue(Start.visibleTexts(creation).contains("Anna, a driver can pick up your car at 350 5th Ave in 4 minutes."));
        creation.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), R.id.ok);
        Session.until(creation::isFinishing);
        // Declining finishes the screen with result code 2, while confirming in the first test
        // finished with 1.
        assertEquals(2, shadowOf(creation).getResultCode());
        try {
            // Confirming the checkout after the decline must fail with OFFER_INVALID, and no job
            // exists for advanceJob to move.
            new JobConfirmationViewModel().getManager().confirmCheckout().blockingGet();
            fail("the declined offer was kept");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("OFFER_INVALID"));
        }
        assertEquals(null, BackendStandIn.advanceJob(Session.EMAIL));
    }

    @Test
    public void outsideCoverageThenARefusedCheckout() throws Exception {
        ValetSteps.signedIn(true, true);
        // These coordinates lie outside the coverage areas, so the search field shows the
        // out-of-coverage message and next stays disabled.
        ValetSteps.locatedAt(40.7178, -74.0431);
        Activity main = Start.launch();
        FragmentActivity creation = request(main, R.id.chauffeur);
        Session.until(() -> searchText(creation).equals(creation.getString(R.string.address_out_of_coverage_area_error)));
        // The idle after the wait lets pending work run, so the assertion checks the text the
        // field settled on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(creation.getString(R.string.address_out_of_coverage_area_error), searchText(creation));
        assertFalse(creation.findViewById(R.id.next).isEnabled());

        ValetSteps.search(creation, "Empire");
        // Closing the backend before the checkout makes it refuse the request, shown as the
        // currently-closed message in an ErrorDialogFragment.
        BackendStandIn.setOpen(false);
        checkout(creation, "");
        Session.until(() -> creation.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ErrorDialogFragment);
        Dialog error = ((ErrorDialogFragment) creation.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(creation.getString(R.string.currently_closed_message), ((TextView) error.findViewById(R.id.text)).getText().toString());
        // the screen turns with the message up: the message stays, and its OK still closes the screen
        FragmentActivity turned = (FragmentActivity) Start.controller(creation).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(turned.isFinishing());
        // The dialog fragment is looked up again by its tag on the recreated activity.
        click(((ErrorDialogFragment) turned.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog(), R.id.ok);
        assertTrue(turned.isFinishing());
        assertEquals(2, shadowOf(turned).getResultCode());
    }

    @Test
    public void theOfferTurnedWithTheCancelQuestionUp() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.locatedAt(40.7484, -73.9857);
        FragmentActivity creation = request(Start.launch(), R.id.chauffeur);
        Session.until(() -> searchText(creation).equals("350 5th Ave"));
        offer(creation, "");
        creation.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the turned screen starts again from where to meet; OK on the question it kept only closes it
        FragmentActivity turned = (FragmentActivity) Start.controller(creation).recreate().get();
        Session.until(() -> turned.getSupportFragmentManager().findFragmentByTag("jobWhere") != null);
        Dialog question = ShadowDialog.getLatestDialog();
        click(question, R.id.ok);
        // Unlike the declined offer, which finished with result code 2, OK here leaves the
        // activity running.
        assertFalse(question.isShowing());
        assertFalse(turned.isFinishing());
    }
}
