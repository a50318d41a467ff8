/*
 * Checks the dashboard for each owner state: a subscriber, an owner without a subscription, an
 * owner with only a reservation, and an unconfirmed account. It also checks that a drivers answer
 * arriving after logout changes nothing. Setup goes through ValetSteps, and the dashboard helper
 * waits until the drivers count is shown so assertions run on a loaded screen. Started activities,
 * fragments, dialogs and toasts are read from Robolectric shadows to see where each tap leads.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.jobCreation.JobCreationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dashboard.DashboardViewModel;
import app.dashboard.NonSubscriberInfoFragment;
import app.dashboard.ReservationPeriodDialog;
import app.request.CurrentUserManager;
import confirmation.ConfirmationViewModel;

/** The dashboard after sign-in, with the subscription or reservation state and the drivers nearby. */
@RunWith(RobolectricTestRunner.class)
public class ValetDashboardTest {

    @After
    public void end() {
        // ValetSteps ends these tests, since ValetSteps also started them.
        ValetSteps.end();
    }

    private static Activity dashboard() {
        Activity main = Start.launch();
        TextView amount = main.findViewById(R.id.driversAmount);
        // The drivers count shows only once the dashboard has loaded.
        Session.until(amount::isShown);
        return main;
    }

    @Test
    public void subscriberSeesDriversAndAsksForPark() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.subscribed();
        Activity main = dashboard();
        assertEquals("4", ((TextView) main.findViewById(R.id.driversAmount)).getText().toString());
        assertEquals(main.getString(R.string.drivers_available), ((TextView) main.findViewById(R.id.driversNotes)).getText().toString());
        assertTrue(main.findViewById(R.id.subscriptionContainer).isShown());
        assertFalse(main.findViewById(R.id.highlights).isShown());
        assertFalse(main.findViewById(R.id.parkLockIcon).isShown());
        main.findViewById(R.id.pickFromUser).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(JobCreationActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(JobCreationActivity.JobType.PARK, asked.getSerializableExtra("subtype"));
        assertEquals(4, asked.getParcelableArrayListExtra("drivers").size());
    }

    @Test
    public void withoutSubscriptionParkAndReturnAreLocked() throws Exception {
        ValetSteps.signedIn(true, true);
        Activity main = dashboard();
        assertTrue(main.findViewById(R.id.highlights).isShown());
        assertFalse(main.findViewById(R.id.subscriptionContainer).isShown());
        assertTrue(main.findViewById(R.id.parkLockIcon).isShown());
        assertTrue(main.findViewById(R.id.returnLockIcon).isShown());
        // Without a subscription, return opens an info fragment in place of starting a screen.
        main.findViewById(R.id.getMyCarFromGarage).performClick();
        Session.until(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof NonSubscriberInfoFragment);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void reservationShowsWhenParkOpens() throws Exception {
        ValetSteps.signedIn(true, true);
        // Fetching the reservation before launch puts it in place, so the dashboard shows the
        // reservation state with park still locked.
        new ConfirmationViewModel().getReservationManager().fetchReservation(2L).blockingGet();
        Activity main = dashboard();
        assertTrue(main.findViewById(R.id.subscriptionContainer).isShown());
        assertTrue(main.findViewById(R.id.parkLockIcon).isShown());
        main.findViewById(R.id.pickFromUser).performClick();
        Session.until(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("reservationPeriod")
                instanceof ReservationPeriodDialog);
        // Park opens the reservation period dialog and starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unconfirmedAccountResendsTheMailOnceADay() throws Exception {
        ValetSteps.signedIn(false, true);
        Activity main = Start.launch();
        TextView notice = main.findViewById(R.id.profileMissingText);
        Session.until(notice::isShown);
        assertEquals(main.getString(R.string.txt_confirmAccount), notice.getText().toString());
        assertFalse(main.findViewById(R.id.available_drivers).isShown());

        main.findViewById(R.id.banner).performClick();
        Session.until(() -> main.getString(R.string.txt_resendEmail_ok).equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at two after the second tap, which shows the second resend sent nothing.
        assertEquals(2, BackendStandIn.mails(Session.EMAIL).size());

        main.findViewById(R.id.banner).performClick();
        Session.until(() -> main.getString(R.string.resend_only_one_per_day).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, BackendStandIn.mails(Session.EMAIL).size());

        main.findViewById(R.id.chauffeur).performClick();
        // The chauffeur action is refused with a toast while the account is unconfirmed.
        assertEquals(main.getString(R.string.account_not_confirmed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void driversAnswerAfterLogoutIsDropped() throws Exception {
        ValetSteps.signedIn(true, true);
        DashboardViewModel dashboard = new DashboardViewModel();
        // A null subscription makes the view model check for a current job, then ask for drivers.
        dashboard.onSubscriptionLoaded(null, CurrentUserManager.getInstance().getCurrentUser().getId());
        Session.until(() -> dashboard.getHasRequest().getValue() != null); // no job, so the drivers are asked for
        // Logging out while the drivers request is still open.
        CurrentUserManager.getInstance().userLoggedOut(RuntimeEnvironment.getApplication());
        // Gives the background answer time to arrive and post its result to the main thread.
        Thread.sleep(500);
        // an Rx error with no consumer reaches the main thread's handler, which ends the app on a device
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        // Errors posted to the main thread are collected here instead of reaching the default
        // handler, which restores afterwards.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(host);
        assertEquals(List.of(), crashes);
        // The late answer leaves no dashboard state after logout.
        assertNull(dashboard.getDashboardState().getValue());
    }
}
