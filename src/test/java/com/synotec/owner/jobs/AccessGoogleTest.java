/*
 * Drives the Google path of the initial flow under Robolectric. chooseAccount taps the form's
 * Google button, types the account into the chooser activity that opens, and confirms it. It then
 * hands the chooser's result back to the flow through the flow's shadow. The test runs this first
 * on the sign-up form, where the account is created without a mail. It runs it again on the
 * sign-in form, which must reach the main screen as that user.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.synotec.owner.R;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.offline.InitialFlowActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.request.CurrentUserManager;

/** Google sign-up and sign-in through the sign-in stand-in's account chooser. */
@RunWith(RobolectricTestRunner.class)
public class AccessGoogleTest {

    private static final String EMAIL = "google.owner@example.com";

    @After
    public void end() {
        Access.end();
    }

    /** Taps the Google button of the form and chooses the account in Google's chooser. */
    private static void chooseAccount(InitialFlowActivity flow, View form) {
        Access.click(form, R.id.googleSignIn);
        AccountChooserActivity chooser = Access.next(AccountChooserActivity.class);
        // The chooser's content view holds one layout whose first child is the e-mail field and
        // whose second is the confirm button; the casts and indexes fail if that order changes.
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(EMAIL);
        layout.getChildAt(1).performClick();
        // Passing the chooser's own start intent lets the flow match the result to the request it
        // made; without this call the flow never learns the account.
        shadowOf(flow).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void googleSignUpCreatesTheAccountAndGoogleSignInOpensTheMainScreen() throws Exception {
        InitialFlowActivity flow = AccessSignUpTest.signUpScreen();
        chooseAccount(flow, Access.fragment(flow, "signUp").requireView());
        DialogFragment created = (DialogFragment) Access.fragment(flow, "dialog");
        // A Google sign-up sends no mail to the account, unlike the e-mail sign-up, which mails an
        // activation code.
        assertTrue(BackendStandIn.mails(EMAIL).isEmpty());
        // OK dismisses the account-created dialog so that the second chooseAccount finds the
        // sign-in fragment.
        created.requireDialog().findViewById(R.id.ok).performClick();

        chooseAccount(flow, Access.fragment(flow, "signIn").requireView());
        Access.next(MainActivity.class);
        assertEquals(EMAIL, CurrentUserManager.getInstance().getCurrentUser().getEmail());
    }
}
