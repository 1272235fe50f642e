/*
 * Declares the Retrofit endpoints for the social side: settings, banners and startup ads, likes
 * and comments, notifications, invitations and invite codes, relationships, follow requests,
 * recent visits, recommendations, search, feedback, photo sync marks and share or ad statistics.
 * Retrofit builds the implementation and resolves each relative path against its instance's base
 * URL. Call methods run when executed or enqueued, while Observable methods need an RxJava call
 * adapter and send on subscription. Several methods reach the same path and differ only in fixed
 * query strings or the fields they send. Several removals are POSTs whose verb the caller supplies
 * in a _method field.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.FollowRequestModel;
import com.seltanex.soltefen.models.Invitations;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.models.PhotoSyncModel;
import com.seltanex.soltefen.models.PhotoSyncModelUpdates;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.models.RelationshipsAndInvitations;
import com.seltanex.soltefen.models.ServerRedPointsBean;
import com.seltanex.soltefen.models.SucceedInvitations;
import com.seltanex.soltefen.repository.server.model.BabyBookHomeCmtServerModel;
import com.seltanex.soltefen.repository.server.model.BabyBookHomeLikeServerModel;
import com.seltanex.soltefen.repository.server.model.BabyFriendsServerBean;
import com.seltanex.soltefen.repository.server.model.DealFollowRequestsModel;
import com.seltanex.soltefen.repository.server.model.DealInvitationModel;
import com.seltanex.soltefen.repository.server.model.InviteAndApplyServerBean;
import com.seltanex.soltefen.repository.server.model.InviteCodeModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.MoveBabyModel;
import com.seltanex.soltefen.repository.server.model.NEventsCount;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.repository.server.model.NotificationV2ServerModel;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.repository.server.model.SearchResult;
import com.seltanex.soltefen.repository.server.model.ShopBannerServerBean;
import com.seltanex.soltefen.repository.server.model.UrlModel;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.views.MyInfo.entity.SettingConfig;
import com.seltanex.soltefen.views.VideoSpace.models.PayConfig;
import com.seltanex.soltefen.views.babybook.circle.bean.BabyRecommendServerBean;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADServerBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface NormalService {

	@GET("setting/me")
	Call<SettingConfig> getMeConfig();

	@GET("banners")
	Call<ShopBannerServerBean> getShopBanners(@Query("baby_id") long babyId);

	@GET("advertisements/startup")
	Call<ADServerBean> getAD();

	@GET("copywritings")
	Call<ResponseBody> getShareCopywritings();

	/**
	 * since is a primitive long and is always sent; the comments variant below uses the same path
	 * layout under babies/{baby_id}.
	 */
	@GET("babies/{baby_id}/likes/updates")
	Call<BabyBookHomeLikeServerModel> getBabybookLikesDataFromServer(@Path("baby_id") long babyId, @Query("since") long since);
	@GET("babies/{baby_id}/comments/updates")
	Call<BabyBookHomeCmtServerModel> getBabybookCmtsDataFromServer(@Path("baby_id") long babyId, @Query("since") long since);

	/**
	 * Three declarations reach the same version endpoint and differ only in return type. The two
	 * Call forms are identical over HTTP, so whether a check blocks depends only on the caller
	 * using execute or enqueue.
	 */
	@GET("version?platform=android")
	Observable<VersionInfo> rxAvailableUpdateVersion();

	@GET("version?platform=android")
	Call<VersionInfo> availableUpdateVersion();

	@GET("version?platform=android")
	Call<VersionInfo> availableUpdateVersionSync();


	/**
	 * Fixed to the events path; include_like is a String, so null omits it and any other value is
	 * sent as its text.
	 */
	@GET("events/{id}/comments/all")
	Call<List<CommentModel>> listComments(@Path("id") String id, @Query("include_like") String include_like);

	@GET("events/{id}/comments/all")
	Observable<List<CommentModel>> rxListComments(@Path("id") String id, @Query("include_like") String include_like);

	/**
	 * Overload that takes the resource segment as type instead of fixing it to events.
	 */
	@GET("{type}/{id}/comments")
	Call<List<CommentModel>> listComments(@Path("type") String type, @Path("id") String id, @Query("include_like") String include_like);

	/**
	 * The removal is sent as a POST with the real verb in _method. Here action comes before the id
	 * in the signature, the reverse of NMomentService.delete.
	 */
	@FormUrlEncoded
	@POST("comments/{id}")
	Observable<ResponseBody> rxDeleteComment(@Field("_method") String action, @Path("id") String id);

	@FormUrlEncoded
	@POST("comments/{id}")
	Call<ResponseBody> deleteComment(@Field("_method") String action, @Path("id") String id);

	/**
	 * Each element of ats becomes its own comment[ats][] field, and a null array, content or
	 * reply_to_id is omitted. Unlike postComment, the id here is a long.
	 */
	@FormUrlEncoded
	@POST("{type}/{id}/comments")
	Observable<CommentModel> postCommentObservable(@Path("type") String type, @Path("id") long id, @Field("comment[content]") String content, @Field("comment[reply_to_id]") String reply_to_id, @Field("comment[ats][]") Long[] ats);

	/**
	 * Same comments path as postCommentObservable, but it sends notify_to in place of content and
	 * reply_to_id.
	 */
	@FormUrlEncoded
	@POST("{type}/{id}/comments")
	Observable<CommentModel> postAT(@Path("type") String type, @Path("id") long id, @Field("comment[notify_to]") String notify_to, @Field("comment[ats][]") Long[] ats);

	@FormUrlEncoded
	@POST("{type}/{id}/comments")
	Call<CommentModel> postComment(@Path("type") String type, @Path("id") String id, @Field("comment[content]") String content, @Field("comment[reply_to_id]") String reply_to_id);

	@GET("{type}/{id}/likes")
	Call<List<LikesModel>> listLikes(@Path("type") String type, @Path("id") String id, @Query("filter") String filter);

	@FormUrlEncoded
	@POST("{type}/{id}/likes")
	Call<LikesModel> postLike(@Path("type") String type, @Path("id") String id, @Field("like[display_name]") String display_name, @Field("like[like_type]") String like_type);

	/**
	 * Same path as postLike; only the _method value the caller passes separates this request from
	 * creating a like.
	 */
	@FormUrlEncoded
	@POST("{type}/{id}/likes")
	Call<LikesModel> deleteLike(@Field("_method") String action, @Path("type") String type, @Path("id") String id);


	@FormUrlEncoded
	@POST("notifications/clear")
	Call<ResponseBody> clear(@Field("_method") String action);

	/**
	 * The String body is encoded by whichever converter the Retrofit instance has registered, so
	 * its wire form depends on that converter.
	 */
	@PUT("notifications/{id}")
	Call<ResponseBody> targetRead(@Path("id") String id, @Body String body);

	/**
	 * All three parameters are reference types, and any one passed as null is dropped from the
	 * query, mistake_moments_since included.
	 */
	@GET("notifications/news")
	Call<NotificationUnreadModel> getNotificationUnread(@Query("baby_id") String baby_id, @Query("from") String from, @Query("mistake_moments_since")Integer mistake_moments_since);

	@GET("notifications?disable_wiki=true")
	Call<List<NotificaitionModel>> getNotifications();

	/**
	 * Combines the fixed include_circle flag with since; since is primitive, so a zero value is
	 * still sent.
	 */
	@GET("notifications/updates?include_circle=true")
	Observable<NotificationV2ServerModel> getNotificationV2Data(@Query("since") long since);

	/*** Invitation & apply ***/
	@GET("invitations?v=2&all=true&baby_friend=true")
	Observable<InviteAndApplyServerBean> getInviteAndApplyFromServerAll();

	/**
	 * Fixed v=2 and only_parents are joined by three primitive booleans, so all, only_family and
	 * only_friends go out on every call, false included.
	 */
	@GET("invitations?v=2&only_parents=true")
	Observable<InviteAndApplyServerBean> getInviteAndApplyFromServerByTag(@Query("all") boolean showAll, @Query("only_family") boolean includeFamily, @Query("only_friends") boolean includeFriends);

	/**
	 * Sends no v parameter, only the fixed all=true and the caller's baby_friend flag.
	 */
	@GET("invitations?all=true")
	Observable<InviteAndApplyServerBean> getInviteAndApplyFromServer(@Query("baby_friend") boolean includeBabyFriend);

	/**
	 * Same fixed parameters as getInviteAndApplyFromServerByTag, but the key sent for the second
	 * flag is only_active.
	 */
	@GET("invitations?v=2&only_parents=true")
	Observable<InviteAndApplyServerBean> getInviteAndApplyNew(@Query("all") boolean showAll,
														@Query("only_active") boolean includeFamily,
														@Query("only_friends") boolean includeFriends);

	@GET("invitations")
	Call<List<Invitations>> listInvitations();

	/**
	 * Uses a real DELETE verb, unlike the _method-based removals in this interface.
	 */
	@DELETE("invitations/{id}")
	Call<ResponseBody> deleteInvitation(@Path("id") long id);

	/**
	 * Every field is a String, and each one passed as null is omitted, so request_id or provider
	 * can be left out entirely.
	 */
	@FormUrlEncoded
	@POST("babies/{id}/invitations")
	Call<SucceedInvitations> inviteBaby(@Path("id") String id, @Field("family") String family, @Field("type") String type, @Field("batches") String batches, @Field("provider") String provider, @Field("request_id") String requestID);

	/**
	 * Adds baby_ids and mass to the fields inviteBaby sends on the same path; these are also
	 * omitted when null.
	 */
	@FormUrlEncoded
	@POST("babies/{id}/invitations")
	Call<SucceedInvitations> inviteBabyForBabybook(	@Path("id") String id
												, @Field("baby_ids") String babyIDs
												, @Field("mass") String mass
												, @Field("family") String family
												, @Field("type") String type
												, @Field("batches") String batches
												, @Field("provider") String provider
												, @Field("request_id")String requestID);
	

	/**
	 * friend_id is boxed, so passing null omits it while op and relation may still be sent.
	 */
	@FormUrlEncoded
	@PUT("invitations/{id}")
	Call<DealInvitationModel> replyInvitation(@Path("id") String invitation_id, @Field("op") String op, @Field("friend_id") Long friend_id, @Field("relation") String relation);

	/**
	 * Both halves of the batch go in one request as two string fields, and either can be null to
	 * leave it out.
	 */
	@FormUrlEncoded
	@PUT("invitations/batches")
	Call<ResponseBody> replyInvitations(@Field("accept") String accept, @Field("deny") String deny);

	@GET("invite_codes/{code}")
	Call<List<Invitations>> getInvitationsListFromCode(@Path("code") String code, @Query("v") int v);

	/**
	 * preview is primitive and always sent, true or false; the three string fields are omitted
	 * when null.
	 */
	@FormUrlEncoded
	@POST("invite_codes")
	Call<InviteCodeModel> getInvitationsCode(@Field("invite_code[provider]") String provider, @Field("invite_code[family]") String family, @Field("invite_code[baby_id]") String babyId, @Field("invite_code[preview]") boolean preview);

	/**
	 * acceptFamilyCodeInvitations and acceptFollowersCodeInvitations build exactly the same
	 * request; only the method name differs.
	 */
	@FormUrlEncoded
	@PUT("invite_codes/{code}")
	Call<List<Baby>> acceptFamilyCodeInvitations(@Path("code") String code, @Field("baby_ids") String ids, @Field("relation") String relation);

	@FormUrlEncoded
	@PUT("invite_codes/{code}")
	Call<List<Baby>> acceptFollowersCodeInvitations(@Path("code") String code, @Field("baby_ids") String baby_ids, @Field("relation") String relation);

	/**
	 * Three methods share the followed-by path. This one decodes a plain list, while getFollowedBy
	 * and getAllFamily add include_invitations and v and decode a combined result.
	 */
	@GET("babies/{babyid}/followed-by")
	Call<List<RelationshipModel>> listRelationshipModel(@Path("babyid") String baby_id, @Query("type") String type);

	/**
	 * Every flag here is primitive, so include_invitations, include_teachers and v are always in
	 * the query.
	 */
	@GET("babies/{babyid}/followed-by")
	Observable<RelationshipsAndInvitations> getFollowedBy(
			@Path("babyid") long baby_id,
			@Query("type") String type,
			@Query("include_invitations") boolean include_invitations,
			@Query("include_teachers") boolean include_teachers,
			@Query("v") int v);

	@GET("babies/{babyid}/followed-by")
	Call<RelationshipsAndInvitations> getAllFamily(
			@Path("babyid") long baby_id,
			@Query("type") String type,
			@Query("include_invitations") boolean include_invitations,
			@Query("v") int v);

	/**
	 * since is boxed, so null leaves it out; limit is primitive and always sent.
	 */
	@GET("babies/{babyid}/baby_friends")
	Observable<BabyFriendsServerBean> getFriends(@Path("babyid") long baby_id, @Query("since") Long since, @Query("limit") int limit);

	/**
	 * Six methods in this interface PUT to relationships/{id}. Each sends only the fields in its
	 * own signature, and a null String among them is left out of the body.
	 */
	@FormUrlEncoded
	@PUT("relationships/{id}")
	Call<RelationshipModel> updateRelationship(@Path("id") String relation_id, @Field("relationship[relation]") String newRelation, @Field("relationship[family]") String family);

	@FormUrlEncoded
	@PUT("relationships/{id}")
	Observable<RelationshipModel> rxUpdateRelationship(@Path("id") String relation_id, @Field("relationship[relation]") String newRelation, @Field("relationship[family]") String family);

	@FormUrlEncoded
	@PUT("relationships/{id}")
	Observable<RelationshipModel> rxUpdateRole(@Path("id") String relation_id, @Field("relationship[permission]") String permission);

	@FormUrlEncoded
	@PUT("relationships/{id}")
	Call<RelationshipModel> updateRole(@Path("id") String relation_id, @Field("relationship[permission]") String permission);

	@FormUrlEncoded
	@PUT("relationships/{id}")
	Call<RelationshipModel> updateRelationshipRemark(@Path("id") String relation_id, @Field("relationship[remark]") String remark);

	/**
	 * All relation ids travel in one string field.
	 */
	@POST("babies/{baby_id}/relationship")
	@FormUrlEncoded
	Call<ResponseBody> copyRelationship(@Path("baby_id") long baby_id, @Field("relationship[relation_ids]") String relation_ids);

	/**
	 * PUT on the same babies/{babyid}/relationship path that copyRelationship POSTs to, sending
	 * only the family field.
	 */
	@PUT("babies/{babyid}/relationship")
	@FormUrlEncoded
	Call<MoveBabyModel> moveRelationshipToBuddy(@Path("babyid") String baby_id,  @Field("relationship[family]") String family);


	@PUT("relationships/{id}")
	@FormUrlEncoded
	Call<RelationshipModel> moveRelationship(@Path("id") String relation_id, @Field("relationship[relation]") String newRelation, @Field("relationship[family]") String family);

	/**
	 * baby_id is primitive and always sent along with the type and id path segments.
	 */
	@POST("{type}/{id}/share")
	@FormUrlEncoded
	Call<UrlModel> getShareLink(@Path("type")String type, @Path("id")String id , @Field("baby_id") long baby_id);


	@FormUrlEncoded
	@POST("relationships/{id}")
	Call<ResponseBody> deleteRelationship(@Field("_method") String action, @Path("id") String relation_id);

	/**
	 * money is a boxed Float, so null omits it; the POST goes under the resource's likes path and
	 * decodes a pay configuration.
	 */
	@FormUrlEncoded
	@POST("{res_type}/{res_id}/likes/red_likes")
	Observable<PayConfig> getRedbagConfig(@Path("res_type") String resType, @Path("res_id") String resId,
									  @Field("variant_id") String variantId,
									  @Field("money") Float money,
									  @Field("pay_type") String pay_type);


	/*** Recent visit ***/
	@GET("baby_foots")
	Observable<RecentVisitServerBean> getRecentVisitData(@Query("baby_id") Long babyID, @Query("since") Long last_time, @Query("page") int page);

	/**
	 * since is a primitive long, so it is always sent, zero included.
	 */
	@GET("baby_foots/unread_count")
	Call<NEventsCount> getRecentVisitUnreadCount(@Query("since") long last_time);

	/**
	 * Same path as getRecentVisitData but sends only page, with no baby_id or since.
	 */
	@GET("baby_foots")
	Call<RecentVisitServerBean> getAllRecentVisitData(@Query("page") int page);

	/*** Follow requests ***/
	@POST("follow_requests/{id}/ignore")
	Call<ResponseBody> sendFollowRequestIgnore(@Path("id") String follow_req_id, @Body String op);

	/**
	 * replyFollowRequestNew PUTs to the same path and adds family, relation and baby_book to these
	 * fields.
	 */
	@FormUrlEncoded
	@PUT("follow_requests/{id}")
	Call<DealFollowRequestsModel> replyFollowRequest(@Path("id") String follow_req_id, @Field("op") String op, @Field("permission") String permission, @Field("deny_reason") String reason);

	@GET("follow_requests?all=true&v=2")
	Call<List<FollowRequestModel>> listFollowRequests();

	/**
	 * family and babyBook are primitive and always sent; the String fields are omitted when null.
	 */
	@FormUrlEncoded
	@PUT("follow_requests/{id}")
	Call<DealFollowRequestsModel> replyFollowRequestNew(@Path("id") String follow_req_id, @Field("op") String op, @Field("family") boolean family, @Field("relation") String relation, @Field("permission") String permission, @Field("deny_reason") String reason, @Field("baby_book") boolean babyBook);

	/**
	 * 申请加为宝贝的家人或朋友
	 **/
	@FormUrlEncoded
	@POST("babies/{baby_id}/follow_requests")
	Observable<ResponseBody> changeRelationshipRequest(@Path("baby_id") long baby_id
			, @Field("request_reason") String request_reason
			, @Field("relation") String relation
			, @Field("ref") String ref
			, @Field("type") String type
			, @Field("friend_id") long friend_id
	);


	/**
	 * Unlike the two Observable requests to this path, it sends no type or friend_id, and baby_id
	 * is a String path value.
	 */
	@FormUrlEncoded
	@POST("babies/{baby_id}/follow_requests")
	Call<ResponseBody> sendFollowRequest(@Path("baby_id") String baby_id, @Field("ref") String ref, @Field("request_reason") String request_reason, @Field("relation") String relation);

	/**
	 * friend_id is primitive, so a zero is still sent as 0.
	 */
	@FormUrlEncoded
	@POST("babies/{baby_id}/follow_requests")
	Observable<ResponseBody> postFriendRequest(@Path("baby_id") long baby_id
			, @Field("type") String type
			, @Field("friend_id") long friend_id
			, @Field("request_reason") String request_reason);
	
	/*** Babybook ***/
	@GET("baby_recommends")
	Call<BabyRecommendServerBean> getRecommendBabies(@Query("page") int page);


	@GET("baby_recommends")
	Observable<BabyRecommendServerBean> getRecommendBabiesAsync(@Query("page") int page);

	/**
	 * The response body is decoded as a bare string array by the configured converter.
	 */
	@GET("search/suggestions")
	Call<String[]> searchSuggestions(@Query("baby_id") long baby_id, @Query("include_rt") boolean includeRichText);

	/**
	 * The two searchContent overloads hit lab75/search with different fixed render_type values;
	 * this one sends the keyword as q.
	 */
	@GET("lab75/search?render_type=grouped")
	Call<SearchResult> searchContent(@Query("q") String keyword, @Query("baby_id") long baby_id, @Query("type") String type, @Query("page") int page);

	/**
	 * owner_it is sent as user_id and tag as type; star and page are primitive and always sent.
	 */
	@GET("lab75/search?render_type=timeline")
	Call<SearchResult> searchContent(@Query("baby_id") long baby_id, @Query("user_id") String owner_it, @Query("type") String tag, @Query("star") boolean star, @Query("privacy") String privacy, @Query("page") int page);


	@Multipart
	@POST("feedbacks")
	Call<ResponseBody> uploadFeedback(@Part("feedback[content]") String content, @Part MultipartBody.Part file, @Part("feedback[tag]") String tag);

	/**
	 * version is primitive and always sent; append and data are omitted when null.
	 */
	@FormUrlEncoded
	@PUT("synced_local_paths/{device_id}")
	Call<ResponseBody> uploadPhotoSyncMarks(@Path("device_id") String deviceID, @Field("append") String append, @Field("synced_local_path[data]") String data, @Field("synced_local_path[version]") long version);

	@GET("synced_local_paths/{device_id}")
	Call<PhotoSyncModel> getPhotoSyncMarks(@Path("device_id") String deviceID);

	/**
	 * Unlike getPhotoSyncMarks, the device id goes in the query string here, not in the path.
	 */
	@GET("synced_local_paths/updates")
	Call<PhotoSyncModelUpdates> getPhotoSyncMarksBySince(@Query("device_id") String deviceID, @Query("since") String since);

	@FormUrlEncoded
	@POST("moments/{id}/shared")
	Call<ResponseBody> staticsForShareMoment(@Path("id") String momentId, @Field("platform") String platform);

	/**
	 * 广告事件报告
	 * @param type
	 * @param uuid
	 * @param babyId
	 * @return
	 */
	@FormUrlEncoded
	@POST("advertisements/event")
	Call<ResponseBody> adStatistics(@Field("type") String type, @Field("ad_id") String uuid, @Field("baby_id") long babyId);

	@FormUrlEncoded
	@POST("events/{id}/shared")
	Call<ResponseBody> staticsForShareEvent(@Path("id") String eventId, @Field("platform") String platform);

	/**
	 * The result is typed as Object, so the registered converter alone decides what the decoded
	 * response looks like.
	 */
	@POST("family_settings")
	@FormUrlEncoded
	Observable<Object> changeFamilySettingSort(@Field("family_setting[event_order]") String event_order, @Field("baby_id") String baby_id);

	@GET("notifications/red_points")
	Observable<ServerRedPointsBean> getSystemRedPoint();
}
