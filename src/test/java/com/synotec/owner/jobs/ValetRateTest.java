/*
 * Takes a PICK_UP job to completion through BackendStandIn.advanceJob and opens the rating screen
 * that the main screen starts. Each submission is checked against the job as the backend reports
 * it. A second completed job is then rated on a screen built directly, to show that the
 * rate-the-app prompt appears only once.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.rate.RateServiceActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.map.MapViewModel;

/** Rating a finished job, then the app. */
@RunWith(RobolectricTestRunner.class)
public class ValetRateTest {

    @After
    public void end() {
        ValetSteps.end();
    }

    /** The job as the backend holds it now. */
    private static SynoTecRequest backendJob(long id) {
        // Asks the backend on every call through MapViewModel's status request, so each assertion
        // sees the rate as currently stored.
        return new MapViewModel().getRequestStatusRequest().checkRequestStatus(ValetSteps.owner().getId(), id).blockingGet().getItem();
    }

    private static void rate(Activity screen, float stars, String comments) {
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(stars);
        ((TextView) screen.findViewById(R.id.txt_comments)).setText(comments);
        // The count is taken before the click so the wait needs a new toast, even if its text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.button_sendRate).performClick();
        Session.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(screen.getString(R.string.rate_was_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateTheFinishedJobThenTheApp() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.locatedAt(40.7484, -73.9857);
        ValetSteps.job("PICK_UP");
        // Four steps leave the job one short of completion: the fifth, below, returns COMPLETED,
        // so a PICK_UP job needs five steps in all.
        for (int i = 0; i < 4; i++) BackendStandIn.advanceJob(Session.EMAIL);
        FragmentActivity main = (FragmentActivity) Start.launch();
        // The id is read while the job is still active, before it completes.
        long id = ValetSteps.activeJob().getId();
        assertEquals("COMPLETED", BackendStandIn.advanceJob(Session.EMAIL));
        ValetSteps.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity screen = ValetSteps.open(main);
        assertEquals(RateServiceActivity.class, screen.getClass());
        assertEquals("Rate your service with Marcus", ((TextView) screen.findViewById(R.id.txtRateTitle)).getText().toString());

        // Sending with no stars is refused with a toast, and the backend job still has no rate.
        screen.findViewById(R.id.button_sendRate).performClick();
        assertEquals(screen.getString(R.string.rate_mandatory_if_description), ShadowToast.getTextOfLatestToast());
        assertEquals(null, backendJob(id).getRate());

        rate(screen, 4, "Quick and friendly");
        assertEquals(4, backendJob(id).getRate().getRate());
        assertEquals("Quick and friendly", backendJob(id).getRate().getComments());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.rate_message), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative answer is recorded as NO, and the owner is then taken back to MainActivity.
        Session.until(() -> "NO".equals(BackendStandIn.rateAnswer(Session.EMAIL)));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // answered once, the owner is not asked again after the next rating
        ValetSteps.job("PICK_UP");
        for (int i = 0; i < 5; i++) BackendStandIn.advanceJob(Session.EMAIL);
        // Relies on the backend giving the second job the next id, one above the first.
        SynoTecRequest second = backendJob(id + 1);
        Activity again = org.robolectric.Robolectric.buildActivity(RateServiceActivity.class,
                RateServiceActivity.createIntent(screen, second)).setup().get();
        // An empty comment is accepted when stars are given.
        rate(again, 5, "");
        assertEquals(5, backendJob(second.getId()).getRate().getRate());
        // getShownDialogs counts every dialog shown during the test, so exactly one AlertDialog
        // means the prompt was not shown after the second rating.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
