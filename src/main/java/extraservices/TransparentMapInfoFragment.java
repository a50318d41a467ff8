/*
 * Map info fragment that shows the status bar adapter and makes its container transparent after
 * the base setup.
 */
package extraservices;

import com.synotec.owner.R;

import app.panels.OwnerPanel;
import extraservices2.StatusBarAdapter;

public class TransparentMapInfoFragment extends BaseMapInfoFragment {

	@Override
	protected StatusBarAdapter createAdapter(OwnerPanel panel) {
		return new StatusBarAdapter(getActivity(), panel);
	}
	
	@Override
    protected void setupUI() {
		// The base setup must run first so that rootView and the list exist before the background
		// is changed.
		super.setupUI();
        rootView.findViewById(R.id.mapInfoContainer).setBackgroundColor(
        		this.getActivity().getResources().getColor(android.R.color.transparent));
    }

	@Override
	protected void onExpanded() {}

	@Override
	protected void onCollapsed() {}


}
