/*
 * Drives the request to return the car to the location chosen on the map. The Action calls
 * attemptReturn, which checks the shared position rules, then the active request's extra services,
 * then asks for confirmation. A yes shows a progress dialog and calls returnCarConcierge on the IO
 * scheduler, with the results handled on the main thread. The dialog and the subscription are kept
 * so detach can close them before it clears the view.
 */
package app.ui.helper;

import app.map.ValetMapPanel;
import app.request.CurrentUserManager;
import app.request.OnDemandApi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AlertUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.ui.shared.main.MainActivity;

import java.util.List;

import javax.inject.Inject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ServiceReturnHelper extends BasePresenter {

    private final String tag = "ServiceListenersHelper";

    /**
     * Filled by the application component in the constructor. ServiceInjector can also set it.
     */
    @Inject
    OnDemandApi service;

    private Dialog dialog;

    private Disposable returnDisposable;

    public ServiceReturnHelper(ValetMapPanel view, Long requestId) {
        super(view, requestId);

        // Must run before any action, because sendReturnRequest uses service.
        SynoTecOwnerApplication.getAppComponent().injectServiceReturnHelper(this);

        // With a request id, the return action is installed at once, so getAction works even
        // without init. With null, action stays unset until init.
        if (requestId != null) {
            action = returnAction;
            buttonTextRes = R.string.button_sendRecoverRequest;
        }
    }

    /**
     * Returns false, with a toast, if the active request isWill and any extra service is in
     * progress or, failing that, queued. For services [queued, in progress], the loop returns on
     * the second item with the in-progress message. A UserLoadingException is only logged, and the
     * return goes ahead.
     */
    private boolean hasNoBlockingServices() {
        try {
            SynoTecRequest activeRequest = getActiveRequest();
            if (activeRequest != null && activeRequest.isWill()) {
                boolean isScheduled = false;
                List<ExtraService> services = activeRequest.getExtraServices();
                if (services != null && !services.isEmpty()) {
                    for (ExtraService service : services) {
                        if (service.isInProgress()) {
                            Toast.makeText(view.getActivity(), R.string.cannot_ask_return_in_progress_services, Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        if (service.isQueued()) {
                            isScheduled = true;
                        }
                    }

                    if (isScheduled) {
                        Toast.makeText(view.getActivity(), R.string.cannot_ask_return_request_queued_services, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        } catch (UserLoadingException e) {
            LogUtils.e(tag, "Cannot check extra services. User is not logged in!", e);
        }

        return true;
    }

    /**
     * Position checks run first and each check returns early, so at most one toast is shown. The
     * dialog opens only when both checks pass.
     */
    private void attemptReturn() {
        if (!isReturnAllowed()) {
            return;
        }

        if (!hasNoBlockingServices()) {
            return;
        }

        showConfirmDialog();
    }

    /**
     * Any button other than yes or no throws, so the dialog must offer only those two.
     */
    private void onDialogChoice(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                dialogInterface.dismiss();
                sendReturnRequest();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
            default:
                throw new UnsupportedOperationException("Invalid dialog option");
        }
    }

    /**
     * Runs on the main thread because of observeOn, so the UI calls here need no extra switching.
     */
    private void onReturnError(Throwable e) {
        LogUtils.e(tag, "Error returning car", e);
        // After detach the view is gone and detach has already closed the progress dialog.
        if (view == null) return;
        ((MainActivity) view.getActivity()).dismissProgressDialog();
    }

    private void onReturnSuccess() {
        LogUtils.d(tag, "Return car success");
        if (view == null) return;
        ((MainActivity) view.getActivity()).dismissProgressDialog();
        // refreshLocation can fail if the request state changed meanwhile. That failure is only
        // logged at debug level.
        try {
            view.refreshLocation();
        } catch (Exception e) {
            LogUtils.d(tag, "Failed on updating request. State changed faster than this", e);
        }
    }

    /**
     * Needs an attached view whose activity is a MainActivity, or the cast throws. The position,
     * address and favourite location are read when the request is sent, not when the dialog
     * opened.
     */
    private void sendReturnRequest() {
        ((MainActivity) view.getActivity()).showProgressDialog("", view.getActivity().getString(R.string.sending_request));

        SynoTecAddress address = view.getGeoAddress();
        returnDisposable = service.returnCarConcierge(view.getLatitude(), view.getLongitude(), address, requestId, view.getFavouriteLocationId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onReturnSuccess(), e -> ServiceReturnHelper.this.onReturnError(e));
    }

    /**
     * Shows confirmation dialog for return request.
     */
    private void showConfirmDialog() {
        DialogInterface.OnClickListener onClickListener = ((dialogInterface, i) -> onDialogChoice(dialogInterface, i));
        this.dialog = AlertUtils.showYesNoDialog(
                view.getActivity(),
                String.format(
                        view.getActivity().getResources().getString(R.string.return_request_msg),
                        view.getGeoAddress().getShortAddress()
                ),
                onClickListener
        );
    }

    /**
     * A field initializer, so it is set before the constructor body assigns it to action.
     */
    private Action returnAction = () -> attemptReturn();

    @Override
    public void detach() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (returnDisposable != null) {
            // The subscriber marks itself disposed once it completes or errors. So only a call
            // still running leaves the progress dialog open here.
            if (!returnDisposable.isDisposed() && view.getActivity() instanceof MainActivity) {
                ((MainActivity) view.getActivity()).dismissProgressDialog();
            }
            // Not disposed: the return the user confirmed still goes to the server.
            returnDisposable = null;
        }

        super.detach();
    }

    @Override
    protected Action createAction() {
        return returnAction;
    }

    /**
     * Any UserLoadingException goes up to hasNoBlockingServices, which treats it as no blockers.
     */
    protected SynoTecRequest getActiveRequest() throws UserLoadingException {
        return CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
    }
}
