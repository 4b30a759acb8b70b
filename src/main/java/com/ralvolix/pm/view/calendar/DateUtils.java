/*
 * Provides static date helpers for the calendar views: month lengths, weekday lookups, millisecond
 * comparisons of Date values, and conversion between Date and the "yyyyMMdd" and "yyyy.MM.dd"
 * strings. The private constructor throws, so the class is never instantiated.
 */
package com.ralvolix.pm.view.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理类
 *
 */
public class DateUtils {

    private DateUtils() {
        throw new AssertionError();
    }

    /**
     * month is 1-based. February uses the Gregorian leap rule: 2024 gives 29, 1900 gives 28 and
     * 2000 gives 29. Any month outside 1..12 gives -1.
     */
    public static int getMonthDays(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
            default:
                return -1;
        }
    }


    /**
     * 返回指定月份前一个月最后一天是星期几
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        // month - 1 converts to Calendar's zero-based month, and day 0 rolls back to the previous
        // month's last day: (2024, 3) lands on 29 February 2024.
        c.set(year, month - 1, 0);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getFirstDayMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        //Calendar.DAY_OF_WEEK星期中的第几天（1代表星期日，2代表星期一…）
        c.set(Calendar.DAY_OF_WEEK, 0);
        return c.get(Calendar.DAY_OF_WEEK);
    }


    /**
     * A strict comparison on millisecond values, so equal dates give false.
     */
    public static boolean isDateLargeThen(Date dateA, Date dateB) {
        return dateA.getTime() > dateB.getTime();
    }

    public static boolean isDateLargeOrEque(Date dateA, Date dateB) {
        return dateA.getTime() >= dateB.getTime() ? true : false;
    }

    public static boolean isDateEqule(Date dateA, Date dateB) {
        return dateA.getTime() == dateB.getTime() ? true : false;
    }

    /**
     * Returns null when the string does not parse, after printing the stack trace, so callers must
     * handle null.
     */
    public static Date dateToStamp(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String dateToString(Date data){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String s = simpleDateFormat.format(data);
        return s;
    }
}
