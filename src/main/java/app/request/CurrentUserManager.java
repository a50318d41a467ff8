/*
 * Keeps the car owner loaded on this device as a single shared instance and answers questions
 * about that owner's state. loadSavedUser restores the owner from a serialized file and setUser
 * replaces it. The queries go through getCurrentUser, which throws when no owner is loaded; the
 * boolean checks catch that and answer false. Updates to active requests lock on the owner object.
 */
package app.request;

import android.content.Context;

import com.synotec.owner.core.domain.Car;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.users.CarOwner;
import com.synotec.owner.core.domain.users.SynoTecRequesterUser;
import com.synotec.owner.core.domain.users.SynoTecUser;
import com.synotec.owner.core.services.custom.UserManager;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.CrashlyticsUtils;
import com.synotec.owner.core.utils.FileUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.preferences.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * CurrentUserManager
 * <p/>
 * Manager class for keeping track of the Client and its SynoTecRequests.
 */
public class CurrentUserManager
        extends UserManager {

    /**
     * The loaded owner, or null when none is loaded; getUser and setUser expose it to the
     * UserManager base.
     */
    private CarOwner currentOwner = null;

    /**
     * Created eagerly when the class loads; together with the private constructor, this is the
     * only instance.
     */
    private static CurrentUserManager instance = new CurrentUserManager();

    private CurrentUserManager() {
    }

    public static CurrentUserManager getInstance() {
        return instance;
    }

    /**
     * Returns null both when no owner is loaded and when the owner has no active request.
     */
    public SynoTecRequest getCurrentActiveRequest() {
        try {
            return getCurrentUser().getActiveRequest();
        } catch (UserLoadingException ex) {
            return null;
        }
    }

    /**
     * Returns the owner only when the inherited isUserLoggedIn check passes. The exception thrown
     * otherwise is what the boolean checks below turn into false.
     */
    @Override
    public CarOwner getCurrentUser()
            throws UserLoadingException {
        // Check if there is a user logged in.
        if (isUserLoggedIn()) return currentOwner;
        throw new UserLoadingException("Cannot log in user cause there is not user loaded");
    }

    public boolean hasActiveRequest() {
        try {
            CarOwner owner = getCurrentUser();
            return owner != null && owner.getActiveRequest() != null;
        } catch (UserLoadingException ignored) {
        }
        return false;
    }

    /**
     * With no owner loaded this answers false, so "no user" reads the same as "has cars". The two
     * checks below behave the same way.
     */
    public boolean hasNoCars() {
        try {
            CarOwner owner = getCurrentUser();
            return owner.getCars().isEmpty();
        } catch (UserLoadingException ignored) {
        }
        return false;
    }

    public boolean hasPendingMailConfirmation() {
        try {
            CarOwner user = getCurrentUser();
            return user.isPendingMailConfirmation();
        } catch (UserLoadingException ignored) {
        }
        return false;
    }

    public boolean hasNoPhoneNumber() {
        try {
            CarOwner owner = getCurrentUser();
            return owner.getPhoneNumber() == null;
        } catch (UserLoadingException ignored) {
        }
        return false;
    }

    @Override
    protected SynoTecUser getUser() {
        return currentOwner;
    }

    public void loadSavedUser(Context context)
            throws IOException, ClassNotFoundException {

        // Get the serialized user object.
        LogUtils.d("ClientManager",
                "Trying to get user from saved instance");

        File file = FileUtils.getFile("userPROD",
                context);

        // Opening the stream throws FileNotFoundException, which is an IOException, when the file
        // is missing; the catch below logs it and rethrows it. An owner already in memory is kept,
        // and the file is deserialized only when currentOwner is null.
        try (
                FileInputStream fileInput = new FileInputStream(file);
                ObjectInputStream objectInput = new ObjectInputStream(fileInput)
                ) {

            // Check if there is user information & if there is not a user
            // already
            // loaded.
            if (file.exists()
                && currentOwner == null) {

                // Set the client.
                currentOwner = (CarOwner) objectInput.readObject();
            }

            // Check if the user is valid.
            if (currentOwner != null) {

                // Set the user to Crashlytics.
                CrashlyticsUtils.setUserToCrashlyticsReports(currentOwner);
            }
        } catch (IOException e) {
            LogUtils.nonFatal("ClientManager",
                    "Error retrieving user file. File corrupted?",
                    e);
            throw e;
        }
    }

    public void removeActiveRequest(SynoTecRequest currentRequest)
            throws UserLoadingException {
        SynoTecRequesterUser user = getCurrentUser();
        // Locks the same owner object that setActiveRequest locks, so these two updates to the
        // active requests do not interleave.
        synchronized (user) {
            user.removeActiveRequest(currentRequest);
        }
    }

    /**
     * Needs a loaded owner that has an active request, because the request is used without a null
     * check. Marks the request in memory, records the choice in preferences keyed by email and
     * request id, then calls stateChanged to persist the owner.
     */
    public void ignoreRequestRate(Context context)
            throws UserLoadingException {

        // Get the user.
        CarOwner client = getCurrentUser();

        // Get the request.
        SynoTecRequest currentRequest = client.getActiveRequest();

        // Set the rate as ignored.
        currentRequest.setRateIgnored(true);

        // Store the preference that the rate should be ignored.
        PreferencesUtils.setRequestRateAsIgnored(context,
                client.getEmail(),
                currentRequest.getId());

        // Persist the object state.
        client.stateChanged();
    }

    /**
     * Set.add keeps an existing equal element, so the old car is removed first. That way the set
     * holds this instance with its newer data. Does nothing when no owner is loaded.
     */
    public void refreshCar(final Car car) {
        if (currentOwner != null) {
            Set<Car> cars = currentOwner.getCars();
            cars.remove(car);
            cars.add(car);
            this.currentOwner.setPendingCarData(false);
        }
    }

    /**
     * Replaces all active requests with a set holding only this one; the has-active flag is true
     * exactly when request is non-null.
     */
    public void setActiveRequest(SynoTecRequest request) throws UserLoadingException {
        CarOwner user = getCurrentUser();
        synchronized (user) {
            user.setHasActiveRequest(request != null);
            Set<SynoTecRequest> requestSet = new HashSet<>();
            requestSet.add(request);
            user.setActiveRequests(requestSet);
        }
    }

    public boolean isProfileIncomplete() {
        try {
            CarOwner owner = getCurrentUser();

            // An empty car set counts as incomplete, but a null one does not trip that clause.
            // With no owner loaded the method answers false.
            return owner.isPendingCarData()
                    || owner.isPendingPaymentData()
                    || owner.isPendingProfile()
                    || owner.getFirstNames() == null
                    || (owner.getCars() != null && owner.getCars().isEmpty());

        } catch (UserLoadingException ignored) {
        }

        return false;
    }

    @Override
    protected void setUser(SynoTecUser user) {
        this.currentOwner = (CarOwner) user;
    }
}
