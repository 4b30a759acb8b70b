/*
 * Shows one department's attendance for a date: a ring with the share of people who clocked in,
 * counts for three categories, a set of labels and a per-department list. Intent extras supply the
 * department name and id, the starting date `kqrq` and the flag `sfhyxjbm`. `initData` sends two
 * POSTs to the same `RLZYGL` endpoint that differ only in `ffbm`. Both are tagged with the
 * activity, so picking a new date cancels them before reloading. The responses fill the shared
 * fields `dkrs`, `wdkrs` and `antendanceLabelBean`, and the tap handlers copy these and `time`
 * into intents for the detail and label-info screens.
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//员工考勤
public class AttendanceActivity extends BasicActivity implements View.OnClickListener {

    /**
     * The activity itself; it is used for stored-value lookups, intents and the list adapter.
     */
    private Context mContext = this;
    private String TAG = "AttendanceActivity";
    private TextView tv_title;
    private ImageView abc_title_back;
    private TextView tv_rq;
    private CirclePercentageView cpv_percentage;
    private TextView tv_dkrsb;

    private LinearLayout ll_wdk, ll_cd, ll_wq;
    private TextView tv_wdk_num, tv_cd_num, tv_wq_num;
    private LabelsView lsv;
    private RecyclerView rv;
    private List<AntendanceDeptBean.DataBean> list;
    /**
     * Each summary response replaces this object before it is read.
     */
    AntendanceDeptBean antendanceDeptBean = new AntendanceDeptBean();
    /**
     * Rebuilt on every summary response, or set to `null` when the response has no rows.
     */
    private AntendanceCountDeptAdapter antendanceCountDeptAdapter;
    /**
     * The date shown in `tv_rq`. It starts from the `kqrq` extra and is overwritten by the date
     * picker. Every request and every outgoing intent reads its value at the time of the call.
     */
    private String time;
    /**
     * Both counts stay 0 until the first summary response. They go back to 0 if a later
     * response has no data rows.
     */
    int dkrs = 0;
    int wdkrs = 0;
    /**
     * Starts empty, so tapping `tv_dkmx` before the label response arrives passes an empty bean.
     * It is replaced only when parsing succeeds, so a failed parse keeps the previous date's
     * labels.
     */
    AntendanceLabelBean antendanceLabelBean = new AntendanceLabelBean();

    private LinearLayout ll_ms, ll_bt;
    private View v_fg;
    private TextView tv_dkmx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antendance);
        initView();
    }

    /**
     * Views and listeners are bound before `initData` runs, because `initData` writes to
     * `tv_title` and `tv_rq` straight away.
     */
    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_rq = (TextView) findViewById(R.id.tv_rq);
        tv_rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date currently shown. A theme id of
                // 0 uses the default dialog theme.
                showDatePickerDialog(AttendanceActivity.this, 0, Calendar.getInstance());

            }
        });
        cpv_percentage = (CirclePercentageView) findViewById(R.id.cpv_percentage);
        tv_dkrsb = (TextView) findViewById(R.id.tv_dkrsb);
        tv_dkmx = (TextView) findViewById(R.id.tv_dkmx);
        tv_dkmx.setOnClickListener(this);
        ll_wdk = (LinearLayout) findViewById(R.id.ll_wdk);
        ll_wdk.setOnClickListener(this);
        ll_cd = (LinearLayout) findViewById(R.id.ll_cd);
        ll_cd.setOnClickListener(this);
        ll_wq = (LinearLayout) findViewById(R.id.ll_wq);
        ll_wq.setOnClickListener(this);
        tv_wdk_num = (TextView) findViewById(R.id.tv_wdk_num);
        tv_cd_num = (TextView) findViewById(R.id.tv_cd_num);
        tv_wq_num = (TextView) findViewById(R.id.tv_wq_num);

        lsv = findViewById(R.id.labels);
        ll_ms = findViewById(R.id.ll_ms);
        ll_bt = findViewById(R.id.ll_bt);
        v_fg = findViewById(R.id.v_fg);
        rv = findViewById(R.id.rv_attendance_itempage);
        // `getStringExtra` returns `null` when the extra is absent, and calling `equals` on it
        // then throws, so callers must pass `sfhyxjbm`. The value `"0"` hides the labels block,
        // the divider and the list; any other value shows them.
        if (getIntent().getStringExtra("sfhyxjbm").equals("0")) {
            ll_ms.setVisibility(View.GONE);
            ll_bt.setVisibility(View.GONE);
            v_fg.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
        } else {
            ll_ms.setVisibility(View.VISIBLE);
            ll_bt.setVisibility(View.VISIBLE);
            v_fg.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
        }
        initData();
    }

    /*
     * 页面初始化数据
     * */
    private void initData() {
        tv_title.setText(getIntent().getStringExtra("deptname"));
        // The date string is shown and sent exactly as received, with no reformatting.
        time = getIntent().getStringExtra("kqrq");
        tv_rq.setText(time);
        // Both requests are in flight together and their responses can arrive in either order. The
        // ring and counts come from the first, the labels from the second.
        initData1(time);
        initData2(time);
    }

    /*
     * 扇形图数据
     * */
    private void initData1(final String time) {
        // The body combines stored user values read through `Utils.getMsg`, fixed `ywfl`/`ywlb`
        // values, `ffbm` `"33"`, the department id and the date.
        Map map = new HashMap();
        map.put("ffbm", "33");
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        map.put("ywfl", "09");
        map.put("ywlb", "11");


        // `Integer.parseInt` throws if the stored `userid` is not numeric. `JSONObject` then sends
        // it as a JSON number, while the other values go as strings.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("khbh", Utils.getMsg(mContext, "khbh"));
        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        map.put("deptid", getIntent().getStringExtra("deptid"));
        map.put("kqrq", time);
        JSONObject jsonObject = new JSONObject(map);

        KLog.d(TAG, jsonObject.toString());
        // The tag lets `cancelTag(this)` in the date picker drop this request.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        try {
                            // 校验返回内容是否为合法 JSON
                            new JSONObject(s);
                            antendanceDeptBean = new Gson().fromJson(s, AntendanceDeptBean.class);
                            // Only row 0 feeds the ring and counts; the adapter receives the whole
                            // row list.
                            if (antendanceDeptBean.data != null && antendanceDeptBean.data.size() >= 1) {
                                int bmzrss = antendanceDeptBean.data.get(0).bmzrss;
                                dkrs = antendanceDeptBean.data.get(0).cqrss;
                                wdkrs = antendanceDeptBean.data.get(0).qkrss;
                                int cdrss = antendanceDeptBean.data.get(0).cdrss;
                                int wqrss = antendanceDeptBean.data.get(0).wqrss;
                                // When the department total is 0, the division is skipped, so the
                                // ring keeps whatever progress it showed for the previous date.
                                if (bmzrss != 0) {
                                    // Integer division truncates: 7 of 20 gives 7*100/20 = 35, and
                                    // 2 of 3 gives 66.
                                    cpv_percentage.setProgress(dkrs * 100 / bmzrss, true);
                                }
                                // Shown as clocked-in over total, e.g. "7/20".
                                tv_dkrsb.setText(dkrs + "/" + bmzrss);
                                tv_wdk_num.setText(wdkrs + "");
                                tv_cd_num.setText(cdrss + "");
                                tv_wq_num.setText(wqrss + "");
                                antendanceCountDeptAdapter = new AntendanceCountDeptAdapter(antendanceDeptBean.data, mContext, time);

                            } else {
                                // With no rows, every figure on screen is set to zero.
                                dkrs = 0;
                                wdkrs = 0;
                                cpv_percentage.setProgress(0, true);
                                tv_dkrsb.setText("0/0");
                                tv_wdk_num.setText("0");
                                tv_cd_num.setText("0");
                                tv_wq_num.setText("0");
                                antendanceCountDeptAdapter = null;
                            }
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv.setLayoutManager(linearLayoutManager);
                            // With no data rows, the figures are reset, the adapter is null and
                            // the list is cleared.
                            rv.setAdapter(antendanceCountDeptAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures are logged only; the screen keeps its previous values.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }

                });
    }

    /*
     * 分类标签数据
     * */
    private void initData2(final String time) {
        // Builds the same body as `initData1` except that `ffbm` is `"35"`.
        Map map = new HashMap();
        map.put("ffbm", "35");
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        map.put("ywfl", "09");
        map.put("ywlb", "11");


        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("khbh", Utils.getMsg(mContext, "khbh"));
        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        map.put("deptid", getIntent().getStringExtra("deptid"));
        map.put("kqrq", time);
        JSONObject jsonObject = new JSONObject(map);

        KLog.d(TAG, jsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        AntendanceLabelBean bean = AntendanceLabelBean.parse(s);
                        // A `null` parse result leaves the old labels and the old bean in place.
                        if (bean == null) {
                            return;
                        }
                        antendanceLabelBean = bean;
                        // Each label reads name plus count, e.g. `mc` "迟到" with `rs` 12 is shown
                        // as "迟到(12)".
                        lsv.setLabels(antendanceLabelBean.data, new LabelsView.LabelTextProvider<AntendanceLabelBean.DataBean>() {
                            @Override
                            public CharSequence getLabelText(TextView label, int position, AntendanceLabelBean.DataBean data) {
                                return data.mc + "(" + data.rs + ")";
                            }
                        });


                        // The listener is set again on each response and reads
                        // `antendanceLabelBean`, `dkrs` and `wdkrs` at tap time, so it uses the
                        // latest values.
                        lsv.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                            @Override
                            public void onLabelClick(TextView label, Object data, int position) {
                                KLog.d(TAG, "position:" + position);
                                KLog.d(TAG, "label:" + label.getText());
                                // The match is made on the shown text, which includes the count. A
                                // label containing "出勤" opens the detail screen with the whole
                                // label bean and the current counts; any other label opens the
                                // label-info screen.
                                if (label.getText().toString().contains("出勤")) {
                                    Intent intent = new Intent(mContext, AttendanceDetalActivity.class);
                                    intent.putExtra("dkmx_obj", antendanceLabelBean);
                                    intent.putExtra("kqrq", time);
                                    intent.putExtra("deptid", getIntent().getStringExtra("deptid"));
                                    intent.putExtra("dkrs", dkrs + "");
                                    intent.putExtra("wdkrs", wdkrs + "");
                                    startActivity(intent);
                                } else {
                                    // `position` indexes `antendanceLabelBean.data`, which holds
                                    // because the labels were built from that same list.
                                    String title = antendanceLabelBean.data.get(position).mc;
                                    // The two branches differ only in the title. Names that
                                    // already contain "人员" pass through unchanged; others get it
                                    // appended, e.g. "迟到" becomes "迟到人员".
                                    if (title.contains("人员")) {
                                        Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                                        intent.putExtra("bs", antendanceLabelBean.data.get(position).bs);
                                        intent.putExtra("kqrq", time);
                                        intent.putExtra("deptid", getIntent().getStringExtra("deptid"));
                                        intent.putExtra("title", title);
                                        startActivity(intent);

                                    } else {
                                        Intent intent = new Intent(mContext, AttendanceLabelInfoActivity.class);
                                        intent.putExtra("bs", antendanceLabelBean.data.get(position).bs);
                                        intent.putExtra("kqrq", time);
                                        intent.putExtra("deptid", getIntent().getStringExtra("deptid"));
                                        intent.putExtra("title", title + "人员");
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
     * 获取当前日期（yyyy-MM-dd）
     */
    private String currentDate() {
        // A new formatter is made on each call; it uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /*
     * 调用系统时间选择器
     * */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // `monthOfYear` is zero-based, so 1 is added before padding. For example,
                // `monthOfYear` 2 and day 5 give "-03-05", while `monthOfYear` 10 gives "-11".
                time = year + "-" + (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);

                tv_rq.setText(time);
                // Pending requests for an earlier date are cancelled, then both sections reload for
                // the picked date. tv_rq and every later tap use this new time.
                OkGo.getInstance().cancelTag(AttendanceActivity.this);
                initData1(time);
                initData2(time);


            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    @Override
    public void onClick(View v) {
        // The three count rows open the label-info screen with fixed `bs` codes and titles.
        // `tv_dkmx` opens the same detail screen as the "出勤" label.
        switch (v.getId()) {
            case R.id.ll_wdk:
                Intent intentWdk = new Intent(mContext, AttendanceLabelInfoActivity.class);
                intentWdk.putExtra("bs", "6");
                // `time` is read at tap time, so after a new date is picked the intent carries
                // that date even if its responses have not arrived yet.
                intentWdk.putExtra("kqrq", time);
                intentWdk.putExtra("deptid", getIntent().getStringExtra("deptid"));
                intentWdk.putExtra("title", "未打卡人员");
                startActivity(intentWdk);
                break;
            case R.id.ll_cd:
                Intent intentCd = new Intent(mContext, AttendanceLabelInfoActivity.class);
                intentCd.putExtra("bs", "3");
                intentCd.putExtra("kqrq", time);
                intentCd.putExtra("deptid", getIntent().getStringExtra("deptid"));
                intentCd.putExtra("title", "迟到人员");
                startActivity(intentCd);
                break;
            case R.id.ll_wq:
                Intent intentWq = new Intent(mContext, AttendanceLabelInfoActivity.class);
                intentWq.putExtra("bs", "4");
                intentWq.putExtra("kqrq", time);
                intentWq.putExtra("deptid", getIntent().getStringExtra("deptid"));
                intentWq.putExtra("title", "外勤人员");
                startActivity(intentWq);
                break;
            case R.id.tv_dkmx:
                Intent intentDkmx = new Intent(mContext, AttendanceDetalActivity.class);
                // The whole label bean travels in the intent, together with the counts as strings.
                intentDkmx.putExtra("dkmx_obj", antendanceLabelBean);
                intentDkmx.putExtra("kqrq", time);
                intentDkmx.putExtra("deptid", getIntent().getStringExtra("deptid"));
                intentDkmx.putExtra("dkrs", dkrs + "");
                intentDkmx.putExtra("wdkrs", wdkrs + "");
                startActivity(intentDkmx);
                break;
            case R.id.abc_title_back:
                finish();
                break;
        }
    }
}
