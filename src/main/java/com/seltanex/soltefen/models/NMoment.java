/*
 * Models one timeline entry for a baby (a picture, video, audio clip, plain text or rich-text
 * diary). The same object serves as an ORMLite row, a Gson-parsed server record and an upload
 * item. After a server parse, init() normalizes the record: it scales timestamps to milliseconds,
 * clears the pending upload state and folds list fields (tags, visible member ids, rich-text
 * fields) into the string columns that get persisted. Tag edits change the tags list and its JSON
 * copy tag_str together. They stay local while the id is a UUID; otherwise they go through
 * ImageTagServiceFactory Rx calls whose results are applied on the main thread. Media accessors
 * choose between the local file and server URLs from isLocal, service, size and file existence.
 */
package com.seltanex.soltefen.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.BasicModel;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.NewFamilyTagEvent;
import com.seltanex.soltefen.views.milestone.event.NewHeightTagEvent;
import com.seltanex.soltefen.views.milestone.event.NewWeightTagEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Identity has two keys: id (server id, or a UUID for local moments) and client_id. getSelectedId
 * prefers client_id, equals compares only id, and hashCode falls back to client_id when id is
 * empty. Several fields keep a list form and a string form; change(), init() and the tag methods
 * keep them aligned.
 */
@DatabaseTable(tableName = "moments")
public class NMoment extends BasicModel implements Cloneable, Comparable<NMoment>, UploadFileInterface {

    public static final int MAX_DESCRIPTION_LENGTH = 255;

    /**
     * Primary key. createSimpleMoment fills it with a random UUID, and the tag methods test it
     * with StringHelper.isUUID to choose between a local-only edit and a server call.
     */
    @DatabaseField(id = true)
    public String id;
    /**
     * Used by setDateToMoment and by the member, privacy and tag lookups. A value of 0 or less
     * makes setDateToMoment() fall back to the current baby.
     */
    @DatabaseField(index = true)
    public long baby_id;

    /**
     * Expected values in this class are "picture", "video", "audio", "text" and "rich_text".
     * isVideo/isAudio/isPicture/isText call type.equals, so type must not be null.
     */
    @DatabaseField
    public String type = "picture";
    @DatabaseField
    public String content;
    /**
     * Milliseconds once init() has run. months and days are derived from it against the baby's
     * birthday.
     */
    @DatabaseField
    public long taken_at_gmt;
    /**
     * Filled from DateHelper.getMD (index 0 is months, index 1 is days). The value is left
     * unchanged when no baby can be found.
     */
    @DatabaseField
    public int months;
    @DatabaseField
    public int days;
    /**
     * Not persisted. Only change() copies it.
     */
    public String dotTime;

    /**
     * The four-letter text "null" stored as a privacy value. It is distinct from a Java null.
     */
    public static final String PRIVACY_NULL_SELECTED = "null";
    public static final String PRIVACY_PUBLIC = "public";
    public static final String PRIVACY_PRIVATE = "private";
    public static final String PRIVACY_MYSELF = "myself";
    public static final String PRIVACY_PARENTS = "parents";
    public static final String PRIVACY_CUSTOM = "custom";
    /**
     * Defaults to public. setPrivacy(String) turns an empty value into public, and isPrivate calls
     * privacy.equals, so this field is expected to stay non-null.
     */
    @DatabaseField
    private String privacy = PRIVACY_PUBLIC;
    /**
     * Comma-joined copy of visible_for_ids, built in init() and split again by
     * getCustomPrivacyMemberIds.
     */
    @DatabaseField
    public String visible_for_ids_str;
    /**
     * Server-side list form. It is not persisted and is only folded into visible_for_ids_str by
     * init().
     */
    public List<String> visible_for_ids;

    @DatabaseField
    public boolean active = true;
    @DatabaseField
    public String service;
    /**
     * New local moments start as "wait_for_upload". init() clears that value so server moments
     * read as done. isUploadDone treats null, empty or "uploaded" as done, and isFailed treats
     * other unknown values as failures.
     */
    @DatabaseField
    public String state = "wait_for_upload";
    /**
     * Raw server file key. getPicture() and getPicture(size) resolve it into a URL, and
     * getRealPicture returns it untouched.
     */
    @DatabaseField
    private String picture;
    /**
     * Bytes. getPicture(size) compares it with 1 MB to decide whether the big size can use the
     * original file. A size of 0 counts as under 1 MB.
     */
    @DatabaseField
    public long picture_file_size;
    @DatabaseField
    public int picture_width;
    @DatabaseField
    public int picture_height;

    @DatabaseField
    public long user_id;
    @DatabaseField
    public String relation;

    /**
     * Whole seconds: createByMediaEntity divides milliseconds by 1000 and getVideoTimeFormat
     * multiplies back. A video with duration below 1 counts as a fake picture.
     */
    @DatabaseField
    public long duration;
    /**
     * Cached "mm:ss"-style text, computed once by getVideoTimeFormat.
     */
    private String videoTimeFormat;
    @DatabaseField
    public String video_path;
    @DatabaseField
    public String info4svideo;
    public boolean error_video;// 左滑处理：上传的视频有问题，标记一下
    public boolean isErrorVideoUploading;// 点击重试处理：正在上传

    /**
     * Device path of the source media. getLocalResPath and getAndroidQPath both pass it through
     * FileUtils helpers before use.
     */
    @DatabaseField
    public String local_res_path;
    @DatabaseField
    public String local_res_path_2;

    /**
     * Equals id for moments made by createSimpleMoment, so the pair stays linked after the server
     * assigns a different id.
     */
    @DatabaseField
    public String client_id;
    @DatabaseField
    public int comments_count;
    @DatabaseField
    public int likes_count;
    @DatabaseField
    public int orientation;
    @DatabaseField
    public Date created_at;
    @DatabaseField
    public Date updated_at;

    /**
     * True for moments created on this device. Several accessors then prefer local_res_path over
     * server URLs.
     */
    @DatabaseField
    public boolean isLocal;
    @DatabaseField
    public boolean isModify;
    @DatabaseField
    @Deprecated
    public boolean isNeedSync;
    public boolean hasEditedSeparated;

    @DatabaseField
    public boolean baby_avatar;

    @Deprecated
    public @DatabaseField
    String from;

    @DatabaseField
    public String original_id;//在同步中，了解本地图片和服务器图片的对应关系。该ID只在本地存储，保存服务器Moment的id。

    //兄弟Moment, 视频时使用
    @DatabaseField
    public String fodder_ids;//ids from child source

    /**
     * Tri-state cache: null means "not looked up yet". isUploadMarked fills it on first use.
     */
    private Boolean isUploadMarked;

    //专为多人拍照入口准备，通过该Moment的uploadDone查询所有关联Moment, 目前只用于HomeTask && taskForDownload
    @DatabaseField
    public String parentId;
    public List<NMoment> childMoments;//专为多人拍照入口准备

    @DatabaseField
    public String format;

    public List<IMember> uploaders;

    @DatabaseField
    public boolean isSharedMoment;

    /**
     * Gson reads this from the JSON key "like". A null value reads as false through isLike().
     */
    @SerializedName("like")
    @DatabaseField
    public Boolean isLike;

    @DatabaseField
    public Boolean star;

    /**
     * Only set through the boolean constructor.
     */
    public boolean l_isFakeMoment;

    public boolean hasEditPrivacy;

    // 富文本字段
    @DatabaseField
    public String fields_str;
    /**
     * Taken from fields.version in initRichText.
     */
    @DatabaseField
    public String fields_version;
    /**
     * Parsed rich-text model, not persisted. initRichText and resetRichText keep it consistent
     * with fields_str.
     */
    public CapsuleServerModel fields;

    @DatabaseField
    public int red_likes_count;//type=like个数查询
    @DatabaseField
    public boolean red_like;// 此用户是否点赞

    @DatabaseField
    public boolean cover;// 里程碑 封面

    /**
     * Rich text is its own type value, separate from plain "text".
     */
    @Override
    public boolean isRichText(){
        return "rich_text".equals(type);
    }

    private String mHomeListRelationsShowStr; //首页filter所放置的内容
    /**
     * A video whose duration rounds down to 0 seconds.
     */
    public boolean isFakePicture() {
        return isVideo() && duration < 1;
    }

    /**
     * Both plain text and rich text count as diaries.
     */
    public boolean isDiary(){
        return isText() || isRichText();
    }

    /**
     * && binds tighter than ||. The check passes for a diary whose relation matches the team label
     * ignoring case, or for rich text with user_id 0, no relation and a fixed marker phrase in its
     * content. The second branch reads content, so it needs content to be set.
     */
    public boolean isDiaryGuide(){
        return isDiary() && (Global.getString(R.string.soltefen_team)
                .equalsIgnoreCase(relation)
                || user_id == 0 && relation == null && isRichText() && content.contains("时光小屋能将"));
    }

    /**
     * Same test as isDiaryGuide, minus the requirement that the moment be a diary.
     */
    public boolean isSoltefenAdminPost(){
        return Global.getString(R.string.soltefen_team)
                .equalsIgnoreCase(relation)
                || user_id == 0 && relation == null && isRichText() && content.contains("时光小屋能将");
    }

    /**
     * Copies state from another instance of the same moment, matched by getSelectedId. Nothing
     * changes on null or on a different moment. id is not copied. needAddTags, uploaders,
     * l_isFakeMoment, hasEditPrivacy, hasEditedSeparated, the relation label cache, remove_date,
     * teacher_upload and from are also left unchanged. Lists and objects such as tags,
     * childMoments, visible_for_ids and fields are assigned by reference, so both moments share
     * them afterwards.
     */
    public void change(NMoment moment){
        if(moment != null && moment.getSelectedId().equals(getSelectedId())){
            baby_id = moment.baby_id;
            event_id = moment.event_id;
            user_id = moment.user_id;
            relation = moment.relation;
            baby_avatar = moment.baby_avatar;
            isModify = moment.isModify;
            isNeedSync = moment.isNeedSync;
            original_id = moment.original_id;
            error_video = moment.error_video;
            isErrorVideoUploading = moment.isErrorVideoUploading;
            childMoments = moment.childMoments;
            parentId = moment.parentId;
            type = moment.type;
            content = moment.content;
            taken_at_gmt = moment.taken_at_gmt;
            months = moment.months;
            days = moment.days;
            privacy = moment.privacy;
            visible_for_ids_str = moment.visible_for_ids_str;
            visible_for_ids = moment.visible_for_ids;
            active = moment.active;
            service = moment.service;
            state = moment.state;
            picture = moment.picture;
            picture_file_size = moment.picture_file_size;
            picture_width = moment.picture_width;
            picture_height = moment.picture_height;
            video_path = moment.video_path;
            audio_path = moment.audio_path;
            local_res_path = moment.local_res_path;
            local_res_path_2 = moment.local_res_path_2;
            format = moment.format;
            duration = moment.duration;
            videoTimeFormat = moment.videoTimeFormat;
            comments_count = moment.comments_count;
            likes_count = moment.likes_count;
            created_at = moment.created_at;
            updated_at = moment.updated_at;
            orientation = moment.orientation;
            isLocal = moment.isLocal;
            isLike = moment.isLike;
            star = moment.star;
            client_id = moment.client_id;
            fields_str = moment.fields_str;
            fields_version = moment.fields_version;
            fields = moment.fields;
            red_likes_count = moment.red_likes_count;
            red_like = moment.red_like;
            isSharedMoment = moment.isSharedMoment;
            cover = moment.cover;
            dotTime = moment.dotTime;
            isUploadMarked = moment.isUploadMarked;
            isForceCreate = moment.isForceCreate;
            fodder_ids = moment.fodder_ids;
            tag_str = moment.tag_str;
            original_video_path = moment.original_video_path;
            tags = moment.tags;
            latitude = moment.latitude;
            longitude = moment.longitude;
            lnglat = moment.lnglat;
            event_caption = moment.event_caption;
            domain = moment.domain;
        }
    }

    /**
     * Object.clone makes a shallow copy: lists and nested objects are shared with the source.
     */
    @Override
    public NMoment clone() throws CloneNotSupportedException {
        return (NMoment) super.clone();
    }

    /**
     * Builds a bare local moment. The random UUID also becomes client_id, and created_at and
     * updated_at point to the same Date instance. type and state keep their field defaults
     * ("picture", "wait_for_upload").
     */
    public static NMoment createSimpleMoment(){
        NMoment moment = new NMoment();
        moment.id = UUID.randomUUID() + "";
        moment.client_id = moment.id;
        moment.user_id = UserProvider.getUserId();
        moment.isLocal = true;
        moment.created_at = new Date();
        moment.updated_at = moment.created_at;
        return moment;
    }

    /**
     * The capture time comes from the file path, with the entity's create time as fallback. Video
     * length goes from milliseconds to whole seconds (4,500 ms becomes 4), and non-videos pass
     * null. The baby id is passed as -1.
     */
    public static NMoment createByMediaEntity(MediaEntity entity){
        String localPath = entity.getLocalPath();
        Date date = new Date(ViewHelper.getDateTakenFromPath(localPath, entity.getCreateTime()));
        NMoment moment = NMomentFactory.getInstance().createMoment(-1, localPath, entity.getOrientation(),
                date, null, entity.getWidth(), entity.getHeight(),
                entity.isVideo() ? entity.getDuration()/1000 : null);
        moment.latitude = entity.getLatitude();
        moment.longitude = entity.getLongitude();
        //处理下拍照时读取不到宽高或者宽高反转的问题
        if(DeviceUtils.isUpAsQ()) {
            if (entity.isVideo()) {
                String androidQPath = FileUtils.getFitFilePath(entity.getLocalPath());
                if (androidQPath != null) {
                    MediaEntity entity1 = ImageHelper.getDeviceMediaInfo(Uri.parse(androidQPath));
                    if (entity1 != null && entity1.getOrientation() % 180 != 0) {
                        int v = moment.picture_width;
                        moment.picture_width = moment.picture_height;
                        moment.picture_height = v;
                    }
                }
            } else {
                moment.orientation = 0;
            }
        }
        return moment;
    }

    @Deprecated//不能直接使用, 请了解用途
    public NMoment setParentId(String parentId){
        this.parentId = parentId;
        return this;
    }
    @Deprecated//不能直接使用, 请了解用途
    public String getParentId(){
        return this.parentId;
    }

    public NMoment() {
        super();
    }

    /**
     * id and client_id are set first so that change() finds matching selected ids and copies every
     * other field.
     */
    public NMoment(NMoment moment) {
        super();
        id = moment.id;
        client_id = moment.client_id;

        change(moment);
    }

    @Override
    public void setService(String leanCloudServiceCN) {
        this.service = leanCloudServiceCN;
    }

    /**
     * client_id wins whenever it is non-empty, and id is the fallback. For local moments both
     * start out equal.
     */
    public String getSelectedId() {
        if (TextUtils.isEmpty(this.client_id)) {
            return this.id;
        }
        return this.client_id;
    }

    public NMoment(boolean l_isFakeMoment) {
        super();
        this.l_isFakeMoment = l_isFakeMoment;
    }

    /**
     * Lazy and cached. For example, duration 75 passes 75,000 ms to DateHelper. A duration of 0 or
     * less gives "--:--". Once set, the text is not recomputed when duration changes later.
     */
    public String getVideoTimeFormat() {
        if (TextUtils.isEmpty(videoTimeFormat)) {
            if (duration > 0)
                videoTimeFormat = DateHelper.getDurationFromMill(duration * 1000);
            else
                videoTimeFormat = "--:--";
        }
        return videoTimeFormat;
    }

    /**
     * An empty or null value becomes public. visible_for_ids_str is left untouched.
     */
    @Deprecated
    public NMoment setPrivacy(String privacyValue) {
        privacy = TextUtils.isEmpty(privacyValue) ? PRIVACY_PUBLIC : privacyValue;
        return this;
    }

    /**
     * A null bean leaves the moment unchanged. Otherwise both the privacy value and the visible
     * member id string are replaced from the bean.
     */
    public NMoment setPrivacy(PigUploadPermissionActivity.EnterBean data){
        if(data == null)
            return this;

        this.privacy = data != null ? data.getPrivacy() : PRIVACY_PUBLIC;
        this.visible_for_ids_str = data != null ? data.getVisible4Ids() : null;
        return this;
    }

    //开放给Custom的成员ID
    public List<String> getCustomPrivacyMemberIds(){
        if(!TextUtils.isEmpty(visible_for_ids_str)){
            List<String> res = new ArrayList<>();
            res.addAll(Arrays.asList(visible_for_ids_str.split(",")));
            return res;
        }else
            return null;
    }

    public NMoment setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void setPicture(String name) {
        picture = name;
    }

    public String getPrivacy() {
        return privacy;
    }

    /**
     * Uses this moment's baby_id when it is positive, otherwise the current baby's id. baby_id
     * itself is not assigned.
     */
    public void setDateToMoment() {
        if (baby_id > 0)
            setDateToMoment(baby_id);
        else
            setDateToMoment(BabyProvider.getInstance().getCurrentBabyId());
    }

    /**
     * The current baby object is used when its id matches, which saves a lookup. Otherwise the
     * baby is fetched by id. taken_at_gmt is read as milliseconds, and months/days stay as they
     * were when no baby is found.
     */
    public void setDateToMoment(long baby_id) {
        int[] MD = null;
        if(BabyProvider.getInstance().getCurrentBaby() != null && BabyProvider.getInstance().getCurrentBaby().id == baby_id)
            MD = DateHelper.getMD(BabyProvider.getInstance().getCurrentBaby()
                    .getBirthday(), new Date(taken_at_gmt));
        else{
            Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
            if(baby != null)
                MD = DateHelper.getMD(baby.getBirthday(), new Date(taken_at_gmt));
        }

        if(MD != null){
            this.months = MD[0];
            this.days = MD[1];
        }
    }

    /**
     * Recomputes months/days right away using the current baby_id, with no fallback to the current
     * baby. The argument must be in milliseconds.
     */
    public void setTaken_at_gmt(long taken_at_gmt) {
        this.taken_at_gmt = taken_at_gmt;
        setDateToMoment(baby_id);
    }

    /**
     * Normalizes a freshly parsed server record before it is stored or shown. Each step below
     * converts a server field into the form the rest of the class reads.
     */
    @Override
    public void init() {
        // Server records arrive with the pending default. Clearing it makes isUploadDone report
        // true.
        if ("wait_for_upload".equalsIgnoreCase(state)) {
            state = null;
        }
        // 秒转换为毫秒
        if (taken_at_gmt < 10000000000L) {
            // Values below 10,000,000,000 are treated as seconds: 1,500,000,000 becomes
            // 1,500,000,000,000. A millisecond value is already above the threshold, so calling
            // init() again does not scale it twice. A value of 0 stays 0.
            taken_at_gmt *= 1000;
        }
        // Age fields are only derived when both the baby and the capture time are known.
        if (baby_id > 0 && taken_at_gmt > 0) {
            setDateToMoment(baby_id);
        }

        if("rich_text".equals(type)){
            initRichText();
        }

        //兼用处理
        if(tags == null || tags.size() <= 0){
            // The JSON tags list is the source here. When tags has not been parsed, tag_str is
            // reset to empty, so init() expects tags to come from the server JSON and not from
            // tag_str.
            tag_str = "";
        }else{
            tag_str = Global.getGson().toJson(tags);
        }

        // Joins the server list into the persisted column: ["3","7"] becomes "3,7". An empty list
        // leaves visible_for_ids_str as it was.
        if(visible_for_ids != null){
            StringBuffer buffer = new StringBuffer();
            for(String id :visible_for_ids){
                buffer.append(id).append(",");
            }
            if(buffer.length() > 0)
                visible_for_ids_str = buffer.substring(0, buffer.length() - 1);
        }
    }

    /**
     * Syncs the two forms of rich text. With a parsed model and no string, the version is copied
     * and, when the model has items, it is serialized and then re-parsed, so the in-memory model
     * matches what gets persisted. With only the string, the model and version are rebuilt from
     * it. When both exist, nothing changes.
     */
    public void initRichText(){
        if(fields != null) {
            if(TextUtils.isEmpty(fields_str)) {
                fields_version = fields.version;
                if(fields.moments != null) {
                    fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(fields);
                    fields = TimeCapsuleFactory.parseStringToCapsuleServerModel(fields_str);
                }
            }
        }else if(!TextUtils.isEmpty(fields_str)) {
            fields = TimeCapsuleFactory.parseStringToCapsuleServerModel(fields_str);
            fields_version = fields.version;
        }
    }

    /**
     * Call after editing fields. It regenerates the stored string and the plain-text content, and
     * it requires fields to be non-null.
     */
    public void resetRichText(){
        fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(fields);
        content = getRichTextContent(fields.moments);
    }

    /**
     * Joins the text items, each with a leading newline, then strips the leading newlines. For
     * text "a", an image, then text "b": "\na\nb" becomes "a\nb". A null or empty list gives null,
     * and a list with no text items gives an empty string.
     */
    public String getRichTextContent(List<RichMetaDataModel> moments) {
        if(moments != null && moments.size() >= 1){
            StringBuffer buffer = new StringBuffer();
            for(RichMetaDataModel item : moments){
                if(item.isText()){
                    buffer.append("\n").append(item.content);
                }
            }
            while(buffer.length() > 0 && buffer.charAt(0) == '\n') buffer.delete(0, 1);
            return buffer.toString();
        }
        return null;
    }

    /**
     * Ascending by capture time. Equal times return 1 rather than 0.
     */
    @Override
    public int compareTo(NMoment another) {
        if (taken_at_gmt >= another.taken_at_gmt)
            return 1;
        else
            return -1;
    }

    @Deprecated
    public boolean isPrivate() {
        return privacy.equals(PRIVACY_PRIVATE);
    }

    @Override
    public boolean isVideo() {
        return type.equals("video");
    }
    /**
     * Checks the MIME type of the resolved picture path or URL. An unknown type counts as not a
     * GIF.
     */
    public boolean isGif() {
        String mimeType = FileUtils.getMimeType(getPicture());
        return mimeType != null ? mimeType.endsWith("gif") : false;
    }
    @Override
    public boolean isAudio() {
        return type.equals("audio");
    }
    @Override
    public boolean isPicture() {
        return type.equals("picture");
    }
    @Override
    public boolean isText(){
        return type.equals("text");
    }

    @Override
    public boolean isUploadDone() {
        return "uploaded".equalsIgnoreCase(state) || TextUtils.isEmpty(state);
    }

    /**
     * The factory lookup runs once and is cached, and a null result is stored as false. The
     * "repeat" state is checked on every call, so it counts even when the cached mark is false.
     */
    @Override
    public boolean isUploadMarked(){
        if(isUploadMarked == null)
            isUploadMarked = NMomentFactory.isReallyUploadedMark(getBabyId(), getLocalResPath());
        isUploadMarked = isUploadMarked == null ? false : isUploadMarked;
        return isUploadMarked || "repeat".equalsIgnoreCase(getState());
    }

    /**
     * Any non-empty state other than "wait_for_upload", "ready" or "uploaded" counts as failed.
     * "ready" is compared ignoring case and the other two exactly, so "Uploaded" counts as failed.
     */
    @Override
    public boolean isFailed() {
        return (!"wait_for_upload".equals(getState())) &&
                !"ready".equalsIgnoreCase(getState()) &&
                !"uploaded".equals(getState())&&
                !TextUtils.isEmpty(getState());
    }

    @Override
    public boolean isErrorVideo() {
        return error_video;
    }

    /**
     * The write takes this object's monitor.
     */
    @Override
    public synchronized void setState(String state) {
        this.state = state;
    }

    /**
     * Builds text from the relation label, the baby's display name and the months/days age.
     * Returns an empty string when the baby is unknown.
     */
    @Deprecated
    public String getLaunchImageContent(){
        Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
        if(baby != null)
            return Global.getString(R.string.prompt_lanch_content,
                StringHelper.getRelationVisibleByKey(relation),
                    baby.getDisplayName(),
                    DateHelper.ymddayFromMD(months, days));
        else
            return "";
    }

    @Override
    public boolean isLocal() {
        return isLocal;
    }
    @Override
    public String getId() {
        return id;
    }
    @Override
    public String getClientId() { return client_id; }
    @Override
    public String getEventId() {
        return event_id;
    }
    @Override
    public void setVideoPath(String item) { video_path = item; }
    @Override
    public void setAudioPath(String item) { audio_path = item; }
    /**
     * Both local path getters derive from local_res_path through different FileUtils helpers.
     */
    @Override
    public String getLocalResPath() {
        return FileUtils.getDirectFilePathWithQ(local_res_path);
    }
    @Override
    public String getAndroidQPath(){
        return FileUtils.getFitFilePath(local_res_path);
    }
    @Override
    public String getLocalResPath2() { return local_res_path_2; }
    @Override
    public int getOrientation() { return orientation; }


    /**
     * Returns the value it stored, so callers can assign and use it in one step.
     */
    @Override
    public int setOrientation(int orientation) {
        this.orientation = orientation;
        return orientation;
    }

    @Override
    public String getState() { return state; }
    @Override
    public long getBabyId() { return baby_id; }
    @Override
    public long getTaken_at_gmt() { return taken_at_gmt; }
    @Override
    public Date getCreated_at() { return created_at; }
    @Override
    public long getDduration() { return duration; }
    @Override
    public void setDduration(long duration) { this.duration = duration; }
    /**
     * A null star flag, for example one missing from the server record, reads as false.
     */
    public boolean isStar() {
        if(star == null)
            return false;
        return star;
    }

    public boolean isLike(){
        if(isLike == null)
            return false;
        return isLike;
    }

    /**
     * Uses id, or client_id when id is empty, which means a local moment and its server copy hash
     * differently once ids differ.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? client_id.hashCode() : id.hashCode();
    }

    /**
     * With an id, only ids are compared. Without one, the check goes to BasicModel's equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof NMoment))
            return false;

        if(TextUtils.isEmpty(this.id))
            return super.equals(o);
        else
            return id.equals(((NMoment)o).id);
    }

    /**
     * Fills the relation label cache on first call. Later changes to relation do not refresh it.
     */
    public String getHomeListRelationShowStr(){
        if(mHomeListRelationsShowStr == null)
            mHomeListRelationsShowStr = StringHelper.getRelationVisibleByKey(relation);
        return mHomeListRelationsShowStr;
    }

    /**
     * True only when this user has a member entry for the moment's baby and that entry is an
     * admin.
     */
    public boolean isUserManager() {
        IMember mb = MemberProvider.getInstance().getMemberByBabyId(baby_id);
        return mb != null && mb.isAdmin();
    }

    public boolean isUploader() {
        return user_id == UserProvider.getUserId();
    }

    /**
     * Baby admins can edit any moment; other users only their own uploads.
     */
    public boolean canEditByUser() {
        return isUserManager() || isUploader();
    }

    public boolean isCreateByMyself() {
        return user_id == UserProvider.getUserId();
    }

    /**
     * First tries List.contains (TagEntity's own equality), then a case-insensitive tag_id match.
     * An entity with a null tag_id always gives false, even when the names match.
     */
    public boolean hasTag(TagEntity entity){
        if(entity != null && entity.tag_id != null && getTags() != null && !getTags().isEmpty()) {
            if (getTags().contains(entity)) {
                return true;
            }
            for(TagEntity item : getTags()){
                if(entity.tag_id.equalsIgnoreCase(item.tag_id)){
                    return true;
                }
            }
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////标签设置////////////////////////////////////////////////////////
    public List<TagEntity> getTags(){
        // Parses tag_str lazily and caches the result. An already loaded tags list is never
        // re-parsed, so edits must go through addTag/removeTag/modifyTag, which rewrite tag_str
        // from tags.
        if(tags == null && !TextUtils.isEmpty(tag_str)){
            tags = Global.getGson().fromJson(tag_str, new TypeToken<List<TagEntity>>() {}.getType());
        }
        return tags;
    }
    public boolean hasTags(){
        List<TagEntity> list = getTags();
        return list != null&&!list.isEmpty();
    }
    /**
     * Each tag falls into at most one category, tested in the order height, weight, family. Height
     * and weight also set global flags. Each event is posted at most once per call, however many
     * tags match.
     */
    public void checkHasHeightOrWeightTagTips(){
        List<TagEntity> list = getTags();
        boolean hasHeightTag = false;
        boolean hasWeightTag = false;
        boolean hasFamilyTag = false;
        if(list!=null){
            for(TagEntity item:list){
                if(TagUtil.isHeightTag(item.tag_name)){
                    hasHeightTag = true;
                }else if(TagUtil.isWeightTag(item.tag_name)){
                    hasWeightTag = true;
                }else if(item.isFamilyTag()){
                    hasFamilyTag = true;
                }
            }
        }
        if(hasHeightTag){
            GlobalData.hasNewHeightTag = true;
            EventBus.getDefault().post(new NewHeightTagEvent());
        }
        if(hasWeightTag){
            GlobalData.hasNewWeightTag = true;
            EventBus.getDefault().post(new NewWeightTagEvent());
        }
        if(hasFamilyTag){
            EventBus.getDefault().post(new NewFamilyTagEvent());
        }
    }

    /**
     * Stores the empty list in tags. tag_str is left unchanged.
     */
    public List<TagEntity> getNotNullTags(){
        tags = getTags();
        if(tags == null){
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Newest tag goes first, which is why removeTagFromMoment(listener) removes index 0. There is
     * no duplicate check here; callers use traverseList for that.
     */
    public void addTag(TagEntity entity){
        if(entity == null)
            return;
        tags = getTags();
        if(tags == null){
            tags = new ArrayList<>();
        }
        tags.add(0, entity);
        tag_str = Global.getGson().toJson(tags);
    }

    /**
     * Positions at or beyond the list size are ignored. After a removal, tag_str is rebuilt to
     * match.
     */
    public void removeTag(int position) {
        tags = getTags();
        if(tags == null || tags.size() <= position){
            return;
        }
        tags.remove(position);
        tag_str = Global.getGson().toJson(tags);
    }

    /**
     * Only tag_field_info is copied onto the existing entry, whose id, name and record id stay.
     * tags must already be loaded and position must be valid.
     */
    public void modifyTag(int position, TagEntity modifyEntity){
        tags.get(position).tag_field_info = modifyEntity.tag_field_info;
        tag_str = Global.getGson().toJson(tags);
    }

    /**
     * 判断该Moment是否存在相同的tag
     * @param info tagId or tagName
     */
    public int traverseList(String info){
        // -1 means not found or no input.
        int index = -1;
        // getTags() runs before tags is read directly, so a tag list stored only in tag_str is
        // parsed before it is searched.
        if(TextUtils.isEmpty(info) || getTags() == null || tags.size() == 0){
            return index;
        }
        for(int i = 0; i < tags.size(); i ++){
            TagEntity temp = tags.get(i);
            if(temp == null)
                continue;
            // The first tag whose id or name equals info (ignoring case) wins. For example
            // "Height" matches a tag named "height".
            if(info.equalsIgnoreCase(temp.tag_id) || info.equalsIgnoreCase(temp.tag_name)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 1. 本地修改，通过 info，获取该index内容进行修改。
     * 2. 已同步，通过服务器修改。
     * @param tagEntity
     */
    public void modifyTagForMoment(TagEntity tagEntity, onTagResultListener onTagResultListener){
        // Returns without calling the listener when there is no entity or no tags.
        if(null==tagEntity||null==getTags()){
            return;
        }
        // A tag without an id is matched by name.
        String info = TextUtils.isEmpty(tagEntity.tag_id) ? tagEntity.tag_name : tagEntity.tag_id;
        int index = traverseList(info);
        // Also exits silently when the tag is not on this moment or has no field values to apply.
        if(-1 == index || tagEntity.tag_field_info==null||tagEntity.tag_field_info.size()==0){
            return;
        }
        // A UUID id means the moment is not on the server yet, so the edit is applied locally and
        // reported at once.
        if (StringHelper.isUUID(id)) {
            modifyTag(index, tagEntity);
            if(onTagResultListener != null){
                onTagResultListener.onSuccessed();
            }
        }else {
            // The server edit is addressed by the record id of the stored tag.
            if(TextUtils.isEmpty(tags.get(index).tag_record_id)){
                LogHelper.e("待修改的标签，tag_record_id不能为空");
                return;
            }
            // The outgoing entity carries the stored record id.
            tagEntity.tag_record_id = tags.get(index).tag_record_id;
            // Runs the request on the io scheduler and delivers results on the main thread, where
            // the local list is changed and the listener called.
            ImageTagServiceFactory.modifyTagInMoment(baby_id, tags.get(index).tag_record_id, tagEntity).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Response>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            THToast.show(R.string.prompt_modify_fail);
                            if(onTagResultListener != null){
                                onTagResultListener.onFailed();
                            }
                        }

                        @Override
                        public void onNext(Response response) {
                            super.onNext(response);
                            // Only HTTP 204 counts as success. The local tag is updated and the
                            // moment pushed to NMomentFactory after that confirmation only.
                            if(response.code() == HttpURLConnection.HTTP_NO_CONTENT){
                                modifyTag(index, tagEntity);
                                NMomentFactory.getInstance().updateMomentFromServer(NMoment.this);
                                if(onTagResultListener!=null){
                                    onTagResultListener.onSuccessed();
                                }
                            }else{
                                THToast.show(R.string.prompt_modify_fail);
                                if(onTagResultListener != null){
                                    onTagResultListener.onFailed();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Each completed attempt calls one of the two methods. Early exits and some empty server
     * replies call neither.
     */
    public interface onTagResultListener{
        void onSuccessed();
        void onFailed();
    }
    //添加标签:
    //1. 接口返回失败，结束
    //2. 如果是已同步在服务器的，直接从接口返回成功即可
    //3. 如果是本地的，直接添加到本地
    public void addTagForMoment(TagEntity tagEntity, onTagResultListener onTagResultListener){
        // A null entity returns at once, without calling the listener.
        if(tagEntity == null){
            return;
        }
        // Duplicate check by id or name. An existing tag shows a toast and returns without calling
        // the listener.
        String info = TextUtils.isEmpty(tagEntity.tag_id) ? tagEntity.tag_name : tagEntity.tag_id;
        int index = traverseList(info);
        if(index>=0){
            THToast.show(R.string.repeat_add_tag_tips);
            return;
        }

        //本地新加的，等待上传
        if(TextUtils.isEmpty(id) || StringHelper.isUUID(id)) {
            // Moments without an id or with a UUID id keep the tag locally, in tags and tag_str,
            // until they are uploaded.
            addTag(tagEntity);
            if(onTagResultListener != null){
                onTagResultListener.onSuccessed();
            }
            return;
        }
        // Logs numeric server ids below 10,000. A non-numeric id throws NumberFormatException,
        // which the catch absorbs.
        if(!StringHelper.isUUID(id)){
            try{
                if(getId() != null && Long.valueOf(getId()) < 10000){
                    LogForServer.e("TAG_MOMENT_ERROR", "ID-1:" + getId());
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        // Builds one record holding this moment's id, its capture time in seconds, the single tag
        // and the media type. For example 1,500,000,000,123 ms becomes 1,500,000,000.
        List<AddTagForServerBean> records = new ArrayList<>();
        List<TagEntity> list = new ArrayList<>();
        list.add(tagEntity);
        AddTagForServerBean record = new AddTagForServerBean(getId(), taken_at_gmt / 1000, list, type);
        records.add(record);

        AddTagForServer forServer = new AddTagForServer(baby_id, records);
        ImageTagServiceFactory.addTagToMoments(forServer).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AddTagRspForServer>(){
                    @Override
                    public void onError(Throwable e) {
                        THToast.show(R.string.prompt_add_fail);
                        if(onTagResultListener != null){
                            onTagResultListener.onFailed();
                        }
                    }
                    @Override
                    public void onNext(AddTagRspForServer addTagRspForServer) {
                        // Success requires at least one tagging record. An empty reply shows
                        // nothing and calls neither listener method.
                        if (addTagRspForServer != null && addTagRspForServer.tagging_records != null && addTagRspForServer.tagging_records.size() > 0) {
                            if (addTagRspForServer.tagging_records.get(0) != null) {
                                // The stored tag is the one the server returned, with its record
                                // id. The passed entity only receives the record id.
                                tagEntity.tag_record_id = addTagRspForServer.tagging_records.get(0).tag_record_id;
                                TagEntity entity = addTagRspForServer.tagging_records.get(0).tag;
                                entity.tag_record_id = addTagRspForServer.tagging_records.get(0).tag_record_id;
                                addTag(entity);
                            }

                            // Persists the moment and raises the tag tips and events even when the
                            // first record is null and no tag was added.
                            NMomentFactory.getInstance().addOrUpdateData(NMoment.this);
                            checkHasHeightOrWeightTagTips();
                            if(onTagResultListener!=null){
                                onTagResultListener.onSuccessed();
                            }
                            EventBus.getDefault().post(new AddNewTagEvent());
                        }
                    }
                });
    }

    /**
     * 删除该Moment的第一个标签
     */
    public void removeTagFromMoment(final onTagResultListener listener){
        // Does nothing, and calls no listener, when the moment has no tags.
        if(getNotNullTags().size() <= 0)
            return;
        // Index 0 holds the most recently added tag, because addTag inserts at the front.
        removeTagFromMoment(getNotNullTags().get(0), listener);
    }

    /**
     * 1. 若非UUID ，提交服务器 , UUID,则存本地
     * @param entity
     */
    public void removeTagFromMoment(TagEntity entity, final onTagResultListener listener){
        // Returns silently when there is no entity or no tag list.
        if(null == entity || getTags() == null){
            return;
        }
        // Looks the tag up by id when present, otherwise by name.
        String info = TextUtils.isEmpty(entity.tag_id) ? entity.tag_name : entity.tag_id;
        final int index = traverseList(info);
        if(-1 == index){
            return;
        }
        // A UUID id means a local-only moment, so the tag is dropped locally with no server call.
        if (StringHelper.isUUID(id)) {
            removeTag(index);
            if(listener != null){
                listener.onSuccessed();
            }
        }else {
            // The server delete is addressed by the stored tag's record id.
            ImageTagServiceFactory.deleteTagInMoment(tags.get(index).tag_record_id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Response>(){
                        @Override
                        public void onError(Throwable e) {
                            THToast.show(R.string.prompt_deleted_fail);
                            if(listener != null){
                                listener.onFailed();
                            }
                        }
                        @Override
                        public void onNext(Response ret) {
                            // Any delivered response counts as success. The index was fixed before
                            // the request, so the list must not be reordered while the request is
                            // in flight.
                            removeTag(index);
                            NMomentFactory.getInstance().updateMomentFromServer(NMoment.this);
                            if(listener != null){
                                listener.onSuccessed();
                            }
                            // Posts a batch deletion event carrying this moment.
                            EventBus.getDefault().post(new BatchDelMomentsInTagEvent(NMoment.this));
                        }
                    });
        }
    }

    ////////////////////////////////////////////////////////////////////////////TAG真正的UPLOAD之前缓存此处/////////////////////////////////////////////
    private Map<String,TagEntity> needAddTags;
    /**
     * Replaces the pending map and appends its values to tags for display. tag_str is not updated,
     * and entries already in tags are not checked for duplicates.
     */
    public void setNeedAddTags(Map<String,TagEntity> addTag){
        this.needAddTags = addTag;
        if(addTag != null && addTag.size() > 0){
            if(tags == null){
                tags = new ArrayList<>();
            }
            tags.addAll(addTag.values());
        }
    }

    /**
     * Keyed by tag name, so adding a second tag with the same name replaces the first.
     */
    public void addNeedTagForUpload(TagEntity tagEntity){
        if(needAddTags == null){
            needAddTags = new HashMap<>();
        }
        needAddTags.put(tagEntity.tag_name, tagEntity);
    }

    /**
     * Removes by tag name. Null entities and an empty map are ignored.
     */
    public void removeNeedTagForUpload(TagEntity tagEntity){
        if(tagEntity != null && needAddTags != null && needAddTags.size()>0){
            needAddTags.remove(tagEntity.tag_name);
        }
    }

    public boolean hasTagsBySignalAdded(){
        return needAddTags != null && needAddTags.size()>0;
    }

    /**
     * Clears the map and drops it, so hasTagsBySignalAdded reports false afterwards.
     */
    public void clearNeedTags(){
        if(needAddTags!=null){
            needAddTags.clear();
            needAddTags = null;
        }
    }
    ////////////////////////////////////////////////////////////////////////////TAG真正的UPLOAD之前缓存此处/////////////////////////////////////////////

    public boolean isUploadedInTag(){
        // Compared ignoring case.
        return !TextUtils.isEmpty(domain) && "tag_record".equalsIgnoreCase(domain);
    }

    public boolean isForceCreate;

    @DatabaseField
    @Deprecated
    public boolean teacher_upload;

    /////////////////////////////////////////////////////////////////里程碑/////////////////////////////////////////////////
    @DatabaseField
    public String tag_str;
    /**
     * The server sends tags under the "tagging_records" key. They are persisted only through
     * tag_str.
     */
    @SerializedName("tagging_records")
    public List<TagEntity> tags;

    /////////////////////////////////////////////////////////////////里程碑 end/////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////时光相册 start/////////////////////////////////////////////////
    @DatabaseField
    public String event_caption;
    @DatabaseField
    public String event_id;
    @DatabaseField
    public String domain;//如果是tagmomnt就存tag_record, dailyFeed存daily_feed
    @DatabaseField
    public String original_video_path;
    public Date remove_date;
    @DatabaseField
    /**
     * 经纬度
     */
    public double latitude;
    @DatabaseField
    public double longitude;
    /**
     * Cache for getLatlng. It is not rebuilt when latitude or longitude change later.
     */
    public Lnglat lnglat;

    /**
     * Coordinates of exactly (0, 0) count as "no location" and are not cached. The Lnglat
     * constructor takes longitude first.
     */
    public Lnglat getLatlng(){
        if(lnglat == null){
           if(latitude == 0 && longitude == 0){
               // 经纬度都为 0 就不显示了
               return null;
           }
            lnglat = new Lnglat(longitude, latitude);
        }
        return lnglat;
    }
    /**
     * The birthday comes from the member record for this baby. Without one, the capture date is
     * shown instead, and an empty string is returned when the capture time is 0.
     */
    public String getAgeDateStr(){
        Date birth = null;
        IMember m = MemberProvider.getInstance().getMemberByBabyId(baby_id);
        if(m != null && m.getMBirthday() != null)
            birth = new Date(m.getMBirthday());
        if(birth != null){
            return DateHelper.ymddayFromBirthday(birth, new Date(getTaken_at_gmt()));
        }else{
            if(getTaken_at_gmt() != 0)
                return DateHelper.prettifyDate(new Date(getTaken_at_gmt()));
            return "";
        }
    }

    /**
     * The privacy name depends on this user's member id for the baby.
     */
    public String getPrivacyDisplay(){
        return PrivacyAdapter.getPrivacyName(getPrivacy(),
                MemberProvider.getInstance().getMemberIdByBabyId(baby_id));
    }

    /**
     * Stores the server key. getAudioPath turns it into a full URL.
     */
    @DatabaseField
    public String audio_path;


    @Override
    public String getAudioPath() {
        return Global.getTHResourceUrl(audio_path);
    }

    /**
     * The order is: an existing local file first. Then, for local moments, the path recorded in
     * the offline-upload table for this id. Last, a server URL from video_path, or from
     * original_video_path when video_path is empty.
     */
    @Override
    public String getVideoPath() {
        if (FileUtils.isFileExists(local_res_path)) {
            return local_res_path;
        }
        if (isLocal()) {
            return NMomentUploadedDaoOfflineDBA.getInstance().getLocalPathForServerId(id);
        }
        return Global.getTHResourceUrl((TextUtils.isEmpty(video_path) && !TextUtils.isEmpty(original_video_path)) ? original_video_path : video_path);
    }

    public String getOriginalVideoPath() {
        return original_video_path;
    }
    @Override
    public String getVideoUrl() {
        return video_path;
    }

    @Override
    public String getRealPicture() {
        return picture;
    }

    /**
     * Local moments with a path always use the file. For the big size, pictures under 1,048,576
     * bytes use the original: 800,000 bytes takes the original, 2,000,000 takes the service-sized
     * one. A null result falls back to local_res_path.
     */
    @Override
    public String getPicture(int size) {
        if (this.isLocal && !TextUtils.isEmpty(local_res_path)) {
            return local_res_path;
        }

        String file = null;
        // 1M 以内的大图直接用原图
        if(size == ImageLoaderHelper.IMG_WIDTH_BIG && picture_file_size < 1048576L)
            file = getPicture();
        else
            file = ImageLoaderHelper.getPictureWithService(service, picture, size);

        return file == null ? local_res_path : file;
    }

    /**
     * Without a server key, the local path is returned. Size 0 asks the service helper for the
     * unscaled image.
     */
    @Override
    public String getPicture() {
        if (TextUtils.isEmpty(picture)) {
            return local_res_path;
        }
        return !TextUtils.isEmpty(service) ? ImageLoaderHelper.getPictureWithService(service, picture, 0) :
                Global.getTHResourceUrl(picture);
    }

    public String[] getPictures(int width, boolean fromLocal) {
        return getPictures(width, fromLocal, false);
    }

    /**
     * Returns {main, preview}, where the preview may be null. An existing local file wins when
     * fromLocal is set and, if localFileOnly is set, the moment is local. Otherwise a width at or
     * above picture_width takes the original, and the BIG and MIDDLE thresholds pick sized
     * variants, each with a small preview. A picture_width of 0 always takes the original.
     */
    public String[] getPictures(int width, boolean fromLocal, boolean localFileOnly) {
        String[] pics = new String[2];
        if(fromLocal && (!localFileOnly || this.isLocal) && !TextUtils.isEmpty(local_res_path) && new File(local_res_path).exists()){
            pics[0] = local_res_path;
            pics[1] = null;
        }else if(width >= picture_width) {
            pics[0] = getPicture();
            pics[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        }else if(width >= ImageLoaderHelper.IMG_WIDTH_BIG) {
            pics[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
            pics[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        }else if(width >= ImageLoaderHelper.IMG_WIDTH_MIDDLE){
            pics[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
            pics[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        }else {
            pics[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            pics[1] = null;
        }
        return pics;
    }

    /**
     * The name depends only on the id and the media type, so downloading the same moment again
     * produces the same path.
     */
    public String getDownloadFilePath() {
        return FileUtils.getSystemCameraTakePhotoFilePath()+"/TH_"+StringHelper.MD5(getId())+(isVideo()?".mp4":".jpg");
    }
    /**
     * Work runs off the UI thread. Local files are decoded there and the result is posted to the
     * UI thread. Without a local file, the cached big image is fetched through ImageLoaderHelper,
     * which calls the callback directly.
     */
    public void getBitmap(DataCallback<Bitmap> callback) {
        ThreadHelper.runOnPrimeThread(()->{
            if(FileUtils.isFileExists(getLocalResPath())){
                String localPath = getLocalResPath();
                // Paths that contain the app's package name, or any path when
                // DeviceUtils.isUpAsQ() is false, are decoded straight from the file. Other paths
                // are opened through a content Uri and ImageDecoder.
                if(!DeviceUtils.isUpAsQ() || localPath.contains(SolteFenApplication.getInstance().getPackageName())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                    ThreadHelper.runOnUIThread(()->callback.dataLoadSuccess(bitmap));
                }else {
                    Uri uri = ImageHelper.getUriByFilePath(localPath);
                    if (uri != null) {
                        try {
                            ImageDecoder.Source source = ImageDecoder.createSource(SolteFenApplication.getInstance().getContentResolver(), uri);
                            Bitmap bitmap = ImageDecoder.decodeBitmap(source);
                            ThreadHelper.runOnUIThread(()->callback.dataLoadSuccess(bitmap));
                            // Returning here stops the failure callback below from also running.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when no Uri was found or decoding threw.
                    ThreadHelper.runOnUIThread(()->callback.dataLoadFail());
                }
            }else
                ImageLoaderHelper.getInstance().getBmpFileInCache(getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), new DataCallback<File>() {
                    @Override
                    public void dataLoadSuccess(File file, Object... info) {
                        // A null file is reported as a failure instead of being decoded.
                        if(file != null){
                            callback.dataLoadSuccess(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        }else
                            callback.dataLoadFail();
                    }

                    @Override
                    public void dataLoadFail(Object... info) {
                        callback.dataLoadFail();
                    }

                    @Override
                    public Handler getHandler() {
                        // Gives the loader the caller's own handler.
                        return callback.getHandler();
                    }
                });
        });
    }
}
