/*
 * Maps permission role codes and privacy levels to localized strings for display. The is* checks
 * compare codes case-insensitively. The switch statements in getRole and getPermissionDescWithRole
 * match codes exactly, so a code in another case, or an unknown one, keeps the default string
 * chosen before the switch.
 */
package com.seltanex.soltefen.models.base;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;

public class Role {
    public final static String ROLE_MANAGER = "can_manage";
    public final static String ROLE_UPLOADER = "can_upload";
    public final static String ROLE_VIEWER = "can_view";
    public final static String ROLE_NOT_VIEWER = "cannot_view";
    public final static String ROLE_VIEWER_LATEST = "can_view_latest";

    public static boolean isManager(String role) {
        return ROLE_MANAGER.equalsIgnoreCase(role);
    }
    public static boolean isUploader(String role) {
        return ROLE_UPLOADER.equalsIgnoreCase(role);
    }
    public static boolean isReader(String role) {
        return ROLE_VIEWER.equalsIgnoreCase(role);
    }

    /**
     * Null gives an empty string; a non-null code not listed below falls back to the same writer
     * label as ROLE_UPLOADER.
     */
    public static String getRole(String r) {
        if(r == null)
            return "";
        String role = Global.getString(R.string.role_writer_str);
        switch (r) {
            case ROLE_MANAGER:
                role = Global.getString(R.string.role_manager_str);
                break;
            case ROLE_UPLOADER:
                role = Global.getString(R.string.role_writer_str);
                break;
            case ROLE_VIEWER:
                role = Global.getString(R.string.role_reader_str);
                break;
            case ROLE_NOT_VIEWER:
                role = Global.getString(R.string.role_reader_str_no_permission);
                break;
            case ROLE_VIEWER_LATEST:
                role = Global.getString(R.string.setting_permission_album_sub_title_3);
                break;
        }
        return role;
    }

    /**
     * Null gives an empty string; an unknown code keeps the can_upload_album text. The uploader,
     * viewer and latest-viewer descriptions embed the possessive form of groupChatTitle.
     */
    public static String getPermissionDescWithRole(String r, String groupChatTitle) {
        if(r == null)
            return "";
        String role = Global.getString(R.string.can_upload_album);
        switch (r) {
            case ROLE_MANAGER:
                role = Global.getString(R.string.setting_permission_admin_desc);
                break;
            case ROLE_UPLOADER:
                role = Global.getString(R.string.setting_permission_album_sub_desc_1, StringHelper.getSomebodysStr(groupChatTitle));
                break;
            case ROLE_VIEWER:
                role = Global.getString(R.string.setting_permission_album_sub_desc_2, StringHelper.getSomebodysStr(groupChatTitle));
                break;
            case ROLE_NOT_VIEWER:
                role = Global.getString(R.string.can_not_album);
                break;
            case ROLE_VIEWER_LATEST:
                role = Global.getString(R.string.setting_permission_album_sub_desc_3, StringHelper.getSomebodysStr(groupChatTitle));
                break;
        }
        return role;
    }

    /**
     * Returns a two-element array of title and explanation. An empty or null value is treated as
     * "private", and any value other than "myself" or "private" gets the shared-with-others pair.
     */
    public static String[] getPrivacyScope(String privacy) {
        if(TextUtils.isEmpty(privacy)) {
            privacy = "private";
        }
        switch (privacy) {
            case "myself":
                return new String[]{Global.getString(R.string.rdo_visibility_myself), Global.getString(R.string.visible_to_me)};
            case "private":
                return new String[]{Global.getString(R.string.rdo_visibility_private), Global.getString(R.string.chat_msg_group_select_all)};
            default:
                return new String[]{Global.getString(R.string.me_and_others_can_see2), Global.getString(R.string.family_part_can_see_tips)};
        }
    }
}
