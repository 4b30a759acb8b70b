/*
 * Shows one day's attendance summary and starts loading it as soon as the view is created. Two
 * POST requests go to the same endpoint and differ only in "ffbm". One fills the percentage
 * circle, the count tiles and the department list. The other builds clickable labels. The
 * callbacks and the date picker write the shared fields time, dkrs, wdkrs and antendanceLabelBean,
 * and the click handlers read them when they launch the detail screens. Picking a date cancels
 * pending calls tagged with this fragment and reissues both requests.
 */
package com.ralvolix.pm.modle_page_work.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_work.activity.AttendanceDetalActivity;
import com.ralvolix.pm.modle_page_work.activity.AttendanceLabelInfoActivity;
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

/**
 * 人力资源管理-考勤
 */
public class AttendanceFragment extends FragmentBase {
    /**
     * Root of the inflated layout; initView looks up every child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private Context mContext;
    private String TAG = "AttendanceFragment";
    private TextView tv_rq;//打卡日期
    private TextView tv_date;//考勤日期
    private TextView tv_dkrsb;//打卡人数比
    private TextView tv_dkmx;//打卡明细
    private LinearLayout ll_wdk;//未打卡人数
    private TextView tv_wdk_num;
    private LinearLayout ll_cd;//迟到人数
    private TextView tv_cd_num;
    private LinearLayout ll_wq;//外勤人数
    private TextView tv_wq_num;
    private LabelsView lsv;
    private CirclePercentageView cpv_percentage;
    private RecyclerView rv;
    /**
     * Query date as "yyyy-MM-dd", set by initData and by the date picker. The tile click handlers
     * send it as "kqrq", so detail screens open for the date shown in tv_rq.
     */
    private String time;
    private AntendanceCountDeptAdapter antendanceCountDeptAdapter;
    /**
     * Filled from the first element of the department response and sent as strings to the detail
     * screen. They stay 0 until a response arrives or when the response has no rows.
     */
    int dkrs = 0;
    int wdkrs = 0;
    /**
     * Both beans start empty, so a click before any response still has an object to put in the
     * intent.
     */
    AntendanceDeptBean antendanceDeptBean = new AntendanceDeptBean();
    AntendanceLabelBean antendanceLabelBean = new AntendanceLabelBean();

    private List<AntendanceDeptBean.DataBean> list;

    public AttendanceFragment() {
    }

    /**
     * Nothing is deferred here; onCreateView reaches initData through initView, so both requests
     * go out each time the view is created.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.layout_fragment_attendance, null);
        // The hosting activity serves as the context for intents, stored-value lookups and the
        // adapter.
        mContext = getActivity();
        initView();
        return view;
    }

    private void initView() {
        tv_rq = (TextView) view.findViewById(R.id.tv_rq);
        tv_rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme 0 uses the default dialog theme, and the picker always opens on today
                // rather than on the date currently shown.
                showDatePickerDialog(getActivity(), 0, Calendar.getInstance());
            }
        });
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        cpv_percentage = (CirclePercentageView) view.findViewById(R.id.cpv_percentage);
        tv_dkrsb = (TextView) view.findViewById(R.id.tv_dkrsb);
        tv_dkmx = (TextView) view.findViewById(R.id.tv_dkmx);
        tv_dkmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceDetalActivity.class);
                // Sends the latest label bean, the date and both counts, with "deptid" fixed to
                // "1" while the requests themselves send "0".
                intent.putExtra("dkmx_obj", antendanceLabelBean);
                intent.putExtra("kqrq", time);
                intent.putExtra("deptid", "1");
                intent.putExtra("dkrs", dkrs + "");
                intent.putExtra("wdkrs", wdkrs + "");
                startActivity(intent);
            }
        });
        ll_wdk = (LinearLayout) view.findViewById(R.id.ll_wdk);
        ll_wdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                // Each tile opens the same list screen and differs only in its "bs" code and
                // title; these three codes are fixed here, while label clicks take theirs from the
                // response.
                intent.putExtra("bs", "6");
                intent.putExtra("kqrq", time);
                intent.putExtra("deptid", "1");
                intent.putExtra("title", "未打卡人员");
                startActivity(intent);
            }
        });
        ll_cd = (LinearLayout) view.findViewById(R.id.ll_cd);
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
        ll_wq = (LinearLayout) view.findViewById(R.id.ll_wq);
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
        tv_wdk_num = (TextView) view.findViewById(R.id.tv_wdk_num);
        tv_cd_num = (TextView) view.findViewById(R.id.tv_cd_num);
        tv_wq_num = (TextView) view.findViewById(R.id.tv_wq_num);
        lsv = (LabelsView) view.findViewById(R.id.labels);
        rv = (RecyclerView) view.findViewById(R.id.rv_attendance_itempage);
        // Data loading comes last so that every view is bound before a response callback writes to
        // it.
        initData();
    }

    /**
     * Resets to today, shows it, then fires both requests, whose responses may arrive in either
     * order.
     */
    private void initData() {
        time = currentDate();
        tv_rq.setText(time);
        initData1(time);
        initData2(time);
    }

    /**
     * 各科室考勤详情
     */
    private void initData1(String t) {
        // Request body: the session fields come from stored values via Utils.getMsg, and "grbh" is
        // filled from the same stored key as "khbh". Integer.parseInt throws NumberFormatException
        // if the stored userid is not numeric.
        HashMap<String, Object> mapInfo = new HashMap<>();
        mapInfo.put("ffbm", "33");
        mapInfo.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        mapInfo.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        mapInfo.put("ywfl", "09");
        mapInfo.put("ywlb", "11");
        mapInfo.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        mapInfo.put("khbh", Utils.getMsg(mContext, "khbh"));
        mapInfo.put("grbh", Utils.getMsg(mContext, "khbh"));
        mapInfo.put("deptid", "0");
        mapInfo.put("kqrq", t);
        JSONObject jsonObject = new JSONObject(mapInfo);//转JSONObject
        KLog.d(TAG, jsonObject.toString());
        // tag(this) lets onDateSet cancel this call through cancelTag before it asks for a new
        // date.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL).tag(this).upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.d(TAG, s);
                try {
                    //校验返回内容是否为JSON
                    new JSONObject(s);
                    // Gson runs only if the JSONObject check above succeeded; text that is not a
                    // JSON object throws JSONException and skips every view update.
                    antendanceDeptBean = new Gson().fromJson(s, AntendanceDeptBean.class);
                    // The first row supplies the summary totals, and the whole list goes to the
                    // adapter.
                    if (antendanceDeptBean.data != null && antendanceDeptBean.data.size() >= 1) {
                        int bmzrss = antendanceDeptBean.data.get(0).bmzrss;//应打卡人数
                        dkrs = antendanceDeptBean.data.get(0).cqrss;//打卡人数
                        wdkrs = antendanceDeptBean.data.get(0).qkrss;//未打卡人数
                        int cdrss = antendanceDeptBean.data.get(0).cdrss;//迟到人数
                        int wqrs = antendanceDeptBean.data.get(0).wqrss;//外勤人数
                        //出勤率
                        if (bmzrss != 0) {
                            // Integer percentage, truncated: 7 of 9 gives 700/9 = 77. A zero total
                            // skips the call, so the circle keeps its previous value.
                            cpv_percentage.setProgress(dkrs * 100 / bmzrss, true);
                        }
                        tv_dkrsb.setText(dkrs + "/" + bmzrss);//打卡比
                        tv_wdk_num.setText(wdkrs + "");
                        tv_cd_num.setText(cdrss + "");
                        tv_wq_num.setText(wqrs + "");

                        // The adapter receives the request's date t so its rows refer to the same
                        // day.
                        antendanceCountDeptAdapter = new AntendanceCountDeptAdapter(antendanceDeptBean.data, mContext, t);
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
                    // When data is null or empty, the tiles are reset to zero and the adapter set
                    // below is null, which leaves the list empty.
                    LinearLayoutManager llLayoutManager = new LinearLayoutManager(mContext);
                    llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置排列方向
                    // A new layout manager and adapter are installed on every successful response,
                    // replacing the previous list.
                    rv.setLayoutManager(llLayoutManager);
                    rv.setAdapter(antendanceCountDeptAdapter);
                } catch (JSONException e) {
                    // On a parse failure nothing is updated, and dkrs and wdkrs keep their earlier
                    // values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network errors are only logged; the views keep whatever they showed before.
                super.onError(call, response, e);
                KLog.d(TAG, e.toString());
            }
        });
    }

    /**
     * 人员考勤分类
     */
    private void initData2(String t) {
        // Same body as the department request except "ffbm" is "35", so the server returns the
        // label categories instead.
        HashMap<String, Object> mapInfo = new HashMap<>();
        mapInfo.put("ffbm", "35");
        mapInfo.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        mapInfo.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        mapInfo.put("ywfl", "09");
        mapInfo.put("ywlb", "11");
        mapInfo.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        mapInfo.put("khbh", Utils.getMsg(mContext, "khbh"));
        mapInfo.put("grbh", Utils.getMsg(mContext, "khbh"));
        mapInfo.put("deptid", "0");
        mapInfo.put("kqrq", t);
        JSONObject jsonObject = new JSONObject(mapInfo);//转JSONObject
        KLog.d(TAG, jsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL).tag(this).upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.d(TAG, s);
                AntendanceLabelBean bean = AntendanceLabelBean.parse(s);
                // A null parse result returns early, leaving the previous labels, listener and
                // bean in place.
                if (bean == null) {
                    return;
                }
                // Stored in the field so that tv_dkmx clicks and the label listener read the bean
                // from the latest response.
                antendanceLabelBean = bean;
                //创建标签
                lsv.setLabels(antendanceLabelBean.data, new LabelsView.LabelTextProvider<AntendanceLabelBean.DataBean>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, AntendanceLabelBean.DataBean data) {
                        // Label text is the name plus the count, e.g. mc "迟到" with rs 3 gives
                        // "迟到(3)".
                        return data.mc + "(" + data.rs + ")";
                    }
                });
                //标签点击回调
                lsv.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(TextView label, Object data, int position) {
                        KLog.d(TAG, "position:" + position);
                        KLog.d(TAG, "label:" + label.getText());
                        // Matching is on the rendered text. Any label containing "出勤" opens the
                        // detail screen with the same extras as tv_dkmx, but with this request's
                        // date.
                        if (label.getText().toString().contains("出勤")) {
                            Intent intent = new Intent(mContext, AttendanceDetalActivity.class);
                            intent.putExtra("dkmx_obj", antendanceLabelBean);
                            // t is the date this response was requested for; each new response
                            // installs a new listener holding its own date.
                            intent.putExtra("kqrq", t);
                            intent.putExtra("deptid", "1");
                            intent.putExtra("dkrs", dkrs + "");
                            intent.putExtra("wdkrs", wdkrs + "");
                            startActivity(intent);
                        } else {
                            // position indexes the same data list that setLabels rendered, because
                            // both come from the bean set in this callback.
                            String mc = antendanceLabelBean.data.get(position).mc;
                            // The title gets "人员" appended unless it already contains it: "迟到"
                            // becomes "迟到人员", while "外勤人员" stays unchanged.
                            if (mc.contains("人员")) {
                                Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                                intent.putExtra("bs", antendanceLabelBean.data.get(position).bs);
                                intent.putExtra("kqrq", t);
                                intent.putExtra("deptid", "1");
                                intent.putExtra("title", mc);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                                intent.putExtra("bs", antendanceLabelBean.data.get(position).bs);
                                intent.putExtra("kqrq", t);
                                intent.putExtra("deptid", "1");
                                intent.putExtra("title", mc + "人员");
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

    private String currentDate() {
        // Zero-padded year-month-day, the same shape onDateSet builds, so both paths send "kqrq"
        // in one format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String date = sdf.format(curDate);
        return date;
    }

    /**
     * 弹出日期时间选择器
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based. Month index 2 and day 5 become "year-03-05" after
                // adding 1 and padding values up to 9.
                int mouth = month + 1;
                time = year + "-" + (mouth <= 9 ? "0" + mouth : mouth) + "-" + (dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth);
                tv_rq.setText(time);
                // Pending requests for an earlier date are cancelled, then picking a date reloads
                // both the department list and the labels for that date.
                OkGo.getInstance().cancelTag(AttendanceFragment.this);
                initData1(time);
                initData2(time);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
