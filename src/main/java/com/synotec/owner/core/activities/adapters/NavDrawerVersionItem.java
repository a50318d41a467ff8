/*
 * Drawer item that the adapter shows with the version row layout.
 */
package com.synotec.owner.core.activities.adapters;

public class NavDrawerVersionItem extends NavDrawerItem {

	public NavDrawerVersionItem(String title) {
		super(title);
	}
}
