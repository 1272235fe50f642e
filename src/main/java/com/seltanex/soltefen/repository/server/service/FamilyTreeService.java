/*
 * Declares the Retrofit endpoints for family relations, family invitations, user follows, contacts
 * and user feeds. Each method only describes a request and returns a Call, which sends nothing
 * until the caller executes or enqueues it. Many methods share one URL, mainly family_invitations
 * and family_relations/refresh. They are told apart by their HTTP verb, their body encoding and
 * the fields or parts they send, and the refresh calls also carry an op part. The paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates the
 * service.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.views.familytree.followlist.model.FamilyInvitationModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.relation.bean.RelativeRelationServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.invite.model.PostRecommendBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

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

public interface FamilyTreeService {
    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL's path. They are
     * compile-time constants, which is what lets them appear inside annotations.
     */
    String PATH_USER_FOLLOW = "user_follows";

    String PATH_FAMILY_RELATION = "family_relations";
    String PATH_FAMILY_INVITATIONS = "family_invitations";
    /**
     * Derived paths build on the invitation root, giving for example family_invitations/connect.
     * Because they stay constant expressions, they remain legal annotation values.
     */
    String PATH_FAMILY_INVITATIONS_CONNECT = PATH_FAMILY_INVITATIONS + "/connect";
    String PATH_FAMILY_INVITATIONS_ALL = PATH_FAMILY_INVITATIONS + "/all?family=false";
    /**
     * The {id} placeholder comes before the fixed by=code query and is filled from the code
     * argument. A null code makes Retrofit throw instead of sending.
     */
    String PATH_FAMILY_INVITATIONS_VIA_CODE = PATH_FAMILY_INVITATIONS + "/{id}?by=code";
    /**
     * Uses the same root as getInvitations plus a fixed from_ai=true query, which is the only
     * difference between getInvitations and getInvitations4AI.
     */
    String PATH_FAMILY_INVITATIONS_FROM_AI = PATH_FAMILY_INVITATIONS + "?from_ai=true";
    String PATH_FAMILY_RELATION_RELATIVES = "family_relations/relatives";
    String PATH_FAMILY_RELATION_USER_INFO = "family_relations/user_info";
    String PATH_FAMILY_RELATION_RECOMMEND = "family_relations/recommends";

    @GET(PATH_FAMILY_INVITATIONS_ALL)
    Call<FamilyInvitationModel> getFamilyInvitationList();

    /**
     * The two id queries are Strings and are left out of the URL when null. The flag is a
     * primitive boolean, so it is always sent as true or false.
     */
    @GET(PATH_FAMILY_RELATION)
    Call<UserRelationsServerModel> getFamilyListById(@Query("user_id") String user_id, @Query("from_user_id") String from_user_id, @Query("with_family_invitation") boolean withFamilyInvitation);


    /**
     * Several ids travel in the single ids query value, joined however the caller builds the
     * string.
     */
    @GET("user_feeds/moments")
    Call<MapMomentsServerModel> getGeoMomentsByUserId(@Query("ids") String ids);

    @GET(PATH_FAMILY_INVITATIONS_VIA_CODE)
    Call<InvitationForFamiHouse> getInvitationsViaCode(@Path("id") String code);

    /**
     * Unlike getFamilyListById, the id here is a primitive long, so it is always present in the
     * query.
     */
    @GET(PATH_FAMILY_RELATION_RELATIVES)
    Call<UserRelationsServerModel> getRelativesListById(@Query("user_id") long user_id);

    @GET(PATH_FAMILY_INVITATIONS)
    Call<InvitationForFamiHouse> getInvitations();
    @GET(PATH_FAMILY_INVITATIONS_FROM_AI)
    Call<InvitationForFamiHouse> getInvitations4AI();

    /**
     * Form-encoded PUT to family_invitations/connect. A null connect_id is dropped from the form
     * rather than sent empty.
     */
    @FormUrlEncoded
    @PUT(PATH_FAMILY_INVITATIONS_CONNECT)
    Call<InvitationForFamiHouse> preAccepted(@Field("connect_id") String connect_id);

    /**
     * Each argument is sent under the key in its annotation, not under its Java name. For example,
     * the third argument fills family_invitation[source] and the fourth fills
     * family_invitation[note]. Null Strings are omitted, and the boolean is always sent.
     */
    @FormUrlEncoded
        @POST(PATH_FAMILY_INVITATIONS)//"family_invitations"
    Call<MemberInvitationBean> inviteWithBabyId(@Field("user_id") String userId,
                                       @Field("family_invitation[invitee_baby_id]") String locked_baby_id,
                                       @Field("family_invitation[source]") String nationalCode,
                                       @Field("family_invitation[note]") String phoneNumber,
                                       @Field("family_invitation[family]") boolean isFamily);
    /**
     * All invite overloads POST to family_invitations and differ only in which fields they fill.
     * Java picks one by argument types, so this overload and the next differ only by the leading
     * user_id.
     */
    @FormUrlEncoded
    @POST(PATH_FAMILY_INVITATIONS)//"family_invitations"
    Call<MemberInvitationBean> invite(@Field("user_id") String userId,
                                      @Field("family_invitation[invitee_id]") String relative_id,
                                      @Field("family_invitation[relation]") String relation,
                                      @Field("family_invitation[family]") boolean isFamily);

    @FormUrlEncoded
    @POST(PATH_FAMILY_INVITATIONS)//"family_invitations"
    Call<MemberInvitationBean> invite(@Field("family_invitation[invitee_id]") String relative_id,
                                      @Field("family_invitation[relation]") String relation,
                                      @Field("family_invitation[family]") boolean isFamily);

    /**
     * Sends the same fields as the three-argument invite, plus a turn_over_remind flag that is
     * always present because it is a primitive.
     */
    @FormUrlEncoded
    @POST(PATH_FAMILY_INVITATIONS)//"family_invitations"
    Call<MemberInvitationBean> inviteAccountClaim(@Field("family_invitation[invitee_id]") String relative_id,
                                      @Field("family_invitation[relation]") String relation,
                                      @Field("family_invitation[family]") boolean isFamily,
                                          @Field("turn_over_remind") boolean turnOverRemind);

    /**
     * The bean is written as the request body by the Retrofit instance's converter instead of as
     * form fields. A null bean makes Retrofit throw before any request is made.
     */
    @POST(PATH_FAMILY_INVITATIONS)//"family_invitations"
    Call<MemberInvitationBean> invite(@Body PostInvitationBean bean);

    /**
     * Both phone overloads take eight arguments. Java tells them apart only by where the boolean
     * sits: seventh here, sixth in the next overload. Swapped arguments can therefore silently
     * select the other request.
     */
    @FormUrlEncoded
    @POST(PATH_FAMILY_INVITATIONS)
    Call<MemberInvitationBean> invite(@Field("family_invitation[relation]") String relation,
                                      @Field("phone") String phoneNumber,
                                      @Field("phone_code") String nationalCode,
                                      @Field("user_id") String userId,
                                      @Field("family_invitation[source]") String source,
                                      @Field("family_invitation[note]") String note,
                                      @Field("family_invitation[family]") boolean isFollowing,
                                      @Field("del_user_id") String delUserId);

    /**
     * Compared with the overload above, this one sends family_invitation[invitee_id] and from in
     * place of note and del_user_id. Any null String among them is simply left out of the form.
     */
    @FormUrlEncoded
    @POST(PATH_FAMILY_INVITATIONS)
    Call<MemberInvitationBean> invite(
            @Field("family_invitation[relation]") String relation,
                                      @Field("phone") String phoneNumber,
                                      @Field("phone_code") String nationalCode,
            @Field("user_id") String userId,
            @Field("family_invitation[source]") String source,
            @Field("family_invitation[family]") boolean isFamily,
            @Field("family_invitation[invitee_id]") String inviteeId,
            @Field("from") String from
    );

    /**
     * Answers one invitation by id with a form-encoded PUT. Any of the peer relation, permission
     * or status values that is null is omitted, so the caller can send only part of the answer.
     */
    @FormUrlEncoded
    @PUT(PATH_FAMILY_INVITATIONS + "/{id}")
    Call<ResponseBody> replyFollowRequestNew(@Path("id") String invitation_id, @Field("family_invitation[peer_relation]") String peer_relation, @Field("family_invitation[peer_permission]") String peer_permission, @Field("family_invitation[status]") String status);

    /**
     * Uses the same URL as replyFollowRequestNew, but the answer is serialized from
     * RequestAcceptObj as the body, so the converter decides the key layout.
     */
    @PUT(PATH_FAMILY_INVITATIONS + "/{id}")
    Call<ResponseBody> replyFollowRequestNew2(@Path("id") String invitation_id, @Body() RequestAcceptObj requestAcceptObj);

    /**
     * Multipart PUT to the shared refresh endpoint, where the op part selects the action. Null
     * parts are skipped. If every part is null, OkHttp refuses to build a multipart body with no
     * parts.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<ResponseBody> replyFamilyRecommend(@Part("op") String op,
                                            @Part("user_id") String user_id,
                                            @Part("with_user_id") String with_user_id,
                                            @Part("family_relation[status]") String status,
                                            @Part("family_relation[relation]") String relation
    );

    /**
     * Body-based twin of the multipart replyFamilyRecommend. The bean's serialized form replaces
     * the individual parts.
     */
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<ResponseBody> replyFamilyRecommend(@Body PostRecommendBean bean);

    /**
     * The whole idList string fills the single {id} path segment. A null value makes Retrofit
     * throw.
     */
    @DELETE(PATH_FAMILY_INVITATIONS+"/{id}")
    Call<ResponseBody> deleteInvitation(@Path("id") String idList);

    /**
     * Sends only the two user ids and op to the refresh endpoint, so op alone selects what the
     * server does with the pair.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<ResponseBody> delete(@Part("user_id") String user_id,
                              @Part("with_user_id") String with_user_id,
                              @Part("op") String op);

    /**
     * updatePermission and modifyRelationPermission send identical part names but take parameters
     * in a different order: user_id before with_user_id here, the reverse in the next method.
     * Swapped String arguments are not caught by the compiler.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updatePermission(@Part("op") String op,
                             @Part("user_id") String user_id,
                             @Part("with_user_id") String with_user_id,
                             @Part("family_relation[permission]") String permission);

    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> modifyRelationPermission(@Part("op") String op,
                                      @Part("with_user_id") String with_user_id,
                                      @Part("user_id") String user_id,
                                      @Part("family_relation[permission]") String permission);

    /**
     * Omits with_user_id, so this request names only one user.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> modifyViewMeAlbumPermission(@Part("user_id") String user_id,
                                                 @Part("op") String op,
                                                 @Part("family_relation[permission]") String permission);

    /**
     * Adds with_user_id to the previous request. The parameter order again differs from
     * updatePermission even though the part names match.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> modifyViewAlbumPermission(@Part("user_id") String user_id,
                                                 @Part("with_user_id") String with_user_id,
                                                 @Part("op") String op,
                                                 @Part("family_relation[permission]") String permission);

    /**
     * family is a boxed Boolean, so passing null leaves the family_relation[family] part out
     * entirely.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateRelation(@Part("user_id") String user_id,
                                      @Part("with_user_id") String with_user_id,
                                      @Part("op") String op,
                                      @Part("family_relation[relation]") String relation,
                                      @Part("family_relation[family]") Boolean family);

    @GET(PATH_FAMILY_RELATION_RECOMMEND)
    Call<UserRelationsServerModel> getRecommends();

    /**
     * POST whose body is ContactToServerBean serialized by the converter. Both the request and
     * response types are nested classes of FamilyServerFactory.
     */
    @POST("user/address_list")
    Call<FamilyServerFactory.ContactFromServerBean> getContactWithSoltefen(@Body FamilyServerFactory.ContactToServerBean reservedPhonesToServ);

    /**
     * Form-encoded PUT to user_follows/{id} carrying only a status field. A null status leaves the
     * form empty.
     */
    @FormUrlEncoded
    @PUT(PATH_USER_FOLLOW+"/{id}")
    Call<UserFollow> follow(@Path("id") String id, @Field("user_follow[status]") String status);

    @GET("user_follows/close_relations")
    Call<RelativeRelationServerModel> getRelativeRelationList();

    /**
     * Two overloads hit family_relations/user_info. The second also sends with_user_id, which is
     * dropped when null, so passing null there produces exactly this request.
     */
    @GET(PATH_FAMILY_RELATION_USER_INFO)
    Call<FamilyRelation> getFamilyDetailById(@Query("user_id") String uid);

    @GET(PATH_FAMILY_RELATION_USER_INFO)
    Call<FamilyRelation> getFamilyDetailById(@Query("user_id") String uid, @Query("with_user_id") String withUserId);

    /**
     * Targets the refresh endpoint with a serialized body instead of multipart parts. Only what
     * the converter writes for the bean is sent.
     */
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateReservedPhones(@Body FamilyServerFactory.ReservedPhonesToServerBean reservedPhonesToServ);

    /**
     * page is a boxed Integer, so null drops the page query altogether.
     */
    @GET("user_feeds")
    Call<FamilyFeedsServerBean> getUserFeeds(@Query("page") Integer page);

    /**
     * The userLocalID argument is sent under the user[name] part key.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateName(@Part("op") String op,
                             @Part("user_id") String user_id,
                             @Part("user[name]") String userLocalID);

    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> update(@Part("op") String op,
                                  @Part("user_id") String user_id,
                                  @Part("family_relation[partner]") String parnter,
                                  @Part("family_relation[name]") String userName,
                                  @Part("family_relation[relation]") String userRelation,
                                  @Part("family_relation[status]") String status,
                                  @Part("user[phone]") String phone,
                                  @Part("user[phone_code]") String phoneCode,
                                  @Part("user[birthday]") String birthday,
                                  @Part MultipartBody.Part avatar,
                                  @Part("user[nickname]") String nickname,
                                  @Part("user[gender]") String gender,
                                  @Part("user[name]") String userNewName
                                  );

    /**
     * The image part's form name comes from how the caller built the MultipartBody.Part, not from
     * this interface.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateAvatar(@Part("op") String op,
                                    @Part("user_id") String user_id,
                                    @Part MultipartBody.Part avatar);

    /**
     * Same shape as updateAvatar with user_id first. The image again travels as an unnamed part
     * whose name is set by the caller.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateBackground(@Part("user_id") String user_id,
                                        @Part("op") String op,
                                        @Part MultipartBody.Part avatar);

    /**
     * The birthday is sent as whatever string the caller passes; its format is not checked here.
     */
    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateBirthday(@Part("op") String op,
                                      @Part("user_id") String user_id,
                                      @Part("user[birthday]") String birthdayDate);

    @Multipart
    @PUT(PATH_FAMILY_RELATION+"/refresh")
    Call<UserRelation> updateGender(@Part("op") String op,
                                    @Part("user_id") String user_id,
                                    @Part("user[gender]") String gender);

    /**
     * POSTs to family_relations rather than the refresh path and has no op part. Null String parts
     * and a null avatar are omitted, so a relation can be created without an image.
     */
    @Multipart
    @POST(PATH_FAMILY_RELATION)
    Call<UserRelation> create(@Part("family_relation[relation]") String relationName,
                                  @Part("family_relation[name]") String userName,
                                  @Part("user[name]") String nickName,
                                  @Part("family_relation[partner]") String spousesName,
                                  @Part("family_relation[peer_relation]") String relatedName,
                                  @Part("user[utc_offset]") String timeZone,
                                  @Part("user[gender]") String gender,
                                  @Part("user[phone]") String phoneNumber,
                                  @Part("user[phone_code]") String nationCode,
                                  @Part MultipartBody.Part avatar,
                                  @Part("user[birthday]") String birthday,
                                  @Part("user[nickname]") String nickname,
                                  @Part("user_id") String user_id
    );

}
