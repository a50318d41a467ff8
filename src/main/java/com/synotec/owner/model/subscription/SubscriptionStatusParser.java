/*
 * Builds a SubscriptionStatus from extra by reading up to two subscriptions and an optional
 * reservation. The first list entry becomes the active subscription, the second the inactive one,
 * and mapReservation supplies the reservation; all three share getGarage and getAmenities for
 * garage conversion. It returns null only when the subscription list is null or empty and there is
 * no reservation. Subscription mapping here passes the flags boxed and tolerates a null status.
 * Posting a status throws.
 */
package com.synotec.owner.model.subscription;

import com.synotec.owner.data.network.parser.BaseParser;
import com.synotec.owner.model.Amenity;
import com.synotec.owner.model.PaymentStatus;
import com.synotec.owner.model.Position;
import com.synotec.owner.model.garage.Garage;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class SubscriptionStatusParser extends BaseParser<SubscriptionStatus> {

    public Extra extra;

    @Override
    public SubscriptionStatus getItem() {
        if ((extra.subscription == null || extra.subscription.isEmpty()) && extra.reserve == null) {
            return null;
        } else {
            // The roles come purely from list position: index 0 is active and index 1 is inactive.
            // A three-entry list drops the third entry, and a one-entry list leaves the inactive
            // subscription null.
            Subscription activeSubscription = extra.subscription != null
                    && !extra.subscription.isEmpty()
                    ? mapSubscription(extra.subscription.get(0))
                    : null;
            Subscription inactiveSubscription = extra.subscription != null
                    && extra.subscription.size() > 1
                    ? mapSubscription(extra.subscription.get(1))
                    : null;
            // mapReservation returns null for a missing reserve, so a status with subscriptions
            // but no reservation carries a null reservation.
            Reservation reservation = mapReservation(extra.reserve);
            return new SubscriptionStatus(activeSubscription, inactiveSubscription, reservation);
        }
    }

    @Override
    public BaseParser<SubscriptionStatus> postItem(SubscriptionStatus data) {
        throw new NotImplementedException("Subscription status cannot be posted");
    }

    private Subscription mapSubscription(Extra.Subscription subscription) {
        if (subscription == null) return null;
        // A null status maps to a null PaymentStatus, but a non-null status that names no constant
        // makes valueOf throw IllegalArgumentException.
        return new Subscription(
                getGarage(subscription.garage),
                subscription.cancelled,
                null,
                subscription.periodStart,
                subscription.periodEnd,
                subscription.cancellationDate,
                subscription.paymentDate,
                subscription.id,
                subscription.creationDate,
                subscription.active,
                subscription.status != null ? PaymentStatus.valueOf(subscription.status) : null
        );
    }

    private Reservation mapReservation(Extra.Reserve reserve) {
        if (reserve == null) {
            return null;
        }
        // The reserve's garage must be non-null because getGarage dereferences it.
        return new Reservation(getGarage(reserve.garage), reserve.startingOn, reserve.created);
    }

    /**
     * shortAddress and location override the position's values when present, and contact becomes
     * the phone number; lat and lon always read position, so position must be non-null.
     */
    private Garage getGarage(Extra.Garage garage) {
        Position position = new Position.Builder()
                .address(garage.shortAddress != null ? garage.shortAddress : garage.position.address)
                .shortAddress(garage.shortAddress != null ? garage.shortAddress : garage.position.shortAddress)
                .location(garage.location != null ? garage.location : garage.position.location)
                .lat(garage.position.lat)
                .lon(garage.position.lon)
                .build();

        return new Garage.Builder()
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
     * A null amenities list, or an amenity missing its id or order, throws NullPointerException,
     * because the list is iterated and both values are unboxed.
     */
    private ArrayList<Amenity> getAmenities(List<Extra.Amenity> amenities) {
        ArrayList<Amenity> parkingAmenities = new ArrayList<>();
        for (Extra.Amenity amenity : amenities) {
            parkingAmenities.add(
                    new Amenity.Builder()
                            .icon(amenity.icon)
                            .name(amenity.title)
                            .id(amenity.id.longValue())
                            .order(amenity.order.intValue())
                            .build()
            );
        }
        return parkingAmenities;
    }

    private class Extra {
        /**
         * A list despite the singular name; getItem reads only its first two entries.
         */
        private List<Subscription> subscription;
        private Reserve reserve;

        private class Subscription {
            private Long id;
            private Garage garage;
            private Boolean cancelled;
            private Long cancellationDate;
            private Long paymentDate;
            private Long periodStart;
            private Long periodEnd;
            private Long creationDate;
            private String status;
            private Boolean active;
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
            private List<Amenity> amenities;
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
}
