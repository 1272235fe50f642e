package com.seltanex.soltefen.helper;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the screens show them: formatted dates, ages from a birthday, durations.
 */
public class DateHelper {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatYMDDate(Date date) {
        return format("yyyy-MM-dd", date);
    }

    public static String formatYMDHMSDate(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String getYYYYMMDDFormat(long time) {
        return format("yyyyMMdd", new Date(time));
    }

    /** The date in the locale's medium form, e.g. "Mar 5, 2024". */
    public static String prettifyDate(Date date) {
        return prettifyDate(date, false, false);
    }

    public static String prettifyDate(Date date, boolean withTime, boolean withWeekday) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        if (withTime) flags |= DateUtils.FORMAT_SHOW_TIME;
        if (withWeekday) flags |= DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;
        return DateUtils.formatDateTime(null, date.getTime(), flags);
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String getDurationFromMill(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** "3 minutes ago" and the like. */
    public static String getDistanceNowTime(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /** Whole days from start to end. */
    public static int getDatesBetween(long start, long end) {
        return (int) TimeUnit.MILLISECONDS.toDays(end - start);
    }

    public static int getDaysInJava8(long now, long since) {
        return getDatesBetween(since, now);
    }

    /** Full years from birth to now. */
    public static int getYears(Date now, long birth) {
        return getYears(now, new Date(birth));
    }

    public static int getYears(Date now, Date birth) {
        return getMD(birth, now)[0] / 12;
    }

    /**
     * Age at date as {months, days}; both are negative before birth (e.g. {-1, -3}).
     */
    public static int[] getMD(Date birthday, Date date) {
        boolean before = date.before(birthday);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        from.setTime(before ? date : birthday);
        to.setTime(before ? birthday : date);
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        int days = to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            months--;
            Calendar prev = (Calendar) to.clone();
            prev.add(Calendar.MONTH, -1);
            days += Math.max(prev.getActualMaximum(Calendar.DAY_OF_MONTH), from.get(Calendar.DAY_OF_MONTH));
        }
        return before ? new int[]{-months, -days} : new int[]{months, days};
    }

    /** The age at date, e.g. "1y 2m 3d". */
    public static String ymddayFromBirthday(Date birthday, Date date) {
        int[] md = getMD(birthday, date);
        return ymddayFromMD(md[0], md[1]);
    }

    /** A birthday as "yyyy-MM-dd"; empty when there is none. */
    public static String ymddayFromBirthday(String birthday, Date date) {
        try {
            return ymddayFromBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday), date);
        } catch (Exception e) {
            return "";
        }
    }

    /** Months and days as "1y 2m 3d", leaving out zero parts; "0d" on the day of birth. */
    public static String ymddayFromMD(int months, int days) {
        String sign = months < 0 || days < 0 ? "-" : "";
        months = Math.abs(months);
        days = Math.abs(days);
        StringBuilder sb = new StringBuilder(sign);
        if (months >= 12) sb.append(months / 12).append("y ");
        if (months % 12 > 0) sb.append(months % 12).append("m ");
        if (days > 0 || months == 0) sb.append(days).append("d");
        return sb.toString().trim();
    }

    /** A plan length: whole years as "1<sep>year(s)", else "6<sep>month(s)". */
    public static String getYearMonthForDuration(int months, String separator) {
        if (months > 0 && months % 12 == 0) {
            int years = months / 12;
            return years + separator + (years == 1 ? "year" : "years");
        }
        return months + separator + (months == 1 ? "month" : "months");
    }
}
