/*
 * Provides the history tabs to TabbedFragment: tab 0 is jobs history and tab 1 is subscriptions
 * history, each with its title string. Any other index yields null for both fragment and title.
 */
package app.history;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;

import app.ui.TabbedFragment;

public class BillingHistoryPagerAdapter extends TabbedFragment {

	@Override
	protected BaseSynoTecFragment createTabFragment(Integer tab) {
		switch (tab) {
			case 0:
				return new JobsHistoryFragment();
			case 1:
				return new SubscriptionsHistoryFragment();
			default:
				return null;
		}
	}

	@Override
	protected String getTabTitle(Integer tab) {
		switch (tab) {
			case 0:
				return getString(R.string.history_tabs_title_1);
			case 1:
				return getString(R.string.history_tabs_title_2);
			default:
				return null;
		}
	}
}
