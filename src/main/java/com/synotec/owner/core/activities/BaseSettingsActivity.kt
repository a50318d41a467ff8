/*
 * Base screen for a tabbed settings flow built on ViewPager2. Subclasses supply the pages through
 * count and getItem, which the nested adapter forwards. onCreate follows a fixed order:
 * preferences, fonts, user restore, layout, toolbar, adapter, pager callbacks, subclass
 * doOnCreate, then tab titles. On each page change the keyboard is hidden, and the subclass is
 * asked to save the page being left. A programmatic selectTab suppresses that save for one switch.
 */
package com.synotec.owner.core.activities

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.request.CurrentUserManager
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.R
import com.synotec.owner.core.components.FontManager
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import preferences.PreferencesProvider
import java.io.IOException

abstract class BaseSettingsActivity : AppCompatActivity() {
    /**
     * A one-shot flag. selectTab sets it and the next onPageSelected clears it, skipping the save
     * for that switch only.
     */
    private var ignoreSaveOnNextSwipe = false
    /**
     * Must be assigned in onCreate before setupSwipeTabs, because the pager needs it as its
     * adapter.
     */
    protected lateinit var mAppSectionsPagerAdapter: AppSectionsPagerAdapterPro
    /**
     * Looks up a string resource by its built name with a 1-based suffix, so position 0 reads
     * workflow_title_1. If that name is missing, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException.
     */
    open fun getPageTitle(position: Int): CharSequence {
        return resources.getString(
            resources.getIdentifier(
                "workflow_title_" + (position + 1),
                "string",
                packageName
            )
        )
    }

    /** Load current user logged in. */
    private fun loadCurrentUserIfNeeded() {
        // An IOException is logged as a warning and a ClassNotFoundException is reported as
        // non-fatal. In both cases the activity continues without a restored user.
        try {
            CurrentUserManager.getInstance().loadSavedUser(this)
        } catch (e: IOException) {
            LogUtils.w(
                LOG_TAG,
                "User could not be restored. If any logged in..."
            )
        } catch (e: ClassNotFoundException) {
            LogUtils.nonFatal(
                LOG_TAG, "User could not be restored. If any logged in...",
                e
            )
        }
    }

    /**
     * Holds the page shown before the current selection. Example: moving from 0 to 2 calls
     * updateUserInfoOnSwipe(0) and then stores 2.
     */
    private var currentPosition: Int = 0

    /** Default implementation for setting up sliding tabs.  */
    private fun setupSwipeTabs() {
        // Keeps up to two pages on each side of the current one alive.
        findViewById<ViewPager2>(ViewIds.viewPager).offscreenPageLimit = 2
        findViewById<ViewPager2>(ViewIds.viewPager).adapter = mAppSectionsPagerAdapter
        findViewById<ViewPager2>(ViewIds.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                AndroidUtils.hideKeyboard(this@BaseSettingsActivity)
                try {
                    if (!ignoreSaveOnNextSwipe) {
                        updateUserInfoOnSwipe(currentPosition)
                    } else {
                        ignoreSaveOnNextSwipe = false
                    }
                } catch (e: UserLoadingException) {
                    LogUtils.nonFatal(
                        LOG_TAG, "Error when switching tabs. User not logged in!!",
                        e
                    )
                }
                // Updated even when the save was skipped or failed, so the next save targets the
                // page now shown.
                currentPosition = position
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before doOnCreate, so subclasses can read it there.
        sharedPreferences = PreferencesProvider.getPreferences(this)

        FontManager.init(assets)
        loadCurrentUserIfNeeded()

        setContentView( R.layout.workflow_main)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        mAppSectionsPagerAdapter = AppSectionsPagerAdapterPro(
            supportFragmentManager,
            this
        )

        val actionBar = supportActionBar
        // This is non-null only because the toolbar was set as the action bar just above.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back)

        setupSwipeTabs()
        // Subclass setup runs after the adapter is attached but before the tab titles are
        // mediated.
        doOnCreate(savedInstanceState)

        // Add tab buttons...
        TabLayoutMediator(
            findViewById<TabLayout>(ViewIds.tabLayout),
            findViewById<ViewPager2>(ViewIds.viewPager)
        ) { tab: TabLayout.Tab, position: Int -> tab.text = getPageTitle(position) }.attach()

    }

    protected abstract fun doOnCreate(savedInstanceState: Bundle?)
    @Throws(UserLoadingException::class)
    protected abstract fun updateUserInfoOnSwipe(indexOnPageInSwipe: Int)
    protected lateinit var sharedPreferences: SharedPreferences
    /**
     * The adapter reads count and getItem on every size query and page creation.
     */
    abstract val count: Int
    abstract fun getItem( position: Int ) : Fragment
    override fun onPause() {
        super.onPause()
        LogUtils.i(
            LOG_TAG,
            "Screen minimized: " + LOG_TAG
        )
    }

    override fun onResume() {
        super.onResume()
        LogUtils.i(
            LOG_TAG,
            "Screen maximized: " + LOG_TAG
        )
    }

    /**
     * Select a tab with a given position. WILL ONLY WORK IF TAB BUTTONS ARE SHOWING.
     * @param position Position to select. Index starting from 0.
     */
    fun selectTab(position: Int) {
        // The flag is set only when the tab will really change. Otherwise no page event follows,
        // and the next real swipe would wrongly skip its save.
        if (findViewById<ViewPager2>(ViewIds.viewPager).currentItem != position) {
            ignoreSaveOnNextSwipe = true
            findViewById<TabLayout>(ViewIds.tabLayout)?.getTabAt(position)?.select()
        }
    }

    /**
     * Connects ViewPager2 to the activity's abstract members. The fragment manager passed in must
     * not be null.
     */
    class AppSectionsPagerAdapterPro(
        fm: FragmentManager?, private val activity: BaseSettingsActivity
    ) : FragmentStateAdapter(fm!!, activity.lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return activity.getItem(position)
        }

        override fun getItemCount(): Int {
            return activity.count
        }

    }

    companion object {
        /**
         * Uses BaseSettingsActivity's simple name, so every subclass logs under the same tag.
         */
        private val LOG_TAG =
            BaseSettingsActivity::class.java.simpleName
    }
}
