/*
 * Turns an IM SDK message into a flat view model for a chat list. The IMMessage constructor reads
 * the status, the direction, the message type, the attachment and the remote and local extension
 * maps. From these it picks a MsgType, a MsgGravity and the display fields. The two other
 * constructors build an outgoing placeholder for the current user that is sending and
 * right-aligned. getViewType packs gravity and type into one int that the static getGravity and
 * getType decode again. Instances sort by time, and generatePushContent builds a notification text
 * from a member name plus a suffix chosen by type.
 */
package com.seltanex.soltefen.views.im.model;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.model.attach.RequestLocationModel;
import com.seltanex.soltefen.views.im.model.attach.ServerHintModel;
import com.seltanex.soltefen.views.im.model.attach.THExpressionAttachment;
import com.seltanex.soltefen.views.im.model.attach.THLocationAttachment;
import com.seltanex.soltefen.views.im.model.attach.THNotificationAttachment;
import com.seltanex.soltefen.views.im.model.attach.THServerHintAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import velvenor.freedom.os.io.FileUtils;

public class MsgVM implements Comparable<MsgVM> {
    /**
     * Key in the local extension map that the IMMessage constructor checks; only the exact value
     * LOCAL_VALUE_DONE sets actionDone.
     */
    public static final String LOCAL_KEY_ACTION = "action";
    public static final String LOCAL_VALUE_DONE = "done";

    public static final String REMOTE_KEY_ONLY_RECEIVER_SHOW_V2 = "only_receiver_show_v2";   //true表示仅接收方显示
    public static final String REMOTE_KEY_NO_SHOW = "no_show";  //true表示双方均不显示
    /**
     * Remote extension key whose value must be a String equal to REMOTE_VALUE_GROUP_SEND for
     * groupSend to become true.
     */
    public static final String REMOTE_KEY_TYPE = "type";
    public static final String REMOTE_VALUE_GROUP_SEND = "group_send";
    /**
     * Read into htmlStyle only when the remote extension holds a Boolean under this key.
     */
    public static final String REMOTE_KEY_HTML_STYLE = "html_style";

    /**
     * Remote extension key holding a JSON string that Gson parses into cl.
     */
    public static final String REMOTE_KEY_IM_LOCATION = "im_location";

    /**
     * type and gravity together decide the list view type via getViewType.
     */
    public MsgType type;
    public MsgStatus status;
    public MsgGravity gravity;
    public String text;
    public String path;
    public String thumb;
    public int height;
    public int width;
    public long duration;
    /**
     * Sort key for compareTo; for incoming server hints it can be replaced by the hint's
     * yxTimetag.
     */
    public long time;
    /**
     * Stays null for messages built by the two placeholder constructors, which is why getUUID
     * checks it.
     */
    public IMMessage imMessage;
    public IMember sender;
    public IMember oldIMember;
    public String sessionId;
    public NotificationV2Model notificationV2Model;
    public RequestLocationModel requestLocationModel;
    public ServerHintModel serverHintModel;
    public ExpressionItemModel expressionItemModel;
    public boolean groupSend;
    public boolean onlyReceiverShow;
    public boolean noShow;
    public boolean htmlStyle;
    public boolean actionDone;
    public boolean remoteRead;
    public int imageOrientation;
    public String clStr;
    public CustomLocation cl;

    /**
     * Decodes the hundreds part of a value from getViewType, e.g. 205 / 100 = 2 gives
     * MsgGravity.values()[2]; an index past the enum throws ArrayIndexOutOfBoundsException.
     */
    public static MsgGravity getGravity(int viewType) {
        int index = viewType / 100;
        return MsgGravity.values()[index];
    }

    /**
     * Decodes the remainder part, e.g. 205 % 100 = 5 gives MsgType.values()[5]; this round-trips
     * only while MsgType has at most 100 constants.
     */
    public static MsgType getType(int viewType) {
        int index = viewType % 100;

        return MsgType.values()[index];
    }

    public MsgVM(IMMessage imMessage) {
        this.imMessage = imMessage;
        this.time = imMessage.getTime();
        this.sender = MemberProvider.getInstance().getMemberByIMID(imMessage.getFromAccount());
        this.sessionId = imMessage.getSessionId();

        // SEND_SUCCESS stays when the SDK status is null or is any value not listed in the switch.
        this.status = MsgStatus.SEND_SUCCESS;
        if(imMessage.getStatus() != null) {
            switch (imMessage.getStatus()) {
                case sending:
                    this.status = MsgStatus.SENDING;
                    break;
                case fail:
                    this.status = MsgStatus.SEND_FAIL;
                    break;
                case read:
                    this.status = MsgStatus.READ;
                    break;
            }
        }

        this.remoteRead = imMessage.isRemoteRead();

        // CENTER stays when the direction is null or is neither In nor Out.
        this.gravity = MsgGravity.CENTER;
        if(imMessage.getDirect() != null) {
            switch (imMessage.getDirect()) {
                case In:
                    this.gravity = MsgGravity.LEFT;
                    break;
                case Out:
                    this.gravity = MsgGravity.RIGHT;
                    break;
            }
        }

        // text starts as the raw content; if the type ends up UNKNOWN it is replaced by a
        // localized hint further down.
        this.type = MsgType.UNKNOWN;
        this.text = imMessage.getContent();
        if(imMessage.getMsgType() != null) {
            switch (imMessage.getMsgType()) {
                case text:
                    this.type = MsgType.TEXT;
                    break;
                case image:
                    this.type = MsgType.IMAGE;
                    ImageAttachment imgAttachment = (ImageAttachment) imMessage.getAttachment();
                    this.path = imgAttachment.getUrl();
                    this.thumb = imgAttachment.getThumbUrl();
                    this.height = imgAttachment.getHeight();
                    this.width = imgAttachment.getWidth();
                    // The orientation is taken only when the extension holds an Integer; otherwise
                    // imageOrientation keeps its previous value, 0 for a new object.
                    if(imMessage.getRemoteExtension() != null && imMessage.getRemoteExtension().get("im_Orientation") instanceof Integer) {
                        imageOrientation = (int)imMessage.getRemoteExtension().get("im_Orientation");
                    }
                    // Rotated images swap their stored width and height
                    if(imageOrientation == ExifInterface.ORIENTATION_ROTATE_90 || imageOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        this.height = imgAttachment.getWidth();
                        this.width = imgAttachment.getHeight();
                    }

                    break;
                case audio:
                    this.type = MsgType.AUDIO;
                    AudioAttachment audioAttachment = (AudioAttachment) imMessage.getAttachment();
                    this.path = audioAttachment.getUrl();
                    this.duration = audioAttachment.getDuration();
                    break;
                case video:
                    this.type = MsgType.VIDEO;
                    VideoAttachment videoAttachment = (VideoAttachment) imMessage.getAttachment();
                    // A video prefers its local file when that file exists and falls back to the
                    // remote URL otherwise.
                    if(FileUtils.isFileExists(videoAttachment.getPath())) {
                        this.path = videoAttachment.getPath();
                    }else {
                        this.path = videoAttachment.getUrl();
                    }
                    this.height = videoAttachment.getHeight();
                    this.width = videoAttachment.getWidth();
                    this.thumb = videoAttachment.getThumbUrl();
                    this.duration = videoAttachment.getDuration();
                    break;
                case tip:
                    // Only the tip whose content equals this exact string becomes HELP; other tips
                    // stay UNKNOWN and get the unknown hint text.
                    if("assistant_auto_help".equals(this.text)) {
                        this.type = MsgType.HELP;
                    }
                    break;
                case custom:
                    MsgAttachment attachment = imMessage.getAttachment();
                    if(attachment instanceof THNotificationAttachment) {
                        THNotificationAttachment notificationAttachment = (THNotificationAttachment) attachment;
                        notificationV2Model = notificationAttachment.model;

                        // The parser may return null, which triggers the layout_type fallback and
                        // then the version check below.
                        this.type = CustomMsgParser.parseCustomNotificationMsg(notificationV2Model);

                        // Maps the layout_type string to a code and the code to a type in two
                        // steps; an unmatched string leaves code at -1 and type null.
                        if(this.type == null && notificationV2Model != null && notificationV2Model.layout_type != null) {
                            int code = -1;
                            switch (notificationV2Model.layout_type) {
                                case "yesteryear":
                                    code = 0;
                                    break;
                                case "milestone":
                                    code = 1;
                                    break;
                                case "upload_remind":
                                    code = 2;
                                    break;
                                case "uploaded":
                                    code = 3;
                                    break;
                                case "geofence_with_direction":
                                    code = 4;
                                    break;
                            }
                            switch (code) {
                                case 0:
                                    this.type = MsgType.NOTIFICATION_YESTERYEAR;
                                    break;
                                case 1:
                                    this.type = MsgType.NOTIFICATION_MILESTONE;
                                    break;
                                case 2:
                                    this.type = MsgType.NOTIFICATION_UPLOAD_REMIND;
                                    break;
                                case 3:
                                    this.type = MsgType.NOTIFICATION_UPLOADED;
                                    break;
                                case 4:
                                    this.type = MsgType.NOTIFICATION_GEOFENCE_ALERT;
                                    break;
                            }
                        }

                        // If nothing matched, notifications at or below MIN_MSG_VERSION fall back
                        // to the default layout. Newer ones and a missing model become UNKNOWN
                        // and get the unknown hint text below.
                        if(this.type == null) {
                            // Example: with version_code at or below MIN_MSG_VERSION the message
                            // becomes NOTIFICATION_DEFAULT; with a higher version, or when the
                            // model is null, it becomes UNKNOWN.
                            if(notificationV2Model != null && notificationV2Model.version_code <= CustomMsgParser.MIN_MSG_VERSION) {
                                this.type = MsgType.NOTIFICATION_DEFAULT;
                            } else {
                                this.type = MsgType.UNKNOWN;
                            }
                        }
                    } else if(attachment instanceof THExpressionAttachment) {
                        THExpressionAttachment expressionAttachment = (THExpressionAttachment) attachment;
                        String styleType = expressionAttachment.model.style_type;
                        // style_type is compared ignoring case; any other value leaves type
                        // UNKNOWN, yet expressionItemModel is still stored.
                        if("common".equalsIgnoreCase(styleType))
                            this.type = MsgType.EXPRESSION_COMMON;
                        else if("bubble".equalsIgnoreCase(styleType))
                            this.type = MsgType.EXPRESSION_BUBBLE;
                        this.expressionItemModel = expressionAttachment.model;
                    } else if(attachment instanceof THLocationAttachment) {
                        THLocationAttachment locationAttachment = (THLocationAttachment) attachment;
                        requestLocationModel = locationAttachment.model;
                        // A null result from the request parser becomes UNKNOWN.
                        this.type = CustomMsgParser.parseCustomRequestMsg(requestLocationModel);
                        if(this.type == null)
                            this.type = MsgType.UNKNOWN;
                    } else if(attachment instanceof THServerHintAttachment) {
                        THServerHintAttachment serverHintAttachment = (THServerHintAttachment) attachment;
                        serverHintModel = serverHintAttachment.model;
                        // Only incoming hints with a positive yxTimetag take that server time, so
                        // compareTo orders them by it instead of the SDK time.
                        if(gravity == MsgGravity.LEFT) {
                            if(serverHintModel != null) {
                                if (serverHintModel.yxTimetag > 0)
                                    time = serverHintModel.yxTimetag;
                            }
                        }
                        this.type = MsgType.SERVER_HINT;
                    }
                    break;
                default:
                    break;
            }
        }

        // Guards against a null type left by the custom branches, so getViewType and the switches
        // below never see null.
        if(this.type == null)
            this.type = MsgType.UNKNOWN;

        // UNKNOWN_OLD_VERSION gets its own hint; every other type keeps the content as text.
        if(this.type == MsgType.UNKNOWN)
            this.text = ResourceUtils.getString(R.string.chat_msg_unknown_hint);
        else if(this.type == MsgType.UNKNOWN_OLD_VERSION)
            this.text = ResourceUtils.getString(R.string.chat_msg_old_version_hint);

        // The three flags start false and change only when the matching extension value has the
        // expected type.
        groupSend = false;
        onlyReceiverShow = false;
        noShow = false;
        Map<String, Object> exts = imMessage.getRemoteExtension();
        if(exts != null) {
            Object exto = exts.get(REMOTE_KEY_TYPE);
            if (exto instanceof String && REMOTE_VALUE_GROUP_SEND.equals(exto))
                groupSend = true;
            exto = exts.get(REMOTE_KEY_ONLY_RECEIVER_SHOW_V2);
            if (exto instanceof Boolean)
                onlyReceiverShow = (boolean) exto;
            exto = exts.get(REMOTE_KEY_NO_SHOW);
            if (exto instanceof Boolean)
                noShow = (boolean) exto;
            exto = exts.get(REMOTE_KEY_HTML_STYLE);
            if(exto instanceof Boolean)
                htmlStyle = (boolean) exto;
            exto = exts.get(REMOTE_KEY_IM_LOCATION);
            // A parse failure is caught and printed, leaving cl null; a non-String value is
            // ignored.
            if(exto instanceof String) {
                try {
                    Gson gson = new Gson();
                    cl = gson.fromJson((String) exto, CustomLocation.class);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The local extension holds device-side state, so actionDone can differ between sender and
        // receiver.
        Map<String, Object> localExts = imMessage.getLocalExtension();
        if(localExts != null) {
            Object exto = localExts.get(LOCAL_KEY_ACTION);
            if(exto instanceof String && LOCAL_VALUE_DONE.equals(exto))
                actionDone = true;
        }
    }
    /**
     * Placeholder for an outgoing message; the session is the member's IM account, or null when no
     * member is given.
     */
    public MsgVM(MsgType type, IMember iMember) {
        this.type = type;
        // The current user's id is turned into a String for the lookup, so sender is the local
        // user's member record.
        this.sender = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        this.sessionId = iMember != null ? iMember.getIMAccount() : null;
        this.status = MsgStatus.SENDING;
        this.gravity = MsgGravity.RIGHT;
        this.remoteRead = false;
    }

    /**
     * Same placeholder as above, but the caller supplies the session id directly.
     */
    public MsgVM(MsgType type, String sessionId) {
        this.type = type;
        this.sender = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        this.sessionId = sessionId;
        this.status = MsgStatus.SENDING;
        this.gravity = MsgGravity.RIGHT;
        this.remoteRead = false;
    }

    /**
     * Example: gravity ordinal 2 and type ordinal 5 give 2 * 100 + 5 = 205, which getGravity and
     * getType split back.
     */
    public int getViewType() {
        return gravity.ordinal() * 100 + type.ordinal();
    }

    /**
     * Returns null for placeholders that have no IMMessage yet.
     */
    public String getUUID() {
        if(imMessage == null)
            return null;
        return imMessage.getUuid();
    }

    @Override
    public int compareTo(MsgVM o) {
        // Ascending by time; equal times compare as 0, so their relative order depends on the sort
        // used.
        return Long.compare(this.time, o.time);
    }

    /**
     * Example: a TEXT message "hi" from a session member without a relation label gives the
     * sender's name, a full-width colon and "hi".
     */
    public String generatePushContent() {
        IMember iMember = MemberProvider.getInstance().getMemberByIMID(sessionId);
        String groupName = "";
        // A UserRelation session member supplies a localized relation label as the name; if that
        // is empty, the sender's name is used instead, and with no sender the name stays empty.
        if(iMember instanceof UserRelation) {
            groupName = iMember.getInternationalizingRelation(null, ((UserRelation)iMember).peerRelation);
        }
        if(TextUtils.isEmpty(groupName)) {
            if (sender != null)
                groupName = sender.getMName();
        }

        String title = "";
        // Types not listed, such as notifications and hints, add no suffix, so only the name is
        // returned.
        switch (type) {
            case TEXT:
                title = "：" + text;
                break;
            case AUDIO:
                title = ResourceUtils.getString(R.string.chat_msg_push_content_audio);
                break;
            case IMAGE:
                title = ResourceUtils.getString(R.string.chat_msg_push_content_image);
                break;
            case VIDEO:
                title = ResourceUtils.getString(R.string.chat_msg_push_content_video);
                break;
            case EXPRESSION_COMMON:
            case EXPRESSION_BUBBLE:
                title = ResourceUtils.getString(R.string.chat_msg_push_content_expression);
                break;
        }
        return groupName + title;
    }

    /**
     * Null or empty input gives false; otherwise the id must equal sessionId exactly, so
     * placeholders with a null session never match.
     */
    public boolean belongSession(String im) {
        if(TextUtils.isEmpty(im))
            return false;

        return im.equals(sessionId);
    }
}
