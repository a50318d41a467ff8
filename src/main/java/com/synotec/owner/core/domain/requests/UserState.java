/*
 * Enumerates the states a requesting user can be in, as chosen from a request by newState in
 * SynoTecRequesterUser, with a few predicates that each test single values.
 */
package com.synotec.owner.core.domain.requests;

public enum UserState {
	IDLE,
	UNDETERMINED,
	OFFLINE,
	DELETED,

	WAITING_FOR_VALET,
	WAITING_FOR_VALET_PICKUP_GARAGE,
	WAITING_FOR_STANDING_VALET,
	WAITING_FOR_VALET_RETURN,
	WAITING_FOR_CLAIM_CHECK,
	CAR_TAKING_TO_GARAGE,
	ON_CAR_RECOVERY,
	WAITING_FOR_SCHEDULED_SERVICE,
	WAITING_FOR_GPS_TRACKED_SERVICE,
	CANCELLED_COMPLETED,
	ARRIVED,
	VALET_ARRIVED_DROP_OFF,
	WAITING_FOR_VALET_LONG_RETURN,
	VALET_GARAGE_ARRIVED_DROPOFF,
	PICKING_UP_CAR,
	WAITING_IN_CAR,
	PARKING_CAR,
	RETURNING_CAR,
	DROPING_OFF_CAR,
	CANCELLING_BY_USER,
	CANCELLING_CAR,
	RETURNING_CAR_LONGTERM,
	RETURNING_CAR_USER_LONGTERM,
	PARTNER_PICKING_UP_CAR,
	PARTNER_TAKING_CAR,
	;

	/**
	 * Private helpers used only by isWaiting.
	 */
	private boolean isWaitingForCar() {
		return CAR_TAKING_TO_GARAGE.equals(this);
	}

	private boolean isWaitingForClaimCheck() {
		return WAITING_FOR_CLAIM_CHECK.equals(this);
	}

	private boolean isWaitingForValet() {
		return WAITING_FOR_VALET.equals(this);
	}

	public boolean isArrived() {
		return ARRIVED.equals(this);
	} 
	
	public boolean isIdle(){
		return IDLE.equals(this);
	}
	
	public boolean isOffline() {
		return OFFLINE.equals(this);
	}

	/**
	 * True for exactly three constants: WAITING_FOR_VALET, CAR_TAKING_TO_GARAGE and
	 * WAITING_FOR_CLAIM_CHECK. Other WAITING_FOR_* values, such as WAITING_FOR_VALET_RETURN, give
	 * false.
	 */
	public boolean isWaiting() {
		return isWaitingForValet() || isWaitingForCar() || isWaitingForClaimCheck();
	}
}
