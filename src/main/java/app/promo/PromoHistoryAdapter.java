/*
 * Supplies list rows describing a user's promotion credits, one row per entry in the list given to
 * setPromotions. Each row shows a title built from the referral's name or from the promotion
 * title, the total of remaining plus used credit, and an expiry date for dated promo-type entries.
 * Inflated row views are reused through a ViewHolder stored as their tag.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.ExtraCreditsUserPromotionsData;
import com.synotec.owner.core.utils.CurrencyUtils;
import com.synotec.owner.core.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class PromoHistoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Scratch date reused by every getView call; it only holds the expiry of the row being bound.
     */
    private Date expiryDate;
    private String expiresPrefix = "Expires ";
    private List<ExtraCreditsUserPromotionsData> promotions;

    public PromoHistoryAdapter(Context context) {
        this.context = context;
    }

    private void updateExpiryDate(long expiry) {
        this.expiryDate = new Date(expiry);
    }

    @Override
    public ExtraCreditsUserPromotionsData getItem(int position) {
        // Gives null while the list is null or empty, or for a negative position.
        return getCount() > 0 && position >= 0 ? promotions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return getCount() > 0 && position >= 0 ? promotions.get(position).getId() : 0;
    }

    public void setPromotions(List<ExtraCreditsUserPromotionsData> promotions) {
        this.promotions = promotions;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear before setPromotions is called.
        return promotions != null && promotions.size() > 0 ? promotions.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtraCreditsUserPromotionsData record = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_promotionshistory, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_codeName);
            holder.priceView = (TextView) convertView.findViewById(R.id.txt_Price);
            holder.expiresView = (TextView) convertView.findViewById(R.id.txt_expires);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The else branch clears the expiry line so a recycled row never keeps text from the item
        // it showed before.
        if (record.getPromotion().getType().contains("PROMO") && record.getPromotion().getPeriodEnd() != null) {
            updateExpiryDate(record.getPromotion().getPeriodEnd());
            String expires = String.valueOf(DateUtils.getFormattedDate(expiryDate));
            holder.expiresView.setText(expiresPrefix + expires);
        } else {
            holder.expiresView.setText("");
        }

        if (record.getReference() != null) {
            String first = record.getReference().getFirstNames();
            String last = record.getReference().getLastNames();
            if (first != null && !first.equals("")) {
                // Referral rows show the capitalized first name, then the last initial; e.g.
                // "anna" and "smith" give "Anna S. Referral".
                holder.titleView.setText(first.substring(0, 1).toUpperCase() + first.substring(1, first.length()) + " " + last.substring(0, 1).toUpperCase() + ". Referral");
            } else {
                holder.titleView.setText(R.string.ref_no_name_set);
            }

        } else {
            String title = record.getPromotion().getTitle();
            // Only the first letter is uppercased and the rest lowercased; e.g. "SUMMER deal"
            // becomes "Summer deal".
            holder.titleView.setText(title.substring(0, 1).toUpperCase() + title.substring(1, title.length()).toLowerCase());
        }

        // The shown amount is the full credit, remaining plus used; e.g. 3 remaining and 2 used
        // formats 5.
        holder.priceView.setText(CurrencyUtils.formatWithoutExtraZeros(Double.valueOf(record.getRemaining() + record.getUsed())));

        return convertView;
    }

    private static class ViewHolder {
        private TextView titleView;
        private TextView priceView;
        private TextView expiresView;
    }

}
