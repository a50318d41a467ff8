/*
 * Drives the app's screens as a user would and reads back what the backend holds, for the Account*
 * tests. Entry helpers sign in, launch the app and start the screen that the last tap asked for.
 * Lookup helpers wait for a resumed, visible fragment and find views in its layout. Input helpers
 * type key by key, tap dropdown rows and select spinner entries so that the screen's own listeners
 * run. Backend reads come in two kinds: backendOwner signs in afresh and so ends the app's
 * session, while backend reuses the session's token and leaves it working.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.stubs.BackendStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.addcar.CarSettingsFragment;
import app.request.CurrentUserManager;
import app.request.SignInApi;

/** The way into the account screens as the user goes, and what the backend then holds, for the Account* tests. */
final class AccountScreens {

    private AccountScreens() {
    }

    /** A signed-in owner on the main screen picks the drawer's account item: the settings workflow. */
    static FragmentActivity fromDrawer(boolean complete) throws Exception {
        // complete picks which owner is seeded, and with it where the workflow opens: the profile
        // list for true, the own-data form for false.
        Session.signedIn(true, complete);
        Activity main = Access.launch();
        Session.drawer(main, "Account");
        return (FragmentActivity) opened(main);
    }

    /** Starts the screen that this one opened, as the host does, and returns it. */
    static Activity opened(Activity from) {
        // Taking the next started intent consumes it; null means the last tap started nothing,
        // which the assertion reports by name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        // the screen in front has the window focus, as on a device (a dropdown opens only then)
        return Start.controller(Start.open(intent)).windowFocusChanged(true).get();
    }

    /** Picks the workflow's tab at this position. */
    static void tab(FragmentActivity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    /** Waits until a fragment of the type shows its view, and returns it. */
    static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        // A one-element array holds the match, because the lambda can only capture effectively
        // final locals.
        Object[] found = new Object[1];
        Session.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Fragments the manager keeps but that are paused or off screen, such as a pager's
                // other pages, are skipped; if several match, the last one in the manager's order
                // wins.
                if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown()) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static <T extends View> T view(Fragment fragment, int id) {
        // requireView throws when the fragment has no view yet; the generic return lets callers
        // assign to any View type without a cast, and an id missing from the layout gives null.
        return fragment.requireView().findViewById(id);
    }

    /** Clears the field and types the text key by key, so that its watchers (masks, look-ups) run as for a user. */
    static void type(EditText field, String text) {
        // Focus comes first so that listeners tied to focus behave as they do while a user types.
        field.requestFocus();
        field.getText().clear();
        // Each append is a separate edit, so text watchers see every key, which is how the phone
        // mask formats the digits.
        for (char c : text.toCharArray()) field.getText().append(c);
    }

    /** The list's row at this position, laid out as the screen draws it (Robolectric's window draws nothing). */
    static View row(ListView list, int position) {
        // The width is exactly 600 and the height at most 4000, so the list can create every row
        // that fits; rows past that stay null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the dropdown's row at this position (laid out as drawn) and returns the text that the field then shows. */
    static String pick(AutoCompleteTextView field, int position) {
        field.showDropDown();
        // The popup is read from the private mPopup field by reflection, since the field offers no
        // public getter for its list.
        ListPopupWindow dropdown = ReflectionHelpers.getField(field, "mPopup");
        ListView rows = dropdown.getListView();
        // The row view, its position and an id equal to the position go to the click, as the
        // dropdown's own listener would get them.
        rows.performItemClick(row(rows, position), position, position);
        return field.getText().toString();
    }

    /** Picks the spinner's entry as its dropdown does, once the screen has laid it out. */
    static void choose(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // There is no break, so the last matching entry wins; with no match the selection
            // stays as it was.
            if (entry.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i, false);
        }
        // Idling the main looper runs the selection callback the spinner posts, so the form sees
        // the choice before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(CarSettingsFragment form, String year, String colour, String plate) {
        choose(view(form, R.id.car_yearSpinner), year);
        choose(view(form, R.id.car_color_spinner), colour);
        type(view(form, R.id.my_car_plate_et), plate);
    }

    /** The owner as the backend holds it now: a new sign-in from another device (it ends the app's session: call it last). */
    static CarOwner backendOwner() {
        // blockingGet waits for the sign-in; the returned owner is the backend's copy, not the
        // app's cached one.
        return new SignInApi(Session.services()).signIn(Session.EMAIL, Session.PASSWORD, "other-device", "1.0").blockingGet().getItem();
    }

    /** The backend's answer to a second call with the app's own session (the extra block of the answer). */
    static JsonObject backend(String method, String path) throws Exception {
        // Retrofit uses the same property as its base URL, which requires a trailing slash, so the
        // path is appended without one.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(BackendStandIn.BACKEND_URL) + path).openConnection();
        c.setRequestMethod(method);
        // The token header is sent as the app's requests send it, which keeps the app signed in.
        c.setRequestProperty("token", CurrentUserManager.getInstance().getCurrentUser().getToken());
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // A POST always carries an empty JSON object as its body.
            c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the answer's "extra" member is returned; an answer without it gives null.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("extra");
        }
    }

    /**
     * Robolectric's Filter filters at once with the text as typed; the platform's hands
     * performFiltering a String copy of it, as this does (the car look-ups read it as a String).
     */
    @Implements(Filter.class)
    public static class TypedTextFilter extends ShadowFilter {
        @Implementation
        @Override
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // Copying the constraint into a String before filtering means performFiltering never
            // sees the live, editable text; null passes through as null.
            super.filter(constraint == null ? null : constraint.toString(), listener);
        }
    }

    /** Closes the screens, then ends the session; fails when the app crashed. */
    static void end() {
        // Delegates to Access.end, which the closing order and crash check depend on.
        Access.end();
    }
}
