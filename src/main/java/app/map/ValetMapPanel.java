package app.map;

import com.synotec.owner.core.activities.fragments.valetMap.MapPanel;
import com.synotec.owner.core.services.exceptions.UserLoadingException;

/**
 * Map panel contract that adds layout, padding, search visibility and favourite id access.
 */
public interface ValetMapPanel extends MapPanel {
    int getLayoutResId();

    void refreshLocation() throws UserLoadingException;

    void setSearchVisibility(int visibility);

    Long getFavouriteLocationId();

    int getMapPadding();
}
