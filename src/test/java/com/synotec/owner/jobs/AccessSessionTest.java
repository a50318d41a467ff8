package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import app.request.CurrentUserManager;
import app.ui.dialogs.AppNotSupportedDialog;

/** The session on the main screen: forced logout and the renewal of an expired token. */
@RunWith(RobolectricTestRunner.class)
public class AccessSessionTest {

    @Before
    public void owner() {
        Session.backend();
        BackendStandIn.createAccount(Session.EMAIL, Session.PASSWORD, true, true);
    }

    @After
    public void end() {
        Access.end();
    }

    private static MainActivity signIn(InitialFlowActivity flow) {
        AccessSignInTest.signIn(flow, Session.EMAIL, Session.PASSWORD);
        MainActivity main = Access.next(MainActivity.class);
        // Waiting for the drivers-available text lets the main screen's first calls finish before
        // a test changes the session under it.
        Access.until(main, main.getString(R.string.drivers_available));
        return main;
    }

    private static String token() throws Exception {
        return CurrentUserManager.getInstance().getCurrentUser().getToken();
    }

    /**
     * The owner signs in, the backend refuses the session, and the user comes back to the main
     * screen, whose next call is refused: the app leaves it for the initial flow, signed out.
     */
    private static InitialFlowActivity refusedOnReturn(Refusal refusal) throws Exception {
        MainActivity main = signIn(AccessSignInTest.signInScreen());
        // The refusal comes only after sign-in has completed, so it is the call made on return
        // that meets it.
        refusal.refuse();
        Access.leaveAndReturn(main);
        InitialFlowActivity flow = Access.next(InitialFlowActivity.class);
        assertFalse(CurrentUserManager.getInstance().isUserLoggedIn());
        return flow;
    }

    private interface Refusal {
        void refuse() throws Exception;
    }

    /**
     * Reads the newest dialog's message; it throws if the flow showed no dialog with a message
     * view.
     */
    private static String notice() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void invalidTokenLeavesTheMainScreenWithItsNotice() throws Exception {
        // Signing out through the API with the app's current token invalidates it on the backend
        // while the app still holds it.
        InitialFlowActivity flow = refusedOnReturn(() -> assertEquals("OK", Access.backend("api/security/signOut", token(), "{}")));
        assertEquals(flow.getString(R.string.session_invalidated_message), notice());
    }

    @Test
    public void removedSessionLeavesTheMainScreenWithItsNotice() throws Exception {
        // A second sign-in to the same account on the backend makes the app's session count as
        // removed, which has its own notice.
        InitialFlowActivity flow = refusedOnReturn(() -> assertEquals("OK", Access.signInCode(Session.EMAIL, Session.PASSWORD)));
        assertEquals(flow.getString(R.string.session_removed_disconnect), notice());
    }

    @Test
    public void unsupportedVersionLeavesTheMainScreenWithItsNotice() throws Exception {
        // The same version bounds that AccessSignInTest uses to get the not-supported dialog are
        // set here while signed in, so the next call refuses the app version.
        InitialFlowActivity flow = refusedOnReturn(() -> BackendStandIn.setAppVersions("1.1", "1.1"));
        assertTrue(Access.fragment(flow, "dialog") instanceof AppNotSupportedDialog);
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRetried() throws Exception {
        MainActivity main = signIn(AccessSignInTest.signInScreen());
        String expired = token();
        // Once sessions expire, the main screen's next calls must renew the token for the logout
        // to succeed.
        BackendStandIn.expireSessions();
        AccessLogoutTest.logOut(main);
        // The old token is still reported as expired, not invalid, so renewal issued a new token
        // and left the old one as it was.
        assertEquals("SESSION_EXPIRED", Access.backend("api/CarOwner/users/getProfile", expired, "{}"));
    }
}
