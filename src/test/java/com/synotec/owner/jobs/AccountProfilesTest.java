/*
 * Drives the account settings workflow through its screens as a user would, then checks both what
 * the screens show and what the backend holds. Each test enters either from the dashboard banner
 * or through AccountScreens.fromDrawer. It then waits for the fragment in front with shown, types
 * into its fields key by key so their masks run, and taps its buttons. Backend checks through
 * AccountScreens.backendOwner sign in again and end the app's session, so they always come after
 * the last screen step. The After method closes the screens and ends the session, so each test
 * starts from a fresh sign-in.
 */
package com.synotec.owner.jobs;

import static com.synotec.owner.jobs.AccountScreens.row;
import static com.synotec.owner.jobs.AccountScreens.shown;
import static com.synotec.owner.jobs.AccountScreens.type;
import static com.synotec.owner.jobs.AccountScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.domain.users.CarOwner;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.addcar.AddCarFragment;
import app.profile.AddProfileFragment;
import app.profile.AddProfileFragment2;
import app.profile.EditProfileFragment;
import app.profile.ProfileListFragment;

/** The owner's own data and the other profiles, in the settings workflow. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfilesTest {

    /**
     * Runs after every test, passing or failing, so screens and session left by one test can't
     * carry into the next; AccountScreens.end also fails the test when the app crashed.
     */
    @After
    public void end() {
        AccountScreens.end();
    }

    /** A new owner taps the dashboard's pending-data banner: the workflow opens on the own-data form. */
    private static FragmentActivity fromDashboard() throws Exception {
        // The second argument is the complete flag that fromDrawer also passes; false gives an
        // owner whose own data is still pending, the kind of owner the banner below is waited for.
        Session.signedIn(true, false);
        Activity main = Access.launch();
        View banner = main.findViewById(R.id.banner);
        // The banner is polled until it is on screen, since clicking a view that isn't shown yet
        // would tap nothing the user could.
        Session.until(banner::isShown);
        banner.performClick();
        // The banner's click only records an intent; opened starts that screen and hands it back,
        // so the workflow can be driven.
        return (FragmentActivity) AccountScreens.opened(main);
    }

    /**
     * The visible texts come back as a list, so the tests check them with contains and containsAll
     * rather than by position.
     */
    private static List<String> texts(FragmentActivity screen) {
        return Start.visibleTexts(screen);
    }

    @Test
    public void newOwnerCompletesOwnDataFromTheDashboard() throws Exception {
        FragmentActivity screen = fromDashboard();
        AddProfileFragment form = shown(screen, AddProfileFragment.class);
        type(view(form, R.id.firstNameEditText), "Ann");
        type(view(form, R.id.lastNameEditText), "Lee");
        EditText phone = view(form, R.id.phoneEditText);
        type(phone, "2125550123");
        // Typing key by key runs the phone field's mask: the ten digits 2125550123 show as (212)
        // 555-0123, while the backend check below expects the bare digits.
        assertEquals("(212) 555-0123", phone.getText().toString());
        view(form, R.id.saveButton).performClick();

        // Saving the own-data form replaces it with the profile list, which shows the name joined
        // as "Ann Lee", the masked phone and the session's email.
        shown(screen, ProfileListFragment.class);
        assertTrue(texts(screen).containsAll(List.of("Ann Lee", "(212) 555-0123", Session.EMAIL)));
        // the car is pending next: its tab comes to the front
        Session.until(() -> ((ViewPager2) screen.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        shown(screen, AddCarFragment.class);
        // Read last because backendOwner signs in from another device and so ends the app's
        // session.
        CarOwner held = AccountScreens.backendOwner();
        assertEquals("Ann", held.getFirstNames());
        assertEquals("Lee", held.getLastNames());
        assertEquals("2125550123", held.getPhoneNumber());
    }

    @Test
    public void ownDataIsEditedAndOtherProfilesAddedEditedAndDeleted() throws Exception {
        // A complete owner makes the workflow open on the profile list, with the seeded "Test
        // Owner" and masked phone.
        FragmentActivity screen = AccountScreens.fromDrawer(true);
        ProfileListFragment list = shown(screen, ProfileListFragment.class);
        assertTrue(texts(screen).containsAll(List.of("Test Owner", "(212) 555-0199")));
        view(list, R.id.edit_profile_button).performClick();
        EditProfileFragment edit = shown(screen, EditProfileFragment.class);
        assertEquals("(212) 555-0199", ((EditText) view(edit, R.id.phoneEditText)).getText().toString());
        // type clears the field first, so "Smith" replaces the last name and the first name stays,
        // giving "Test Smith" below.
        type(view(edit, R.id.lastNameEditText), "Smith");
        type(view(edit, R.id.phoneEditText), "6465550100");
        view(edit, R.id.saveButton).performClick();
        list = shown(screen, ProfileListFragment.class);
        assertTrue(texts(screen).containsAll(List.of("Test Smith", "(646) 555-0100")));

        // The list's floating button opens the form for another profile, AddProfileFragment2, not
        // the own-data form.
        view(list, R.id.add_car_fab).performClick();
        AddProfileFragment2 other = shown(screen, AddProfileFragment2.class);
        type(view(other, R.id.firstNameEditText), "Bob");
        type(view(other, R.id.lastNameEditText), "Ray");
        type(view(other, R.id.phoneEditText), "7185550111");
        view(other, R.id.saveButton).performClick();
        ListView profiles = view(shown(screen, ProfileListFragment.class), R.id.profilesList);
        // The adapter fills only after the save has come back, so the row count is polled instead
        // of read at once.
        Session.until(() -> profiles.getCount() == 1);
        assertTrue(texts(screen).containsAll(List.of("Other profiles", "Bob Ray", "(718) 555-0111")));

        // row lays the list out first, since otherwise it has no child views to click; the row's
        // edit icon opens the same form, filled with that profile.
        row(profiles, 0).findViewById(R.id.imageViewEdit).performClick();
        other = shown(screen, AddProfileFragment2.class);
        assertEquals("Bob", ((EditText) view(other, R.id.firstNameEditText)).getText().toString());
        type(view(other, R.id.firstNameEditText), "Robert");
        view(other, R.id.saveButton).performClick();
        ListView edited = view(shown(screen, ProfileListFragment.class), R.id.profilesList);
        Session.until(() -> edited.getCount() == 1 && texts(screen).contains("Robert Ray"));
        // This read reuses the app's own token, so the session stays valid for the removal below,
        // unlike backendOwner.
        JsonArray held = AccountScreens.backend("POST", "api/CarOwner/users/getProfile").getAsJsonArray("profiles");
        assertEquals(1, held.size());
        assertEquals("Robert", held.get(0).getAsJsonObject().get("firstName").getAsString());
        // Only the first name was retyped, so the phone keeps the digits entered when the profile
        // was added.
        assertEquals("7185550111", held.get(0).getAsJsonObject().get("phone").getAsString());

        row(edited, 0).findViewById(R.id.removeButton).performClick();
        // The remove button asks for confirmation in a dialog; its button2 is the one that goes on
        // with the removal, as the count falling to 0 shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Session.until(() -> edited.getCount() == 0);
        // The "Other profiles" heading goes away once no other profile is left.
        assertFalse(texts(screen).contains("Other profiles"));
        CarOwner owner = AccountScreens.backendOwner();
        assertTrue(owner.getProfiles().isEmpty());
        assertEquals("Smith", owner.getLastNames());
        assertEquals("6465550100", owner.getPhoneNumber());
    }

    @Test
    public void requiredFieldsLeftEmptyAreRefused() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        AddProfileFragment form = shown(screen, AddProfileFragment.class);
        EditText first = view(form, R.id.firstNameEditText);
        EditText last = view(form, R.id.lastNameEditText);
        EditText phone = view(form, R.id.phoneEditText);
        // A first name of only spaces is refused like an empty one, while the untouched phone is
        // refused too and "Lee" gets no error.
        type(first, "  ");
        type(last, "Lee");
        view(form, R.id.saveButton).performClick();
        assertEquals(screen.getString(R.string.error_FirstName), first.getError().toString());
        assertNull(last.getError());
        assertEquals(screen.getString(R.string.error_Phone), phone.getError().toString());
        // tapping a field clears its error; a form still incomplete is refused again, and nothing reaches the backend
        first.performClick();
        assertNull(first.getError());
        type(first, "Ann");
        type(last, "");
        view(form, R.id.saveButton).performClick();
        assertEquals(screen.getString(R.string.error_LastName), last.getError().toString());
        // The backend still has no first name, so neither refused save reached it; read last since
        // it ends the session.
        assertNull(AccountScreens.backendOwner().getFirstNames());
    }

    @Test
    public void aFilledFormIsSavedWhenTheUserSwipesToAnotherTab() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        ViewPager2 pager = screen.findViewById(R.id.viewPager);
        AddProfileFragment form = shown(screen, AddProfileFragment.class);
        // an untouched form is left as it is (a submitted one would show its empty fields' errors)
        pager.setCurrentItem(1);
        shown(screen, AddCarFragment.class);
        pager.setCurrentItem(0);
        EditText first = view(shown(screen, AddProfileFragment.class), R.id.firstNameEditText);
        assertNull(first.getError());
        type(first, "Ann");
        // The earlier form reference is still the one on screen, so its fields take the rest of
        // the input.
        type(view(form, R.id.lastNameEditText), "Lee");
        type(view(form, R.id.phoneEditText), "2125550123");
        // Swiping away from a filled form saves it: the profile list takes its place and the
        // backend then holds "Ann".
        pager.setCurrentItem(1);
        shown(screen, ProfileListFragment.class);
        assertEquals("Ann", AccountScreens.backendOwner().getFirstNames());
    }
}
