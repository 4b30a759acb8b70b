/*
 * Shows a collapsible calendar: a header with a year-month label and arrow and toggle buttons,
 * above a frame that stacks a week pager under a month pager. A page change in either pager
 * rewrites the header, moves the other pager to the same year and month, and then reaches any
 * OnMonthChangeListener. Date and range picks from both pagers pass straight out through the two
 * select listeners. With the canChangeWeek attribute set, the first measure pass collapses the
 * frame to about one row, and the down button then switches between that week strip and the full
 * month grid with a height animation and a fade. The selected range lives in SelectDataSave's
 * static fields, which each new instance clears and then sets to start at today.
 */
package com.ralvolix.pm.view.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.DkcxBean;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the date and range listener for both pagers, so it sits between the CalendarView pages
 * and the caller's listeners.
 */
public class CustomCalendarShowView extends LinearLayout implements View.OnClickListener,
        CalendarView.OnDateSelectListener, CalendarView.OnMutiltySelectListenter {
    private Context mContext;

    private ImageView im_pre;
    private ImageView im_last;
    private ImageView im_down;
    private TextView tv_time;

    private FrameLayout frameLayout;
    private CustomCalendarViewPager customCalendarViewPager;
    private CustomCalendarWeekViewPager customCalendarWeekViewPager;

    /**
     * True while the compact week strip should show; expand flips it before choosing a direction,
     * and onMeasure flips it beforehand so that the first expand lands on true.
     */
    private boolean showWeek = true;
    /**
     * Full frame height; it stays 0 until onMeasure fills it, and that 0 is what makes onMeasure's
     * setup run once.
     */
    private int calendarHeight = 0;
    private int minCalendarHeight = 0;//最小高度,即一行的高度
    /**
     * Frame width in pixels on a pad (400dp); on other devices it is 0 and MATCH_PARENT is used
     * instead.
     */
    private int EXPANDWIDTH = 0;

    private AlphaAnimation alphaAnimationin;
    private AlphaAnimation alphaAnimationout;

    /**
     * Both flags come from the CalendarShowView XML attributes and default to false; MUTILTYSELECT
     * goes to both pagers.
     */
    private boolean MUTILTYSELECT = false;
    private boolean CANCHANGEWEEK = false;

    private CalendarView.OnDateSelectListener onDateSelectListener;
    private CalendarView.OnMutiltySelectListenter onMutiltySelectListenter;

    public CustomCalendarShowView(Context context) {
        this(context,null);
    }

    public CustomCalendarShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarShowView);
        MUTILTYSELECT = ta.getBoolean(R.styleable.CalendarShowView_multiSelect, false);
        CANCHANGEWEEK = ta.getBoolean(R.styleable.CalendarShowView_canChangeWeek, false);
        // Recycled only after both flags are read; the TypedArray must not be used after this
        // call.
        ta.recycle();

        Log.e("TTT","自定义是否多选"+MUTILTYSELECT);

        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        setOrientation(VERTICAL);
        //每次都先把起始日期、结束日期重置一下,那样可以有清空选中状态的效果
        SelectDataSave.startDate = null;
        SelectDataSave.endDate = null;
        // Inflated with attachToRoot false and added later with addView, so the header becomes the
        // first child, above the frame.
        View view = LayoutInflater.from(mContext).inflate(R.layout.poup_waittodo_item_search_head, this, false);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        im_pre = (ImageView) view.findViewById(R.id.im_pre);
        im_last = (ImageView) view.findViewById(R.id.im_last);
        im_down = (ImageView) view.findViewById(R.id.im_down);

        im_pre.setOnClickListener(this);
        im_last.setOnClickListener(this);
        im_down.setOnClickListener(this);

        //启动默认定位当月
        resetTime(tv_time);
        // The month callback below refers to customCalendarWeekViewPager, which is assigned only
        // further down; this works because the callback runs on later page changes, after both
        // fields are set.
        customCalendarViewPager = new CustomCalendarViewPager(mContext,MUTILTYSELECT);
        customCalendarViewPager.setOnMonthChangeListener(new CustomCalendarViewPager.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month,int position) {
                // month arrives already 1-based, so a March page gives the year followed by -3,
                // the same format resetTime writes.
                tv_time.setText(year + "-" + month);
                // Keeps the hidden week pager on the same month, so switching views shows matching
                // dates.
                customCalendarWeekViewPager.setCurrentPosition(year,month);
                if (onMonthChangeListener != null) {
                    onMonthChangeListener.onMonthChange(year,month,position);
                }
            }
        });
        customCalendarViewPager.setOnDateSelectListener(this);
        customCalendarViewPager.setOnMutiltySelectListenter(this);

        customCalendarWeekViewPager = new CustomCalendarWeekViewPager(mContext,MUTILTYSELECT);
        customCalendarWeekViewPager.setOnWeekChangeListener(new CustomCalendarWeekViewPager.onWeekChangeListener() {
            @Override
            public void onWeekChange(int year, int month, int position) {
                tv_time.setText(year + "-" + month);
                KLog.e("当前选择"+year+month+position);
                // Syncs in the other direction; the month pager's setCurrentPosition pages only
                // when the index differs, so reporting the month it already shows does no paging.
                customCalendarViewPager.setCurrentPosition(year,month);
                if (onMonthChangeListener != null) {
                    // Both pagers pass their own page index in the third slot.
                    onMonthChangeListener.onMonthChange(year,month,position);
                }
            }
        });
        customCalendarViewPager.setOnDateSelectListener(this);
        customCalendarViewPager.setOnMutiltySelectListenter(this);
        customCalendarWeekViewPager.setOnDateSelectListener(this);
        customCalendarWeekViewPager.setOnMutiltySelectListenter(this);
        // The header goes in as the first child; the frame is added after the width branch below.
        addView(view);

        KLog.e("TTT",showWeek);
        KLog.e("TTT",CANCHANGEWEEK);
        // With canChangeWeek, the week pager and the down toggle show and the arrows hide;
        // otherwise only the month pager and its arrows show, and with the toggle hidden expand
        // cannot be reached by a click.
        if (showWeek && CANCHANGEWEEK){
            customCalendarWeekViewPager.setVisibility(VISIBLE);
            customCalendarViewPager.setVisibility(GONE);
            im_pre.setVisibility(GONE);
            im_last.setVisibility(GONE);
            im_down.setVisibility(VISIBLE);
        }else{
            customCalendarWeekViewPager.setVisibility(GONE);
            customCalendarViewPager.setVisibility(VISIBLE);
            im_pre.setVisibility(VISIBLE);
            im_last.setVisibility(VISIBLE);
            im_down.setVisibility(GONE);
        }

        // Order matters: the week pager is child 0 and the month pager child 1, and expand and
        // both fade listeners address them only by these indexes.
        frameLayout = new FrameLayout(mContext);
        frameLayout.addView(customCalendarWeekViewPager);
        frameLayout.addView(customCalendarViewPager);

        // The frame has not been laid out yet, so this reads 0; onMeasure replaces both heights on
        // its first pass.
        calendarHeight = frameLayout.getHeight();
        minCalendarHeight = calendarHeight/7;//按高度的七分之一计算

        // On a pad the calendar is held to 400dp and centred; expand reuses EXPANDWIDTH so that
        // the animated layout params keep that width.
        if (Utils.isPad(mContext)){
            EXPANDWIDTH = Utils.Dp2Px(mContext,400);
            LayoutParams layoutParams = new LayoutParams(Utils.Dp2Px(mContext,400),
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(frameLayout, layoutParams);
        }else{
            EXPANDWIDTH = 0;
            addView(frameLayout);
        }

        // Fade-in started on the month pager when expanding; when it ends, the month pager is
        // visible and the week pager gone.
        alphaAnimationin = new AlphaAnimation(0,1);
        alphaAnimationin.setDuration(200);
        alphaAnimationin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
                frameLayout.getChildAt(0).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fade-out started on child 0 when collapsing; when it ends, child 0 (week) is visible and
        // child 1 (month) gone. Without fillAfter, the view draws at full alpha again once the
        // fade ends.
        alphaAnimationout = new AlphaAnimation(1,0);
        alphaAnimationout.setDuration(200);
        alphaAnimationout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                frameLayout.getChildAt(1).setVisibility(View.GONE);
                frameLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Never intercepts, so swipes and taps reach the pagers and header buttons unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Puts the current month in the header and makes today the start of the selection, with no
     * end. Calendar.MONTH is 0-based, hence the +1 for the label, while getFormatDate gets the raw
     * value because Calendar.set expects it 0-based. During init no range listener is set yet, so
     * nothing is notified then.
     */
    private void resetTime(TextView tv_time){
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        tv_time.setText(instance.get(Calendar.YEAR) + "-" + (instance.get(Calendar.MONTH) + 1));
        //获取格式化后的当前时间
        SelectDataSave.setStartDate(DateUtils.dateToStamp(getFormatDate(instance
                .get(Calendar.YEAR), instance
                .get(Calendar.MONTH), instance
                .get(Calendar.DAY_OF_MONTH))));
        SelectDataSave.setEndDate(null);
        if (onMutiltySelectListenter != null){
            onMutiltySelectListenter.onMutiltySelect(SelectDataSave.startDate,SelectDataSave.endDate);
        }
    }

    /**
     * im_last moves to the newer month and im_pre to the older one; goNext and goPre stop at the
     * ends of the page list. im_down switches between week and month with a 300 ms animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_last:
                customCalendarViewPager.goNext();
                break;
            case R.id.im_pre:
                customCalendarViewPager.goPre();
                break;
            case R.id.im_down:
                expand(300);
                break;

        }
    }

    /**
     * The first pass that gives the frame a non-zero height fixes calendarHeight and one row as a
     * seventh of it; for example, 700px gives 100px rows. If the frame measures 0, this block runs
     * again on the next pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(frameLayout,widthMeasureSpec,heightMeasureSpec);
        if (calendarHeight == 0) {
            calendarHeight = frameLayout.getMeasuredHeight();
            minCalendarHeight = frameLayout.getMeasuredHeight()/7;
            KLog.e("TTT","测试高度："+calendarHeight);
            KLog.e("TTT","测试高度2："+minCalendarHeight);
            //初始化的时候自动调用
            if (showWeek && CANCHANGEWEEK){
                // Flipped here so that expand's own flip brings it back to true and takes the
                // collapse branch; duration 0 applies the week height at once.
                showWeek = !showWeek;
                expand(0);
            }
        }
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

    /**
     * 获取指定格式的日期
     */
    public String getFormatDate(int year, int month, int date) {
        // month is 0-based, as Calendar.set takes it: (y, 0, 5) formats as the year followed by
        // 0105. Only year, month and day are set, and yyyyMMdd drops the time of day that remains
        // from now.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(year, month, date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Moves the header and selection back to today, notifies the range listener if set, and
     * returns the month pager to its newest page; the week pager is not moved here.
     */
    public void resetTime(){
        if (tv_time != null){
            resetTime(tv_time);
        }
        customCalendarViewPager.resetTime();
    }


    /**
     * positon goes unchanged to both pagers; the month pager reads it as a page index, with 0 the
     * oldest month.
     */
    public void setList(List<DkcxBean.DataBean> list,int positon){
        customCalendarViewPager.setList(list, positon);
        customCalendarWeekViewPager.setList(list,positon);
    }

    /**
     * Returns the month pager's last index (its current-month page), not its page count.
     */
    public int getViewListSize(){
        return customCalendarViewPager.getViewListSize();
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month,int position);
    }

    public interface OnMutiltySelectListenter {
        void onMutiltySelect(Date startDate, Date endDate);
    }

    public interface OnDateSelectListener {
        void onDateSelect(Date date);
    }


    /**
     * Receives the year, the 1-based month and the page index from whichever pager changed.
     */
    private OnMonthChangeListener onMonthChangeListener;
    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    /**
     * Flips showWeek and animates the frame height toward one and a half rows when it becomes
     * true, and toward calendarHeight when it becomes false. Each step sets the frame to y and
     * this view to y plus one row for the header. With 700px and 100px rows, collapsed gives a
     * 150px frame in a 250px view, and expanded gives 700 in 800.
     */
    private void expand(int time){
        showWeek = !showWeek;
        if (showWeek) {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(time);//动画持续时间
            valueAnimator.setFloatValues(1, 0);//属性值转变放松
            //为动画添加监听事件
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float) animation.getAnimatedValue();
                    float y = x * calendarHeight;
                    // Never below one and a half rows, so the collapsed strip keeps room for a
                    // week.
                    if (y < minCalendarHeight * 1.5f)
                        y = minCalendarHeight * 1.5f;

                    // isPad is checked on every step; EXPANDWIDTH holds the pad width.
                    int expandWidth = Utils.isPad(mContext) ? EXPANDWIDTH : LayoutParams.MATCH_PARENT;

                    LayoutParams layoutParams = new LayoutParams(expandWidth, (int) y);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    frameLayout.setLayoutParams(layoutParams);
                    // The cast to LinearLayout.LayoutParams means the parent must be a
                    // LinearLayout; any other parent throws ClassCastException here.
                    LayoutParams layoutParams2 = (LayoutParams) getLayoutParams();
                    layoutParams2.height = (int) (y + minCalendarHeight);
                    setLayoutParams(layoutParams2);
                    // Both pagers re-layout and redraw so the visible one follows the new height
                    // on every step.
                    frameLayout.getChildAt(0).requestLayout();
                    frameLayout.getChildAt(1).requestLayout();
                    frameLayout.getChildAt(0).invalidate();
                    frameLayout.getChildAt(1).invalidate();
                }
            });
            valueAnimator.start();
            // The fade starts together with the height animation; its end listener decides which
            // pager stays visible.
            frameLayout.getChildAt(0).startAnimation(alphaAnimationout);
        } else {
            final ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(time);
            valueAnimator.setFloatValues(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float) animation.getAnimatedValue();
                    float y = x * calendarHeight;
                    if (y < minCalendarHeight * 1.5f)
                        y = minCalendarHeight * 1.5f;
                    // Pins the last step to the exact full height, since the float product may
                    // fall just short of the integer.
                    if (x >= 1.0f)
                        y = calendarHeight;

                    KLog.e("TTT","当前高度" + y);

                    int expandWidth = Utils.isPad(mContext) ? EXPANDWIDTH : LayoutParams
                            .MATCH_PARENT;

                    LayoutParams layoutParams = new LayoutParams(expandWidth,(int) y);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                    frameLayout.setLayoutParams(layoutParams);
                    LayoutParams layoutParams2 = (LayoutParams) getLayoutParams();
                    layoutParams2.height = (int) (y + minCalendarHeight);
                    setLayoutParams(layoutParams2);
                    frameLayout.getChildAt(0).requestLayout();
                    frameLayout.getChildAt(1).requestLayout();
                    frameLayout.getChildAt(0).invalidate();
                    frameLayout.getChildAt(1).invalidate();
                }
            });
            valueAnimator.start();
            frameLayout.getChildAt(1).startAnimation(alphaAnimationin);
        }
    }
}
