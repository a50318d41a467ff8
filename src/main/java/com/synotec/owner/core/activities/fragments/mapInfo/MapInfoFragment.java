/*
 * Abstract base for fragments that inflate the map-info layout and show their content in an
 * expandable list. onCreateView inflates the layout and then calls the subclass's setupUI, which
 * must build the rest of the screen. Refresh requests go to the list adapter, but only while the
 * fragment is attached. expandedViewSwitch toggles a pair of panels according to which arrow
 * drawable is currently shown.
 */
package com.synotec.owner.core.activities.fragments.mapInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.adapters.mapInfoAdapters.BaseMapInfoListAdapter;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.synotec.owner.core.utils.LogUtils;

public abstract class MapInfoFragment extends BaseSynoTecFragment {


    protected static final String LOG_TAG = MapInfoFragment.class.getSimpleName();

    protected View rootView;
    protected ExpandableListView expListView;
    protected BaseMapInfoListAdapter expListAdapter;


    /**
     * Chooses the direction from the drawable id now on the toggle image. With arrowdown, the
     * expanded panel is shown. With statusviewicn, the retracted panel is shown. Any other id
     * changes nothing. The panel being hidden becomes INVISIBLE (keeps its space) when retracted,
     * but GONE when expanded. Failures, such as a missing id or rootView not yet inflated, are
     * logged and not thrown.
     */
    protected void expandedViewSwitch(int actualImgRDes, final int retractedViewId, final int expandedViewId) {
        try {
            if (actualImgRDes == R.drawable.arrowdown) {// Change from retracted Layer to extended Layer

                (rootView.findViewById(retractedViewId)).setVisibility(View.INVISIBLE);
                (rootView.findViewById(expandedViewId)).setVisibility(View.VISIBLE);

            } else if (actualImgRDes == R.drawable.statusviewicn) { //Change from extended Layer to retracted  Layer

                (rootView.findViewById(retractedViewId)).setVisibility(View.VISIBLE);
                (rootView.findViewById(expandedViewId)).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "Failed changing ImageView Status bar ", e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before setupUI so the subclass can find its views inside it.
        rootView = inflater.inflate(R.layout.fragment_map_info, container, false);
        setupUI();
        return rootView;
    }

    protected abstract void setupUI();

    /**
     * Returns false while detached, without touching the adapter. Otherwise it returns the
     * adapter's own result. Nothing in this class assigns expListAdapter, so a subclass has to set
     * it before this is called.
     */
    public Boolean refreshContent() {

        Boolean result = false;

        if (isAdded()) {
            result = expListAdapter.refreshContent();
        }
        return result;
    }

    @Override
    protected boolean isGaTrackEnabled() {
        return false;
    }

    @Override
    protected String getGaTag() {
        return null;
    }
}
