/*
 * Turns the garages list in a response into domain Garage objects through their Builders.
 * getGarages walks extra.garages in order, and getGarage maps each entry, building a domain
 * Position from the nested position plus garage-level overrides and converting amenities through
 * getAmenities. The nested response classes sit under Extra so that Extra.Garage stays apart from
 * the domain Garage.
 */
package com.synotec.owner.model.garage;

import com.synotec.owner.data.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotSupportedException;

/**
 * Parses a list of garages; retrieving or posting
 * a single garage is not supported.
 */
public class GarageParser extends BaseParser<Garage> {
    public Extra extra;

    private class Extra {
        private ArrayList<Garage> garages;

        private class Garage {
            private List<Amenity> amenities;
            private String contact;
            private Long id;
            private String location;
            private String message;
            private String name;
            private String operationHours;
            private Position position;
            private Double price;
            private String shortAddress;
            private String taxDescription;
        }

        private class Position {
            private String address;
            private Double lat;
            private String location;
            private Double lon;
            private String shortAddress;
        }

        private class Amenity {
            private String icon;
            private Long id;
            private Integer order;
            private String title;
        }
    }

    /**
     * Maps each amenity's title to the domain name and keeps icon, id and order; a null list
     * throws NullPointerException in the loop.
     */
    private ArrayList<com.synotec.owner.model.Amenity> getAmenities(List<Extra.Amenity> extra) {
        ArrayList<com.synotec.owner.model.Amenity> amenities = new ArrayList<>();
        for (Extra.Amenity amenity : extra) {
            amenities.add(new com.synotec.owner.model.Amenity.Builder()
                    .icon(amenity.icon)
                    .name(amenity.title)
                    .id(amenity.id)
                    .order(amenity.order)
                    .build());
        }

        return amenities;
    }

    private Garage getGarage(Extra.Garage g) {
        // Garage-level shortAddress and location win over the nested position's values:
        // shortAddress "A" with position.address "B" gives address "A" and shortAddress "A", and
        // only when shortAddress is null do both come from position. The position itself must be
        // present, since lat and lon are always read from it.
        com.synotec.owner.model.Position position = new com.synotec.owner.model.Position.Builder()
                .address(g.shortAddress != null ? g.shortAddress : g.position.address)
                .shortAddress(g.shortAddress != null ? g.shortAddress : g.position.shortAddress)
                .location(g.location != null ? g.location : g.position.location)
                .lat(g.position.lat)
                .lon(g.position.lon)
                .build();

        // Fields are renamed on the way: message becomes availabilityMessage and contact becomes
        // phoneNumber.
        return new Garage.Builder()
                .name(g.name)
                .id(g.id)
                .position(position)
                .price(g.price)
                .operationHours(g.operationHours)
                .amenities(getAmenities(g.amenities))
                .taxDescription(g.taxDescription)
                .availabilityMessage(g.message)
                .phoneNumber(g.contact)
                .build();
    }

    /**
     * Gets garages retrieved
     */
    public ArrayList<Garage> getGarages() {
        // Builds a new list on each call; a missing extra or garages list throws
        // NullPointerException.
        ArrayList<Garage> garages = new ArrayList<>();
        for (Extra.Garage g : extra.garages) {
            garages.add(getGarage(g));
        }
        return garages;
    }

    @Override
    public Garage getItem() {
        throw new NotSupportedException("We cannot currently retrieve one garage only information");
    }

    @Override
    public BaseParser<Garage> postItem(Garage object) {
        throw new NotSupportedException("Post to garages are not allowed");
    }
}
