/*
 * Represents a panel with nothing to show. Every view it is handed (status bar, action buttons,
 * ETA view) is set to GONE, the elapsed-time timer is stopped, and no presenter is created. Unlike
 * the valet states it extends OwnerPanelState directly and reports the panel as not visible.
 */
package app.panels;

import app.map.ElapsedTimeTimer;
import app.map.ObservableValetMapPanel;

import android.view.View;
import android.view.ViewGroup;

import com.synotec.owner.R;

public class HiddenState extends OwnerPanelState {

    public HiddenState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    @Override
    public boolean isPanelVisible() {
        return false;
    }

    @Override
    public View createActionView(ViewGroup statusBarButton, ViewGroup actionButtons) {
        // The center actions container is returned as the action view even though its parent is
        // hidden right after.
        View button = actionButtons.findViewById(R.id.centerActionsContainer);
        actionButtons.setVisibility(View.GONE);
        statusBarButton.setVisibility(View.GONE);
        return button;
    }

    @Override
    protected void createPresenter() {
        //There is no presenter here because there is nothing to present
        this.presenter = null;
    }

    @Override
    public void attachToView(ViewGroup container) {

    }

    @Override
    protected boolean isActionDoubled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // 0 is never a valid resource id, so no layout is supplied, as in WaitingInCarState.
        return 0;
    }

    @Override
    public boolean isTimerEnabled() {
        return false;
    }

    @Override
    public void setupStatusBar(ViewGroup statusBar, ElapsedTimeTimer timer) {
        statusBar.setVisibility(View.GONE);
        timer.stop();
    }

    @Override
    public void showEta(ViewGroup statusBar, ViewGroup buttonContainer, Long etaTime) {
        //PANO SER ALWAYS HIDDEN
    }

    @Override
    public void layoutEtaView(View etaView) {
        //PANO SER ALWAYS HIDDEN
        etaView.setVisibility(View.GONE);
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }
}
