/*
 * Has a subscriber on garage 1 pick another garage from the list, confirm the swap summary and see
 * the swap in the subscription timeline.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A subscriber swaps to another garage from the first of next month. */
@RunWith(RobolectricTestRunner.class)
public class GarageSwapTest {

    @After
    public void end() {
        Session.end();
    }

    @Test
    public void subscriberReservesAnotherGarage() throws Exception {
        Session.signedIn(true, true);
        // A running subscription is needed for the other garages' buttons to read Swap.
        GarageScreens.order(1, true);
        FragmentActivity garages = GarageScreens.drawer(Start.launch(), "Garages");
        RecyclerView cards = (RecyclerView) GarageScreens.shown(garages, R.id.garageList);
        Session.until(() -> cards.findViewHolderForAdapterPosition(1) != null);
        TextView swap = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button);
        assertEquals("Swap", swap.getText().toString());
        swap.performClick();

        // The swap page has a single Next before the summary, with no start to choose.
        GarageScreens.shown(garages, R.id.swapHeader);
        GarageScreens.shown(garages, R.id.next).performClick();
        GarageScreens.shown(garages, R.id.totalValue);
        List<String> summary = Start.visibleTexts(garages);
        // The summary shows both garages, the new garage's price and the reservation fee.
        assertTrue(summary.containsAll(List.of("Current garage", "New garage", "$520", "Reservation fee", "$25")));
        GarageScreens.shown(garages, R.id.confirm).performClick();

        Session.until(garages::isFinishing);
        List<String> timeline = GarageScreens.timeline(GarageScreens.next(garages));
        // The timeline keeps the current garage and adds the request and a move step.
        assertTrue(timeline.containsAll(List.of("Chelsea Garage", "New garage requested", "Move your car to the new garage")));
    }
}
