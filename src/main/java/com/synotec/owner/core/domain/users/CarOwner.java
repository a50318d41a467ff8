/*
 * Models a car owner on top of SynoTecRequesterUser, holding cars, profiles, favourite locations,
 * subscription status and sign-up flags. Each collection getter creates an empty collection on
 * first access and returns the live collection, so callers change the owner directly. The Builder
 * path fills inherited fields through setters, then derives the pending-car, pending-payment and
 * pending-profile flags from its input. Mail confirmation is stored only as confirmed, and the
 * pending-mail methods read and write its inverse.
 */
package com.synotec.owner.core.domain.users;

import com.synotec.owner.core.domain.Car;
import com.synotec.owner.core.domain.Profile;
import com.synotec.owner.model.SynoTecAddress;
import com.synotec.owner.model.favorite.FavoriteLocation;
import com.synotec.owner.model.subscription.Reservation;
import com.synotec.owner.model.subscription.SubscriptionStatus;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarOwner extends SynoTecRequesterUser {

	private static final long serialVersionUID = -5825269055049393161L;

	private Profile activeProfile;
	private Set<Car> cars;
	private boolean hasActiveRequest;
	private List<Profile> profiles;
	private SubscriptionStatus status;
	private String userComments;
	private boolean confirmed;

	@SerializedName("favoriteLocations")
	private List<FavoriteLocation> favouriteLocations;

	private Boolean usingGoogleSignIn;

	/**
	 * Creates the list on first use and does not check for duplicates, so the same location can be
	 * added twice.
	 */
	public void addFavouriteLocation(FavoriteLocation fl) {
		if (this.favouriteLocations == null) {
			this.favouriteLocations = new ArrayList<FavoriteLocation>();
		}
		this.favouriteLocations.add(fl);
	}

	/**
	 * Returns the first element the set's iterator yields, which for a HashSet is in unspecified
	 * order, so with two or more cars the choice does not follow insertion. A null or empty set
	 * gives null.
	 */
	public Car getActiveCar() {
		if (this.cars == null || this.cars.isEmpty())
			return null;

		return this.cars.iterator().next();
	}

	public Profile getActiveProfile() {
		return activeProfile;
	}

	public String getActiveProfileName() {
		if (activeProfile != null)
			return activeProfile.getFirstName();

		return this.getFirstNames();
	}

	public Set<Car> getCars() {
		if (this.cars == null) {
			this.cars = new HashSet<Car>();
		}
		return cars;
	}

	/**
	 * Linear scan that returns the id of the first location whose short address equals the
	 * argument, or -1 when the list is null or nothing matches. For example, ids 4 and 9 at the
	 * same short address give 4.
	 */
	public Long getFavLocId(String shortAddress) {
		Long result = -1L;
		if (favouriteLocations == null)
			return result;

		for (FavoriteLocation favLoc : favouriteLocations) {
			String favAddr = favLoc.getPosition().getShortAddress();
			if (favAddr.equals(shortAddress)) {
				result = favLoc.getId();
				break;
			}
		}

		return result;
	}

	public List<FavoriteLocation> getFavouriteLocations() {
		if (this.favouriteLocations == null) {
			this.favouriteLocations = new ArrayList<FavoriteLocation>();
		}
		return this.favouriteLocations;
	}

	public List<Profile> getProfiles() {
		if (this.profiles == null) {
			this.profiles = new ArrayList<Profile>();
		}
		return profiles;
	}

	public SubscriptionStatus getStatus() {
		return status;
	}

	public String getUserComments() {
		return userComments;
	}

	public Boolean getUsingGoogleSignIn() {
		return usingGoogleSignIn;
	}

	public boolean hasActiveRequest() {
		return this.hasActiveRequest;
	}

	/**
	 * True when a status exists and has either a current subscription or a reservation; a status
	 * holding only a next subscription gives false.
	 */
	public boolean hasSubscriptionOrReservation() {
		return ((this.status != null && this.status.getCurrent() != null) || (this.status != null && this.status
				.getReservation() != null)) ? true : false;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Builds a probe from the address alone and relies on List.contains, so
	 * FavoriteLocation.equals decides the match. When the list is null, this also creates it as a
	 * side effect.
	 */
	public boolean isLocationFavourite(SynoTecAddress address) {
		if (this.favouriteLocations == null) {
			this.favouriteLocations = new ArrayList<FavoriteLocation>();
		}

		FavoriteLocation favoriteLocation = new FavoriteLocation(address, null);
		return this.favouriteLocations.contains(favoriteLocation);
	}

	@Override
	public boolean isPendingMailConfirmation() {
		return !this.confirmed;
	}

	/**
	 * Removes at most one entry, the first non-garage location with the given id, so garage
	 * locations are never removed here.
	 */
	public void removeFavoriteLocation(Long id) {
		if (this.favouriteLocations == null) {
			return;
		}

		int index = 0;
		for (FavoriteLocation favoriteLocation : favouriteLocations) {
			if (!favoriteLocation.isGarage() && favoriteLocation.getId().equals(id)) {
				// Removing by index inside a for-each works only because the loop breaks
				// immediately; continuing would make the iterator throw
				// ConcurrentModificationException.
				this.favouriteLocations.remove(index);
				break;
			}
			index++;
		}
	}

	public void setActiveProfile(Profile activeProfile) {
		this.activeProfile = activeProfile;
	}

	public void setCars(Set<Car> cars) {
		this.cars = cars;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Stored on its own and not derived from the inherited active-request set.
	 */
	public void setHasActiveRequest(boolean status) {
		this.hasActiveRequest = status;
	}

	@Override
	public void setPendingMailConfirmation(boolean pendingMailConfirmation) {
		this.confirmed = !pendingMailConfirmation;
	}

	public void setProfiles(List<Profile> profiles) {
		this.profiles = profiles;
	}

	/**
	 * Replaces status with a new SubscriptionStatus that keeps current and next and swaps only the
	 * reservation; with no prior status, current and next are null.
	 */
	public void setReservation(Reservation reservation) {
		if (this.status == null) {
			this.status = new SubscriptionStatus(null, null, reservation);
		} else {
			this.status = new SubscriptionStatus(this.status.getCurrent(), this.status.getNext(), reservation);
		}
	}

	public void setStatus(SubscriptionStatus status) {
		this.status = status;
	}

	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	public CarOwner(String emailAddress) {
		super(emailAddress);
		this.setCars(new HashSet<Car>());
		this.confirmed = false;
	}

	/**
	 * Fields the builder lacks, such as activeProfile, status and hasActiveRequest, keep their
	 * defaults. Collections are stored by reference, not copied.
	 */
	private CarOwner(Builder builder) {
		this.setId(builder.id);
		this.setFirstNames(builder.firstNames);
		this.setLastNames(builder.lastNames);
		this.setPhoneNumber(builder.phoneNumber);
		this.setForgotPassword(builder.forgotPassword);
		this.setEmail(builder.email);
		this.setPassword(builder.password);
		this.setRefCode(builder.refCode);
		this.setToken(builder.token);
		this.setConfirmed(builder.confirmed);
		this.setCars(builder.cars);
		this.setProfiles(builder.profiles);
		this.favouriteLocations = builder.favouriteLocations;
		this.setUserComments(builder.userComments);
		// Must follow setCars, since it reads this.cars; for example, an empty car set marks car
		// data as pending.
		this.setPendingCarData(this.cars == null || this.cars.isEmpty());
		// The payment token only feeds this flag and is not stored; null or an empty string marks
		// payment data as pending.
		this.setPendingPaymentData(builder.paymentToken == null || builder.paymentToken.isEmpty());
		// Runs after the name and phone setters so that the checks see their values; if any one of
		// the three is missing, the profile is marked as pending.
		this.setPendingProfile(!this.hasFirstNames() || !this.hasLastNames() || !this.hasPhoneNumber());
		this.usingGoogleSignIn = builder.usingGoogleSignIn;
	}

	public static final class Builder {

		private Set<Car> cars;
		private boolean confirmed;
		private String email;
		private List<FavoriteLocation> favouriteLocations;
		private String firstNames;
		private boolean forgotPassword;
		private Long id;
		private String lastNames;
		private String password;
		private String paymentToken;
		private String phoneNumber;
		private ArrayList<Profile> profiles;
		private String refCode;
		private String token;
		private String userComments;
		private Boolean usingGoogleSignIn;

		public CarOwner build() {
			return new CarOwner(this);
		}

		public Builder cars(Set<Car> cars) {
			this.cars = cars;
			return this;
		}

		public Builder confirmed(boolean confirmed) {
			this.confirmed = confirmed;
			return this;
		}

		public Builder email(String email) {
			this.email = email;
			return this;
		}

		public Builder favouriteLocations(List<FavoriteLocation> favouriteLocations) {
			this.favouriteLocations = favouriteLocations;
			return this;
		}

		public Builder firstNames(String firstNames) {
			this.firstNames = firstNames;
			return this;
		}

		public Builder forgotPassword(boolean forgotPassword) {
			this.forgotPassword = forgotPassword;
			return this;
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder lastNames(String lastNames) {
			this.lastNames = lastNames;
			return this;
		}

		public Builder password(String password) {
			this.password = password;
			return this;
		}

		public Builder paymentToken(String paymentToken) {
			this.paymentToken = paymentToken;
			return this;
		}

		public Builder phoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
			return this;
		}

		public Builder profiles(ArrayList<Profile> profiles) {
			this.profiles = profiles;
			return this;
		}

		public Builder refCode(String refCode) {
			this.refCode = refCode;
			return this;
		}

		public Builder setUsingGoogleSignIn(Boolean usingGoogleSignIn) {
			this.usingGoogleSignIn = usingGoogleSignIn;
			return this;
		}

		public Builder token(String token) {
			this.token = token;
			return this;
		}

		public Builder userComments(String userComments) {
			this.userComments = userComments;
			return this;
		}

	}

}
