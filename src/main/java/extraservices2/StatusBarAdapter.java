/*
 * Status bar variant of the base adapter: its group row is inflated from the panel's own layout
 * id. Its single child is shown only while the panel reports itself visible. Exceptions from the
 * panel are logged and turned into either no child or the given row view.
 */
package extraservices2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotec.owner.R;
import com.synotec.owner.core.utils.LogUtils;

import app.panels.OwnerPanel;

public class StatusBarAdapter extends BaseExtraServicesAdapter {

    public StatusBarAdapter(Context context, OwnerPanel dataProvider) {
		super(context, dataProvider);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        // Defaults to zero, so a hidden panel or an exception from the visibility check collapses
        // the group to nothing.
        int childrenCount = 0;
        try {
            if(dataProvider.isPanelVisible()) childrenCount = 1;
        } catch (Exception e) {
            LogUtils.e("BaseMapInfoListAdapter", "Error getting user state.");
        }
        return childrenCount;
    }

    @Override
    protected View getContentView() {
        // The child content is the panel's own view, not an inflated layout.
        return dataProvider.getView();
    }

    @Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final View view;
		if (convertView != null) {
            view = convertView;
		} else {
            try {
                LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                final OwnerPanel panel = dataProvider;
                // With no panel, a fixed cancelled status layout is used instead of a panel layout
                // id.
                if ( panel == null ) {
                    view = infalInflater.inflate(R.layout.status_bar_cancelled, null);
                } else {
                    view = infalInflater.inflate( panel.getLayoutId(), null);
                }
            } catch (Exception e) {
                LogUtils.e("BaseMapInfoListAdapter","failed loading expandable list adapter view", e);
				// On this path convertView is null, so a failed inflation hands the list no view.
				return convertView;
			}
		}

		return view;
	}
}
