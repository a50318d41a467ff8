/*
 * Header variant of the base adapter: its group row is a fixed header layout. On refresh, it
 * fetches the service list again and pushes it into the existing tile adapter only when that
 * adapter reports a change. cleanUI also forwards the cleanup to the tile adapter when one exists.
 */
package extraservices2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;

import app.panels.OwnerPanel;

import java.util.List;

public class ExtraServicesHeaderAdapter extends BaseExtraServicesAdapter {

    public ExtraServicesHeaderAdapter(Context context, OwnerPanel dataProvider) {
        super(context, dataProvider);
    }

    @Override
    public void cleanUI() {
        super.cleanUI();

        if ( extraServiceAdapter != null ) {
            extraServiceAdapter.cleanUI();
        }
    }

    @Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is returned as is; inflation happens only when the list has none to
		// offer, and it uses no parent.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			view = inflater.inflate(R.layout.extra_services_header_layout, null);
		}
		return view;
	}
	
    @Override
    public Boolean refreshContent() {
        // If no tile adapter has been created yet, nothing is refreshed and false is returned.
        if ( extraServiceAdapter != null ) {
            final List<ExtraService> extraServices = getExtraServices();
            // A null list (no active request) or an empty one leaves the current tiles untouched
            // and reports no change.
            if ( extraServices == null || extraServices.isEmpty() ) return false;

            // Only a changed list is stored and announced to the list; true tells the caller that
            // the view was updated.
            if ( extraServiceAdapter.shouldUpdateDataSet( extraServices ) ) {
                extraServiceAdapter.setDataSet( extraServices );
                notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }
}
