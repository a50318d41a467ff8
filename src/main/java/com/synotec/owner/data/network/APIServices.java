/*
 * Declares the backend HTTP contract for Retrofit: each method pairs a verb and path with a body
 * or path values, and returns either an RxJava Single carrying the response parser or a
 * Completable where only success or failure matters. The calls cover sign-in and account upkeep,
 * payment cards, cars and profiles, favourites, promotions, on-demand valet jobs, and the
 * self-parking subscription and reservation flow. Several parser types serve as both request body
 * and response, so one class describes both directions of an endpoint. Nothing here holds state,
 * and any order between calls is left to the callers.
 */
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

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Every path starts with a slash, which Retrofit treats as absolute. It keeps only the host of the
 * base URL and discards any path segments the base URL carries.
 */
public interface APIServices {

    @GET("/api/self-parking/")
    Single<SubscriptionStatusParser> subscriptionStatus();

    @GET("/api/self-parking/invoiceHistory")
    Single<SubscriptionParser> subscriptionHistory();

    @POST("/api/CarOwner/users/resendActivationCode")
    Single<UserParser> resendEmailConfirmation(@Body UserParser newUser);

    /**
     * The payment-method resource shares one path and is told apart by verb. GET lists, POST adds,
     * PUT updates, and DELETE removes the entry whose id Retrofit URL-encodes into the last
     * segment. Setting the default card uses its own subpath instead.
     */
    @DELETE("/api/user/payment/method/{id}")
    Single<PaymentsParser> deleteCc(@Path(value = "id") String ccId);

    @POST("/api/user/payment/method/default")
    Single<PaymentsParser> setDefaultCc(@Body PaymentsParser ccNumber);

    @PUT("/api/user/payment/method/")
    Single<PaymentsParser> updateCc(@Body PaymentsParser ccNumber);

    @POST("/api/user/payment/method/")
    Single<PaymentsParser> addCc(@Body PaymentsParser ccNumber);

    @GET("/api/user/payment/method/")
    Single<PaymentsParser> getCcs();

    @POST("/api/CarOwner/users/isConfirmed")
    Single<UserParser> isConfirmed(@Body UserParser user);

    /**
     * Google sign-in and credential sign-in both send and receive LoginParser, while signOut
     * reuses UserParser as its body.
     */
    @POST("/api/security/google/auth")
    Single<LoginParser> googleAuth(@Body LoginParser user);

    @POST("/api/security/signOut")
    Single<UserParser> logout(@Body UserParser newUser);

    @POST("/api/security/signIn")
    Single<LoginParser> signIn(@Body LoginParser loginBody);

    @POST("/api/CarOwner/users/signUp")
    Single<UserParser> signUp(@Body UserParser newUser);

    @POST("/api/CarOwner/users/updatePlatform")
    Single<FcmTokenParser> updatePlatform(@Body FcmTokenParser body);

    @POST("/api/CarOwner/users/updateCar")
    Single<CarParser> updateCar(@Body CarParser body);

    @POST("/api/CarOwner/users/addCar")
    Single<CarParser> addCar(@Body CarParser body);

    @POST("/api/CarOwner/users/deleteProfile")
    Single<ProfileParser> deleteProfile(@Body ProfileParser body);

    @POST("/api/CarOwner/users/addProfile")
    Single<ProfileParser> addNewProfile(@Body ProfileParser body);

    @POST("/api/CarOwner/users/getProfile")
    Single<ProfileParser> getProfiles(@Body ProfileParser body);

    @POST("/api/CarOwner/users/addFavoriteLocation")
    Single<FavoritesParser> addFavorite(@Body FavoritesParser body);

    @POST("/api/CarOwner/users/removeFavoriteLocation")
    Single<FavoritesParser> deleteFavorite(@Body FavoritesParser body);

    @POST("/api/CarOwner/requests/v2/getHistory")
    Single<JobsHistoryParser> getJobsHistory(@Body JobsHistoryParser body);

    /**
     * Completable: the response body is dropped, so the caller learns only whether the return
     * request succeeded or failed.
     */
    @POST("/api/CarOwner/requests/askForReturn")
    Completable returnCarConcierge(@Body OnDemandParser body);

    @POST("/api/RateAppHistory/saveRateAppAnswer")
    Single<RateParser> saveRateAnswer(@Body SaveRateAnswerRequest body);

    @POST("/api/CarOwner/users/completeData")
    Single<ProfileParser> completeProfile(@Body ProfileParser body);

    @POST("/api/promotions/addPromotion")
    Single<PromoCodeParser> sendCodePromotion(@Body PromoCodeParser promoCode);

    @POST("/api/promotions/addReferral")
    Single<PromoCodeParser> sendCodeReferral(@Body PromoCodeParser promoCode);

    /**
     * The body is a raw Map, so its keys are not checked at compile time and must match what the
     * endpoint expects.
     */
    @POST("/api/promotions/getByUser")
    Single<UserPromotionsStatusJsonReponse> getPromotions(@Body Map body);

    @POST("/api/CarOwner/users/resetPassword")
    Single<UserParser> resetPassword(@Body UserParser body);

    @POST("/api/CarOwner/users/changePassword")
    Single<UserParser> changePassword(@Body UserParser body);

    @GET("/api/CarOwner/requests/job")
    Single<RequestStatusParser> getRequests();

    /**
     * The typed text becomes a path segment, so Retrofit URL-encodes characters such as spaces
     * instead of sending them raw.
     */
    @GET("/api/CarOwner/users/car/search/{make}")
    Single<CarMakeParser> getMakeAutocomplete(@Path("make") String make);

    @POST("/api/self-parking/rateReview")
    Completable garageRateReview();

    @POST("/api/self-parking/unsubscriptionReasons")
    Completable sendUnSubscriptionReasons(@Body UnSubscriptionParser body);

    /**
     * Model autocomplete narrows by make: the typed text and a make id fill two path segments. A
     * null makeId is not a valid call, because Retrofit rejects null path values with
     * IllegalArgumentException.
     */
    @GET("/api/CarOwner/users/car/search/{model}/{makeId}")
    Single<CarModelParser> getModelAutocomplete(@Path("model") String model, @Path("makeId") Long makeId);

    @POST("/api/self-parking/unsubscribe")
    Single<UnSubscriptionParser> unsubscribeUser(@Body UnSubscriptionParser body);

    @POST("/api/self-parking/reactivate")
    Single<UnSubscriptionParser> reactivateSubscription();

    @GET("/api/self-parking/start")
    Single<SubscriptionParser> getStartDates();

    /**
     * Self-parking purchase paths come in pairs. The one-argument form omits the promo segment,
     * and the two-argument form appends the code as an extra path segment. When there is no code,
     * the caller uses the shorter overload rather than passing null.
     */
    @POST("/api/self-parking/reserve/{garageId}")
    Single<ReservationParser> reservation(@Path("garageId") Long garageId);

    @POST("/api/self-parking/pre-order/{garageId}")
    Single<SubscriptionResumeParser> subscriptionResumeNow(@Path("garageId") Long garageId);

    @POST("/api/self-parking/pre-order/{garageId}/{code}")
    Single<SubscriptionResumeParser> subscriptionResumeNow(@Path("garageId") Long garageId, @Path("code") String promoCode);

    @POST("/api/self-parking/reserve/{garageId}/{code}")
    Single<ReservationParser> reservation(@Path("garageId") Long garageId, @Path("code") String promoCode);

    @POST("/api/self-parking/pre-reserve/{garageId}")
    Single<SubscriptionResumeParser> reservationResume(@Path("garageId") Long garageId);

    @POST("/api/self-parking/pre-reserve/{garageId}/{code}")
    Single<SubscriptionResumeParser> reservationResume(@Path("garageId") Long garageId, @Path("code") String promoCode);

    /**
     * No body or path value is sent, so nothing in the call itself identifies which reservation is
     * cancelled.
     */
    @POST("/api/self-parking/reserve/cancel")
    Single<ReservationParser> cancelReservation();

    @POST("/api/self-parking/order/{garageId}/{code}")
    Single<SubscriptionParser> subscribeUser(@Path("garageId") Long id, @Path("code") String promoCode);

    @POST("/api/self-parking/order/{garageId}")
    Single<SubscriptionParser> subscribeUser(@Path("garageId") Long id);

    @GET("/api/self-parking/garages")
    Single<GarageParser> getGarages();

    @POST("/api/CarOwner/requests/returnEta")
    Single<EtaParser> getReturnEta(@Body EtaParser body);

    @GET("/api/onDemand/drivers ")
    Single<DriversParser> getAvailableDrivers();

    @POST("/api/common/getCoverageAreas")
    Single<CoverageAreaParser> getCoverageAreasInfo();

    @POST("/api/CarOwner/requests/getMap")
    Single<CoverageAreaParser> getMap();

    /**
     * The on-demand calls differ in shape: checkout sends and returns an OnDemandParser, confirm
     * takes no arguments, and decline and cancel complete without a response body.
     */
    @POST("/api/onDemand/confirm")
    Single<OnDemandParser> confirmCheckout();

    @POST("/api/onDemand/cancel")
    Completable cancelJob(@Body OnDemandParser body);

    @POST("/api/onDemand/checkout")
    Single<OnDemandParser> checkout(@Body OnDemandParser body);

    @POST("/api/onDemand/decline")
    Completable cancelCheckout();

    /**
     * Unlike getRequests, which is a bare GET, this status check posts a body of the same type it
     * returns.
     */
    @POST("/api/CarOwner/requests/checkStatusRequest")
    Single<CheckRequestStatusParser> checkRequestStatus(@Body CheckRequestStatusParser body);

    /**
     * Rating a job sends a RateRequest and receives a RateParser, the same response type as
     * saveRateAnswer.
     */
    @POST("/api/CarOwner/requests/rate")
    Single<RateParser> sendRate(@Body RateRequest body);
}
