/*
 * A notification that is both parsed from JSON and stored through ORMLite in the
 * NotificationV2Model table, where only @DatabaseField fields are columns. Before a save, init()
 * flattens the JSON-only fields: the moments list becomes Gson text in momentsStr, and from_user
 * is copied into the from_* columns. After a row is loaded, getMoments() rebuilds the list from
 * momentsStr on first use. The display helpers pick an icon from category and type, and pick text
 * lines by message gravity.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "NotificationV2Model")
public class NotificationV2Model {

    /**
     * Sender object from JSON; it is not a column, so initFrom() copies its values into
     * from_relation, from_profile_picture, from_user_id and from_name.
     */
    public static class From {
        public String id;
        public String name;
        public String relation;
        public String profile_picture;

        From() {}
    }

    public static class ShareInfo {
        public String content;
        public String image;
        public String openUrl;
        public String title;
    }

    // database
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String category;
    @DatabaseField
    public String type;
    @DatabaseField
    public String mark;
    @DatabaseField
    public boolean page;
    @DatabaseField
    public long to;
    @DatabaseField
    public String subject;
    @DatabaseField
    public String content;
    @DatabaseField
    public String open_url;
    @DatabaseField
    public boolean external_browser;
    @DatabaseField
    public long baby_id;
    @DatabaseField
    public String relations;
    @DatabaseField
    public String who;
    @DatabaseField
    public String msg;
    @DatabaseField
    public boolean read;
    @DatabaseField
    public long time;
    @DatabaseField
    public String path;
    @DatabaseField
    public String jobkey;
    @DatabaseField
    public long like_id;
    @DatabaseField
    public long comment_id;
    @DatabaseField
    public long from;
    @DatabaseField
    public int pictures;
    @DatabaseField
    public int texts;
    @DatabaseField
    public int videos;
    @DatabaseField
    public String flag;
    @DatabaseField
    public String from_profile_picture;
    @DatabaseField
    public String from_user_id;
    @DatabaseField
    public String from_relation;
    @DatabaseField
    public long res_id;
    @DatabaseField
    public String res_id_str;
    @DatabaseField
    public long reply_to_id;
    @DatabaseField
    public String reply_name;
    @DatabaseField
    public boolean reply;
    @DatabaseField
    public boolean show;
    /**
     * Gson JSON of moments, written by init() and parsed back by restoreMoment(); it keeps the
     * moments list across a database round trip.
     */
    @DatabaseField
    public String momentsStr;

    // from json
    public String layout_type;
    public String foot_image_url;
    public String action_path;
    public String event_layout;
    public String outer_msg;
    public float direction;
    public String task_id;
    public String action_toast;
    public String map_url;
    public String event;
    public String address;
    public String screenshotUrl;
    public boolean image_displayed_as_circle;
    public int version_code;
    public String image_url;
    public String action;
    public boolean circle;
    public From from_user;

    public String sender_message;
    public List<String> tagging_names;
    public List<NMoment> moments;

    public String moment_type;
    public String profile_picture;
    public String from_name;
    public int unreadMsgCounts;
    public int moments_count;
    public ShareInfo shareInfo;
    public String title;
    public THLatLng lnglat;

    /**
     * Call this before persisting a parsed notification. An empty or null moments list leaves
     * momentsStr unchanged rather than clearing it.
     */
    public void init() {
        if (moments != null && moments.size() > 0) {
            momentsStr = new Gson().toJson(moments);
        }
        initFrom();
    }

    /**
     * When from_user is null, as on a row read from the table, the stored from_* values are kept.
     * from_name is not a column, so it holds a value only in memory after this runs.
     */
    public void initFrom() {
        if(from_user != null) {
            from_relation = from_user.relation;
            from_profile_picture = from_user.profile_picture;
            from_user_id = from_user.id;
            from_name = from_user.name;
        }
    }

    /**
     * Parses only when the list is missing and stored JSON exists. A parse error is printed and
     * moments stays null, so callers must handle a null result.
     */
    public void restoreMoment() {
        if (moments == null && !TextUtils.isEmpty(momentsStr)) {
            try {
                // The anonymous TypeToken keeps the generic List<NMoment> type, which plain
                // List.class cannot carry because of erasure.
                moments = new Gson().fromJson(momentsStr, new TypeToken<List<NMoment>>() {
                }.getType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears any click listener on the view first. Checks run in order: a category starting with
     * "shop" (case-sensitive, and category must be non-null), then the feedback, article and
     * birthday types, which show the launcher icon, and otherwise the sender's avatar drawn as a
     * circle, with avatar_male as the fallback.
     */
    public void setIconWithImageView(ImageView imageView) {
        imageView.setOnClickListener(null);

        if (category.startsWith("shop")) {
            imageView.setImageResource(R.drawable.notice_icon_shop);
        } else if ("feedback".equalsIgnoreCase(type) || "article".equalsIgnoreCase(type) || "time_capsule_birthday".equalsIgnoreCase(type)) {
            imageView.setImageResource(R.mipmap.ic_launcher);
        } else {
            if (!TextUtils.isEmpty(from_profile_picture)) {
                ImageLoaderHelper.getInstance().showCircle(from_profile_picture, imageView, R.drawable.avatar_male);
            } else {
                imageView.setImageResource(R.drawable.avatar_male);
            }
        }
    }

    /**
     * Restores the moments lazily from momentsStr on first access, then returns the same list on
     * later calls.
     */
    public List<NMoment> getMoments() {
        if (moments == null) {
            restoreMoment();
        }

        return moments;
    }

    public String getMark() {
        return mark;
    }

    public boolean isMessage() {
        return "social".equalsIgnoreCase(mark);
    }

    public boolean isInviteNotification() {
        return "invitation_create".equalsIgnoreCase(type) || "checked".equalsIgnoreCase(type);
    }

    /**
     * The switch on category is case-sensitive and needs a non-null category. Categories that
     * match no case, and a "buddy" category whose type is not "update", return 0, meaning no icon.
     */
    public int getIcon()
    {
        int icon = 0;
        switch (category) {
            case "update":
            case "moment":
            case "event":
            case "photo":
            case "user_upload":
            case "baby_content":
                // The first matching type wins. For example, type "comment" with texts = 3 gives
                // the message icon, because the comment check runs before the diary check.
                if ("like".equalsIgnoreCase(type)) {
                    icon = R.drawable.red_like_icon_big;
                } else if("red_like".equalsIgnoreCase(type)) {
                    icon = R.drawable.icon_red_packet;
                } else if ("comment".equalsIgnoreCase(type)) {
                    icon = R.drawable.bb_icon_message;
                } else if (texts > 0 || "buddy".equalsIgnoreCase(type) || "content".equalsIgnoreCase(type) ||
                        (getMoments() != null && getMoments().size() > 0 && getMoments().get(0) != null && (getMoments().get(0).isText() || getMoments().get(0).isRichText()))) {
                    icon = R.drawable.bb_icon_diary;
                } else if ("time_capsule_sealing".equalsIgnoreCase(type) || "time_capsule".equalsIgnoreCase(type)) {
                    icon = R.drawable.bb_icon_timecapsule;
                } else {
                    icon = R.drawable.bb_icon_photo;
                }

                // This overrides the choice above. For category "moment" with type "content", the
                // diary icon is set first, then replaced by the description icon when the first
                // moment is neither text nor rich text.
                if (("event".equalsIgnoreCase(category) && "caption".equalsIgnoreCase(type)) ||
                        ("moment".equalsIgnoreCase(category) && "content".equalsIgnoreCase(type))) {
                    if (getMoments() != null && getMoments().size() > 0 && getMoments().get(0) != null && !getMoments().get(0).isText() && !getMoments().get(0).isRichText()) {
                        icon = R.drawable.bb_icon_description;
                    }
                }
                break;
            case "family":
                icon = R.drawable.bb_icon_family;
                break;
            case "buddy":
                if ("update".equalsIgnoreCase(type)) {
                    icon = R.drawable.bb_icon_birthday;
                }
                break;
            case "shop":
                icon = R.drawable.bb_icon_shop;
                break;
            case "vip":
                icon = R.drawable.bb_icon_vip;
                break;
            case "system":
                if ("milestone".equalsIgnoreCase(type)) {
                    icon = R.drawable.bb_icon_milestone;
                } else if ("last_moment".equalsIgnoreCase(type)) {
                    icon = R.drawable.bb_icon_yesteryear;
                } else {
                    icon = R.drawable.bb_icon_notice;
                }
                break;
            case "tag":
                icon = R.drawable.icon_tag_notify;
                break;
        }

        return icon;
    }

    /**
     * Builds up to three lines in a fixed order (title, message, content), skipping empty ones,
     * and returns the one at position. Example: title empty, msg "hi", content "x", gravity LEFT
     * gives ["hi", "x"], so position 1 returns "x". LEFT prefers msg and falls back to
     * sender_message; RIGHT does the reverse; any other gravity leaves out the message line.
     */
    public String getTextByPosition(MsgGravity gravity, int position) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotEmpty(title)) {
            list.add(title);
        }

        if (StringUtils.isNotEmpty(msg) || StringUtils.isNotEmpty(sender_message)) {
            if (gravity == MsgGravity.LEFT) {
                if (StringUtils.isNotEmpty(msg)) {
                    list.add(msg);
                } else {
                    list.add(sender_message);
                }
            } else if (gravity == MsgGravity.RIGHT) {
                if (StringUtils.isNotEmpty(sender_message)) {
                    list.add(sender_message);
                } else {
                    list.add(msg);
                }
            }
        }

        if (StringUtils.isNotEmpty(content)) {
            list.add(content);
        }

        return CollectionUtils.get(list, position);
    }
}
