/*
 * Keeps one JSON record per member in the user preferences, read and written whole through the
 * shared Gson instance. Each put first reads the record or starts an empty one, changes a single
 * field and saves the whole record, so fields set earlier survive.
 */
package com.seltanex.soltefen.helper;

import com.seltanex.soltefen.network.THNetworkHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * Where a member receives letters (mail, phone), kept per member as JSON in the user
 * preferences under "LETTER_INBOX_" + member id.
 */
public class LetterInboxHelper {

    /** A member's letter addresses; empty fields are unknown. */
    public static class Inbox {
        public String mail;
        public String phoneCode;
        public String phone;
    }

    private static String key(String memberId) {
        return "LETTER_INBOX_" + memberId;
    }

    public static Inbox getInbox(String memberId) {
        String json = SharedPreferenceProvider.getInstance().getUserSPString(key(memberId), null);
        // Returns null, not an empty Inbox, when nothing has been stored for the member.
        return json == null ? null : THNetworkHelper.gson.fromJson(json, Inbox.class);
    }

    private static void put(String memberId, Inbox inbox) {
        // Overwrites the member's whole stored record with the current object.
        SharedPreferenceProvider.getInstance().putUserSPString(key(memberId), THNetworkHelper.gson.toJson(inbox));
    }

    private static Inbox getOrNew(String memberId) {
        Inbox inbox = getInbox(memberId);
        // Without a stored record, the first put creates one whose other fields stay null.
        return inbox == null ? new Inbox() : inbox;
    }

    public static void putMail(String memberId, String mail) {
        Inbox inbox = getOrNew(memberId);
        inbox.mail = mail;
        put(memberId, inbox);
    }

    public static void putPhoneCode(String memberId, String phoneCode) {
        Inbox inbox = getOrNew(memberId);
        inbox.phoneCode = phoneCode;
        put(memberId, inbox);
    }

    public static void putPhone(String memberId, String phone) {
        Inbox inbox = getOrNew(memberId);
        inbox.phone = phone;
        put(memberId, inbox);
    }
}
