/*
 * Base for the app's main screens: it builds a navigation drawer whose last row shows the app
 * version, saves the current user whenever the screen stops, and handles three local broadcasts by
 * ending the task, logging out and opening a screen chosen by the subclass. Subclasses must call
 * setUpUi during onCreate, so that the drawer toggle exists before onPostCreate syncs it. The
 * receivers are registered only between onResume and onPause, so these broadcasts are acted on
 * only while the screen is in the foreground.
 */
package com.synotec.owner.core.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.request.CurrentUserManager;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.adapters.NavDrawerItem;
import com.synotec.owner.core.activities.adapters.NavDrawerListAdapter;
import com.synotec.owner.core.activities.adapters.NavDrawerVersionItem;
import com.synotec.owner.core.services.exceptions.NoUserLoadedException;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.MarshmallowPermissionUtils;
import com.synotec.owner.ui.offline.InitialFlowActivity;

import java.io.IOException;
import java.util.ArrayList;

public abstract class SynoTecMainActivity extends BaseSynoTecActionBarActivity {

    private static final String LOG_TAG = "DcMainActivity";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    protected SharedPreferences sharedPreferences;

    protected ArrayList<NavDrawerItem> navDrawerItems;
    protected NavDrawerListAdapter adapter;

    protected CharSequence mTitle;
    protected CharSequence mDrawerTitle;
    protected ListView mDrawerList;
    /**
     * Drawer row to check again when the version row is tapped; it starts at 0, the first row.
     */
    protected int lastMenuSelected = 0;
    protected boolean homeAsBackUp = false;

    /**
     * Needs setUpUi to have run, so that the toggle exists, and needs an action bar. With the
     * drawer indicator off, the home button shows the back icon instead of the drawer icon.
     */
    public void setHomeAsBackUp() {
        homeAsBackUp = true;
        getmDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    public void setHomeAsNavigator() {
        homeAsBackUp = false;
        getmDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public void onStop() {
        // Persisting happens before super.onStop. When no user is loaded, both exceptions are only
        // logged, so stopping never fails here.
        try {
            getUserManager().saveCurrentUser(this);
        } catch (UserLoadingException | NoUserLoadedException e) {
            LogUtils.d(LOG_TAG, "No logged user to persist.");
        }
        super.onStop();
    }

    protected void setUpUi(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // The subclass fills the list before the toggle is built. The toggle gets a null toolbar
        // and uses app_name as both its open and close description.
        refreshMenu(savedInstanceState);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                // The menu is invalidated and the keyboard is hidden on close as well as on open;
                // the getCurrentFocus check skips hiding when no view has focus.
                invalidateOptionsMenu();
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
                // Hide keyboard
                InputMethodManager mgr = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This throws if setUpUi was not called in onCreate, because mDrawerToggle is still null.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles a tap on the home button while the drawer indicator is on; any other
        // item falls through to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends the version row to the end of navDrawerItems, which must already exist. The click
     * listener relies on that row being last. If the package version cannot be read, the row is
     * left out and a non-fatal error is logged.
     */
    protected void addVersionDrawerItem() {
        try {
            // Version
            this.navDrawerItems.add(new NavDrawerVersionItem(String.format(getString(R.string.app_version_prod), AndroidUtils.getAppVersion(this))));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.nonFatal(LOG_TAG, "Error creating version drawer item", e);
        }
    }

    public class SlideMenuClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            LogUtils.d(LOG_TAG, "Menu item click: " + position);
            // The last row is taken to be the version row. For example, with 5 rows, a tap on
            // position 4 checks lastMenuSelected again and closes the drawer, while a tap on
            // positions 0 to 3 goes to displayView.
            if ((parent.getCount() - 1) == position) {
                updateMenuSelection(lastMenuSelected);
            } else {
                displayView(position);
            }
        }
    }

    /**
     * Checks the row, scrolls the list to it and closes the drawer.
     */
    protected void updateMenuSelection(int position) {
        getmDrawerList().setItemChecked(position, true);
        getmDrawerList().setSelection(position);
        getmDrawerLayout().closeDrawer(getmDrawerList());
    }

    private ProgressDialog progressDialog;

    public void showProgressDialog(String title, String message) {
        // The dialog is indeterminate. Its reference is kept so that onPause can dismiss it.
        progressDialog = ProgressDialog.show(this, title, message, true);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void exitMainActivity() {
        // Opens the initial flow screen and finishes this one, so Back does not return here.
        startActivity(new Intent(this, InitialFlowActivity.class));
        this.finish();
    }

    protected CurrentUserManager getUserManager() {
        return CurrentUserManager.getInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The current user's id is passed to the permission helper. The hook runs only when
            // the helper returns true. If the user cannot be loaded, the error is logged and the
            // hook is skipped.
            boolean result = MarshmallowPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, getUserManager().getCurrentUser().getId());
            if (result) {
                doOnPermissionsGranted();
            }
        } catch (UserLoadingException e) {
            LogUtils.e(LOG_TAG, "Error when processing permission results", e);
        }
    }

    /**
     * Empty by default; subclasses override it to act once permissions are granted.
     */
    protected void doOnPermissionsGranted() {
        //template method
    }

    protected void loadCurrentUserIfNeeded() {

        try {
            // An IOException is only logged as a warning. A ClassNotFoundException is reported as
            // non-fatal. Either way, the screen carries on.
            getUserManager().loadSavedUser(this);

        } catch (IOException e) {
            LogUtils.w(LOG_TAG, "User could not be restored. If any logged in...");
        } catch (ClassNotFoundException e) {
            LogUtils.nonFatal(LOG_TAG, "User could not be restored. If any logged in...", e);
        }

    }

    BroadcastReceiver appNotSupportedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every activity in the task is finished first, then the user is logged out and the
            // subclass's redirect screen is started. The other two receivers follow the same steps
            // with their own redirect intent.
            finishAffinity();
            logoutUser();
            startActivity(getAppNotSupportedRedirectIntent());
        }
    };

    BroadcastReceiver invalidTokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishAffinity();
            logoutUser();
            startActivity(getInvalidTokenRedirectIntent());
        }
    };

    BroadcastReceiver sessionRemovedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishAffinity();
            logoutUser();
            startActivity(getSessionRemovedRedirectIntent());
        }
    };

    protected abstract void logoutUser();

    protected abstract Intent getAppNotSupportedRedirectIntent();

    protected abstract Intent getInvalidTokenRedirectIntent();

    protected abstract Intent getSessionRemovedRedirectIntent();


    protected DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    protected ActionBarDrawerToggle getmDrawerToggle() {
        return mDrawerToggle;
    }

    protected ListView getmDrawerList() {
        return mDrawerList;
    }

    @Override
    public void onResume() {
        // Each receiver is bound to a plain action string. A local broadcast must use exactly
        // "appNotSupported", "invalidToken" or "sessionRemoved" to reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(appNotSupportedReceiver,
                new IntentFilter("appNotSupported"));
        LocalBroadcastManager.getInstance(this).registerReceiver(invalidTokenReceiver,
                new IntentFilter("invalidToken"));
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionRemovedReceiver,
                new IntentFilter("sessionRemoved"));
        super.onResume();

    }

    @Override
    public void onPause() {
        // These calls match the three registrations in onResume. The progress dialog is also
        // dismissed, so it does not outlive the paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appNotSupportedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(invalidTokenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionRemovedReceiver);
        super.onPause();
        dismissProgressDialog();
    }
}
