/*
 * Turns a nested response object tree into the domain request. getItem first asks the subclass
 * whether there is anything to read, then hands the subclass's Request to parseRequest, which
 * passes each nested piece through a small private converter. Most converters return null when
 * their piece is absent, so missing data leaves the matching builder field empty instead of
 * failing. The exceptions are the enum strings, the charge rates and the favourite-location
 * entries, which are dereferenced without a check and must be present. Nothing in this file
 * assigns the inner classes' fields; they are only read.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.meta.RateHistoryTransactions;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.GarageDetails;
import com.synotec.owner.core.domain.requests.RequestStatus;
import com.synotec.owner.core.domain.requests.RequestSubType;
import com.synotec.owner.core.domain.requests.RequestType;
import com.synotec.owner.core.domain.users.ValetParker;
import com.synotec.owner.core.domain.users.ValetPicture;
import com.synotec.owner.model.favorite.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import exceptions.UnsupportedPostException;

/**
 * Maps the wire shape of a request onto the domain SynoTecRequest. Subclasses only choose which
 * Request to map and when there is nothing to map.
 */
public abstract class BaseRequestStatusParser extends BaseParser<SynoTecRequest> {
    /**
     * Supplies the Request that getItem maps; it is only called after checkInfoEmpty has returned
     * false.
     */
    protected abstract Request getRequestToParse();

    /**
     * Returns true when the response holds nothing to map; getItem then returns null without
     * calling getRequestToParse.
     */
    protected abstract boolean checkInfoEmpty();

    /**
     * Copies each scalar straight across and hands each nested object to its converter; the wire
     * field toPosition becomes targetPosition, and details becomes garageDetails. subtype, state
     * and type go through Enum.valueOf, which throws for null or for any name that does not match
     * a constant exactly, including letter case. For example, a state differing from a constant
     * name only in case throws IllegalArgumentException and fails the whole call.
     */
    protected SynoTecRequest parseRequest(Request request) {
        return new SynoTecRequest.Builder()
                .id(request.id)
                .subtype(RequestSubType.valueOf(request.subtype))
                .car(parseCar(request.car))
                .carOwner(parseCarOwner(request.carOwner))
                .chargeDetails(parseChargeDetails(request.chargeDetails))
                .coverageArea(parseCoverageArea(request.coverageArea))
                .created(request.created)
                .elapsedTime(request.elapsedTime)
                .fromPosition(parsePosition(request.fromPosition))
                .targetPosition(parsePosition(request.toPosition))
                .eta(parseEta(request.eta))
                .garageDetails(parseGarageDetails(request.details))
                .lastUpdate(request.lastUpdate)
                .namedType(request.namedType)
                .picture(parsePicture(request.picture))
                .profile(parseProfile(request.profile))
                .rate(parseRate(request.rate))
                .serviceStart(request.serviceStart)
                .state(RequestStatus.valueOf(request.state))
                .tip(request.tip)
                .type(RequestType.valueOf(request.type))
                .userPreferences(request.userPreferences)
                .valet(parseDriver(request.valet))
                .build();
    }

    /**
     * Renames as it copies: garageTicket becomes the claim-check path and handShake becomes the
     * security code.
     */
    private GarageDetails parseGarageDetails(Details details) {
        if (details != null) {
            return new GarageDetails.Builder()
                    .claimCheckPath(details.garageTicket)
                    .id(details.id)
                    .securityCode(details.handShake)
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Builds the rating from score and comment. A missing rate block gives null, while a present
     * block with no score carries 0, because rate is a primitive int.
     */
    private RateHistoryTransactions parseRate(Rate serviceStart) {
        if (serviceStart != null) {
            return new RateHistoryTransactions(serviceStart.rate, serviceStart.comments);
        }
        return null;
    }

    /**
     * Shared by the request's own profile and by each entry in a car owner's profile list.
     */
    private com.synotec.owner.core.domain.Profile parseProfile(final BaseRequestStatusParser.Profile profile) {
        if (profile == null) {
            return null;
        }
        return new com.synotec.owner.core.domain.Profile.Builder()
                .ownerId(profile.ownerId)
                .active(profile.active)
                .firstName(profile.firstName)
                .lastName(profile.lastName)
                .phone(profile.phone)
                .build();
    }

    private ValetPicture parsePicture(Picture picture) {
        if (picture != null) {
            return new ValetPicture(picture.path);
        }
        return null;
    }

    /**
     * Only the minute count is carried over.
     */
    private com.synotec.owner.model.Eta parseEta(Eta eta) {
        if (eta != null) {
            return new com.synotec.owner.model.Eta.Builder()
                    .minutes(eta.minutes)
                    .build();
        }
        return null;
    }

    private com.synotec.owner.core.domain.CoverageArea parseCoverageArea(BaseRequestStatusParser.CoverageArea coverageArea) {
        if (coverageArea != null) {
            return com.synotec.owner.core.domain.CoverageArea.builder()
                    .id(coverageArea.id)
                    .name(coverageArea.name)
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Converts the owner together with their cars, favourite locations and profiles. Each
     * collection converter returns null for a missing list, so the builder receives null rather
     * than an empty collection.
     */
    private com.synotec.owner.core.domain.users.CarOwner parseCarOwner(BaseRequestStatusParser.CarOwner carOwner) {
        if (carOwner == null) {
            return null;
        }
        return new com.synotec.owner.core.domain.users.CarOwner.Builder()
                .id(carOwner.id)
                .cars(parseCars(carOwner.cars))
                .confirmed(carOwner.confirmed)
                .favouriteLocations(parseFavoriteLocations(carOwner.favoriteLocations))
                .firstNames(carOwner.firstName)
                .lastNames(carOwner.lastName)
                .phoneNumber(carOwner.phone)
                .profiles(parseProfiles(carOwner.profiles))
                .refCode(carOwner.refCode)
                .userComments(carOwner.userComments)
                .build();
    }

    /**
     * Has no null check of its own: each list entry and its type must be present, and type.name
     * must exactly match a Type constant or valueOf throws.
     */
    private com.synotec.owner.model.favorite.FavoriteLocation parseFavoriteLocation(BaseRequestStatusParser.FavoriteLocation favoriteLocation) {
        return com.synotec.owner.model.favorite.FavoriteLocation.builder()
                .id(favoriteLocation.id)
                .alias(favoriteLocation.alias)
                .position(parsePosition(favoriteLocation.position))
                .type(Type.valueOf(favoriteLocation.type.name))
                .build();
    }

    /**
     * Keeps the server's order; a null list yields null and an empty list yields an empty
     * ArrayList.
     */
    private List<com.synotec.owner.model.favorite.FavoriteLocation> parseFavoriteLocations(List<BaseRequestStatusParser.FavoriteLocation> favoriteLocations) {
        if (favoriteLocations != null) {
            List<com.synotec.owner.model.favorite.FavoriteLocation> locations = new ArrayList<>();
            for (BaseRequestStatusParser.FavoriteLocation location : favoriteLocations) {
                locations.add(parseFavoriteLocation(location));
            }
            return locations;
        } else {
            return null;
        }
    }

    /**
     * A null entry passes through parseProfile and stays in the list as a null element rather than
     * being dropped.
     */
    private ArrayList<com.synotec.owner.core.domain.Profile> parseProfiles(List<BaseRequestStatusParser.Profile> profiles) {
        if (profiles != null) {
            ArrayList<com.synotec.owner.core.domain.Profile> parsedProfiles = new ArrayList<>();
            for (BaseRequestStatusParser.Profile profile : profiles) {
                parsedProfiles.add(parseProfile(profile));
            }
            return parsedProfiles;
        } else {
            return null;
        }
    }

    /**
     * Collects into a HashSet, so the result does not keep the server's order and domain cars that
     * are equal collapse to one. A null entry becomes a single null element.
     */
    private Set<com.synotec.owner.core.domain.Car> parseCars(Set<BaseRequestStatusParser.Car> cars) {
        if (cars != null) {
            Set<com.synotec.owner.core.domain.Car> parsedCars = new HashSet<>();
            for (BaseRequestStatusParser.Car car : cars) {
                parsedCars.add(parseCar(car));
            }
            return parsedCars;
        } else {
            return null;
        }
    }

    /**
     * Used both for the request's car and for every car in the owner's set.
     */
    private com.synotec.owner.core.domain.Car parseCar(BaseRequestStatusParser.Car car) {
        if (car != null) {
            return com.synotec.owner.core.domain.Car.builder()
                    .id(car.id)
                    .color(car.color)
                    .year(car.year)
                    .transmission(car.transmission)
                    .plate(car.plate)
                    .model(car.model)
                    .make(car.make)
                    .build();
        } else {
            return null;
        }
    }

    /**
     * When chargeDetails is present, base and increment must both be present too, because
     * parseChargeRate reads price without a null check. Units, minutes and ratio are primitives,
     * so they read as 0 when unset.
     */
    private com.synotec.owner.core.domain.requests.ChargeDetails parseChargeDetails(BaseRequestStatusParser.ChargeDetails chargeDetails) {
        if (chargeDetails != null) {
            return new com.synotec.owner.core.domain.requests.ChargeDetails.Builder()
                    .base(parseChargeRate(chargeDetails.base))
                    .chargeRateUnits(chargeDetails.chargeRateUnits)
                    .driverMinutes(chargeDetails.driverMinutes)
                    .increment(parseChargeRate(chargeDetails.increment))
                    .incrementRatio(chargeDetails.incrementRatio)
                    .build();
        } else {
            return null;
        }
    }

    private com.synotec.owner.core.domain.requests.ChargeDetails.ChargeRate parseChargeRate(BaseRequestStatusParser.ChargeRate chargeRate) {
        return new com.synotec.owner.core.domain.requests.ChargeDetails.ChargeRate(chargeRate.price);
    }

    /**
     * Passes lat, lon, address, shortAddress and location to the constructor in that order; a
     * missing position as a whole gives null.
     */
    private com.synotec.owner.core.domain.Position parsePosition(BaseRequestStatusParser.Position position) {
        if (position == null) {
            return null;
        }
        return new com.synotec.owner.core.domain.Position(position.lat, position.lon,
                position.address, position.shortAddress, position.location);
    }

    /**
     * The driver's picture and position reuse the same converters as the request's, so each can be
     * null on its own.
     */
    private ValetParker parseDriver(final BaseRequestStatusParser.Driver driver) {
        if (driver != null) {
            return new ValetParker.Builder()
                    .id(driver.id)
                    .firstNames(driver.firstName)
                    .lastNames(driver.lastName)
                    .picture(parsePicture(driver.picture))
                    .phoneNumber(driver.phone)
                    .ratingWithDecimals(driver.ratingWithDecimals)
                    .position(parsePosition(driver.position))
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Posting a request status is refused: this always throws UnsupportedPostException.
     */
    @Override
    public BaseParser<SynoTecRequest> postItem(SynoTecRequest input) {
        throw new UnsupportedPostException("Requests status cannot be posted");
    }

    /**
     * Checks emptiness first because parseRequest dereferences the Request at once (request.id),
     * so mapping an absent Request would throw instead of returning null.
     */
    @Override
    public SynoTecRequest getItem() {
        if (checkInfoEmpty()) {
            return null;
        }
        return parseRequest(getRequestToParse());
    }

    private class Invoice {

        private Double calculatedTax;
        private String id;
        private List<InvoiceItem> items;
        private String lastUpdate;
        private String total;
    }

    private class InvoiceItem {

        private Double amount;
        private String description;
    }

    private class CoverageArea {
        private Long id;
        private String name;
    }

    /**
     * The top-level wire object for one request. It is protected so subclasses can name it as the
     * return type of getRequestToParse, while the other wire classes stay private. Its primitive
     * fields created, elapsedTime, lastUpdate and tip read as 0 when unset, while serviceStart is
     * a Long and can be null.
     */
    protected class Request {
        private Long id;
        private String type;
        private String subtype;
        private Car car;
        private CarOwner carOwner;
        private ChargeDetails chargeDetails;
        private CoverageArea coverageArea;
        private long created;
        private int elapsedTime;
        private Eta eta;
        private Details details;
        private long lastUpdate;
        private String namedType;
        private Picture picture;
        private Profile profile;
        private Rate rate;
        private Long serviceStart;
        private long schedule;
        private String state;
        private double tip;
        private Driver valet;
        private String userPreferences;
        private Invoice invoice;
        private Position fromPosition;
        private Position toPosition;
    }

    private class Rate {
        private String comments;
        private int rate;
    }

    private class Picture {
        private String path;
    }

    private class Details {
        private String garageTicket;
        private String handShake;
        private Long id;
    }

    private class FavoriteLocation {
        private String alias;
        private Long id;
        private Position position;
        /**
         * The type arrives as an object wrapping its name, which parseFavoriteLocation turns into
         * the Type enum.
         */
        private FavoriteType type;
    }

    private class FavoriteType {
        private String name;
    }

    private class Position {
        private String address;
        private Double lat;
        private String location;
        private Double lon;
        private String shortAddress;
    }


    private class Eta {
        private Long minutes;
    }

    private class Car {
        private Long id;
        private String color;
        private String year;
        private String fuel;
        private String gasCategory;
        private String transmission;
        private String model;
        private String make;
        private String plate;
    }

    private class Profile {
        private boolean active;
        private String firstName;
        private String lastName;
        private Long ownerId;
        private String phone;
    }

    private class Driver {
        private String firstName;
        private Long id;
        private String lastName;
        private Double ratingWithDecimals;
        private String phone;
        private Picture picture;
        private Position position;
    }

    private class ChargeDetails {
        private ChargeRate base;
        private int chargeRateUnits;
        private long driverMinutes;
        private ChargeRate increment;
        private int incrementRatio;
    }

    private class ChargeRate {
        private double price;
    }

    /**
     * cars is a Set while favoriteLocations and profiles are Lists, which decides the collection
     * type each converter returns.
     */
    private class CarOwner {
        private Long id;
        private Set<Car> cars;
        private boolean confirmed;
        private List<FavoriteLocation> favoriteLocations;
        private String firstName;
        private String lastName;
        private String phone;
        private List<Profile> profiles;
        private Profile activeProfile;
        private String refCode;
        private Double lat;
        private Double lon;
        private String userComments;
    }
}
