package com.ralvolix.pm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理: dates as the server writes them, "yyyy-MM-dd HH:mm:ss", and the time shown in chat
 * lists.
 */
public class DateUtils {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String dateToString(Date date) {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(date);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowData() {
        return dateToString(new Date());
    }

    /**
     * Chat list time for a millisecond stamp: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" earlier
     * this year and "yyyy-MM-dd" before that.
     */
    public static String stampToChatTime(long stamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(stamp);
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Date date = new Date(stamp);
        if (stamp >= startOfToday) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (stamp >= startOfToday - DAY) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Whole days from now until the given time, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd": 0 within
     * the next 24 hours, negative once it has passed.
     */
    public static long compareSystemTime(String time) throws ParseException {
        String pattern = time.trim().length() > 10 ? FULL : "yyyy-MM-dd";
        Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
        long diff = date.getTime() - System.currentTimeMillis();
        if (diff < 0) {
            return -1 - (-diff - 1) / DAY;
        }
        return diff / DAY;
    }
}
