package com.synotec.owner.data.network;

import com.synotec.owner.core.domain.meta.UserPromotionsStatusJsonReponse;
import com.synotec.owner.data.backend.response.SaveRateAnswerRequest;
import com.synotec.owner.data.network.parser.CarMakeParser;
import com.synotec.owner.data.network.parser.CarModelParser;
import com.synotec.owner.data.network.parser.CarParser;
import com.synotec.owner.data.network.parser.CheckRequestStatusParser;
import com.synotec.owner.data.network.parser.CoverageAreaParser;
import com.synotec.owner.data.network.parser.DriversParser;
import com.synotec.owner.data.network.parser.EtaParser;
import com.synotec.owner.data.network.parser.FcmTokenParser;
import com.synotec.owner.data.network.parser.JobsHistoryParser;
import com.synotec.owner.data.network.parser.LoginParser;
import com.synotec.owner.data.network.parser.OnDemandParser;
import com.synotec.owner.data.network.parser.ProfileParser;
import com.synotec.owner.data.network.parser.RateParser;
import com.synotec.owner.data.network.parser.RateRequest;
import com.synotec.owner.data.network.parser.RequestStatusParser;
import com.synotec.owner.data.network.parser.UserParser;
import com.synotec.owner.model.favorite.FavoritesParser;
import com.synotec.owner.model.garage.GarageParser;
import com.synotec.owner.model.payment.PaymentsParser;
import com.synotec.owner.model.promotion.PromoCodeParser;
import com.synotec.owner.model.subscription.ReservationParser;
import com.synotec.owner.model.subscription.SubscriptionParser;
import com.synotec.owner.model.subscription.SubscriptionResumeParser;
import com.synotec.owner.model.subscription.SubscriptionStatusParser;
import com.synotec.owner.model.unsubscription.UnSubscriptionParser;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import ua.b_2;
import ua.g_2;

/**
 * Retrofit service for the app's own backend. Every path starts with "/", so Retrofit resolves it
 * from the host root and drops any path segment on the base URL.
 */
public interface APIServices {

    @GET("/api/self-parking/")
    g_2<SubscriptionStatusParser> subscriptionStatus();

    @GET("/api/self-parking/invoiceHistory")
    g_2<SubscriptionParser> subscriptionHistory();

    @POST("/api/CarOwner/users/resendActivationCode")
    g_2<UserParser> resendEmailConfirmation(@Body UserParser newUser);

    /**
     * The card id is URL-encoded into the path, so an id with "/" or spaces still fills a single
     * segment.
     */
    @DELETE("/api/user/payment/method/{id}")
    g_2<PaymentsParser> deleteCc(@Path(value = "id") String ccId);

    @POST("/api/user/payment/method/default")
    g_2<PaymentsParser> setDefaultCc(@Body PaymentsParser ccNumber);

    /**
     * PUT and POST share this path. Only the HTTP verb tells an update from an add, so changing
     * the verb turns one call into the other.
     */
    @PUT("/api/user/payment/method/")
    g_2<PaymentsParser> updateCc(@Body PaymentsParser ccNumber);

    @POST("/api/user/payment/method/")
    g_2<PaymentsParser> addCc(@Body PaymentsParser ccNumber);

    @GET("/api/user/payment/method/")
    g_2<PaymentsParser> getCcs();

    @POST("/api/CarOwner/users/isConfirmed")
    g_2<UserParser> isConfirmed(@Body UserParser user);

    @POST("/api/security/google/auth")
    g_2<LoginParser> googleAuth(@Body LoginParser user);

    @POST("/api/security/signOut")
    g_2<UserParser> logout(@Body UserParser newUser);

    @POST("/api/security/signIn")
    g_2<LoginParser> signIn(@Body LoginParser loginBody);

    @POST("/api/CarOwner/users/signUp")
    g_2<UserParser> signUp(@Body UserParser newUser);

    @POST("/api/CarOwner/users/updatePlatform")
    g_2<FcmTokenParser> updatePlatform(@Body FcmTokenParser body);

    @POST("/api/CarOwner/users/updateCar")
    g_2<CarParser> updateCar(@Body CarParser body);

    @POST("/api/CarOwner/users/addCar")
    g_2<CarParser> addCar(@Body CarParser body);

    @POST("/api/CarOwner/users/deleteProfile")
    g_2<ProfileParser> deleteProfile(@Body ProfileParser body);

    @POST("/api/CarOwner/users/addProfile")
    g_2<ProfileParser> addNewProfile(@Body ProfileParser body);

    /**
     * Fetches profiles, but as a POST with a body rather than a GET. Keep the verb the server
     * expects.
     */
    @POST("/api/CarOwner/users/getProfile")
    g_2<ProfileParser> getProfiles(@Body ProfileParser body);

    @POST("/api/CarOwner/users/addFavoriteLocation")
    g_2<FavoritesParser> addFavorite(@Body FavoritesParser body);

    @POST("/api/CarOwner/users/removeFavoriteLocation")
    g_2<FavoritesParser> deleteFavorite(@Body FavoritesParser body);

    @POST("/api/CarOwner/requests/v2/getHistory")
    g_2<JobsHistoryParser> getJobsHistory(@Body JobsHistoryParser body);

    @POST("/api/CarOwner/requests/askForReturn")
    b_2 returnCarConcierge(@Body OnDemandParser body);

    @POST("/api/RateAppHistory/saveRateAppAnswer")
    g_2<RateParser> saveRateAnswer(@Body SaveRateAnswerRequest body);

    @POST("/api/CarOwner/users/completeData")
    g_2<ProfileParser> completeProfile(@Body ProfileParser body);

    @POST("/api/promotions/addPromotion")
    g_2<PromoCodeParser> sendCodePromotion(@Body PromoCodeParser promoCode);

    @POST("/api/promotions/addReferral")
    g_2<PromoCodeParser> sendCodeReferral(@Body PromoCodeParser promoCode);

    /**
     * The converter serializes the raw Map as it is, so its keys become the JSON field names sent.
     */
    @POST("/api/promotions/getByUser")
    g_2<UserPromotionsStatusJsonReponse> getPromotions(@Body Map body);

    @POST("/api/CarOwner/users/resetPassword")
    g_2<UserParser> resetPassword(@Body UserParser body);

    @POST("/api/CarOwner/users/changePassword")
    g_2<UserParser> changePassword(@Body UserParser body);

    @GET("/api/CarOwner/requests/job")
    g_2<RequestStatusParser> getRequests();

    /**
     * Shares its prefix with getModelAutocomplete. Because the make is encoded into one segment,
     * this route cannot match the two-segment model route.
     */
    @GET("/api/CarOwner/users/car/search/{make}")
    g_2<CarMakeParser> getMakeAutocomplete(@Path("make") String make);

    @POST("/api/self-parking/rateReview")
    b_2 garageRateReview();

    @POST("/api/self-parking/unsubscriptionReasons")
    b_2 sendUnSubscriptionReasons(@Body UnSubscriptionParser body);

    /**
     * Arguments follow the path order: model text first, then the make id. A null makeId makes
     * Retrofit throw before the request is sent.
     */
    @GET("/api/CarOwner/users/car/search/{model}/{makeId}")
    g_2<CarModelParser> getModelAutocomplete(@Path("model") String model, @Path("makeId") Long makeId);

    @POST("/api/self-parking/unsubscribe")
    g_2<UnSubscriptionParser> unsubscribeUser(@Body UnSubscriptionParser body);

    @POST("/api/self-parking/reactivate")
    g_2<UnSubscriptionParser> reactivateSubscription();

    @GET("/api/self-parking/start")
    g_2<SubscriptionParser> getStartDates();

    /**
     * garageId must not be null, because Retrofit rejects null path values with
     * IllegalArgumentException.
     */
    @POST("/api/self-parking/reserve/{garageId}")
    g_2<ReservationParser> reservation(@Path("garageId") Long garageId);

    @POST("/api/self-parking/pre-order/{garageId}")
    g_2<SubscriptionResumeParser> subscriptionResumeNow(@Path("garageId") Long garageId);

    /**
     * This overload carries a promo code and targets the "/{code}" route. The code is URL-encoded,
     * so a "/" inside it cannot add segments.
     */
    @POST("/api/self-parking/pre-order/{garageId}/{code}")
    g_2<SubscriptionResumeParser> subscriptionResumeNow(@Path("garageId") Long garageId, @Path("code") String promoCode);

    @POST("/api/self-parking/reserve/{garageId}/{code}")
    g_2<ReservationParser> reservation(@Path("garageId") Long garageId, @Path("code") String promoCode);

    @POST("/api/self-parking/pre-reserve/{garageId}")
    g_2<SubscriptionResumeParser> reservationResume(@Path("garageId") Long garageId);

    @POST("/api/self-parking/pre-reserve/{garageId}/{code}")
    g_2<SubscriptionResumeParser> reservationResume(@Path("garageId") Long garageId, @Path("code") String promoCode);

    @POST("/api/self-parking/reserve/cancel")
    g_2<ReservationParser> cancelReservation();

    /**
     * Paired like reservation: the code-less overload below targets the route without the trailing
     * segment.
     */
    @POST("/api/self-parking/order/{garageId}/{code}")
    g_2<SubscriptionParser> subscribeUser(@Path("garageId") Long id, @Path("code") String promoCode);

    @POST("/api/self-parking/order/{garageId}")
    g_2<SubscriptionParser> subscribeUser(@Path("garageId") Long id);

    @GET("/api/self-parking/garages")
    g_2<GarageParser> getGarages();

    @POST("/api/CarOwner/requests/returnEta")
    g_2<EtaParser> getReturnEta(@Body EtaParser body);

    @GET("/api/onDemand/drivers ")
    g_2<DriversParser> getAvailableDrivers();

    @POST("/api/common/getCoverageAreas")
    g_2<CoverageAreaParser> getCoverageAreasInfo();

    @POST("/api/CarOwner/requests/getMap")
    g_2<CoverageAreaParser> getMap();

    @POST("/api/onDemand/confirm")
    g_2<OnDemandParser> confirmCheckout();

    @POST("/api/onDemand/cancel")
    b_2 cancelJob(@Body OnDemandParser body);

    @POST("/api/onDemand/checkout")
    g_2<OnDemandParser> checkout(@Body OnDemandParser body);

    @POST("/api/onDemand/decline")
    b_2 cancelCheckout();

    @POST("/api/CarOwner/requests/checkStatusRequest")
    g_2<CheckRequestStatusParser> checkRequestStatus(@Body CheckRequestStatusParser body);

    @POST("/api/CarOwner/requests/rate")
    g_2<RateParser> sendRate(@Body RateRequest body);
}
