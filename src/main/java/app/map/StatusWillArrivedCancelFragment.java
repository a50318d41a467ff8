/*
 * Cancel screen with its own layout. Its empty cost-label setup means the "hidePriceData" argument
 * has no effect; all other behaviour comes from StatusCancelFragment.
 */
package app.map;

import android.view.View;

import com.synotec.owner.R;

public class StatusWillArrivedCancelFragment extends StatusCancelFragment {
    public final String tag = "StatusCancelFragment";

    @Override
    protected void setupCostLabels(View rootView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.status_will_arrived_cancel_fragment;
    }
}
