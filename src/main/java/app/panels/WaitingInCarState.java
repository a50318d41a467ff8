/*
 * Controls the owner's map panel while the valet waits in the owner's car. Unlike the other valet
 * states it hides the status-bar buttons and shows the center action buttons with an ETA container
 * and a recover button. It supplies no layout id and disables map zooming and the elapsed timer.
 * Its own ETAValetCalculator computes the ETA from the map panel's current coordinates and the
 * request's extra services and returns it through the listener. The state is bound to the active
 * request's id when it is constructed.
 */
package app.panels;

import app.map.ElapsedTimeTimer;
import app.map.ObservableValetMapPanel;
import app.map.ValetMapPanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.users.SynoTecRequesterUser;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidScreenUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.google.android.gms.maps.GoogleMap;

public class WaitingInCarState extends ValetPanelState {

    /**
     * Created once in the constructor and used only by requestEta.
     */
    private ETAValetCalculator etaCalculator;

    public WaitingInCarState(ObservableValetMapPanel mapPanel, SynoTecRequesterUser requestUser) {
        // Passes the id of the user's active request to the base class at construction time, so
        // requestUser must already have an active request.
        super(mapPanel, requestUser.getActiveRequest().getId());
        this.etaCalculator = new ETAValetCalculator();
    }

    @Override
    protected String getAddressText() throws UserLoadingException {
        return getActiveRequest().getPosition().getShortAddress();
    }

    @Override
    protected String getTaskText() {
        return getContext().getString(R.string.valet_task_waiting_in_your_car);
    }

    @Override
    protected boolean isActionDoubled() {
        return false;
    }

    @Override
    public boolean isTimerEnabled() {
        return false;
    }

    /**
     * Left empty so neither setupPanel nor onMapReady in the base class moves the camera while the
     * valet waits in the car.
     */
    @Override
    protected void zoomMapToValet(GoogleMap map) {

    }

    @Override
    public void requestEta(ETAValetCalculator.ETAListener listener, Location destination, Integer totalDuration) {
        try {
            SynoTecRequest synoTecRequest = getActiveRequest();
            etaCalculator.getDropOffValetInCarETA(
                    mapPanel.getLatitude(),
                    mapPanel.getLongitude(),
                    synoTecRequest.getExtraServices(),
                    listener,
                    synoTecRequest.getId());
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseOwnerPanelState", "Could not get request data. User not logged in!", e);
        }
    }

    @Override
    public void showEta(ViewGroup statusBar, ViewGroup buttonContainer, Long etaTime) {
        this.actionsShown = true;
        TextView etaView = statusBar.findViewById(R.id.eta_value);
        // The text is the last ETA set on the panel, not etaTime.
        etaView.setText(etaText);
        showEtaContainer(statusBar);
    }

    @Override
    public void attachToView(ViewGroup container) {
        showCoverageButton(container);
    }

    @Override
    protected void hideStatusBar(ValetMapPanel mapPanel, ViewGroup container) {
        mapPanel.setSearchVisibility(View.VISIBLE);
    }

    @Override
    public void setupStatusBar(ViewGroup statusBar, ElapsedTimeTimer timer) {
        RelativeLayout.LayoutParams statusBarParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
        // 20dp end margin and 57dp bottom margin at the bottom-start corner, while layoutEtaView
        // puts the ETA view at the bottom-end corner.
        statusBarParams.setMarginEnd((int) AndroidScreenUtils.dpToPixel(getContext() ,20));
        statusBarParams.bottomMargin = (int) AndroidScreenUtils.dpToPixel(getContext() , 57);
        statusBarParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        statusBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        showStatusBarWithTimer(statusBar, timer);
    }

    @Override
    public void layoutEtaView(View showEta) {
        showEta.setVisibility(View.VISIBLE);
        // A fixed 60dp square with 20dp end and 45dp bottom margins, replacing whatever layout
        // params the view had.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) AndroidScreenUtils.dpToPixel(getContext() , 60),
                (int) AndroidScreenUtils.dpToPixel(getContext() , 60)
        );
        layoutParams.setMarginEnd((int) AndroidScreenUtils.dpToPixel(getContext() ,20));
        layoutParams.bottomMargin = (int) AndroidScreenUtils.dpToPixel(getContext() , 45);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        showEta.setLayoutParams(layoutParams);
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        statusBarButton.setVisibility(View.GONE);
        actionButtons.setVisibility(View.VISIBLE);

        // The recover button is set up inside the center container, and the whole actionButtons
        // group is returned as the action view rather than a single button.
        View actionButtonContainer = actionButtons.findViewById(R.id.centerActionsContainer);

        showEtaContainer(actionButtons);
        setupRecoverButton(actionButtonContainer);

        return actionButtons;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // 0 is never a valid resource id, so this state supplies no status-bar layout.
        return 0;
    }

    @Override
    protected void onPanelSetup(ViewGroup statusBarButton, ViewGroup actionButtons) {
        // Pin the status bar to the bottom and stack the actions above the extra services
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusBarButton.getLayoutParams();
        statusParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        statusBarButton.setLayoutParams(statusParams);

        RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) actionButtons.getLayoutParams();
        actionParams.addRule(RelativeLayout.ABOVE, R.id.extraServicesContainer);
        actionParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionButtons.setLayoutParams(actionParams);
    }
}
