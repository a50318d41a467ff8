/*
 * Builds the rows of an invoice breakdown list and draws them. The constructor orders the rows as
 * ordinary invoice items, then one row per extra service, then the credit items, and adds a
 * zero-amount placeholder credits row when there are none. getView draws every row but the last
 * with the item layout. It draws the last row with a totals layout that sums the amounts of all
 * rows above it. A row whose amount is null is shown as a "view receipt" link that passes the
 * row's extra value to BillingActions.showReceipt.
 */
package app.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import billing.BillingActions;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.meta.FakeInvoiceItem;
import com.synotec.owner.core.domain.meta.Items;
import com.synotec.owner.core.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingDetailsAdapter extends BaseAdapter {

    /**
     * Row order fixed by the constructor; getView reads it by position, and the last entry is
     * always a credits row.
     */
    private ArrayList<Items> items = new ArrayList<>();
    private boolean hasCreditItem;

    BillingDetailsAdapter (List<Items> invoiceItems, List<ExtraService> parentExtraServices) {
        List<Items> creditsItems = new ArrayList<>();
        for (Items item : invoiceItems) {
            if (item == null || item.getDescription() == null) continue;
            // Credit rows are found by an exact description match and held back, so they come
            // after the service rows and end up at the bottom next to the totals.
            if (!item.getDescription().equals("SynoTec Credits")){
                this.items.add(item);
            } else {
                hasCreditItem = true;
                creditsItems.add(item);
            }
        }

        // The suffix comes from the service's index. With two services, index 0 gets " Pick Up "
        // and index 1 gets " Drop Off ". A single service gets " Ticket", as does any third or
        // later one.
        int i = 0;
        for (ExtraService service : parentExtraServices) {
            FakeInvoiceItem serviceRequest = new FakeInvoiceItem();
            // The ticket is kept as the row's extra so that onReceiptClicked can open its receipt.
            serviceRequest.setExtra(service.getTicket());
            String appendDescription = i == 0 && parentExtraServices.size() > 1 ? " Pick Up " : i == 1 ? " Drop Off " : " Ticket";
            serviceRequest.setDescription(service.getTitle() + appendDescription);
            this.items.add(serviceRequest);
            i++;
        }

        this.items.addAll(creditsItems);

        // With no credit rows, a zero-amount placeholder keeps a credits row in the last position.
        // That is where getView draws the totals.
        if (!hasCreditItem) {
            Items emptyItem = new Items();
            emptyItem.setDescription("Autopark credits");
            emptyItem.setAmount(0D);
            this.items.add(emptyItem);
        }

    }

    /**
     * A null amount marks a row that has no price and is shown as a receipt link instead.
     */
    private boolean isAmountMissing (Items item) {
        return item.getAmount() == null;
    }

    /**
     * The row must be a FakeInvoiceItem, or the cast throws ClassCastException.
     */
    private static void onReceiptClicked (ViewGroup parent, Items item, View view) {
        final FakeInvoiceItem invoiceItem = (FakeInvoiceItem) item;
        BillingActions.showReceipt(parent.getContext(), invoiceItem.getExtra());
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Items getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Items item = getItem(position);
        // The last position always inflates the totals layout and ignores convertView. Other rows
        // reuse convertView when given, unless it holds the totals layout.
        if ((convertView == null || convertView.findViewById(R.id.subtotal_value) != null) && position < getCount() - 1) {
            LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.billing_details_item, null);
        } else if (position == getCount() - 1) {
            LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.billing_details_item_credits, null);
            Context context = convertView.getContext();

            TextView subtotal = (TextView) convertView.findViewById(R.id.subtotal_value);
            // The subtotal is the sum of the amounts of all earlier rows. The last row's
            // own amount is added only for the total.
            double totalValue = 0;
            // Example: rows 10, null, 5 then a credit of -3 give a subtotal of 15. Rows with a
            // null amount add nothing.
            for (int j = 0; j < position; j++) {
                Items other = items.get(j);
                if (!isAmountMissing(other)) totalValue += other.getAmount();
            }
            subtotal.setText(String.format(context.getString(R.string.currency_details), CurrencyUtils.formatWithoutExtraZeros(totalValue)));


            TextView total_charge_value = (TextView) convertView.findViewById(R.id.total_charge_value);
            // The total adds the last row's own amount, so a credit of -3 turns a subtotal of 15
            // into 12.
            total_charge_value.setText(context.getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(totalValue + item.getAmount())));
        }

        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView value = (TextView) convertView.findViewById(R.id.value);
        description.setText(item.getDescription());

        if (isAmountMissing(item)) {
            value.setText(R.string.view_receipt);
            // Color and listener are set in both branches because a recycled row may still carry
            // the other branch's settings.
            value.setTextColor(convertView.getContext().getResources().getColor(
                R.color.Blue_SynoTec));
            value.setOnClickListener(view -> onReceiptClicked(parent, item, view));
        } else {
            value.setTextColor(convertView.getContext().getResources().getColor(
                R.color.GrayHot));
            // Clears a receipt listener left on a recycled row.
            value.setOnClickListener(null);
            // Negative amounts are credits and are shown as a positive value in the credits
            // format, so -3 is shown as 3.
            if (item.getAmount() < 0) {
                value.setText(value.getResources().getString(
                    R.string.history_credits_value, CurrencyUtils.formatWithoutExtraZeros(item.getAmount() * -1)));
            } else {
                value.setText(String.format(convertView.getContext().getString(R.string.currency_details), CurrencyUtils.formatWithoutExtraZeros(item.getAmount())));
            }
        }

        return convertView;
    }
}
