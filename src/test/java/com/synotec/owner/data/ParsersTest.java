/*
 * Calls BackendStandIn over plain OkHttp and hands each JSON body straight to Gson with a parser
 * class, so the parsers' field mappings are checked on their own. Before each test the backend
 * starts, an account is created and its sign-in token is kept; call then sends that token as a
 * header on every request. The tests cover garages, the subscription status, saved cards, drivers
 * and the car catalogue, unsubscription reasons, and refusals with their codes.
 */
package com.synotec.owner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synotec.owner.core.domain.users.payment.CardBrandEnum;
import com.synotec.owner.data.network.parser.CarMakeParser;
import com.synotec.owner.data.network.parser.CarModelParser;
import com.synotec.owner.data.network.parser.CommonParser;
import com.synotec.owner.data.network.parser.DriversParser;
import com.synotec.owner.model.CarMake;
import com.synotec.owner.model.CarModel;
import com.synotec.owner.model.DriverPositionDto;
import com.synotec.owner.model.garage.Garage;
import com.synotec.owner.model.garage.GarageParser;
import com.synotec.owner.model.payment.Card;
import com.synotec.owner.model.payment.PaymentsParser;
import com.synotec.owner.model.promotion.PromoCodeParser;
import com.synotec.owner.model.subscription.SubscriptionStatus;
import com.synotec.owner.model.subscription.SubscriptionStatusParser;
import com.synotec.owner.model.unsubscription.Reason;
import com.synotec.owner.model.unsubscription.UnSubscription;
import com.synotec.owner.model.unsubscription.UnSubscriptionParser;
import com.synotec.owner.stubs.BackendStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend's answers, as the backend stand-in sends them, read by the parsers the way Retrofit's
 * Gson converter reads them, and turned into the app's models.
 */
public class ParsersTest {

    private static final Gson GSON = new Gson();
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * The base URL from BackendStandIn.start(); the paths below are appended to it as they are.
     */
    private String url;
    /**
     * Starts out null in each new test instance, so the sign-in request itself goes out without a
     * token header.
     */
    private String token;

    @Before
    public void signIn() throws IOException {
        url = BackendStandIn.start();
        BackendStandIn.createAccount("owner@example.com", "secret123", true, true);
        JsonObject body = new JsonObject();
        body.addProperty("email", "owner@example.com");
        body.addProperty("password", "secret123");
        body.addProperty("deviceId", "test-device");
        body.addProperty("appVersion", "1.0");
        // The token sits under extra.token in the sign-in answer; if that field were missing,
        // every test would fail here before it ran.
        token = call("POST", "api/security/signIn", body, JsonObject.class)
                .getAsJsonObject("extra").get("token").getAsString();
    }

    /**
     * start() runs before every test, while stop() runs once after the whole class.
     */
    @AfterClass
    public static void stopBackend() {
        BackendStandIn.stop();
    }

    private <T> T call(String method, String path, Object body, Class<T> parser) throws IOException {
        // A null body stays null, which OkHttp requires for GET; for POST, the object is
        // serialised to JSON.
        RequestBody requestBody = body == null ? null
                : RequestBody.create(GSON.toJson(body), MediaType.get("application/json"));
        Request.Builder request = new Request.Builder().url(url + path).method(method, requestBody);
        if (token != null) request.header("token", token);
        // try-with-resources closes the response and frees the connection. The body is parsed
        // whatever the HTTP status, so refusals reach the parser too.
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return GSON.fromJson(response.body().charStream(), parser);
        }
    }

    @Test
    public void garagesComeWithTheirPositionAndAmenities() throws IOException {
        GarageParser parser = call("GET", "api/self-parking/garages", null, GarageParser.class);

        assertTrue(parser.isOk());
        List<Garage> garages = parser.getGarages();
        // The answer holds three garages, with Chelsea first, and the parser keeps the order of
        // the JSON array.
        assertEquals(3, garages.size());
        Garage chelsea = garages.get(0);
        assertEquals("Chelsea Garage", chelsea.getName());
        assertEquals(40.7424, chelsea.getPosition().getLat(), 1e-9);
        assertEquals("75 9th Ave", chelsea.getPosition().getShortAddress());
        assertEquals("Chelsea", chelsea.getPosition().getLocation());
        assertEquals("+1 212-555-0141", chelsea.getPhoneNumber());
        assertEquals("EV charging", chelsea.getAmenities().get(1).getName());
        // The second amenity carries its order field, 2, through the parse.
        assertEquals(2, chelsea.getAmenities().get(1).getOrder());
    }

    @Test
    public void aReservationShowsInTheSubscriptionStatus() throws IOException {
        // Before any reservation exists, the status answer has no item.
        assertNull(call("GET", "api/self-parking/", null, SubscriptionStatusParser.class).getItem());

        // After garage 2 is reserved, it must show up as the reservation, while current stays null
        // because no subscription is active yet.
        assertTrue(call("POST", "api/self-parking/reserve/2", new JsonObject(), SubscriptionStatusParser.class).isOk());
        SubscriptionStatus status = call("GET", "api/self-parking/", null, SubscriptionStatusParser.class).getItem();

        assertNull(status.getCurrent());
        assertEquals(2L, status.getReservation().getGarage().getId());
        // The reservation's period begins after its creation time, so both timestamps are read in
        // the same unit.
        assertTrue(status.getReservation().getPeriodStart() > status.getReservation().getCreated());
    }

    @Test
    public void savedCardsCarryTheirBrand() throws IOException {
        PaymentsParser parser = call("GET", "api/user/payment/method/", null, PaymentsParser.class);

        List<Card> cards = parser.getInfo();
        assertEquals(1, cards.size());
        assertEquals(CardBrandEnum.VISA, cards.get(0).getBrand());
        assertEquals("4242", cards.get(0).getLast4());
        assertTrue(cards.get(0).getDefaultSource());
        // fromId matches the brand's display name, and a name it doesn't know gives UNKNOWN, not
        // null.
        assertEquals(CardBrandEnum.AMERICAN_EXPRESS, CardBrandEnum.fromId("American Express"));
        assertEquals(CardBrandEnum.UNKNOWN, CardBrandEnum.fromId("unionpay"));
    }

    @Test
    public void driversAndTheCarCatalogue() throws IOException {
        ArrayList<DriverPositionDto> drivers = call("GET", "api/onDemand/drivers", null, DriversParser.class).getDriversDto();
        assertFalse(drivers.isEmpty());
        assertEquals(1L, (long) drivers.get(0).getId());
        assertEquals(40.758, drivers.get(0).getLat(), 1e-9);

        // The search takes a text prefix in the path; the model search also takes the make's id,
        // and each model points back to that make through getMakeId.
        List<CarMake> makes = call("GET", "api/CarOwner/users/car/search/toy", null, CarMakeParser.class).getItems();
        assertEquals("Toyota", makes.get(0).getName());
        List<CarModel> models = call("GET", "api/CarOwner/users/car/search/cam/" + makes.get(0).getId(), null,
                CarModelParser.class).getItems();
        assertEquals("Camry", models.get(0).getName());
        assertEquals(makes.get(0).getId(), models.get(0).getMakeId());
        assertFalse(models.get(0).isOther());
    }

    @Test
    public void unsubscriptionReasonsGoBackAsTheirIds() throws IOException {
        // An order for garage 1 is placed first, so that there is a subscription to leave.
        assertTrue(call("POST", "api/self-parking/order/1", new JsonObject(), CommonParser.class).isOk());
        // Posting an empty UnSubscriptionParser asks for the reasons, which come back in the
        // answer's item.
        UnSubscription answer = call("POST", "api/self-parking/unsubscribe", new UnSubscriptionParser(),
                UnSubscriptionParser.class).getItem();
        ArrayList<Reason> reasons = answer.getReasons();
        assertEquals("Too expensive", reasons.get(0).getName());

        // Picks the second and third reasons. postItem turns them into their ids, 2 and 3, copies
        // the user id and puts the free-text reason into otherReasonMessage.
        ArrayList<Reason> chosen = new ArrayList<>(reasons.subList(1, 3));
        UnSubscriptionParser body = new UnSubscriptionParser().postItem(
                new UnSubscription.Builder().userId(7L).reasons(chosen).anotherReason("Too far").build());
        assertEquals(List.of(2, 3), body.reasonIds);
        assertEquals(Long.valueOf(7L), body.userId);
        assertEquals("Too far", body.otherReasonMessage);
    }

    @Test
    public void refusalsArriveAsAnErrorEnvelope() throws IOException {
        // An empty promotion body is refused with CODE_NOT_FOUND, which is read into the same
        // envelope fields that a success fills.
        PromoCodeParser promo = call("POST", "api/promotions/addPromotion", new JsonObject(), PromoCodeParser.class);
        assertFalse(promo.isOk());
        assertEquals("CODE_NOT_FOUND", promo.getCode());

        // An unknown token makes the backend refuse the call. isInvalidToken is true and
        // isExpiredToken is false, so the two kinds of token refusal can be told apart.
        token = "no-such-session";
        CommonParser refused = call("GET", "api/self-parking/garages", null, CommonParser.class);
        assertFalse(refused.isOk());
        assertTrue(refused.isInvalidToken());
        assertFalse(refused.isExpiredToken());
        assertEquals("INVALID_TOKEN", refused.getCode());
    }
}
