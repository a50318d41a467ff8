/*
 * Turns the response payload held in extra into a single Reservation model. getItem checks
 * extra.reserve and hands it to mapReservation, which pairs a model Garage from getGarage with the
 * reservation's start and creation times. getGarage builds a Position and a Garage through their
 * builders, and getAmenities converts each amenity. The private nested classes mirror the shape of
 * the incoming data and are only read by these methods. Posting a reservation is not supported and
 * throws.
 */
package com.synotec.owner.model.subscription;

import com.synotec.owner.data.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class ReservationParser extends BaseParser<Reservation> {

    public Extra extra;

    @Override
    public Reservation getItem() {
        // extra must be set before this call, since a null extra throws NullPointerException; an
        // absent reserve yields null rather than an empty reservation.
        if (extra.reserve == null) {
            return null;
        } else {
            return mapReservation(extra.reserve);
        }
    }

    @Override
    public BaseParser<Reservation> postItem(Reservation data) {
        throw new NotImplementedException("Not implemented method");
    }

    /**
     * startingOn and created are unboxed with longValue(), so a reservation missing either time
     * throws NullPointerException.
     */
    private Reservation mapReservation(Reserve reserve) {
        if (reserve == null) {
            return null;
        }
        return new Reservation(
                getGarage(reserve.garage),
                reserve.startingOn.longValue(),
                reserve.created.longValue());
    }

    private com.synotec.owner.model.garage.Garage getGarage(Garage garage) {
        // shortAddress, when present, wins for both address and shortAddress, so a garage with
        // shortAddress "Main St" gets address "Main St" even if position.address differs. lat and
        // lon always read position, so position must be non-null.
        com.synotec.owner.model.Position position = new com.synotec.owner.model.Position.Builder()
                .address(garage.shortAddress != null ? garage.shortAddress : garage.position.address)
                .shortAddress(garage.shortAddress != null ? garage.shortAddress : garage.position.shortAddress)
                .location(garage.location != null ? garage.location : garage.position.location)
                .lat(garage.position.lat)
                .lon(garage.position.lon)
                .build();

        // The payload's contact string becomes the garage phone number.
        return new com.synotec.owner.model.garage.Garage.Builder()
                .name(garage.name)
                .id(garage.id)
                .position(position)
                .price(garage.price)
                .operationHours(garage.operationHours)
                .amenities(getAmenities(garage.amenities))
                .taxDescription(garage.taxDescription)
                .phoneNumber(garage.contact)
                .build();
    }

    /**
     * The amenities list must be non-null, and an empty list gives an empty result; id and order
     * are unboxed, so an amenity lacking either throws NullPointerException.
     */
    private ArrayList<com.synotec.owner.model.Amenity> getAmenities(List<ReservationParser.Amenity> amenities) {
        ArrayList<com.synotec.owner.model.Amenity> parkingAmenities = new ArrayList<>();
        for (ReservationParser.Amenity amenity : amenities) {
            parkingAmenities.add(
                    new com.synotec.owner.model.Amenity.Builder()
                            .icon(amenity.icon)
                            .name(amenity.title)
                            .id(amenity.id.longValue())
                            .order(amenity.order.intValue())
                            .build()
            );
        }
        return parkingAmenities;
    }

    /**
     * Wire-format holder: reserve is read by getItem and is null when the payload has no
     * reservation.
     */
    private class Extra {
        private Reserve reserve;

    }

    private class Reserve {
        private Garage garage;
        private Long startingOn;
        private Long created;
    }

    private class Garage {
        private Long id;
        private String name;
        private Position position;
        private List<ReservationParser.Amenity> amenities;
        private String shortAddress;
        private String location;
        private Double price;
        private String operationHours;
        private String taxDescription;
        private String contact;
    }

    private class Amenity {
        private String icon;
        private Long id;
        private Integer order;
        private String title;
    }

    private class Position {
        private String address;
        private String shortAddress;
        private String location;
        private Double lat;
        private Double lon;
    }
}
