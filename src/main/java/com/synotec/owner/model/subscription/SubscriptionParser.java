/*
 * Maps the payload in extra into subscription models through several independent readers. getItem
 * builds the current Subscription, getGarages the garage list, getHistory past subscriptions with
 * invoices, and getSubscriptionDates a pair of dates. Each reader uses a different part of extra,
 * and all garage conversion goes through getGarage and getAmenities. Garages built here get no
 * phone number because this payload's garage has no contact field. postItem returns null instead
 * of a parser.
 */
package com.synotec.owner.model.subscription;

import com.synotec.owner.core.domain.meta.Invoice;
import com.synotec.owner.core.domain.meta.Items;
import com.synotec.owner.data.network.parser.BaseParser;
import com.synotec.owner.model.Amenity;
import com.synotec.owner.model.PaymentStatus;
import com.synotec.owner.model.Position;
import com.synotec.owner.model.garage.Garage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubscriptionParser extends BaseParser<Subscription> {

    public Extra extra;

    @Override
    public Subscription getItem() {
        // Returns null when there is no current subscription; otherwise cancelled and active are
        // unboxed, so a null in either throws NullPointerException.
        if (extra.subscription == null) {
            return null;
        }

        // getGarage dereferences the garage, so a current subscription without one throws
        // NullPointerException.
        Extra.Garage garage = extra.subscription.garage;
        // The third argument is the invoice slot, which only getHistory fills; here it stays null.
        // PaymentStatus.valueOf needs status to match a constant name exactly: a null throws
        // NullPointerException and any other mismatch throws IllegalArgumentException.
        return new Subscription(
           getGarage(garage),
           extra.subscription.cancelled.booleanValue(),
           null,
           extra.subscription.periodStart,
           extra.subscription.periodEnd,
           extra.subscription.cancellationDate,
           extra.subscription.paymentDate,
           extra.subscription.id,
           extra.subscription.creationDate,
           extra.subscription.active.booleanValue(),
           PaymentStatus.valueOf(extra.subscription.status)
        );
    }

    @Override
    public BaseParser<Subscription> postItem(Subscription data) {
        // Returns null rather than throwing, so callers receive null instead of a parser.
        return null;
    }

    /**
     * extra.garages must be non-null; the result keeps the payload order, and an empty list gives
     * an empty result.
     */
    public ArrayList<Garage> getGarages() {
        ArrayList<Garage> garages = new ArrayList<>();
        for (Extra.Garage garage : extra.garages) {
            garages.add(getGarage(garage));
        }
        return garages;
    }

    /**
     * Each history entry carries only an invoice, period start and end, and id; garage, dates and
     * status stay null and both flags are false. extra.subscriptions must be non-null.
     */
    public List<Subscription> getHistory() {
        List<Subscription> history = new ArrayList<>();
        for (Extra.Subscription sub : extra.subscriptions) {
            Invoice invoice = getInvoice(sub.invoice);

            history.add(new Subscription(null
                    , false
                    , invoice
                    , sub.periodStart
                    , sub.periodEnd
                    , null
                    , null
                    , sub.id
                    , null
                    ,false
                    , null
            ));
        }
        return history;
    }

    /**
     * Never returns null: a missing invoice gives an Invoice with nothing set, and an invoice with
     * null items still gets an empty item list plus its total and tax.
     */
    private Invoice getInvoice(Extra.Invoice invoice) {
        Invoice result = new Invoice();
        ArrayList<Items> itemsToAdd = new ArrayList<>();
        if (invoice != null) {
            if (invoice.items != null) {
                for (Extra.Item item : invoice.items) {
                    itemsToAdd.add(getItem(item));
                }
            }
            result.setItems(itemsToAdd);
            result.setTotal(invoice.total);
            result.setCalculatedTax(invoice.calculatedTax);
        }
        return result;
    }

    /**
     * Only description and amount are copied for each invoice line.
     */
    private Items getItem(Extra.Item item) {
        Items items = new Items();
        items.setDescription(item.description);
        items.setAmount(item.amount);
        return items;
    }

    /**
     * Same fallback as the other parsers: shortAddress and location override the position's
     * values, while lat and lon always come from position, so position must be non-null.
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
                .build();
    }

    /**
     * A null amenities list throws NullPointerException, and so does any amenity lacking an id or
     * order, because both are unboxed.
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

    /**
     * Both values are read as epoch milliseconds by Date(long), so an asap of 0 gives
     * 1970-01-01T00:00:00Z; a null in either throws NullPointerException on unboxing.
     */
    public SubscriptionDates getSubscriptionDates() {
        return new SubscriptionDates(new Date(extra.asap), new Date(extra.nextMonth));
    }

    /**
     * Wire-format holder: subscription feeds getItem, subscriptions feeds getHistory, garages
     * feeds getGarages, and asap and nextMonth feed getSubscriptionDates.
     */
    private class Extra {
        private Promotion promotion;
        private Long asap;
        private Long nextMonth;
        private Subscription subscription;
        private List<Subscription> subscriptions;
        private ArrayList<Garage> garages;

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
            /**
             * Read only by getHistory through getInvoice.
             */
            private  Invoice invoice;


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

        private class Promotion {
            private String description;
        }
        private class Invoice {
            private List<Item> items;
            private String total;
            private Double calculatedTax;
        }
        private class Item {
            private String description;
            private Double amount;
        }
    }

}
