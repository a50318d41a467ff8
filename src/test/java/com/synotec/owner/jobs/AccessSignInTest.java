package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.offline.InitialFlowActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.request.CurrentUserManager;

/** Sign-in with e-mail and password: remember-me, the errors and the version dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccessSignInTest {

    @Before
    public void owner() {
        Session.backend();
        BackendStandIn.createAccount(Session.EMAIL, Session.PASSWORD, true, true);
    }

    @After
    public void end() {
        Access.end();
    }

    static InitialFlowActivity signInScreen() {
        Activity onboarding = Access.launch();
        // The signInLabel on onboarding opens the initial flow on its sign-in fragment.
        Access.click(onboarding.getWindow().getDecorView(), R.id.signInLabel);
        return Access.next(InitialFlowActivity.class);
    }

    static View signIn(InitialFlowActivity flow, String email, String password) {
        // The form is looked up on every call, so repeated calls in one test type into the same
        // fragment again and replace the earlier text.
        View form = Access.fragment(flow, "signIn").requireView();
        Access.type(form, R.id.email_text, email);
        Access.type(form, R.id.password_text, password);
        Access.click(form, R.id.btn_sign_in);
        return form;
    }

    @Test
    public void signInOpensTheMainScreenAndRemembersTheEmail() throws Exception {
        signIn(signInScreen(), Session.EMAIL, Session.PASSWORD);
        MainActivity main = Access.next(MainActivity.class);
        assertEquals("Test", CurrentUserManager.getInstance().getCurrentUser().getFirstNames());
        Access.until(main, main.getString(R.string.drivers_available));
        // Ending the app inside the test makes the second signInScreen a new start, so the filled
        // e-mail shows it was kept across the restart.
        Access.end();

        View form = Access.fragment(signInScreen(), "signIn").requireView();
        assertEquals(Session.EMAIL, ((TextView) form.findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void signInErrors() {
        InitialFlowActivity flow = signInScreen();
        // Each missing field sets its error on the matching input layout, read back from the same
        // form that signIn returned.
        View form = signIn(flow, Session.EMAIL, "");
        assertEquals(flow.getString(R.string.sign_in_error_password), ((TextInputLayout) form.findViewById(R.id.input_password)).getError());
        signIn(flow, "", Session.PASSWORD);
        assertEquals(flow.getString(R.string.sign_in_error_email), ((TextInputLayout) form.findViewById(R.id.input_email_address)).getError());
        signIn(flow, Session.EMAIL, "wrong-password1");
        // A wrong password reaches the backend, whose bad-login text appears on the flow, and no
        // activity is started.
        Access.until(flow, flow.getString(R.string.bad_login));
        assertNull(shadowOf(flow).getNextStartedActivity());
    }

    @Test
    public void notSupportedSendsToTheStore_versionLowAsksAndNoGoesOn() {
        // With both bounds at 1.1, sign-in stops on the not-supported dialog; its OK starts the
        // store intent and leaves the user signed out.
        BackendStandIn.setAppVersions("1.1", "1.1");
        InitialFlowActivity flow = signInScreen();
        signIn(flow, Session.EMAIL, Session.PASSWORD);
        DialogFragment notSupported = (DialogFragment) Access.fragment(flow, "dialog");
        notSupported.requireDialog().findViewById(R.id.ok).performClick();
        Intent store = shadowOf(flow).getNextStartedActivity();
        assertEquals("market://details?id=com.synotec.owner", store.getDataString());
        assertFalse(CurrentUserManager.getInstance().isUserLoggedIn());

        // Lowering the first bound to 0.9 lets this version through, so sign-in shows the
        // version-low dialog instead, whose No goes on to the main screen.
        BackendStandIn.setAppVersions("0.9", "1.1");
        signIn(flow, Session.EMAIL, Session.PASSWORD);
        // The old not-supported fragment may still hold the "dialog" tag, so the test waits until
        // a different fragment holds it before casting.
        Session.until(() -> flow.getSupportFragmentManager().findFragmentByTag("dialog") != notSupported);
        DialogFragment low = (DialogFragment) Access.fragment(flow, "dialog");
        low.requireDialog().findViewById(R.id.no).performClick();
        Access.next(MainActivity.class);
    }
}
