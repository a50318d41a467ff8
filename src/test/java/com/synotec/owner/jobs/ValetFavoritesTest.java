/*
 * Tests the favourites flow on the chauffeur job screen by driving its views under Robolectric.
 * whereToMeet signs in, places the phone at 350 5th Ave and opens the job screen from the main
 * screen. It returns once the search field shows that address and Next is enabled. save goes
 * through the star and its "dialog" fragment, favourites opens the list through the search
 * suggestions, and row reads one list entry's visible texts. The tests then check the owner's
 * stored favourites, the list rows and the backend's answer to a second delete.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.components.SearchAddressView;
import com.synotec.owner.model.favorite.FavoriteLocation;
import com.synotec.owner.ui.map.favorites.FavoritesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.favorite.ui.FavoritesViewModel;

/** The map's address saved as a favourite, the favourites listed, picked for the job screen and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValetSteps.WorkerFilter.class)
public class ValetFavoritesTest {

    @After
    public void end() {
        // ValetSteps.end runs after every test.
        ValetSteps.end();
    }

    /** The chauffeur job screen at 350 5th Ave, where the phone is. */
    private static FragmentActivity whereToMeet() throws Exception {
        ValetSteps.signedIn(true, true);
        ValetSteps.locatedAt(40.7484, -73.9857);
        Activity main = Start.launch();
        // The chauffeur button is only tapped after the driver count shows.
        Session.until(() -> main.findViewById(R.id.driversAmount).isShown());
        main.findViewById(R.id.chauffeur).performClick();
        FragmentActivity creation = (FragmentActivity) ValetSteps.open(main);
        // The search field shows "350 5th Ave" for the coordinates set above. Next must also be
        // enabled before a favourite can be saved.
        Session.until(() -> creation.findViewById(R.id.next) != null && creation.findViewById(R.id.next).isEnabled()
                && "350 5th Ave".equals(((TextView) creation.findViewById(R.id.search)).getText().toString()));
        return creation;
    }

    /** Saves the address on the map through the star and the add-favourite dialog, as the chosen type. */
    private static void save(FragmentActivity creation, int type, String name) {
        creation.findViewById(R.id.notFavouriteStar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add-favourite dialog lives in a DialogFragment under the tag "dialog", so it is
        // found through the fragment manager.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) creation.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The type is the view id of the dialog's image for that kind, such as R.id.homeImage or
        // R.id.otherImage.
        dialog.findViewById(type).performClick();
        // A name is typed only when one is given. The home case passes null.
        if (name != null) ((TextView) dialog.findViewById(R.id.nameInput)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The star switches from notFavouriteStar to favouriteStar once the address is saved.
        Session.until(() -> creation.findViewById(R.id.favouriteStar).isShown());
    }

    /** Opens the favourites screen from the search field's last suggestion, as its list offers it. */
    private static FavoritesActivity favourites(FragmentActivity creation) {
        SearchAddressView search = creation.findViewById(R.id.search);
        // Emptying the field makes the suggestion list show. Its last entry opens the favourites
        // screen.
        search.setText("");
        Session.until(() -> search.getAdapter().getCount() > 0);
        // getView needs a parent, so a throwaway ListView stands in for one, and the click on the
        // built row acts as picking it.
        search.getAdapter().getView(search.getAdapter().getCount() - 1, null, new ListView(creation)).performClick();
        FavoritesActivity favourites = (FavoritesActivity) ValetSteps.open(creation);
        shadowOf(Looper.getMainLooper()).idle();
        return favourites;
    }

    /** The texts of a row of the favourites list. */
    private static List<String> row(FavoritesActivity favourites, int position) {
        // getChildAt counts the views laid out on screen, so a position equals an adapter position
        // only while the list is unscrolled.
        android.view.View row = ((RecyclerView) favourites.findViewById(R.id.list)).getChildAt(position);
        List<String> texts = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.alias, R.id.address, R.id.label}) {
            TextView t = row.findViewById(id);
            // Hidden or absent views are skipped, so a home row reads as ["Home", "350 5th Ave"]
            // with no label.
            if (t != null && t.isShown()) texts.add(t.getText().toString());
        }
        return texts;
    }

    @Test
    public void savedAsHomeThenPickedForTheJob() throws Exception {
        FragmentActivity creation = whereToMeet();
        save(creation, R.id.homeImage, null);
        // This is the only favourite at this point, so index 0 is the one just saved.
        FavoriteLocation home = ValetSteps.owner().getFavouriteLocations().get(0);
        assertTrue(home.isHome());

        ValetSteps.search(creation, "Carnegie");
        Session.until(() -> "881 7th Ave".equals(((TextView) creation.findViewById(R.id.search)).getText().toString()));
        // a second home asks before it replaces the first; backing out of that question returns to the choice
        creation.findViewById(R.id.notFavouriteStar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choice = (AlertDialog) ((DialogFragment) creation.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        choice.findViewById(R.id.homeImage).performClick();
        // Choosing home again closes the choice dialog and opens a replace question, which is the
        // latest dialog.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(choice.isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Backing out of the question restores the choice dialog. Cancelling it next leaves the
        // first home as it was.
        assertTrue(choice.isShowing());
        choice.cancel();
        FavoritesActivity favourites = favourites(creation);
        // Row 2 holds the saved home.
        assertEquals(List.of("Home", "350 5th Ave"), row(favourites, 2));
        ((RecyclerView) favourites.findViewById(R.id.list)).getChildAt(2).performClick();
        // Picking a favourite finishes the list, and ValetSteps.back returns to the job screen
        // with it.
        assertTrue(favourites.isFinishing());
        ValetSteps.back(favourites, creation);
        Session.until(() -> "350 5th Ave".equals(((TextView) creation.findViewById(R.id.search)).getText().toString())
                && creation.findViewById(R.id.next).isEnabled());
        // The star stays filled because the picked address is a saved favourite.
        assertTrue(creation.findViewById(R.id.favouriteStar).isShown());
    }

    @Test
    public void savedWhenTheScreenTurnsWithTheDialogUp() throws Exception {
        FragmentActivity creation = whereToMeet();
        creation.findViewById(R.id.notFavouriteStar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity stands for a rotation. The dialog fragment is restored under the
        // same tag on the new instance.
        FragmentActivity turned = (FragmentActivity) Start.controller(creation).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // Confirming without tapping a type still saves, and the assertion below shows the default
        // is home.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Session.until(() -> !ValetSteps.owner().getFavouriteLocations().isEmpty());
        assertTrue(ValetSteps.owner().getFavouriteLocations().get(0).isHome());
    }

    @Test
    public void otherListedByItsNameThenRemoved() throws Exception {
        FragmentActivity creation = whereToMeet();
        save(creation, R.id.otherImage, "Gym");
        FavoriteLocation gym = ValetSteps.owner().getFavouriteLocations().get(0);
        assertEquals("Gym", gym.getAlias());

        FavoritesActivity favourites = favourites(creation);
        RecyclerView list = favourites.findViewById(R.id.list);
        assertEquals(List.of("Gym", "350 5th Ave"), row(favourites, 2));
        // Each row carries its own remove button, and a confirmation dialog follows the tap.
        list.getChildAt(2).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Session.until(() -> ValetSteps.owner().getFavouriteLocations().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the favourite is gone, row 2 shows the add_special_favorite text filled with the
        // "other" label.
        assertEquals(List.of(String.format(favourites.getString(R.string.add_special_favorite), favourites.getString(R.string.other))),
                row(favourites, 2));
        try {
            // blockingGet rethrows the failed delete as a RuntimeException. A message ending in
            // "UNKNOWN" shows the backend no longer holds the favourite.
            new FavoritesViewModel().getManager().deleteFavorite(gym.getId()).blockingGet();
            fail("the backend kept the removed favourite");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("UNKNOWN"));
        }
    }
}
