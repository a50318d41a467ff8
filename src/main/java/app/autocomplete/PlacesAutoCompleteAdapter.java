/*
 * Feeds an autocomplete dropdown through Android's Filter: performFiltering builds a fresh list on
 * the filter's worker thread, and publishResults makes it the results that getCount, getItem and
 * getView read on the UI thread. dismissCurrentGeocode and the filter share the generation
 * counter, so a dismissal in the middle of a lookup discards that lookup's list.
 */
package app.autocomplete;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.synotec.owner.R;
import com.synotec.owner.core.searchAddress.SearchAddressPanel;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.googlePlaces.GooglePlacesHelper;
import com.synotec.owner.model.FakeAddress;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.model.favorite.FavoriteLocation;

import app.request.CurrentUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The address suggestions of the map search fields. Text of at least minQueryLength characters is
 * looked up through the panel's Places client, keeping the places inside a coverage area; shorter
 * text lists the user's favourite locations. The last row, a FakeAddress, opens the favourites
 * screen through onFavouritesClick.
 */
public class PlacesAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = "PlacesAutoCompleteAdapter";

    private final SearchAddressPanel panel;
    private final int minQueryLength;
    private final boolean excludeGarages;
    private final Runnable onFavouritesClick;
    private final GooglePlacesHelper placesHelper = new GooglePlacesHelper();
    /**
     * Each write swaps in a whole new list and nothing edits the current one in place, so readers
     * always see one complete list.
     */
    private List<SynoTecAddress> results = new ArrayList<>();
    /**
     * Bumped by dismissCurrentGeocode, so a lookup still running when it is called publishes
     * nothing.
     */
    private volatile int generation = 0;

    public PlacesAutoCompleteAdapter(SearchAddressPanel panel, int minQueryLength, boolean excludeGarages, Runnable onFavouritesClick) {
        this.panel = panel;
        this.minQueryLength = minQueryLength;
        this.excludeGarages = excludeGarages;
        this.onFavouritesClick = onFavouritesClick;
    }

    public void clearResults() {
        results = new ArrayList<>();
        notifyDataSetInvalidated();
    }

    public void dismissCurrentGeocode() {
        generation++;
        panel.hideSearchProgressBar();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public SynoTecAddress getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when offered; the cast holds because the platform's
        // simple_dropdown_item_1line layout has a TextView root.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        SynoTecAddress address = getItem(position);
        // Recycled views keep their old listeners, so both branches set one: the favourites row
        // opens that screen, and real rows have theirs cleared.
        if (address.isFake()) {
            view.setText(R.string.favorites);
            view.setOnClickListener(v -> onFavouritesClick.run());
        } else {
            view.setText(address.getShortAddress());
            view.setOnClickListener(null);
            // setOnClickListener makes a view clickable even with a null listener, so this resets
            // it; a clickable row would take the tap before the dropdown's own selection sees it.
            view.setClickable(false);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Compared after the lookup: if started is 3 and dismissCurrentGeocode raises
                // generation to 4 meanwhile, values becomes null and the old list stays.
                int started = generation;
                // Trimmed length decides the branch: with minQueryLength 3, "ab " trims to 2
                // characters and lists favourites, and a null constraint counts as no text.
                String query = constraint == null ? "" : constraint.toString().trim();
                List<SynoTecAddress> found = new ArrayList<>();
                if (query.length() >= minQueryLength) {
                    // This runs on the filter's worker thread, so getPlaces may block; the finally
                    // hides the progress bar even when getPlaces throws.
                    panel.showSearchProgressBar();
                    try {
                        found.addAll(placesHelper.getPlaces(panel, query));
                    } finally {
                        panel.hideSearchProgressBar();
                    }
                } else {
                    found.addAll(favourites());
                }
                // Added in both branches, so every published list ends with the favourites row and
                // is never empty.
                found.add(new FakeAddress());
                FilterResults filterResults = new FilterResults();
                filterResults.values = started == generation ? found : null;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (filterResults.values == null) {
                    return;
                }
                results = (List<SynoTecAddress>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                SynoTecAddress address = (SynoTecAddress) resultValue;
                return address.isFake() || address.getShortAddress() == null ? "" : address.getShortAddress();
            }
        };
    }

    private List<SynoTecAddress> favourites() {
        List<SynoTecAddress> favourites = new ArrayList<>();
        try {
            // getCurrentUser can throw UserLoadingException when no user is loaded, and then this
            // returns an empty list.
            for (FavoriteLocation location : CurrentUserManager.getInstance().getCurrentUser().getFavouriteLocations()) {
                // Garages are dropped only when excludeGarages is set; every other favourite is
                // kept.
                if (!(excludeGarages && location.isGarage())) {
                    favourites.add(location);
                }
            }
        } catch (UserLoadingException e) {
            LogUtils.w(TAG, "No favourites to suggest: no user logged in");
        }
        // Sorted by the natural ordering of SynoTecAddress, which Collections.sort requires to be
        // Comparable.
        Collections.sort(favourites);
        return favourites;
    }
}
