/*
 * Drives the launched main screen's navigation drawer under Robolectric. One test reads the
 * drawer's titles, then clicks every position in turn and checks that a fragment lands in the
 * frame container or that an activity is started. The other checks that a signed-in owner without
 * a subscription gets no monthly-subscription entry. Both start from the state the ValetSteps
 * calls set up, and ValetSteps.end runs after each test.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.activities.adapters.NavDrawerItem;
import com.synotec.owner.ui.account.SettingsWorkFlowActivity;
import com.synotec.owner.ui.history.BillingActivity;
import com.synotec.owner.ui.promotion.PromotionActivity;
import com.synotec.owner.ui.subscription.selectionFlow.SubscriptionsFlowActivity;
import com.synotec.owner.ui.subscription.status.SubscriptionsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dashboard.DashboardFragment;
import app.ui.LogoutFragment;
import zendesk.support.guide.HelpCenterActivity;

/** Each item of the drawer opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ValetDrawerTest {

    @After
    public void end() {
        ValetSteps.end();
    }

    /**
     * Reads the title of every adapter item but the last, so a drawer of nine items yields eight
     * titles; the last item is never cast to NavDrawerItem.
     */
    private static List<String> titles(ListView drawer) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount() - 1; i++) {
            titles.add(((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void eachItemOpensItsScreen() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.subscribed();
        Activity main = Start.launch();
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        assertEquals(Arrays.asList("Dashboard", "Account", "Garages", "Monthly subscription", "Billing history", "Promotions",
                "Help", "Log out"), titles(drawer));
        // Listed in the same order as the expected titles, since position i is clicked and checked
        // against screens[i].
        Class<?>[] screens = {DashboardFragment.class, SettingsWorkFlowActivity.class, SubscriptionsFlowActivity.class,
                SubscriptionsActivity.class, BillingActivity.class, PromotionActivity.class, HelpCenterActivity.class, LogoutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            // Runs the work the click posted on the main looper, so the fragment transaction or
            // activity start has happened before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (Fragment.class.isAssignableFrom(screens[i])) {
                Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
                assertEquals(screens[i], shown.getClass());
            } else {
                // getNextStartedActivity removes the intent it returns, so each pass reads only
                // the activity its own click started.
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void monthlySubscriptionOnlyWithOne() throws Exception {
        ValetSteps.signedIn(true, true);
        Activity main = Start.launch();
        assertTrue(!titles(main.findViewById(R.id.list_slidermenu)).contains("Monthly subscription"));
    }
}
