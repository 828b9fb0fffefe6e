package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import it.quanolio.shopping.api.model.auth.EmailLoginBundle;
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle;
import it.quanolio.shopping.api.model.auth.Session;
import it.quanolio.shopping.api.model.auth.SignUpCredentials;
import it.quanolio.shopping.api.model.auth.VerifyRequestInput;
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse;
import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.api.model.conversation.Message;
import it.quanolio.shopping.api.model.conversation.MessagePostRequestBody;
import it.quanolio.shopping.api.model.guest.Action;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.api.model.guest.Redemption;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.model.IdWrapper;
import it.quanolio.shopping.monitoring.Region;
import it.quanolio.shopping.sdk.models.Endpoint;
import it.quanolio.shopping.sdk.models.Movie;
import it.quanolio.shopping.sdk.models.Organization;
import it.quanolio.shopping.sdk.models.Shop;
import it.quanolio.shopping.sdk.models.ShopCategory;
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse;
import it.quanolio.shopping.ui.signup.activedirectory.ADSessionRequest;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

/**
 * The Quanolio RestApi
 */
public interface IQuanolioApi {
    //<editor-fold desc="Region API">

    /**
     * Api to retrieve the list of regions with their beacons
     */
    @GET("regions?include=beacons")
    Single<List<Region>> getRegions();

    //</editor-fold>


    //<editor-fold desc="Organization API">

    /**
     * Api to retrieve the organizations
     */
    @GET("organizations")
    Single<List<Organization>> organizationsGetSingle(@Query("include") String include);

    //</editor-fold>


    //<editor-fold desc="Shopcategories API">

    /**
     * Api to retrieve the list of shop categories
     */
    @GET("shopcategories")
    Call<List<ShopCategory>> shopCategoriesGet(@Query("include") String include);

    //</editor-fold>


    //<editor-fold desc="Sessions API">

    /**
     * Api to login a user with email and password
     */
    @POST("sessions")
    Single<Session> loginEmail(@Body EmailLoginBundle body);

    /**
     * Api to create a session from an Active Directory request
     */
    @POST("sessions")
    Single<Session> postSession(@Body ADSessionRequest body);

    /**
     * Api to login a user with the facebook authentication token
     */
    @POST("sessions")
    Single<Session> loginFacebook(@Body FacebookLoginBundle body);

    /**
     * Api to logout the user
     */
    @POST("sessions/logout")
    Completable logout();

    //</editor-fold>


    //<editor-fold desc="Guests API">

    /**
     * Api to create a guest
     */
    @POST("guests")
    Single<Guest> createGuest(@Body SignUpCredentials body);

    /**
     * Api to create an anonymous guest
     */
    @POST("guests")
    Single<Guest> createAnonymousGuest();

    /**
     * Api to update the guest properties
     */
    @PUT("guests/me?include=actions,redemptions,tier,vouchers")
    Single<Guest> updateGuestProperties(@Body Map props);

    /**
     * Api to obtain the current user
     */
    @GET("guests/me?include=actions,redemptions,tier,vouchers")
    Single<Guest> getCurrentGuest();

    /**
     * Api to update the user subscriptions
     */
    @PUT("guests/{id}/relationships/subscriptions")
    Single<List<Shop>> guestsIdRelationshipsSubscriptionsPutSingle(@Path("id") Integer id, @Body List<IdWrapper> body);

    /**
     * Api to update the user subscriptions
     */
    @PUT("guests/{id}/relationships/subscriptions")
    Call<List<Shop>> guestsIdRelationshipsSubscriptionsPut(@Path("id") Integer id, @Body List<IdWrapper> body);

    /**
     * Api to delete the guest
     */
    @DELETE("guests/me")
    Completable deleteGuest();

    //</editor-fold>


    //<editor-fold desc="Shops API">

    /**
     * Api to retrieve the shops
     */
    @GET("shops")
    Call<List<Shop>> shopsGet(@Query("include") String include);

    /**
     * Api to retrieve a shop
     */
    @GET("shops/{id}")
    Single<Shop> getShop(@Path("id") Integer id, @Query("include") String include);

    //</editor-fold>


    //<editor-fold desc="Redemptions API">

    /**
     * Api to retrieve the user redemptions
     */
    @GET("redemptions")
    Call<List<Redemption>> redemptionsGet(@Query("include") String include);

    /**
     * Api to retrieve a single user redemption
     */
    @GET("redemptions/{id}")
    Call<Redemption> redemptionsIdGet(@Path("id") Integer id, @Query("include") String include);

    //</editor-fold>


    //<editor-fold desc="Verify API">

    /**
     * Api to make customer verification
     */
    @POST("verify")
    Call<VerifyRequestResponse> verifyPost(@Body VerifyRequestInput body);

    /**
     * Api to make customer verification
     */
    @POST("verify")
    Single<VerifyRequestResponse> verifyPostSingle(@Body VerifyRequestInput body);

    //</editor-fold>


    //<editor-fold desc="Endpoints API">

    /**
     * Api to register an endpoint
     */
    @POST("endpoints")
    Single<Endpoint> endpointPosts(@Body Endpoint body);

    //</editor-fold>


    //<editor-fold desc="Actions API">

    /**
     * Api to perform an app action
     */
    @POST("actions")
    Call<Action> actionsPost(@Body Map body);

    /**
     * Api to perform an app action
     */
    @POST("actions")
    Single<Action> actionsSingle(@Body Action body);

    //</editor-fold>


    //<editor-fold desc="Rows Items API">

    /**
     * Api to retrieve the HTML content of a post
     */
    @GET("posts/{id}.html")
    Single<ResponseBody> getPostHtml(@Path("id") int postId);

    /**
     * Api to retrieve a post
     */
    @GET("posts/{id}")
    Single<RowItem.Post> getPost(@Path("id") Integer id, @Query("include") String include);

    /**
     * Api to retrieve a list of posts
     */
    @GET
    Single<List<RowItem.Post>> getAllListPosts(@Url String url);

    /**
     * @param url url
     * @return Response
     */
    @GET
    Single<List<RowItem.Activity>> getAllListActivities(@Url String url);

    /**
     * @param url url
     * @return Response
     */
    @GET
    Single<List<RowItem.Competition>> getAllListCompetitions(@Url String url);

    /**
     * Api to retrieve a film
     */
    @GET("films/{id}")
    Single<Movie> getFilm(@Path("id") Integer id);

    /**
     * Api to retrieve a list of movies
     */
    @GET
    Single<List<Movie>> getAllListMovies(@Url String url);

    /**
     * Api to retrieve a list of extra shops
     */
    @GET
    Single<List<RowItem.ExtraShops>> getAllExtraPosts(@Url String url, @Query("include") String include);

    /**
     * Takes a full or relative url from the caller; an absolute one replaces the base URL. Unlike
     * the other list calls here, the reply is read as one wrapper object, not a list.
     */
    @GET
    Single<RewardsListResponse> getAllListRewards(@Url String url);

    //</editor-fold>


    //<editor-fold desc="Messages API">

    /**
     * Api to send a message
     */
    @POST("messages")
    Observable<Message> messagePost(@Body MessagePostRequestBody body);

    /**
     * Api to retrieve the conversations
     */
    @GET("conversations")
    Observable<List<Conversation>> conversationsGet(@Query("include") String include);

    /**
     * @param conversationId conversationId
     * @param include parameter
     * @return response
     */
    @GET("conversations/{conversationId}")
    Observable<Conversation> conversationGet(@Path("conversationId") String conversationId, @Query("include") String include);

    //</editor-fold>


    /**
     * Api to signup for an activity
     */
    @POST("activities/signup/{id}")
    Single<Guest> signUpForActivity(@Path("id") Integer id);

}
