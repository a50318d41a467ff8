/*
 * Map info fragment for extra services, built only when the signed-in user's active request can
 * add extras or already has some. It receives add and cancel requests as local broadcasts,
 * registered in onResume and removed in onPause, and each one first rechecks the active request. A
 * shared busy flag drops further broadcasts while one is being handled. canAddExtraService decides
 * whether an add may go ahead from the request's state and its existing service list.
 */
package extraservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.panels.OwnerPanel;
import app.request.CurrentUserManager;
import extraservices2.BaseExtraServicesAdapter;
import extraservices2.ExtraServicesHeaderAdapter;

import java.util.List;

public class ExtraServicesFragment extends BaseMapInfoFragment {
	
	/**
	 * To prevent multiple requests clicks while a request is being made
	 */
	protected boolean busy = false;
	
	protected ExtraService extraService;

	/**
	 * Returns null when no user is loaded, there is no active request, or the request neither
	 * allows new extras nor has any, so callers must check for null.
	 */
	public static ExtraServicesFragment createIfAvailable() {

		SynoTecRequest activeRequest = null;

		try {
			activeRequest = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
		} catch (UserLoadingException e) {
			LogUtils.nonFatal("MapInfoFragment", "No user logged in! cannot create services fragment", e);
		}

		if (activeRequest != null && (activeRequest.canAddExtraServices() || (activeRequest.getExtraServices() != null
				&& !activeRequest.getExtraServices().isEmpty()))) {
			return new ExtraServicesFragment();

		}

		LogUtils.d("MapInfoFragment", "Current request cannot handle extra services anymore!");
		return null;
	}
	
	@Override
	protected BaseExtraServicesAdapter createAdapter(OwnerPanel panel) {
		return new ExtraServicesHeaderAdapter(getActivity(), panel);
	}
	
	public void addExtraService(Long extraTypeId){

		SynoTecRequest currentRequest;
        try {
            // Set before the lookups; the reject and failure paths clear it, but after a progress
            // dialog is shown it stays set, and within this class only onPause and those branches
            // reset it.
            busy = true;
            currentRequest = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();

            if (currentRequest != null) {
                if (canAddExtraService(currentRequest)) {
                    showProgressDialog("", getString(R.string.please_wait));

                }
                else {
                    busy = false;
                    LogUtils.i("MapInfoFragment", "Service cannot be added at this time");
                    Toast.makeText(getActivity(), R.string.service_cannot_be_added_at_this_time, Toast.LENGTH_SHORT).show();
                }
            }
            else {
                busy = false;
                LogUtils.w("MapInfoFragment", "Could not add extra service. Request null for this user!");
            }
        } catch (UserLoadingException e) {
        	LogUtils.nonFatal("MapInfoFragment", "Could not add extra service. User not logged in!!", e);
        	busy = false;
        }
	}

    protected boolean canAddExtraService(SynoTecRequest req){

        // A return job that has already arrived at drop-off never takes new extras, whatever its
        // list holds.
        if(req.isReturnJob() && req.isArrivedDropOff()){
            return false;
        }

        List<ExtraService> extraServiceList = req.getExtraServices();

        // A null list means no existing extras, so the add is allowed.
        if(extraServiceList == null){
            return true;
        }

        int notAvailable = 0;
        int unavailable = 0;

        // notAvailable counts completed or aborted services; unavailable counts the remaining
        // services whose isAvailable is true.
        for(ExtraService s: extraServiceList){

            if(s.isCompleted() || s.isAborted()){
                notAvailable ++;
            }
            else {
                if (s.isAvailable()) {
                    unavailable++;
                }
            }
        }

        // The first test passes when every service is open and available, including an empty list
        // (0 - 0 == 0). Otherwise it passes only if some open service has isAvailable false. With
        // one completed, one open available and one open not available: 3 - 1 = 2, notAvailable is
        // 1, so true. With one completed and one open available: 2 - 1 = 1 equals notAvailable, so
        // false.
        return (extraServiceList.size() - unavailable == 0) || notAvailable != extraServiceList.size() - unavailable;
    }

	public void cancelExtraService(ExtraService service){

		SynoTecRequest currentRequest;
        busy = true;
        try {
			// The chosen service is stored before the user lookup, so it remains in the field even
			// when the lookup fails.
			extraService = service;
            currentRequest = CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
            if (currentRequest != null) {
                showProgressDialog("", getString(R.string.please_wait));
            }
			else {
				busy = false;
				LogUtils.w("MapInfoFragment", "Could not add extra service. Request null for this user!");
			}
		} catch (UserLoadingException e) {
        	busy = false;
			LogUtils.nonFatal("MapInfoFragment", "Could not add extra service. User not logged in!!", e);
        }
	}

	@Override
    public void onPause(){
        // Unregistering here pairs with registration in onResume, so broadcasts are handled only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addExtraReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cancelExtraReceiver);
        super.onPause();
        // Cleared on pause so a request left pending does not block broadcasts after the next
        // resume.
        busy = false;
        // The adapter may be absent if setupUI has not run, hence the null check before cleanUI.
        if (expListAdapter != null){
            expListAdapter.cleanUI();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cancelExtraReceiver, new IntentFilter("com.synotec.owner.cancelExtraIntentAction"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addExtraReceiver, new IntentFilter("com.synotec.owner.addExtraIntentAction"));
    }
    
    /**
     * Ignores the broadcast while busy; the type id is read from the intent extras as a long.
     */
    private final BroadcastReceiver addExtraReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.synotec.owner.addExtraIntentAction")
					&& !busy) {
				addExtraService(intent
						.getExtras().getLong("com.synotec.owner.addExtraTypeId"));
			}
		}
	};
	
	/**
	 * listens to extra service cancellations
	 */
	private final BroadcastReceiver cancelExtraReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.synotec.owner.cancelExtraIntentAction")
					&& !busy) {
				// The service arrives as a Serializable extra and is cast back to ExtraService.
				cancelExtraService((ExtraService)intent.getExtras().getSerializable("com.synotec.owner.extraService"));
			}
		}

	};
    
    /**
     * No extra work is needed on expand or collapse; the base class still swaps the status icon.
     */
    @Override
    protected void onExpanded() {
    }
    
    @Override
    protected void onCollapsed() {
    }
}
