/*
 * Controls the owner's map panel while the car is being returned. The status bar uses the
 * returning layout with a single button that only contacts the valet, and the ETA comes from the
 * request's stored value. ReturnOnTheWayState extends this class and changes only its message and
 * its extra services adapter.
 */
package app.panels;

import app.map.ObservableValetMapPanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;

public class ReturningState extends ValetPanelState {

    public ReturningState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    @Override
    protected String getAddressText() throws UserLoadingException {
        SynoTecRequest activeRequest = getActiveRequest();
        // A return caused by cancelling shows the request's pickup position; any other return
        // shows the target position.
        if (activeRequest.isInReturnByCancel()) {
            return activeRequest.getPosition().getShortAddress();
        }
        return activeRequest.getTargetPosition().getShortAddress();
    }

    @Override
    protected String getTaskText() {
        return getContext().getString(R.string.valet_task_returning_car);
    }

    @Override
    protected boolean isActionDoubled() {
        return false;
    }


    @Override
    public void requestEta(ETAValetCalculator.ETAListener listener, Location origin, Integer totalDuration) throws UserLoadingException {
        // Origin and totalDuration are ignored; the listener receives the formatted stored ETA
        // synchronously.
        String formattedEta = ETAValetCalculator.getEtaString(getActiveRequest().getCurrentEta());
        listener.returnETA(formattedEta);
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        // The single-button id matches isActionDoubled returning false.
        Button sendRequestButton = statusBarButton.findViewById(R.id.button_sendValetRequest);

        statusBarButton.setVisibility(View.VISIBLE);
        actionButtons.setVisibility(View.GONE);

        //RETURNING PANEL JUST ALLOW THE USER TO CONTACT
        Button contactButton = sendRequestButton;
        setupContactValetButton(contactButton);

        return sendRequestButton;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.status_bar_returning;
    }
}
