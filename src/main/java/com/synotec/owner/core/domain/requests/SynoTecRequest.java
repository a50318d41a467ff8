/*
 * Models one valet request as exchanged through Gson: its car, owner, valet, positions, charges,
 * timing and status. It answers display questions from its type, subtype and state. Most state and
 * subtype predicates delegate to the three enums and return false when the field is null, while
 * the type-based ones call getType() without a null check. update merges a fresher copy of the
 * same request into this one, and existsDifferences compares two copies to tell whether the id,
 * kind, state, positions or valet changed. Instances come from Gson, the four-argument constructor
 * or the Builder.
 */
package com.synotec.owner.core.domain.requests;

import android.content.Context;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.Car;
import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.domain.SynoTecModel;
import com.synotec.owner.core.domain.Position;
import com.synotec.owner.core.domain.Profile;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.meta.Invoice;
import com.synotec.owner.core.domain.meta.RateHistoryTransactions;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.core.domain.users.SynoTecUser;
import com.synotec.owner.core.domain.users.ValetParker;
import com.synotec.owner.core.domain.users.ValetPicture;
import com.synotec.owner.core.utils.DateUtils;
import com.synotec.owner.core.utils.preferences.PreferencesUtils;
import com.synotec.owner.model.Eta;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SynoTecRequest extends SynoTecModel {

    private static final long serialVersionUID = -3279346187091133297L;

    public boolean canAddExtraServices() {
        // A null flag, as when the JSON omits the field or a builder never sets it, counts as
        // allowed; only an explicit false blocks extra services.
        return canAddExtraServices != null ? canAddExtraServices : true;
    }

    /**
     * Returns true at the first mismatch found among these checks: id, namedType and state, then
     * whether each of the two positions and the valet is present on one side only, then position
     * equality through Position.equals, then the valet ids. This request's id, namedType and state
     * must be non-null, and so must the other valet's id when both valets exist. Example: if one
     * copy has fromPosition null and the other does not, the presence check returns true before
     * Position.equals is ever called.
     */
    public boolean existsDifferences(SynoTecRequest request) {
        return !this.getId().equals(request.getId()) || !this.namedType.equals(request.namedType)
                || !state.equals(request.state)
                || ((fromPosition != null && request.getPosition() == null)
                        || (request.getPosition() != null && fromPosition == null))
                || ((targetPosition != null && request.getTargetPosition() == null)
                        || (request.getTargetPosition() != null && targetPosition == null))
                || ((valet != null && request.getValet() == null) || (request.getValet() != null && valet == null))
                || (fromPosition != null && !fromPosition.equals(request.getPosition()))
                || (valet != null && request.getValet() != null && !request.getValet().getId().equals(valet.getId()))
                || (targetPosition != null && !targetPosition.equals(request.getTargetPosition()));
    }

    public long getCalculatedServiceStart() {
        // Whenever a parent is set, its times win over this request's own, and within the chosen
        // request serviceStart is preferred over created. Example: a parent with serviceStart null
        // and created 1000 yields 1000 even if this request has its own serviceStart. When the
        // chosen serviceStart is null, the chosen created must be set, since the result is an
        // unboxed long.
        if (parentRequest != null) {
            return parentRequest.serviceStart != null ? parentRequest.serviceStart : parentRequest.created;
        } else {
            return serviceStart != null ? serviceStart : created;
        }
    }

    public Car getCar() {
        return car;
    }

    public CarOwner getCarOwner() {
        return carOwner;
    }

    public ChargeDetails getChargeDetails() {
        return chargeDetails;
    }

    public Position getCompletedPosition() {
        // Returns null unless the state is COMPLETED, so the type is only consulted for completed
        // requests, and for those the type must be set.
        if (!isCompleted()) {
            return null;
        }

        // A completed DROP_OFF request on either round-trip type reports its target position;
        // every other completed request reports its from position.
        if (isSteve() && this.isDropOff()) {
            return targetPosition;
        }

        return fromPosition;
    }

    public CoverageArea getCoverageArea() {
        return coverageArea;
    }

    public Long getCreated() {
        return created;
    }

    public Long getCurrentEta() {
        // Null when no Eta is attached, which is the case unless the Builder supplied one.
        return eta != null ? eta.getMinutes() : null;
    }

    public String getDuration() {
        // Prefers the charged driver minutes once charge details exist, converting them to
        // milliseconds first. Example: 90 minutes become 5,400,000 ms. Without charge details, the
        // duration runs from the calculated service start to lastUpdate.
        if (chargeDetails != null) {
            return DateUtils.getDuration(TimeUnit.MINUTES.toMillis(chargeDetails.getDriverMinutes()));
        }

        return DateUtils.getDuration(getCalculatedServiceStart(), lastUpdate);
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public List<ExtraService> getExtraServices() {
        return extraServices;
    }

    public GarageDetails getGarageDetails() {
        return garageDetails;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getNamedType() {
        return namedType;
    }

    public SynoTecRequest getParentRequest() {
        return parentRequest;
    }

    public Position getPosition() {
        return fromPosition;
    }

    /**
     * Picks the position to show for the current stage. The local variable shadows the field, so
     * the field is read through this.
     */
    public Position getPositionByRequestStateAndType() {
        Position targetPosition;
        if (isChauffeur()) {
            // For a PICK_UP request, the target is used when present, with the from position as
            // the fallback.
            targetPosition = this.targetPosition != null ? this.targetPosition : this.fromPosition;
        } else if (isParkJob()) {
            // For a PARK job, the from position is used while ASSIGNED, ARRIVED or
            // IN_RETURN_BY_CANCEL, and the target otherwise. Example: a PARK job in IN_PROGRESS
            // returns the target.
            targetPosition = isAssigned() || isArrived() || isInReturnByCancel() ? this.fromPosition : this.targetPosition;
        } else {
            // Every other subtype, including RETURN, DROP_OFF, FORCED_TRANSFER and null, uses the
            // target even when it is null.
            targetPosition = this.targetPosition;
        }

        return targetPosition;
    }

    public Profile getProfile() {
        return profile;
    }

    public RateHistoryTransactions getRate() {
        return rate;
    }

    /**
     * Maps the subtype to a string resource id using the same three-way split as
     * getPositionByRequestStateAndType: PICK_UP, then PARK, then everything else, including null.
     */
    public int getReadableSubtype() {
        int text;

        if (isChauffeur()) {
            text = R.string.wait_in_my_car_minus;
        } else if (isParkJob()) {
            text = R.string.parking_subtype;
        } else {
            text = R.string.return_subtype;
        }

        return text;
    }

    public SynoTecRequest getRequest() {
        return request;
    }

    public long getSchedule() {
        return schedule;
    }

    public Long getServiceStart() {
        return serviceStart;
    }

    public RequestStatus getState() {
        return state;
    }

    /**
     * Returns the same field as getState; the two names are interchangeable.
     */
    public RequestStatus getStatus() {
        return state;
    }

    public RequestSubType getSubtype() {
        return subtype;
    }

    public Position getTargetPosition() {
        return targetPosition;
    }

    public double getTip() {
        return tip;
    }

    public RequestType getType() {
        return type;
    }

    public String getUserPreferences() {
        return userPreferences;
    }

    public ValetParker getValet() {
        return valet;
    }

    public ValetPicture getValetPicture() {
        return picture;
    }

    public boolean hasClaimCheck() {
        // Delegates to the garage details, so those must be set before this is called.
        return garageDetails.hasClaimCheck();
    }

    public boolean isArrived() {
        return state != null && state.isArrived();
    }

    public boolean isArrivedDropOff() {
        return state != null && state.isArrivedDropOff();
    }

    public boolean isAssigned() {
        return state != null && state.isAssigned();
    }

    public boolean isCancelledByAdmin() {
        return state != null && state.isCancelledByAdmin();
    }

    public boolean isCancelledCompleted() {
        return state != null && state.isCancelledCompleted();
    }

    public boolean isChauffeur() {
        // Compares the field directly; a null subtype fails the comparison, so the result matches
        // isPickUp.
        return subtype == RequestSubType.PICK_UP;
    }

    public boolean isCompleted() {
        return state != null && state.isCompleted();
    }

    public boolean isDropOff() {
        return subtype != null && subtype.isDropOff();
    }

    public boolean isInProgress() {
        return state != null && state.isInProgress();
    }

    public boolean isInReturn() {
        return state != null && state.isInReturn();
    }

    public boolean isInReturnByCancel() {
        return state != null && state.isInReturnByCancel();
    }

    public boolean isLongTerm() {
        // Reads type with no null guard, as do isRoundTripNotExtended, isSteve, isTranfer and
        // isWill below; the type must be set before any of them is called.
        return getType().isLongTerm();
    }

    public boolean isOnScheduledState() {
        // Unlike the other state predicates, this one has no null guard, so the state must be set.
        return state.isScheduled();
    }

    public boolean isParkJob() {
        return subtype == RequestSubType.PARK;
    }

    public boolean isPickUp() {
        return subtype != null && subtype.isPickUp();
    }

    public boolean isPickupInProgress() {
        // Requires both subtype PICK_UP and state IN_PROGRESS.
        return isPickUp() && isInProgress();
    }

    public boolean isRateIgnored() {
        return rateIgnored;
    }

    public boolean isReturnJob() {
        return subtype == RequestSubType.RETURN;
    }

    public boolean isRoundTripNotExtended() {
        return getType().isRoundTripNotExtended();
    }

    public boolean isSteve() {
        // True for both ROUND_TRIP and EXTENDED_ROUND_TRIP.
        return getType().isRoundTrip();
    }

    public boolean isTranfer() {
        return getType().isTransfer();
    }

    public boolean isWill() {
        // True only for SHORT_TERM, which is the type the four-argument constructor assigns.
        return getType().isShortTerm();
    }

    public void setCanAddExtraServices(boolean canAddExtraServices) {
        this.canAddExtraServices = canAddExtraServices;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public void setCarOwner(CarOwner carOwner) {
        this.carOwner = carOwner;
    }

    public void setChargeDetails(ChargeDetails chargeDetails) {
        this.chargeDetails = chargeDetails;
    }

    public void setCoverageArea(CoverageArea coverageArea) {
        this.coverageArea = coverageArea;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setExtraServices(List<ExtraService> extraServices) {
        this.extraServices = extraServices;
    }

    public void setGarageDetails(GarageDetails garageDetails) {
        this.garageDetails = garageDetails;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setNamedType(String namedType) {
        this.namedType = namedType;
    }

    public void setParentRequest(SynoTecRequest parentRequest) {
        this.parentRequest = parentRequest;
    }

    public void setPosition(Position position) {
        this.fromPosition = position;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setRate(RateHistoryTransactions rate) {
        this.rate = rate;
    }

    public void setRateIgnored(boolean rateIgnored) {
        this.rateIgnored = rateIgnored;
    }

    public void setRequest(SynoTecRequest request) {
        this.request = request;
    }

    public void setSchedule(long schedule) {
        this.schedule = schedule;
    }

    public void setServiceStart(Long serviceStart) {
        this.serviceStart = serviceStart;
    }

    public void setState(RequestStatus state) {
        this.state = state;
    }

    public void setSubtype(RequestSubType subtype) {
        this.subtype = subtype;
    }

    public void setTargetPosition(Position targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public void setType(RequestType type) {
        this.type = type;
    }

    public void setUserPreferences(String userPreferences) {
        this.userPreferences = userPreferences;
    }

    public void setValet(ValetParker valet) {
        this.valet = valet;
    }

    public void setValetPicture(ValetPicture valetPicture) {
        this.picture = valetPicture;
    }

    public boolean shouldShowEta() {
        // ASSIGNED and IN_RETURN show the ETA for any subtype.
        boolean showEta = isAssigned() || isInReturn();
        // ARRIVED shows it only for RETURN jobs, and IN_PROGRESS shows it for RETURN jobs and
        // PICK_UP requests. Example: a PARK job in IN_PROGRESS returns false.
        showEta = showEta
                || (isArrived() && isReturnJob()) || (isInProgress() && (isReturnJob() || isChauffeur()));

        return showEta;
    }

    public boolean shouldShowEtaInfoWindow() {
        // Matches shouldShowEta except that an IN_PROGRESS PICK_UP request does not qualify.
        // Example: IN_PROGRESS with subtype PICK_UP gives true from shouldShowEta and false here.
        boolean showEtaInfoWindow = isAssigned()
                || (isArrived() && isReturnJob()) || isInReturn() || (isInProgress() && isReturnJob());

        return showEtaInfoWindow;
    }

    public boolean shouldShowRate(Context context, SynoTecUser synoTecUser) {
        // The preferences lookup, keyed by the user's email, runs before any of the checks below,
        // so it happens even for requests that are not completed.
        Long lastRequestRateIgnored = PreferencesUtils.getLastRequestRateIgnored(context, synoTecUser.getEmail());

        // A rating is offered only when the request is COMPLETED, has a tip of exactly 0, was not
        // marked rateIgnored, has no rate yet, and its id differs from the stored id. Example: a
        // completed request with no tip whose id equals the stored id returns false.
        return isCompleted() && tip == 0 && !rateIgnored && rate == null
                && !lastRequestRateIgnored.equals(this.getId());
    }

    /**
     * Merges a newer copy of the same request into this instance. It throws
     * IllegalArgumentException on null input.
     */
    public void update(SynoTecRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("cannot update request with a null request");
        }

        // A missing local id is first adopted from the incoming copy, so the id check below then
        // compares the value with itself.
        if (getId() == null) {
            setId(request.getId());
        }

        // The incoming id must be non-null: a null id against a set local id is rejected as
        // incompatible, and the comparison cannot run when both ids are null.
        if (!getId().equals(request.getId())) {
            throw new IllegalArgumentException("update request: incompatible requests");
        }

        // These six related objects are replaced only when the incoming copy carries them, so a
        // sparse update keeps what is already known locally.
        if (request.getCar() != null) {
            setCar(request.getCar());
        }

        if (request.getValet() != null) {
            setValet(request.getValet());
        }

        if (request.getGarageDetails() != null) {
            setGarageDetails(request.getGarageDetails());
        }

        if (request.getCarOwner() != null) {
            setCarOwner(request.getCarOwner());
        }

        if (request.getValetPicture() != null) {
            setValetPicture(request.getValetPicture());
        }

        if (request.getChargeDetails() != null) {
            setChargeDetails(request.getChargeDetails());
        }

        // The remaining fields are copied unconditionally, so a null in the incoming copy clears
        // the local value. created, invoice, tip, rateIgnored, userPreferences, eta, parentRequest
        // and request are not touched at all.
        this.fromPosition = request.fromPosition;
        this.state = request.state;
        this.lastUpdate = request.lastUpdate;
        this.schedule = request.schedule;
        this.subtype = request.subtype;
        this.targetPosition = request.targetPosition;
        this.type = request.type;
        this.namedType = request.namedType;
        this.elapsedTime = request.elapsedTime;
        this.rate = request.rate;
        this.extraServices = request.extraServices;
        this.profile = request.profile;
        // The boxed flag is copied as it is, so a null here makes canAddExtraServices() report
        // true after the update.
        this.canAddExtraServices = request.canAddExtraServices;
        this.coverageArea = request.coverageArea;
        this.serviceStart = request.serviceStart;
    }

    /** Fields */
    private Car car;
    private CarOwner carOwner;
    private ChargeDetails chargeDetails;
    private List<ExtraService> extraServices;
    private CoverageArea coverageArea;
    /**
     * Boxed so it may be null; getCalculatedServiceStart falls back to it when serviceStart is
     * null.
     */
    private Long created;
    private int elapsedTime;
    /**
     * Gson reads and writes this field under the key details.
     */
    @SerializedName("details")
    private GarageDetails garageDetails;
    private Invoice invoice;
    private long lastUpdate;
    /**
     * Exposed through getPosition and setPosition, and serialised under fromPosition.
     */
    @SerializedName("fromPosition")
    private Position fromPosition;
    private RateHistoryTransactions rate;
    private String namedType;
    @SerializedName("picture")
    private ValetPicture picture;
    private Profile profile;
    private boolean rateIgnored;
    private long schedule;
    /**
     * Serialised under toPosition, while the accessors call it the target position.
     */
    @SerializedName("toPosition")
    private Position targetPosition;
    private double tip;
    private RequestType type;
    private RequestSubType subtype;
    private RequestStatus state;
    /**
     * When set, getCalculatedServiceStart takes its times from this request instead of its own.
     */
    private SynoTecRequest parentRequest;
    private SynoTecRequest request;
    private String userPreferences;
    /**
     * Only the Builder sets this; getCurrentEta reads its minutes, and update leaves it unchanged.
     */
    private Eta eta;
    private ValetParker valet;

    /**
     * Boxed so that an absent value can be told apart from false; canAddExtraServices() treats
     * null as true.
     */
    private Boolean canAddExtraServices;
    private Long serviceStart;

    /**
     * Starts a SHORT_TERM request with no subtype, no from position and lastUpdate 0. The id,
     * state and other fields stay null, zero or false until they are set.
     */
    public SynoTecRequest(Car car, GarageDetails garageDetails,
            ValetParker valet, ValetPicture valetPicture) {
        fromPosition = null;
        type = RequestType.SHORT_TERM;
        subtype = null;
        lastUpdate = 0;
        setCar(car);
        setGarageDetails(garageDetails);
        setValet(valet);
        setValetPicture(valetPicture);
    }

    /**
     * Copies every builder value into this instance. Fields the builder never received stay null,
     * zero or false, and a null canAddExtraServices then reads as allowed.
     */
    private SynoTecRequest(Builder builder) {
        setId(builder.id);
        this.fromPosition = builder.fromPosition;
        setTargetPosition(builder.targetPosition);
        setGarageDetails(builder.garageDetails);
        this.picture = builder.picture;
        setChargeDetails(builder.chargeDetails);
        setType(builder.type);
        setNamedType(builder.namedType);
        setSubtype(builder.subtype);
        setState(builder.state);
        setSchedule(builder.schedule);
        setCar(builder.car);
        setValet(builder.valet);
        setCarOwner(builder.carOwner);
        setElapsedTime(builder.elapsedTime);
        setLastUpdate(builder.lastUpdate);
        setServiceStart(builder.serviceStart);
        setRate(builder.rate);
        setTip(builder.tip);
        setRateIgnored(builder.rateIgnored);
        setExtraServices(builder.extraServices);
        setCoverageArea(builder.coverageArea);
        setInvoice(builder.invoice);
        setUserPreferences(builder.userPreferences);
        this.eta = builder.eta;
        setRequest(builder.request);
        setParentRequest(builder.parentRequest);
        setCreated(builder.created);
        this.canAddExtraServices = builder.canAddExtraServices;
        setProfile(builder.profile);
    }

    /**
     * No static factory method exists here, so callers start with new SynoTecRequest.Builder().
     * When a setter is called twice, the last call wins.
     */
    public final static class Builder {

        private Long id;
        private Position fromPosition;
        private Position targetPosition;
        private GarageDetails garageDetails;
        private ValetPicture picture;
        private ChargeDetails chargeDetails;
        private RequestType type;
        private RequestSubType subtype;
        private String namedType;
        private RequestStatus state;
        private long schedule;
        private Car car;
        private CarOwner carOwner;
        private ValetParker valet;
        private int elapsedTime;
        private Long serviceStart;
        private RateHistoryTransactions rate;
        private List<ExtraService> extraServices;
        private double tip;
        private boolean rateIgnored;
        private long lastUpdate;
        private CoverageArea coverageArea;
        private Invoice invoice;
        private String userPreferences;
        private Eta eta;
        private SynoTecRequest parentRequest;
        private SynoTecRequest request;
        private Long created;
        private Boolean canAddExtraServices;
        private Profile profile;

        /**
         * The id reaches the instance through the inherited setId in the private constructor.
         */
        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder fromPosition(Position fromPosition) {
            this.fromPosition = fromPosition;
            return this;
        }

        public Builder targetPosition(Position targetPosition) {
            this.targetPosition = targetPosition;
            return this;
        }

        public Builder picture(ValetPicture picture) {
            this.picture = picture;
            return this;
        }

        public Builder garageDetails(GarageDetails garageDetails) {
            this.garageDetails = garageDetails;
            return this;
        }

        public Builder chargeDetails(ChargeDetails chargeDetails) {
            this.chargeDetails = chargeDetails;
            return this;
        }

        public Builder type(RequestType type) {
            this.type = type;
            return this;
        }

        public Builder subtype(RequestSubType subtype) {
            this.subtype = subtype;
            return this;
        }

        public Builder namedType(String namedType) {
            this.namedType = namedType;
            return this;
        }

        public Builder state(RequestStatus state) {
            this.state = state;
            return this;
        }

        public Builder schedule(long schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder car(Car car) {
            this.car = car;
            return this;
        }

        public Builder carOwner(CarOwner carOwner) {
            this.carOwner = carOwner;
            return this;
        }

        public Builder valet(ValetParker valet) {
            this.valet = valet;
            return this;
        }

        public Builder elapsedTime(int elapsedTime) {
            this.elapsedTime = elapsedTime;
            return this;
        }

        public Builder serviceStart(Long serviceStart) {
            this.serviceStart = serviceStart;
            return this;
        }

        public Builder rate(RateHistoryTransactions rate) {
            this.rate = rate;
            return this;
        }

        public Builder extraServices(List<ExtraService> extraServices) {
            this.extraServices = extraServices;
            return this;
        }

        public Builder tip(double tip) {
            this.tip = tip;
            return this;
        }

        public Builder rateIgnored(boolean rateIgnored) {
            this.rateIgnored = rateIgnored;
            return this;
        }

        public Builder lastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
            return this;
        }

        public Builder coverageArea(CoverageArea coverageArea) {
            this.coverageArea = coverageArea;
            return this;
        }

        public Builder invoice(Invoice invoice) {
            this.invoice = invoice;
            return this;
        }

        public Builder userPreferences(String userPreferences) {
            this.userPreferences = userPreferences;
            return this;
        }

        public Builder eta(Eta eta) {
            this.eta = eta;
            return this;
        }

        public Builder parentRequest(SynoTecRequest parentRequest) {
            this.parentRequest = parentRequest;
            return this;
        }

        public Builder request(SynoTecRequest request) {
            this.request = request;
            return this;
        }

        public Builder created(Long created) {
            this.created = created;
            return this;
        }

        /**
         * Takes a Boolean, so callers may pass null to keep the default of allowing extra
         * services.
         */
        public Builder canAddExtraServices(Boolean canAddExtraServices) {
            this.canAddExtraServices = canAddExtraServices;
            return this;
        }

        public Builder profile(Profile profile) {
            this.profile = profile;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several instances.
         */
        public SynoTecRequest build() {
            return new SynoTecRequest(this);
        }
    }
}
