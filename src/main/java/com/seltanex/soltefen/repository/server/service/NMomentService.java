/*
 * Declares the Retrofit endpoints for moments. They cover map listings and location edits;
 * fetching, creating, editing and deleting single moments; the recycle bin; mistake reports;
 * time-capsule content; the latest feed; and share links. Retrofit builds the implementation from
 * these annotations and resolves each relative path against the base URL of the instance that
 * creates it. A Call sends nothing until the caller executes or enqueues it. The rx Observable
 * methods need an RxJava call adapter on that instance and send when subscribed.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.CountModel;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.NewYearThemeBean;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.repository.server.model.MomentsFinishData;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NMomentMistakes;
import com.seltanex.soltefen.repository.server.model.NMomentMistakesCount;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.repository.server.model.RecyledBin;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.HashMap;
import java.util.List;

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

public interface NMomentService {

	@GET("maps/moments_count")
	Call<CountModel> getMapMomentsCount();

	@GET("moments/updates_for_map")
	Call<MapMomentsServerModel> getMapMoments(@Query("baby_id") long baby,
											  @Query("since") String since,
											  @Query("from") String from);

	/**
	 * Same path as getMapMoments with the filter fixed in the path string; it takes no from
	 * argument, so only baby_id, since and the fixed filter are sent.
	 */
	@GET("moments/updates_for_map?filter=only_90")
	Call<MapMomentsServerModel> getMapErrorMoments(@Query("baby_id") long baby,
                                                   @Query("since") String since);

	/**
	 * Carries no moment id; the only thing naming the moment is the taken_at_gmt field sent
	 * alongside the coordinates.
	 */
	@FormUrlEncoded
	@PUT("moments/update_lnglat")
	Call<NMoment> updateMomentPositionByGMT(@Field("moment[taken_at_gmt]") long GMTTime,
											@Field("moment[lnglat][lat]") double lat,
											@Field("moment[lnglat][lng]") double lng);

	/**
	 * updateMomentPosition, updateMomentRotate, update and updateRichTextMoment all PUT to
	 * moments/{id}. The first two send form fields and the last two send a serialized bean body,
	 * so the four differ only in what they send.
	 */
	@FormUrlEncoded
	@PUT("moments/{id}")
	Call<NMoment> updateMomentPosition(@Path("id") String moment_id,
									   @Field("moment[lnglat][lat]") double lat,
									   @Field("moment[lnglat][lng]") double lng);

	/**
	 * limit is boxed, so passing null leaves it out of the query; page is primitive and is always
	 * sent, zero included.
	 */
	@GET("moments/discards")
	Observable<NMomentNextpage> discards(@Query("baby_id") long babyId, @Query("page") int page, @Query("limit") Integer limit);

	/**
	 * A null ignorePermission drops the ignore_permission parameter entirely rather than sending
	 * false.
	 */
	@GET("moments/{id}")
	Call<NMoment> getMoment(@Path("id") String id, @Query("ignore_permission") Boolean ignorePermission);

	@FormUrlEncoded
	@PUT("moments/{id}")
	Call<NMoment> updateMomentRotate(@Path("id") String id, @Field("moment[picture_width]") String picture_width, @Field("moment[picture_height]") String picture_height);

	@PUT("moments/{id}")
	Call<NMoment> update(@Path("id") String moment_id, @Body UpdateMomentsPrivacyInTagBean momentsPrivacyInTagBean);

	@PUT("moments/{id}")
	Call<NMoment> updateRichTextMoment(@Path("id") String moment_id,
									   @Body UpdateMomentsPrivacyInTagBean momentsPrivacyInTagBean);

	@POST("moments")
	Call<NMoment> create(@Body NMomentCreateBean momentBean);

    /**
     * Sent as a POST; the verb the server should apply travels in the _method form field, so the
     * caller must pass it as action.
     */
    @FormUrlEncoded
    @POST("moments/{id}")
    Call<ResponseBody> delete(@Path("id") String id, @Field("_method") String action);

	/**
	 * All moment ids go in the one moment_ids field, so the caller has to combine them into a
	 * single string beforehand.
	 */
	@FormUrlEncoded
	@PUT("recycle_bins/{babyId}")
	Call<ResponseBody> recoverDeleted(@Path("babyId") String babyID, @Field("moment_ids") String ids);

	@GET("recycle_bins/{babyId}")
	Call<RecyledBin> listRecycleBin(@Path("babyId") String babyID, @Query("page") Integer page);

	@PUT("moments/finish")
	Call<ResponseBody> finish(@Body MomentsFinishData momentIds);
	@GET("moments/mistakes_count")
	Call<List<NMomentMistakesCount>> mistakesCount(@Query("mistake_moments_since")String mistakeMomentsSince);
	@GET("moments/mistakes")
	Observable<NMomentMistakes> mistakes(@Query("baby_id") long babyId, @Query("last_clear_since") int last_clear_since);

    /**
     * Form-encoded, so any argument passed as null is left out of the body; a text-only item can
     * pass null for the video, audio and picture fields.
     */
    @POST("baby_contents")
    @FormUrlEncoded
    Call<RichMetaDataModel> createMomentForTimeCapsule(
            @Field("baby_id") String baby_id,
            @Field("moment[client_id]") String client_id,
            @Field("moment[type]") String type,
            @Field("moment[taken_at_gmt]") String taken_at_gmt,
            @Field("moment[content]") String content,
            @Field("moment[video]") String video,
            @Field("moment[audio]") String audio,
            @Field("moment[duration]") String duration,
            @Field("moment[picture]") String picture,
            @Field("moment[picture_width]") String picture_width,
            @Field("moment[picture_height]") String picture_height,
            @Field("moment[service]") String service);

    /**
     * Both Boolean flags and since are optional; each one passed as null is omitted from the
     * query.
     */
    @GET("moments/latest")
    Call<NMomentNextpage> getNewestMoments(@Query("baby_id") long baby,
                                           @Query("with_rich_text") Boolean withRichText,
                                           @Query("with_upload_action") Boolean withUploadAction,
                                           @Query("since") String since);

    /**
     * Same form fields as getShareUrl, posted under baby_contents instead of moments.
     */
    @POST("baby_contents/{momentId}/share")
    @FormUrlEncoded
    Call<NEventsShareUrl> getBCShareUrl(@Path("momentId") String momentId,
			  @Field("share_gift") boolean shareGift,
			  @Field("platform") String platform,
			  @Field("theme") String theme);

	@POST("moments/{id}/share")
	@FormUrlEncoded
	Call<NEventsShareUrl> getShareUrl(@Path("id") String momentId,
			 @Field("share_gift") boolean shareGift,
			 @Field("platform") String platform,
			 @Field("theme") String theme);

    @GET("moments/accelerate_domain")
    Call<HashMap<String, String>> getPhotoAccelerateDomain();

    @GET("moments/share_config")
    Observable<NewYearThemeBean> getNewYearTheme();
}
