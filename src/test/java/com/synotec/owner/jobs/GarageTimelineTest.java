/*
 * Opens the subscription screen from the drawer after a subscription order, then checks the
 * timeline and the garage details shown by its card.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.synotec.owner.Session;
import com.synotec.owner.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The subscription's status and timeline, with the garage's card and its details. */
@RunWith(RobolectricTestRunner.class)
public class GarageTimelineTest {

    @After
    public void end() {
        Session.end();
    }

    @Test
    public void subscriptionScreenShowsTheTimelineAndTheGarage() throws Exception {
        Session.signedIn(true, true);
        // A subscription on garage 1 makes the drawer offer the subscription entry.
        GarageScreens.order(1, true);
        FragmentActivity subscription = GarageScreens.drawer(Start.launch(), "Monthly subscription");
        List<String> timeline = GarageScreens.timeline(subscription);
        assertTrue(timeline.containsAll(List.of("Monthly renewal", "Current garage", "Chelsea Garage", "Your current subscription")));

        List<String> garage = GarageScreens.garageCard(subscription);
        // The details show the garage's address, phone, hours and the Unsubscribe action.
        assertTrue(garage.containsAll(List.of("Chelsea Garage", "75 9th Ave", "+1 212-555-0141", "Open 24 hours", "Unsubscribe")));
    }
}
