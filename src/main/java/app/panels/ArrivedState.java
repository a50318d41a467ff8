/*
 * Shows the owner's map panel once the valet has arrived. The status bar shows the request's
 * target address and an arrived message, and its single button only contacts the valet. The ETA
 * text comes straight from the active request, not from a route calculation.
 */
package app.panels;

import app.map.ObservableValetMapPanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;

public class ArrivedState extends ValetPanelState {

    public ArrivedState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    @Override
    protected String getAddressText() throws UserLoadingException {
        return getActiveRequest().getTargetPosition().getShortAddress();
    }

    @Override
    protected String getTaskText() {
        return getContext().getString(R.string.valet_arrived);
    }

    @Override
    protected boolean isActionDoubled() {
        return false;
    }

    @Override
    public void requestEta(ETAValetCalculator.ETAListener listener, Location origin, Integer totalDuration) throws UserLoadingException {
        // Origin and totalDuration are ignored; the listener is called synchronously with the
        // request's stored ETA, formatted by the calculator.
        String formattedEta = ETAValetCalculator.getEtaString(getActiveRequest().getCurrentEta());
        listener.returnETA(formattedEta);
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        Button sendRequestButton = statusBarButton.findViewById(R.id.button_sendValetRequest);

        statusBarButton.setVisibility(View.VISIBLE);
        actionButtons.setVisibility(View.GONE);

        // The one status-bar button is reused as the contact button, so this state offers no
        // cancel action, which matches isActionDoubled returning false.
        Button contactButton = sendRequestButton;
        setupContactValetButton(contactButton);

        return sendRequestButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.status_bar_valet_arrived;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }
}
