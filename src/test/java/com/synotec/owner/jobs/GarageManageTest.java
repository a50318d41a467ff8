package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.garage.details.CancelBookingDialog;
import app.garage.details.CancelBookingDialogFragment;
import app.garage.details.UnsubscribeDialogFragment;
import app.garage.details.UnsubscribeFlowDialog;

/** Manage a booked garage from its details. */
@RunWith(RobolectricTestRunner.class)
public class GarageManageTest {

    @After
    public void end() {
        Session.end();
    }

    /**
     * Opens the main screen and, from its drawer, the subscription screen; the entry appears only
     * once an order exists, so call this after ordering.
     */
    private static FragmentActivity subscription() throws Exception {
        return GarageScreens.drawer(Start.launch(), "Monthly subscription");
    }

    @Test
    public void unsubscribesWithReasonsThenReactivates() throws Exception {
        Session.signedIn(true, true);
        // A subscription that starts now on garage 1, so the details offer Unsubscribe.
        GarageScreens.order(1, true);
        FragmentActivity subscription = subscription();
        GarageScreens.garageCard(subscription);
        subscription.findViewById(R.id.unsubscribe).performClick();
        // Declining the better-rate offer moves the flow on to the unsubscribe confirmation
        // dialog.
        GarageScreens.dialog(subscription, UnsubscribeFlowDialog.class).findViewById(R.id.rejectBetterRate).performClick();
        GarageScreens.dialog(subscription, UnsubscribeDialogFragment.class).findViewById(R.id.confirm).performClick();

        View submit = GarageScreens.shown(subscription, R.id.submitButton);
        // Submit starts disabled until a reason is given.
        assertFalse(submit.isEnabled());
        ((CheckBox) subscription.findViewById(R.id.otherReasonCheckBox)).setChecked(true);
        submit.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no request, so no progress
        // Null here means the backend never received any reasons.
        assertNull(BackendStandIn.unsubscriptionReasons(Session.EMAIL));

        RecyclerView reasons = subscription.findViewById(R.id.reasonsList);
        ((CheckBox) reasons.getChildAt(0).findViewById(R.id.cb_reason)).setChecked(true);
        ((EditText) subscription.findViewById(R.id.otherReasonInput)).setText("Moving away");
        // Now the first listed reason is ticked and the other-reason text is filled in, so the
        // request goes out.
        submit.performClick();
        Session.until(subscription::isFinishing);
        assertEquals(subscription.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());
        String sent = BackendStandIn.unsubscriptionReasons(Session.EMAIL);
        // The first row of the reasons list is sent as id 1, and the typed text goes in
        // otherReasonMessage.
        assertTrue(sent, sent.contains("\"reasonIds\":[1]") && sent.contains("\"otherReasonMessage\":\"Moving away\""));

        // The finished screen started a fresh subscription screen, which shows the cancelled
        // state.
        FragmentActivity cancelled = GarageScreens.next(subscription);
        assertTrue(GarageScreens.timeline(cancelled).contains("Subscription cancelled"));
        GarageScreens.garageCard(cancelled);
        cancelled.findViewById(R.id.reactivate).performClick();
        Session.until(cancelled::isFinishing);
        // After reactivating, the next screen's timeline no longer shows the cancellation.
        assertFalse(GarageScreens.timeline(GarageScreens.next(cancelled)).contains("Subscription cancelled"));
    }

    @Test
    public void asksToBeReachedOut() throws Exception {
        Session.signedIn(true, true);
        GarageScreens.order(1, true);
        FragmentActivity subscription = subscription();
        GarageScreens.garageCard(subscription);
        subscription.findViewById(R.id.unsubscribe).performClick();
        Dialog offer = GarageScreens.dialog(subscription, UnsubscribeFlowDialog.class);
        // Accepting the better-rate offer switches the dialog to a reach-out request, where the
        // next tap sends it.
        offer.findViewById(R.id.confirmBetterRate).performClick();
        offer.findViewById(R.id.confirmReachOut).performClick();
        // The confirmation button shows only after the backend call returns, so the flag is
        // checked after waiting for it.
        Session.until(() -> offer.findViewById(R.id.okConfirmedReachOut).isShown());
        assertTrue(BackendStandIn.reachOutAsked(Session.EMAIL));
        offer.findViewById(R.id.okConfirmedReachOut).performClick();
        assertTrue(subscription.isFinishing());
    }

    @Test
    public void cancelsABookingForNextMonth() throws Exception {
        Session.signedIn(true, true);
        // No order is placed beforehand, so this books through the garages screen itself.
        FragmentActivity garages = GarageScreens.drawer(Start.launch(), "Garages");
        // Card 0 with now set to false books a start from next month.
        GarageScreens.toSummary(garages, 0, false);
        List<String> summary = Start.visibleTexts(garages);
        // Worked total: 450 + 39.94 + 25 reservation fee = 514.94.
        assertTrue(summary.toString(), summary.containsAll(List.of("$450", "$39.94", "Reservation fee", "$25", "$514.94")));
        garages.findViewById(R.id.confirm).performClick();
        Session.until(garages::isFinishing);

        FragmentActivity booked = GarageScreens.next(garages);
        // A booking that has not started shows Cancel booking on its garage card in place of
        // Unsubscribe.
        assertTrue(GarageScreens.garageCard(booked).contains("Cancel booking"));
        booked.findViewById(R.id.cancelBooking).performClick();
        GarageScreens.dialog(booked, CancelBookingDialogFragment.class).findViewById(R.id.confirm).performClick();
        Session.until(booked::isFinishing);
        FragmentActivity again = GarageScreens.next(booked);
        RecyclerView cards = (RecyclerView) GarageScreens.shown(again, R.id.garageList);
        // The list is filled asynchronously, so the texts are read only after cards appear.
        Session.until(() -> cards.getChildCount() > 0);
        assertFalse(Start.visibleTexts(again).contains("Booked"));
    }

    @Test
    public void cancelsASwap() throws Exception {
        Session.signedIn(true, true);
        GarageScreens.order(1, true);
        // A current subscription on garage 1 plus a next-month booking on garage 2 make a pending
        // swap.
        GarageScreens.order(2, false);
        FragmentActivity garages = GarageScreens.drawer(Start.launch(), "Garages");
        RecyclerView cards = (RecyclerView) GarageScreens.shown(garages, R.id.garageList);
        Session.until(() -> cards.findViewHolderForAdapterPosition(1) != null);
        // The second card is the swap target; its button opens its details, where the cancel
        // action appears.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button).performClick();
        GarageScreens.shown(garages, R.id.cancelBooking).performClick();
        // A swap is cancelled through CancelBookingDialog, not the CancelBookingDialogFragment
        // used for a plain booking.
        GarageScreens.dialog(garages, CancelBookingDialog.class).findViewById(R.id.confirm).performClick();
        Session.until(garages::isFinishing);
        List<String> timeline = GarageScreens.timeline(GarageScreens.next(garages));
        assertTrue(timeline.contains("Your current subscription"));
        // The current subscription stays and the swap entry is gone.
        assertFalse(timeline.contains("New garage requested"));
    }
}
