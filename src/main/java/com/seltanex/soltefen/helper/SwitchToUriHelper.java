/*
 * Turns link URIs into app navigation: switchTo reads the scheme and sends the URI to native
 * screens, an in-app web view, a Custom Tab or the app settings. For the main app scheme,
 * getSoltefenSchemeIntent maps host, path and query parameters to an Intent for switchTo to start.
 * Some of its branches launch a screen themselves (home, timelines, invitations, share requests)
 * and return null, so a null result does not always mean nothing happened. The shop scheme first
 * tries openShopNativeView and, when that finds no native page, is rewritten to the main scheme
 * and routed again. Some routes also change shared state before navigating: the current baby in
 * BabyProvider and fields of GlobalData. Every launch from a non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK, because Android refuses activity starts from such contexts without it.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.soltefen.views.MyInfo.NewRateActivity;
import com.seltanex.soltefen.views.MyInfo.clear.ClearActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.VideoSpace.VIPRefundActivity;
import com.seltanex.soltefen.views.VideoSpace.removing.RemovingMomentsActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.common.THVideoPlayActivity;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.soltefen.views.familytree.memberlist.MemberListActivity;
import com.seltanex.soltefen.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.notification.view.ChatRecentlyViewActivity;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareMomentsCollectionActivity;
import com.seltanex.soltefen.views.pig2019.map.THSimpleMapActivity;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.views.shop.CouponsActivity;
import com.seltanex.soltefen.views.shop.ShopActivity;
import com.seltanex.soltefen.views.shop.order.detail.OrderDetailsActivity;
import com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.soltefen.views.shop.product.ProductDetailActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no instance state; all routing is done by static methods, with the constant fields below as
 * the vocabulary of schemes, hosts and path segments they compare against.
 */
public class SwitchToUriHelper {

    /**
     * Scheme constants are compared with equals against Uri.getScheme() in switchTo, so matching
     * is case-sensitive.
     */
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_HTTP = "http";
    public static final String SCHEME_SOLTEFEN_SHOP = "bebecam-shop";
    public static final String SCHEME_SOLTEFEN_EXTERNAL = "bebecam-external";
    public static final String SCHEME_SOLTEFEN = "bebecam";
    public static final String SCHEME_SETTING = "setting";
    public static final String SETTING_NOTIFICATION = "setting_notification";
    public static final String SCHEME_SOLTEFEN_WEB = "bebecam-web";

    /**
     * Host constants are matched against uri.getHost(); most use equals, but users,
     * family_invitations, user_feeds and vips are compared ignoring case.
     */
    private static final String HOST_MOMENTS = "moments";
    private static final String HOST_TAB = "tabs";
    private static final String HOST_USERS = "users";
    private static final String HOST_RED_PACKET = "redpacket";
    private static final String HOST_RED_ENVELOPE = "baby_credits";
    public static final String HOST_USER_FEED = "user_feeds";
    private static final String HOST_USER = "user";
    public static final String HOST_DISK_CLEAR = "host_clear";
    private static final String HOST_GROWTH_EVENTS = "growth_events";
    public static final String HOST_ORDERS = "orders";
    public static final String HOST_COUPONS = "coupons";
    private static final String HOST_MEDIA = "media";
    private static final String HOST_TH_BABIES = "babies";
    public static final String HOST_BABY_CIRCLE = "baby_circles";
    private static final String HOST_HOME = "home";
    private static final String HOST_TIMECAPSULE = "time_capsules";
    private static final String HOST_BUYING = "buying";
    private static final String HOST_VIP = "vip";

    private static final String HOST_FAMILY_INVITATIONS = "family_invitations";
    private static final String HOST_APP_INVITATIONS = "invitations";
    private static final String HOST_FAMILY_RELATIONS = "family_relations";
    private static final String HOST_TAGGING_RECORD = "tagging_records";

    private static final String HOST_ACTIVITIES = "activities";
    private static final String HOST_REFUND = "refund";
    private static final String HOST_FEEDBACK = "feedbacks";
    private static final String HOST_SHOP = "shop";
    private static final String HOST_PRODUCTS = "products";
    private static final String HOST_THINGS = "things";
    private static final String HOST_ME = "me";
    private static final String HOST_BABY_FOOTS = "baby_foots";

    /**
     * Path markers are searched with indexOf anywhere in a babies path; several of them (events,
     * uploading, vips, shares, relationships) also serve as hosts in getSoltefenSchemeIntent.
     */
    private static final String PATH_TH_GROWTHS = "growth_events";
    private static final String PATH_TH_EVENTS = "events";
    private static final String PATH_BABY_FRIENDS = "baby_friends";
    public static final String PATH_MEDICAL= "medical";
    public static final String PATH_TH_TAG= "tags";
    private static final String PATH_TH_COMMENTS = "comments";
    private static final String PATH_MAPS = "maps";
    private static final String PATH_VIPS = "vips";
    private static final String PATH_MISTAKES = "mistakes";
    public static final String PATH_UPLOADING = "uploading";
    private static final String PATH_RELATIONSHIPS = "relationships";
    public static final String PATH_ACCOUNT_TRANSFER = "account_transfer";
    private static final String PATH_TH_LIKES = "likes";
    private static final String PATH_TH_RED_LIKES = "red_likes";
    private static final String PATH_SHARES = "shares";

    public static final String HOST_BIND_PHONE = "bind_phone";

    /**
     * Values for the in argument of switchTo; they only affect http and https links, and any other
     * value, null included, opens the safe in-app web view.
     */
    public static final String IN_MAIN_WEB = "main_webview";
    public static final String IN_SHOP_WEB = "shop_webview";
    public static final String IN_BROWSER = "browser";


    /**
     * Uri.parse does no validation, so a malformed string just yields a URI whose scheme or host
     * is empty and is then ignored by the overload below.
     */
    public static void switchTo(Context context, String uri, String in){
        switchTo(context, Uri.parse(uri), in);
    }
    /**
     * Dispatches on scheme only; host and path are left to the helpers. For example an https URI
     * with in set to IN_SHOP_WEB opens WebBaseActivity, while the same URI with in null opens
     * WebSafeBaseActivity.
     */
    public static void switchTo(Context context, Uri uri, String in){
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Opaque URIs such as "mailto:x" and relative ones have no host, so they do nothing at all
        // rather than reaching a branch that needs one.
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)){
            return;
        }

        if(SCHEME_SOLTEFEN.equals(scheme)){
            Intent intent = getSoltefenSchemeIntent(context, uri);
            if(intent != null) {
                // Activity contexts keep the new screen in the current task; other contexts
                // (application, service) must add NEW_TASK or startActivity throws.
                if(!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
        else if(SCHEME_SOLTEFEN_EXTERNAL.equals(scheme)) {
            try {
                // The real target travels URL-encoded in the url query parameter;
                // getQueryParameter decodes it. A missing parameter makes the parse or launch
                // throw, and the catch turns that into a server log entry.
                String url = uri.getQueryParameter("url");
                openBrowser(context, Uri.parse(url));
            } catch (Exception e) {
                LogForServer.e("打开链接错误", uri.toString());
            }
        }
        else if(SCHEME_SOLTEFEN_SHOP.equals(scheme)) {
            try {
                // openShopNativeView returns true only when it has started an activity itself.
                boolean flag = openShopNativeView(context, uri);
                if(!flag) {
                    //没有对应的原生页面时，按 bebecam 协议重新处理
                    switchTo(context, uri.toString().replace(SwitchToUriHelper.SCHEME_SOLTEFEN_SHOP, SwitchToUriHelper.SCHEME_SOLTEFEN), in);
                }
            } catch (Throwable e) {
                // Catching Throwable also covers the NumberFormatException that openShopNativeView
                // raises for a non-numeric order id. In that case nothing opens and there is no
                // fallback to the main scheme.
                e.printStackTrace();
                LogForServer.e("商城url跳转错误", "e:" + e.getMessage());
            }
        }
        else if(SCHEME_SOLTEFEN_WEB.equals(scheme)) {
            try {
                // Like the external scheme, the target comes from the url parameter, but it opens
                // inside the app's safe web view and any failure is only printed.
                String url = uri.getQueryParameter("url");
                openSafeWebView(context, Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme)) {
            // Only http and https links honour the in argument; every other scheme ignores it.
            if(IN_BROWSER.equals(in)){
                openBrowser(context, uri);
            }else if(IN_SHOP_WEB.equals(in)){
                openShopWebView(context, uri);
            }else{
                openSafeWebView(context, uri);
            }
        }
        else if(SCHEME_SETTING.equals(scheme)){
            // The settings shortcut needs a BaseActivityV2 context, because openAppSettings lives
            // there. From any other context the URI is silently ignored, and the statistics event
            // is recorded only when the screen is actually opened.
            if(SETTING_NOTIFICATION.equals(host) && context instanceof BaseActivityV2){
                BaseActivityV2 activity = (BaseActivityV2) context;
                if(activity != null){
                    THStatisticsUtils.recordEvent("user_notis_authorized");
                    activity.openAppSettings();
                }
            }
        }
    }

    /**
     * Builds the Intent for a main-scheme URI, which the caller is expected to start. It returns
     * null when nothing matches and also when a branch has already launched its target directly.
     * Some intents already carry NEW_TASK or CLEAR_TASK flags of their own.
     */
    public static Intent getSoltefenSchemeIntent(Context context, Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        Intent intent = null;
        String userId= null;
        String webMediaType= null;//type 为 medical 时，标签详情页不显示菜单和社交栏
        // getQueryParameter throws on opaque URIs, so each read is guarded separately; a failure
        // leaves the value null and the routing continues.
        try {
            userId= uri.getQueryParameter("user_id");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            webMediaType= uri.getQueryParameter("type");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Drops the leading slash so that paths compare against bare segments, for example
        // "/12/events/34" becomes "12/events/34". The empty check also protects charAt when
        // getPath() returns null or "".
        if (!TextUtils.isEmpty(path) && '/' == path.charAt(0)) {
            path = path.substring(1);
        }

        // Home may switch the current baby first; a missing, non-numeric or unknown baby_id is
        // swallowed and home opens with the previous selection. The branch then returns null
        // because startHome launches the screen itself.
        if (HOST_HOME.equals(host)) {
            String baby_id= uri.getQueryParameter("baby_id");
            if(!TextUtils.isEmpty(baby_id)){
                try{
                    Baby baby= BabyProvider.getInstance().getBabyById(Long.valueOf(baby_id));
                    if(baby!=null){
                        BabyProvider.getInstance().setCurrentBabyId(baby.id);
                    }
                }catch (Exception e){

                }
            }
            Global.log4Timeout("TI" + "4OUT-X2:" + context);
            Global.startHome(context);
        } else if(HOST_ME.equals(host)){
            Global.startHome(context);
        } else if(HOST_TAB.equals(host)){
            // Only the "family" path has its own screen; any other path, or none, resets the app
            // to the main activity.
            if (path != null) {
                switch (path) {
                    case "family":
                        return FamilyMemberManagementActivity.getIntent(context, true);
                }
            }

            intent = new Intent(context, Mice2020MainActivity.class);
            // CLEAR_TASK combined with NEW_TASK discards the whole back stack, so the main screen
            // becomes the only activity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else if(HOST_GROWTH_EVENTS.equals(host)){
            Global.startHome(context);
        } else if(HOST_TIMECAPSULE.equals(host)) {
            // "new" launches the letter setup screen directly, leaving intent null; any other
            // non-empty path is used as the letter id; an empty path returns null.
            if(!TextUtils.isEmpty(path)) {
                if("new".equals(path)) {
                    LetterTimeSettingActivity.launchActivity(context);
                } else {
                    intent = new Intent(context, FutureLetterReadActivity.class);
                    intent.putExtra("id", path);
                }
            }
            return intent;
        } else if(HOST_VIP.equals(host)) {
            // equalsIgnoreCase returns false for a null path, so a vip URI without a path falls
            // through to the final return null.
            if(HOST_BUYING.equalsIgnoreCase(path)) {
                Baby baby = null;
                String baby_id= uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(baby_id)){
                    try{
                        baby= BabyProvider.getInstance().getBabyById(Long.valueOf(baby_id));
                    }catch (Exception e){

                    }
                }
                // When baby_id is missing or unknown, the current baby is used; with no current
                // baby either, intent stays null and nothing opens.
                if(baby == null) {
                    baby = BabyProvider.getInstance().getCurrentBaby();
                }
                if(baby != null) {
                    String from = uri.getQueryParameter("source");
                    if(TextUtils.isEmpty(from)) {
                        from = "default";
                    }

                    intent = new Intent(context, VIPDetail_PolicyV2_Activity.class);
                    intent.putExtra("id", baby.id);
                    intent.putExtra("action_from", from);

                    final long tmpId = baby.id;
                    final String tmpFrom = from;
                    // The payment-page statistic is posted through ThreadHelper.runOnPrimeThread;
                    // the values are copied to final locals first because the lambda can only
                    // capture effectively final variables.
                    ThreadHelper.runOnPrimeThread(() -> StatisticsProcesser.getInstance().postPaymentShowStatistics(tmpFrom, tmpId, BabyProvider.getVIPState(tmpId)));
                }
                return intent;
            }else if(HOST_REFUND.equalsIgnoreCase(path)){
                intent= new Intent(context, VIPRefundActivity.class);
                if(path!= null){
                    // Reads the first query parameter from the raw URI string. For
                    // "…/refund?payment_id=42&x=1", split("&")[0] is "…/refund?payment_id=42" and
                    // split("=") gives two parts, so 42 is stored. Any other part count adds no
                    // extra, and a non-numeric value becomes 0 through getIdFromPath.
                    String[] arr= uri.toString().split("&")[0].split("\\=");
                    if(arr!= null && arr.length == 2){
                        intent.putExtra("payment_id", getIdFromPath(arr[1]));
                    }
                }
                return intent;
            }
        } else if(HOST_APP_INVITATIONS.equals(host)){
            String by = uri.getQueryParameter("by");
            String baby_id= uri.getQueryParameter("baby_id");
            long id = 0;
            if(StringHelper.isAllNumber(baby_id)){
                id = Long.valueOf(baby_id);
            }
            else
                id = BabyProvider.getInstance().getCurrentBabyId();

        } else if(HOST_BIND_PHONE.equals(host)){
            intent = new Intent(context, BindAccountActivity.class);
            intent.putExtra("bind", 0);
            intent.putExtra("canBack", true);
            intent.putExtra("showSkip", false);
            intent.putExtra("fromRegister", true);
            intent.putExtra("fromWhere", "dialog");
            return intent;
        } else if("new_photo".equals(host)){
            try{
                // Stores the uploader member id in GlobalData before the picker opens, so the
                // picker can read it. A missing or non-numeric baby_id throws, is caught and
                // printed, and the method returns null.
                String baby_id= uri.getQueryParameter("baby_id");
                GlobalData.gDefaultToUploaderMemberId = MemberProvider.getInstance().getMemberIdByBabyId(Long.valueOf(baby_id));
                return SimplePhotoLocalGridActivity.getLaunchActivityIntent(context,
                        false, MimeType.ofAll(),
                        100, null,
                        "switch_uri");
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if(HOST_MOMENTS.equals(host)){
            // Under moments, "mistakes" opens the upload queue, "vips" opens
            // RemovingMomentsActivity and an all-digit path opens that moment. Any other path ends
            // at the final return null.
            if(PATH_MISTAKES.equals(path)) {
                return new Intent(context, NewUploadQueueActivity.class);
            }
            if(PATH_VIPS.equals(path)) {
                intent = new Intent(context, RemovingMomentsActivity.class);
                String baby_id= uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(baby_id)){
                    try{
                        intent.putExtra("baby_id", Long.valueOf(baby_id));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return intent;
            }
            // The numeric path is passed as tag, res_id and id at once; NMomentTransferActivity
            // receives the same value under all three keys.
            if(!TextUtils.isEmpty(path) && StringHelper.isAllNumber(path)){
                intent = new Intent();
                intent.setClass(context, NMomentTransferActivity.class);
                intent.putExtra("action",true);
                intent.putExtra("tag", path);
                intent.putExtra("res_id", path);
                intent.putExtra("id", path);
                String ignorePermission = uri.getQueryParameter("ignore_permission");
                intent.putExtra("ignore_permission", ignorePermission);
                return intent;
            }
        } else if(HOST_FEEDBACK.equals(host)){
            // Only the exact path "new" opens the form, with the optional tag parameter passed on
            // as its category. Any other path, including none, shows the feedback history.
            if("new".equals(path)) {
                intent = new Intent(context, FeedbackActivity.class);
                String category = uri.getQueryParameter("tag");
                if (!TextUtils.isEmpty(category)) {
                    intent.putExtra("category", category);
                }
            } else {
                intent = new Intent(context, FeedbackHistoryActivity.class);
            }
            return intent;
        } else if(HOST_MEDIA.equals(host)){
            // Media links with a path only go to home, and the method returns null because
            // startHome launches the screen itself.
            if(TextUtils.isEmpty(path))
                return null;
            Global.startHome(context);
        } else if(HOST_DISK_CLEAR.equals(host)){
            // A null or non-numeric path yields baby id 0 through getIdFromPath, and ClearActivity
            // still opens with that value.
            long targetBabyId = getIdFromPath(path);
            intent = new Intent(context, ClearActivity.class);
            intent.putExtra("baby_id", targetBabyId);
            return intent;
        } else if(HOST_BABY_FOOTS.equals(host)) {
            return new Intent(context, ChatRecentlyViewActivity.class);
        } else if(HOST_TH_BABIES.equals(host)){
            long babyId= 0;
            // The baby id is the first segment, for example "12/events/34/comments" gives "12"; a
            // path without a slash is taken whole.
            String babyIDText= path.indexOf("/") >= 0 ? path.substring(0,path.indexOf("/")) : path;
            if(!TextUtils.isEmpty(babyIDText))
                babyId= getIdFromPath(babyIDText);
            // A missing or non-numeric baby id parses to 0 and aborts routing, so no screen opens
            // for an unknown baby.
            if(babyId == 0){
                return null;
            }else {
                intent = new Intent();
                intent.putExtra("id",babyId);
            }

            // The flags come from plain substring search. isEvent excludes growth paths because
            // "growth_events" contains "events". "red_likes" also contains "likes", which is why
            // each chain below tests isRed_Like before isLike.
            boolean isTimeCapsule= path.indexOf(HOST_TIMECAPSULE) >=0;
            boolean isGrowth= path.indexOf(PATH_TH_GROWTHS) >=0;
            boolean isEvent= !isGrowth && path.indexOf(PATH_TH_EVENTS) >=0;
            boolean isBabyFriends= path.indexOf(PATH_BABY_FRIENDS) >=0;
            boolean isTag= path.indexOf(PATH_TH_TAG) >=0;
            boolean isComment= path.indexOf(PATH_TH_COMMENTS) >=0;
            boolean isRed_Like = path.indexOf(PATH_TH_RED_LIKES) >= 0;
            boolean isLike = path.indexOf(PATH_TH_LIKES) >= 0;
            boolean isTransfer= path.indexOf(PATH_ACCOUNT_TRANSFER) >= 0;
            String id = null;
            if(isTimeCapsule){
                // Letter id is everything after "/time_capsules/", for example
                // "12/time_capsules/7" gives "7". When no slash precedes the marker, id stays null
                // and the extra is null.
                int index = path.indexOf("/time_capsules/");
                if (index >= 0) {
                    id = path.substring(index + "/time_capsules/".length());
                }

                intent.setClass(context, FutureLetterReadActivity.class);
                intent.putExtra("id", id);
                return intent;
            }
            else if(isEvent){//普通事件
                if (isComment) {
                    // The start offset assumes the layout "<babyId>/events/<id>". For
                    // "12/events/34/comments" the start is 2 + 8 = 10 and "/comments" is at 12, so
                    // the id is "34".
                    id = path.substring(babyIDText.length() + "/events/".length(), path.indexOf("/comments"));
                } else if (isRed_Like) {
                    id = path.substring(babyIDText.length() + "/events/".length(), path.indexOf("/red_likes"));
                } else if (isLike) {
                    id = path.substring(babyIDText.length() + "/events/".length(), path.indexOf("/likes"));
                } else {
                    int index = path.indexOf("/events/");
                    if (index >= 0) {
                        id = path.substring(index + "/events/".length());
                    }
                }
            } else if(isGrowth){//成长事件
                // Growth ids are cut the same way, but later this branch only opens home, so the
                // parsed id matters only for the ignore_permission flag.
                if (isComment) {
                    id = path.substring(babyIDText.length() + "/growth_events/".length(), path.indexOf("/comments"));
                } else if (isRed_Like) {
                    id = path.substring(babyIDText.length() + "/growth_events/".length(), path.indexOf("/red_likes"));
                } else if (isLike) {
                    id = path.substring(babyIDText.length() + "/growth_events/".length(), path.indexOf("/likes"));
                } else {
                    int index = path.indexOf("/growth_events/");
                    if (index >= 0) {
                        id = path.substring(index + "/growth_events/".length());
                    }
                }
            } else if(isTag){
                //标签信息
                if (isComment) {
                    id = path.substring(babyIDText.length() + "/tags/".length(), path.indexOf("/comments"));
                } else if (isRed_Like) {
                    id = path.substring(babyIDText.length() + "/tags/".length(), path.indexOf("/red_likes"));
                } else if (isLike) {
                    id = path.substring(babyIDText.length() + "/tags/".length(), path.indexOf("/likes"));
                } else {
                    // Plain tag links take the rest of the path, for example "12/tags/5" gives
                    // substring(2 + 6) = "5".
                    id = path.substring(babyIDText.length() + "/tags/".length());
                }

                // An empty id (a path like "12/tags/") returns nothing here and drops to the
                // moment handling below with id still empty.
                if(!TextUtils.isEmpty(babyIDText)
                        && !TextUtils.isEmpty(id)){
                    return NTagDetailActivity.getLaunchIntent(context,
                            new NTagDetailActivity.EnterBean(id, babyId)
                            .setShowOptionMenu(!PATH_MEDICAL.equalsIgnoreCase(webMediaType))
                            .setShowSocialBar(!PATH_MEDICAL.equalsIgnoreCase(webMediaType)));
                }
            } else if(isComment){
                id = path.substring(babyIDText.length() + "/moments/".length(), path.indexOf("/comments"));
            } else if(isRed_Like){
                id = path.substring(babyIDText.length() + "/moments/".length(), path.indexOf("/red_likes"));
            } else if(isLike){
                id = path.substring(babyIDText.length() + "/moments/".length(), path.indexOf("/likes"));
            } else {//moment
                int index = path.indexOf("/moments/");
                if(index >= 0) {
                    id = path.substring(index + "/moments/".length());
                }
            }

            // Only the exact string "true" records the id in GlobalData.gIgnorePermissionDataId,
            // where other code can read it later; any other value leaves the global untouched.
            String ignorePermission = uri.getQueryParameter("ignore_permission");
            if("true".equals(ignorePermission)) {
                GlobalData.gIgnorePermissionDataId = id;
            }

            // Comment links open with the comments shown (has_comment true) for every kind that
            // reached here. Event ids are also sent as event_id with is_user_feed false.
            if(isComment){
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("tag", id);
                intent.putExtra("res_id", id);
                intent.putExtra("id", id);
                intent.putExtra("has_comment", true);
                intent.putExtra("keyboard_visible", false);
                intent.putExtra("action",true);
                if (isEvent && !TextUtils.isEmpty(id)) {
                    intent.putExtra("event_id", id);
                    intent.putExtra("is_user_feed", false);
                }
                return intent;
            }
            else if (isEvent){
                if (!TextUtils.isEmpty(id)) {
                    intent = new Intent(context, NMomentTransferActivity.class);
                    intent.putExtra("tag", id);
                    intent.putExtra("res_id", id);
                    intent.putExtra("id", id);
                    // For event links, has_comment is true only when the path ended with a likes
                    // segment, which includes red_likes.
                    intent.putExtra("has_comment", isLike);
                    intent.putExtra("keyboard_visible", false);
                    intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                    intent.putExtra("action",true);
                    if (isEvent && !TextUtils.isEmpty(id)) {
                        intent.putExtra("event_id", id);
                        intent.putExtra("is_user_feed", false);
                    }
                } else {
                    Baby baby = BabyProvider.getInstance().getBabyById(babyId);

                    // Returns nothing for a known baby that is neither family nor buddy and whose
                    // relation_type is not "family".
                    if (baby != null && !baby.isFamily() && !baby.isBuddy() && (TextUtils.isEmpty(baby.relation_type) || !"family".equals(baby.relation_type))) {
                        return null;
                    }
                    if(baby != null) {
                        intent = new Intent(context, MemberTimelineActivity.class);
                        // The EnterBean is posted as a sticky event before the activity exists, so
                        // MemberTimelineActivity can still receive it after it registers; a plain
                        // post would be lost.
                        EventBus.getDefault().postSticky(new MemberTimelineActivity.MemberTimelineEnterBean(MemberProvider.getInstance().getMemberIdByBabyId(babyId)).setFromWhere(context.getClass().getSimpleName()));
                        return intent;
                    }
                    // An unknown baby falls back to home, returning null because startHome has
                    // already launched it.
                    Global.startHome(context);
                    return null;
                }
            } else if(isGrowth){
                Global.startHome(context);
                return null;
            } else {
                // The default case treats the link as a moment, and id may be null when the path
                // lacks "/moments/".
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("action", true);
                intent.putExtra("tag", id);
                intent.putExtra("res_id", id);
                intent.putExtra("id", id);
                intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
            }
            return intent;
        } else if(HOST_THINGS.equals(host)){
            if (!TextUtils.isEmpty(path)) {
                long templateId= getIdFromPath(path);
                // Builds the web URL from the server base, the string resource url_add and
                // "things/<id>"; a non-numeric id becomes "things/0".
                String url = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), Global.getString(R.string.url_add)), "things/" + templateId);
                return getOpenSafeWebViewIntent(context, Uri.parse(url));
            }
        } else if(HOST_ACTIVITIES.equals(host)){
            if (!TextUtils.isEmpty(path)) {
                long activitiesId= getIdFromPath(path);
                // Activities follow the same web URL scheme as things, for example a path "8"
                // gives "…/activities/8", opened in the safe web view.
                String url = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), Global.getString(R.string.url_add)), "activities/" + activitiesId);
                return getOpenSafeWebViewIntent(context, Uri.parse(url));
            }
        } else if(HOST_PRODUCTS.equals(host) || HOST_SHOP.equals(host)) {
            // No path opens the shop front. A path opens the product, whose id is 0 when the path
            // is not a plain number (a slash-prefixed path already had the slash removed above).
            if (TextUtils.isEmpty(path)) {
                intent = new Intent(context, ShopActivity.class);
            } else {
                long productId = getIdFromPath(path);
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", productId);
                intent.putExtra("from", uri.getQueryParameter("from"));
                String baby_id= uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(baby_id)){
                    try{
                        intent.putExtra("baby_id", Long.valueOf(baby_id));
                    }catch (Exception e){

                    }
                }
            }
            return intent;
        } else if(HOST_USERS.equalsIgnoreCase(host)) {
            // The user id comes from the first path segment and replaces any user_id query
            // parameter read earlier.
            userId = path.indexOf("/") >= 0 ? path.substring(0, path.indexOf("/")) : path;
            boolean isTimeline = path.indexOf("timeline") >= 0;

            if(TextUtils.isEmpty(userId))
                return null;
            if(isTimeline) {
                // The timeline is launched directly, and the method returns null after scheduling
                // the optional scroll.
                MemberTimelineActivity.launchActivity(context, MemberProvider.getInstance().getMemberById(userId), null);
                //打开时间线后延迟定位到指定 event
                String event_id= uri.getQueryParameter("event_id");
                String date= uri.getQueryParameter("date");
                if(!TextUtils.isEmpty(event_id)) {
                    // The scroll event is posted three seconds later on the UI thread and is not
                    // sticky, so only subscribers registered at that moment receive it.
                    ThreadHelper.postUIThreadDelayed(() -> EventBus.getDefault().post(new ToBabyScrollToEvent(event_id)), 3, TimeUnit.SECONDS);
                }
                return null;
            }
            intent = new Intent(context, MemberDetailActivity.class);
            intent.putExtra("id", userId);
            return intent;
        } else if(HOST_FAMILY_INVITATIONS.equalsIgnoreCase(host)) {
            // Both sub-paths launch their screens directly; this branch always reaches the final
            // return null.
            if("list".equals(path)) {
                FamilyMemberManagementActivity.launchActivity(context, true, "hint");
            } else if("new".equals(path)) {
                String userId2= uri.getQueryParameter("user_id");
                // A known member gets an invitation built from that member right away; an unknown
                // or missing user_id opens the add-family screen instead.
                if(!TextUtils.isEmpty(userId2) && MemberProvider.getInstance().getMemberById(userId2) != null) {
                    List<InviteBabyPermissionBean> babyList = new ArrayList<>();
                    babyList.add(new InviteBabyPermissionBean(MemberProvider.getInstance().getMemberById(userId2)));

                    InviteBabyPermissionBean permissionBean = new InviteBabyPermissionBean(babyList);
                    Pig2019InviteMsgHelper.getInstance().inviteBySource(context, UserProvider.getUserId() + "", "other", true, permissionBean, "open_url");
                } else {
                    AddFamilyOrFriendsActivity.launchActivity(context, false, "hint");
                }
            }
        } else if(PATH_TH_EVENTS.equals(host) || HOST_USER_FEED.equalsIgnoreCase(host)) {
            // Events and user feeds share one branch; is_user_feed records which host matched, so
            // later code can tell them apart.
            String ids= uri.getQueryParameter("ids");
            String type= uri.getQueryParameter("type");
            if(!TextUtils.isEmpty(path)) {
                // The path "moments" shows the map for the comma-free ids parameter; any other
                // path is taken as the event id.
                if(HOST_MOMENTS.equals(path))
                    intent = THSimpleMapActivity.getLaunchActivity(context, ids);
                else{
                    intent = new Intent(context, NMomentTransferActivity.class);
                    intent.putExtra("event_id", path);
                    if("rich_text".equals(type))
                        intent.putExtra("tag", path);
                    intent.putExtra("is_user_feed", HOST_USER_FEED.equalsIgnoreCase(host));
                    String ignorePermission = uri.getQueryParameter("ignore_permission");
                    intent.putExtra("ignore_permission", ignorePermission);
                }
            } else { //没有 path 时使用 ids 参数
                // Without a path, the ids parameter becomes the event id; with neither, intent
                // stays null and the method returns null.
                if (!TextUtils.isEmpty(ids)) {
                    intent = new Intent(context, NMomentTransferActivity.class);
                    intent.putExtra("event_id", ids);
                    intent.putExtra("is_user_feed", HOST_USER_FEED.equalsIgnoreCase(host));
                    String ignorePermission = uri.getQueryParameter("ignore_permission");
                    intent.putExtra("ignore_permission", ignorePermission);
                    String title = uri.getQueryParameter("title");
                    if(!TextUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                }
            }

            // has_comment is set only when no type parameter is present; it is then true for
            // user_feeds and false for events.
            if(intent != null && TextUtils.isEmpty(type))
                intent.putExtra("has_comment", HOST_USER_FEED.equalsIgnoreCase(host));
            return intent;
        } else if(PATH_UPLOADING.equals(host)) {
            return new Intent(context, NewUploadQueueActivity.class);
        } else if(PATH_VIPS.equalsIgnoreCase(host)) {
            // Only the "manage" path is handled; other vips paths fall through to return null.
            if("manage".equalsIgnoreCase(path)){
                return new Intent(context, VIPSelectBabyActivity.class);
            }
        } else if(HOST_FAMILY_RELATIONS.equals(host)) {
            if("list".equals(path)) {
                // userId here is the user_id query parameter. An unknown member yields null, and
                // with no user_id the list of the signed-in user's own member is shown.
                if (StringUtils.isNotEmpty(userId)) {
                    IMember member = MemberProvider.getInstance().getMemberById(userId);
                    if (member != null) {
                        return MemberListActivity.geLaunchIntent(context, member);
                    } else {
                        return null;
                    }
                } else {
                    return MemberListActivity.geLaunchIntent(context, MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId())));
                }
            } else if("setting".equals(path)){
                // Passes the user_id and with_user_id parameters through to FamilyDetailActivity.
                return FamilyDetailActivity.getLaunchActivityIntent(context, userId, uri.getQueryParameter("with_user_id"));
            } else {
                return null;
            }
        } else if(HOST_TAGGING_RECORD.equals(host)) {
            try {
                // A missing baby_id becomes -1, and a non-numeric one throws into the catch below,
                // which returns the still-null intent.
                long babyId = TextUtils.isEmpty(uri.getQueryParameter("baby_id")) ? -1 : Long.valueOf(uri.getQueryParameter("baby_id"));
                String tagId= uri.getQueryParameter("tag_id");
                if(TextUtils.isEmpty(tagId)){
                    // Without a tag_id, the baby must belong to a member in the server timeline
                    // order. Otherwise the link is dropped, so an id of -1 or an unlisted baby
                    // opens nothing.
                    List<String> serverMembers = MemberProvider.getInstance().getServerTimelineSort();
                    boolean isBabyOk = false;
                    if(serverMembers != null) {
                        for(String memberId : serverMembers) {
                            long tempBabyId = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
                            if(tempBabyId == babyId) {
                                isBabyOk = true;
                                break;
                            }
                        }
                    }
                    if(!isBabyOk) {
                        return null;
                    }
                    // Opens tab index 2 of the main screen for that baby, replacing the whole task
                    // like the tabs host does.
                    intent = new Intent(context, Mice2020MainActivity.class);
                    intent.putExtra("index", 2);
                    intent.putExtra("baby_id", babyId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }else {
                    return NTagDetailActivity.getLaunchIntent(context, new NTagDetailActivity.EnterBean(tagId, babyId));
                }
            }catch (Exception e){
                e.printStackTrace();
                return intent;
            }
        } else if(PATH_SHARES.equalsIgnoreCase(host)) {
            try{
                String needRequest = uri.getQueryParameter("moments_count");
                // The server is asked first only when moments_count is "1" and the network is up;
                // in every other case the share collection opens straight away with the path as
                // its key.
                if(!"1".equalsIgnoreCase(needRequest) || !NetworkUtils.isNetAvailable()){
                    return ShareMomentsCollectionActivity.getIntent(context, path);
                }else{
                    String sharePath = path;
                    // The request is asynchronous, so this method returns null at once; the
                    // callback later launches the result with the same context.
                    UserServerFactory.getMomentsShares(sharePath, new THDataCallback<MomentsShareServerBean>() {
                        @Override
                        public void dataLoadSuccess(int tmpCode, MomentsShareServerBean model) {
                            // An empty or missing moments list is reported as deleted content, and
                            // no screen opens.
                            if(model.moments == null || model.moments.isEmpty()){
                                THToast.show(R.string.prompt_deleted_content2);
                                return;
                            }
                            // A single moment opens in the full-screen viewer. taken_at_gmt is in
                            // seconds and is multiplied by 1000 for Date, for example 1000 gives
                            // 1000000 ms.
                            if(model.moments.size() == 1){
                                SimpleDateFormat sdf = new SimpleDateFormat(Global.getString(R.string.map_moment_format_time));
                                List<IBigPhotoShower> momentsList = new ArrayList<>();
                                MapMoment tmpMoment = model.moments.get(0);
                                momentsList.add(new ImageSource(tmpMoment.id, "", null, tmpMoment.getRealPicture(), tmpMoment.getVideo_path(), tmpMoment.getOriginal_video_path(), "video".equals(tmpMoment.type)).setTitle(model.title).setDesc(sdf.format(new Date(tmpMoment.taken_at_gmt * 1000L))));
                                BigPhotoShowerActivity.launchActivity(context, new BigPhotoShowerActivity.EnterBean(0, momentsList).setShowTopBar(true).setShowDownloadSingleBtn(true), null);
                            }else{
                                ShareMomentsCollectionActivity.launchActivity(context, sharePath);
                            }
                        }

                        @Override
                        public void dataLoadFail(int tmpCode, ServerError error) {
                            THToast.show(R.string.prompt_deleted_content2);
                        }
                    });
                    return null;
                }
            }catch (Throwable e){
                e.printStackTrace();
                return intent;
            }
        } else if(PATH_RELATIONSHIPS.equals(host)){
            String baby_id= uri.getQueryParameter("baby_id");
            try{
                if(TextUtils.isEmpty(baby_id))
                    return null;
                Long.valueOf(baby_id);
                return null;
            }catch (Exception e){
                return null;
            }
        } else if (HOST_USER.equals(host)) {
            // Only the path bind_phone is handled under user; it opens the same bind screen as
            // HOST_BIND_PHONE but with different extras.
            if (HOST_BIND_PHONE.equals(path)) {
                intent = new Intent(context, BindAccountActivity.class);
                intent.putExtra("bind", 0);
                intent.putExtra("unbindShow", false);
                return intent;
            }
        }else if ("give_a_mark".equals(host)){
            return NewRateActivity.Companion.getIntent(context, "timeline_hint");
        }

        // Reached by unmatched hosts and by branches that already launched their screen or found
        // nothing to open.
        return null;
    }

    /**
     * Adds a locale query parameter (the url_add string) before opening. appendQueryParameter
     * encodes the value and keeps existing parameters, so "…?a=1" becomes "…?a=1&locale=<value>".
     */
    public static void openBrowser(Context context, Uri uri) {
        uri = uri.buildUpon().appendQueryParameter("locale", Global.getString(R.string.url_add)).build();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setStartAnimations(context, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        builder.setExitAnimations(context, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();

        // From an Activity the Custom Tabs library launches the URL with its start animations.
        // Otherwise the intent gets NEW_TASK and is started by hand with the animation bundle.
        if (context instanceof Activity) {
            customTabsIntent.launchUrl(context, uri);
        } else {
            Intent intent = customTabsIntent.intent;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // startActivity with an options Bundle exists only from API 16, so older devices start
            // without the animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, customTabsIntent.startAnimationBundle);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static void openSafeWebView(Context context, Uri uri) {
        // When DeviceUtils.isUpAsLollipop() is false and the URL ends in .m3u8, the stream goes to
        // the native video player instead of the web view.
        if(!DeviceUtils.isUpAsLollipop() && SwitchToUriHelper.isM3U8(uri.toString())){
            playHlsVideo(context,uri);
        }else {
            Intent intent = getOpenSafeWebViewIntent(context, uri);
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static Intent getOpenSafeWebViewIntent(Context context, Uri uri) {
        // Every safe web view URL gets the locale parameter, including the things and activities
        // URLs built in getSoltefenSchemeIntent.
        uri = uri.buildUpon().appendQueryParameter("locale", Global.getString(R.string.url_add)).build();

        Intent intent = new Intent();
        intent.setClass(context, WebSafeBaseActivity.class);
        intent.putExtra("url", uri.toString());
        intent.putExtra("action", true);
        intent.putExtra("title", true);
        intent.putExtra("back", true);
        // Adding NEW_TASK here lets intents returned by getSoltefenSchemeIntent start from any
        // context.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean isM3U8(String url)
    {
        // Checks only the end of the whole string, so "a.m3u8?x=1" and mixed case like ".M3u8"
        // return false.
        return !TextUtils.isEmpty(url) && (url.endsWith(".m3u8") || url.endsWith(".M3U8"));
    }

    private static void playHlsVideo(Context context, Uri m3u8VideoUri){
        // The HLS URI is handed to THVideoPlayActivity as a string, and the playback is then
        // reported through Global.toMonitorPlayException.
        THVideoPlayActivity.play(context, m3u8VideoUri.toString(), null);
        Global.toMonitorPlayException("C");
    }

    /**
     * Shop pages open in WebBaseActivity with the URL as given; unlike the safe web view, no
     * locale parameter is added.
     */
    private static void openShopWebView(Context context, Uri uri){
        Intent intent = new Intent();
        intent.setClass(context, WebBaseActivity.class);
        intent.putExtra("url", uri.toString());
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only after starting a native shop screen; a false result makes switchTo reroute
     * the URI through the main scheme.
     */
    private static boolean openShopNativeView(Context context, Uri uri){
        String host = uri.getHost();
        String path = uri.getPath();
        if(TextUtils.isEmpty(host)){
            return false;
        }

        Intent intent = null;
        if(HOST_COUPONS.equalsIgnoreCase(host)) {
            intent = new Intent(context, CouponsActivity.class);
        } else if(HOST_ORDERS.equalsIgnoreCase(host)) {
            if (TextUtils.isEmpty(path)) {
                intent = new Intent(context, ManageOrderActivity.class);
            } else {
                // getPath() keeps its leading slash here, so substring(1) turns "/123" into "123".
                // A non-numeric id makes Long.valueOf throw, which propagates to the catch in
                // switchTo.
                String orderIdStr = path.substring(1);
                intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order_id", Long.valueOf(orderIdStr));
            }
        } else if(HOST_PRODUCTS.equals(host) || HOST_SHOP.equals(host)) {
            if (TextUtils.isEmpty(path)) {
                intent = new Intent(context, ShopActivity.class);
            } else {
                // A product path like "/45" gives 45; anything non-numeric becomes product 0
                // through getIdFromPath rather than throwing.
                String idStr = path.substring(1);
                long productId = getIdFromPath(idStr);
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", productId);
                String baby_id= uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(baby_id)){
                    try{
                        intent.putExtra("baby_id", Long.valueOf(baby_id));
                    }catch (Exception e){
                    }
                }
            }
        }

        if(intent != null) {
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Parses a decimal id and returns 0 for null, empty, non-numeric or out-of-range input. For
     * example "123" gives 123, while "12a" and "" give 0, so callers treat 0 as "no id".
     */
    private static long getIdFromPath(String idStr) {
        long id = 0;
        try {
            id = Long.valueOf(idStr);
        } catch (Exception e) {
        }
        return id;
    }
}
