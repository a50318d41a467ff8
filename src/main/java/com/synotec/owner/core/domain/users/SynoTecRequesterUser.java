/*
 * Keeps a user's active requests in a transient set and maps a request to a UserState. The set is
 * recreated empty on access whenever it is null, as after deserialization. Each mutator calls the
 * inherited stateChanged after updating the set.
 */
package com.synotec.owner.core.domain.users;

import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.UserState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class SynoTecRequesterUser extends SynoTecUser {

	private static final long serialVersionUID = 1L;

	private transient Set<SynoTecRequest> activeRequests = new HashSet<SynoTecRequest>();

	public SynoTecRequesterUser() {
	}

	public SynoTecRequesterUser(String emailAddress) {
		super(emailAddress);
	}

	/**
	 * Returns the first non-null request in the set's iteration order, or null when the set is
	 * empty or holds only null.
	 */
	public SynoTecRequest getActiveRequest() {
		SynoTecRequest request = null;
		Iterator<SynoTecRequest> i = getActiveRequests().iterator();
		while (request == null && i.hasNext()) {
			SynoTecRequest next = i.next();
			if (next != null)
				request = next;
		}
		return request;
	}

	@Override
	public Set<SynoTecRequest> getActiveRequests() {
		if (this.activeRequests == null) {
			this.activeRequests = new HashSet<SynoTecRequest>();
		}
		return activeRequests;
	}

	/**
	 * Checks run in a fixed order and the first match wins. For example, a completed transfer
	 * gives WAITING_FOR_CLAIM_CHECK even if it is also assigned, and an assigned return job gives
	 * WAITING_FOR_VALET_PICKUP_GARAGE before the plain assigned case is reached. If nothing
	 * matches, the result stays UNDETERMINED.
	 */
	@Override
	protected UserState newState(SynoTecRequest request) {
		UserState newState = UserState.UNDETERMINED;
		if (request == null) {
			newState = UserState.IDLE;
		} else if (request.getState() == null || request.isCancelledCompleted() || request.isCancelledByAdmin()) {
			newState = UserState.CANCELLED_COMPLETED;
		} else if (request.isInReturnByCancel()) {
			newState = UserState.WAITING_FOR_VALET_RETURN;
		} else if (request.isCompleted() && request.isTranfer()) {
			newState = UserState.WAITING_FOR_CLAIM_CHECK;
		} else if (request.isCompleted() && request.isParkJob()) {
			newState = UserState.ON_CAR_RECOVERY;
		} else if (request.isAssigned() && request.isReturnJob()) {
			newState = UserState.WAITING_FOR_VALET_PICKUP_GARAGE;
		} else if (request.isAssigned()) {
			newState = UserState.WAITING_FOR_VALET;
		} else if (request.isInReturn()) {
			newState = UserState.WAITING_FOR_VALET_RETURN;
		} else if (request.isInProgress()) {
			// In progress splits three ways: a pickup gives WAITING_FOR_STANDING_VALET, otherwise
			// a return job gives WAITING_FOR_VALET_LONG_RETURN, and anything else gives
			// CAR_TAKING_TO_GARAGE.
			newState = request.isPickUp() ? UserState.WAITING_FOR_STANDING_VALET
					: (request.isReturnJob() ? UserState.WAITING_FOR_VALET_LONG_RETURN : UserState.CAR_TAKING_TO_GARAGE);
		} else if (request.isOnScheduledState()) {
			newState = UserState.WAITING_FOR_SCHEDULED_SERVICE;
		} else if (request.isArrived()) {
			newState = UserState.ARRIVED;
		} else if (request.isArrivedDropOff()) {
			newState = request.isParkJob() ? UserState.VALET_GARAGE_ARRIVED_DROPOFF
					: UserState.VALET_ARRIVED_DROP_OFF;
		}

		return newState;
	}

	public void removeActiveRequest(SynoTecRequest request) {
		// the transient set is null after deserialization
		getActiveRequests().remove(request);
		stateChanged();
	}

	/**
	 * Stores the given set by reference; null is accepted, and getActiveRequests later replaces it
	 * with an empty set.
	 */
	public void setActiveRequests(Set<SynoTecRequest> activeRequests) {
		this.activeRequests = activeRequests;
		stateChanged();
	}

}
