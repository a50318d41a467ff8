/*
 * Confirms the cancellation of the current user's active request. The OnDemandApi service is
 * injected in onAttach, and onCreateView sets up the back button, cost labels, service icon and
 * confirm button. Confirm calls cancelJob on an IO thread and handles the result on the main
 * thread. On success, the request is removed from the current user and the main activity goes back
 * to its default screen; on failure, the button is re-enabled and a toast is shown. Subclasses can
 * swap the layout and the cost-label handling.
 */
package app.map;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.synotec.owner.core.domain.SynoTecModel;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.ui.shared.main.MainActivity;

import app.request.CurrentUserManager;
import app.request.OnDemandApi;
import app.service.ServiceIcons;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StatusCancelFragment extends BaseSynoTecFragment {

    /**
     * Set by the app component in onAttach, before any view is created.
     */
    @SuppressWarnings("unused")
    @Inject
    OnDemandApi cancelRequestService;

    private Button confirmButton;
    /**
     * Set when the fragment is recreated from saved state; onStart then sends the main activity
     * back to its default screen instead of staying here.
     */
    private boolean restored = false;
    /**
     * Kept so onDestroyView can dispose a pending cancel call, which stops its callbacks from
     * touching a destroyed view.
     */
    private Disposable cancelDisposable;

    public StatusCancelFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        SynoTecOwnerApplication.getAppComponent().injectStatusCancelFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        // The host must be a MainActivity. The home button shows a back arrow while this screen is
        // active, and onPause restores the navigator.
        final MainActivity rootActivity = (MainActivity) getActivity();

        rootActivity.setHomeAsBackUp();

        setupCostLabels(rootView);

        if (savedInstanceState != null) {
            restored = true;
        }

        try {
            ImageView serviceIcon = rootView.findViewById(R.id.service_icon);
            SynoTecRequest activeRequest = getActiveRequest();

            // With no active request, the layout's own icon is kept.
            if (activeRequest != null) {
                serviceIcon.setImageResource(ServiceIcons.getIconRes(activeRequest));
            }

        } catch (UserLoadingException ex) {
            LogUtils.nonFatal("StatusCancelFragment", "Could not set service icon. User not logged in!", ex);
        }

        Typeface nerisFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/neris_semibold.otf");
        confirmButton = rootView.findViewById(R.id.confirm_cancel_button);
        confirmButton.setTypeface(nerisFont);

        confirmButton.setOnClickListener(v -> {
            try {
                cancelRequest();
            } catch (UserLoadingException e) {
                LogUtils.nonFatal("StatusCancelFragment", "Error when cancelling request", e);
            }
        });

        return rootView;
    }

    /**
     * Hides both cost labels only when the "hidePriceData" argument is true; missing arguments or
     * false leave them visible.
     */
    protected void setupCostLabels(View rootView) {
        final TextView costLabel = rootView.findViewById(R.id.cancel_cost_label);
        final TextView costServiceLabel = rootView.findViewById(R.id.cancel_cost_service_label);

        if (getArguments() != null && getArguments().getBoolean("hidePriceData")) {
            costLabel.setVisibility(View.GONE);
            costServiceLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getGaTag() {
        return "Cancel";
    }

    /**
     * Any layout returned must contain service_icon and confirm_cancel_button, since onCreateView
     * looks both up.
     */
    protected int getLayoutId() {
        return R.layout.status_cancel_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        final MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.setHomeAsNavigator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled on every resume, so a button disabled by an earlier attempt can be pressed
        // again.
        enableConfirmButton();
    }

    @Override
    public void onDestroyView() {
        if (cancelDisposable != null) {
            cancelDisposable.dispose();
            cancelDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (restored) {
            final MainActivity rootActivity = (MainActivity) getActivity();
            rootActivity.resetToDefaultScreen();
        }
    }

    /**
     * The progress dialog is shown first. With no active request it is dismissed and the service
     * is not called. Otherwise the button is disabled after subscribing so repeat presses cannot
     * send more requests, and doFinally closes the dialog on either outcome.
     */
    private void cancelRequest() throws UserLoadingException {
        showProgressDialog("", getString(R.string.cancelling_request));

        SynoTecModel activeRequest = getActiveRequest();
        if (activeRequest == null) {
            dismissProgressDialog();
            return;
        }
        cancelDisposable = cancelRequestService.cancelJob(activeRequest.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissProgressDialog)
                .subscribe(this::onCancelSuccess, this::onCancelError);

        disableConfirmButton();

    }

    private void disableConfirmButton() {
        confirmButton.setEnabled(false);
    }

    private void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    /**
     * Re-enabling the button lets the user try the cancellation again.
     */
    private void onCancelError(Throwable throwable) {
        LogUtils.e("StatusCancelFragment", "Error cancelling job", throwable);
        dismissProgressDialog();
        enableConfirmButton();
        Toast.makeText(getActivity(), R.string.failed_cancel, Toast.LENGTH_SHORT).show();
    }

    /**
     * By now the service call has completed. Any failure while updating the local model or
     * resetting the screen is only logged.
     */
    private void onCancelSuccess() {
        try {
            updateRequestModel();

            final MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.resetToDefaultScreen();
        } catch (Exception ex) {
            LogUtils.nonFatal("StatusCancelFragment", "Request cancelled, failed updating model", ex);
        }
    }

    /**
     * The active request is read again at this point and removed from CurrentUserManager.
     */
    private void updateRequestModel() throws UserLoadingException {
        final SynoTecRequest activeRequest = getActiveRequest();
        CurrentUserManager.getInstance().removeActiveRequest(activeRequest);
    }

    protected SynoTecRequest getActiveRequest() throws UserLoadingException {
        return CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
    }

}
