/*
 * Shows attendance statistics for one date, today at first and later any date picked from a
 * dialog. Two POST requests to the same endpoint, differing only in "ffbm", fill the screen:
 * initData1 fills the percentage ring, the three count tiles and the department list, and
 * initData2 fills the clickable label strip. Their callbacks store shared state (dkrs, wdkrs,
 * antendanceLabelBean) that the click handlers read to start AttendanceDetalActivity or
 * AttendanceLabelInfoActivity. Both requests are tagged with the activity, so picking a new date
 * cancels pending ones before both are sent again.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.adapter.AntendanceCountDeptAdapter;
import com.ralvolix.pm.modle_page_work.bean.AntendanceDeptBean;
import com.ralvolix.pm.modle_page_work.bean.AntendanceLabelBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.CirclePercentageView;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceTongJiActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Log tag passed to every KLog call here, for request bodies, raw responses and errors.
     */
    private String TAG = "AttendanceTJFragment";


    private ImageView abc_title_back;
    /**
     * 日期
     */
    private TextView tv_rq;
    /**
     * Selected date as "yyyy-MM-dd", set by initData and onDateSet; it is sent as "kqrq" and
     * passed to every detail screen.
     */
    private String time;
    /**
     * 打卡人数百分比
     */
    private CirclePercentageView cpv_percentage;
    /**
     * 打卡人数比例
     */
    private TextView tv_dkrsb;
    /**
     * 打卡明细
     */
    private TextView tv_dkmx;
    /**
     * 未打卡
     */
    private LinearLayout ll_wdk;
    /**
     * 迟到
     */
    private LinearLayout ll_cd;
    /**
     * 外勤
     */
    private LinearLayout ll_wq;
    /**
     * 未打卡数量
     */
    private TextView tv_wdk_num;
    /**
     * 迟到打卡数量
     */
    private TextView tv_cd_num;
    /**
     * 外勤打卡数量
     */
    private TextView tv_wq_num;
    /**
     * 考勤配置
     */
    private LabelsView lsv;
    /**
     * 部门列数
     */
    private RecyclerView rv;
    /**
     * 人员统计部门适配器
     */
    private AntendanceCountDeptAdapter antendanceCountDeptAdapter;

    /**
     * 部门列表
     */
    private List<AntendanceDeptBean.DataBean> list;

    /**
     * Context used for the Utils.getMsg lookups and as the Intent source.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id.
        setContentView(R.layout.activity_attendance_tong_ji);
        // initView calls initData at its end, so both requests start only after every view field
        // is bound, which their callbacks rely on.
        initView();
    }

    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);

        abc_title_back.setOnClickListener(this);

        tv_rq = (TextView) findViewById(R.id.tv_rq);
        // The picker always opens on today's date, not on the date currently shown in tv_rq.
        tv_rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(AttendanceTongJiActivity.this, 0, Calendar.getInstance());
            }
        });

        cpv_percentage = (CirclePercentageView) findViewById(R.id.cpv_percentage);

        tv_dkrsb = (TextView) findViewById(R.id.tv_dkrsb);

        tv_dkmx = (TextView) findViewById(R.id.tv_dkmx);
        tv_dkmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the label bean, the date, a fixed deptid "1" and both counts as strings;
                // until the first initData1 response, the counts are still 0.
                Intent intent = new Intent(mContext, AttendanceDetalActivity.class);
                intent.putExtra("dkmx_obj", antendanceLabelBean);
                intent.putExtra("kqrq", time);
                intent.putExtra("deptid", "1");
                intent.putExtra("dkrs", "" + dkrs);
                intent.putExtra("wdkrs", "" + wdkrs);
                startActivity(intent);
            }
        });

        // The three tiles open the same list screen and differ only in their "bs" code and title.
        ll_wdk = (LinearLayout) findViewById(R.id.ll_wdk);
        ll_wdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                intent.putExtra("bs", "6");
                intent.putExtra("kqrq", time);
                intent.putExtra("deptid", "1");
                intent.putExtra("title", "未打卡人员");
                startActivity(intent);
            }
        });

        ll_cd = (LinearLayout) findViewById(R.id.ll_cd);
        ll_cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                intent.putExtra("bs", "3");
                intent.putExtra("kqrq", time);
                intent.putExtra("deptid", "1");
                intent.putExtra("title", "迟到人员");
                startActivity(intent);
            }
        });
        ll_wq = (LinearLayout) findViewById(R.id.ll_wq);
        ll_wq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                intent.putExtra("bs", "4");
                intent.putExtra("kqrq", time);
                intent.putExtra("deptid", "1");
                intent.putExtra("title", "外勤人员");
                startActivity(intent);

            }
        });


        tv_wdk_num = (TextView) findViewById(R.id.tv_wdk_num);

        tv_cd_num = (TextView) findViewById(R.id.tv_cd_num);

        tv_wq_num = (TextView) findViewById(R.id.tv_wq_num);

        // Filled with labels by initData2's success callback.
        lsv = (LabelsView) findViewById(R.id.labels);


        // A layout manager and adapter are set only in initData1's success callback, so the list
        // stays empty until then.
        rv = (RecyclerView) findViewById(R.id.rv_attendance_itempage);

        initData();
    }


    private void initData() {

        // Today's date in the same format that onDateSet builds.
        time = currentDate();
        tv_rq.setText(time);

        // The two requests are independent and can complete in either order.
        initData1(time);
        initData2(time);
    }

    /**
     * Attendance and absence counts from the first row of the last initData1 response, reset to 0
     * on empty data; the click handlers read them as strings.
     */
    int dkrs = 0;
    int wdkrs = 0;

    /**
     * 请求各部门人数对象
     */
    AntendanceDeptBean antendanceDeptBean = new AntendanceDeptBean();

    /**
     * Builds the request from fixed codes and values read with Utils.getMsg. If the stored
     * "userid" is not a decimal integer, Integer.parseInt throws before anything is sent.
     */
    private void initData1(final String time) {


        HashMap<String, Object> params = new HashMap<>();
        params.put("ffbm", "33");

        params.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(mContext, "jgbm"));


        params.put("ywfl", "09");
        params.put("ywlb", "11");
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        params.put("khbh", Utils.getMsg(mContext, "khbh"));
        // "grbh" gets the same stored "khbh" value as the "khbh" key.
        params.put("grbh", Utils.getMsg(mContext, "khbh"));
        params.put("deptid", "0");
        params.put("kqrq", time);

        // JSONObject serializes the map, so "userid" goes out as a JSON number and every other
        // value as a string.
        JSONObject jsonObject = new JSONObject(params);

        KLog.d(TAG, jsonObject.toString());

        // The tag(this) call is what lets onDateSet cancel these requests with cancelTag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String object, Call call, Response response) {
                        KLog.d(TAG, object);

                        try {
                            // This org.json parse is the step whose JSONException is caught below;
                            // malformed text leaves every view as it was.
                            JSONObject jsonObject = new JSONObject(object);
                            antendanceDeptBean = new Gson().fromJson(object, AntendanceDeptBean.class);

                            if (antendanceDeptBean.data != null && antendanceDeptBean.data.size() >= 1) {
                                // The summary figures come from element 0 only, while the adapter
                                // receives the whole list.
                                int bmzrss = antendanceDeptBean.data.get(0).bmzrss;
                                dkrs = antendanceDeptBean.data.get(0).cqrss;
                                wdkrs = antendanceDeptBean.data.get(0).qkrss;
                                int cdrs = antendanceDeptBean.data.get(0).cdrss;
                                int wqrs = antendanceDeptBean.data.get(0).wqrss;
                                // Skips the division when the total is 0, so the ring keeps its
                                // previous value then. Integer division truncates: 7 of 9 gives
                                // 700 / 9 = 77.
                                if (bmzrss != 0) {
                                    cpv_percentage.setProgress((dkrs * 100) / bmzrss, true);
                                }

                                // Shows attendees over total, for example "7/9".
                                tv_dkrsb.setText(dkrs + "/" + bmzrss);
                                tv_wdk_num.setText(wdkrs + "");
                                tv_cd_num.setText(cdrs + "");
                                tv_wq_num.setText(wqrs + "");


                                // The adapter is rebuilt only when data is non-empty. Otherwise
                                // the figures are reset and the adapter is cleared below.
                                antendanceCountDeptAdapter = new AntendanceCountDeptAdapter(antendanceDeptBean.data, mContext, time);
                            } else {
                                dkrs = 0;
                                wdkrs = 0;
                                cpv_percentage.setProgress(0, true);
                                tv_dkrsb.setText("0/0");
                                tv_wdk_num.setText("0");
                                tv_cd_num.setText("0");
                                tv_wq_num.setText("0");
                                antendanceCountDeptAdapter = null;
                            }

                            // A new layout manager is set on every response; with empty data the
                            // adapter is null, which empties the list.
                            LinearLayoutManager LayoutManager = new LinearLayoutManager(mContext);
                            LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv.setLayoutManager(LayoutManager);
                            rv.setAdapter(antendanceCountDeptAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only logs after the base handling; the views keep the last good values.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });


    }

    /**
     * Starts as an empty bean, which is what the detail clicks pass until an initData2 response
     * succeeds.
     */
    AntendanceLabelBean antendanceLabelBean = new AntendanceLabelBean();

    /**
     * Same parameters as initData1 except "ffbm", and the same endpoint and tag.
     */
    private void initData2(final String time) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("ffbm", "35");

        params.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(mContext, "jgbm"));


        params.put("ywfl", "09");
        params.put("ywlb", "11");
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        params.put("khbh", Utils.getMsg(mContext, "khbh"));
        params.put("grbh", Utils.getMsg(mContext, "khbh"));
        params.put("deptid", "0");
        params.put("kqrq", time);

        JSONObject jsonObject = new JSONObject(params);

        KLog.d(TAG, jsonObject.toString());

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String object, Call call, Response response) {
                        KLog.d(TAG, object);


                        // A null parse result returns early, so the previous labels, bean and
                        // click listener stay in place.
                        AntendanceLabelBean bean = AntendanceLabelBean.parse(object);
                        if (bean == null) {
                            return;
                        }
                        antendanceLabelBean = bean;


                        // Each label reads as its name followed by its count in brackets, built
                        // from mc and rs.
                        lsv.setLabels(antendanceLabelBean.data, new LabelsView.LabelTextProvider<AntendanceLabelBean.DataBean>() {
                            @Override
                            public CharSequence getLabelText(TextView label, int position, AntendanceLabelBean.DataBean data) {
                                return data.mc + "(" + data.rs + ")";
                            }
                        });


                        // The listener is replaced on each response and uses this request's time
                        // parameter, whereas tv_dkmx reads the time field at click time.
                        lsv.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                            @Override
                            public void onLabelClick(TextView label, Object data, int position) {
                                KLog.d(TAG, "position:" + position);
                                KLog.d(TAG, "label:" + label.getText());

                                // Labels whose shown text contains "出勤" open the same detail
                                // screen as tv_dkmx; every other label opens the list screen with
                                // that entry's own "bs" code.
                                if (((label.getText().toString().contains("出勤")))) {
                                    Intent intent = new Intent(mContext, AttendanceDetalActivity.class);
                                    intent.putExtra("dkmx_obj", antendanceLabelBean);
                                    intent.putExtra("kqrq", time);
                                    intent.putExtra("deptid", "1");
                                    intent.putExtra("dkrs", "" + dkrs);
                                    intent.putExtra("wdkrs", "" + wdkrs);
                                    startActivity(intent);

                                } else {
                                    // position indexes the same list that was just passed to
                                    // setLabels, so label and entry stay aligned.
                                    String str = antendanceLabelBean.data.get(position).mc;

                                    // "人员" is appended to the title only when the name lacks it,
                                    // so a name "迟到" becomes "迟到人员" while "迟到人员" is kept as is.
                                    if (str.contains("人员")) {

                                        Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                                        intent.putExtra("bs", antendanceLabelBean.data.get(position).bs);
                                        intent.putExtra("kqrq", time);
                                        intent.putExtra("deptid", "1");
                                        intent.putExtra("title", str);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                                        intent.putExtra("bs", antendanceLabelBean.data.get(position).bs);
                                        intent.putExtra("kqrq", time);
                                        intent.putExtra("deptid", "1");
                                        intent.putExtra("title", str + "人员");
                                        startActivity(intent);
                                    }

                                }

                            }
                        });

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });


    }


    /**
     * Formats the current time in the default time zone as "yyyy-MM-dd", the format the server
     * gets as "kqrq".
     */
    private String currentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String dateTime = formatter.format(curDate);
        return dateTime;
    }

    /**
     * 选择考勤日期
     *
     * @param activity
     * @param themeResId
     * @param cal
     */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar cal) {

        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; months and days below 10 get a
                // leading zero, so month index 2 and day 5 give "-03-05" after the year.
                time = year + "-" + (month + 1 > 9 ? (month + 1) : "0" + (month + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
                tv_rq.setText(time);
                // Pending requests for an earlier date are cancelled, then both requests rerun for
                // the new date.
                OkGo.getInstance().cancelTag(AttendanceTongJiActivity.this);
                initData1(time);
                initData2(time);
            }

        }
                // 设置初始显示日期
                , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                .get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener.
        if (v.getId() == R.id.abc_title_back) finish();
    }
}
