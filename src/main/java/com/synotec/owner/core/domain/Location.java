/*
 * Holds a geographic point with valet fields attached, built either by the public constructor,
 * which rejects null coordinates, or by the Builder, which copies its six values including the id.
 * Equality and hashing depend only on latitude and longitude. toString serializes the object with
 * Gson, writing the fields under the lat, lon, valetId, lastName and firstName names.
 */
package com.synotec.owner.core.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Equality and hash use only the coordinates, while ordering uses the id from SynoTecModel.
 */
public class Location extends SynoTecModel implements Comparable<Location> {

	@SerializedName("lat")
	private Double latitude;

	@SerializedName("lon")
	private Double longitude;

	@SerializedName("valetId")
	private Long valetId;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("firstName")
	private String fistName;

	private static final long serialVersionUID = -5617594171030594662L;

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public boolean equals(Object object) {
		// The getClass comparison means a Position never equals a plain Location, even at the same
		// coordinates.
		if (object != null && getClass().equals(object.getClass())) {
			Location other = (Location) object;
			return (latitude.equals(other.getLatitude()) && longitude
					.equals(other.getLongitude()));
		}
		return false;
	}

	public String getFistName() {
		return fistName;
	}

	public String getLastName() {
		return lastName;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Long getValetId() {
		return valetId;
	}

	public String getValetName() {
		// Needs a non-null lastName and a non-empty fistName, otherwise concat or substring
		// throws; e.g. lastName "Ab" and fistName "Cd" give "Ab C.".
		return lastName.concat(" " + fistName.substring(0, 1) + ".");
	}

	@Override
	public int hashCode() {
		// Sums the two Double hashes, which stays consistent with equals because both use only the
		// coordinates.
		return latitude.hashCode() + longitude.hashCode();
	}

	public void setFistName(String fistName) {
		this.fistName = fistName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public Location(Double latitude, Double longitude) {
		if (latitude == null || longitude == null) {
			throw new IllegalArgumentException(
					"latitude and longitude must be non-null values");
		}
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public int compareTo(Location another) {
		// Ids 3 and 7 give -1, and 7 and 3 give 1; a null id on either side throws
		// NullPointerException.
		if (getId().equals(another.getId())) {
			return 0;
		} else {
			return getId() < another.getId() ? -1 : 1;
		}
	}

	/**
	 * Coordinates are copied without the public constructor's null check, so a builder lacking
	 * latitude or longitude yields a Location whose equals and hashCode throw
	 * NullPointerException.
	 */
	private Location(Builder builder) {
		setId(builder.id);
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
		this.valetId = builder.valetId;
		setLastName(builder.lastName);
		setFistName(builder.fistName);
	}

	public static final class Builder {
		private Long id;
		private Double latitude;
		private Double longitude;
		private Long valetId;
		private String lastName;
		private String fistName;

		public Location build() {
			return new Location(this);
		}

		public Builder fistName(String fistName) {
			this.fistName = fistName;
			return this;
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder lastName(String lastName) {
			this.lastName = lastName;
			return this;
		}

		public Builder latitude(Double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(Double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder valetId(Long valetId) {
			this.valetId = valetId;
			return this;
		}
	}
}
