/*
 * Base for screens with two tabs in a ViewPager2. onCreateView asks the subclass for both tab
 * fragments, stores them by position and serves them through a FragmentStateAdapter. A
 * TabLayoutMediator labels each tab with getTabTitle. Only the first tab's screen is tracked when
 * the tabs are built, and this container turns off its own tracking.
 */
package app.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public abstract class TabbedFragment extends BaseSynoTecFragment {
    private SparseArray<String> titles;
    /**
     * Maps positions 0 and 1 to the fragments the adapter hands out; rebuilt on each onCreateView.
     */
    protected SparseArray<Fragment> fragments;
    protected ViewPager2 viewPager;

    private void setupTabs() {
        fragments = new SparseArray<>(2);
        titles = new SparseArray<>(2);

        String title = getTabTitle(0);
        BaseSynoTecFragment fragment = createTabFragment(0);

        fragments.put(0, fragment);
        titles.put(0, title);
        // Only tab 0 is tracked here, because the pager opens on position 0.
        fragment.trackScreen(getActivity());

        title = getTabTitle(1);
        fragment = createTabFragment(1);
        fragments.put(1, fragment);
        titles.put(1, title);
    }

    protected abstract String getTabTitle(Integer position);

    protected abstract BaseSynoTecFragment createTabFragment(Integer position);
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(getTabTitle(position));
    }
    @Override
    protected boolean isGaTrackEnabled() {
        return false;
    }

    @Override
    protected String getGaTag() {
        return null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tabs_layout, container, false);
        setupTabs();
        FragmentStateAdapter adapter = new FragmentStateAdapter(this.getChildFragmentManager(), this.getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the instance built in setupTabs, not a new one.
                return fragments.get(position);
            }
            @Override
            public int getItemCount() {
                // Always 2 after setupTabs.
                return fragments.size();
            }
        };

        TabLayout tabLayout = rootView.findViewById(R.id.sliding_tabs);

        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // attach links the tabs to the pages; configureTab calls getTabTitle again for each tab.
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();

        return rootView;
    }
}
