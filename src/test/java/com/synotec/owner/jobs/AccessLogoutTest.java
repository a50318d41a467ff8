package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.ui.onBoarding.OnBoardingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.request.CurrentUserManager;

/** Log out from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccessLogoutTest {

    @After
    public void end() {
        Access.end();
    }

    /** Logs out from the drawer, confirming it, and waits for onboarding. */
    static void logOut(Activity main) {
        Session.drawer(main, main.getString(R.string.logout));
        // The confirmation dialog may show only after queued work runs, so the test waits until it
        // is showing before pressing it.
        Session.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Access.next(OnBoardingActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartLandsOnOnboarding() throws Exception {
        Session.signedIn(true, true);
        Activity main = Access.launch();
        String token = CurrentUserManager.getInstance().getCurrentUser().getToken();
        logOut(main);
        // The token read before logout must now be refused, which shows the logout reached the
        // backend and not only local state.
        assertEquals("INVALID_TOKEN", Access.backend("api/CarOwner/users/getProfile", token, "{}"));

        // After Start.close, a new launch has to decide its screen again from what the logout left
        // behind.
        Start.close();
        assertEquals(OnBoardingActivity.class, Access.launch().getClass());
    }
}
