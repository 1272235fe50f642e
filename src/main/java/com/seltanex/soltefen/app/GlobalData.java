/*
 * Holds process-wide mutable state as static fields that screens read and write directly, plus
 * helpers for two kinds of draft text. The home diary draft is cached in HOME_DIARY_CACHE_TEXT,
 * loaded lazily from the per-user preference key "HOME_DIARY_DRAFT" and written back on save.
 * Per-event comment drafts live only in memory. deleteDataAboutUserId empties the local stores and
 * in-memory notification data tied to the current user. forceRepeatMomentClientIds is the only
 * collection created at declaration; every other collection field stays null until assigned
 * elsewhere.
 */
package com.seltanex.soltefen.app;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.dba.CalendarDBA;
import com.seltanex.soltefen.repository.db.dba.EventUUIDMappingDBA;
import com.seltanex.soltefen.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.db.dba.WhisperDBA;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.repository.server.model.CDNUrls;
import com.seltanex.soltefen.repository.server.model.THSystemDialogBean;
import com.seltanex.soltefen.repository.server.model.VIPFreeTreeParameter;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithEventBase;
import com.seltanex.soltefen.views.home.MainHome.ad.db.ADDBA;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GlobalData {
    // 首页发布的文本
    public static String HOME_DIARY_CACHE_TEXT;
    public static boolean gFlag4Clipboard;
    public static String gDefaultToUploaderMemberId;
    // 评论草稿缓存，key 为 eventId
    private static HashMap<String,String> babybookCmtCache;
    public static HashMap<String, Long> gChatUploadStateCache;
    public static List<MediaEntity> ai2Upload;

    public static boolean gIsMainActivityLaunched = false;

    /**
     * Reads preferences only while the cache field is null. Once it is set, even to "" by
     * clearDiaryDraft, the in-memory value wins, so edits assigned to HOME_DIARY_CACHE_TEXT are
     * visible before they are saved. A missing key yields "" rather than null.
     */
    public static String getDiaryDraft(){
        if(HOME_DIARY_CACHE_TEXT == null){
            HOME_DIARY_CACHE_TEXT = SharedPreferenceProvider.getInstance().getUserSPString("HOME_DIARY_DRAFT", "");
        }
        return HOME_DIARY_CACHE_TEXT;
    }
    /**
     * Persists whatever HOME_DIARY_CACHE_TEXT currently holds, so callers assign the field first;
     * null or empty text removes the stored key through clearDiaryDraft instead of writing an
     * empty value.
     */
    public static void saveDiaryDraft(){
        if(TextUtils.isEmpty(HOME_DIARY_CACHE_TEXT)){
            clearDiaryDraft();
        }else {
            SharedPreferenceProvider.getInstance().putUserSPString("HOME_DIARY_DRAFT", HOME_DIARY_CACHE_TEXT);
        }
    }
    /**
     * Returns null both when the map was never created and when this event has no draft.
     */
    public static String getEventCmtCache(String eventId){
        String result = null;
        if(babybookCmtCache != null){
            result = babybookCmtCache.get(eventId);
        }
        return result;
    }
    /**
     * A null or empty eventId is ignored, and null or empty content deletes the entry, so an empty
     * draft is never kept.
     */
    public static void putEventCmtCache(String eventId,String content){
        if(TextUtils.isEmpty(eventId)){
            return;
        }

        if(TextUtils.isEmpty(content)){
            if(babybookCmtCache != null){
                babybookCmtCache.remove(eventId);
            }
        }else {
            if(babybookCmtCache == null){
                babybookCmtCache = new HashMap<>(2);
            }
            babybookCmtCache.put(eventId, content);
        }
    }

    /**
     * Sets "" rather than null, so a later getDiaryDraft returns "" without reading preferences
     * again.
     */
    public static void clearDiaryDraft(){
        HOME_DIARY_CACHE_TEXT = "";
        SharedPreferenceProvider.getInstance().removeUserSP("HOME_DIARY_DRAFT");
    }

    public static String HOME_DIARY_PRIVACY;

    public static TagDetailEntity gHeightTag;
    public static TagDetailEntity gWeightTag;
    public static Boolean hasNewHeightTag;
    public static Boolean hasNewWeightTag;

    public static Boolean gSkipInviteInRegister;
    public static IMember gRegisterLastCreateMember;
    public static String firstCreateBabyAvatarPath;
    public static THSystemDialogBean gTHSystemDialogBean;
    public static HashSet<Long> readedTHSystemDialog;
    public static HashMap<String, List<InvitationForFamiHouse.Invitation>> bbRequest;
    public static List<InvitationForFamiHouse.Invitation> g_member_application_loading;
    public static Boolean DIARY_FAST_PUBLISHING;
    //主页面动态添加个人消息更新
    public static TimelineItemWithEventBase updateEventInAlbumSocial;
    public static HashMap<String,Integer> processedVideo;
    public static String gIgnorePermissionDataId;
    // 记录成长日记批量修改参数状态
    public static Pair<String, String> updateEventsCaptionCache;

    public static CDNUrls gCDNUrls;
    public static ArrayList<String> gDomain_list;

    public static String gConnectId;

    public static HashSet<String> forceRepeatMomentClientIds = new HashSet<>();

    public static HashMap<String, String> gViewAccMap;

    public static Integer gNeedUploadAccTimes;

    public static AutoHelpBean gAutoHelpBean;
    public static AutoHelpBean gAutoHelp4FeedbackBean;

    public static String gEventsDeleteId;
    public static Boolean gIsUserRegister;

    public static HashSet<String> feedIdCache;
    public static Boolean gServerSupportUploadAcc;

    public static VIPFreeTreeParameter probation_vip_dialog;

    public static HashMap<String, Bitmap> localCustomAvatarMap;

    //for update data
    public static boolean isUpdateingData = false;

    /**
     * Read once from the app-wide preferences when the class loads, defaulting to true; later
     * writes to the stored flag are not seen here until the process restarts, unless this field is
     * assigned directly.
     */
    public static boolean gBigFileResumeableUpload = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("RESUMEABLE_UPLOAD", true);

    public static boolean isFromMyselfTimeAIGuide = false;

    public static boolean useS3Upload = true;
    public static boolean postStatisticsDataToOurServer = true;
    public static Boolean reoprtOnce ;

    public static Boolean isGoogleMapFirstLoad;

    public static String gSVideoPrepare2SharePath;


    /**
     * Resets only isUpdateingData; every other field keeps its value.
     */
    public static void resetAllGlobaoData() {
        isUpdateingData = false;
    }

    /**
     * Clears the event, moment, time capsule, whisper, calendar, UUID mapping, notification hint,
     * ad and offline map-moment stores, then the cached baby count and notification manager data.
     * The diary draft and this class's static fields are left untouched.
     */
    public static void deleteDataAboutUserId() {
        NEventsFactory.getInstance().deleteAllData();
        NMomentFactory.getInstance().deleteAllData();
        TimeCapsuleDBA.getInstance().deleteAllData();
        WhisperDBA.getInstance().deleteAllData();
        CalendarDBA.getInstance().deleteAllData();
        EventUUIDMappingDBA.getInstance().deleteAllData();
        NotificationHintDBA.getInstance().deleteAllData();
        new ADDBA().deleteAllData("ad_cache");
        MapMomentOfflineDBA.getInstance().deleteAllData();

        Global.clearCurrentUserBabyCount();
        NotificationManager.getInstance().clearAllData();
    }
}
