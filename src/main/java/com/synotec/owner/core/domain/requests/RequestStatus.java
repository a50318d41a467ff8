/*
 * Lists the states a request can be in, with one predicate per constant that is true only for that
 * exact constant. No predicate groups several states together. SynoTecRequest wraps most of these
 * predicates in a null check on its state field.
 */
package com.synotec.owner.core.domain.requests;

public enum RequestStatus {

    ASSIGNED, ARRIVED, IN_PROGRESS, IN_RETURN,
    COMPLETED, IN_RETURN_BY_CANCEL, SCHEDULED,
    CANCELLED_COMPLETED, CANCELLED_BY_ADMIN, DROPOFF_ARRIVED;

    public boolean isArrived() {
        return this == ARRIVED;
    }

    public boolean isArrivedDropOff() {
        return this == DROPOFF_ARRIVED;
    }

    public boolean isAssigned() {
        return this == ASSIGNED;
    }

    public boolean isCancelledByAdmin() {
        return this == CANCELLED_BY_ADMIN;
    }

    public boolean isCancelledCompleted() {
        return this == CANCELLED_COMPLETED;
    }

    public boolean isCompleted() {
        return this == COMPLETED;
    }

    public boolean isInProgress() {
        return this == IN_PROGRESS;
    }

    public boolean isInReturn() {
        return this == IN_RETURN;
    }

    public boolean isInReturnByCancel() {
        return this == IN_RETURN_BY_CANCEL;
    }

    public boolean isScheduled() {
        return this == SCHEDULED;
    }
}
