/*
 * Shows a horizontally swiped pager of week calendars, running from 100 weeks before the current
 * week up to the current week. Construction builds all 101 week views up front and opens on the
 * last one. Each CalendarWeekView reports single-date and range selections to this pager, which
 * passes them on to whichever listeners were set. goNext, goPre, resetTime and setCurrentPosition
 * move the pager and keep CURRENTPOSTIION in step with the shown page. Each page selection also
 * reports that page's year and month to the week-change listener.
 */
package com.ralvolix.pm.view.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.DkcxBean;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自定义周日历控件，按周左右切换
 */

public class CustomCalendarWeekViewPager extends ViewPager implements CalendarView.OnDateSelectListener, CalendarView.OnMutiltySelectListenter {
    private List<View> calendarViewList;
    /**
     * Index of the shown week: 0 is the oldest week (100 weeks back) and the last index (100) is
     * the current week.
     */
    public int CURRENTPOSTIION = 0;

    private CalendarView.OnDateSelectListener onDateSelectListener;
    private CalendarView.OnMutiltySelectListenter onMutiltySelectListenter;
    private onWeekChangeListener onWeekChangeListener;

    private Context mContext;

    /**
     * Read only in getViewList, so the constructors assign it before calling init.
     */
    private boolean MUTILTYSELECT = false;

    public CustomCalendarWeekViewPager(Context context, AttributeSet attrs, boolean mutiltySelect) {
        super(context, attrs);
        MUTILTYSELECT = mutiltySelect;
        init(context);
    }

    public CustomCalendarWeekViewPager(Context context, boolean mutiltySelect) {
        super(context);
        MUTILTYSELECT = mutiltySelect;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        calendarViewList = getViewList();
        setAdapter(new MyViewPagerAdapter(calendarViewList));
        // Opens on the last page, the current week; with 101 views this is index 100.
        setCurrentItem(calendarViewList.size() - 1);
        CURRENTPOSTIION = calendarViewList.size() - 1;

        // The month passed on is the view's month plus 1, the same offset setCurrentPosition uses
        // when matching a month.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                final CalendarWeekView calendarView = ((CalendarWeekView) calendarViewList.get(arg0).findViewById(R.id.calendarView));
                KLog.e("当前选中项" + arg0);
                if (onWeekChangeListener != null) {
                    onWeekChangeListener.onWeekChange(calendarView.getYear(), calendarView.getMonth() + 1, arg0);
                }
                CURRENTPOSTIION = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private List<View> getViewList() {
        List<View> viewList = new ArrayList<View>();
        // Counting i down from 100 to 0 puts the oldest week at index 0, so index k is 100 - k
        // weeks back; index 98 is two weeks ago.
        for (int i = 100; i >= 0; i--) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.poup_waittodo_item_search_calendarweekview, null, false);
            CalendarWeekView calendarView = (CalendarWeekView) view.findViewById(R.id.calendarView);
            // A fresh Calendar per iteration, so each week view gets its own instance.
            Calendar calendar = Calendar.getInstance();
            //从当前周向前推 i 周
            calendar.add(Calendar.WEEK_OF_YEAR, -i);
            calendarView.setCalendar(calendar);
            calendarView.setMutiltySelect(MUTILTYSELECT);
            // Every week view reports to this pager, which forwards to the outer listeners.
            calendarView.setOnDateSelectListener(this);
            calendarView.setOnMutiltySelectListenter(this);
            viewList.add(view);
        }
        return viewList;
    }

    /**
     * Stops at the last index; at the end it re-selects the same page.
     */
    public void goNext() {
        if (CURRENTPOSTIION < calendarViewList.size() - 1) {
            CURRENTPOSTIION++;
        }
        setCurrentItem(CURRENTPOSTIION);
    }

    /**
     * Stops at index 0, the oldest week.
     */
    public void goPre() {
        if (CURRENTPOSTIION > 0) {
            CURRENTPOSTIION--;
        }
        setCurrentItem(CURRENTPOSTIION);
    }

    public void setOnDateSelectListener(CalendarView.OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    public void setOnMutiltySelectListenter(CalendarView.OnMutiltySelectListenter onMutiltySelectListenter) {
        this.onMutiltySelectListenter = onMutiltySelectListenter;
    }

    @Override
    public void onDateSelect(Date date) {
        if (onDateSelectListener != null) {
            onDateSelectListener.onDateSelect(date);
        }
    }

    @Override
    public void onMutiltySelect(Date startDate, Date endDate) {
        if (onMutiltySelectListenter != null) {
            onMutiltySelectListenter.onMutiltySelect(startDate, endDate);
        }
    }

    /**
     * 日期选中接口
     */
    public interface OnDateSelectListener {
        public void onDateSelect(Date date);
    }

    /**
     * 日期选中接口
     */
    public interface OnMutiltySelectListenter {
        public void onMutiltySelect(Date startDate, Date endDate);
    }

    public interface onWeekChangeListener {
        public void onWeekChange(int year, int month, int currentPostion);
    }

    public void setOnWeekChangeListener(onWeekChangeListener onWeekChangeListener) {
        this.onWeekChangeListener = onWeekChangeListener;
    }

    /**
     * Jumps back to the current week and redraws it. The size check holds whenever the list is not
     * empty.
     */
    public void resetTime(){
        CURRENTPOSTIION = calendarViewList.size() - 1;
        setCurrentItem(CURRENTPOSTIION);
        if (calendarViewList.size() > CURRENTPOSTIION) {
            calendarViewList.get(CURRENTPOSTIION).invalidate();
        }
    }

    /**
     * Pages are the prebuilt views, and each view is its own key, so isViewFromObject is an
     * identity test. destroyItem only detaches a view, which stays in the list to be added again.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Sends data to the week at currentPosition. Any exception, such as an index outside 0..100,
     * is logged and swallowed.
     */
    public void setList(List<DkcxBean.DataBean> list,int currentPosition) {
        try {
            ((CalendarWeekView) calendarViewList.get(currentPosition).findViewById(R.id.calendarView)).setList(list);
        } catch (Exception e) {
            KLog.d("CustomCalendarViewPager", e.toString());
        }
    }

    /**
     * Returns the last index rather than the count: 101 views give 100.
     */
    public int getViewListSize() {
        return calendarViewList != null & calendarViewList.size() != 0 ? calendarViewList.size() - 1 : 0;
    }

    public void setCurrentPosition(int year, int month) {
        // Scans from the newest week backwards, so the first match is the latest week in that year
        // and month. With no match, the page is left unchanged.
        for (int i = calendarViewList.size()-1; i >= 0 ; i--) {
            CalendarWeekView calendarView = (CalendarWeekView) calendarViewList.get(i).findViewById(R.id.calendarView);
            if (calendarView.getYear() == year && calendarView.getMonth()+1 == month){
                if (CURRENTPOSTIION != i){
                    setCurrentItem(i);
                    CURRENTPOSTIION = i;
                }
                break;
            }
        }
    }
}
