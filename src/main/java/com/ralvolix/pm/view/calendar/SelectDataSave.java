/*
 * Keeps one date range in two static fields that are shared across the process, filled by
 * successive setDate calls. The first call fills startDate, the second fills endDate, and each
 * later call replaces one end. After each call through setDate, startDate is not later than
 * endDate.
 */
package com.ralvolix.pm.view.calendar;

import java.util.Date;

public class SelectDataSave {

    public static  Date startDate;
    public static  Date endDate;
    public static void setDate(Date date){
        if (startDate == null){
            startDate = date;
            sort();
            return;
        }
        if (endDate == null){
            endDate = date;
            sort();
            return;
        }
        // With both ends set, a date before startDate widens the start; any other date replaces
        // endDate. For a range of 5 to 10, a 3 gives 3 to 10 and a 7 gives 5 to 7.
        if (startDate != null && DateUtils.isDateLargeThen(startDate,date)){
            startDate = date;
        }else {
            endDate = date;
        }
        if (startDate != null && endDate != null && DateUtils.isDateLargeThen(startDate,endDate)){
            Date temp = startDate;
            startDate = endDate;
            endDate = temp;
        }
    }

    private static void sort() {
        if (startDate != null && endDate != null && DateUtils.isDateLargeThen(startDate,endDate)){
            Date temp = startDate;
            startDate = endDate;
            endDate = temp;
        }
    }

    /**
     * Assigns directly, skipping the ordering that setDate applies.
     */
    public static void setStartDate(Date s){
        startDate = s;
    }

    public static void setEndDate(Date e){
        endDate = e;
    }
}
