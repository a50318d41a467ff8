/*
 * Both public methods send the same local broadcast with one image address and differ only in
 * name.
 */
package billing;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Opens a ticket image (a job's claim check, an extra service's receipt) in the billing screen:
 * BillingActivity listens for ACTION while resumed and shows TicketFragment with the broadcast's
 * extras as its arguments.
 */
public final class BillingActions {

    public static final String ACTION = "com.synotec.owner.billing.showTicket";

    private BillingActions() {
    }

    public static void openClaimCheck(Context context, String claimCheckPath) {
        showTicket(context, claimCheckPath);
    }

    public static void showReceipt(Context context, String receiptPath) {
        showTicket(context, receiptPath);
    }

    private static void showTicket(Context context, String imageUrl) {
        Intent intent = new Intent(ACTION);
        // The key TicketFragment reads its image address from.
        intent.putExtra("urlImageTicket", imageUrl);
        // LocalBroadcastManager delivers only inside this process and only to receivers registered
        // at send time; with no receiver the request is lost, and delivery is queued on the main
        // thread, not immediate.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
