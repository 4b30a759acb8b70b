/*
 * Date-range picker dialog with the MyDialog style. While it is open, the calendar's multi-select
 * callback turns the chosen dates into strings and keeps them in startTime and endTime. On
 * confirm, dots in both strings become dashes, the pair goes to OnDateSelectListener and the
 * dialog dismisses. Cancel only dismisses. calendarResetTime and setSureAndCancle use views found
 * in onCreate, so they work only once the dialog has been created, which a first show() does.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.view.calendar.CalendarView;
import com.ralvolix.pm.view.calendar.CustomCalendarShowView;
import com.ralvolix.pm.view.calendar.DateUtils;

import java.util.Date;

/**
 * 日期选择弹窗
 */
public class CalendarDialog extends Dialog {
    private CustomCalendarShowView calendar;
    private Context context;
    private dialogOnclickListener dialogOnclickListener;
    private OnDateSelectListener onDateSelectListener;
    private TextView tv_cancle, tv_sure;
    /**
     * Hold DateUtils.dateToString output. They are null until the first selection and empty
     * strings after calendarResetTime; confirm passes them on as they are.
     */
    private String startTime, endTime;

    public CalendarDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);
        initView();
        initData();
    }

    private void initView() {
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_sure = findViewById(R.id.tv_sure);
        calendar = findViewById(R.id.calendar);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a date listener, confirm does nothing and the dialog stays open.
                if (onDateSelectListener != null) {
                    //处理日期格式
                    if (startTime != null) {
                        // String.replace matches a literal dot, not a regex, so every dot becomes
                        // a dash; for example "a.b.c" becomes "a-b-c". The field itself is
                        // overwritten, so a second confirm finds no dots left and passes the same
                        // text.
                        startTime = startTime.replace(".", "-");
                    }
                    if (endTime != null) {
                        endTime = endTime.replace(".", "-");
                    }
                    onDateSelectListener.onDateChange(startTime, endTime);
                    dismiss();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        calendar.setOnMutiltySelectListenter(new CalendarView.OnMutiltySelectListenter() {
            @Override
            public void onMutiltySelect(Date start, Date end) {
                // When only one end is chosen, it fills both fields and gives a one-day range.
                // When both are null, no branch runs and the previous selection stays.
                if (start != null && end != null) {
                    startTime = DateUtils.dateToString(start);
                    endTime = DateUtils.dateToString(end);
                } else if (start != null && end == null) {
                    startTime = DateUtils.dateToString(start);
                    endTime = DateUtils.dateToString(start);
                } else if (start == null && end != null) {
                    startTime = DateUtils.dateToString(end);
                    endTime = DateUtils.dateToString(end);
                }
            }
        });
    }


    /**
     * Clears the calendar's selection and sets both strings to empty, not null, so a confirm right
     * after a reset sends two empty strings.
     */
    public void calendarResetTime() {
        calendar.resetTime();
        startTime = "";
        endTime = "";
    }

    /**
     * tv_sure and tv_cancle exist only after onCreate, so call this after the dialog has been
     * shown.
     */
    public void setSureAndCancle(String sure, String cancle) {
        tv_sure.setText(sure);
        tv_cancle.setText(cancle);
    }

    public void setOnDialogOnclickListener(dialogOnclickListener dialogOnclickListener) {
        this.dialogOnclickListener = dialogOnclickListener;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    private void initData() {

    }

    public interface dialogOnclickListener {
        void onClick(View view);
    }

    public interface OnDateSelectListener {
        void onDateChange(String start, String end);
    }
}
