/*
 * Feeds an expandable list with one group holding one child, where the child is a horizontal strip
 * of extra-service tiles drawn by a RecyclerView. Subclasses supply the tile adapter and the
 * current service list through the two abstract methods. getContentView builds the strip and
 * creates the shared ExtraServiceAdapter on first use, so addNewService and setServiceAsCancelled
 * need it to have run at least once. refreshContent later pulls a fresh list from the subclass and
 * pushes it into that same adapter.
 */
package com.synotec.owner.core.activities.adapters.mapInfoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;

import java.util.List;

public abstract class BaseMapInfoListAdapter extends BaseExpandableListAdapter {

    protected static final String LOG_TAG = BaseMapInfoListAdapter.class.getSimpleName();

    protected Context _context;
    /**
     * Created on the first getContentView call and reused by every strip inflated afterwards; null
     * until then.
     */
    protected ExtraServiceAdapter extraServiceAdapter;

    public BaseMapInfoListAdapter(Context context) {
        this._context = context;
    }

    public void addNewService(ExtraService newService) {
        extraServiceAdapter.addNewService(newService);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new strip, but all of them share the one
        // tile adapter.
        return getContentView();
    }

    protected View getContentView() {
        LayoutInflater inflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infoExtraServices = inflater.inflate(R.layout.extra_services_layout, null);
        RecyclerView recyclerView = (RecyclerView) infoExtraServices.findViewById(R.id.recycler_view);
        // One span laid out horizontally, so all tiles sit in a single scrolling row.
        LinearLayoutManager gridLayout = new GridLayoutManager(_context, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayout);
        if (extraServiceAdapter == null) {
            extraServiceAdapter = getExtraServiceAdapter();
        }
        recyclerView.setAdapter(extraServiceAdapter);
        return infoExtraServices;
    }

    /**
     * Called when the actual data set should be refreshed.
     *
     * @return {@link Boolean#TRUE} when the data set changed
     */
    public Boolean refreshContent() {
        if (extraServiceAdapter != null) {
            List<ExtraService> tempExtraService = getExtraServices();
            // The list is replaced and the expandable list told to redraw only when the adapter
            // exists and reports a difference; otherwise FALSE comes back and nothing changes.
            if (extraServiceAdapter.shouldUpdateDataSet(tempExtraService)) {
                //refresh content
                extraServiceAdapter.setDataSet(tempExtraService);
                notifyDataSetChanged();
                return Boolean.TRUE;
            }
        }

        return Boolean.FALSE;
    }

    public void setServiceAsCancelled(Long extraServiceId) {
        extraServiceAdapter.setServiceAsCancelled(extraServiceId);
    }

    protected abstract ExtraServiceAdapter getExtraServiceAdapter();

    protected abstract List<ExtraService> getExtraServices();

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is exactly one child, the service strip, under the single group.
        return 1;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void cleanUI() {

    }
}
