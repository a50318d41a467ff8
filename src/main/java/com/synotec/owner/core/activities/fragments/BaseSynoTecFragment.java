/*
 * Base fragment that swaps fragments in the parent fragment manager, holds at most one progress
 * dialog, and records screen views through Analytics. onResume logs the tag and, when
 * isTrackedOnResume allows, calls trackScreen. trackScreen reports getGaTag only while
 * isGaTrackEnabled is true, and subclasses can override both flags.
 */
package com.synotec.owner.core.activities.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.synotec.owner.R;
import com.synotec.owner.core.utils.LogUtils;

import analytics.Analytics;

public abstract class BaseSynoTecFragment extends Fragment {

    private static final String LOG_TAG = BaseSynoTecFragment.class.getSimpleName();

    private ProgressDialog progressDialog;

    public void changeFragment(int container_id, BaseSynoTecFragment fragment, String tag) {
        // Nothing happens when the target is the same class as the current fragment, so re-opening
        // the current screen adds no transaction. Otherwise the container's content is replaced
        // and the step is put on the back stack under the tag.
        if (!this.getClass().equals(fragment.getClass())) {
            FragmentTransaction fragmentTransaction =
                    getParentFragmentManager().beginTransaction();
            fragmentTransaction.replace(container_id, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        }
    }

    public void changeFragmentWithoutBack(int container_id, BaseSynoTecFragment fragment, String tag) {
        // Same replacement without a back stack entry, so pressing Back does not undo it.
        if (!this.getClass().equals(fragment.getClass())) {
            FragmentTransaction fragmentTransaction =
                    getParentFragmentManager().beginTransaction();
            fragmentTransaction.replace(container_id, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(LOG_TAG, "Fragment paused: " + this.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(LOG_TAG, "Fragment resumed: " + this.getTag());
        if (this.isTrackedOnResume()) {
            this.trackScreen();
        }
    }

    public void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    protected boolean isProgressDialogShowing() {
        return this.progressDialog != null && this.progressDialog.isShowing();
    }

    public void showProgressDialog(String title, String message) {
        // The dialog is shown only while the fragment is attached to an activity, and any earlier
        // dialog is dismissed first so just one is held.
        if (isAdded()) {
            dismissProgressDialog();

            this.progressDialog = ProgressDialog.show(getActivity(), title, message, true);
            ProgressBar progressBar = (ProgressBar) this.progressDialog.findViewById(android.R.id.progress);
            // Tints the indeterminate spinner with the app's blue color; SRC_ATOP applies the
            // color only where the spinner is drawn, keeping its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Blue_SynoTec),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void trackScreen() {
        this.trackScreen(this.getActivity());
    }

    public void trackScreen(Context context) {
        if (this.isGaTrackEnabled()) {
            Analytics.INSTANCE.trackScreen(context, this.getGaTag());
        }
    }

    protected abstract String getGaTag();

    protected boolean isGaTrackEnabled() {
        return true;
    }

    public boolean isTrackedOnResume() {
        return true;
    }

}
