/*
 * Declares Retrofit endpoints for moment tags: tag icons and attributes, tagging records, and
 * comments and likes on a tag's attribute record. Methods returning an rx Observable need an
 * RxJava call adapter on the Retrofit instance and send their request on subscription. Methods
 * returning Call run only when executed or enqueued. Several reads exist in both forms with
 * identical URLs and parameters.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.TagIconsServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.ModifyTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagListForServer;
import com.seltanex.soltefen.views.milestone.bean.FamilyTagsForServer;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.milestone.bean.TagModifyForServer;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ImageTagService {
    String PATH_MOMENT_TAGS = "moment_tags";
    String PATH_TAGGING_RECORDS = "tagging_records";

    @GET("baby_moment_tag_attrs")
    Observable<TagIconsServerBean> getTagIcons();

    /**
     * The Observable and Call twins post the same AddTagForServer body to tagging_records. A null
     * body makes Retrofit throw before sending.
     */
    @POST(PATH_TAGGING_RECORDS)
    Observable<AddTagRspForServer> addTagToMomentBeans(@Body AddTagForServer addTagForServer);
    @POST(PATH_TAGGING_RECORDS)
    Call<AddTagRspForServer> addTagToMomentBeansSync(@Body AddTagForServer addTagForServer);

    /**
     * The fixed v=2 and limit=true stay in the URL and the dynamic queries follow them. no_top_bar
     * is a boxed Boolean and is dropped when null, while baby_id and with_height are primitives
     * and always sent.
     */
    @GET(PATH_TAGGING_RECORDS + "/preview?v=2&limit=true")
    Observable<TagsForServer> getAllTagsByBabyAsync(@Query("no_top_bar") Boolean no_top_bar, @Query("baby_id") long babyID, @Query("since") String timeStampInUTC, @Query("with_height") boolean withHeightAndDate);

    @GET(PATH_TAGGING_RECORDS + "/preview?v=2&limit=true")
    Call<TagsForServer> getAllTagsByBaby(@Query("no_top_bar") Boolean no_top_bar, @Query("baby_id") long babyID, @Query("since") String timeStampInUTC, @Query("with_height") boolean withHeightAndDate);

    /**
     * The overloads differ only in the page query; the next form sends no page query at all.
     */
    @GET(PATH_TAGGING_RECORDS)
    Observable<TagDetailEntity> getMomentsByTag(@Query("page") int page, @Query("tag_id") String tagID, @Query("baby_id") long babyID);

    @GET(PATH_TAGGING_RECORDS)
    Observable<TagDetailEntity> getMomentsByTag(@Query("tag_id") String tagID, @Query("baby_id") long babyID);

    @GET(PATH_TAGGING_RECORDS)
    Call<TagDetailEntity> getMomentsByTagSync(@Query("tag_id") String tagID, @Query("baby_id") long babyID);

    @GET(PATH_TAGGING_RECORDS + "/families")
    Observable<FamilyTagsForServer> getFamilyTags(@Query("baby_id") long baby_id);

    /**
     * reply_to_id is a primitive long, so the field is always present and cannot be omitted.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs/{id}/comments")
    Call<CommentModel> postComment(@Path("id") String tagID, @Field("comment[content]") String comment, @Field("comment[reply_to_id]") long reply_to_id);

    /**
     * The converter must decode the body as a list. include_like is omitted from the URL when
     * null.
     */
    @GET("baby_moment_tag_attrs/{id}/comments/all")
    Call<List<CommentModel>> listComments(@Path("id") String tagID, @Query("include_like") String includeLike);

    @FormUrlEncoded
    @POST("baby_moment_tag_attrs/{id}/likes")
    Call<LikesModel> postLike(@Path("id") String tagID, @Field("like[like_type]") String likeType);

    /**
     * Sent as a form POST to the same likes URL as postLike. The verb the request should count as
     * is carried in the _method field, which the caller supplies.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs/{id}/likes")
    Call<LikesModel> deleteLike(@Field("_method") String method, @Path("id") String tagID);

    /**
     * The batch delete is a POST to tagging_records/batches, with all record ids in one string
     * field. Because the result is wrapped in Response, a non-2xx status is emitted as a Response
     * rather than as an error.
     */
    @FormUrlEncoded
    @POST(PATH_TAGGING_RECORDS + "/batches")
    Observable<Response<String>> deleteTag(@Field("tag_id") String tagId, @Field("baby_id") long babyId, @Field("tagging_record_ids") String momentIds);

    @DELETE(PATH_TAGGING_RECORDS + "/{tag_record_id}")
    Observable<Response<String>> deleteTagInMoment(@Path("tag_record_id") String tagRecordId);

    @PUT(PATH_TAGGING_RECORDS + "/batches")
    Observable<Response<String>> modifyTagBatch(@Body ModifyTagForServer body);


    /**
     * Call form of the same GET that getTagInfo makes as an Observable. baby_id is a primitive, so
     * it is always sent.
     */
    @GET(PATH_MOMENT_TAGS+"/{id}")
    Call<TagEntityForServer> getTagInfoDirect(@Path("id") String id, @Query("baby_id")long babyId);

    /**
     * Returns a Call, so nothing is sent until the caller executes or enqueues it.
     */
    @FormUrlEncoded
    @POST(PATH_MOMENT_TAGS)
    Call<TagEntityForServer> createTagAsync(@Field("baby_id") long babyId, @Field("tag[tag_name]") String name);

    @GET(PATH_MOMENT_TAGS+"/{id}")
    Observable<TagEntityForServer> getTagInfo(@Path("id") String id, @Query("baby_id")long babyId);

    /**
     * changeTagInfo and chageTagDesc post to the same baby_moment_tag_attrs URL with different
     * field sets. Null Strings and a null with_moment_tag are left out of the form.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs")
    Observable<TagModifyForServer> changeTagInfo(@Field("baby_moment_tag_attr[baby_id]")long babyId,
                                                 @Field("baby_moment_tag_attr[tag_id]")String tagId,
                                                 @Field("baby_moment_tag_attr[type]")String type,
                                                 @Field("baby_moment_tag_attr[tag_desc]")String desc,
                                                 @Field("baby_moment_tag_attr[tag_name]")String tagName,
                                                 @Field("with_moment_tag")Boolean with_moment_tag);

    @FormUrlEncoded
    @POST("baby_moment_tag_attrs")
    Call<TagModifyForServer> chageTagDesc(@Field("baby_moment_tag_attr[baby_id]")long babyId,
                                          @Field("baby_moment_tag_attr[tag_id]")String tagId,
                                          @Field("baby_moment_tag_attr[tag_day_desc]")String tagDayDesc);

    /**
     * Observable<Object> accepts whatever the converter parses the body into. All affected moments
     * are named in the single moment_ids string.
     */
    @FormUrlEncoded
    @PUT("baby_moment_tag_attrs/batch_update")
    Observable<Object> updatePrivacy(@Field("baby_id")long baby_id,
                                     @Field("moment_ids") String moment_ids,
                                     @Field("moment[privacy]") String privacy,
                                     @Field("moment[visible_for_ids]") String visible_for_ids);

    @GET("moment_tags")
    Observable<TagListForServer> getTags(@Query("tag_name") String tagName, @Query("baby_id") long babyId);

    @GET("moment_tags")
    Call<TagListForServer> getTagsSync(@Query("tag_name") String tagName, @Query("baby_id") long babyId);

    /**
     * baby_id goes in the query because this DELETE has no body.
     */
    @DELETE(PATH_MOMENT_TAGS + "/{id}")
    Call<ResponseBody> deleteRecommendTag(@Path("id") String id, @Query("baby_id") long baby_id);

    /**
     * page and history are Strings, so a null value drops that query.
     */
    @GET(PATH_MOMENT_TAGS + "/all")
    Observable<NAllTagServerBean> getNAllTags(@Query("baby_id") long baby_id, @Query("page") String page, @Query("history") String history);

    /**
     * Like deleteTag, this puts all moment ids in one string field, and HTTP error statuses come
     * back inside the emitted Response.
     */
    @FormUrlEncoded
    @POST("tagging_record_shares")
    Observable<Response<String>> shareMomentToTag(@Field("tagging_record_shares[tag_id]") String tagId, @Field("tagging_record_shares[baby_id]") long babyId, @Field("tagging_record_shares[moment_ids]") String momentIds);
}
