package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.offline.InitialFlowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialogs.SignInFragment2;

/** Sign-up with its errors. */
@RunWith(RobolectricTestRunner.class)
public class AccessSignUpTest {

    @After
    public void end() {
        Access.end();
    }

    static InitialFlowActivity signUpScreen() {
        Session.backend();
        Activity onboarding = Access.launch();
        Access.click(onboarding.getWindow().getDecorView(), R.id.signUpButton);
        return Access.next(InitialFlowActivity.class);
    }

    private static View fill(InitialFlowActivity flow, String email, String password, String repeat, String referral) {
        View form = Access.fragment(flow, "signUp").requireView();
        Access.type(form, R.id.emailInput, email);
        Access.type(form, R.id.passwordInput, password);
        Access.type(form, R.id.repeatPasswordInput, repeat);
        Access.type(form, R.id.referralCodeInput, referral);
        Access.click(form, R.id.signUpButton);
        return form;
    }

    /**
     * Returns the error set on the given input layout, which is null when the layout shows none.
     */
    private static CharSequence error(View form, int layout) {
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    @Test
    public void signUpCreatesTheAccountAndOkLeadsToSignIn() {
        InitialFlowActivity flow = signUpScreen();
        fill(flow, "new.owner@example.com", "Valet2024pass", "Valet2024pass", "");
        DialogFragment dialog = (DialogFragment) Access.fragment(flow, "dialog");
        // The first mail to the new address carries the activation code.
        assertTrue(BackendStandIn.mails("new.owner@example.com").get(0).startsWith("Activation code: "));
        dialog.requireDialog().findViewById(R.id.ok).performClick();
        // OK on the created dialog swaps the flow to the sign-in fragment.
        assertTrue(Access.fragment(flow, "signIn") instanceof SignInFragment2);
    }

    @Test
    public void signUpErrorsStayOnTheForm() {
        InitialFlowActivity flow = signUpScreen();
        // The local checks run in turn: an empty e-mail, then one without a full domain, then a
        // repeat that differs by one letter. Each fill resubmits the same form, so the layout
        // shows the latest error.
        View form = fill(flow, "", "Valet2024pass", "Valet2024pass", "");
        assertEquals(flow.getString(R.string.enter_email_address), error(form, R.id.emailLayout));
        fill(flow, "new.owner@example", "Valet2024pass", "Valet2024pass", "");
        assertEquals(flow.getString(R.string.enter_valid_email_address), error(form, R.id.emailLayout));
        fill(flow, "new.owner@example.com", "Valet2024pass", "Valet2024pasz", "");
        assertEquals(flow.getString(R.string.repeat_password_should_coincide), error(form, R.id.repeatPasswordLayout));

        fill(flow, "new.owner@example.com", "Valet2024pass", "Valet2024pass", "NOSUCHCODE");
        // The unknown referral code is judged by the backend, so its error arrives later and the
        // test waits for it.
        Session.until(() -> error(form, R.id.referralCodeLayout) != null);
        // Creating the account only now makes the last submission meet an address that is already
        // registered.
        BackendStandIn.createAccount(Session.EMAIL, Session.PASSWORD, true, false);
        Access.type(form, R.id.referralCodeInput, "");
        fill(flow, Session.EMAIL, "Valet2024pass", "Valet2024pass", "");
        Access.until(flow, flow.getString(R.string.mail_already_registered));
        // A refused sign-up shows no account-created dialog.
        assertNull(flow.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
