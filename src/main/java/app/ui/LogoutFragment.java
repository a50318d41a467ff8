/*
 * Runs the logout flow as a fragment whose view mainly serves to open a confirmation dialog.
 * onAttach injects the Google sign-in and user services, and onCreateView shows the dialog.
 * Choosing Yes checks connectivity, shows a progress dialog and calls the server logout off the
 * main thread, with results delivered back on it. Both outcomes hide the progress dialog: failure
 * shows a toast and returns the host to its default screen, while success hands over to onboarding
 * and calls finishAffinity. A single dialog field holds whichever dialog is showing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.activities.SynoTecMainActivity;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.synotec.owner.core.backend.SynoTecFcmListenerService;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AlertUtils;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.ErrorMessagesUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.ui.onBoarding.OnBoardingActivity;
import com.synotec.owner.ui.shared.main.MainActivity;

import app.request.CurrentUserManager;
import app.request.GoogleLoginApi;
import app.request.UserApi;

import javax.inject.Inject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows a logout confirmation as soon as its view is created. Confirming clears saved credentials
 * and calls logout on the server. Only a successful call signs out of Google, clears local data
 * and restarts at onboarding.
 */
public class LogoutFragment extends BaseSynoTecFragment {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private final String tag = "LogoutFragment";

    /**
     * Injected in onAttach and used only by clearSession, to sign out of Google.
     */
    @Inject
    GoogleLoginApi sessionManager;

    /**
     * Injected in onAttach; clears saved credentials and performs the server logout.
     */
    @Inject
    UserApi accountService;

    /**
     * Holds the last dialog shown, either the confirmation or the no-internet dialog; the handlers
     * dismiss through this field, so it must be assigned before any button can fire.
     */
    private Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection has to happen before onCreateView, because the Yes path reaches
        // accountService.
        SynoTecOwnerApplication.getAppComponent().injectLogoutFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        // The confirmation opens on every view creation, so a recreated view shows it again.
        showLogoutConfirmation();
        return view;
    }

    private void dismissDialogAndRefreshMenu() {
        // The cast assumes the host activity is a SynoTecMainActivity.
        dialog.dismiss();
        ((SynoTecMainActivity) getActivity()).refreshMenu(null);
    }

    private void hideProgress() {
        dismissProgressDialog();
    }

    private void clearLocalData() {
        SynoTecFcmListenerService.removeOldPushNotifications(getActivity());
        GeoAddressHelper.clearLocation();
    }

    private void clearSession() {
        sessionManager.signOutGoogle(getActivity());
    }

    /**
     * Dismisses without refreshing the menu, unlike the No path, because the flow continues into
     * startLogout.
     */
    private void onConfirmLogout(View view) {
        dialog.dismiss();
        startLogout();
    }

    private void onCancelLogout(View view) {
        dismissDialogAndRefreshMenu();
    }

    /**
     * Other dismissals are handled like No. The dialog parameter shadows the field, but
     * dismissDialogAndRefreshMenu still dismisses the field.
     */
    private void onConfirmDismiss(DialogInterface dialog) {
        dismissDialogAndRefreshMenu();
    }

    /**
     * Same effect as dismissDialogAndRefreshMenu; the field now holds the no-internet dialog.
     */
    private void onNoInternetOk(View view) {
        dialog.dismiss();
        ((SynoTecMainActivity) getActivity()).refreshMenu(null);
    }

    private void performLogout() {
        try {
            // Credentials are cleared before the server call, so they are gone even if logout
            // fails.
            accountService.clearSavedCredentials();
            // A UserLoadingException from here skips the subscription, so neither result callback
            // runs and only a log entry is written.
            Long id = CurrentUserManager.getInstance().getCurrentUser().getId();
            String deviceId = AndroidUtils.getDeviceId(getActivity());

            // The request runs on the io scheduler; both callbacks run on the main thread, where
            // the activity and views can be touched.
            accountService.logout(id, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::finishLogout, this::onLogoutFailure);
        } catch (UserLoadingException e) {
            LogUtils.nonFatal(tag, "Could not logout user. User not logged in!", e);
        }
    }

    /**
     * Maps the Throwable's message to a user-facing string. The cast requires the host to be a
     * MainActivity.
     */
    private void onLogoutFailure(Throwable throwable) {
        LogUtils.e(tag, "Logout failure", throwable);
        hideProgress();
        Toast.makeText(getActivity(), ErrorMessagesUtils.getErrorMessage(getActivity(), throwable.getMessage()), Toast.LENGTH_SHORT).show();
        ((MainActivity) getActivity()).resetToDefaultScreen();
    }

    /**
     * Order on success: sign out of Google, drop old push notifications and location, hide
     * progress, then mark the user logged out and start onboarding.
     */
    private void finishLogout() {
        clearSession();
        clearLocalData();
        hideProgress();
        try {
            CurrentUserManager.getInstance().userLoggedOut(getActivity());
            OnBoardingActivity.start(getActivity());
            // Closes this activity and the ones below it with the same affinity, so Back cannot
            // return to signed-in screens.
            getActivity().finishAffinity();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal(tag, "Cannot logout. User not logged in!", e);
        }
    }

    private void startLogout() {
        // With no connection, nothing is cleared and the no-internet dialog replaces the
        // confirmation in the dialog field.
        if (AndroidUtils.isNetworkConnected(getActivity())) {
            showProgressDialog("", "Goodbye...");
            performLogout();
        } else {
            showNoInternetDialog();
        }
    }

    private void showLogoutConfirmation() {
        // Yes starts logout, No cancels, and the last listener covers other dismissals; the
        // returned dialog is kept so the handlers can dismiss it.
        dialog = AlertUtils.showAlertDialog(getActivity(),
                "",
                getString(R.string.logout_confirmation_message),
                this::onConfirmLogout,
                this::onCancelLogout,
                "Yes",
                "No",
                this::onConfirmDismiss);
    }

    private void showNoInternetDialog() {
        // Only an OK handler is passed, and it refreshes the menu.
        dialog = AlertUtils.showAlertDialog(getActivity(),
                getString(R.string.no_internet_connection),
                getString(R.string.cannot_logout),
                this::onNoInternetOk,
                null, "OK", null, null);
    }

    @Override
    protected String getGaTag() {
        return "Logout";
    }
}
