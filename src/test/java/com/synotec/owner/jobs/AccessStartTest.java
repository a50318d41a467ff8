/*
 * Covers the launcher's error state when the backend cannot be reached and its retry. It also
 * covers the two onboarding buttons that open the initial flow on sign-in or on sign-up. The first
 * test signs the owner in beforehand, so a retry that reaches the backend goes straight to the
 * main screen.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.offline.InitialFlowActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialogs.SignInFragment2;
import signup.SignUpFragment;

/** The start's error state (StartTest covers its two routes), and onboarding's two ways in. */
@RunWith(RobolectricTestRunner.class)
public class AccessStartTest {

    @After
    public void end() {
        Access.end();
    }

    @Test
    public void unreachableBackendShowsErrorStateAndTryAgainRetries() throws Exception {
        Session.signedIn(true, true);
        BackendStandIn.setReachable(false);
        Activity splash = Access.launcher();
        View error = splash.findViewById(R.id.errorState);
        // The error state shows only after the start's call fails, so the test waits for it.
        Session.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.splashImage).getVisibility());

        BackendStandIn.setReachable(true);
        // Try again repeats the start, now against a reachable backend.
        Access.click(splash.getWindow().getDecorView(), R.id.tryAgain);
        Access.next(MainActivity.class);
    }

    @Test
    public void onboardingOpensSignInAndSignUp() {
        Session.backend();
        Activity onboarding = Access.launch();
        Access.click(onboarding.getWindow().getDecorView(), R.id.signInLabel);
        assertTrue(Access.fragment(Access.next(InitialFlowActivity.class), "signIn") instanceof SignInFragment2);
        // The same onboarding activity is clicked again after the first flow opened, so both
        // buttons are checked from one screen.
        Access.click(onboarding.getWindow().getDecorView(), R.id.signUpButton);
        assertTrue(Access.fragment(Access.next(InitialFlowActivity.class), "signUp") instanceof SignUpFragment);
    }
}
