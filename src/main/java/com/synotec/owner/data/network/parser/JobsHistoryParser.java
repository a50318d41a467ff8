/*
 * Maps a page of past requests into SynoTecRequest objects. getJobHistoryParser builds a new
 * instance that carries the user id, page and count out. On the response side, getRequests walks
 * extra.requests and hands each entry to parseRequest, which calls one small mapper per nested
 * part. Most of those mappers return null for an absent part, so a missing piece leaves that field
 * empty instead of failing. getItem and postItem throw, so the list path is the way in.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.meta.Items;
import com.synotec.owner.core.domain.meta.RateHistoryTransactions;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.GarageDetails;
import com.synotec.owner.core.domain.requests.RequestStatus;
import com.synotec.owner.core.domain.requests.RequestSubType;
import com.synotec.owner.core.domain.requests.RequestType;
import com.synotec.owner.core.domain.users.ValetParker;
import com.synotec.owner.core.domain.users.ValetPicture;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class JobsHistoryParser extends BaseParser<SynoTecRequest> {

    /**
     * Outgoing query values, set only through getJobHistoryParser.
     */
    private Long userId;
    private Integer page;
    private Integer count;
    /**
     * Incoming data; getRequests treats a null wrapper, a null list and an empty list alike.
     */
    private Extra extra;

    /**
     * Null details give null; otherwise base and increment both go through parseChargeRate, and
     * the three counters are primitives, so they are 0 unless set.
     */
    private com.synotec.owner.core.domain.requests.ChargeDetails parseChargeDetails(com.synotec.owner.data.network.parser.JobsHistoryParser.ChargeDetails details) {
        if (details != null) {
            return new com.synotec.owner.core.domain.requests.ChargeDetails.Builder()
                    .base(parseChargeRate(details.base))
                    .chargeRateUnits(details.chargeRateUnits)
                    .driverMinutes(details.driverMinutes)
                    .increment(parseChargeRate(details.increment))
                    .incrementRatio(details.incrementRatio)
                    .build();
        }

        return null;
    }

    /**
     * Keeps only the price of the rate.
     */
    private com.synotec.owner.core.domain.requests.ChargeDetails.ChargeRate parseChargeRate(com.synotec.owner.data.network.parser.JobsHistoryParser.ChargeRate chargeRate) {
        return new com.synotec.owner.core.domain.requests.ChargeDetails.ChargeRate(chargeRate.price);
    }

    /**
     * Reuses parsePicture and parsePosition, so a valet without a picture or position still maps,
     * with those fields left null; firstName and lastName feed the plural-named builder fields.
     */
    private ValetParker parseDriver(com.synotec.owner.data.network.parser.JobsHistoryParser.Driver valet) {
        if (valet != null) {
            return new ValetParker.Builder()
                    .id(valet.id)
                    .firstNames(valet.firstName)
                    .lastNames(valet.lastName)
                    .picture(parsePicture(valet.picture))
                    .phoneNumber(valet.phone)
                    .ratingWithDecimals(valet.ratingWithDecimals)
                    .position(parsePosition(valet.position))
                    .build();
        }

        return null;
    }

    /**
     * Only the minutes are kept.
     */
    private com.synotec.owner.model.Eta parseEta(com.synotec.owner.data.network.parser.JobsHistoryParser.Eta eta) {
        if (eta != null) {
            return new com.synotec.owner.model.Eta.Builder()
                    .minutes(eta.minutes)
                    .build();
        }

        return null;
    }

    /**
     * Id and state come from the service itself, while icon and title come from its nested type
     * record.
     */
    private com.synotec.owner.core.domain.extraServices.ExtraService parseExtra(com.synotec.owner.data.network.parser.JobsHistoryParser.ExtraService extra) {
        if (extra == null) {
            return null;
        }

        return new com.synotec.owner.core.domain.extraServices.ExtraService.Builder()
                .icon(extra.type.icon)
                .id(extra.id)
                .state(extra.state)
                .title(extra.type.title)
                .build();
    }

    /**
     * Null input gives an empty list. A null entry stays in the result as null, since parseExtra
     * maps it to null, so positions line up with the input.
     */
    private List<com.synotec.owner.core.domain.extraServices.ExtraService> parseExtras(List<com.synotec.owner.data.network.parser.JobsHistoryParser.ExtraService> extras) {
        List<com.synotec.owner.core.domain.extraServices.ExtraService> result = new ArrayList<>();

        if (extras != null) {
            for (com.synotec.owner.data.network.parser.JobsHistoryParser.ExtraService extra : extras) {
                result.add(parseExtra(extra));
            }
        }

        return result;
    }

    /**
     * garageTicket becomes the claim check path and handShake becomes the security code; the names
     * differ between the two sides.
     */
    private GarageDetails parseGarageDetails(com.synotec.owner.data.network.parser.JobsHistoryParser.Details details) {
        if (details != null) {
            return new GarageDetails.Builder()
                    .claimCheckPath(details.garageTicket)
                    .id(details.id)
                    .securityCode(details.handShake)
                    .build();
        }

        return null;
    }

    /**
     * A missing items list gives an empty item list, and null entries stay as null items; total
     * and lastUpdate pass through as strings.
     */
    private com.synotec.owner.core.domain.meta.Invoice parseInvoice(com.synotec.owner.data.network.parser.JobsHistoryParser.Invoice invoice) {
        if (invoice == null) {
            return null;
        }

        List<Items> items = new ArrayList<>();
        if (invoice.items != null) {
            for (com.synotec.owner.data.network.parser.JobsHistoryParser.InvoiceItem item : invoice.items) {
                items.add(parseInvoiceItem(item));
            }
        }

        return new com.synotec.owner.core.domain.meta.Invoice.Builder()
                .calculatedTax(invoice.calculatedTax)
                .id(invoice.id)
                .lastUpdate(invoice.lastUpdate)
                .total(invoice.total)
                .items(items)
                .build();
    }

    private Items parseInvoiceItem(com.synotec.owner.data.network.parser.JobsHistoryParser.InvoiceItem item) {
        if (item == null) {
            return null;
        }

        return new Items.Builder()
                .amount(item.amount)
                .description(item.description)
                .build();
    }

    private ValetPicture parsePicture(com.synotec.owner.data.network.parser.JobsHistoryParser.Picture picture) {
        if (picture != null) {
            return new ValetPicture(picture.path);
        }

        return null;
    }

    /**
     * Shared by the request's start and target positions and by the valet position; the
     * constructor takes lat, lon, address, shortAddress and location in that order.
     */
    private com.synotec.owner.core.domain.Position parsePosition(com.synotec.owner.data.network.parser.JobsHistoryParser.Position fromPosition) {
        if (fromPosition == null) {
            return null;
        }

        return new com.synotec.owner.core.domain.Position(fromPosition.lat, fromPosition.lon, fromPosition.address, fromPosition.shortAddress, fromPosition.location);
    }

    /**
     * Copies the owner's fields; active is primitive, so it is false unless set.
     */
    private com.synotec.owner.core.domain.Profile parseProfile(com.synotec.owner.data.network.parser.JobsHistoryParser.Profile profile) {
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

    /**
     * Pairs the numeric rate with its comments; rate is an int, so it is 0 unless set.
     */
    private RateHistoryTransactions parseRate(com.synotec.owner.data.network.parser.JobsHistoryParser.Rate rate) {
        if (rate != null) {
            return new RateHistoryTransactions(rate.rate, rate.comments);
        }
        return null;
    }

    /**
     * Returns a new parser for the outgoing call; the instance it is called on is left unchanged.
     */
    public JobsHistoryParser getJobHistoryParser(Long userId, Integer page, Integer count) {
        JobsHistoryParser requestsParser = new JobsHistoryParser();
        requestsParser.userId = userId;
        requestsParser.page = page;
        requestsParser.count = count;
        return requestsParser;
    }

    /**
     * Always returns a list, empty when there is nothing under extra, with one SynoTecRequest per
     * entry in response order.
     */
    public List<SynoTecRequest> getRequests() {

        List<SynoTecRequest> requests = new ArrayList<>();

        if (extra == null || extra.requests == null || extra.requests.isEmpty()) {
            return requests;
        }

        for (Request request : extra.requests) {
            requests.add(parseRequest(request));
        }

        return requests;
    }

    /**
     * Protected, together with the Request type, so subclasses can map the same records. subtype,
     * state and type go through enum valueOf, which throws IllegalArgumentException for a name
     * with no matching constant and NullPointerException for null, so one such entry makes the
     * whole getRequests call fail. toPosition feeds targetPosition.
     */
    protected SynoTecRequest parseRequest(Request request) {
        return new SynoTecRequest.Builder()
                .id(request.id)
                .subtype(RequestSubType.valueOf(request.subtype))
                .chargeDetails(parseChargeDetails(request.chargeDetails))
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
                .invoice(parseInvoice(request.invoice))
                .extraServices(parseExtras(request.extraServices))
                .build();
    }

    @Override
    public SynoTecRequest getItem() {
        throw new NotImplementedException("Implementation not needed");
    }

    @Override
    public BaseParser<SynoTecRequest> postItem(SynoTecRequest item) {
        throw new NotImplementedException("Requests status cannot be posted");
    }

    private class Extra {
        private List<Request> requests;
    }

    /**
     * Raw request record. Primitive fields such as elapsedTime, created, tip and lastUpdate are 0
     * when unset, while serviceStart is a Long and may be null.
     */
    protected class Request {
        private Long id;
        private Position fromPosition;
        private String type;
        private String subtype;
        private String namedType;
        private Details details;
        private String state;
        private long schedule;
        private int elapsedTime;
        private long created;
        private Eta eta;
        private Profile profile;
        private Driver valet;
        private double tip;
        private String userPreferences;
        private long lastUpdate;
        private Rate rate;
        private Invoice invoice;
        private Position toPosition;
        private Picture picture;
        private Long serviceStart;
        private List<ExtraService> extraServices;
        private ChargeDetails chargeDetails;
    }

    /**
     * Pricing record: a base rate, an increment rate, and counters that are copied as they are.
     */
    private class ChargeDetails {
        private ChargeRate base;
        private ChargeRate increment;
        private int chargeRateUnits;
        private int incrementRatio;
        private long driverMinutes;
    }

    private class ChargeRate {

        private double price;
    }

    /**
     * Its type record supplies the icon and title.
     */
    private class ExtraService {
        private Long id;
        private ExtraServiceType type;
        private String state;
    }

    private class ExtraServiceType {
        private Long id;
        private String title;
        private String icon;
    }

    private class Eta {
        private Long minutes;
    }

    /**
     * Tax is a Double but total is a String; both pass through unchanged.
     */
    private class Invoice {
        private String id;
        private Double calculatedTax;
        private List<InvoiceItem> items;
        private String total;
        private String lastUpdate;
    }

    private class InvoiceItem {
        private String description;
        private Double amount;
    }

    private class Rate {
        private int rate;
        private String comments;
    }

    private class CarOwner {
        private Long id;
        private String firstName;
        private String lastName;
        private String phone;
    }

    /**
     * Owner profile attached to a request, read by parseProfile.
     */
    private class Profile {
        private Long ownerId;
        private String firstName;
        private String lastName;
        private String phone;
        private boolean active;
    }

    /**
     * Valet record; its position uses the same Position class as the request.
     */
    private class Driver {
        private Long id;
        private String firstName;
        private String lastName;
        private Picture picture;
        private String phone;
        private Position position;
        private Double ratingWithDecimals;
    }

    private class Picture {
        private String path;
    }

    /**
     * Garage ticket data, mapped by parseGarageDetails.
     */
    private class Details {
        private Long id;
        private String garageTicket;
        private String handShake;
    }

    /**
     * One shape serves the request start, target and valet positions.
     */
    private class Position {
        private String location;
        private String address;
        private Double lat;
        private Double lon;
        private String shortAddress;
    }
}
