/*
 * Models one timeline event: a group of moments shown as a diary, milestone, single picture,
 * single video or collection. It is filled from server JSON and stored with ORMLite. init() runs
 * once per instance to normalise the server fields, derive the baby's age at the event and pass
 * child moments to NMomentFactory for storage. The getters then serve the home list and album
 * views: caption, cover moments, relation text and tags. Several of them fill private caches
 * (caption, cover bean, tags, age text) through Rx work on background schedulers and report back
 * through callbacks.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.BasicModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NEventsCountModel;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.views.milestone.bean.GrowthEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "events")
public class NEvents extends BasicModel implements Comparable<NEvents> {

    /**
     * getCaption may call this at once on the caller's thread, or later on the Android main thread
     * after a background lookup, so implementations must handle both.
     */
    public interface GetCaptionListener{
        void getEventCaption(String eventId, String caption);
    }

    public int indexInTimeline;

    /**
     * Compared as exact lowercase strings by isCollection, isSinglePicture, isSingleVideo, isDiary
     * and isMilestone, and rewritten by recalculatedNEventsCountModel.
     */
    @DatabaseField
    public String layout;  //milestone, text, picture, collection, video, rich_text
    /**
     * Comma-separated ids of layout_detail, built in init without a trailing comma, for example
     * "m1,m2". Kept as a column so the cover can be rebuilt when layout_detail is not loaded.
     */
    @DatabaseField
    public String layoutDetailIds;
    @DatabaseField
    public long baby_id;

    public List<NMoment> layout_detail;
    /**
     * Seconds, possibly fractional; getEventsUpdateSince prefers it over updated_at.
     */
    public Double updated_at_in_ts;
    public FamilyFeedsServerBean.FamilyFeedsBaby[] user_list;
    public FamilyFeedsServerBean.FamilyFeedsBaby uploader;
    public String user_upload_id;
    public String uploader_id;

    /**
     * Server count object; init copies its values into the flat *_count columns below, which are
     * what the rest of the class reads.
     */
    public NEventsCountModel counts;
    @DatabaseField
    public int texts_count;
    @DatabaseField
    public int pictures_count;
    @DatabaseField
    public int videos_count;
    @DatabaseField
    public int audios_count;
    @DatabaseField
    public int comments_count;

    @DatabaseField
    public int stars_count;

    @DatabaseField
    public int likes_count;

    @DatabaseField
    public boolean red_like;

    @DatabaseField
    public int red_likes_count;



    @DatabaseField
    public boolean isLocal;

    /**
     * Holds seconds as received, and milliseconds once init has multiplied it by 1000. The
     * millisecond value is what resetMAD, compareTo and getAlbumAgeDate pass to Date.
     */
    @DatabaseField
    public long taken_at_gmt;

    /**
     * months and days are the baby's age at taken_at_gmt, set by resetMAD.
     */
    @DatabaseField
    public int months;
    @DatabaseField
    public int days;
    @DatabaseField
    public String caption;
    @DatabaseField
    public String relations;
    @Deprecated
    public GrowthEvent growthEvent;
    public String event_sort;

    public boolean isFakeMoments;

    /**
     * loadAllState is only stored and returned here; this class gives its values no meaning.
     */
    public int getLoadAllState() {
        return loadAllState;
    }

    public void setLoadAllState(int loadAllState) {
        this.loadAllState = loadAllState;
    }

    @SerializedName("like")
    @DatabaseField
    public boolean isLike;

    /**
     * Guards init so that the seconds-to-milliseconds multiplication and the moment updates run
     * once per instance.
     */
    private boolean inited;

    public List<NMoment> moments;
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public Date created_at;
    @DatabaseField
    public Date updated_at;
    public List<CommentModel> comments;
    public List<LikesModel> likes;
    @DatabaseField
    public boolean active = true;

    private String memoryCaption;//for single picture or video which caption has been stored in moment

    private String mHomeListRelationsShowStr;
    private MainAlbumBean mMainAlbumBean;
    /**
     * Keyed by tag name, so two tags with the same name keep only the one added last.
     */
    private HashMap<String, TagEntity> tagsCache;
    private int loadAllState = 0;
    /**
     * Set when a cover load starts, so that repeated getMainAlbumBean calls do not start new
     * loads; cleared again when a load yields no moments.
     */
    private boolean isInitedMainAlbumBean = false;
    /**
     * Memoised result of getAlbumAgeDate; an empty string means it was computed and no birthday
     * was found.
     */
    String mBirthdayAge;

    public boolean forceUpdateData = false;//强制刷新

    /**
     * Order matters: taken_at_gmt must be in milliseconds before resetMAD uses it, and baby_id
     * must be final before it is copied into moments that lack one.
     */
    @Override
    public void init(){
        if(inited)
            return;

        inited = true;

        // Converts server seconds to milliseconds, for example 1500000000 becomes 1500000000000;
        // the inited guard keeps this from being applied twice.
        taken_at_gmt *= 1000;

        resetMAD(baby_id);

        if(counts != null){
            texts_count = counts.texts;
            pictures_count = counts.pictures;
            videos_count = counts.videos;
            audios_count = counts.audios;
            comments_count = counts.comments;
            stars_count = counts.stars;
            likes_count = counts.likes;
            red_likes_count = counts.red_likes;
        }

        // A non-null layout_detail replaces any stored id list, even if it is empty.
        if(layout_detail != null) {
            layoutDetailIds = null;
            for(NMoment bean : layout_detail) {
                if(bean.baby_id == 0)
                    bean.baby_id = baby_id;
                bean.init();
                if(TextUtils.isEmpty(bean.event_id))
                    bean.event_id = id;
                // getUserId in this class returns null, so this branch only runs when a subclass
                // supplies a user id.
                if(bean.user_id == 0 && !TextUtils.isEmpty(getUserId()))
                    bean.user_id = Long.valueOf(getUserId());
                // Appends "id," each time; the trailing comma is stripped after the loop, so ids
                // m1 and m2 give "m1,m2".
                layoutDetailIds = ((TextUtils.isEmpty(layoutDetailIds) ? "" : layoutDetailIds) + bean.id + ",");

                // Moments of events listed in GlobalData.feedIdCache are not pushed to
                // NMomentFactory again.
                if(GlobalData.feedIdCache == null || !GlobalData.feedIdCache.contains(id))
                    NMomentFactory.getInstance().updateMomentFromServer(null, bean, false, taken_at_gmt);
            }
            if(layoutDetailIds != null && layoutDetailIds.length() > 0)
                layoutDetailIds = layoutDetailIds.substring(0, layoutDetailIds.length()-1);
        }

        if(moments != null) {
            for(NMoment moment : moments) {
                moment.init();
            }

            //子moment也要独立存表
            Observable.from(moments)
                    .observeOn(Schedulers.computation())
                    .subscribe(new BaseRxSubscriber<NMoment>() {
                        @Override
                        public void onNext(NMoment momentsFacade) {
                            NMomentFactory.getInstance().updateMomentFromServer(null, momentsFacade, false, 0);
                        }
                    });
        }
    }

    public boolean getIsLike(){
        return isLike;
    }
    /**
     * The final likes_count comes from the likes list size, because the list is created before the
     * loops and is not null by the last line. The current user's like entry is removed on unlike
     * and added once on like, using display name and avatar from MemberProvider; getMemberById
     * must return a member for that step.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
        if(isLike) likes_count++;
        else likes_count--;
        if(likes == null) likes = new ArrayList<>();
        if(!isLike) {
            for (LikesModel model : likes) {
                if (model.user_id == UserProvider.getUserId()) {
                    likes.remove(model);
                    break;
                }
            }
        }else if(likes != null){
            boolean contains = false;
            for (LikesModel model : likes) {
                if (model.user_id == UserProvider.getUserId()) {
                    contains = true;
                    break;
                }
            }
            if(!contains){
                LikesModel model = new LikesModel();
                model.user_id = UserProvider.getUserId();
                model.display_name = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"").getMDisplayName();
                model.profile_picture = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"").getMAvatar();
                model.created_at = new Date();
                model.collection_id = id;
                model.event_id = id;
                likes.add(model);
            }
        }
        if(likes != null) likes_count = likes.size();
    }

    /**
     * Splits the comma-separated relations column, so "a,b" gives ["a","b"]; null relations give a
     * new empty list.
     */
    public List<String> getRelations(){
        if(relations == null) return new ArrayList<>();
        String[] ss = relations.split("\\,");
        return ss != null ? Arrays.asList(ss) : null;
    }

    /**
     * Returns seconds: updated_at of 1500000000123 ms gives 1500000000.123, and 0 when neither
     * timestamp is set.
     */
    public double getEventsUpdateSince(){
        if(updated_at_in_ts != null)
            return updated_at_in_ts;
        else if(updated_at != null)
            return updated_at.getTime()/1000.0;
        else
            return 0;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * True for collection, picture or video layouts; cover, count and album bean logic only run
     * for these.
     */
    public boolean isAlbum(){
        return isCollection() || isSinglePicture() || isSingleVideo();
    }

    public boolean isCollection() {
        return "collection".equals(getLayout());
    }

    public boolean isSinglePicture() {
        return "picture".equals(getLayout());
    }

    public boolean isSingleVideo() {
        return "video".equals(getLayout());
    }

    public boolean isDiary() {
        return "rich_text".equals(getLayout()) || "text".equals(getLayout());
    }

    /**
     * A diary counts as a guide when relations equals the team string resource, ignoring case.
     */
    public boolean isDiaryGuide(){
        return isDiary() && Global.getString(com.seltanex.soltefen.R.string.soltefen_team).equalsIgnoreCase(relations);
    }

    public boolean isMilestone() {
        return "milestone".equals(getLayout());
    }

    /**
     * The birthday comes from the member when baby_id is 0 or -1, otherwise from the baby record.
     * If none is found there, it is parsed from the first user_list entry as yyyy-MM-dd. A parse
     * failure only prints the stack trace, and months and days keep their old values.
     */
    public void resetMAD(long baby_id) {
        Date birthday = null;
        if(baby_id == 0 || baby_id == -1) {
            IMember m = MemberProvider.getInstance().getMemberById(getUserId());
            if(m != null && m.getMBirthday() != null)
                birthday = new Date(m.getMBirthday());
        }else {
            Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
            if (baby != null)
                birthday = baby.getBirthday();
        }

        if (birthday == null && user_list != null && user_list.length > 0 && !TextUtils.isEmpty(user_list[0].birthday)) {
            SimpleDateFormat isoFmt = new SimpleDateFormat("yyyy-MM-dd");
            try {
                birthday = isoFmt.parse(user_list[0].birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(birthday != null) {
            int[] diff;
            // A milestone taken exactly at the birthday instant is moved forward 2*24*60*60*1000 =
            // 172800000 ms, so it falls two days later. Its days part is then set to 0, so
            // milestones carry whole months only.
            if(isMilestone()){
                //生日当天的milestone顺延两天
                if(birthday.getTime() == taken_at_gmt){
                    taken_at_gmt += 2 * 24 * 60 * 60 * 1000L;
                }

                diff = DateHelper.getMD(birthday, new Date(taken_at_gmt));
                diff[1] = 0;
            }else{
                diff = DateHelper.getMD(birthday, new Date(taken_at_gmt));
            }
            months = diff[0];
            days = diff[1];
        }
    }

    /**
     * Orders by ascending taken_at_gmt; equal times compare as 0.
     */
    @Override
    public int compareTo(NEvents another) {
        if( this.taken_at_gmt > another.taken_at_gmt )
            return 1;
        else if( this.taken_at_gmt == another.taken_at_gmt )
            return 0;
        else
            return -1;
    }

    /**
     * Checks sources in order: a one-shot caption from GlobalData.updateEventsCaptionCache (taken
     * and cleared when its id matches), the memoised memoryCaption, the caption column, and for a
     * single picture or video the first moment's content. Other layouts with no caption get an
     * empty string.
     */
    public void getCaption(final GetCaptionListener listener) {
        if(listener == null)
            return;

        if(GlobalData.updateEventsCaptionCache != null
                && GlobalData.updateEventsCaptionCache.first.equals(id)) {
            memoryCaption = GlobalData.updateEventsCaptionCache.second;
            GlobalData.updateEventsCaptionCache = null;
        }

        if(!TextUtils.isEmpty(memoryCaption)) {
            listener.getEventCaption(id, memoryCaption);
            return;
        }

        if(!TextUtils.isEmpty(caption)) {
            memoryCaption = caption;
        }else if(isSinglePicture() || isSingleVideo()) {
            // With no moments in memory, the sub-moment is read on the computation scheduler and
            // the listener is called later on the main thread. The empty memoryCaption set first
            // does not count as cached, so a call made before the lookup finishes queries again.
            if(moments == null || moments.isEmpty()) {
                memoryCaption = "";
                Single.just(id)
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                List<NMoment> items = NMomentFactory.getInstance().getSubMomentByEventId(s, false);
                                return (items == null || items.isEmpty()) ? "" : items.get(0).content;
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                memoryCaption = s;
                                if(listener != null)
                                    listener.getEventCaption(id, memoryCaption);
                            }
                        });
                return;
            }else {
                memoryCaption = moments.get(0).content;
            }
        }else{
            memoryCaption = "";
        }

        listener.getEventCaption(id, memoryCaption);
    }

    @Deprecated
    public String getUserId(){
        return null;
    }

    /**
     * The first user_list entry wins over the baby_id column when the server sent one.
     */
    public long getBabyId(){
        if(user_list != null && user_list.length > 0){
            return user_list[0].baby_id;
        }
        return baby_id;
    }

    /**
     * Prefers ids from layout_detail and otherwise splits layoutDetailIds; it returns an empty
     * list, not null, when neither is set.
     */
    public List<String> getLayoutDetails(){
        if(layout_detail != null && layout_detail.size() > 0){
            List<String> ids = new ArrayList<>();
            for(NMoment bean : layout_detail) {
                ids.add(bean.id);
            }
            return ids;
        }else{
            List<String> ids = new ArrayList<>();
            if(!TextUtils.isEmpty(layoutDetailIds)) {
                ids.addAll(Arrays.asList(layoutDetailIds.split("\\,")));
            }
            return ids;
        }
    }

    /**
     * The member's permission for this baby decides when such a member exists; otherwise the baby
     * record's manager flag decides, and false is returned when neither is found.
     */
    public boolean isUserManager() {
        Baby baby;
        if(MemberProvider.getInstance().getMemberByBabyId(baby_id) != null){
            return Role.isManager(MemberProvider.getInstance().getMemberByBabyId(baby_id).getPermissionTo());
        }else if((baby = BabyProvider.getInstance().getBabyById(baby_id)) != null){
            return baby.isManager();
        }
        return false;
    }

    /**
     * Any member permission other than reader allows editing; without a member, only a manager of
     * a known baby may edit.
     */
    public boolean canEditIt() {
        if(MemberProvider.getInstance().getMemberByBabyId(baby_id) != null){
            return !Role.isReader(MemberProvider.getInstance().getMemberByBabyId(baby_id).getPermissionTo());
        }else{
            Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
            if(baby != null){
                return baby.isManager();
            }else
                return false;
        }
    }

    /**
     * Memoised after the first call. With relations "a,b,c,d" the loop appends the visible names
     * of a, b and c, each followed by "&", and stops when index reaches 3 > max. The last "&" is
     * then removed, leaving "A&B&C". With no relations, the user's name is used.
     */
    public String getHomeListRelationShowStr(){
        if(mHomeListRelationsShowStr == null) {
            StringBuilder buffer = new StringBuilder();
            List<String> items = getRelations();
            if(items != null && !items.isEmpty()) {
                int max = 2;
                int index = 0;
                for (String r : items) {
                    buffer.append(StringHelper.getRelationVisibleByKey(r));
                    buffer.append("&");
                    index++;
                    if (index > max)
                        break;
                }
                if(buffer.length() > 1)
                    buffer.deleteCharAt(buffer.length() - 1);
                mHomeListRelationsShowStr = buffer.toString();

            }else{
                mHomeListRelationsShowStr = UserProvider.getUser().getName();
            }
        }
        return mHomeListRelationsShowStr;
    }

    /**
     * Counts are rebuilt from the server copy of the event, only when it is still active, plus
     * local moments not yet uploaded. For example, one server picture and one pending video give 2
     * items and the layout becomes "collection". One item gives "picture" or "video", and zero
     * items mark the event inactive without changing the layout.
     */
    public void recalculatedNEventsCountModel(){
        if(!isAlbum())
            return ;

        pictures_count = 0;
        videos_count = 0;
        NEvents serverEvents = NEventsFactory.getInstance().getEventFromServer(id);
        if(serverEvents != null && serverEvents.active){
            pictures_count = serverEvents.pictures_count;
            videos_count = serverEvents.videos_count;
        }
        List<NMoment> unUploadMoments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(id);
        if(unUploadMoments != null){
            int pictureCount = 0;
            int videoCount = 0;
            for(NMoment bean : unUploadMoments){
                if(bean.isVideo())
                    videoCount ++;
                else if(bean.isPicture())
                    pictureCount ++;
            }
            pictures_count += pictureCount;
            videos_count += videoCount;
        }

        if(pictures_count + videos_count > 1){
            setLayout("collection");
        }else if(pictures_count > 0){
            setLayout("picture");
        }else if(videos_count > 0){
            setLayout("video");
        }else{
            active = false;
        }
    }

    /**
     * A cached bean is delivered at once. The cover is then rebuilt on the io scheduler, and the
     * callback fires again on the main thread only when the new albumKey differs from the cached
     * one, for example "m1,m2,m3" versus "m1,m2". A rebuilt bean whose key is null replaces a
     * cached bean with a non-null key, but it is not delivered when the cached key is also null.
     */
    public void familyVersionGetCoverBean(final THDataCallback<MainAlbumBean> dataCallback) {
        if(dataCallback == null)
            return;

        if(mMainAlbumBean != null) {
            dataCallback.dataLoadSuccess(0, mMainAlbumBean);
        }
        Single.just(id)
                .map(new Func1<String, MainAlbumBean>() {
                    @Override
                    public MainAlbumBean call(String eventId) {
                        MainAlbumBean bean = new MainAlbumBean(eventId);
                        List<NMoment> items = getCoverMoments();

                        StringBuffer buffer = new StringBuffer();
                        if(items == null || items.isEmpty()) {
                            bean.albumKey = null;
                        }else{
                            // The album key joins the ids of at most the first three cover
                            // moments, and the trailing comma is removed by the substring.
                            for(int i = 0; i < items.size() && i < 3; i++){
                                buffer.append(items.get(i).id);
                                buffer.append(",");
                            }
                            bean.albumKey = buffer.substring(0, buffer.length()-1);
                        }

                        bean.setData(items, null);
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<MainAlbumBean>() {
                    @Override
                    public void onNext(MainAlbumBean mainAlbumBean) {
                        if(mMainAlbumBean == null || mMainAlbumBean.albumKey == null
                                || !mMainAlbumBean.albumKey.equals(mainAlbumBean.albumKey)) {
                            mMainAlbumBean = mainAlbumBean;
                            if (dataCallback != null)
                                dataCallback.dataLoadSuccess(0, mainAlbumBean);
                        }
                    }
                });
    }

    /**
     * While the baby has an upload task, more than two pending moments are returned as they are,
     * without the three-item cap. Fewer pending moments are put first, followed by the
     * layout_detail moments, or moments loaded one by one from layoutDetailIds (UUIDs as client
     * ids, other ids as server ids, inactive ones skipped), or a cover query by event id. Any
     * other result is cut to its first three entries.
     */
    public List<NMoment> getCoverMoments() {
        List<NMoment> coverItems = new ArrayList<>();
        List<NMoment> items = null;
        //如果event正在上传：
        //未上传moment>2,priority:local id,moment id,null;
        //<3,priority:local id,moment id,event->layout_detail[moment id],event->layout_detail[local id so far],null;
        if(THUploadTaskManager.getInstance().hasBabyUploadingTask(baby_id)) {
            items = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(id);
        }

        if(items != null && !items.isEmpty() && items.size() > 2){
            //local id >2
            return items;
        }else if(items != null && !items.isEmpty()){
            for(NMoment moment : items){
                coverItems.add(moment);
            }
        }

        if(layout_detail != null && !layout_detail.isEmpty()) {
            coverItems.addAll(layout_detail);
        }else if(!TextUtils.isEmpty(layoutDetailIds)) {
            String[] idList = layoutDetailIds.split(",");
            for(String sId : idList) {
                NMoment bean;
                if (StringHelper.isUUID(sId)) {
                    bean = NMomentFactory.getInstance().getDataByClientId(sId, false);
                } else {
                    bean = NMomentFactory.getInstance().getMomentById(sId);
                }
                if(bean != null && bean.active)
                    coverItems.add(bean);
            }
        }else {
            coverItems = NMomentFactory.getInstance().getEventsCoverByEventId(null, id, null);
        }

        // subList returns a view of coverItems, not a copy.
        if(coverItems != null && !coverItems.isEmpty() && coverItems.size() > 3)
            return coverItems.subList(0, 3);
        else
            return coverItems;
    }

    /**
     * Reuses the cached bean, which may be null if the last load found nothing, unless
     * forceUpdateData is set. Otherwise the cover is loaded on the io scheduler into the same bean
     * instance and delivered on the main thread. An empty result clears isInitedMainAlbumBean so
     * the next call tries again. Non-album events always get null.
     */
    public void getMainAlbumBean(final boolean debug, final THDataCallback<MainAlbumBean> dataCallback) {
        if(isAlbum()) {
            if((mMainAlbumBean != null || isInitedMainAlbumBean) && !forceUpdateData) {
                if (dataCallback != null)
                    dataCallback.dataLoadSuccess(0, mMainAlbumBean);
            }else {
                isInitedMainAlbumBean = true;
                Single.just(debug)
                        .map(new Func1<Boolean, MainAlbumBean>() {
                            @Override
                            public MainAlbumBean call(Boolean aBoolean) {
                                if(mMainAlbumBean == null)
                                    mMainAlbumBean = new MainAlbumBean(id);
                                mMainAlbumBean.setData(getCoverMoments(), null);
                                return mMainAlbumBean;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<MainAlbumBean>() {
                            @Override
                            public void onNext(MainAlbumBean mainAlbumBean) {
                                if (dataCallback != null)
                                    dataCallback.dataLoadSuccess(0, mainAlbumBean);
                                if(mainAlbumBean == null || mainAlbumBean.getData() == null
                                        || mainAlbumBean.getData().size() < 1)
                                    isInitedMainAlbumBean = false;
                            }
                        });
            }
        }else{
            if (dataCallback != null)
                dataCallback.dataLoadSuccess(0, null);
        }
    }

    /**
     * Clears both in-memory cover sources and writes an empty cover for this id through
     * NEventsFactory, so getCoverMoments falls through to the cover query.
     */
    public void resetCover(){
        layout_detail = null;
        layoutDetailIds = null;
        mMainAlbumBean = null;
        NEventsFactory.getInstance().updateEventCover(id, "");
    }

    /**
     * Checks child moments first and then the tag cache, so tags added with addTags count even
     * when moments is null.
     */
    public boolean hasTags() {
        if(moments != null) {
            for(NMoment moment : moments){
                if(moment.hasTags())
                    return true;
            }
        }
        if(tagsCache != null && !tagsCache.isEmpty())
            return true;

        return false;
    }

    public void clearTagsCache() {
        tagsCache = null;
    }
    /**
     * Any cached tags are delivered at once. The tags are then rebuilt from the moments on a new
     * thread, deduplicated by name, and tagsCache is replaced. The callback is called again,
     * through ThreadHelper.runOnIdle, only when there was no cache before or the tag count
     * changed. A rebuild with the same count but different tags updates the cache silently.
     */
    public void getTags(DataCallback<ArrayList<TagEntity>> callback) {
        if(tagsCache != null && callback != null)
            callback.dataLoadSuccess(new ArrayList<>(tagsCache.values()));

        Single.just(callback)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseRxSubscriber<DataCallback<ArrayList<TagEntity>>>() {
                    @Override
                    public void onNext(DataCallback<ArrayList<TagEntity>> callback) {
                        HashMap<String, TagEntity> cache = new HashMap<>();
                        // With moments null, this stays the values view of the empty map and
                        // tagsCache becomes empty.
                        Collection<TagEntity> tagEntities = cache.values();
                        if(moments != null) {
                            for (NMoment moment : moments) {
                                List<TagEntity> tags = moment.getTags();
                                if (tags != null)
                                    for (TagEntity tag : tags) {
                                        cache.put(tag.getName(), tag);
                                    }
                            }
                            tagEntities = cache.values();
                        }
                        boolean changed = (tagsCache == null || cache.size() != tagsCache.size());
                        tagsCache = cache;
                        if(changed) {
                            final ArrayList<TagEntity> list = new ArrayList<>(tagEntities);
                            ThreadHelper.runOnIdle(() -> {
                                if(callback != null) {
                                    callback.dataLoadSuccess(list);
                                }
                            });
                        }
                    }
                });
    }

    public void addTags(List<TagEntity> tags){
        if(tags == null)
            return;

        if(tagsCache == null)
            tagsCache = new HashMap<>();

        for(TagEntity tag : tags){
            tagsCache.put(tag.getName(), tag);
        }
    }

    /**
     * Matches by tag_id rather than by the name key and removes only the first match, breaking at
     * once so the key iterator is not used after the map changes.
     */
    public void removeTags(String tagId) {
        if(tagsCache != null && !TextUtils.isEmpty(tagId)) {
            Iterator<String> iterator = tagsCache.keySet().iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                if(tagId.equals(tagsCache.get(name).tag_id)){
                    tagsCache.remove(name);
                    break;
                }
            }
        }
    }

    /**
     * Computed once from the baby's birthday and taken_at_gmt. The empty string stored first stays
     * cached when no birthday is found, so later calls do not retry.
     */
    public String getAlbumAgeDate(){
        if(mBirthdayAge != null)
            return mBirthdayAge;

        mBirthdayAge = "";
        Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
        Date birthday = null;
        if(baby != null)
            birthday = baby.getBirthday();
        if(birthday != null)
            mBirthdayAge = DateHelper.ymddayFromBirthday(birthday, new Date(taken_at_gmt));

        return mBirthdayAge;
    }

    /**
     * Copies the other event's fields in place, keeping this instance, and resets isFakeMoments.
     * Fields not listed, such as pictures_count, layout_detail and the tag and caption caches,
     * keep their current values.
     */
    public void change(NEvents another){
        id = another.id;
        baby_id =  another.baby_id;

        taken_at_gmt = another.taken_at_gmt;
        months = another.months;
        days = another.days;
        layout = another.layout;
        moments = another.moments;
        caption = another.caption;
        relations = another.relations;
        stars_count = another.stars_count;
        active = another.active;

        created_at = another.created_at;
        updated_at = another.updated_at;
        isLocal = another.isLocal;
        isLike = another.isLike;
        red_like = another.red_like;
        red_likes_count = another.red_likes_count;
        likes_count = another.likes_count;
        comments_count = another.comments_count;
        counts = another.counts;

        event_sort = another.event_sort;
        growthEvent = another.growthEvent;
        forceUpdateData = another.forceUpdateData;
        isFakeMoments = false;

        // The current cover ids and bean are kept when the other event has no ids but this one
        // does, when the other's ids are null while a cover bean is cached, or when the other has
        // ids but no moments while this one has ids. Only otherwise are the ids and bean taken
        // over and a cover reload allowed.
        if((TextUtils.isEmpty(another.layoutDetailIds)
                && !TextUtils.isEmpty(layoutDetailIds))
                || (another.layoutDetailIds == null
                    && mMainAlbumBean != null)) {
            return;
        }else if(!TextUtils.isEmpty(another.layoutDetailIds)
                && (another.moments == null || another.moments.isEmpty())
                && !TextUtils.isEmpty(layoutDetailIds)) {
            return;
        }
        layoutDetailIds = another.layoutDetailIds;
        mMainAlbumBean = another.mMainAlbumBean;
        isInitedMainAlbumBean = false;
    }

    public boolean isDescSortType(){
        // An empty or null event_sort means the default, descending; otherwise only "desc" is.
        if(TextUtils.isEmpty(event_sort)) return true;

        return "desc".equals(event_sort);
    }

    /**
     * Falls back to the picture and video counts when moments are not loaded, for example after
     * reading from the database.
     */
    public int getSubMomentsCount() {
        if(moments != null)
            return moments.size();
        else
            return pictures_count + videos_count;
    }
}
