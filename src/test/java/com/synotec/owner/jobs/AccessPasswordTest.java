package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.account.SettingsWorkFlowActivity;
import com.synotec.owner.ui.offline.InitialFlowActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The forgotten password from the sign-in screen, and the password change from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccessPasswordTest {

    @After
    public void end() {
        Access.end();
    }

    @Test
    public void forgottenPasswordIsResetThenChangedOnSignIn() throws Exception {
        Session.backend();
        BackendStandIn.createAccount(Session.EMAIL, Session.PASSWORD, true, true);
        InitialFlowActivity flow = AccessSignInTest.signInScreen();
        Access.click(Access.fragment(flow, "signIn").requireView(), R.id.sign_in_forgot);
        View reset = Access.fragment(flow, "resetPassword").requireView();
        Access.type(reset, R.id.editTextEmailAddress, Session.EMAIL);
        Access.click(reset, R.id.button_send_reset_password);
        // Waiting for the message view, and not just for any dialog, keeps the test from reading a
        // dialog whose content is not laid out yet.
        Session.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(flow.getString(R.string.reset_password_popup_message), message.getText().toString());
        // The newest mail is taken as the reset mail, since others may precede it.
        List<String> mails = BackendStandIn.mails(Session.EMAIL);
        // Stripping the prefix leaves the bare temporary password; if the mail wording changes,
        // the prefix stays in and the sign-in below fails.
        String temporary = mails.get(mails.size() - 1).replace("Temporary password: ", "");
        ShadowDialog.getLatestDialog().dismiss();

        // Signing in with the temporary password opens the change fragment instead of the main
        // screen, with the old-password field already filled in.
        AccessSignInTest.signIn(flow, Session.EMAIL, temporary);
        View change = Access.fragment(flow, "change").requireView();
        assertEquals(temporary, ((TextView) change.findViewById(R.id.editTextOldPassword)).getText().toString());
        Access.type(change, R.id.editTextNewPassword, "Renewed2024pass");
        Access.type(change, R.id.editTextRepeatNewPassword, "Renewed2024pass");
        Access.click(change, R.id.button_send_change_password);
        // The main screen opens only once the change has gone through.
        Access.next(MainActivity.class);
        assertEquals("OK", Access.signInCode(Session.EMAIL, "Renewed2024pass"));
    }

    @Test
    public void changePasswordFromTheAccountScreenChecksTheCurrentOne() throws Exception {
        Session.signedIn(true, true);
        Activity main = Access.launch();
        Session.drawer(main, main.getString(R.string.account));
        SettingsWorkFlowActivity account = Access.next(SettingsWorkFlowActivity.class);
        // The account screen fills its views after the backend answers, so the email_action row
        // may not exist right after the activity starts.
        Session.until(() -> account.findViewById(R.id.email_action) != null);
        Access.click(account.getWindow().getDecorView(), R.id.email_action);
        View change = Access.fragment(account, "change").requireView();
        Access.type(change, R.id.editTextOldPassword, "notMyPassword1");
        Access.type(change, R.id.editTextNewPassword, "Renewed2024pass");
        Access.type(change, R.id.editTextRepeatNewPassword, "Renewed2024pass");
        Access.click(change, R.id.button_send_change_password);
        // The refusal comes back as a toast once the backend call returns, so the test waits for
        // it.
        Session.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(account.getString(R.string.bad_password), ShadowToast.getTextOfLatestToast());

        // Only the old password is retyped; the two new-password fields keep their text from the
        // refused try.
        Access.type(change, R.id.editTextOldPassword, Session.PASSWORD);
        Access.click(change, R.id.button_send_change_password);
        // A successful change returns the account workflow to its profileDynamic fragment.
        assertTrue(Access.fragment(account, "profileDynamic").isAdded());
        // The old password now gets BAD_LOGIN and the new one OK, proving the change reached the
        // backend.
        assertEquals("BAD_LOGIN", Access.signInCode(Session.EMAIL, Session.PASSWORD));
        assertEquals("OK", Access.signInCode(Session.EMAIL, "Renewed2024pass"));
    }
}
