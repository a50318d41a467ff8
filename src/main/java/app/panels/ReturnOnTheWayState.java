/*
 * Reuses all of ReturningState's panel behaviour, layout, address choice and single contact
 * button, changing only the task message to on-the-way and the extra services list to the drop-off
 * adapter.
 */
package app.panels;

import app.map.ObservableValetMapPanel;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;

import extraservices2.DropOffExtraServiceAdapter;
import extraservices2.OwnerExtraServicesAdapter;

import java.util.List;

public class ReturnOnTheWayState extends ReturningState {

    public ReturnOnTheWayState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    @Override
    protected String getTaskText() {
        return getContext().getString(R.string.valet_task_on_the_way);
    }

    @Override
    public OwnerExtraServicesAdapter createExtraServicesAdapter(List<ExtraService> extraServiceList) {
        return new DropOffExtraServiceAdapter(extraServiceList);
    }
}
