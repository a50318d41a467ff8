package com.synotec.owner.core.domain.requests;

/**
 * PARK and RETURN have no helper here, so SynoTecRequest compares them directly.
 */
public enum RequestSubType {

    PICK_UP, DROP_OFF, FORCED_TRANSFER, PARK, RETURN;

    public boolean isDropOff() {
        return this == DROP_OFF;
    }

    public boolean isForcedTransfer() {
        return this == FORCED_TRANSFER;
    }

    public boolean isPickUp() {
        return this == PICK_UP;
    }
}
