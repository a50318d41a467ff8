/*
 * Creates finished jobs through the app's own request APIs and moves them along through
 * BackendStandIn, then opens billing history from the drawer and checks its two tabs and the
 * screens a row opens. services builds the backend's API with the session's token, and
 * finishedJobs uses it to book each job and advance it until the backend reports it completed. The
 * row helpers idle the main looper before reading the RecyclerView so that bindings and taps have
 * run. tapDrawer and open are package-wide helpers the help and promotions tests reuse, and every
 * test ends the session afterwards.
 */
package com.synotec.owner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.domain.CustomAddress;
import com.synotec.owner.core.domain.Position;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;
import com.synotec.owner.model.promotion.PromoCode;
import com.synotec.owner.stubs.BackendStandIn;
import com.synotec.owner.ui.history.BillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.history.BillingHistoryDetailsFragment;
import app.request.OnDemandApi;
import app.request.PromoRequest;
import app.request.RequestStatusApi;
import app.ui.TicketFragment;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Billing history from the drawer: the jobs tab pages through the finished jobs and opens a job's
 * charges and its claim check; the subscriptions tab lists the invoices; an empty history says so.
 * The helpers here (drawer, screens, the session's API) serve the other Extras tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasBillingTest {

    @After
    public void end() {
        // These tests end through Session directly, unlike the Account* tests, which also close
        // their screens first.
        Session.end();
    }

    /** Starts from the launcher and taps the drawer item with this title; returns what the item started. */
    static Intent tapDrawer(int title) {
        Activity main = Start.launch();
        Session.drawer(main, main.getString(title));
        // Gives the intent the drawer item recorded, or null when it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen that an intent names, as the platform does. */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checking the intent's target first makes a drawer item wired to the wrong screen fail
        // with a clear message rather than a ClassCastException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return screen.cast(Start.open(intent));
    }

    /** The backend's API with the session's token, as the app's calls send it. */
    private static APIServices services(LoginParser session) {
        // The interceptor adds the token header to every request and reads it from the session
        // each time.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("token", session.getToken()).build())).build();
        // The Gson converter and the RxJava2 adapter let the API methods return values that the
        // tests wait on with blockingGet.
        return new Retrofit.Builder().baseUrl(System.getProperty(BackendStandIn.BACKEND_URL)).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIServices.class);
    }

    /** Chauffeur jobs requested through the app's OnDemandApi and taken by the valet to their end; their ids. */
    private static List<Long> finishedJobs(LoginParser session, int count) {
        APIServices services = services(session);
        OnDemandApi onDemand = new OnDemandApi(services);
        CarOwner owner = session.getItem();
        CustomAddress address = new CustomAddress(new Position(40.7549, -73.984, "5th Ave & 42nd St", "5th Ave", "Midtown"));
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The owner must have at least one car, since iterator().next() throws on an empty
            // set; every job books the first one.
            onDemand.checkout(owner.getId(), owner.getCars().iterator().next().getId(), 1L, "PICK_UP", null, null, address).blockingGet();
            onDemand.confirmCheckout().blockingGet();
            // The request just confirmed is read back to record its id, in booking order.
            ids.add(new RequestStatusApi(services).fetchRequests().blockingGet().getItem().getId());
            // The job is stepped one state at a time until the backend answers "COMPLETED"; the
            // loop has no limit, so it never ends if that state isn't reached.
            while (!"COMPLETED".equals(BackendStandIn.advanceJob(Session.EMAIL))) {
            }
        }
        return ids;
    }

    private static RecyclerView.ViewHolder row(Activity screen, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a row not laid out, which the waits
        // below rely on.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }

    private static void tap(Activity screen, int position, int view) {
        row(screen, position).itemView.findViewById(view).performClick();
        // Idling after the click runs whatever the click posted, such as a fragment swap, before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(BillingActivity billing) {
        // The content_billing container holds whichever billing fragment is in front.
        return billing.getSupportFragmentManager().findFragmentById(R.id.content_billing);
    }

    @Test
    public void jobsTabPagesAndOpensChargesAndClaimCheck() throws Exception {
        // Sixteen jobs are one more than the first page, so the last one only shows after paging.
        List<Long> ids = finishedJobs(Session.signedIn(true, true), 16);
        BillingActivity billing = open(tapDrawer(R.string.billing_history), BillingActivity.class);
        RecyclerView jobs = billing.findViewById(R.id.recyclerView);
        Session.until(() -> jobs.getAdapter().getItemCount() == 15);
        // Scrolling to the fifteenth row and flinging past it asks the list for the next page,
        // which brings the count to 16.
        jobs.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        jobs.fling(0, 8000);
        Session.until(() -> jobs.getAdapter().getItemCount() == 16);

        // Row 0 holds the newest job, so its claim check must name ids.get(15), the last of the
        // sixteen booked.
        jobs.scrollToPosition(0);
        // The row's container is tapped before its claim-check link, in the order a user opens it.
        tap(billing, 0, R.id.container);
        tap(billing, 0, R.id.txtClaimCheck);
        TicketFragment ticket = (TicketFragment) shown(billing);
        assertTrue(ticket.requireArguments().getString("urlImageTicket").endsWith("/tickets/" + ids.get(15) + ".png"));
        ImageView image = ticket.requireView().findViewById(R.id.ticketImage);
        Session.until(() -> image.getDrawable() != null);

        // Back removes the ticket fragment and shows the jobs list again.
        billing.onBackPressed();
        Session.until(() -> row(billing, 0) != null);
        tap(billing, 0, R.id.txtSeeDetails);
        assertTrue(shown(billing) instanceof BillingHistoryDetailsFragment);
        // The charges add up: a $15 base charge plus $1.33 tax gives a $16.33 total.
        assertTrue(Start.visibleTexts(billing).containsAll(List.of("Base charge", "$15", "Tax", "$1.33", "Total charge", "$16.33")));
    }

    @Test
    public void emptyJobsAndSubscriptionInvoices() throws Exception {
        LoginParser session = Session.signedIn(true, true);
        // A subscription with no jobs leaves the jobs tab on its empty text, while the
        // subscriptions tab gets an invoice.
        services(session).subscribeUser(1L).blockingGet();
        BillingActivity billing = open(tapDrawer(R.string.billing_history), BillingActivity.class);
        Session.until(() -> billing.findViewById(R.id.emptyText).isShown());
        assertTrue(Start.visibleTexts(billing).contains("Nothing here yet."));

        ((TabLayout) billing.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // The row must be both bound and visible, since the tab's page may bind before it is
        // shown.
        Session.until(() -> row(billing, 0) != null && row(billing, 0).itemView.isShown());
        tap(billing, 0, R.id.container);
        List<String> texts = Start.visibleTexts(billing);
        assertFalse(texts.contains("Nothing here yet."));
        assertTrue(texts.contains("Monthly parking, Chelsea Garage"));
        assertTrue(texts.contains("Tax"));
    }

    /**
     * One job is finished before the promotion code is redeemed and one after, so only the later
     * job carries the credit.
     */
    @Test
    public void eachJobOpensItsOwnClaimCheckAndCreditsComeOffTheSubtotal() throws Exception {
        LoginParser session = Session.signedIn(true, true);
        List<Long> ids = finishedJobs(session, 1);
        new PromoRequest(services(session)).submitPromoCode(new PromoCode.Builder().code("VALET5").build()).blockingGet();
        ids.addAll(finishedJobs(session, 1));
        BillingActivity billing = open(tapDrawer(R.string.billing_history), BillingActivity.class);
        // Waiting for row 1 ensures both jobs are listed; row 0 is the later job, so its ticket
        // names ids.get(1).
        Session.until(() -> row(billing, 1) != null);
        tap(billing, 0, R.id.container);
        tap(billing, 1, R.id.container);
        tap(billing, 0, R.id.txtClaimCheck);
        assertTrue(shown(billing).requireArguments().getString("urlImageTicket").endsWith("/tickets/" + ids.get(1) + ".png"));

        billing.onBackPressed();
        Session.until(() -> row(billing, 0) != null);
        tap(billing, 0, R.id.txtSeeDetails);
        List<String> texts = Start.visibleTexts(billing);
        // Each label is followed by its value, and the credit's label and value come next, hence
        // the offsets +1 and +3: $16.33 minus $5 gives $11.33.
        assertEquals("$16.33", texts.get(texts.indexOf("Subtotal") + 1));
        assertEquals("-$5", texts.get(texts.indexOf("Subtotal") + 3));
        assertEquals("$11.33", texts.get(texts.indexOf("Total charge") + 1));

        // the list draws its rows again: the sums stay the same
        ((ListView) billing.findViewById(R.id.list_item)).invalidateViews();
        shadowOf(Looper.getMainLooper()).idle();
        texts = Start.visibleTexts(billing);
        assertEquals("$16.33", texts.get(texts.indexOf("Subtotal") + 1));
        assertEquals("$11.33", texts.get(texts.indexOf("Total charge") + 1));
    }
}
