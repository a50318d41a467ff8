/*
 * Shows the billing details of one past request, read from the fragment arguments. The header
 * image is chosen by request type. The view shows the invoice total, plus either the charge
 * increment and driver time or the request's own duration. It fills the list with a
 * BillingDetailsAdapter built from the invoice items and at most two completed gas services, one
 * from the request and one from its parent.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.requests.ChargeDetails;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.RequestType;
import com.synotec.owner.core.utils.CurrencyUtils;
import com.synotec.owner.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BillingHistoryDetailsFragment extends BaseSynoTecFragment {

	@Override
	protected String getGaTag() {
		return "Transaction details";
	}

	/**
	 * Returns the first completed service whose title contains "gas" in any letter case. It
	 * returns null for a null or empty list or when nothing matches.
	 */
	private ExtraService findGasService (List<ExtraService> extraServices) {
		if (extraServices == null || extraServices.isEmpty()) return null;
		for (ExtraService service : extraServices) {
			if (service.isCompleted() && service.getTitle().toLowerCase().contains("gas")) {
				return service;
			}
		}

		return null;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_billing_history_details, container, false);
		ImageView billingImage = (ImageView) root.findViewById(R.id.tomserviceimagepayment);
		TextView driverTime = (TextView) root.findViewById(R.id.driverTime);
		TextView costIncrement = (TextView) root.findViewById(R.id.costIncrement);

		// The arguments must hold a SynoTecRequest under this key.
		final SynoTecRequest request = (SynoTecRequest) getArguments().getSerializable("HistoryDetailsFragment");
		// Each of the three known types has its own image; any other type falls back to the last
		// one.
		if (request.getType() == RequestType.SHORT_TERM){
			billingImage.setImageResource(R.drawable.willserviceimagepayment);
		} else if (request.getType() == RequestType.LONG_TERM) {
			billingImage.setImageResource(R.drawable.valserviceimagepayment);
		} else if (request.getType() == RequestType.TRANSFER) {
			billingImage.setImageResource(R.drawable.tomserviceimagepayment);
		} else {
			billingImage.setImageResource(R.drawable.steveserviceimagepayment);
		}
		TextView label = (TextView) root.findViewById(R.id.total_price);
		label.setText(getString(R.string.currency_details, CurrencyUtils.formatWithoutExtraZeros(request.getInvoice().getTotal())));

		ListView listView = (ListView) root.findViewById(R.id.list_item);

		ChargeDetails chargeDetails = request.getChargeDetails();
		// Charge details give the increment text and a driver time made from minutes converted to
		// milliseconds. Without them the increment is hidden, and the request's duration string is
		// used, or hidden too when empty.
		if (chargeDetails != null) {
			costIncrement.setText(getString(R.string.cost_increment_details, String.valueOf(chargeDetails.getIncrementRatio()), CurrencyUtils.formatWithoutExtraZeros(chargeDetails.getIncrement())));
			driverTime.setText(getString(R.string.driver_time_param, DateUtils.getDuration(TimeUnit.MINUTES.toMillis(chargeDetails.getDriverMinutes()))));
		} else {
			costIncrement.setVisibility(View.GONE);
			String duration = request.getDuration();
			if (duration.isEmpty()){
				driverTime.setVisibility(View.GONE);
			} else {
				driverTime.setText(getString(R.string.driver_time_param, duration));
			}
		}

		ExtraService parentRequestExtraService = null;
		ExtraService childRequestExtraService = findGasService(request.getExtraServices());

		List<ExtraService> extraServices = new ArrayList<>();

		// With a parent request, the parent's gas service is listed first
		if (request.getParentRequest() != null){
			// The request's own gas service moves to the second slot, and the first slot takes the
			// parent's. With both present the list is [parent gas, own gas], which the adapter
			// labels Pick Up and Drop Off. Without a parent, the own service stays alone and is
			// labeled Ticket.
			parentRequestExtraService = childRequestExtraService;
			childRequestExtraService = findGasService(request.getParentRequest().getExtraServices());
		}

		// Null services are skipped, so the adapter receives zero, one or two entries.
		if (childRequestExtraService != null)
			extraServices.add(childRequestExtraService);
		if (parentRequestExtraService != null)
			extraServices.add(parentRequestExtraService);

		listView.setAdapter(new BillingDetailsAdapter(request.getInvoice().getItems(), extraServices));

		return root;
	}
}
