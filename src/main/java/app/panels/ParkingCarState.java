/*
 * Controls the owner's map panel while the valet parks the car. The active request's
 * isArrivedDropOff decides whether the status bar shows one button or two. Once the valet has
 * arrived at drop-off only contact remains; before that, cancel and contact are both offered. No
 * address is shown, and the schedule layout is hidden.
 */
package app.panels;

import app.map.ObservableValetMapPanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.synotec.owner.R;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;

public class ParkingCarState extends ValetPanelState {

    public ParkingCarState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    @Override
    protected boolean isActionDoubled() {
        try {
            // If the request cannot be loaded the fallback is true, which selects the doubled
            // cancel-and-contact layout.
            return !getActiveRequest().isArrivedDropOff();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseOwnerPanelState", "Error setting double action", e);
        }

        return true;
    }

    @Override
    protected String getTaskText() {
        return getContext().getString(R.string.valet_task_parking_car);
    }

    @Override
    public boolean isPanelVisible() {
        return true;
    }

    @Override
    protected String getAddressText() throws UserLoadingException {
        // Returning null makes bindContent hide the address text view.
        return null;
    }

    @Override
    protected void showScheduleLayout(View valetView) {
        valetView.findViewById(R.id.schedule_location_layout).setVisibility(View.GONE);
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        statusBarButton.setVisibility(View.VISIBLE);
        actionButtons.setVisibility(View.GONE);
        // Stays null if loading the request fails, so callers then receive null as the action
        // view.
        Button sendRequestButton = null;

        try {
            // Example: isArrivedDropOff true gives the single button wired to contact; false gives
            // the double button wired to cancel plus a separate contact button.
            if (getActiveRequest().isArrivedDropOff()) {
                sendRequestButton = statusBarButton.findViewById(R.id.button_sendValetRequest);
                setupContactValetButton(sendRequestButton);
            } else {
                sendRequestButton = statusBarButton.findViewById(R.id.button_sendValetRequestDouble);
                setupCancelButton(sendRequestButton);
                Button contactButton = statusBarButton.findViewById(R.id.button_contact);
                setupContactValetButton(contactButton);
            }
        } catch (UserLoadingException e) {
            // If can't get the user just cancel the operation
            LogUtils.nonFatal("BaseOwnerPanelState", "Error setting up parking car state", e);
        }

        return sendRequestButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.status_bar_parking;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }
}
