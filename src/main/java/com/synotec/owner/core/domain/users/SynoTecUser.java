/*
 * Holds a user's profile, credentials, position and onboarding flags as a Gson-mapped model, plus
 * a transient state that registered observers are told about. Subclasses supply the active
 * requests and a per-request state; stateChanged walks those requests, keeps the first result that
 * is not IDLE, stores it, and calls notifyObservers only when it differs from the stored state.
 * The state and observer list are skipped by serialization and may be null on an instance, so
 * getState and getObservers refill them lazily.
 */
package com.synotec.owner.core.domain.users;

import com.synotec.owner.core.domain.SynoTecModel;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.Observable;
import com.synotec.owner.core.domain.Observer;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.UserState;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.PhoneUtils;
import com.synotec.owner.core.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class SynoTecUser extends SynoTecModel implements Observable {

    private static final long serialVersionUID = 6492173664806910236L;
    private final String LOG_TAG = "SynoTecUser";

    /**
     * The JSON keys differ from the field names: "firstName", "lastName", "phone", "lat" and "lon"
     * map onto firstNames, lastNames, phoneNumber, positionLatitude and positionLongitude.
     */
    @SerializedName("firstName")
    private String firstNames;
    @SerializedName("lastName")
    private String lastNames;
    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("lat")
    private Double positionLatitude;
    @SerializedName("lon")
    private Double positionLongitude;

    private boolean forgotPassword;

    private String email;
    private String password;
    private String refCode;
    private String token;

    /**
     * Transient, so Gson and Java serialization skip it; the no-arg constructor also leaves it
     * null, which is why getState and stateChanged check for null.
     */
    private transient UserState state;
    private transient List<Observer> observers = new ArrayList<>();

    // status for initial screens
    private boolean pendingCarData;
    private boolean pendingPaymentData;
    private boolean pendingProfile;

    /**
     * Every pending flag starts true, so car data, payment data and profile count as outstanding
     * until setNothingPending or the individual setters clear them.
     */
    public SynoTecUser() {
        this.pendingCarData = true;
        this.pendingPaymentData = true;
        this.pendingProfile = true;
    }

    /**
     * Rejects a null or empty email with IllegalArgumentException before any field is set; unlike
     * the no-arg constructor, it starts the state at UNDETERMINED.
     */
    public SynoTecUser(final String email) {
        if(email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Email must be not null not empty");
        }
        this.setEmail(email);
        this.state = UserState.UNDETERMINED;
        this.pendingCarData = true;
        this.pendingPaymentData = true;
        this.pendingProfile = true;
    }

    /**
     * addObserver and notifyObservers both go through here, so a null field is replaced with an
     * empty list before use.
     */
    private List<Observer> getObservers() {
        if(this.observers == null) {
            this.observers = new ArrayList<>();
        }
        return this.observers;
    }

    @Override
    public void addObserver(Observer obs) {
        // There is no duplicate check: adding the same observer twice makes it receive every
        // notification twice.
        this.getObservers().add(obs);
    }

    public String getEmail() {
        return email;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public String getFullName(){
        return StringUtils.getFullName(this.getFirstNames(), this.getLastNames());
    }

    public String getFullNameWithComma(){
        return StringUtils.getFullNameWithComma(this.getFirstNames(), this.getLastNames());
    }

    public String getLastNames() {
        return lastNames;
    }

    /**
     * Any exception thrown while building the Location is swallowed and reported as null, so
     * callers must handle a missing location.
     */
    public Location getLocation(){
        try {
            return new Location(this.positionLatitude, this.positionLongitude);
        } catch (Exception unused) {
            return null;
        }
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneToDisplay(){
        return PhoneUtils.Companion.maskNumber(this.getPhoneNumber());
    }

    public Double getPositionLatitude() {
        return positionLatitude;
    }

    public Double getPositionLongitude() {
        return positionLongitude;
    }

    public String getRefCode() {
        return refCode;
    }

    /**
     * Never returns null: a missing state is set to UNDETERMINED as a side effect.
     */
    public UserState getState() {
        if(this.state == null) {
            this.state = UserState.UNDETERMINED;
        }
        return this.state;
    }

    public String getToken() {
        return token;
    }

    public boolean hasFirstNames() {
        return this.firstNames != null;
    }

    public boolean hasLastNames() {
        return this.lastNames != null;
    }

    public boolean hasPhoneNumber() {
        return this.phoneNumber != null;
    }

    /**
     * Empty counts as absent here, whereas the hasFirstNames, hasLastNames and hasPhoneNumber
     * checks only test for null, so an empty string counts as present there.
     */
    public boolean hasToken() {
        return !AndroidUtils.isNullOrEmpty(this.token);
    }

    public boolean isForgotPassword() {
        return forgotPassword;
    }

    public boolean isPendingCarData() {
        return pendingCarData;
    }

    public boolean isPendingMailConfirmation() {
        // Mail confirmation is not tracked; always reported as pending
        return true;
    }

    public boolean isPendingPaymentData() {
        return pendingPaymentData;
    }

    public boolean isPendingProfile() {
        return pendingProfile;
    }

    protected abstract Set<SynoTecRequest> getActiveRequests();

    @Override
    public void notifyObservers() {
        // Failing observers are collected and removed after the loop, because removing from the
        // ArrayList during the for-each would throw ConcurrentModificationException.
        final List<Observer> observers = new ArrayList<>();
        for (final Observer observer : this.getObservers()) {
            try {
                // Passes the raw field, not getState(), so observers receive null if no state was
                // ever set.
                observer.update(this, this.state);
            } catch (final Exception exception) {
                observers.add(observer);
                LogUtils.w(LOG_TAG, "Failed notifying observer: " + exception.getLocalizedMessage());
            }
        }
        for (final Observer observer : observers) {
            this.getObservers().remove(observer);
        }
    }

    protected abstract UserState newState(final SynoTecRequest carRequest);

    public void removeObservers() {
        this.observers = new ArrayList<>();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstNames(String firstNames) {
        this.firstNames = firstNames;
    }

    public void setForgotPassword(boolean forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    public void setLastNames(String lastNames) {
        this.lastNames = lastNames;
    }

    public void setLocation(final Location location){
        this.positionLatitude = location.getLatitude();
        this.positionLongitude = location.getLongitude();
    }

    public void setNothingPending() {
        this.pendingCarData = false;
        this.pendingPaymentData = false;
        this.pendingProfile = false;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPendingCarData(final boolean pendingCarData) {
        this.pendingCarData = pendingCarData;
    }

    public void setPendingMailConfirmation(final boolean pendingMailConfirmation) {
        // No-op: mail confirmation state is not stored
    }

    public void setPendingPaymentData(final boolean pendingPaymentData) {
        this.pendingPaymentData = pendingPaymentData;
    }

    public void setPendingProfile(final boolean pendingProfile) {
        this.pendingProfile = pendingProfile;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPositionLatitude(Double positionLatitude) {
        this.positionLatitude = positionLatitude;
    }

    public void setPositionLongitude(Double positionLongitude) {
        this.positionLongitude = positionLongitude;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    /**
     * Notifies even when the state was already UNDETERMINED, unlike stateChanged, which stays
     * silent when the state does not change.
     */
    public void setUndeterminedState() {
        this.state = UserState.UNDETERMINED;
        this.notifyObservers();
    }

    /**
     * Example: if the active requests yield IDLE and then some other state S, the loop stops after
     * the second request and S becomes the state. If every request yields IDLE, the result is
     * IDLE, and with no requests it stays UNDETERMINED. The order of requests follows the Set's
     * iterator.
     */
    public void stateChanged() {
        boolean notifyState = true;
        UserState result = UserState.UNDETERMINED;
        boolean stateFound = true;
        for (final Iterator<SynoTecRequest> iterator = this.getActiveRequests().iterator(); (iterator.hasNext()) && (stateFound); ) {
            // A request whose newState throws is logged and skipped; result keeps the value from
            // the previous request.
            try {
                result = newState(iterator.next());
                if(!UserState.IDLE.equals(result)) {
                    stateFound = false;
                }
            } catch (NullPointerException e) {
                LogUtils.w(LOG_TAG, "ArrayList saving nulls...");
            } catch (Exception unused) {
                LogUtils.e(LOG_TAG, "SynoTecRequesterUser: Exception verifying requests states", unused);
            }
        }
        // The state is assigned even when unchanged, but observers are notified only if the old
        // state was null or differs, so repeated calls with the same outcome stay silent.
        if (this.state != null && this.state.equals(result)) {
            LogUtils.d(LOG_TAG, "User state continue to be " + this.state);
            notifyState = false;
        }
        this.state = result;
        if(notifyState) {
            LogUtils.d(LOG_TAG, "User state changed, notifying observers: " + this.state);
            this.notifyObservers();
        }
    }

    @Override
    public String toString() {
        return this.getEmail();
    }
}
