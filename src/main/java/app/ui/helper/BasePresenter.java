/*
 * Holds the state and position checks shared by presenters that run a request action on the map
 * panel. A subclass supplies its Action through createAction, and init stores it. getAction
 * returns null until then, unless the subclass sets action itself. detach clears view, so nothing
 * that reads the panel may run afterwards.
 */
package app.ui.helper;

import app.map.ValetMapPanel;

import android.widget.Toast;

import com.synotec.owner.R;
import com.synotec.owner.core.utils.coverageArea.CoverageAreaUtils;
import com.synotec.owner.core.utils.helpers.GeoAddressHelper;
import com.synotec.owner.core.utils.helpers.GoogleLocalizerHelper;

/**
 * Base class for request-related presenters.
 */
public abstract class BasePresenter {

    protected ValetMapPanel view;
    protected Long requestId;
    protected Action action;

    /**
     * The default button label, which subclasses may overwrite.
     */
    protected int buttonTextRes = R.string.button_sendRecoverRequest;

    public BasePresenter(ValetMapPanel view, Long requestId) {
        this.view = view;
        this.requestId = requestId;
    }

    public void init() {
        action = createAction();
    }

    protected abstract Action createAction();

    public void detach() {
        view = null;
    }

    public int getButtonTextRes() {
        return buttonTextRes;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Runs three checks in order, each ending in false. The localizer must have left its default
     * position, and a toast is shown if it has not. The panel's point must fall in a coverage
     * area, and if not the main marker moves to the nearest valet. The current geo address must be
     * valid, and a toast is shown if it is not.
     */
    protected boolean isReturnAllowed() {
        if (view.getGoogleLocalizerHelper().isOnDefaultPosition()) {
            Toast.makeText(view.getActivity(), R.string.taking_current_position, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (CoverageAreaUtils.getCoverageAreaPoint(
                    view.getActivity(),
                    view.getLatitude(),
                    view.getLongitude()
            ) == null) {
                view.moveMainMarkerToNearestValet();
                return false;
            }

            if (GoogleLocalizerHelper.isLocationValid(GeoAddressHelper.getAddress())) {
                return true;
            } else {
                Toast.makeText(view.getActivity(), R.string.check_chosen_address_to_continue, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    public interface Action {

        void run();

    }
}
