/*
 * Holds one final title set in the constructor; there is no setter, so an item never changes.
 */
package com.synotec.owner.core.activities.adapters;

/**
 * One entry of the navigation drawer: the title that NavDrawerListAdapter shows.
 */
public class NavDrawerItem {

	private final String title;

	public NavDrawerItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
