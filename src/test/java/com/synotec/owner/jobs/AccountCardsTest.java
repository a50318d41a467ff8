package com.synotec.owner.jobs;

import static com.synotec.owner.jobs.AccountScreens.fill;
import static com.synotec.owner.jobs.AccountScreens.pick;
import static com.synotec.owner.jobs.AccountScreens.row;
import static com.synotec.owner.jobs.AccountScreens.shown;
import static com.synotec.owner.jobs.AccountScreens.type;
import static com.synotec.owner.jobs.AccountScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stripe.android.view.CardInputWidget;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.addcar.AddCarFragment;
import app.payment.AddPaymentFragment;
import app.payment.BasePaymentFragment;
import app.payment.EditPaymentFragment;
import app.payment.ListPaymentFragment;
import app.profile.AddProfileFragment;
import app.request.CurrentUserManager;

/** The owner's payment cards in the settings workflow, through Stripe's card widget and the tokenizer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountScreens.TypedTextFilter.class)
public class AccountCardsTest {

    @After
    public void end() {
        AccountScreens.end();
    }

    /** Enters the card in the form's card widget and saves it. */
    private static void save(BasePaymentFragment form, String number, int month, int year) {
        CardInputWidget card = view(form, R.id.cardInputWidget);
        card.setCardNumber(number);
        card.setExpiryDate(month, year);
        // The CVC is fixed because the tests check only the number and the expiry afterwards.
        card.setCvcCode("123");
        view(form, R.id.saveCardButton).performClick();
    }

    /** The card list once it shows this many cards. */
    private static ListView cards(FragmentActivity screen, int count) {
        ListView list = view(shown(screen, ListPaymentFragment.class), R.id.cardsList);
        // Requiring the list to be shown with the exact count keeps a stale list, or one still
        // loading, from passing.
        Session.until(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static JsonArray heldCards() throws Exception {
        // The backend's payment-method answer lists the cards under "cards", each with last4 and
        // defaultSource.
        return AccountScreens.backend("GET", "api/user/payment/method/").getAsJsonArray("cards");
    }

    private static boolean isDefault(JsonArray cards, String last4) {
        for (int i = 0; i < cards.size(); i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            // Returns the default flag of the first card whose last four digits match, so
            // isDefault(cards, "5556") reads that card alone.
            if (card.get("last4").getAsString().equals(last4)) return card.get("defaultSource").getAsBoolean();
        }
        // Throwing instead of returning false makes a missing card fail with its digits rather
        // than look like a non-default one.
        throw new AssertionError("no card " + last4);
    }

    /** The backend holds this card alone, as the default. */
    private static void heldAlone(String last4) throws Exception {
        JsonArray held = heldCards();
        assertEquals(1, held.size());
        assertTrue(isDefault(held, last4));
    }

    @Test
    public void cardIsAddedThroughTheCardWidget() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        // Tab 2 holds the payment forms, as tab 1 holds the car forms in AccountCarsTest.
        AccountScreens.tab(screen, 2);
        save(shown(screen, AddPaymentFragment.class), "5555555555554444", 11, 2031);

        cards(screen, 1);
        // The list shows the number masked to its last four digits and the expiry as month/year.
        assertTrue(Start.visibleTexts(screen).containsAll(List.of("xxxx-xxxx-xxxx-4444", "11/2031")));
        // the own data is still pending: its tab comes to the front
        Session.until(() -> ((ViewPager2) screen.findViewById(R.id.viewPager)).getCurrentItem() == 0);
        heldAlone("4444");
    }

    @Test
    public void oneCardIsEditedOfTwoOneBecomesTheDefaultAndTheOtherIsDeleted() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(true);
        AccountScreens.tab(screen, 2);
        // With a single card its remove button is hidden, so the only card cannot be deleted.
        View only = row(cards(screen, 1), 0);
        assertEquals(View.GONE, only.findViewById(R.id.removeCardButton).getVisibility());
        only.findViewById(R.id.imageViewEdit).performClick();
        // Editing replaces the card: the list still holds one card, now ending in 4444 instead of
        // 4242.
        save(shown(screen, EditPaymentFragment.class), "5555555555554444", 11, 2031);
        cards(screen, 1);
        assertTrue(Start.visibleTexts(screen).containsAll(List.of("xxxx-xxxx-xxxx-4444", "11/2031")));
        assertFalse(Start.visibleTexts(screen).contains("xxxx-xxxx-xxxx-4242"));

        view(shown(screen, ListPaymentFragment.class), R.id.addCardButton).performClick();
        save(shown(screen, AddPaymentFragment.class), "4000056655665556", 3, 2030);
        ListView two = cards(screen, 2);
        View second = row(two, 1);
        // A card that is not the default shows neither the edit button nor the active icon.
        assertEquals(View.GONE, second.findViewById(R.id.imageViewEdit).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.imageViewActiveIcon).getVisibility());
        // Clicking the row asks whether to make it the default, and button2 confirms.
        two.performItemClick(second, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // The active icon moves to row 1 only after the backend answers, so the test waits before
        // checking the server.
        Session.until(() -> row(two, 1).findViewById(R.id.imageViewActiveIcon).getVisibility() == View.VISIBLE);
        assertTrue(isDefault(heldCards(), "5556"));

        // With two cards the remove button shows; removing the old default leaves 5556 as the
        // backend's only card and its default.
        row(two, 0).findViewById(R.id.removeCardButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Session.until(() -> two.getAdapter().getCount() == 1);
        assertTrue(Start.visibleTexts(screen).contains("xxxx-xxxx-xxxx-5556"));
        heldAlone("5556");
    }

    @Test
    public void anIncompleteCardIsRefused() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        AccountScreens.tab(screen, 2);
        AddPaymentFragment form = shown(screen, AddPaymentFragment.class);
        ((CardInputWidget) view(form, R.id.cardInputWidget)).setCardNumber("5555555555554444");
        view(form, R.id.saveCardButton).performClick();
        assertEquals(screen.getString(R.string.credit_card_number_error), ShadowToast.getTextOfLatestToast());
        // The refused card never reaches the backend.
        assertEquals(0, heldCards().size());
    }

    @Test
    public void savingTheLastPendingItemEndsTheWorkflowOnTheMainScreen() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        // With nothing saved, the workflow opens on the profile form, and each save moves it on to
        // the car form and then to the payment form.
        AddProfileFragment profile = shown(screen, AddProfileFragment.class);
        type(view(profile, R.id.firstNameEditText), "Ann");
        type(view(profile, R.id.lastNameEditText), "Lee");
        type(view(profile, R.id.phoneEditText), "2125550123");
        view(profile, R.id.saveButton).performClick();
        AddCarFragment car = shown(screen, AddCarFragment.class);
        type(view(car, R.id.car_make_auto_complete_tv), "Hon");
        AutoCompleteTextView make = view(car, R.id.car_make_auto_complete_tv);
        // The make look-up answers some time after the typing, so the test waits for its single
        // result before picking it.
        Session.until(() -> make.getAdapter().getCount() == 1);
        pick(make, 0);
        AutoCompleteTextView model = view(car, R.id.car_model_auto_complete_tv);
        type(model, "Civ");
        // The model look-up for this prefix gives two entries, and the first is taken.
        Session.until(() -> model.getAdapter().getCount() == 2);
        pick(model, 0);
        fill(car, "2020", "Black", "ABC123");
        view(car, R.id.myCarSettings_btn).performClick();
        save(shown(screen, AddPaymentFragment.class), "5555555555554444", 11, 2031);

        // Saving the card, the last pending item, finishes the workflow activity.
        Session.until(screen::isFinishing);
        // AccountScreens.opened gives the activity started in its place, which must be the main
        // screen.
        assertEquals(MainActivity.class, AccountScreens.opened(screen).getClass());
        assertFalse(CurrentUserManager.getInstance().isProfileIncomplete());
    }
}
