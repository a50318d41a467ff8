/*
 * Builds an expandable list with exactly one group and one child, where the child is always the
 * OwnerPanel passed in and the extra-service tiles come from the logged-in user's active request.
 * getExtraServices looks up the active request through CurrentUserManager. When the request holds
 * no services, it substitutes an empty list, and when the request allows it, it appends the
 * services still available to add. getExtraServiceAdapter passes that list to the panel, which
 * creates the tile adapter. Subclasses supply the group row view and any refresh logic.
 */
package extraservices2;

import android.content.Context;

import com.synotec.owner.core.activities.adapters.mapInfoAdapters.BaseMapInfoListAdapter;
import com.synotec.owner.core.activities.adapters.mapInfoAdapters.ExtraServiceAdapter;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.extraServices.ExtraServicesUtils;

import app.panels.OwnerPanel;

import app.request.CurrentUserManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExtraServicesAdapter extends BaseMapInfoListAdapter {

    /**
     * Serves as the only child object and creates the tile adapter. getGroup also uses its class's
     * simple name as the group object.
     */
    protected OwnerPanel dataProvider;

    public BaseExtraServicesAdapter(Context context, OwnerPanel dataProvider) {
		super(context);
        this.dataProvider = dataProvider;
	}

    /**
     * Returns null when loading the current user throws UserLoadingException, after logging it as
     * non-fatal, so callers must handle a missing request.
     */
    private SynoTecRequest getCurrentRequest(){
        SynoTecRequest currentRequest = null;
        try {
            currentRequest =  CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseMapInfoListAdapter", "Could not retrieve current request. User not logged in!", e);
        }
        return currentRequest;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Every child position gets the same panel object, because the group has exactly one
        // child.
        return dataProvider;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    protected ExtraServiceAdapter getExtraServiceAdapter() {
        return dataProvider.createExtraServicesAdapter( getExtraServices() );
    }

    @Override
    protected List<ExtraService> getExtraServices() {
        // Stays null when there is no active request, so callers get null rather than an empty
        // list; the header adapter's refresh treats that as nothing to show.
        List<ExtraService> extraServices = null;

        SynoTecRequest currentRequest = getCurrentRequest();
        if ( currentRequest != null ) {
            extraServices = currentRequest.getExtraServices();
            // A request without services still gets a list, so the available services can be
            // appended below.
            if (extraServices == null) {
                extraServices = new ArrayList<>();
            }

            if ( currentRequest.canAddExtraServices() ) {
                ExtraServicesUtils.addAvailableServices( _context, extraServices );
            }
        }
        return extraServices;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group is identified only by the panel's class name, not by any data.
        return dataProvider.getClass().getSimpleName();
    }

    @Override
    public int getGroupCount() {
        return 1;
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and are not tied to the items, so they are declared unstable.
        return false;
    }

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
