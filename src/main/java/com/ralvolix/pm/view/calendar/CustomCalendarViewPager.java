/*
 * Pages through 101 month grids, oldest first and ending with the current month; each is a
 * CalendarView inflated once and kept for the pager's life. CURRENTPOSTIION tracks the shown
 * index: the arrow methods, resetTime and setCurrentPosition set it alongside setCurrentItem, and
 * onPageSelected sets it on swipes. onPageSelected also reports the year, the 1-based month and
 * the index to the month-change listener. Date and range picks from every page are forwarded to a
 * single outer listener of each kind.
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

public class CustomCalendarViewPager extends ViewPager implements CalendarView.OnDateSelectListener,
        CalendarView.OnMutiltySelectListenter {
    /**
     * Index of the shown page, kept in step with setCurrentItem; it starts at the last index, the
     * current month.
     */
    public int CURRENTPOSTIION = 0;//当前位置
    private Context mContext;

    private List<View> list;
    private boolean MUTILTYSELECT = false;

    private CalendarView.OnDateSelectListener onDateSelectListener;
    private CalendarView.OnMutiltySelectListenter onMutiltySelectListenter;

    public CustomCalendarViewPager(Context context, AttributeSet attrs,boolean isMutilty) {
        super(context, attrs);
        this.MUTILTYSELECT = isMutilty;
        init(context);
    }

    public CustomCalendarViewPager(Context context,boolean isMutilty) {
        super(context);
        this.MUTILTYSELECT = isMutilty;
        init(context);
    }

    private void init(Context context){
        this.mContext = context;

        list = getViewList();
        setAdapter(new MyViewPagerAdapter(list));
        // Starts on the newest page; the page listener is attached only afterwards, so no month
        // change is reported for this first page.
        setCurrentItem(list.size()-1);
        CURRENTPOSTIION = list.size()-1;

        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CalendarView calendarView = (CalendarView) list.get(i).findViewById(R.id.calendarView);
                if (onMonthChangeListener != null) {
                    // Passes getMonth()+1, the same offset setCurrentPosition uses when matching.
                    onMonthChangeListener.onMonthChange(calendarView.getYear(),calendarView.getMonth() + 1,i);
                }
                CURRENTPOSTIION = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 生成当前月份及之前100个月的日历页
     */
    private List<View> getViewList(){
        List<View> viewList = new ArrayList<>();
        // i counts down from 100 to 0, so index 0 is 100 months back and index 100 is the current
        // month; Calendar.add rolls the year, so i=2 from a February gives December of the year
        // before.
        for (int i = 100; i >= 0; i--) {
            View page = LayoutInflater.from(mContext).inflate(R.layout.poup_waittodo_item_search_calendarview, null, false);
            CalendarView calendarView = (CalendarView) page.findViewById(R.id.calendarView);
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.MONTH, -i);
            calendarView.setCalendar(instance);

            calendarView.setMutiltySelect(MUTILTYSELECT);
            // Each page reports to this pager, which relays picks outward.
            calendarView.setOnDateSelectListener(this);
            calendarView.setOnMutiltySelectListenter(this);
            viewList.add(page);
        }
        return viewList;
    }

    public void goNext(){
        // Clamped at the newest page, so another click just selects the same page again.
        if (CURRENTPOSTIION < list.size()-1) {
            CURRENTPOSTIION++;
        }
        setCurrentItem(CURRENTPOSTIION);
    }

    public void goPre(){
        // Clamped at index 0, the oldest month.
        if (CURRENTPOSTIION > 0) {
            CURRENTPOSTIION--;
        }
        setCurrentItem(CURRENTPOSTIION);
    }

    public void setOnDateSelectListener(CalendarView.OnDateSelectListener onDateSelectListener){
        this.onDateSelectListener = onDateSelectListener;
    }

    public void setOnMutiltySelectListenter(CalendarView.OnMutiltySelectListenter onMutiltySelectListenter){
        this.onMutiltySelectListenter = onMutiltySelectListenter;
    }

    @Override
    public void onDateSelect(Date date) {
        if (onDateSelectListener != null){
            onDateSelectListener.onDateSelect(date);
        }
    }

    @Override
    public void onMutiltySelect(Date startDate, Date endDate) {
        if (onMutiltySelectListenter != null){
            onMutiltySelectListenter.onMutiltySelect(startDate,endDate);
        }
    }



    public interface OnDateSelectListener {
        void onDateSelect(Date date);
    }

    public interface OnMutiltySelectListenter {
        void onMutiltySelect(Date startDate, Date endDate);
    }


    public interface OnMonthChangeListener {
        void onMonthChange(int mYear, int mMonth,int position);
    }

    private OnMonthChangeListener onMonthChangeListener;
    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    /**
     * Serves the prebuilt pages, which are only attached and detached as the pager scrolls, never
     * recreated.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(mListViews.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, matching the identity check in
            // isViewFromObject.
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

    public void resetTime(){
        // Back to the newest page; for a non-empty list the size check below always passes.
        CURRENTPOSTIION = list.size()-1;
        setCurrentItem(CURRENTPOSTIION);
        if (list.size() > CURRENTPOSTIION){
            list.get(CURRENTPOSTIION).invalidate();
        }
    }

    public void setList(List<DkcxBean.DataBean> list,int postion){
        try{
            // postion is a page index (0 oldest, 100 current); a bad index or a missing
            // CalendarView is caught and only logged.
            CalendarView calendarView = (CalendarView) this.list.get(postion).findViewById(R.id.calendarView);
            calendarView.setList(list);
        }catch (Exception e){
            KLog.d("CustomCalendarViewPager",e.toString());
        }
    }

    public int getViewListSize(){
        // Returns the last index, 100 with the fixed page list, or 0 when the list is empty.
        if (list != null & list.size()!=0) {
            return list.size()-1;
        }else {
            return 0;
        }
    }

    /**
     * Scans from the newest page back for the given year and 1-based month; if none of the 101
     * pages matches, nothing changes. setCurrentItem is called only when the index differs.
     */
    public void setCurrentPosition(int year, int month){
        int position = list.size()-1;
        for (;position >= 0; position--) {
            CalendarView calendarView
                    = (CalendarView) list.get(position).findViewById(R.id.calendarView);
            if (calendarView.getYear() == year && calendarView.getMonth()+1 == month){
                if (CURRENTPOSTIION != position) {
                    setCurrentItem(position);
                    CURRENTPOSTIION = position;
                }
                break;
            }
        }
    }
}
