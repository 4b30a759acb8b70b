/*
 * Shows a single row of seven consecutive days, from the Sunday on or before the given date
 * through Saturday; only buildCells and the header ratio differ from the month view. Those days
 * may cross a month boundary, while year and month stay those of the given date.
 */
package com.ralvolix.pm.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;

/**
 * 周日历：半行高的星期表头加一行日期，显示所给日期所在的那一周（周日到周六）。
 * 年、月取所给日期的年月；选择、回调和考勤标记与 CalendarView 相同。
 */
public class CalendarWeekView extends CalendarView {

    public CalendarWeekView(Context context) {
        this(context, null);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the superclass constructor, but measuring happens later, so it applies. At 700
        // wide the height is 1.5 × 100 × 0.8 = 120, with a 40 px header and an 80 px row.
        headerRatio = 0.5f;
    }

    @Override
    protected Date[] buildCells(Calendar calendar) {
        Date[] dates = new Date[7];
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Moves back to Sunday: DAY_OF_WEEK is 1 on a Sunday, so no shift; on a Wednesday it is 4,
        // so 3 days back.
        day.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++) {
            dates[i] = day.getTime();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
