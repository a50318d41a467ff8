/*
 * Builds request bodies for on-demand jobs and reads checkout responses. cancelJob, checkout and
 * returnConciergeCar each return a new parser that holds only the fields that call sets, and leave
 * the receiver unchanged. getResult turns the extra block into a CheckoutResult. The static
 * predicates match error code strings against the constants below. getItem and postItem always
 * throw, so callers use the named methods instead.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.model.CheckoutResult;
import com.synotec.owner.model.SynoTecAddress;

import app.request.CurrentUserManager;

import exceptions.NotImplementedException;

public class OnDemandParser extends BaseParser<SynoTecRequest> {
    private static final String LOG_TAG = "OnDemandParser";
    /**
     * Error codes checked by the static predicates. Each predicate calls equals on the constant,
     * so a null errorCode gives false instead of throwing.
     */
    private static final String OFFER_EXPIRED = "OFFER_EXPIRED";
    private static final String OFFER_INVALID = "OFFER_INVALID";
    private static final String NO_DRIVER_AVAILABLE = "NO_DRIVER_AVAILABLE";
    private static final String NO_DRIVER_WITH_PUBLIC_TRANSPORT_ETA = "NO_DRIVER_WITH_PUBLIC_TRANSPORT_ETA";
    private static final String HOURS_OF_OPERATION_CLOSED = "HOURS_OF_OPERATION_CLOSED";
    private static final String CAR_OWNER_HAS_ACTIVE_JOB = "CAR_OWNER_HAS_ACTIVE_JOB";
    private static final String DRIVER_NOT_AVAILABLE = "DRIVER_NOT_AVAILABLE";
    private static final String USER_NOT_SUBSCRIBED = "USER_NOT_SUBSCRIBED";
    private Long requestId;
    private Long userId;
    private Long carId;
    private Long coverageAreaId;
    private Extra extra;
    /**
     * Written fully qualified because the nested Position class below hides the simple name inside
     * this class.
     */
    private com.synotec.owner.model.Position position;
    private String type;
    private String preferences;
    private Long profileId;

    /**
     * Treats two codes as the same result: both NO_DRIVER_AVAILABLE and
     * NO_DRIVER_WITH_PUBLIC_TRANSPORT_ETA return true.
     */
    public static boolean isErrorNoDriversAvailable(String errorCode) {
        return NO_DRIVER_AVAILABLE.equals(errorCode) || NO_DRIVER_WITH_PUBLIC_TRANSPORT_ETA.equals(errorCode);
    }

    public static boolean isOfferExpired(String errorCode) {
        return OFFER_EXPIRED.equals(errorCode);
    }

    public static boolean isOfferInvalid(String errorCode) {
        return OFFER_INVALID.equals(errorCode);
    }

    public static boolean isCurrentlyClosedError(String errorCode) {
        return HOURS_OF_OPERATION_CLOSED.equals(errorCode);
    }

    public static boolean hasUserAnActiveJob(String errorCode) {
        return CAR_OWNER_HAS_ACTIVE_JOB.equals(errorCode);
    }

    public static boolean isDriverNoAvailable(String errorCode) {
        return DRIVER_NOT_AVAILABLE.equals(errorCode);
    }

    public static boolean isUserNotSubscribed(String errorCode) {
        return USER_NOT_SUBSCRIBED.equals(errorCode);
    }

    @Override
    public SynoTecRequest getItem() {
        throw new NotImplementedException("Not implemented");
    }

    public CheckoutResult getResult() {
        // Returns null when there is no extra block. Otherwise extra.driver and its position must
        // be non-null, because both are dereferenced.
        if (extra == null) {
            return null;
        }

        // Copies the driver's coordinates, id and names, plus eta and countdown. For example, a
        // driver at lat 1.5, lon 2.5 with id 7 gives a result carrying 1.5, 2.5 and 7.
        return new CheckoutResult(extra.driver.position.lat, extra.driver.position.lon,
                extra.driver.id, extra.eta, extra.countdown, extra.driver.firstName, extra.driver.lastName);
    }

    public OnDemandParser cancelJob(Long requestId) {
        OnDemandParser parser = new OnDemandParser();
        parser.requestId = requestId;
        return parser;
    }

    /**
     * Fills only the checkout fields, so requestId and extra stay null on the returned parser.
     */
    public OnDemandParser checkout(Long userId, Long carId, com.synotec.owner.model.Position position,
                                   String type, Long coverageAreaId, Long profileId, String preferences) {
        OnDemandParser parser = new OnDemandParser();
        parser.carId = carId;
        parser.userId = userId;
        parser.position = position;
        parser.type = type;
        parser.coverageAreaId = coverageAreaId;
        parser.profileId = profileId;
        parser.preferences = preferences;
        return parser;
    }

    public OnDemandParser returnConciergeCar(Double latitude, Double longitude,
                                             SynoTecAddress address, Long requestId, Long coverageId) {
        OnDemandParser parser = new OnDemandParser();
        // Builds the model Position from the given coordinates and the address text, so address
        // must be non-null.
        parser.position = new com.synotec.owner.model.Position(latitude, longitude,
                address.getFullAddress(), address.getShortAddress(), address.getLocation());
        parser.requestId = requestId;
        parser.coverageAreaId = coverageId;
        Long profileId = null;

        try {
            // Reads the current user's active profile. A user without an active profile leaves
            // profileId null.
            CarOwner carOwner = CurrentUserManager.getInstance().getCurrentUser();

            if (carOwner.getActiveProfile() != null) {
                profileId = carOwner.getActiveProfile().getId();
            }

        } catch (UserLoadingException e) {
            // A missing user is logged as non-fatal and not rethrown, so the parser is still
            // returned.
            LogUtils.nonFatal(LOG_TAG, "Could not find active profile. User not logged in!", e);
        }

        // Falls back to 0 when no id was found: active profile 42 gives 42, and no profile or no
        // user gives 0.
        parser.profileId = profileId != null ? profileId : 0L;
        return parser;
    }

    @Override
    public BaseParser<SynoTecRequest> postItem(SynoTecRequest item) {
        throw new NotImplementedException("Not implemented");
    }

    /**
     * Shape of the checkout response payload that getResult reads.
     */
    private class Extra {
        private Long countdown;
        private Driver driver;
        private String eta;
    }

    private class Position {
        private Double lat;
        private Double lon;
        private String address;
        private String shortAddress;
        private String location;
    }

    private class Driver {
        private Position position;
        private Long id;
        private String firstName;
        private String lastName;
    }
}
