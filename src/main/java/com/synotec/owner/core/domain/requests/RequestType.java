/*
 * Lists the request kinds; isRoundTrip is the one predicate that spans two constants, while
 * isRoundTripNotExtended excludes EXTENDED_ROUND_TRIP.
 */
package com.synotec.owner.core.domain.requests;

public enum RequestType {

    LONG_TERM, SHORT_TERM, TRANSFER, ROUND_TRIP, EXTENDED_ROUND_TRIP;

    public boolean isLongTerm() {
        return this == LONG_TERM;
    }

    public boolean isRoundTrip() {
        return this == ROUND_TRIP || this == EXTENDED_ROUND_TRIP;
    }

    public boolean isRoundTripNotExtended() {
        return this == ROUND_TRIP;
    }

    public boolean isShortTerm() {
        return this == SHORT_TERM;
    }

    public boolean isTransfer() {
        return this == TRANSFER;
    }
}
