/*
 * Opens help from the drawer and checks that the help centre shows and has been given the
 * signed-in owner's email and name as its identity.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zendesk.core.Zendesk;
import zendesk.support.guide.HelpCenterActivity;

/** Help from the drawer: the help centre opens with the owner as its visitor. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasHelpTest {

    @After
    public void end() {
        Session.end();
    }

    @Test
    public void helpOpensTheHelpCentreWithTheOwnersIdentity() throws Exception {
        Session.signedIn(true, true);
        // The identity is cleared first, so the checks below see what the app set on the way in,
        // not one left over.
        Zendesk.INSTANCE.setIdentity(null);
        HelpCenterActivity help = ExtrasBillingTest.open(ExtrasBillingTest.tapDrawer(R.string.help), HelpCenterActivity.class);
        assertTrue(Start.visibleTexts(help).contains("Help Center"));
        assertEquals(Session.EMAIL, Zendesk.INSTANCE.getIdentity().getEmail());
        assertEquals("Test Owner", Zendesk.INSTANCE.getIdentity().getName());
    }
}
