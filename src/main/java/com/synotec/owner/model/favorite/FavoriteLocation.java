/*
 * Models a saved place (home, work, garage or other) as a SynoTecAddress backed by a domain
 * Position and a wrapped Type. Instances come from the Builder, which the favorites parser uses,
 * or from public constructors that copy coordinates from other address shapes. Address and
 * coordinate accessors delegate to the Position, so they throw NullPointerException when it was
 * never set, as after the type-only constructor. Ordering follows the type, while equality and
 * hashing follow only the position's short address.
 */
package com.synotec.owner.model.favorite;

import com.synotec.owner.core.domain.Position;
import com.synotec.owner.model.SynoTecAddress;
import com.google.gson.Gson;

import java.io.Serializable;

public class FavoriteLocation implements SynoTecAddress {

    public static Builder builder() {
        return new Builder();
    }
    private Long id;
    private String alias;
    private Position position;
    /**
     * The type is kept wrapped in ExternalType; getType unwraps it and the is* checks compare
     * against its name.
     */
    private ExternalType type;

    /**
     * Copies every builder field; the type is wrapped even when the builder's type is null, so the
     * wrapper exists but its name may be null.
     */
    private FavoriteLocation(Builder builder) {
        id = builder.id;
        setPosition(builder.position);
        type = new ExternalType(builder.type);
        setAlias(builder.alias);
    }

    @Override
    public int compareTo(SynoTecAddress another) {

        // Ranks HOME before WORK before GARAGE before OTHER: a work favorite against a garage
        // returns -1, against a home returns 1, and two favorites of the same type fall through to
        // 0.
        if ((isHome() && !another.isHome()) ||
                (isWork() && another.isGarage()) ||
                (isWork() && another.isOtherFavorite()) ||
                (isGarage() && another.isOtherFavorite())) {
            return -1;
        }
        if ((isWork() && another.isHome()) ||
                (isGarage() && (another.isHome() || another.isWork())) ||
                (isOtherFavorite() && !another.isOtherFavorite())) {
            return 1;
        }
        return 0;
    }

    /**
     * Leaves position, id and alias null.
     */
    public FavoriteLocation(Type type) {
        this.type = new ExternalType(type);
    }

    public FavoriteLocation(Double latitude, Double longitude, String address, Type type) {
        this.position = new Position(latitude, longitude, address);
        this.type = new ExternalType(type);
    }

    public FavoriteLocation(com.synotec.owner.model.Position position, Type type) {
        this.position = new Position(
                position.getLat(),
                position.getLon(),
                position.getAddress(),
                position.getShortAddress(),
                position.getLocation());
        this.type = new ExternalType(type);
    }

    /**
     * Copies coordinates, short address and location from any SynoTecAddress; its full address is
     * not read.
     */
    public FavoriteLocation(SynoTecAddress address, Type type) {
        this.position = new Position(address.getLatitude(), address.getLongitude(), address.getShortAddress());
        position.setShortAddress(address.getShortAddress());
        position.setLocation(address.getLocation());
        this.type = new ExternalType(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FavoriteLocation that = (FavoriteLocation) obj;

        // Equality rests on the short address alone, so two favorites of different types or ids at
        // the same short address are equal; the getClass check keeps an EmptyFavoriteLocation from
        // equaling a plain FavoriteLocation.
        String mine = position != null ? position.getShortAddress() : null;
        String theirs = that.position != null ? that.position.getShortAddress() : null;
        return mine != null ? mine.equals(theirs) : theirs == null;
    }

    public String getAddress() {
        return position.getAddress();
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String getFullAddress() {
        return position.getAddress();
    }

    public Long getId() {
        return id;
    }

    @Override
    public double getLatitude() {
        return position.getLatitude();
    }

    @Override
    public double getLongitude() {
        return position.getLongitude();
    }

    public Position getPosition() {
        return position;
    }

    public Type getType() {
        // Converts the stored value back by its name; a null name throws NullPointerException.
        return Type.valueOf(type.name.name());
    }

    @Override
    public int hashCode() {
        // Hashes only the short address, matching equals; the multiply by 31 does not change which
        // objects collide.
        int result = (position != null && position.getShortAddress() != null ? position.getShortAddress().hashCode() : 0);
        result = 31 * result;
        return result;
    }

    @Override
    public String getLocation() {
        return position.getLocation();
    }

    @Override
    public String getShortAddress() {
        return position.getShortAddress();
    }

    @Override
    public boolean isGarage() {
        return Type.GARAGE.equals(type.name);
    }

    @Override
    public boolean isHome() {
        return Type.HOME.equals(type.name);
    }

    @Override
    public boolean isOtherFavorite() {
        // A missing wrapper counts as other, but a wrapper with a null name makes every is* check
        // false.
        return type == null || Type.OTHER.equals(type.name);
    }

    @Override
    public boolean isWork()  {
        return Type.WORK.equals(type.name);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public void setLatitude(double latitude) {
        position.setLatitude(latitude);
    }

    @Override
    public void setLongitude(double longitude) {
        position.setLongitude(longitude);
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Gson serializes the fields, with the type appearing as a nested object holding its name.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public String getPostalCode() {
        // Returns the same constant for every instance, whatever the position.
        return "10022";
    }

    @Override
    public boolean isFake() {
        return false;
    }

    private class ExternalType implements Serializable {
        private Type name;

        ExternalType(Type name) {
            this.name = name;
        }
    }

    /**
     * Builds a valid {@link FavoriteLocation} object
     */
    public static final class Builder {
        private Long id;
        private String alias;
        private Position position;
        private Type type;

        /**
         * @param alias correspond to the favorite name
         */
        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public FavoriteLocation build() {
            return new FavoriteLocation(this);
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder position(Position position) {
            this.position = position;
            return this;
        }

        /**
         * @param type the {@link Type} object
         *             that defines the FavoriteLocation type
         */
        public Builder type(Type type) {
            this.type = type;
            return this;
        }
    }
}
