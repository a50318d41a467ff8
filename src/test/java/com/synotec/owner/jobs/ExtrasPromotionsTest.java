/*
 * Opens promotions from the drawer and drives the owner's promotions screen: redeeming codes,
 * reading the credit and its history, and sharing the invite. Every test starts from a fresh owner
 * with $0 credit, waited for by promotions before anything is tapped. redeem enters a code, taps
 * redeem and waits for both a toast and the end of the progress spinner, then returns the toast's
 * text. Sharing is followed through the platform chooser's result sender to the analytics log.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.promotion.PromotionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.request.CurrentUserManager;

/**
 * Promotions from the drawer: the owner's credit and its history, redeeming a promotion or a
 * referral code, a code the backend refuses, and sharing the invite.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasPromotionsTest {

    @After
    public void end() {
        Session.end();
    }

    /** The drawer's promotions item, then the owner's own promotions. */
    private static Activity promotions() throws Exception {
        Session.signedIn(true, true);
        Activity screen = ExtrasBillingTest.open(ExtrasBillingTest.tapDrawer(R.string.promotions), PromotionActivity.class);
        // The main button opens the owner's own promotions; the wait makes sure the credit has
        // loaded.
        screen.findViewById(R.id.promotionMainButton).performClick();
        Session.until(() -> Start.visibleTexts(screen).contains("Available credit: $0"));
        return screen;
    }

    private static String ownCode() throws Exception {
        // The referral code is the one the backend gave the current user.
        return CurrentUserManager.getInstance().getCurrentUser().getRefCode();
    }

    private static String redeem(Activity screen, String code) {
        // Toasts are reset so the latest toast can only be this redeem's answer.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.promoCodeInput)).setText(code);
        screen.findViewById(R.id.redeemButton).performClick();
        // The call has finished only when the toast is there and the spinner is hidden; either
        // alone could still be mid-request.
        Session.until(() -> ShadowToast.getLatestToast() != null && !screen.findViewById(R.id.statusProgress).isShown());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemingPromotionAndReferralCodesAddsCredit() throws Exception {
        Activity screen = promotions();
        // The friend's account id forms the referral code redeemed below, built the way the test
        // writes it.
        long friend = BackendStandIn.createAccount("friend@example.com", "secret123", true, false);

        assertEquals(screen.getString(R.string.valet_promo_code_applied), redeem(screen, "VALET5"));
        Session.until(() -> Start.visibleTexts(screen).contains("Available credit: $5"));
        assertEquals(screen.getString(R.string.promo_code_applied), redeem(screen, "syn" + friend + "rf"));
        // The promotion code adds $5 and the referral $20, for $25 in all.
        Session.until(() -> Start.visibleTexts(screen).contains("Available credit: $25"));
        ListView history = screen.findViewById(R.id.promotionsList);
        assertEquals(2, history.getCount());
        List<String> texts = Start.visibleTexts(screen);
        assertTrue(texts.containsAll(List.of("Valet five", "5", "Referral", "20")));
    }

    @Test
    public void aRefusedCodeShowsTheBackendsReasonAndAddsNothing() throws Exception {
        Activity screen = promotions();
        assertEquals(screen.getString(R.string.code_not_active), redeem(screen, "SPRING20"));
        // The owner's own referral code is refused as not found.
        assertEquals(screen.getString(R.string.code_not_found), redeem(screen, ownCode()));
        // Idling lets any late update land before the credit and the history are checked for
        // staying empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Start.visibleTexts(screen).contains("Available credit: $0"));
        assertEquals(0, ((ListView) screen.findViewById(R.id.promotionsList)).getCount());
    }

    @Test
    public void sharingTheInviteRecordsTheChosenApplication() throws Exception {
        Activity screen = promotions();
        screen.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the invite intent, whose text must carry the owner's referral code.
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(ownCode()));

        // the platform's chooser tells the app which application the owner picked
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The chooser's result sender gets the chosen component, as the platform sends it once the
        // owner picks an application.
        chosen.sendIntent(screen, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.chat", "com.example.chat.Share")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest Analytics log entry names the picked package after "share: ".
        assertEquals("share: com.example.chat", ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg);
    }
}
