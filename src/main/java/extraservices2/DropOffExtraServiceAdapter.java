/*
 * Changes the add-button behaviour for drop-offs: a service with a positive ETA asks for
 * confirmation first, and any other service is added at once through the parent's broadcast.
 */
package extraservices2;

import android.view.View;

import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.utils.LogUtils;

import java.util.List;

public class DropOffExtraServiceAdapter extends OwnerExtraServicesAdapter {

    public DropOffExtraServiceAdapter(List<ExtraService> services) {
        super(services);
    }

    @Override
    protected void flipService(View flippedView, ExtraService flippedService) {
        try {
            // The ETA is a string: "15" opens the confirmation dialog, while "0" or "-1" adds
            // right away.
            if ( Integer.parseInt( flippedService.getEta() ) > 0 ) {
                showAddDialog( flippedView.getContext(), flippedService );
            } else {
                super.flipService(flippedView, flippedService);
            }
        } catch ( NumberFormatException exception ){
            LogUtils.nonFatal("ExtraServiceDropOffAdapter", "Could not parse service eta: " + flippedService.getTitle(), exception);
            super.flipService(flippedView, flippedService);
        }
    }
}
