package app.map;

import com.synotec.owner.core.activities.fragments.valetMap.MapPanel;
import com.synotec.owner.core.services.exceptions.UserLoadingException;

/**
 * Map panel contract that adds the status bar and extra services containers, search visibility and
 * favourite id access.
 */
public interface ValetMapPanel extends MapPanel {
    int getExtraServicesContainerId();

    void refreshLocation() throws UserLoadingException;

    void setSearchVisibility(int visibility);

    Long getFavouriteLocationId();

    int getStatusBarContainerId();
}
