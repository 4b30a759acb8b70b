/*
 * Drives a two-row search panel in a RecyclerView: row 0 is a header with a keyword box, a date
 * toggle and a kind toggle, and row 1 is a collapsible area holding either a calendar range picker
 * or a four-column grid of kinds. Header clicks set shared flags (isCalendar, isCalendarExpand,
 * isMoreContadionExpand), choose which child of row 1 is visible, then call viewAnimate to grow or
 * shrink row 1's height. Both holders are kept in fields after binding, and the click handlers of
 * one row reach into the other, so both rows must be bound before any toggle is used. Results go
 * out through three listener interfaces: keyword, date range and chosen kind.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.bean.DaiBanItemKindBean;
import com.ralvolix.pm.utils.DensityUtils;
import com.ralvolix.pm.view.calendar.CalendarView;
import com.ralvolix.pm.view.calendar.CustomCalendarShowView;
import com.ralvolix.pm.view.calendar.DateUtils;
import com.ralvolix.pm.view.calendar.SelectDataSave;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * 检索界面的展开处理
 */

public class MyToDoSearchAdapter extends RecyclerView.Adapter {
    /**
     * Only its size is read; it sets how many rows exist, and getItemViewType knows only positions
     * 0 and 1.
     */
    private List<String> listResult;
    /**
     * Kind beans shared with the inner grid; their checked flags are rewritten in place by
     * resetChecked.
     */
    private List<DaiBanItemKindBean> allList;
    private Context mContext;
    /**
     * Label shown in the header's date text; the calendar listener replaces it with the formatted
     * range, and each header bind writes it back to the view.
     */
    private String dateHolder="日期";
    /**
     * Index into allList of the kind last tapped; resetChecked marks only this entry as checked.
     */
    private int selectButtonIndex=0;
    /**
     * Last bound holders of each row, kept so either row's handlers and showOrCloseSearch can
     * reach the other row.
     */
    private ConditionHeadViewHolder conditionViewHolder;
    private MoreConditionViewHolder moreConditionViewHolder;
    private static final int SEARCH_HEAD=0;//时间头
    private static final int SEARCH_GROUP=1;//所有选项
    private LinearLayout ll_container;
    /**
     * isAnimationRunning is set by viewAnimate and cleared only when an animator reaches its end
     * value; while it is set, toggles skip the flag flip and the animation.
     */
    private boolean isFirstExpand=true,isCalendarExpand=false,isMoreContadionExpand=false,isAnimationRunning=false;
    /**
     * Stays true until the last position has been bound once, so the collapse-on-first-show setup
     * runs on the first layout pass only.
     */
    private boolean isFirstCreate=true;//是否是第一次
    private OnTypeChangeListener onTypeChangeListener;
    private  OnTextChangeListener onTextChangeListener;//搜索框内容变化
    private OnDateSelectListener onDateSelectListener;
    private TextWatcher searchWatcher;
    /**
     * Tells viewAnimate to use the fixed calendar height instead of a height computed from the
     * grid rows.
     */
    private boolean isCalendar=false;
    private int type=0;
    /**
     * Tapping the outer container collapses whatever is open, which calls showOrCloseSearch and so
     * relies on both rows having been bound.
     */
    public  MyToDoSearchAdapter(Context context, LinearLayout linearLayout, List<String> list, List<DaiBanItemKindBean> allList, int typeIndex){
        this.listResult=list;
        this.allList=allList;
        this.mContext=context;
        ll_container=linearLayout;
        type=typeIndex;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrCloseSearch();
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than SEARCH_HEAD, including the -1 returned for positions past 1,
        // inflates the more-condition row.
        if (viewType== SEARCH_HEAD){
            View view= LayoutInflater.from(mContext).inflate(R.layout.poup_waittodo_item_head_container,parent,false);
           return new ConditionHeadViewHolder(view);
        }else {
            View view= LayoutInflater.from(mContext).inflate(R.layout.poup_waittodo_item_more_condition,parent,false);
            return new MoreConditionViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Exceptions from binding are caught and logged, so a failure in one row does not stop the
        // bind.
        try {
            if (holder instanceof ConditionHeadViewHolder) {
                headConditionDeal(holder, position);
            } else if (holder instanceof MoreConditionViewHolder) {
                moreConditionDeal(holder, position);
            }
            // On the first pass the outer container is set to WRAP_CONTENT once row 1 has a
            // holder.
            if (isFirstCreate && moreConditionViewHolder != null) {
                setRecyclerViewHeightAndBg(false);
            }
            // Reaching the last position ends the first-create phase, so later rebinds keep the
            // current panel state.
            if (position == getItemCount() - 1) {//表明是最後一個
                isFirstCreate = false;
            }
        }catch (Exception e){
            KLog.e("搜索列表",e.getMessage());
        }

    }

    /**
     * Reports the range saved in the static SelectDataSave fields. When endDate is set the
     * callback gets (startDate, endDate plus one day). When only startDate is set it gets
     * (startDate plus one day, null). The two conditions cannot both hold, and with both dates
     * null there is no callback.
     */
    private void dateChange() {
        if (onDateSelectListener!=null){
            if (SelectDataSave.endDate!=null){
                Calendar calendar= Calendar.getInstance();
                calendar.setTime(SelectDataSave.endDate);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                Date date=calendar.getTime();
                onDateSelectListener.onDateChange(SelectDataSave.startDate,date);
            }
            if (SelectDataSave.endDate==null&&SelectDataSave.startDate!=null){
                Calendar calendar= Calendar.getInstance();
                calendar.setTime(SelectDataSave.startDate);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                Date date=calendar.getTime();
                onDateSelectListener.onDateChange(date,SelectDataSave.endDate);
            }

        }
    }

    @Override
    public int getItemCount() {
        return listResult.size();
    }

    /**
     * Called on every frame of the expand animation; any exception from the notification is
     * discarded.
     */
    public void notifyAllData(){
        try {
            this.notifyDataSetChanged();
        }catch (Exception e){}
    }
    @Override
    public int getItemViewType(int position) {
        switch (position){
            case 0:
                return SEARCH_HEAD;
            case 1:
                return SEARCH_GROUP;
            default:break;
        }
        return -1;
    }

    /**
     * Header row holder; each getter looks up its view on first call and caches it in the field.
     */
    class ConditionHeadViewHolder extends RecyclerView.ViewHolder{
        private View view;
        private ImageView img_allCondition,im_time;
        private LinearLayout ll_time,ll_search;
        private LinearLayout ll_search_container;
        private EditText et_search;
        private TextView tv_date;
        private LinearLayout ll_morecontainer;

        public ImageView getImg_allCondition() {
            if (img_allCondition==null){
                img_allCondition=(ImageView) view.findViewById(R.id.img_allCondition);
            }
            return img_allCondition;
        }

        public LinearLayout getLl_time() {
            if (ll_time==null){
                ll_time=(LinearLayout)view.findViewById(R.id.ll_time);
            }
            return ll_time;
        }

        public LinearLayout getLl_search() {
            if (ll_search==null){
                ll_search=(LinearLayout)view.findViewById(R.id.ll_search);
            }
            return ll_search;
        }

        public LinearLayout getLl_search_container() {
                if (ll_search_container==null){
                    ll_search_container=(LinearLayout)view.findViewById(R.id.ll_search_container);
                }
            return ll_search_container;
        }

        public EditText getEt_search() {
            if (et_search==null){
                et_search=(EditText)view.findViewById(R.id.et_search);
            }
            return et_search;
        }
        public TextView getTv_date() {
            if (tv_date==null){
                tv_date=(TextView)view.findViewById(R.id.tv_date);
            }
            return tv_date;
        }
        public ImageView getIm_time() {
            if (im_time==null){
                im_time=(ImageView) view.findViewById(R.id.im_time);
            }
            return im_time;
        }
        public LinearLayout getLl_morecontainer() {
            if (ll_morecontainer==null){
                ll_morecontainer=(LinearLayout)view.findViewById(R.id.ll_morecontainer);
            }
            return ll_morecontainer;
        }
        public ConditionHeadViewHolder(View itemView) {
            super(itemView);
            view=itemView;
        }
    }
    /**
     * Rebinds the header: restores the date label, rewires every listener and swaps the keyword
     * watcher. It stores the holder so other handlers and showOrCloseSearch can reach the header.
     */
    private void headConditionDeal(RecyclerView.ViewHolder viewHolder,int position){
         conditionViewHolder=(ConditionHeadViewHolder)viewHolder;
         conditionViewHolder.getTv_date().setText(dateHolder);
        conditionViewHolder.getLl_time().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar and its confirm row are shown and the grid hidden before the
                // animation check, so these visibilities change even while an animation is
                // running.
                moreConditionViewHolder.getRl_more_condition().setVisibility(View.GONE);
                moreConditionViewHolder.getCalendarShowView().setVisibility(View.VISIBLE);
                moreConditionViewHolder.getLl_confirm().setVisibility(View.VISIBLE);
                if (!isAnimationRunning) {
                    // Opening the calendar closes the kind grid in state, and isCalendar makes
                    // viewAnimate use the calendar height.
                    isCalendarExpand = !isCalendarExpand;
                    isMoreContadionExpand = false;
                    isCalendar = true;
                    //当前是压缩还是展开
                    if (isCalendarExpand) {
                        conditionViewHolder.getIm_time().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.select_down));
                    } else {
                        conditionViewHolder.getIm_time().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.select_up));
                    }
                    conditionViewHolder.view.requestLayout();
                    viewAnimate(moreConditionViewHolder.view, isCalendarExpand, 150);
                }
            }
        });
        // Kind toggle; with an empty allList all three children of row 1 are hidden and no
        // animation or flag change happens.
        conditionViewHolder.getLl_morecontainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //没数据的时候处理
                if (allList.size()<=0){
                    moreConditionViewHolder.getRl_more_condition().setVisibility(View.GONE);
                    moreConditionViewHolder.getCalendarShowView().setVisibility(View.GONE);
                    moreConditionViewHolder.getLl_confirm().setVisibility(View.GONE);
                }else {
                    moreConditionViewHolder.getRl_more_condition().setVisibility(View.VISIBLE);
                    moreConditionViewHolder.getCalendarShowView().setVisibility(View.GONE);
                    moreConditionViewHolder.getLl_confirm().setVisibility(View.GONE);
                    if (!isAnimationRunning) {
                        // Mirrors the calendar toggle: flips the grid state, clears the calendar
                        // state and turns off isCalendar so the height comes from the row count.
                        isMoreContadionExpand = !isMoreContadionExpand;
                        isCalendarExpand = false;
                        isCalendar = false;
                        //当前是压缩还是展开
                        if (isMoreContadionExpand) {
                            conditionViewHolder.getImg_allCondition().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.select_down));
                        } else {
                            conditionViewHolder.getImg_allCondition().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.select_up));
                        }
                        conditionViewHolder.view.requestLayout();
                        viewAnimate(moreConditionViewHolder.view, isMoreContadionExpand, 150);
                    }
                }
            }
        });
        conditionViewHolder.getLl_search().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button first reports a confirm, then collapses any open panel.
                if (onTextChangeListener!=null){
                onTextChangeListener.onSearchConfirm();
                }
                showOrCloseSearch();
            }
        });
        conditionViewHolder.getEt_search().setHint("请输入关键字");
        // The previous watcher is removed before a new one is made, so rebinding the header does
        // not stack several watchers on the same EditText.
        conditionViewHolder.getEt_search().removeTextChangedListener(searchWatcher);
        searchWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is read back from the EditText, and the listener gets the whole
                // current text after every edit.
                String keyword=conditionViewHolder.getEt_search().getText().toString();
                if (onTextChangeListener!=null){
                onTextChangeListener.onTextChange(keyword);
                }
            }
        };
        conditionViewHolder.getEt_search().addTextChangedListener(searchWatcher);
        conditionViewHolder.getEt_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Either the Enter key or the IME search action confirms the search; returning
                // true consumes the event, while other actions fall through as unhandled.
                if ((keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)||i== EditorInfo.IME_ACTION_SEARCH){
                    if (onTextChangeListener!=null){
                        onTextChangeListener.onSearchConfirm();
                    }
                    return true;
                }
                return false;
            }
        });
        // Makes the header visible on the first pass only.
        if (isFirstCreate) {
            setViewVisibility(conditionViewHolder.view);
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String s);
        void onSearchConfirm();
    }
    /**
     * Collapses row 1 and sets both arrow icons to select_up, but only when no animation is
     * running. It uses both stored holders, so both rows must already be bound.
     */
    private void showOrCloseSearch() {
        if (!isAnimationRunning) {
            isCalendarExpand = false;
            isMoreContadionExpand = false;
            conditionViewHolder.getIm_time().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.select_up));
            conditionViewHolder.getImg_allCondition().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.select_up));
            viewAnimate(moreConditionViewHolder.view, false, 150);
        }
    }

    /**
     * Row 1 holder, containing the kind grid, the calendar and the reset/confirm bar; its getters
     * cache lookups the same way as the header's.
     */
    class MoreConditionViewHolder extends RecyclerView.ViewHolder{
        private View view;
        private RecyclerView rl_more_condition;
        private CustomCalendarShowView calendarShowView;
        private TextView tv_reset,tv_confirm;
        private LinearLayout ll_confirm;
        public  MoreConditionViewHolder(View itemView){
            super(itemView);
            view=itemView;
        }

        public RecyclerView getRl_more_condition() {
            if (rl_more_condition==null){
                rl_more_condition=(RecyclerView)view.findViewById(R.id.rl_more_condition);
            }
            return rl_more_condition;
        }

        public CustomCalendarShowView getCalendarShowView() {
            if (calendarShowView==null){
                calendarShowView=(CustomCalendarShowView)view.findViewById(R.id.calendarShowView);
            }
            return calendarShowView;
        }

        public TextView getTv_reset() {
            if (tv_reset==null){
                tv_reset=(TextView)view.findViewById(R.id.tv_reset);
            }
            return tv_reset;
        }

        public TextView getTv_confirm() {
            if (tv_confirm==null){
                tv_confirm=(TextView)view.findViewById(R.id.tv_confirm);
            }
            return tv_confirm;
        }

        public LinearLayout getLl_confirm() {
            if (ll_confirm==null){
                ll_confirm=(LinearLayout)view.findViewById(R.id.ll_confirm);
            }
            return ll_confirm;
        }
    }
    /**
     * Rebinds row 1: on the first pass it collapses the row to zero height, then builds a new grid
     * adapter over a copy of allList and wires the calendar, reset and confirm.
     */
    private void moreConditionDeal(RecyclerView.ViewHolder viewHolder,int position){
        moreConditionViewHolder=(MoreConditionViewHolder)viewHolder;
        Log.e("TTT","是否第一次"+isFirstCreate);
        if (isFirstCreate){//第一次显示视为缩小
            setViewVisibility(moreConditionViewHolder.view);
            // Hidden and then animated closed with duration 0; viewAnimate makes it visible again,
            // so the row ends up visible at height 0.
            setViewGone(moreConditionViewHolder.view);
            viewAnimate(moreConditionViewHolder.view,false,0);
        }
        // The copy holds the same bean objects, so checked flags changed on allList show up in the
        // grid after a rebind.
        List<DaiBanItemKindBean> list=new ArrayList<>();
        list.addAll(allList);
        MoreConditionAdapter adapter=new MoreConditionAdapter(list);
        Log.e("TTT","大小"+list.size());
        GridLayoutManager manager=new GridLayoutManager(mContext,4);
        moreConditionViewHolder.getRl_more_condition().setLayoutManager(manager);
        moreConditionViewHolder.getRl_more_condition().setAdapter(adapter);
        moreConditionViewHolder.view.setVisibility(View.VISIBLE);
        final CustomCalendarShowView calendarView=moreConditionViewHolder.getCalendarShowView();
        calendarView.setOnMutiltySelectListenter(new CalendarView.OnMutiltySelectListenter() {
            @Override
            public void onMutiltySelect(Date start, Date date2) {
                // Label rules: with both dates it is start-end; with one date it is that date plus
                // the suffix used for before; with neither it stays unchanged.
                if (start!=null&&date2!=null){
                    String s= DateUtils.dateToString(start);
                    String a= DateUtils.dateToString(date2);
                    dateHolder=s+"-"+a;
                }else if (start!=null&&date2==null){
                    String s= DateUtils.dateToString(start);
                    dateHolder=s+"以前";
                }else if (start==null&&date2!=null){
                    String a= DateUtils.dateToString(date2);
                    dateHolder=a+"以前";
                }
                // Rebinding row 0 is what pushes the new dateHolder into the header's date text.
                notifyItemChanged(0);
            }
        });
        moreConditionViewHolder.getTv_reset().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header text is set from dateHolder before the calendar is cleared, then the
                // saved range is reported through dateChange.
                conditionViewHolder.getTv_date().setText(dateHolder);
                calendarView.resetTime();
                dateChange();//提交后，才显示
            }
        });
        moreConditionViewHolder.getTv_confirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Confirm reports the saved range and then collapses the panel.
                    dateChange();//提交后，才显示
                showOrCloseSearch();
            }
        });

    }

    public void setOnTypeChangeListener(OnTypeChangeListener listener){
        this.onTypeChangeListener=listener;
    }
    public void setOnTextChangeListener(OnTextChangeListener listener){
        this.onTextChangeListener = listener;
    }
    public void setOnDateSelectListener(OnDateSelectListener listener){
        onDateSelectListener=listener;
    }
    /**
     * Clears the calendar selection, but only once row 1 has been bound.
     */
    public void resetTime(){//重置时间
        if (moreConditionViewHolder!=null&&moreConditionViewHolder.getCalendarShowView()!=null){
            moreConditionViewHolder.getCalendarShowView().resetTime();
        }
    }
    //重置所有的选择
    private void resetChecked() {
        for (int i=0;i<allList.size();i++){
            if (i==selectButtonIndex){
                allList.get(i).setIsChecked(true);
            }else {
                allList.get(i).setIsChecked(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public interface OnTypeChangeListener {
        void onTypeChange(DaiBanItemKindBean bean);
    }
    public interface OnDateSelectListener{
        void onDateChange(Date start,Date end);
    }
    /**
     * Holder for one kind cell in the grid; the radio button is looked up once and cached.
     */
    class  ConditionViewHolder extends RecyclerView.ViewHolder{
        private RadioButton cb_item;//选择kind
        private  View view;
        public ConditionViewHolder(View itemView){
            super(itemView);
            view=itemView;
        }

        public RadioButton getCb_item() {
            if (cb_item==null){
                cb_item=(RadioButton)view.findViewById(R.id.cb_item);
            }
            return cb_item;
        }
    }
    /**
     *
     * 条件选择
     */
    class MoreConditionAdapter extends RecyclerView.Adapter{
        private List<DaiBanItemKindBean> list;
        public MoreConditionAdapter(List<DaiBanItemKindBean> list){
          this.list=list;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(mContext).inflate(R.layout.poup_waittodo_item_more_condition_item,parent,false);
           return new ConditionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ConditionViewHolder viewHolder=(ConditionViewHolder)holder;
            viewHolder.getCb_item().setChecked(list.get(position).getIsChecked());
            // Label is the process name followed by its count in parentheses.
            viewHolder.getCb_item().setText(list.get(position).getProcessName()+"("+list.get(position).getCount()+")");
            viewHolder.getCb_item().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TTT","点击了");
                    // The bound position is captured as final, and allList is read with it, which
                    // relies on the copy keeping allList's order.
                    selectButtonIndex=position;
                    resetChecked();
                    if (onTypeChangeListener!=null){
                        onTypeChangeListener.onTypeChange(allList.get(selectButtonIndex));
                    }
                    // Choosing a kind closes the grid straight away.
                    showOrCloseSearch();//动画显示消失
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }


    /**
     * 对view进行展开和收起的动画
     *
     * @param target
     * @param expand
     * @param duration
     */
    private void viewAnimate(final View target, final boolean expand, final int duration) {
        setViewVisibility(target);
        isAnimationRunning = true;
        int finalHeight;
        // Height rules in dp: the calendar is 300; from 20 kinds up (size/4 > 4) it is 325;
        // otherwise it is 10 plus 65 per row of four, rounded up. For example, 6 kinds gives 6/4 =
        // 1 with remainder 2, so 2 rows and 10 + 130 = 140; 16 kinds gives 4 rows and 270; an
        // empty list gives 10.
        if (isCalendar){
            finalHeight=DensityUtils.dip2px(mContext,300);
        }else if (allList.size()/4>4){
            finalHeight=DensityUtils.dip2px(mContext,325);
        }else {
           // 每行65dp，另加10dp
           if (allList.size()%4>0){
               finalHeight=DensityUtils.dip2px(mContext, 10+65*(allList.size()/4+1));
           }else {
               finalHeight=DensityUtils.dip2px(mContext,10+65*(allList.size()/4));
           }
        }
        Log.e("TTT","最大高度："+finalHeight);

        if (expand) {//动画展开
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(duration);
            final int finalHeight1 = finalHeight;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = 0;
                    float animatorValue = (float) valueAnimator.getAnimatedValue();
                    Log.e("TTT","当前值："+animatorValue+"");
                    // Intermediate frames use a fraction of the height, and only the final value
                    // of 1 sets the exact height and clears the running flag.
                    if (animatorValue < 1) {
                        value = (int) (animatorValue * finalHeight1);
                    } else {
                        value = finalHeight1;
                        isAnimationRunning = false;
                    }
                    ViewGroup.LayoutParams params = target.getLayoutParams();
                    params.height = value;
                    target.setLayoutParams(params);
                    // Rebinds every row on each expand frame, which also resets the header text
                    // and listeners.
                    notifyAllData();
                }
            });
            valueAnimator.start();
        } else {//缩小
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setDuration(duration);
            final int finalHeight1 = finalHeight;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = 0;
                    float animatorValue = (float) valueAnimator.getAnimatedValue();
                    // While shrinking, the height follows the fraction, and at 0 the height is 0
                    // and the running flag clears; no rebind happens on these frames.
                    if (animatorValue > 0) {
                        value = (int) (animatorValue * finalHeight1);
                    } else {
                        isAnimationRunning = false;
                    }
                    ViewGroup.LayoutParams params = target.getLayoutParams();
                    params.height = value;
                    target.setLayoutParams(params);

                }
            });
            valueAnimator.start();
        }
    }

    private void setViewGone(View target) {
        target.setVisibility(View.GONE);
    }

    private void setViewVisibility(View target) {
        target.setVisibility(View.VISIBLE);
    }

    /**
     * 设置列表高度和背景设置
     *
     * @param isWarpContent
     */
    private void setRecyclerViewHeightAndBg(boolean isWarpContent) {
        if (isWarpContent) {
            ViewGroup.LayoutParams p1 = ll_container.getLayoutParams();
            p1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll_container.setLayoutParams(p1);
        } else {
            ViewGroup.LayoutParams p1 = ll_container.getLayoutParams();
            p1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll_container.setLayoutParams(p1);
        }
        ll_container.requestLayout();
        ll_container.invalidate();
    }
}
