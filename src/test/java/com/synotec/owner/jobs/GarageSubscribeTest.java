/*
 * Follows the subscribe path from the dashboard: the garages list and its map, the order summary,
 * promo codes and the confirmed subscription's timeline. It also checks that a refused order
 * leaves the summary open to try again. Steps go through GarageScreens, and the toast shadow shows
 * what the app told the user.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Browse the garages and subscribe, with the order summary's promo code. */
@RunWith(RobolectricTestRunner.class)
public class GarageSubscribeTest {

    @After
    public void end() {
        Session.end();
    }

    @Test
    public void subscribesToAGarageFromTheDashboard() throws Exception {
        Session.signedIn(true, true);
        Activity main = Start.launch();
        // The highlights area on the dashboard opens the garages screen.
        main.findViewById(R.id.highlights).performClick();
        FragmentActivity garages = GarageScreens.next(main);

        RecyclerView cards = (RecyclerView) GarageScreens.shown(garages, R.id.garageList);
        // A one-element array holds the map, because the callback can assign only to an
        // effectively final variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) garages.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map[0] = m);
        Session.until(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        assertEquals(3, map[0].getMarkers().size());
        assertEquals(3, cards.getAdapter().getItemCount());
        assertTrue(Start.visibleTexts(garages).containsAll(List.of("Chelsea Garage", "$450", "Midtown East Garage")));

        GarageScreens.toSummary(garages, 0, true);
        TextView total = (TextView) GarageScreens.shown(garages, R.id.totalValue);
        String full = total.getText().toString();
        ((EditText) garages.findViewById(R.id.promoCodeInput)).setText("NOPE");
        garages.findViewById(R.id.applyPromoButton).performClick();
        Session.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(garages.getString(R.string.code_promo_error), ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the total unchanged.
        assertEquals(full, total.getText().toString());

        ((EditText) garages.findViewById(R.id.promoCodeInput)).setText("WELCOME10");
        garages.findViewById(R.id.applyPromoButton).performClick();
        // A valid code adds a credit row, and the total then changes.
        GarageScreens.shown(garages, R.id.creditValue);
        assertNotEquals(full, total.getText().toString());

        garages.findViewById(R.id.confirm).performClick();
        Session.until(garages::isFinishing);
        List<String> subscription = GarageScreens.timeline(GarageScreens.next(garages));
        assertTrue(subscription.containsAll(List.of("Current garage", "Chelsea Garage", "Your current subscription")));
    }

    @Test
    public void refusedOrderLeavesTheSummaryToTryAgain() throws Exception {
        // The second flag set to false makes the order fail with the incomplete personal data
        // message checked below.
        Session.signedIn(true, false);
        FragmentActivity garages = GarageScreens.drawer(Start.launch(), "Garages");
        GarageScreens.toSummary(garages, 1, true);
        garages.findViewById(R.id.confirm).performClick();
        Session.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(garages.getString(R.string.incomplete_personal_data), ShadowToast.getTextOfLatestToast());
        // After a refusal the confirm button is enabled again and the screen stays open, so the
        // user can retry.
        assertTrue(garages.findViewById(R.id.confirm).isEnabled());
        assertFalse(garages.isFinishing());
    }
}
