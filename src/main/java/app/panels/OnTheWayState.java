/*
 * Controls the owner's map panel while the valet heads to the request's target address. It shares
 * the assigned layout with AssignedState and shows a cancel and a contact button side by side. It
 * also swaps in the drop-off adapter for the extra services list. The ETA is the request's stored
 * value, formatted and handed to the listener at once.
 */
package app.panels;

import app.map.ObservableValetMapPanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;

import extraservices2.DropOffExtraServiceAdapter;
import extraservices2.OwnerExtraServicesAdapter;

import java.util.List;

public class OnTheWayState extends ValetPanelState {

    public OnTheWayState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    @Override
    protected String getAddressText() throws UserLoadingException {
        return getActiveRequest().getTargetPosition().getShortAddress();
    }

    @Override
    protected String getTaskText() {
        return getContext().getString(R.string.valet_task_on_the_way);
    }

    @Override
    protected boolean isActionDoubled() {
        return true;
    }


    @Override
    public void requestEta(ETAValetCalculator.ETAListener listener, Location origin, Integer totalDuration) throws UserLoadingException {
        // No route is computed: origin and totalDuration are unused, and the listener fires before
        // this method returns.
        String formattedEta = ETAValetCalculator.getEtaString(getActiveRequest().getCurrentEta());
        listener.returnETA(formattedEta);
    }

    @Override
    public OwnerExtraServicesAdapter createExtraServicesAdapter(List<ExtraService> extraServiceList ) {
        return new DropOffExtraServiceAdapter(extraServiceList);
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        // The double-button id is used because isActionDoubled returns true: this button becomes
        // cancel, while button_contact beside it becomes contact.
        Button sendRequestButton = statusBarButton.findViewById(R.id.button_sendValetRequestDouble);

        actionButtons.setVisibility(View.GONE);
        statusBarButton.setVisibility(View.VISIBLE);

        //On there way add cancel and contact stuff
        setupCancelButton(sendRequestButton);

        Button contactButton = statusBarButton.findViewById(R.id.button_contact);
        setupContactValetButton(contactButton);

        return sendRequestButton;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.status_bar_assigned;
    }
}
