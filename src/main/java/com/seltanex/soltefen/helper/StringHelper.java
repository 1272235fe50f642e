/*
 * Static string helpers for the app. They check input against regexes, format numbers, file sizes,
 * currency amounts and phone numbers, join collections and arrays into delimited text, and map
 * relation, role, insurance and trial-period keys to localized text through Global's resource
 * lookups. The class holds no instance state; the only shared state is the public regex constants
 * and the static DecimalFormat objects. Relation labels all go through
 * getMemberInternationalizingRelation, which falls back to RelationProvider and then to resource
 * arrays. Time-capsule titles combine capsule fields, a baby found on the capsule or through
 * BabyProvider, and the getBirthday and getSomebodysStr helpers.
 */
package com.seltanex.soltefen.helper;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.relation.RelationProvider;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {

    /**
     * Whole-string match of one or more ASCII letters, digits, hyphens or underscores, so "a_b-1"
     * passes and "a b" or "" fails.
     */
    public static final String RE_EN_OR_NUM = "^[a-zA-Z0-9\\-\\_]+$";
    public static final String RE_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    /**
     * Exactly eleven digits starting with 1: one leading digit plus ten more.
     */
    public static final String RE_TELEPHONE = "^1\\d{10}$";
    /**
     * Also matches the empty string, which is why isAllNumber rejects empty input before matching.
     */
    public static final String RE_NUMBER = "[0-9]*";
    /**
     * The formats are shared static instances, and DecimalFormat is not thread-safe, so concurrent
     * callers must not format with them at the same time.
     */
    public static DecimalFormat num_formatDot2 = new DecimalFormat("##0.00");
    public static DecimalFormat num_formatDot3 = new DecimalFormat("##0.000");
    public static DecimalFormat num_formatDot5 = new DecimalFormat("##0.00000");
    public static final String CURRENCY_CNY = "CNY";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_MALE = "male";

    static {
        // Only the two-decimal format truncates, so 1.239 gives "1.23"; the three- and
        // five-decimal formats keep DecimalFormat's default half-even rounding. This block runs
        // after the field initializers above it, so the object already exists.
        num_formatDot2.setRoundingMode(RoundingMode.FLOOR);
    }

    public static boolean isStartsWithHttp(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Treats null and "" as equal to each other, so equal(null, "") is true, while a non-empty
     * str1 is compared with String.equals.
     */
    public static boolean equal(String str1, String str2) {
        if (TextUtils.isEmpty(str1)) {
            return TextUtils.isEmpty(str2);
        }

        return str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (TextUtils.isEmpty(str1)) {
            return TextUtils.isEmpty(str2);
        }

        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Counts each character in the CJK range U+4E00–U+9FA5 as width 2 and every other char as 1,
     * so "ab" plus one such ideograph gives 4; a null argument throws.
     */
    public static int visibleLengthOf(String obj) {
        int result = 0;
        for (int i = 0; i < obj.length(); i++) {
            String temp = obj.substring(i, i + 1);
            if (temp.matches("[\u4e00-\u9fa5]")) {//中文算2个字符
                result += 2;
            } else {
                result++;
            }
        }
        return result;
    }

    /**
     * Each kept id is followed by a comma, including the last, so {"7", "a-b"} gives "7,". Ids
     * that isUUID flags (any id containing "-") are dropped. A null or empty set returns null, not
     * "".
     */
    public static String getStringFromSet(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        if (set != null && set.size() > 0) {
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String innerID = iterator.next();
                if (!isUUID(innerID)) {
                    sb.append(innerID + ",");
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Empty entries are skipped, and only the final comma is removed, so {"a", "b"} gives "a,b" in
     * the set's iteration order. If every entry is empty the result is "" rather than null.
     */
    public static String getStringFromHashSet(HashSet<String> set) {
        StringBuilder sb = new StringBuilder();
        if (set != null && set.size() > 0) {
            for (String data : set) {
                if (!TextUtils.isEmpty(data)) {
                    sb.append(data + ",");
                }
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Thin wrapper over Global.getString for callers holding only a resource id.
     */
    public static String getString4Res(int id) {
        return Global.getString(id);
    }
    /**
     * The limit counts list positions scanned, not ids kept. For ["x-1", "a", "b"] with limit 2,
     * the first entry is dropped as a UUID and "b" is never reached, giving "a,".
     */
    public static String getStringFromList(List<String> list, int limit) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size() && i < limit; i++) {
                if (!isUUID(list.get(i))) {
                    sb.append(list.get(i) + ",");
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Empty content yields an empty map without parsing. Malformed JSON throws JSONException.
     */
    public static HashMap<String, String> jsonToMap(String content) throws JSONException {
        HashMap<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(content)) return result;
        JSONObject json = new JSONObject(content);
        for (Iterator iter = json.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            // Each value must be a JSON string; a number, boolean or nested object makes the cast
            // throw ClassCastException, which is not covered by the declared JSONException.
            result.put(key, (String) json.get(key));
        }
        return result;
    }

    public static String getFileNameFromUrl(String url) {
        if(url.contains("?")) {
            url = url.split("\\?")[0];
        }
        int index = url.lastIndexOf("/");
        if(index != -1 && (index < url.length()-1)) {
            return url.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Empty or null input returns "" without hashing. Otherwise the result is the 32-character
     * lowercase hex MD5 of the string's bytes in the platform default charset.
     */
    public static String MD5(String s) {
        if(TextUtils.isEmpty(s))
            return "";

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending. A byte such as 0x0A
                // yields "a", so the next check pads it to "0a" and keeps two hex characters per
                // byte.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if(h.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    //4,306.88
    public static String formatCurrency(String json, float amount) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(json));
            format.setMaximumFractionDigits(2);
            // With a minimum of 0 and a maximum of 2 fraction digits, whole amounts print without
            // decimals, and fractions are cut to at most two places.
            format.setMinimumFractionDigits(0);
            return format.format(amount);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Units are binary multiples of 1024. Only the GB branch keeps decimals: MB and KB use integer
     * division, so 1.5 MB prints "1MB" and anything under 1024 bytes prints "0KB".
     */
    public static String formatFileSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            float f = (float) size / (float) (1024 * 1024 * 1024);
            // Decides between the decimal and whole forms. 1.5 GB gives 150 % 100 = 50, so
            // "1.50GB"; exactly 2 GB gives 0, so "2GB".
            if (f * 100 % 100 > 0) {
                return String.format("%.2fGB", f);
            } else {
                return String.format("%dGB", (int) f);
            }
        } else if (size >= 1024 * 1024) {
            return String.format("%dMB", size / (1024 * 1024));
        } else {
            return String.format("%dKB", size / 1024);
        }
    }

    public static String joinUrl(String baseUrl, String... params) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(baseUrl)) {
            if (baseUrl.endsWith("/")) {
                builder.append(baseUrl.substring(0, baseUrl.length() - 1));
            } else {
                builder.append(baseUrl);
            }
        }
        for (String param : params) {
            builder.append("/");
            builder.append(param);
        }

        return builder.toString();
    }

    /**
     * Any non-empty string containing a hyphen counts, so "a-b" passes. No format or length check
     * is made. The list and set joiners rely on this to drop such ids.
     */
    public static boolean isUUID(String uuid) {
        if (TextUtils.isEmpty(uuid)) return false;
        return uuid.contains("-");
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        return email.matches(RE_EMAIL);
    }

    public static boolean isChinaPhoneNumber(String tel) {
        // Null is rejected here, so only isRightPhoneNum's second clause can meet a null.
        return tel != null && tel.matches(RE_TELEPHONE);
    }

    public static boolean isRightPhoneNum(String tel) {//国外的手机号也可以登录
        // Accepts an eleven-digit number starting with 1, or any all-digit string of seven or more
        // digits. A null tel passes the first clause as false and then throws on matches.
        return isChinaPhoneNumber(tel) || (tel.matches(RE_NUMBER) && tel.length() > 6);
    }

    public static boolean isValidChineseID(String ID) {
        // Accepts seventeen digits followed by x, X or *, or exactly fifteen or eighteen digits. A
        // null ID throws.
        if (ID.matches("[0-9]{17}[xX*]")
                || ID.matches("[0-9]{15}")
                || ID.matches("[0-9]{18}")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAllNumber(String number) {
        if (TextUtils.isEmpty(number)) return false;
        return number.matches(RE_NUMBER);
    }

    public static boolean isOnlyEnOrNum(String content) {
        if (TextUtils.isEmpty(content)) return false;
        return content.matches(RE_EN_OR_NUM);
    }

    /**
     * The range here ends at U+9FBB, wider than the U+9FA5 bound in visibleLengthOf, so a
     * character in between counts as Chinese here but has width 1 there. A null content throws.
     */
    public static boolean hasChinese(String content) {
        char[] arr = content.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if ((arr[i] >= 0x4e00) && (arr[i] <= 0x9fbb))
                return true;
        }
        return false;
    }

    public static boolean isMom(String relation) {
        // Only the English word is compared without case. The other listed spellings must match
        // exactly, and null returns false.
        return "妈妈".equals(relation) || "mom".equalsIgnoreCase(relation)
                || "ママ".equals(relation)
                || "媽媽".equals(relation);
    }

    public static boolean isDad(String relation) {
        return "爸爸".equals(relation) || "dad".equalsIgnoreCase(relation)
                || "パパ".equals(relation);

    }

    /**
     * Exact, case-sensitive comparison with the guardian key.
     */
    public static boolean isOther(String relation) {
        return "guardian".equals(relation);
    }

    /**
     * These lists come from Arrays.asList, so they have a fixed size: set works, but add and
     * remove throw UnsupportedOperationException.
     */
    public static final List<String> RELATION_DAD = Arrays.asList("dad"
            , "daddy", "爸爸", "父亲", "爸比", "粑粑", "老爸", "爹爹", "爹地", "papa");
    public static final List<String> RELATION_MOM = Arrays.asList("mom"
            , "mum", "妈妈", "媽媽", "妈咪", "媽咪", "麻麻", "母子", "母女", "mama", "mommy");
    public static final List<String> RELATION_GRANDPA = Arrays.asList("grandpa", "爷爷", "爺爺");
    public static final List<String> RELATION_GRANDMA = Arrays.asList("grandma", "奶奶");
    public static final List<String> RELATION_GRANDPA_ON_MOTHERS_SIDE = Arrays.asList("外公", "老爺", "老爷");
    public static final List<String> RELATION_GRANDMA_ON_MOTHERS_SIDE = Arrays.asList("外婆", "姥姥");

    /**
     * First tries the relation switch. If that gives an empty label, it falls back to the "family"
     * string, then to the parallel resource arrays, and finally to the key itself.
     */
    public static String getRelationVisibleByKey(String key) {
        String display = getMemberInternationalizingRelation(null, null, key);
        if (!TextUtils.isEmpty(display))
            return display;

        // A null key reaches here, because the lookup above returns null for it, and yields "".
        if (TextUtils.isEmpty(key))
            return "";

        // Compared without case here, while the switch above is case-sensitive, so "Family" can
        // reach this branch after the provider fallback returns an empty label.
        if ("family".equalsIgnoreCase(key)) {
            return Global.getString(R.string.setting_baby_info_parents);
        } else {
            String[] keys = Global.getStringArray(R.array.relationships_keys);
            String[] values = Global.getStringArray(R.array.relationships);
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equalsIgnoreCase(key))
                    return values[i % values.length];
            }

            return key;
        }
    }

    /**
     * Defaults applyTo to true, so "_law" relations keep their in-law wording.
     */
    public static String getMemberInternationalizingRelation(String gender, Integer age, String relation) {
        return getMemberInternationalizingRelation(gender, age, relation, true);
    }

    //applyTo为false时，"_law"类关系显示为对应的普通关系
    public static String getMemberInternationalizingRelation(String gender, Integer age, String relation, boolean applyTo) {
        // Labels come from string resources, so the result follows the app's locale. The switch on
        // a String compares case-sensitively, so "Dad" falls through to the provider lookup.
        if (relation == null) return null;
        switch (relation) {
            case "dad_law":
                // The current user's gender is checked before applyTo, so a male user always gets
                // the relation_dad_law2 text, whatever applyTo is.
                if (UserProvider.getUser() != null && UserProvider.getUser().isMale())
                    return Global.getString(R.string.relation_dad_law2);
                else if (!applyTo)
                    return Global.getString(R.string.relation_dad);
                else
                    return Global.getString(R.string.relation_dad_law);
            case "mom_law":
                if (UserProvider.getUser() != null && UserProvider.getUser().isMale())
                    return Global.getString(R.string.relation_mom_law2);
                else if (!applyTo)
                    return Global.getString(R.string.relation_mom);
                else
                    return Global.getString(R.string.relation_mom_law);
            case "dad_law_gonggong":
                return Global.getString(R.string.relation_dad_law);
            case "mom_law_popo":
                return Global.getString(R.string.relation_mom_law);
            case "dad_law_yuefu":
                return Global.getString(R.string.relation_dad_law2);
            case "mom_law_yuemu":
                return Global.getString(R.string.relation_mom_law2);
            case "dad":
                return Global.getString(R.string.relation_dad);
            case "mom":
                return Global.getString(R.string.relation_mom);
            case "grandpa_law":
                if (applyTo)
                    return Global.getString(R.string.relation_grandpa_law);
                else
                    return Global.getString(R.string.relation_grandpa);
            case "grandma_law":
                if (applyTo)
                    return Global.getString(R.string.relation_grandma_law);
                else
                    return Global.getString(R.string.relation_grandma);
            case "grandpa":
                return Global.getString(R.string.relation_grandpa);
            case "grandma":
                return Global.getString(R.string.relation_grandma);
            case "parent_law":
                if (applyTo)
                    return Global.getString(R.string.relation_parent_law);
                else
                    return Global.getString(R.string.relation_parent);
            case "parent":
                return Global.getString(R.string.relation_parent);
            case "grandparent_law":
                if (applyTo)
                    return Global.getString(R.string.relation_grandparent_law);
                else
                    return Global.getString(R.string.relation_grandparent);
            case "grandparent":
                return Global.getString(R.string.relation_grandparent);
            case "brother":
                return Global.getString(R.string.relation_all_brother);
            case "younger_brother":
                return Global.getString(R.string.relation_younger_brother);
            case "elder_brother":
                return Global.getString(R.string.relation_elder_brother);
            case "sister":
                return Global.getString(R.string.relation_all_sister);
            case "younger_sister":
                return Global.getString(R.string.relation_younger_sister);
            case "elder_sister":
                return Global.getString(R.string.relation_elder_sister);
            case "husband":
                return Global.getString(R.string.relation_husband);
            case "wife":
                return Global.getString(R.string.relation_wife);
            case "lover":
                return Global.getString(R.string.relation_lover);
            case "partner":
                return Global.getString(R.string.relation_partener);
            case "son":
                return Global.getString(R.string.relation_son);
            case "daughter":
                return Global.getString(R.string.relation_daughter);
            case "son_law":
                if (applyTo)
                    return Global.getString(R.string.relation_son_law);
                else
                    return Global.getString(R.string.relation_son);
            case "daughter_law":
                if (applyTo)
                    return Global.getString(R.string.relation_daughter_law);
                else
                    return Global.getString(R.string.relation_daughter);
            case "self":
            case "me":
                return Global.getString(R.string.relation_me);
            case "myself":
                return Global.getString(R.string.is_myself);
            case "grandson":
                return Global.getString(R.string.relation_grandson);
            case "granddaughter":
                return Global.getString(R.string.relation_granddaughter);
            case "grandson_law":
                if (applyTo)
                    return Global.getString(R.string.relation_grandson_law);
                else
                    return Global.getString(R.string.relation_grandson);
            case "granddaughter_law":
                if (applyTo)
                    return Global.getString(R.string.relation_granddaughter_law);
                else
                    return Global.getString(R.string.relation_granddaughter);
            case "grandchild":
                return Global.getString(R.string.relation_grandchild);
            case "child":
                return Global.getString(R.string.relation_child);
            // Returns the plain child label whether or not applyTo is set.
            case "child_law":
                return Global.getString(R.string.relation_child);
            case "grandchild_law":
                // The gender-neutral key shares the grandson labels.
                if (applyTo)
                    return Global.getString(R.string.relation_grandson_law);
                else
                    return Global.getString(R.string.relation_grandson);
            case "follow":
                return Global.getString(R.string.relation_follow);
            case "sibling":
                return Global.getString(R.string.family_member_add_sibling);
            case "pet":
                return Global.getString(R.string.relation_pet);
            case "pet_owner":
                return Global.getString(R.string.relation_pet_owner);
            case "relative":
                return Global.getString(R.string.relation_relative);
            case "family":
                return Global.getString(R.string.relation_family);
            case "custom":
                return Global.getString(R.string.relation_custom);
            // An empty relation gets the explicit "none" label, while null returns null at the top
            // of this method.
            case "":
                return Global.getString(R.string.relation_none);
            default:
                // Keys not listed here, including custom relative keys, are resolved by the
                // RelationProvider singleton.
                return RelationProvider.getInstance().getRelativeDisplay(relation);
        }

    }

    //对于特殊关系的name，到了前台仍然需要换一套说法
    public static String getRelationDisplayIncludeSpecial(String gender, Integer age, String relation) {
        // Receives the localized label, so processSpecialRelation's cases match only when that
        // label is exactly one of its lower-case English phrases.
        relation = getMemberInternationalizingRelation(gender, age, relation);
        return processSpecialRelation(relation);
    }

    /**
     * Any text other than the four listed phrases, including null, is returned unchanged.
     */
    public static String processSpecialRelation(String relation) {
        if (relation == null) return relation;

        switch (relation) {
            case "father-in-law":
                relation = "dad";
                break;
            case "mother-in-law":
                relation = "mom";
                break;
            case "son-in-law":
                relation = "son";
                break;
            case "daughter-in-law":
                relation = "daughter";
                break;
        }

        return relation;
    }

    /**
     * Any non-empty key other than can_manage (matched without case) yields the writer role, and
     * empty or null yields "".
     */
    public static String getRoleByKey(String key) {
        if (TextUtils.isEmpty(key))
            return "";

        if (key.equalsIgnoreCase("can_manage")) {
            return Global.getString(R.string.role_manager_str);
        } else {
            return Global.getString(R.string.role_writer_str);
        }
    }

    public static String getSender(TimeCapsule capsule) {
        // Builds "relation label@prettified creation date". A null capsule throws.
        return StringHelper.getRelationVisibleByKey(capsule.relation) + "@" + DateHelper.prettifyDate(capsule.created_at, false, false);
    }

    /**
     * Every branch formats numberth_behind with the same age, so the result depends only on old.
     * That suffix is passed into numberth along with the age, and the whole is wrapped in
     * myFuturesBirthday.
     */
    public static String getBirthday(int old) {
        String result = "";

        switch (old % 10) {
            case 1:
            case 2:
            case 3:
                if ((old / 10) == 1) {
                    result = Global.getString(R.string.numberth_behind, old);
                } else {
                    result = Global.getString(R.string.numberth_behind, old);
                }
                break;
            default:
                result = Global.getString(R.string.numberth_behind, old);
                break;

        }

        return Global.getString(R.string.myFuturesBirthday,
                Global.getString(R.string.numberth, old, result));
    }

    public static String getTimeCapsuleDetail(TimeCapsule t, boolean appendBabyName) {
        // Reads t.reveal_case before the null check in the three-argument overload, so a null t
        // throws here.
        return getTimeCapsuleDetail(t, t.reveal_case, appendBabyName);
    }

    public static String getTimeCapsuleDetail(TimeCapsule t, String reveal_case, boolean appendBabyName) {
        String subTitle = "", prefix = "";
        // With no capsule, the caller gets either a generic title naming "baby" or null, depending
        // on appendBabyName.
        if (t == null) {
            if(appendBabyName) {
                return Global.getString(R.string.futureLetterTitle, Global.getString(R.string.baby));
            } else {
                return null;
            }
        }

        // Prefers the baby on the capsule, then looks it up by baby_id. If both fail, the generic
        // baby string is used as the name and the date prefix below is skipped.
        Baby baby = t.getBaby();
        if (baby == null) {
            baby = BabyProvider.getInstance().getBabyById(t.baby_id);
        }
        String babyName = baby == null ? Global.getString(R.string.baby) : baby.getDisplayName();

        if (!TextUtils.isEmpty(reveal_case)) {
            if ("birthday".equalsIgnoreCase(reveal_case)) {
                // A positive reveal_age uses the ordinal birthday text; otherwise the day offset
                // from the baby's birthday to reveal_on is used, or "" when either is missing.
                if (t.reveal_age > 0) {
                    prefix = getBirthday(t.reveal_age);
                } else {
                    prefix = t.reveal_on != null && baby != null ? DateHelper.ymddayFromBirthday(baby.getBirthday(), t.reveal_on) : "";

                }
                // The title is formatted from the birthday prefix computed above.
                subTitle = Global.getString(R.string.future_letter_write_title_future, StringHelper.getSomebodysStr(babyName),
                        prefix);
                // If the formatted title is empty, it falls back to the same generic title as a
                // null capsule.
                if(TextUtils.isEmpty(subTitle)) {
                    if(appendBabyName) {
                        return Global.getString(R.string.futureLetterTitle, babyName);
                    } else {
                        return null;
                    }
                } else {
                    return subTitle;
                }
            } else {
                // A non-birthday reveal case is shown verbatim with the baby name.
                subTitle = reveal_case;
                return Global.getString(R.string.timecap_title, babyName, subTitle);
            }
        } else {
            // An empty reveal case means no receiver condition is set yet, so the prompt to set
            // one is returned.
            return Global.getString(R.string.set_receiver);
        }
    }

    public static String getTimecapsuleRecipients(TimeCapsule t) {
        // Defaults appendBabyName to true.
        return getTimecapsuleRecipients(t, true);
    }

    public static String getTimecapsuleRecipients(TimeCapsule t, boolean appendBabyName) {
        String subTitle;
        String revealCase;
        // Checks the named reveal cases first, then any other non-empty case as raw text, then
        // reveal_on, and finally a generic future label.
        if ("birthday".equals(t.reveal_case)) {
            revealCase = Global.getString(R.string.date_only_y, t.reveal_age);
        } else if ("wedding".equals(t.reveal_case)) {
            revealCase = Global.getString(R.string.importantWedding);
        } else if ("college_graduate".equals(t.reveal_case)) {
            revealCase = Global.getString(R.string.importantUniversityGraduation);
        } else if (!TextUtils.isEmpty(t.reveal_case)) {
            revealCase = t.reveal_case;
        } else if (t.reveal_on != null) {
            Date now = new Date();
            // A reveal date already in the past is shown as a full date. A future date is shown as
            // a whole-year count, comparing calendar years only.
            if (t.reveal_on.getTime() < now.getTime()) {
                revealCase = DateHelper.getYYYYMMDDFormat(t.reveal_on.getTime());
            } else {
                Calendar bd = Calendar.getInstance();
                bd.setTime(t.reveal_on);
                int bdYear = bd.get(Calendar.YEAR);
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.setTime(now);
                int nowYear = nowCalendar.get(Calendar.YEAR);
                // A reveal year three years after the current one gives 3 for the plural. A future
                // date in the current year gives a difference of 0 and falls to the generic
                // time-capsule label.
                if ((bdYear - nowYear) > 0)
                    revealCase = Global.getQuantityString(R.plurals.myfuturesYears, (bdYear - nowYear), (bdYear - nowYear));
                else
                    revealCase = Global.getString(R.string.timeCapsule);
            }
        } else {
            revealCase = Global.getString(R.string.importantFuture);
        }

        // Falls back from the capsule's baby, to lookup by baby_id, to the current baby.
        // getDisplayName is then called on the result with no null check.
        Baby baby = t.getBaby();
        if (baby == null) {
            baby = BabyProvider.getInstance().getBabyById(t.baby_id);
            if (baby == null) {
                baby = BabyProvider.getInstance().getCurrentBaby();
            }
        }

        if (appendBabyName)
            subTitle = Global.getString(R.string.timecapsule_who_of_who, StringHelper.getSomebodysStr(revealCase), baby.getDisplayName());
        else
            subTitle = baby.getDisplayName();

        return subTitle;
    }

    //将字符串转成float
    public static Float valueToFloat(String val) {
        // Empty input gives 0. Spaces are removed and commas read as a decimal point, so "1 2,5"
        // parses as 12.5. "1,234.5" becomes "1.234.5", and the NumberFormatException is not caught
        // here.
        if (TextUtils.isEmpty(val)) return 0.0f;

        val = val.replace(" ", "");
        val = val.replace(",", ".");

        return Float.valueOf(val);
    }

    //将字符串转Double
    public static Double valueToDouble(String val) {
        // Same cleanup as valueToFloat, but any parse failure is caught and returns 0.0 instead of
        // throwing.
        if (TextUtils.isEmpty(val)) return 0.0;

        try {
            val = val.replace(" ", "");
            val = val.replace(",", ".");
            return Double.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    public static String toPercent(float percent) {
        // The cast truncates toward zero, so 0.257 gives "25%" and 1.5 gives "150%".
        return ((int) (percent * 100)) + "%";
    }

    /**
     * 计算出整段文字的长度(像素)，pos1和pos2不参与计算
     */
    public static float getTextWidth(TextPaint mTextPaint, String text, int pos1, int pos2) {
        Rect r = new Rect();
        // Measures the whole string with the paint's current settings.
        return mTextPaint.measureText(text);
    }

    /**
     * Null stays null. The values are boxed so the Object-array join can be reused: {1, 2, 3} with
     * ',' gives "1,2,3", and an empty array gives null because the range is empty.
     */
    public static String joinLong(long[] array, char separator) {
        if (array == null) {
            return null;
        }
        Long[] boxed = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            boxed[i] = array[i];
        }
        return join(boxed, separator, 0, array.length);
    }

    /**
     * Joins the elements from startIndex (inclusive) to endIndex (exclusive) with the separator.
     * Null elements are written as empty strings.
     *
     * @return the joined String, <code>null</code> if the array is null or the range is empty
     */
    public static String join(Object[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        // Indices are not checked against the array, so an endIndex past its length throws
        // ArrayIndexOutOfBoundsException.
        int bufSize = (endIndex - startIndex);
        if (bufSize <= 0) {
            return null;
        }
        // Pre-sizes the buffer at 16 characters per element. This is only a capacity hint, and the
        // builder grows if elements are longer.
        bufSize *= 16;
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = startIndex; i < endIndex; i++) {
            // The separator goes only between elements, so {"a", null, "b"} with '-' gives "a--b".
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    //将第一个字母转成大写  mike->Mike
    public static String toUpperFirstChar(String str) {
        if (TextUtils.isEmpty(str)) return "";
        char[] chars = str.toCharArray();
        // Only ASCII a–z is changed, by subtracting 32, so "mike" gives "Mike" while a non-ASCII
        // first letter is left as is.
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] = (char) (chars[0] - ('a' - 'A'));
        }

        return String.valueOf(chars);
    }

    public static String getInsurceTypeDisplay(String type) {//major_illness,medical,accident,life,saving_investment,car,other
        if (TextUtils.isEmpty(type)) return null;
        // Empty or null types return null. Any unrecognized type falls to the "other" label.
        switch (type) {
            case "major_illness":
                return Global.getString(R.string.insurance_type_critical);
            case "medical":
                return Global.getString(R.string.insurance_type_medical);
            case "accident":
                return Global.getString(R.string.insurance_type_accident);
            case "life":
                return Global.getString(R.string.insurance_type_life);
            case "saving_investment":
                return Global.getString(R.string.insurance_type_savings);
            case "car":
                return Global.getString(R.string.insurance_type_car);
            case "other":
            default:
                return Global.getString(R.string.insurance_type_other);
        }
    }

    /**
     * Only eleven-character input is regrouped; other lengths come back unchanged, and empty input
     * gives null.
     */
    public static String showPrettyPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) return null;

        if (phone.length() != 11) return phone;

        StringBuilder res = new StringBuilder();
        int count = 0;
        // Builds from the right and inserts a space after every fourth character counted from the
        // end. "13812345678" becomes "138 1234 5678", and the length check means no leading space
        // is ever added.
        for (int i = 0; i < phone.length(); i++) {
            res.insert(0, phone.charAt(phone.length() - i - 1));
            count++;
            if (count % 4 == 0) {
                res.insert(0, " ");
            }
        }

        return res.toString();
    }

    //去掉所有非数字字符
    public static String getOriginalPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return null;

        // Keeps digits only, so "+86 138-1234" becomes "861381234".
        return phone.replaceAll("[^\\d]", "");
    }

    //只保留数字，按3-4-4加空格分组
    public static String getFormatPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) return null;

        // Strips non-digits, then groups as 3, then 4, then the rest. "13812345678" gives "138
        // 1234 5678", "12345" gives "123 45", and digits beyond eleven all stay in the last group.
        String numbers = phone.replaceAll("[^\\d]", "");
        if (numbers.length() <= 3) {
            return numbers;
        } else if (numbers.length() <= 7) {
            return numbers.substring(0, 3) + " " + numbers.substring(3);
        } else {
            return numbers.substring(0, 3) + " " + numbers.substring(3, 7) + " " + numbers.substring(7);
        }
    }

    public static String getSomebodysStr(String somebody) {
        // The localized "me" maps to the localized possessive "mine" instead of the generic
        // possessive pattern.
        if (somebody != null && Global.getString(R.string.me).equals(somebody)) {
            return Global.getString(R.string.mine);
        }

        // Names ending in lowercase "s" use the xs2 pattern and others use xs1. A null name is
        // passed into xs1 as is.
        if (somebody == null || !somebody.endsWith("s"))
            return Global.getString(R.string.xs1, somebody);
        else
            return Global.getString(R.string.xs2, somebody);
    }

    public static String captureFirstChat(String content) {
        // Upper-cases the first character using the default locale. An empty string throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        return content.substring(0, 1).toUpperCase() + content.substring(1);
    }

    public static String getFreeTrialPeriodStr(String freeTrialPeriod){
        if(TextUtils.isEmpty(freeTrialPeriod)){
            return "";
        }
        // Matches ISO 8601 period strings exactly. P4W2D is 30 days, P8W4D is 60, P12W6D is 90 and
        // P25W5D is 180, and these are shown as a month, two months, a quarter and half a year.
        switch (freeTrialPeriod){

            case "P1D":
                return Global.getString(R.string.one_day);
            case "P2D":
                return Global.getString(R.string.n_days, 2);
            case "P3D":
                return Global.getString(R.string.n_days, 3);
            case "P5D":
                return Global.getString(R.string.n_days, 5);
            case "P1W":
                return Global.getString(R.string.one_week);
            case "P2W":
                return Global.getString(R.string.n_weeks, 2);
            case "P3W":
                return Global.getString(R.string.n_weeks, 3);
            case "P4W2D":
                return Global.getString(R.string.one_month);
            case "P8W4D":
                return Global.getString(R.string.n_month, 2);
            case "P12W6D":
                return Global.getString(R.string.one_quarter);
            case "P25W5D":
                return Global.getString(R.string.half_year);
            case "P1Y":
                return Global.getString(R.string.one_year, 1);
            default:
                // An unlisted period only loses its leading "P", so "P6M" is shown as "6M".
                return freeTrialPeriod.substring(1, freeTrialPeriod.length());
        }
    }

}
