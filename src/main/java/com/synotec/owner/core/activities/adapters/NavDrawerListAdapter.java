/*
 * List adapter for the navigation drawer that turns a list of drawer items into rows. Version
 * items are inflated from the version row layout, and all other items from the section row layout.
 * Both layouts must contain a TextView with the id title, which gets the item's title.
 */
package com.synotec.owner.core.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synotec.owner.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

	private final ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(ArrayList<NavDrawerItem> navDrawerItems) {
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is also used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavDrawerItem navDrawerItem = getItem(position);
		if (navDrawerItem instanceof NavDrawerVersionItem) {
			return getVersionView(parent.getContext(), navDrawerItem, convertView);
		} else {
			return getSectionView(parent.getContext(), navDrawerItem, convertView);
		}
	}

	private View getSectionView(Context context, NavDrawerItem navDrawerItem, View convertView) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means no layout parameters from the list are applied to
			// the row. An existing convertView is reused as it is and only has its title reset.
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
		}

		TextView tvTitle = ((TextView) convertView.findViewById(R.id.title));
		tvTitle.setText(navDrawerItem.getTitle());
		return convertView;
	}


	private View getVersionView(Context context, NavDrawerItem navDrawerItem, View convertView) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_version_item, null);
		}

		TextView tvTitle = ((TextView) convertView.findViewById(R.id.title));
		tvTitle.setText(navDrawerItem.getTitle());
		return convertView;
	}

}
