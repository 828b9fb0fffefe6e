/*
 * Declares consumer endpoints as a Retrofit service interface. Each method maps one HTTP verb and
 * path, relative to the Retrofit instance's base URL, to an RxJava 2 type that sends the request
 * when subscribed. Bodies are converted by that instance's converter, and the calls share no
 * state, so they can be made in any order.
 */
package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import it.quanolio.shopping.api.model.PointExpiry;
import it.quanolio.shopping.api.model.action.ActionResponse;
import it.quanolio.shopping.api.model.action.DDUpdateItemResponse;
import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.api.model.demographics.DynamicField;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.api.model.guest.RedemptionActive;
import it.quanolio.shopping.api.model.guest.RedemptionsPostResponse;
import it.quanolio.shopping.api.model.mall.MallSwitchResponse;
import it.quanolio.shopping.api.model.rows.Row;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody;
import it.quanolio.shopping.model.OpeningHoursModel;
import it.quanolio.shopping.sdk.models.Organization;
import it.quanolio.shopping.sdk.models.ReservePostRequestBody;
import it.quanolio.shopping.sdk.models.Shop;
import it.quanolio.shopping.ui.appIntro.followcategory.LogSubscriptionsRequest;
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger;
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest;
import it.quanolio.shopping.ui.tiers.model.TierData;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import kotlin.Unit;

public interface ConsumerApi {

    /**
     * Retrofit rejects a null id while building the request, because path values must not be null.
     */
    @GET("prizes/{id}")
    Single<RowItem.Reward> getReward(@Path("id") Integer id);

    @GET("tiers")
    Single<List<TierData>> getTiers();

    @GET("point-expiry")
    Single<List<PointExpiry>> getPointsExpiry();

    /**
     * Both segments use encoded = true, so Retrofit inserts them verbatim. For example, a location
     * of "home/main" yields rows/home/main/{id}, and the slash is not escaped as %2F.
     */
    @GET("rows/{location}/{id}")
    Single<List<Row>> getInitialHomeRows(@Path(value = "location", encoded = true) String location, @Path(value = "id", encoded = true) String row_id);

    /**
     * The ids string goes into the path unescaped, so any separators or reserved characters the
     * caller puts in it reach the server as written.
     */
    @GET("rows/content/{ids}")
    Single<List<Row>> getHomeRows(@Path(value = "ids", encoded = true) String ids);

    @GET("action-triggers")
    Single<List<ActionTrigger>> actionTriggersGet();

    @GET("action-triggers/with-codes")
    Single<List<ActionTrigger>> actionTriggersWithCodes();

    @GET("competitions/{id}")
    Single<RowItem.Competition> getCompetition(@Path("id") Integer id);

    @GET("malls")
    Single<List<Organization>> mallsGet();

    @GET("hours")
    Single<List<OpeningHoursModel>> getOpeningHours();

    /**
     * The include query is fixed in the path, so every mall switch asks for the organization
     * together with its shops and their shop categories.
     */
    @POST("malls/switch?include=organization.shops.shopcategories")
    Single<MallSwitchResponse> selectMall(@Body Map<String, Integer> body);

    /**
     * Over a parsed body, this Observable emits one Conversation and then completes. A failed
     * call, including a non-2xx status, is signalled as an error instead.
     */
    @POST("conversations")
    Observable<Conversation> reserveItemPost(@Body ReservePostRequestBody body);

    @POST("convert/{old_guest_id}")
    Single<List<String>> convertUser(@Path("old_guest_id") int guestId);

    /**
     * Completable ignores any response body and reports only completion or an error.
     */
    @POST("consent")
    Completable sendConsent();

    @GET("demographics")
    Single<List<DynamicField>> getDynamicDemographics();

    @POST("visit")
    Single<ActionResponse> visit(@Body Map<String, Integer> body);

    /**
     * This path value is not marked encoded, so a slash in row_id is escaped rather than starting
     * a new path segment.
     */
    @GET("shops/active/{row_id}")
    Single<List<Shop>> getActiveShops(@Path("row_id") String row_id);

    @POST("redemptions")
    Single<RedemptionsPostResponse> redemptionsPost(@Body RedemptionRequestBody body);

    @POST("vouchers/redeem")
    Single<Guest> redeemVoucher(@Body Map<String, String> body);

    @GET("redemptions/active")
    Single<List<RedemptionActive>> activeRedemptions();

    @GET("activities/{id}")
    Single<RowItem.Activity> getActivity(@Path("id") Integer id);

    @POST("follow-shop")
    Single<ActionResponse> followShops(@Body Map<String, List<Integer>> body);


    @POST("competitions/participate")
    Single<Guest> participateCompetition(@Body Map<String, Integer> body);

    @PUT("demographics")
    Single<List<DynamicField>> setDynamicDemographics(@Body Map<String, String> body);

    @PUT("demographics-item")
    Single<DDUpdateItemResponse> updateSingleDemographics(@Body Map<String, String> options);

    @POST("scan")
    Single<ActionResponse> attemptQRCheckIn(@Body QRCheckInRequest body);

    @POST("follow-categories")
    Single<Unit> followCategories(@Body LogSubscriptionsRequest body);

}
