/*
 * Checks which activity the app opens from the launcher for a given session. Each test prepares
 * the session through Session, starts the app with Start.launch() and compares the class of the
 * activity it returns. The @After hook ends the session, so one test's sign-in never carries into
 * the next.
 */
package com.synotec.owner;

import static org.junit.Assert.assertEquals;

import com.synotec.owner.ui.onBoarding.OnBoardingActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start from the launcher, with the Application that the manifest names: a signed-out user lands
 * on onboarding, a user whose session was saved on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void end() {
        Session.end();
    }

    @Test
    public void signedOutUserLandsOnOnboarding() {
        Session.backend();
        // Confirms that Robolectric built the Application the manifest names, so the routing
        // checked next runs through that class's start-up.
        assertEquals(SynoTecOwnerApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(OnBoardingActivity.class, Start.launch().getClass());
    }

    @Test
    public void savedSessionLandsOnMainScreen() throws Exception {
        Session.signedIn(true, true);
        assertEquals(MainActivity.class, Start.launch().getClass());
    }
}
