/*
 * Draws a month grid: a Sunday-first weekday header over rows of dates, with selection and
 * attendance marks. setCalendar sets year and month and then asks buildCells for the cell array.
 * Subclasses change the layout only through buildCells and headerRatio. A tap inside the touch
 * slop is mapped to a cell by dateAt. select writes the date into the static SelectDataSave,
 * redraws every CalendarView in the window, and calls the listeners. onDraw reads the selection
 * back from SelectDataSave, so any calendar shows the current choice.
 */
package com.ralvolix.pm.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.DkcxBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月日历：一行星期表头加 6 行日期，周日在第一列。
 * 选中的日期保存在 SelectDataSave 里（整个进程共用一个区间），所以月视图和周视图的各页显示同一个选择。
 * 单选时点击的日期成为起始日期、结束日期清空；多选时交给 SelectDataSave.setDate 组成区间。
 * 每次点击都回调 onDateSelect(日期) 和 onMutiltySelect(起始, 结束)。
 * setList 传入的考勤记录在对应日期下画一个小圆点。
 */
public class CalendarView extends View {
    /**
     * Header labels in Sunday-first order, matching the column order of cells.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    protected int year;
    protected int month;//0-11
    /** 每格对应的日期，没有日期的格子为 null，长度是 7 的倍数 */
    protected Date[] cells = new Date[0];
    /** 表头高度相对一行日期高度的比例 */
    protected float headerRatio = 1f;

    private boolean mutiltySelect = false;
    private OnDateSelectListener onDateSelectListener;
    private OnMutiltySelectListenter onMutiltySelectListenter;
    /**
     * Keys are yyyyMMdd strings from dayKey and values are the status. Drawing only checks whether
     * a key is present.
     */
    private Map<String, String> marks = new HashMap<>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    /**
     * A tap counts as a selection only if the pointer moves less than this between down and up.
     */
    private int touchSlop;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        // Called from the constructor, before any subclass constructor body runs, so an overriding
        // buildCells cannot rely on subclass fields.
        setCalendar(Calendar.getInstance());
    }

    public void setCalendar(Calendar calendar) {
        // year and month must be set before buildCells, because the month version reads these
        // fields rather than its parameter.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        cells = buildCells(calendar);
        // requestLayout is needed because the number of rows, and with it the measured height,
        // depends on the cell count.
        requestLayout();
        invalidate();
    }

    /**
     * 当月的格子：前面空出上月最后一天星期几那么多格（周六则不空），共 6 行。
     */
    protected Date[] buildCells(Calendar calendar) {
        Date[] dates = new Date[42];
        // DateUtils takes 1-based months while Calendar's are 0-based. The modulo keeps the offset
        // in 0..6, so offset plus 31 days stays within 37 of the 42 cells.
        int offset = DateUtils.getFirstDayWeek(year, month + 1) % 7;
        int days = DateUtils.getMonthDays(year, month + 1);
        for (int i = 0; i < days; i++) {
            dates[offset + i] = dayOf(year, month, i + 1);
        }
        return dates;
    }

    protected static Date dayOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so the date is the start of that day with no time left
        // over from the instance.
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setMutiltySelect(boolean mutiltySelect) {
        this.mutiltySelect = mutiltySelect;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    public void setOnMutiltySelectListenter(OnMutiltySelectListenter onMutiltySelectListenter) {
        this.onMutiltySelectListenter = onMutiltySelectListenter;
    }

    /**
     * 考勤记录，rq 为日期（如 2024-03-05 或 20240305），kqzt 为考勤状态；替换之前的记录。
     */
    public void setList(List<DkcxBean.DataBean> list) {
        marks.clear();
        if (list != null) {
            for (DkcxBean.DataBean bean : list) {
                String key = dayKey(bean.rq);
                if (key != null) {
                    marks.put(key, bean.kqzt);
                }
            }
        }
        invalidate();
    }

    /**
     * Turns a record date into the same yyyyMMdd key that onDraw builds. Returns null for null or
     * unusable input, and that record is skipped.
     */
    private static String dayKey(String rq) {
        if (rq == null) {
            return null;
        }
        // Separated forms split into digit runs whose first three are zero-padded, so a month of 3
        // becomes 03.
        String[] parts = rq.trim().split("\\D+");
        if (parts.length >= 3) {
            return String.format("%04d%02d%02d", Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        // Otherwise the first eight digits are taken as they are; fewer than eight gives null.
        String digits = rq.replaceAll("\\D", "");
        return digits.length() >= 8 ? digits.substring(0, 8) : null;
    }

    private int rows() {
        return cells.length / 7;
    }

    private float rowHeight() {
        // Rows are capped by both the height and the column width. Example: at 700 wide and 560
        // tall with 6 rows plus a header of 1, this gives min(80, 100) = 80.
        return Math.min(getHeight() / (rows() + headerRatio), getWidth() / 7f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The proposed height is (rows + header) rows, each 0.8 of a column width, so a month 700
        // wide asks for 560. resolveSize lets the parent's spec limit it.
        int height = (int) ((rows() + headerRatio) * width / 7f * 0.8f);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        // Selection may have changed on another page while this one was detached, so the view is
        // redrawn when it returns.
        super.onAttachedToWindow();
        //选择可能在别的页上变了
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        float headerHeight = rowHeight * headerRatio;
        float density = getResources().getDisplayMetrics().scaledDensity;

        paint.setTextSize(12 * density);
        paint.setColor(getResources().getColor(R.color.font_grey));
        for (int i = 0; i < 7; i++) {
            // Subtracting half of ascent plus descent centers the glyphs vertically on that point.
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), headerHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }

        Date start = SelectDataSave.startDate;
        Date end = SelectDataSave.endDate;
        // Today is formatted and parsed back so it carries no time of day, like the cell dates.
        Date today = DateUtils.dateToStamp(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd");
        // Circles take 0.4 of the smaller cell side as their radius.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        paint.setTextSize(14 * density);
        for (int i = 0; i < cells.length; i++) {
            Date date = cells[i];
            if (date == null) {
                continue;
            }
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = headerHeight + rowHeight * (i / 7 + 0.5f);
            // Both ends of the range get the filled circle. Selected is checked first, then in
            // range, then today; only the first match applies.
            boolean selected = (start != null && DateUtils.isDateEqule(date, start))
                    || (end != null && DateUtils.isDateEqule(date, end));
            boolean inRange = start != null && end != null
                    && DateUtils.isDateLargeThen(date, start) && DateUtils.isDateLargeThen(end, date);
            int textColor = getResources().getColor(R.color.font_text_work);
            if (selected) {
                paint.setColor(getResources().getColor(R.color.colorPrimary));
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = getResources().getColor(R.color.white);
            } else if (inRange) {
                paint.setColor(getResources().getColor(R.color.light_blue));
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (today != null && DateUtils.isDateEqule(date, today)) {
                textColor = getResources().getColor(R.color.colorPrimary);
            }
            paint.setColor(textColor);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);

            // The key format matches the keys dayKey produces.
            if (marks.containsKey(keyFormat.format(date))) {
                paint.setColor(getResources().getColor(R.color.account_gjj));
                canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.12f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is what makes the view receive the matching up.
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    Date date = dateAt(event.getX(), event.getY());
                    if (date != null) {
                        select(date);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private Date dateAt(float x, float y) {
        float rowHeight = rowHeight();
        float top = y - rowHeight * headerRatio;
        if (top < 0 || rowHeight <= 0) {
            return null;
        }
        // Example: columns 100 wide, rows 80 and a header of 80. A tap at (250, 250) has top 170,
        // which gives row 2, column 2 and index 16.
        int index = (int) (top / rowHeight) * 7 + (int) (x / (getWidth() / 7f));
        // Blank cells and positions below the last row give null, so the tap is ignored.
        return index >= 0 && index < cells.length ? cells[index] : null;
    }

    private void select(Date date) {
        if (mutiltySelect) {
            // In multi-select mode SelectDataSave.setDate decides how the tap joins the current
            // range.
            SelectDataSave.setDate(date);
        } else {
            SelectDataSave.setStartDate(date);
            SelectDataSave.setEndDate(null);
        }
        // The selection is static and shared, so every CalendarView under the root is redrawn, not
        // just this one.
        refresh(getRootView());
        if (onDateSelectListener != null) {
            onDateSelectListener.onDateSelect(date);
        }
        if (onMutiltySelectListenter != null) {
            // Receives the range after it has been updated by this tap.
            onMutiltySelectListenter.onMutiltySelect(SelectDataSave.startDate, SelectDataSave.endDate);
        }
    }

    /**
     * 重画界面上所有日历，它们共用同一个选择。
     */
    private static void refresh(View view) {
        // Recursion stops at a CalendarView; views that are not groups are skipped.
        if (view instanceof CalendarView) {
            view.invalidate();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refresh(group.getChildAt(i));
            }
        }
    }

    public interface OnDateSelectListener {
        void onDateSelect(Date date);
    }

    public interface OnMutiltySelectListenter {
        void onMutiltySelect(Date startDate, Date endDate);
    }
}
