/*
 * Base fragment that fills the map info area with an expandable list whose adapter a subclass
 * supplies through createAdapter. setupUI fetches the status panel from the map fragment tagged
 * "jobStatus" and passes it both to the adapter and to the expand and collapse listeners. When a
 * group opens or closes while that panel is visible, the subclass hook runs first and then
 * expandedViewSwitch swaps the status icon. Subclasses fill in the adapter factory and the two
 * hooks.
 */
package extraservices;

import app.map.BaseValetMapFragment2;

import android.view.View;
import android.widget.ExpandableListView;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.mapInfo.MapInfoFragment;
import com.synotec.owner.core.utils.LogUtils;

import app.panels.OwnerPanel;

import extraservices2.BaseExtraServicesAdapter;

public abstract class BaseMapInfoFragment extends MapInfoFragment {

	@Override
	protected void expandedViewSwitch(int resId, int statusAction, int statusActionDown){
		super.expandedViewSwitch(resId, statusAction, statusActionDown);
	}
	
	@Override
    protected void setupUI() {

		// Requires a BaseValetMapFragment2 registered under the tag "jobStatus" before setupUI
		// runs; if none is found, the next line throws a NullPointerException.
		final BaseValetMapFragment2 mapFragment = (BaseValetMapFragment2) this.getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag("jobStatus");

		// Captured as final so the anonymous listeners below can check the same panel's visibility
		// on every expand and collapse.
		final OwnerPanel panel = mapFragment.getStatusPanel();
		
		//Setup expandable list view with custom adapter
        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
        expListAdapter = createAdapter(panel);
        // A null indicator hides the list's built-in group arrow; the status icon swapped in
        // expandedViewSwitch stands in for it.
        expListView.setGroupIndicator(null);
        expListView.setAdapter(expListAdapter);
        // The first group starts expanded, so the list opens in its expanded state.
        expListView.expandGroup(0);
        expListView.setOnGroupClickListener(BaseMapInfoFragment::onGroupClick);

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            	BaseMapInfoFragment.this.onGroupExpanded(panel, groupPosition);
            }
		});
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            	BaseMapInfoFragment.this.onGroupCollapsed(panel, groupPosition);
            }
        });
        expListView.setOnChildClickListener(BaseMapInfoFragment::onChildClick);
    }

	/**
	 * Returning false leaves the click to the list's default handling, so tapping a group still
	 * expands or collapses it and fires the listeners above.
	 */
	private static boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	/**
	 * Returning false marks the child click as not consumed.
	 */
	private static boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * The hook and icon swap run only while the panel is visible, so expansion caused by setupUI's
	 * expandGroup while the panel is hidden leaves the icon untouched.
	 */
	private void onGroupExpanded(OwnerPanel panel, int groupPosition){
		if (panel.isPanelVisible()){
			onExpanded();
			LogUtils.i("MapInfoFragment", "MapInfoFragment expanded");
        	expandedViewSwitch(R.drawable.arrowdown, R.id.statusAction, R.id.statusActionDown);
        }
	}
	
	private void onGroupCollapsed(OwnerPanel panel, int groupPosition){
		if (panel.isPanelVisible()){
			onCollapsed();
			LogUtils.i("MapInfoFragment", "MapInfoFragment collapsed");
        	// Restores the collapsed icon, mirroring the arrowdown icon set on expansion.
        	expandedViewSwitch(R.drawable.statusviewicn, R.id.statusAction, R.id.statusActionDown);
        }
	}
	
	protected abstract BaseExtraServicesAdapter createAdapter(OwnerPanel panel);

	protected abstract void onExpanded();

	protected abstract void onCollapsed();

}
