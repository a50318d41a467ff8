/*
 * Checks, without any screens, the decisions that the garage tests depend on: which action a
 * garage's details offer for a given subscription status, when the garages list treats a garage as
 * booked, and when the owner menu lists the subscription entry. Small builders make garages,
 * subscriptions and statuses from fixed values so that only the parts each case needs differ.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.model.Position;
import com.synotec.owner.model.garage.Garage;
import com.synotec.owner.model.subscription.Reservation;
import com.synotec.owner.model.subscription.Subscription;
import com.synotec.owner.model.subscription.SubscriptionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.garage.GarageListViewModel;
import app.garage.details.ReactivateViewModel;
import app.garage.details.ReactivateViewModel.ReactivateAction;
import app.ownermenu.DefaultOwnerMenu;

/** The rules that the garage and subscription jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GarageRulesTest {

    /**
     * Two garages that differ only in id and name, so each rule depends on which garage a status
     * points to.
     */
    private static final Garage A = garage(1), B = garage(2);

    private static Garage garage(long id) {
        return new Garage(id, new Position(40.7, -74.0, null, null, null), "Garage " + id, 450.0, List.of(), null, null, null, null);
    }

    private static Subscription subscription(Garage garage, boolean cancelled) {
        // The cancelled flag sets both the boolean argument and the one that follows, which is 1L
        // when cancelled and null otherwise; the other values are the same for every subscription.
        return new Subscription(garage, cancelled, null, 1L, 2L, cancelled ? 1L : null, 1L, 7L, 1L, true, null);
    }

    private static SubscriptionStatus status(Subscription current, Subscription next, Garage booked) {
        // A null booked garage means the status has no reservation.
        return new SubscriptionStatus(current, next, booked == null ? null : new Reservation(booked, 2L, 1L));
    }

    @Test
    public void garageDetailsOfferWhatTheStatusAllows() {
        ReactivateViewModel details = new ReactivateViewModel();
        // Current subscription only: its own garage offers Unsubscribe.
        assertEquals(ReactivateAction.UNSUBSCRIBE, details.resolveAction(status(subscription(A, false), null, null), A));
        // A cancelled next subscription on the same garage turns the offer into Reactivate.
        assertEquals(ReactivateAction.REACTIVATE, details.resolveAction(status(subscription(A, false), subscription(A, true), null), A));
        // A reservation on another garage while subscribed is a swap, and that garage offers to
        // cancel it.
        assertEquals(ReactivateAction.CANCEL_SWAP, details.resolveAction(status(subscription(A, false), null, B), B));
        assertEquals(ReactivateAction.CANCEL_BOOKING, details.resolveAction(status(null, null, A), A));
        // A reservation on B leaves garage A with no action.
        assertEquals(ReactivateAction.NONE_RESERVATION_ACTIVE, details.resolveAction(status(null, null, B), A));
        // With A's subscription cancelled, garage B gets no action either.
        assertEquals(ReactivateAction.NONE_SUBSCRIPTION_CANCELLED, details.resolveAction(status(subscription(A, true), null, null), B));

        // the garages screen opens these details for every garage once a booking or a cancellation stands
        GarageListViewModel garages = new GarageListViewModel();
        // Any reservation or cancelled subscription counts as booked even for a garage it does not
        // name; a running subscription on A alone does not make B booked.
        assertTrue(garages.isGarageBooked(status(null, null, B), A));
        assertTrue(garages.isGarageBooked(status(subscription(A, true), null, null), B));
        assertFalse(garages.isGarageBooked(status(subscription(A, false), null, null), B));
    }

    @Test
    public void subscriptionScreenIsOfferedOnlyWithASubscriptionOrABooking() {
        // SubscriptionsActivity needs a status: only the drawer of an owner who has one leads there
        CarOwner owner = new CarOwner("owner@example.com");
        // The menu title checked in each case; a status with neither subscription nor reservation
        // leaves it out, just like no status at all.
        String entry = "Monthly subscription";
        assertFalse(new DefaultOwnerMenu(owner).getTitles(RuntimeEnvironment.getApplication()).contains(entry));
        owner.setStatus(status(null, null, null));
        assertFalse(new DefaultOwnerMenu(owner).getTitles(RuntimeEnvironment.getApplication()).contains(entry));
        owner.setStatus(status(null, null, A));
        assertTrue(new DefaultOwnerMenu(owner).getTitles(RuntimeEnvironment.getApplication()).contains(entry));
        owner.setStatus(status(subscription(A, true), null, null));
        assertTrue(new DefaultOwnerMenu(owner).getTitles(RuntimeEnvironment.getApplication()).contains(entry));
    }
}
