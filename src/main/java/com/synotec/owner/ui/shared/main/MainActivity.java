/*
 * Main screen that hosts a navigation drawer built from the current user's OwnerMenu. Drawer
 * positions are turned into fragments shown in frame_container. The menu is rebuilt whenever a
 * freshly created OwnerMenu differs from the held one, which is checked on resume and on
 * reloadMenu. Back and home presses switch between a back-arrow mode (homeAsBackUp), where screens
 * are stacked, and navigator mode, where they are swapped. Failures to load the user lead to
 * logout or leaving the screen. Push registration runs only when a user is logged in and Play
 * Services is available.
 */
package com.synotec.owner.ui.shared.main;

import app.map.AbstractValetMapFragment;
import app.map.BaseValetMapFragment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.SynoTecMainActivity;
import com.synotec.owner.core.activities.adapters.NavDrawerItem;
import com.synotec.owner.core.activities.adapters.NavDrawerListAdapter;
import com.synotec.owner.core.components.FontManager;
import com.synotec.owner.core.services.exceptions.GooglePlayServicesNotFoundException;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.model.exceptions.AccountNotConfirmedException;
import com.synotec.owner.model.exceptions.IncompletePersonalDataException;
import com.synotec.owner.notifications.RegistrationIntentService;
import com.synotec.owner.ui.offline.InitialFlowActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.request.CurrentUserManager;

import java.util.ArrayList;

import app.ui.TicketFragment;

import preferences.PreferencesProvider;

import app.ownermenu.DefaultOwnerMenu;
import app.ownermenu.OwnerMenu;
import app.ownermenu.OwnerMenuItem;

import app.dashboard.DashboardFragment;

public class MainActivity extends SynoTecMainActivity {

    private static final String TAG = "MainActivity";

    /**
     * Built from the current user. It is null if onCreate could not load the user, and afterwards
     * it is only replaced by a non-null candidate that differs.
     */
    private OwnerMenu menuManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Stores only non-activity positions. For example, with 2 stored, choosing an activity item at
     * 5 keeps 2 and re-highlights it, while choosing 3 stores 3.
     */
    private void rememberMenuSelection(int lastMenuSelected) {
        if(this.menuManager.isActivityItem(lastMenuSelected)) {
            this.updateMenuSelection(this.lastMenuSelected);
        } else {
            this.lastMenuSelected = lastMenuSelected;
        }
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows the Play Services dialog with
     * request code 9000. Any other error logs a non-fatal report and finishes the activity; both
     * failure cases return false.
     */
    private boolean checkGooglePlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        this, 9000).show();
            } else {
                LogUtils.nonFatal(TAG, "This device is not supported.", new GooglePlayServicesNotFoundException());
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * On a user loading failure this logs the user out and returns null, so callers must handle
     * null.
     */
    private OwnerMenu createMenuManager() {
        try {
            return new DefaultOwnerMenu(this.getUserManager().getCurrentUser());
        } catch (UserLoadingException e) {
            LogUtils.e(TAG, "Menu manager error", e);
            this.logoutUser();
            return null;
        }
    }

    /**
     * The ticket list counts as the home screen whenever it occupies the content frame.
     */
    private boolean isHomeFragmentShown() {
        return this.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TicketFragment;
    }

    @Override
    public void displayView(int position) {
        LogUtils.d(TAG, "Trying to display screen position: " + position);

        // Pre fetching authentication for fragments
        try {
            // Checks that the user can be loaded before any fragment is built; otherwise it leaves
            // this activity.
            CurrentUserManager.getInstance().getCurrentUser();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal(TAG, "Cannot show map to non logged in users! Redirect to splash!",
                    e);
            this.exitMainActivity();
            return;
        }

        this.rememberMenuSelection(position);

        AndroidUtils.hideKeyboard(this);
        this.getmDrawerLayout().closeDrawers();

        final OwnerMenuItem item = this.menuManager.getItem(position);

        Fragment fragment;
        String title;
        try {
            Pair<? extends Fragment, String> fragmentDetails = item
                    .createFragment(this, this.getSupportFragmentManager());
            // A null pair ends the call without touching fragments or calling updateMenuSelection,
            // although the position was already remembered above.
            if(fragmentDetails == null) {
                return;
            }
            fragment = fragmentDetails.first;
            title = fragmentDetails.second;
        } catch (IncompletePersonalDataException e) {
            Toast.makeText(this, R.string.incomplete_personal_data, Toast.LENGTH_LONG).show();
            return;
        } catch (AccountNotConfirmedException e) {
            Toast.makeText(this, R.string.account_not_confirmed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (fragment != null) {
            LogUtils.d(TAG, "Trying to load fragment: " + fragment + " - Tag: " + title);
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // In back-arrow mode the new screen is pushed onto the back stack, so back or home
            // returns to the previous fragment.
            if(this.homeAsBackUp) {
                LogUtils.d(TAG, "Home as backup replace");
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frame_container, fragment, title)
                        .addToBackStack(null)
                        .commit();
            } else {
                // Update the main content by replacing fragments
                Fragment presentFragment = this.getSupportFragmentManager()
                        .findFragmentById(R.id.frame_container);
                // Otherwise the present fragment is removed in its own transaction first. No back
                // stack entry is added, so back does not return to it.
                if(presentFragment != null && !presentFragment.equals(fragment)) {
                    LogUtils.d(TAG, "Removing fragment: " + presentFragment.getTag());
                    fragmentManager.beginTransaction().remove(presentFragment).commit();
                }

                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment, title)
                        .commit();

                LogUtils.d(TAG, "Replaced current fragment for: " + title);
            }

            // Selection is highlighted only when a fragment was actually shown.
            this.updateMenuSelection(position);
        }
    }

    @Override
    protected void doOnPermissionsGranted() {
        // Forwards the granted location permission to the map fragment tagged "jobStatus", if it
        // exists.
        AbstractValetMapFragment mapFragment = (BaseValetMapFragment2) this.getSupportFragmentManager()
                .findFragmentByTag("jobStatus");
        if(mapFragment != null) {
            mapFragment.applyLocationPermission();
        }
    }

    @Override
    protected Intent getAppNotSupportedRedirectIntent() {
        return InitialFlowActivity.Companion.createNotSupportedAppIntent(this);
    }

    @Override
    protected Intent getInvalidTokenRedirectIntent() {
        return InitialFlowActivity.Companion.createInvalidTokenIntent(this);
    }

    @Override
    protected Intent getSessionRemovedRedirectIntent() {
        return InitialFlowActivity.Companion.createSessionRemovedIntent(this);
    }

    @Override
    protected void logoutUser() {
        try {
            // A UserLoadingException here means there is no user to log out, so it is only logged.
            CurrentUserManager.getInstance().userLoggedOut(this);
        } catch (UserLoadingException e) {
            LogUtils.e(TAG, "Cannot logout user. User already logged out", e);
        }
    }

    /**
     * Resets the home icon before popping every back stack entry, since POP_BACK_STACK_INCLUSIVE
     * with a null name clears the whole stack.
     */
    public void popToRoot() {
        // Fix the home field before going back to root
        this.setHomeAsNavigator();

        this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        Fragment presentFragment = this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        // With no fragment in the frame, back is ignored and only reported.
        if(presentFragment == null) {
            LogUtils.nonFatal(TAG, "Current fragment reference null when pressing back button",
                    new NullPointerException("Null onBackPressed"));
            return;
        }
        // Override default back press behaviour for ticket list
        if(presentFragment instanceof TicketFragment) {
            // On the ticket list, back pops one back stack entry instead of running the default
            // behaviour.
            this.getSupportFragmentManager().popBackStack();
        } else {
            if(this.homeAsBackUp) {
                // Restores the drawer icon before leaving back-arrow mode through the default
                // handling.
                this.setHomeAsNavigator();
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the preferences are already assigned while the base class
        // initialises.
        sharedPreferences = PreferencesProvider.getPreferences(this);

        super.onCreate(savedInstanceState);

        FontManager.init(this.getAssets());

        // The user is loaded first because createMenuManager needs the current user.
        this.loadCurrentUserIfNeeded();
        this.menuManager = this.createMenuManager();

        this.setUpUi(savedInstanceState);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayOptions(6);
        this.registerGcmIfNeeded();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DashboardFragment dashboardFragment = (DashboardFragment)
                this.getSupportFragmentManager().findFragmentByTag("dashboard");
        if(dashboardFragment != null) {
            // The dashboard is refreshed only if it is already shown and the intent carries
            // firstTimeAccountActive set to true.
            boolean firstTimeAccountActive = intent
                    .getBooleanExtra("firstTimeAccountActive", false);
            if(firstTimeAccountActive) {
                dashboardFragment.refreshDashboard();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(this.homeAsBackUp) { // Have a home as backup
            switch (item.getItemId()) {
                case android.R.id.home:
                    this.getSupportFragmentManager().popBackStack();
                    // After popping, the drawer icon returns unless the ticket list is the
                    // fragment now found in the frame.
                    if(!this.isHomeFragmentShown()) {
                        // Restore the menu icon display
                        this.setHomeAsNavigator();
                    }
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The menu is checked before super.onResume, so a changed user menu is rebuilt on every
        // return to this screen.
        this.updateMenuIfChanged();
        super.onResume();
    }

    /**
     * Check if there is need for a menu refresh
     */
    public void reloadMenu() {
        this.updateMenuIfChanged();
    }

    public void registerGcmIfNeeded() {
        // Register for push messages only when a user is logged in
        if(!CurrentUserManager.getInstance().isUserLoggedIn()) {
            LogUtils.i(TAG, "Could not register GCM. No user logged in!");
            return;
        }
        // checkGooglePlayServices may also show an error dialog or finish the activity.
        if(!this.checkGooglePlayServices()) {
            LogUtils.i(TAG, "Could not register GCM. No Google Play Services on the device!");
            return;
        }

        RegistrationIntentService.Companion.enqueue(this);
    }

    @Override
    public void refreshMenu(Bundle savedInstanceState) {
        // Rebuilds the drawer entirely from the current menuManager titles, followed by a version
        // entry.
        mTitle = mDrawerTitle = getTitle();

        // Adding the list items
        navDrawerItems = new ArrayList<>();
        for(String title : this.menuManager.getTitles(this)) {
            navDrawerItems.add(new NavDrawerItem(title));
        }


        this.addVersionDrawerItem();

        // Setting the nav drawer list click listener
        this.mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // Setting the nav drawer list adapter
        this.adapter = new NavDrawerListAdapter(navDrawerItems);
        this.mDrawerList.setAdapter(this.adapter);

        // See if we need to display the screen
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            this.displayView(0);
        }
    }

    public void resetToDefaultScreen() {
        // Clears the back stack before showing the menu's default position, so the default screen
        // becomes the root.
        this.popToRoot();
        this.displayView(this.menuManager.getDefaultPosition());
    }

    /**
     * Check if the menu needs to be refreshed.
     */
    public void updateMenuIfChanged() {
        OwnerMenu candidate = this.createMenuManager();
        // A null candidate, which also logs the user out, keeps the old menu. An equal menu is
        // left alone, which relies on OwnerMenu.equals.
        if(candidate == null || this.menuManager.equals(candidate)) {
            return;
        }

        // Otherwise refresh the menu
        this.menuManager = candidate;
        this.refreshMenu(null);
    }
}
