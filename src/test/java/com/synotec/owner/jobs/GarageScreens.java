/*
 * Provides shared steps for the garage and subscription tests. They place orders through the app's
 * own view model, walk the garages screen to the order summary, open the drawer and follow started
 * activities, and wait for views, timelines and dialogs. Every wait goes through Session.until, so
 * callers can act on a view as soon as it is returned. Started screens are taken from the shadow
 * activity and opened with Start.open, because Robolectric records an intent rather than starting
 * the activity.
 */
package com.synotec.owner.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;


import java.util.ArrayList;
import java.util.List;

import confirmation.ConfirmationViewModel;

/** What the garage and subscription tests share: the screens the app opens, followed as a user does. */
final class GarageScreens {

    private GarageScreens() {
    }

    /** Orders a garage through the app's own order code: now a subscription, else a booking from next month. */
    static void order(long garageId, boolean now) {
        // A new view model each time; the order's result is read from its live value.
        ConfirmationViewModel viewModel = new ConfirmationViewModel();
        viewModel.createOrder(garageId, now, null);
        // Returns only once the order has produced a result, so the backend holds it before any
        // screen opens.
        Session.until(() -> viewModel.getOrderCreated().getValue() != null);
    }

    /**
     * From the garages screen: the card's button, the garage's Next, the start (now or next month) and its
     * Next; returns once the order summary shows its total.
     */
    static void toSummary(FragmentActivity garages, int card, boolean now) {
        RecyclerView cards = (RecyclerView) shown(garages, R.id.garageList);
        // The list lays out its rows after its data arrives, so the holder at this position may be
        // null at first.
        Session.until(() -> cards.findViewHolderForAdapterPosition(card) != null);
        cards.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.button).performClick();
        // Waits for the garage's page before tapping Next, so the tap reaches that page's button.
        shown(garages, R.id.bookingLabel);
        shown(garages, R.id.next).performClick();
        // Picks the start: now for a subscription, next month for a booking.
        shown(garages, now ? R.id.nowCheck : R.id.nextMonthCheck).performClick();
        shown(garages, R.id.next).performClick();
        shown(garages, R.id.totalValue);
    }

    /** Taps the drawer entry with this title on the main screen and returns the screen it opens. */
    static FragmentActivity drawer(Activity main, String title) {
        Session.drawer(main, title);
        return next(main);
    }

    /** Starts the screen that this one started, as the system does. */
    static FragmentActivity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        return (FragmentActivity) Start.open(intent);
    }

    /** Waits until the screen shows a view with this id, and returns the last such view (the top fragment's). */
    static View shown(Activity screen, int id) {
        // The list is cleared on every check so that views from an earlier pass are not counted
        // twice.
        List<View> found = new ArrayList<>();
        Session.until(() -> {
            found.clear();
            collect(screen.getWindow().getDecorView(), id, found);
            return !found.isEmpty();
        });
        // Traversal goes depth-first in child order, so the last match is the one added latest in
        // the view tree, which is the top fragment's when fragments stack in one container.
        return found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        // A hidden view's whole subtree is skipped, so views inside hidden fragments never match.
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The subscription screen once its timeline is drawn, and its texts. */
    static List<String> timeline(FragmentActivity subscriptions) {
        Session.until(() -> {
            RecyclerView timeline = subscriptions.findViewById(R.id.timeline);
            // The timeline counts as drawn once it has at least one row.
            return timeline != null && timeline.getChildCount() > 0;
        });
        return Start.visibleTexts(subscriptions);
    }

    /** Taps the garage card of the timeline and returns the garage's details, once their actions are set. */
    static List<String> garageCard(FragmentActivity subscriptions) {
        // Waits for the timeline rows before looking for the row that holds a card.
        timeline(subscriptions);
        RecyclerView timeline = subscriptions.findViewById(R.id.timeline);
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View card = timeline.getChildAt(i).findViewById(R.id.card);
            if (card != null) {
                card.performClick();
                // Operating hours appear in the details last, so their presence means the actions
                // are set.
                shown(subscriptions, R.id.operationHoursLabel);
                return Start.visibleTexts(subscriptions);
            }
        }
        throw new AssertionError("No garage card");
    }

    /** The dialog that the screen shows, once the fragment of this type holds it. */
    static Dialog dialog(FragmentActivity screen, Class<? extends DialogFragment> type) {
        // Waits until the fragment under the tag dialog is of the expected type and its dialog is
        // showing, because dialog fragments attach and show asynchronously.
        Session.until(() -> type.isInstance(screen.getSupportFragmentManager().findFragmentByTag("dialog"))
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog() != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().isShowing());
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).requireDialog();
    }
}
