/*
 * Controls the owner's map panel while a valet is assigned to the active request, for both pickup
 * and return jobs. isValetArrived picks the task text and the layout: an arrived non-return
 * request gets the arrived layout and message, and any other request gets the assigned layout with
 * an on-the-way or picking-up message. The status bar carries two buttons, cancel and contact.
 * Cancelling opens a cancel fragment in the map panel's frame container, with a price fragment
 * unless the valet has arrived on a chauffeur request.
 */
package app.panels;

import app.request.CurrentUserManager;
import app.map.ObservableValetMapPanel;
import app.map.StatusCancelFragment;
import app.map.StatusWillArrivedCancelFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;

public class AssignedState extends ValetPanelState {

    public AssignedState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    /**
     * Return jobs never count as arrived here, even when the request state says arrived. Any
     * exception while reading the request is logged and treated as not arrived, so callers fall
     * back to the assigned layout and picking-up or on-the-way text.
     */
    private boolean isValetArrived() {
        try {
            SynoTecRequest activeRequest = getActiveRequest();
            return activeRequest.getState().isArrived() && !activeRequest.isReturnJob();
        } catch (Exception e) {
            LogUtils.e("BaseOwnerPanelState", "Error while checking if request arrived?", e);
        }
        return false;
    }

    @Override
    protected String getAddressText() throws UserLoadingException {
        // For a return job the address shown is the target position; otherwise it is the pickup
        // position.
        if (getActiveRequest().isReturnJob()) {
            return getActiveRequest().getTargetPosition().getShortAddress();
        }
        return getActiveRequest().getPosition().getShortAddress();
    }

    @Override
    protected String getTaskText() throws UserLoadingException {
        SynoTecRequest activeRequest = getActiveRequest();

        // Arrival is checked first, so an arrived pickup shows the arrived message before the
        // return-job check is reached.
        if (isValetArrived()) {
            return getContext().getString(R.string.valet_arrived);
        } else if (activeRequest.isReturnJob()) {
            return getContext().getString(R.string.valet_task_on_the_way);
        }
        return getContext().getString(R.string.valet_task_picking_up_car);
    }

    @Override
    protected boolean isActionDoubled() {
        return true;
    }


    @Override
    public void requestEta(ETAValetCalculator.ETAListener listener, Location origin, Integer totalDuration) throws UserLoadingException {
        String formattedEta = ETAValetCalculator.getEtaString(getActiveRequest().getCurrentEta());
        listener.returnETA(formattedEta);
    }

    @Override
    public int getLayoutId() {
        //SET THE LAYOUT CORRESPONDING TO THE REQUESTA STATUS
        if (isValetArrived()) {
            return R.layout.status_bar_valet_arrived;
        } else {
            return R.layout.status_bar_assigned;
        }
    }

    @Override
    protected void setupCancelButton(Button cancelButton) {
        setCancelButton(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canCancelRequest()) {
                    return;
                }
                // Disabling the clicked view before the fragment opens keeps a quick second tap
                // from starting another cancel flow.
                view.setEnabled(false);
                try {
                    // Reads the request through the application's current user, not through
                    // getActiveRequest.
                    SynoTecRequest activeRequest = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
                    StatusCancelFragment statusCancelFragment;
                    // Example: an arrived chauffeur request gets the will-arrive cancel fragment
                    // with no price shown; any other case, such as a request still on the way,
                    // gets the standard fragment plus its price.
                    if (isValetArrived() && activeRequest.isChauffeur()) {
                        statusCancelFragment = new StatusWillArrivedCancelFragment();
                    } else {
                        statusCancelFragment = new StatusCancelFragment();
                        showPriceFragment(activeRequest, statusCancelFragment);
                    }
                    mapPanel.changeFragment(R.id.frame_container, statusCancelFragment, "cancel");
                } catch (UserLoadingException ule) {
                    LogUtils.nonFatal(getClass().getSimpleName(), "There MUST be a user logged in!!", ule);
                }
            }
        });
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        Button sendRequestButton = statusBarButton.findViewById(R.id.button_sendValetRequestDouble);

        statusBarButton.setVisibility(View.VISIBLE);
        actionButtons.setVisibility(View.GONE);

        //On assigned add cancel and contact stuff
        setupCancelButton(sendRequestButton);

        Button contactButton = statusBarButton.findViewById(R.id.button_contact);
        setupContactValetButton(contactButton);

        return sendRequestButton;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }
}
