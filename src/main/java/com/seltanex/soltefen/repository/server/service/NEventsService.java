/*
 * Declares Retrofit endpoints for events: event lists, single events, batch edits to their
 * moments, covers, captions, share links and feeds. Most methods return a Call that runs when
 * executed or enqueued. Four return rx Observables, which need an RxJava call adapter and send on
 * subscription. Edits on an event's moments go to events/{id}/batches, while the same edits within
 * a tag go to the baby_moment_tag_attrs batch path.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.repository.server.model.NEventsCaptionModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NEventsUpdatePage;
import com.seltanex.soltefen.repository.server.model.NewestNEvents;
import com.seltanex.soltefen.views.baby.circle.beans.BabyCircleListServerBean;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface NEventsService {
    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL, unlike the relative paths elsewhere in this interface.
     */
    String PATH_BABY_MOMENT_TAG_ATTRS_UPDATE = "/baby_moment_tag_attrs/batch_update";

    @GET("events")
    Call<NewestNEvents> getNewestNEventsPage(@Query("baby_id") String baby_id);

    /**
     * before is a boxed Integer and is omitted when null; v is a primitive and always sent.
     */
    @GET("events")
    Call<NewestNEvents> getEventsIndexByDay(@Query("baby_id") String baby_id, @Query("v") int v, @Query("before") Integer before);

    @GET("user_feeds/{user_feed_id}")
    Call<FamilyFeedsServerBean.FamilyFeedsBean> getInFeed(@Path("user_feed_id") String user_feed_id, @Query("ignore_permission") boolean withoutPermissionLimit);

    /**
     * Three methods share PUT events/{id}/batches. This one sends a serialized bean, while the
     * next two send form fields that name their moments in one moment_ids string.
     */
    @PUT("events/{id}/batches")
    Call<NEvents> updateNEventPrivacy(@Path("id")String id, @Body UpdateMomentsPrivacyInTagBean dataBean);

    @FormUrlEncoded
    @PUT("events/{id}/batches")
    Call<NEvents> updateNEventStar(@Path("id")String id, @Field("moment_ids") String moment_ids, @Field("moment[star]") String star, @Field("moment[reset_others]") String resetOthers);

    @FormUrlEncoded
    @PUT("events/{id}/batches")
    Call<NEvents> updateNEventTakeAtGMT(@Path("id")String id, @Field("moment_ids") String moment_id, @Field("moment[taken_at_gmt]") String taken_at_gmt);

    @PUT(PATH_BABY_MOMENT_TAG_ATTRS_UPDATE)
    Call<NEvents> updateMomentsPrivacyInTag(@Body UpdateMomentsPrivacyInTagBean dataBean);

    @FormUrlEncoded
    @PUT(PATH_BABY_MOMENT_TAG_ATTRS_UPDATE)
    Call<NEvents> updateMomentsTakeAtGMTInTag(@Field("baby_id") long baby_id, @Field("moment_ids") String moment_ids, @Field("moment[taken_at_gmt]") String taken_at_gmt);

    /**
     * Observable twin of updateMomentsTakeAtGMTInTag with the same fields, yielding the raw
     * ResponseBody.
     */
    @FormUrlEncoded
    @PUT(PATH_BABY_MOMENT_TAG_ATTRS_UPDATE)
    Observable<ResponseBody> updateMomentsTakeAtGMTInTagRx(@Field("baby_id") long baby_id, @Field("moment_ids") String moment_ids, @Field("moment[taken_at_gmt]") String taken_at_gmt);

    @FormUrlEncoded
    @POST("events/{id}/covers")
    Call<NEvents> updateEventCover(@Path("id") String id, @Field("moment_ids") String cover_moment_id);

    @FormUrlEncoded
    @POST("events/{id}/covers")
    Observable<NEvents> updateEventCoverObv(@Path("id") String id, @Field("moment_ids") String cover_moment_id);

    @GET("events/{id}")
    Call<NEvents> get(@Path("id") String id);

    /**
     * page and page_size are boxed, so each is dropped when null; with both null, the request
     * equals get(id).
     */
    @GET("events/{id}")
    Call<NEvents> getWithPage(@Path("id") String id, @Query("page") Integer page, @Query("page_size") Integer page_size);

    @GET("events/{id}")
    Call<NEvents> get(@Path("id") String id, @Query("ignore_permission") boolean withoutPermissionLimit);

    @GET("events/latest")
    Call<NewestNEvents> getNewestEventsWithoutPermissionLimit(@Query("baby_id") String baby_id, @Query("three_days") String three_days);

    @FormUrlEncoded
    @PUT("events/{id}")
    Call<NEventsCaptionModel> updateCaption(@Path("id") String event_id, @Field("event[caption]") String caption);

    /**
     * moment_ids goes in the URL query, while platform goes in the form body of this POST.
     */
    @FormUrlEncoded
    @POST("events/{id}/share")
    Call<NEventsShareUrl> getNEventsShareUrl(@Path("id") String event_id, @Query("moment_ids") String momentIds, @Field("platform") String platform);


    /**
     * The three include flags are primitives and always sent. since, etag and skip_invisible are
     * Strings and drop out of the URL when null.
     */
    @GET("events/updates")
    Call<NEventsUpdatePage> getNEventsUpdatePage(@Query("baby_id") String baby_id, @Query("include_ts") boolean include_ts, @Query("include_rt") boolean include_rt, @Query("include_ge") boolean includ_ge, @Query("since") String since, @Query("etag") String etag, @Query("skip_invisible") String skip_invisible);


    /**
     * A form POST whose intended verb is carried in the _method field. The moment ids are sent as
     * a query parameter, not as a form field.
     */
    @FormUrlEncoded
    @POST("events/{id}/batches")
    Call<NEvents> deleteMomentInEvent(@Path("id") String id, @Field("_method") String method, @Query("moment_ids") String delete_mids);

    @GET("events/friends")
    Observable<BabyCircleListServerBean> getBabyCircleEventsFromServer(@Query(value = "baby_id") String baby_id, @Query(value = "page")Integer page);

    /**
     * The response is decoded as an array of beans rather than as a wrapper object.
     */
    @GET("events/cuisine")
    Observable<BabyBookHomeTipsBean[]> getBabybookHomeTipsBean(@Query("baby_id") long baby_id);
}
