/*
 * Provides the shared behaviour of the owner map panel states, built on one
 * ObservableValetMapPanel that supplies the context and the child fragment manager. Construction
 * stores the map panel, builds a ServiceReturnHelper presenter and sets a placeholder ETA text.
 * setupPanel and showPanel then adjust the panel views, and the status bar and extra services
 * fragments are swapped in under fixed tags. showStatusBarDelayed shows the status bar from a
 * Timer thread by posting to the UI thread. dismiss cancels the timer, removes those fragments and
 * detaches the presenter. Subclasses supply the action view and whether it uses one or two
 * buttons, and may override the margin and timer hooks.
 */
package app.panels;

import app.map.ElapsedTimeTimer;
import app.map.ObservableValetMapPanel;
import app.map.StatusCancelFragment;
import app.map.ValetMapPanel;
import app.request.CurrentUserManager;
import app.ui.helper.BasePresenter;
import app.ui.helper.ServiceReturnHelper;
import extraservices.ExtraServicesFragment;
import extraservices.TransparentMapInfoFragment;
import extraservices2.OwnerExtraServicesAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.valetMap.MapPanel;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidScreenUtils;
import com.synotec.owner.core.utils.CommunicationManager;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.google.android.gms.maps.GoogleMap;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must implement createActionView and isActionDoubled. They can change the layout and
 * status bar behaviour by overriding usesLargeBottomMargin and isTimerEnabled.
 */
public abstract class OwnerPanelState implements OwnerPanel {
    /**
     * showEta sets this to true and showCoverageButton sets it to false. setMainButton writes its
     * text only while it is true.
     */
    protected boolean actionsShown = false;
    private AlertDialog dialog;
    /**
     * Starts as the eta_na string and is replaced by each setEtaValue call.
     */
    protected String etaText;
    private CommunicationManager communicationManager = new CommunicationManager();
    /**
     * Assigned at the end of setupPanel from its second view group.
     */
    protected ViewGroup panelContainer;
    protected BasePresenter presenter;
    /**
     * dismiss sets this to null. getContext, getFragmentManager and setCancelButton read it
     * without a null check, so they must run before dismiss.
     */
    protected ObservableValetMapPanel mapPanel;
    /**
     * Stays null with the single-argument constructor. It is passed to the presenter when the
     * presenter is created.
     */
    protected Long requestId;
    /**
     * Replaced on each timed showStatusBarDelayed call and cancelled by dismiss, together with
     * timerTask.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * mapPanel must be assigned first, because createPresenter passes it on and initEtaText reads
     * the context through it.
     */
    public OwnerPanelState(ObservableValetMapPanel mapPanel) {
        this.mapPanel = mapPanel;
        createPresenter();
        initEtaText();
    }

    private void initEtaText() {
        etaText = getContext().getString(R.string.eta_na);
    }

    /**
     * Runs whatever action the presenter currently holds. setMainButton attaches it as the click
     * listener.
     */
    private void onButtonClick(View view) {
        presenter.getAction().run();
    }

    private void showExtraServicesOnUi(ViewGroup viewGroup, ViewGroup viewGroup2, ValetMapPanel mapPanel2) {
        showExtraServices(viewGroup, viewGroup2, mapPanel2);
    }

    /**
     * In the empty state neither container is touched. When doubled is true the double container
     * is shown and the single one is hidden, otherwise the reverse.
     */
    private void updateActionButtons(ViewGroup viewGroup, boolean doubled) {
        if(isEmptyState()) {
            return;
        }
        if(doubled) {
            viewGroup.findViewById(R.id.actionsContainerSingle).setVisibility(View.GONE);
            viewGroup.findViewById(R.id.actionsContainerDouble).setVisibility(View.VISIBLE);
            return;
        }
        viewGroup.findViewById(R.id.actionsContainerSingle).setVisibility(View.VISIBLE);
        viewGroup.findViewById(R.id.actionsContainerDouble).setVisibility(View.GONE);
    }

    protected abstract View createActionView(ViewGroup viewGroup, ViewGroup viewGroup2);

    protected abstract boolean isActionDoubled();

    @Override 
    public void attachToView(ViewGroup viewGroup) {
    }

    @Override 
    public OwnerExtraServicesAdapter createExtraServicesAdapter(List<ExtraService> list) {
     return new OwnerExtraServicesAdapter(list);
    }

    /**
     * Cancelling both the timer and the task stops a pending status bar from appearing after
     * teardown. Fragment removal runs only while mapPanel is set, and mapPanel is cleared
     * afterwards, so a second dismiss skips it. A task that is already running also reads mapPanel
     * and does nothing once it is null.
     */
    @Override 
    public void dismiss() {
        Timer timer2 = timer;
        if(timer2 != null) {
            timer2.cancel();
        }
        TimerTask timerTask2 = timerTask;
        if(timerTask2 != null) {
            timerTask2.cancel();
        }
        if(mapPanel != null) {
            // The tags match those used when showExtraServices and showStatusBar add these
            // fragments.
            ExtraServicesFragment extraServicesFragment = (ExtraServicesFragment) getFragmentManager().findFragmentByTag("extraServices");
            if(extraServicesFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(extraServicesFragment);
                transaction.commit();
            }
            TransparentMapInfoFragment transparentMapInfoFragment = (TransparentMapInfoFragment) getFragmentManager().findFragmentByTag("statusBar");
            if(transparentMapInfoFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(transparentMapInfoFragment);
                transaction.commit();
            }
            mapPanel = null;
        }
        BasePresenter basePresenter = presenter;
        if(basePresenter != null) {
            basePresenter.detach();
        }
        AppCompatDialog appCompatDialog = dialog;
        if(appCompatDialog != null) {
            appCompatDialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Reads requestId as it is at call time, so the two-argument constructor sets the id before
     * calling this.
     */
    protected void createPresenter() {
        presenter = new ServiceReturnHelper(mapPanel, requestId);
    }

    /**
     * Returns null both when there is no active request and when loading the user fails.
     */
    @Override 
    public Location getLocation() {
        try {
            SynoTecRequest activeRequest = getActiveRequest();
            if(activeRequest != null) {
                return activeRequest.getPositionByRequestStateAndType();
            }
            return null;
        } catch (UserLoadingException unused) {
            return null;
        }
    }

    protected Context getContext() {
        return mapPanel.getActivity();
    }

    protected FragmentManager getFragmentManager() {
        return mapPanel.getChildFragmentManager();
    }

    protected void hideEtaContainer(ViewGroup viewGroup) {
        viewGroup.findViewById(R.id.whiteETAcontainer).setVisibility(View.GONE);
    }

    protected void hidePanels(View view) {
        view.findViewById(R.id.currentlyClosedPanel).setVisibility(View.GONE);
        view.findViewById(R.id.noValetsPanel).setVisibility(View.GONE);
    }

    protected void hideStatusBar(ValetMapPanel valetMapPanel, ViewGroup viewGroup) {
        // 8 is View.GONE, so the map panel's search is hidden. The view group argument is not
        // read.
        valetMapPanel.setSearchVisibility(8);
    }

    /**
     * When an override returns false, showStatusBarDelayed hides the container and shows the
     * search instead of scheduling the status bar.
     */
    protected boolean isTimerEnabled() {
        return true;
    }

    @Override 
    public void onMapReady(GoogleMap googleMap) {
    }

    @Override 
    public void onPause() {
    }

    protected void onPanelSetup(ViewGroup viewGroup, ViewGroup viewGroup2) {
    }

    protected void resetPresenter() {
        presenter.init();
    }

    protected void setCancelButton(Button button) {
        // The red background is looked up by its drawable name at run time rather than through an
        // R constant.
        button.setText(mapPanel.getActivity().getResources().getString(R.string.button_CancelValetRequest));
        button.setEnabled(true);
        button.setBackgroundResource(mapPanel.getActivity().getResources().getIdentifier("button_background_red", "drawable", mapPanel.getActivity().getPackageName()));
    }

    @Override 
    public void setEtaValue(String str, ViewGroup viewGroup, ViewGroup viewGroup2) {
        etaText = str;
        ((TextView) viewGroup2.findViewById(R.id.eta_value)).setText(str);
    }

    protected boolean usesLargeBottomMargin() {
        return false;
    }

    @Override
    public void requestEta(ETAValetCalculator.ETAListener listener, Location location, Integer num) throws UserLoadingException {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override 
    public void showEta(ViewGroup viewGroup, ViewGroup viewGroup2, Long eta) {
        // Set before the text is written, so later setMainButton calls in this state also update
        // the button label.
        actionsShown = true;
        ((TextView) viewGroup.findViewById(R.id.mainButtonText)).setText(presenter.getButtonTextRes());
    }

    // A request cannot be cancelled while any of its extra services is in progress or queued
    protected boolean canCancelRequest() {
        // With no active request the result is false. An in-progress service stops the loop at
        // once with its own toast. A queued service is only noted, and its toast appears after the
        // loop. So for services [queued, in progress] the in-progress message wins. If there are
        // no services the result is true, and a user loading failure is logged and gives false.
        try {
            SynoTecRequest activeRequest = getActiveRequest();
            if(activeRequest == null) {
                return false;
            }
            List<ExtraService> extraServices = activeRequest.getExtraServices();
            if(extraServices != null && !extraServices.isEmpty()) {
                boolean hasQueued = false;
                for(ExtraService extraService : extraServices) {
                    if(extraService.isInProgress()) {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(getContext(), R.string.cannot_cancel_request_in_progress_services, 0).show();
                        return false;
                    } else if(extraService.isQueued()) {
                        hasQueued = true;
                    }
                }
                if(hasQueued) {
                    Toast.makeText(getContext(), R.string.cannot_cancel_request_queued_services, 0).show();
                    return false;
                }
                return true;
            }
            return true;
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseOwnerPanelState", "Cannot check extra services. User is not logged in!", e);
            return false;
        }
    }

    @Override 
    public void layoutEtaView(View view) {
        view.setVisibility(View.VISIBLE);
        // -2 is WRAP_CONTENT for both width and height. Rule 2 is RelativeLayout.ABOVE, which
        // places the view above RelativeTodoRequest.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(2, R.id.RelativeTodoRequest);
        // The bottom margin is 45 dp for states with a large margin and 20 dp otherwise, converted
        // to pixels for the current screen.
        if(usesLargeBottomMargin()) {
            layoutParams.bottomMargin = (int) AndroidScreenUtils.dpToPixel(getContext(), 45);
        } else {
            layoutParams.bottomMargin = (int) AndroidScreenUtils.dpToPixel(getContext(), 20);
        }
        layoutParams.setMarginEnd((int) AndroidScreenUtils.dpToPixel(getContext(), 20));
        // 21 is ALIGN_PARENT_END, which pins the view to the end edge with a 20 dp margin.
        layoutParams.addRule(21);
        view.setLayoutParams(layoutParams);
    }

    /**
     * requestId is set before createPresenter so the presenter receives this id instead of null.
     */
    public OwnerPanelState(ObservableValetMapPanel mapPanel, long id) {
        requestId = Long.valueOf(id);
        this.mapPanel = mapPanel;
        createPresenter();
        initEtaText();
    }

    // Shows the status bar after a short delay, replacing any pending one
    @Override
    public void showStatusBarDelayed(final ViewGroup viewGroup) {
        // A cancelled java.util.Timer cannot schedule again, so each call cancels the old timer
        // and task and makes new ones. Only the last call's status bar appears.
        if(isTimerEnabled()) {
            Timer timer2 = timer;
            if(timer2 != null) {
                timer2.cancel();
            }
            timer = new Timer();
            TimerTask timerTask2 = timerTask;
            if(timerTask2 != null) {
                timerTask2.cancel();
            }
            timerTask = new TimerTask() {
                private void updateStatusBar(final ValetMapPanel valetMapPanel, final ViewGroup viewGroup) {
                    showStatusBar();
                    valetMapPanel.setSearchVisibility(8);
                    viewGroup.setVisibility(View.VISIBLE);
                }

                @Override //java.lang.Runnable
                public void run() {
                    // The task runs on the Timer's own thread, and 10 is the background thread
                    // priority.
                    android.os.Process.setThreadPriority(10);
                    // mapPanel is copied once so that a dismiss during the run cannot null it
                    // between the check and its use.
                    final ValetMapPanel valetMapPanel = mapPanel;
                    if(valetMapPanel != null) {
                        try {
                            ((Activity) valetMapPanel.getActivity()).runOnUiThread(() -> updateStatusBar(valetMapPanel, viewGroup));
                        } catch (Exception e) {
                            LogUtils.e("BaseOwnerPanelState", "An error occurred when updating status bar. Activity missing?", e);
                        }
                    }
                }
            };
            // The status bar is shown about 500 ms after the call.
            timer.schedule(timerTask, 500L);
            return;
        }
        // Without the timer the container is hidden and the search is made visible, since 0 is
        // View.VISIBLE.
        viewGroup.setVisibility(View.GONE);
        mapPanel.setSearchVisibility(0);
    }

    /**
     * The first group is the panel and the second holds the ETA container. An empty state shows
     * the bare panel layout, which hides both action containers, while other states hide only the
     * closed and no-valets panels. The action view must be created before updateActionButtons
     * picks which container to show.
     */
    @Override
    public void setupPanel(ViewGroup viewGroup, ViewGroup viewGroup2) {
        viewGroup.findViewById(R.id.eta_label_above_button).setVisibility(View.GONE);
        viewGroup.setBackgroundColor(getContext().getResources().getColor(R.color.owner_panel_background_color));
        hideEtaContainer(viewGroup2);
        if(!isEmptyState()) {
            hidePanels(viewGroup);
        } else {
            showPanelLayout(viewGroup);
        }
        createActionView(viewGroup, viewGroup2);
        updateActionButtons(viewGroup, isActionDoubled());
        panelContainer = viewGroup2;
    }

    /**
     * States with a large bottom margin post showExtraServices to the UI thread and do nothing if
     * mapPanel is already null. The other states hide the panel and show the search.
     */
    @Override
    public void showPanel(final ViewGroup viewGroup, final ViewGroup viewGroup2) {
        if(usesLargeBottomMargin()) {
            final ValetMapPanel valetMapPanel = mapPanel;
            if(valetMapPanel != null) {
                ((Activity) valetMapPanel.getActivity()).runOnUiThread(() -> showExtraServicesOnUi(viewGroup, viewGroup2, valetMapPanel));
                return;
            }
            return;
        }

        viewGroup.setVisibility(View.GONE);
        mapPanel.setSearchVisibility(0);
    }

    /**
     * Always sends hidePriceData set to true, replacing any arguments already on the fragment.
     */
    protected void setFragmentArgs(StatusCancelFragment statusCancelFragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidePriceData", true);
        statusCancelFragment.setArguments(bundle);
    }

    /**
     * After the text and style are set, a click first asks canCancelRequest. If it passes, the
     * button is disabled so it cannot be tapped again, and the cancel fragment is opened under the
     * tag "cancel". If the user fails to load, this is logged, the fragment gets no arguments and
     * is still shown.
     */
    protected void setupCancelButton(Button button) {
        setCancelButton(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(! canCancelRequest()) {
                    return;
                }
                view.setEnabled(false);
                StatusCancelFragment statusCancelFragment = new StatusCancelFragment();
                try {
                    showPriceFragment(CurrentUserManager.getInstance().getCurrentUser().getActiveRequest(), statusCancelFragment);
                } catch (UserLoadingException e) {
                    LogUtils.nonFatal(getClass().getSimpleName(), "There MUST be a user logged in!!", e);
                }
                MapPanel mapPanel2 = mapPanel;
                if(mapPanel2 != null) {
                    mapPanel2.changeFragment(R.id.frame_container, statusCancelFragment, "cancel");
                }
            }
        });
    }

    /**
     * Any failure on the way to the valet's phone number leaves it null, including a user loading
     * error and any other exception such as a missing request or valet. CommunicationManager is
     * still given the button with that null value.
     */
    protected void setupContactValetButton(Button button) {
        String valetPhoneNumber;
        try {
            valetPhoneNumber = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest().getValet().getPhoneNumber();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseOwnerPanelState", "User's phone number not available? user is logged in?", e);
            valetPhoneNumber = null;
        } catch (Exception e) {
            LogUtils.nonFatal("BaseOwnerPanelState", "Error when loading valet's phone number. Is there any active request? valet is correctly assigned?", e);
            valetPhoneNumber = null;
        }
        communicationManager.setContactValetButton(getContext(), button, valetPhoneNumber, null, R.drawable.button_background_blue);
    }

    /**
     * Sets the recover label and click handler, then calls init on the presenter again through
     * resetPresenter.
     */
    protected void setupRecoverButton(View view) {
        setMainButton(view, R.string.button_sendRecoverRequest);
        resetPresenter();
    }

    /**
     * Clearing actionsShown stops later setMainButton calls from overwriting the coverage-area
     * label.
     */
    protected void showCoverageButton(ViewGroup viewGroup) {
        actionsShown = false;
        ((TextView) viewGroup.findViewById(R.id.mainButtonText)).setText(R.string.button_take_to_closest_coverage_area);
        viewGroup.setVisibility(View.VISIBLE);
        hideEtaContainer(viewGroup);
    }

    protected void showEtaContainer(ViewGroup viewGroup) {
        viewGroup.findViewById(R.id.whiteETAcontainer).setVisibility(View.VISIBLE);
    }

    protected void showExtraServices(ViewGroup viewGroup, ViewGroup viewGroup2, ValetMapPanel valetMapPanel) {
        // When createIfAvailable returns null nothing changes, and the status bar and panel stay
        // as they were.
        ExtraServicesFragment extraServicesFragment = ExtraServicesFragment.createIfAvailable();
        if(extraServicesFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The fragment is added under the "extraServices" tag, which is the tag dismiss
            // searches for.
            transaction.replace(mapPanel.getExtraServicesContainerId(), extraServicesFragment, "extraServices");
            transaction.commit();
            hideStatusBar(valetMapPanel, viewGroup);
            onPanelSetup(viewGroup, viewGroup2);
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    protected SynoTecRequest getActiveRequest() throws UserLoadingException {
        return CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
    }

    /**
     * The base version only sets the fragment arguments through setFragmentArgs. It does not read
     * activeRequest.
     */
    protected void showPriceFragment(SynoTecRequest activeRequest, StatusCancelFragment statusCancelFragment) {
        setFragmentArgs(statusCancelFragment);
    }

    protected void showStatusBarWithTimer(ViewGroup container, ElapsedTimeTimer timer) {
        container.setVisibility(View.VISIBLE);
        timer.start();
    }

    /**
     * A new click listener is always attached and the container enabled, but the label changes
     * only after showEta has set actionsShown.
     */
    protected void setMainButton(View container, int textResId) {
        TextView mainTextView = container.findViewById(R.id.mainButtonText);
        if(this.actionsShown) {
            mainTextView.setText(textResId);
        }
        container.setEnabled(true);
        container.setOnClickListener(view -> {
            this.onButtonClick(view);
        });
    }

    /**
     * Hides the closed, no-valets and both action panels, then makes the container itself visible.
     */
    protected void showPanelLayout(View container) {
        container.findViewById(R.id.currentlyClosedPanel).setVisibility(View.GONE);
        container.findViewById(R.id.noValetsPanel).setVisibility(View.GONE);
        container.findViewById(R.id.actionsContainerSingle).setVisibility(View.GONE);
        container.findViewById(R.id.actionsContainerDouble).setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment replaces the status bar container under the "statusBar" tag. Any exception,
     * such as from a detached fragment manager, is logged at debug level and swallowed.
     */
    protected void showStatusBar() {
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            TransparentMapInfoFragment mapInfoFragment = new TransparentMapInfoFragment();
            fragmentTransaction.replace(mapPanel.getStatusBarContainerId(), mapInfoFragment, "statusBar");
            fragmentTransaction.commit();
        } catch (Exception e) {
            LogUtils.d("BaseOwnerPanelState", "Failed setting search bar content. Changing state...");
        }
    }
}
