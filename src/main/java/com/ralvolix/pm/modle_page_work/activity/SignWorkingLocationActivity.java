/*
 * Runs a mobile attendance check-in screen: it draws the attendance point and its radius on an
 * AMap map, follows location fixes posted through EventBus, and sends query or punch requests to
 * the attendance endpoint through sign. Each parsed reply replaces dataBean, which then decides
 * the range label, the button labels and visibility, and what the two punch buttons send next. A
 * punch reply either shows the server message and finishes, or, in one case, starts a meal-booking
 * chain of getzgg, showAlert and baocan. dataBean, dkwz_huancun, locationEventMessage, ycdkyy,
 * sxbbm and ISINAREA are shared by the callbacks. The buttons refuse to punch until one reply has
 * been parsed.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.SignBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_page_work.adapter.KqycAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyAdapter;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.ImageWaterMaskUtils;
import com.ralvolix.pm.utils.MyPhotoUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动签到界面
 */
public class SignWorkingLocationActivity extends BasicActivity implements View.OnClickListener, WorkKqyyAdapter.OnChangeKqyc {
    private Context mContext = this;
    private String TAG = SignWorkingLocationActivity.class.getSimpleName();
    private ImageView abc_title_back;


    /**
     * 地图展示相关属性
     */
    MapView mMapView = null;
    private AMap aMap;


    /**
     * 打卡类型
     * 02:上班打卡
     * 03：下班打卡
     */
    private String sxbbm;
    /**
     * Each code is sent as czlx. "01" only fetches status: it shows no progress dialog, sends no
     * in_ fields, and lets the reply refresh the screen instead of closing it.
     */
    private static final String TYPE_QUERY = "01";
    private static final String TYPE_MORING = "02";
    private static final String TYPE_AFTERNOON = "03";

    /**
     * 上班卡 下班卡 打卡
     * 没有考勤范围的人时 迟到早退打卡 按钮改为 外出打卡
     */

    private TextView tv_iskqfw, tv_iswqdk, tv_dkwz, tv_dk, tv_dk2;
    /**
     * Intent extra "beforeDK". The reply handler compares it with TYPE_MORING and TYPE_AFTERNOON
     * to pick which status text (sbdkzt or xbdkzt) sets the button layout. Any other value leaves
     * that status empty.
     */
    private String bf;
    private TextView et_bz;
    /**
     * Sent as "shijian" on queries. Punch requests overwrite that key with dataBean.shijian from
     * the last reply.
     */
    private String time = "0";


    //考勤数据
    private SignBean.DataBean dataBean = new SignBean.DataBean();

    // 设备号相关类
    private DeviceUtils deviceUtils = new DeviceUtils();

    /*
    *   * 打卡原因--异常
    * */
    private LinearLayout ll_ycdkyy;
    private View v_ycdkyy_fg;
    private Spinner spn_ycdkyy;

    /*
    *   * 是否在考勤范围内
    * */
    private String zjkqdmc;
    private String zjkqzb;
    private String kqfw;

    /*
    *   迟到早退打卡 和 外出打卡 按钮栏
    * */
    private LinearLayout ll_dk, ll_dk2;
    private RecyclerView rv_dkyy;
    List<KqycBean> list = new ArrayList<>();
    private KqycAdapter arr_adapter;
    /**
     * Reason code sent with every sign request. tv_dk sets it to "" or "03" by its label, tv_dk2
     * sets it to "04", and onChange sets the value chosen in the adapter. The reply handler resets
     * it to "" whenever the user is inside the range.
     */
    private String ycdkyy = "";
    /**
     * Null until the first parsed reply. Both punch buttons show a message and re-query instead of
     * punching while it has no value.
     */
    private String dkwz_huancun;

    /**
     * Built on the first "write log" reply and reused afterwards. A later reply only reshows it,
     * so its title and target URL stay those of the first reply.
     */
    private DialogAlert dialog;
    /**
     * Keeps the latest meal dialog so that its item and button listeners can dismiss it.
     */
    private AlertDialog alertDialog;


    /*
    *   * 地图画出考勤范围
    * */
    private Marker marker;//考勤点标记


    /**
     * Seeded from the intent bundle in onCreate, then replaced by each accepted location event.
     * signLocation sends nothing while it is null.
     */
    private Notify.LocationEventMessage locationEventMessage;//定位信息


    /**
     * Stays true until a non-empty reply arrives. Until then, location events of any accuracy are
     * accepted; afterwards only fixes with accuracy under 1000 are.
     */
    private boolean ISFIRSTLOCATION = true;//是否首次定位（考勤范围判断）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_location);
        initView();
        // Registration lets onEventMainThread receive location events on the main thread.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        zjkqdmc = getIntent().getStringExtra("zjkqdmc");
        zjkqzb = getIntent().getStringExtra("zjkqzb");
        kqfw = getIntent().getStringExtra("kqfw");
        // All four extras must be read before initMap, which parses zjkqzb and kqfw.
        bf = getIntent().getStringExtra("beforeDK");

        KLog.e(TAG, "zjkqdmc=" + zjkqdmc);
        KLog.e(TAG, "zjkqzb=" + zjkqzb);
        KLog.e(TAG, "kqfw=" + kqfw);
        KLog.e(TAG, "bf=" + bf);
        // initMap can finish the activity when zjkqzb has fewer than two comma-separated parts.
        initMap(savedInstanceState);

        try{
            // If the extra is missing, reading the parcelable throws and is caught.
            // locationEventMessage then stays null until the first location event arrives.
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            locationEventMessage = bundle.getParcelable("LOCATIONINFO");
        }catch (Exception e){
            KLog.e("获取BUGNDLE 序列化对象失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        /**
         * 加载页面主动调取考勤查询接口 获取考勤信息
         */
        signLocation(TYPE_QUERY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location display is turned off before the map view is destroyed.
        aMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新地图当前定位信息
     *
     */
    public void onEventMainThread(Notify.LocationEventMessage event) {
        String address = event.address;

        // A fix is used only when it is accurate enough or no reply has arrived yet. For example,
        // a fix with accuracy 1500 that comes after the first reply is ignored entirely.
        if (event.accuracy < 1000 || ISFIRSTLOCATION) {
            if (!TextUtils.isEmpty(address)) {
                KLog.i(TAG, "获取位置信息");
                locationEventMessage = event;//保存定位信息
                tv_dkwz.setText(address);
                // ISINAREA is true when the last reply put the user inside the range or the
                // distance check found more than 5000 m. In either case new fixes only update the
                // address text and do not query again.
                if (!ISINAREA) {//不在考勤范围内时刷新考勤信息
                    KLog.i(TAG, "调用接口刷新");
                    signLocation(TYPE_QUERY);
                }
            }
        }
    }

    /**
     * 签到 避免代码重复
     *
     */
    private void signLocation(String czlx) {
        // Reads the field once so that every argument below comes from the same fix.
        Notify.LocationEventMessage event = locationEventMessage;
        if (event != null) {
            // The code is passed as both beforeDK and czlx, and dqzb is built as
            // "longitude,latitude". sfwqdk is "0" only when sfkqfwn is "1". For example, sfkqfwn
            // "0", or null before the first reply, sends "1".
            sign(czlx, czlx, event.longtitude + "," + event.latitude, dataBean.kqzid, "1".equals(dataBean.sfkqfwn) ? "0" : "1", event.address, event.adCode, event.adJianCheng, event.cityCode, event.city);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    //初始化控件
    private void initView() {

        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_iskqfw = (TextView) findViewById(R.id.tv_iskqfw);
        tv_iswqdk = (TextView) findViewById(R.id.tv_iswqdk);
        tv_dkwz = (TextView) findViewById(R.id.tv_dkwz);
        tv_dk = (TextView) findViewById(R.id.tv_dk);
        tv_dk2 = (TextView) findViewById(R.id.tv_dk2);
        ll_dk = (LinearLayout) findViewById(R.id.ll_dk);
        ll_dk2 = (LinearLayout) findViewById(R.id.ll_dk2);
        et_bz = (TextView) findViewById(R.id.et_bz);
        ll_ycdkyy = (LinearLayout) findViewById(R.id.ll_ycdkyy);

        v_ycdkyy_fg = findViewById(R.id.v_ycdkyy_fg);
        spn_ycdkyy = (Spinner) findViewById(R.id.spn_ycdkyy);
        rv_dkyy = (RecyclerView) findViewById(R.id.rv_dkyy);
        // The label decides the reason code: "打卡" sends "" and any other label, such as "出差",
        // sends "03".
        tv_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_dk.getText().toString().equals("打卡")) {
                    ycdkyy = "";
                } else {
                    ycdkyy = "03";
                }
                if (!Utils.haveValue(dkwz_huancun)) {
                    //把定位的结果再签到一次
                    Utils.showShort(mContext, "位置信息为空");
                    signLocation(TYPE_QUERY);
                    return;
                }
                // Outside the range, with neither iscc nor isqj set to "1", one zxbm code is
                // refused with a message. Otherwise sbkorxbk "0" picks TYPE_MORING and any other
                // value picks TYPE_AFTERNOON. sxbbm is stored because kqkksc reuses it.
                if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                    //不在考勤范围内
                    // 在考勤卡点以外--能---打卡
                    if (dataBean.zxbm.equals("090905")) {
                        Utils.showShort(mContext, "外勤打卡需发起申请并通过审核");
                        return;
                    }

                    if (dataBean.sbkorxbk.equals("0")) {
                        //没有打上班卡
                        sxbbm = TYPE_MORING;
                    } else {
                        //打上班卡
                        sxbbm = TYPE_AFTERNOON;
                    }
                    signLocation(sxbbm);
                } else {
                    // Here sbkorxbk "1" and "2" both send TYPE_AFTERNOON, and any value other than
                    // "0", "1" or "2" sends nothing.
                    if (dataBean.sbkorxbk.equals("0")) {
                        //没有打上班卡
                        signLocation(TYPE_MORING);
                    } else if (dataBean.sbkorxbk.equals("1")) {
                        //打上班卡
                        signLocation(TYPE_AFTERNOON);
                    } else if (dataBean.sbkorxbk.equals("2")) {
                        //上下班卡都已经打
                        signLocation(TYPE_AFTERNOON);
                    }
                }
            }
        });
        // This button always sends reason code "04". For the zxbm code checked below,
        // getIsOutState must report success first, and it then makes the same choice as the code
        // after it.
        tv_dk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycdkyy = "04";
                if (!Utils.haveValue(dkwz_huancun)) {
                    //把定位的结果再签到一次
                    Utils.showShort(mContext, "位置信息为空");
                    signLocation(TYPE_QUERY);
                    return;
                }
                if (dataBean.zxbm.equals("090905")) {
                    getIsOutState();
                    return;
                }
                if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                    //不在考勤范围内
                    // 在考勤卡点以外--能---打卡

                    if (dataBean.sbkorxbk.equals("0")) {
                        //没有打上班卡
                        sxbbm = TYPE_MORING;
                    } else {
                        //打上班卡
                        sxbbm = TYPE_AFTERNOON;
                    }
                    signLocation(sxbbm);
                } else {
                    if (dataBean.sbkorxbk.equals("0")) {
                        //没有打上班卡
                        signLocation(TYPE_MORING);
                    } else if (dataBean.sbkorxbk.equals("1")) {
                        //打上班卡
                        signLocation(TYPE_AFTERNOON);
                    } else if (dataBean.sbkorxbk.equals("2")) {
                        //上下班卡都已经打
                        signLocation(TYPE_AFTERNOON);
                    }
                }
            }
        });
    }

    //初始化地图
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Zoom level 17 is applied before the circle and marker are added.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // The first part of zjkqzb is the longitude and the second is the latitude. For example,
        // "116.40,39.90" becomes LatLng(39.90, 116.40).
        String[] kqzb = zjkqzb.split(",");
        if (kqzb.length < 2) {
            Utils.showShort(this, "当前wifi");
            this.finish();
            return;
        }

        LatLng latLng = new LatLng(Double.parseDouble(kqzb[1]), Double.parseDouble(kqzb[0]));
        // kqfw is parsed as a whole number and used as the circle radius in metres, so a value
        // such as "300.5" throws here. The fill colour has alpha 0x55, so it is partly
        // transparent.
        aMap.addCircle(new CircleOptions().center(latLng).radius(Integer.parseInt(kqfw)).fillColor(0x552398EE).strokeColor(Color.argb(10, 1, 1, 1)).strokeWidth(5));
        //画marker
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title(zjkqdmc);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.gs)));
        marker = aMap.addMarker(markerOption);

        //配置定位图标
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(2);//连续定位
        // Location updates arrive every 2000 ms.
        myLocationStyle.interval(2000);
        // Both colours have alpha 0, which hides the accuracy circle around the location dot.
        myLocationStyle.strokeColor(0x00ffffff);
        myLocationStyle.radiusFillColor(0x00ffffff);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    //异常打卡原因
    private void ycdkYy(String iscc, String isqj) {
        if (iscc.equals("1")) {
            tv_dk.setVisibility(View.VISIBLE);
            ll_dk.setVisibility(View.VISIBLE);
            tv_dk2.setVisibility(View.GONE);
            ll_dk2.setVisibility(View.GONE);
            tv_dk.setText("出差");
        } else if (isqj.equals("1")) {
            tv_dk.setVisibility(View.GONE);
            ll_dk.setVisibility(View.GONE);
            tv_dk2.setVisibility(View.VISIBLE);
            ll_dk2.setVisibility(View.VISIBLE);
            tv_dk2.setText("外出");
        } else {
            tv_dk.setVisibility(View.VISIBLE);
            ll_dk.setVisibility(View.VISIBLE);
            tv_dk2.setVisibility(View.VISIBLE);
            ll_dk2.setVisibility(View.VISIBLE);
            tv_dk.setText("出差");
            tv_dk2.setText("外出");
        }
    }

    // 移动考勤签到
    private void sign(final String beforeDK, final String czlx, final String dqzb, final String kqzid, final String sfwqdk, final String in_dkwz, final String sfbm, final String sfjc, final String csbm, final String csmc) {
        // The blocking progress dialog is shown only for punches. A query runs silently.
        if (!beforeDK.equals(TYPE_QUERY))
            Utils.showProgressDialog(mContext, "打卡中...", false);
        HashMap<String, Object> hashMap = new HashMap<>();

        // The stored zxjgbm decides "ffbm": one code gets "372" and everything else, including
        // null, gets "52".
        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
        if (zxjgbm != null && zxjgbm.equals("000011")) {
            hashMap.put("ffbm", "372");
        } else {
            hashMap.put("ffbm", "52");
        }


        hashMap.put("sfjc", sfjc);
        hashMap.put("sfbm", sfbm);
        hashMap.put("ywfl", "00");
        hashMap.put("ywlb", "00");

        hashMap.put("csbm", csbm);
        hashMap.put("csmc", csmc);
        hashMap.put("blqd", "app_02");

        // The stored userid is parsed as an int, so a non-numeric value throws before any request
        // is sent.
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));

        hashMap.put("ycdkyy", ycdkyy);


        hashMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        hashMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        hashMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        hashMap.put("zhbh", "");

        hashMap.put("blqd", "app_02");
        hashMap.put("czlx", czlx);
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        hashMap.put("dqzb", dqzb);
        // Queries send the initial "0" here. For punches, this key is replaced further down.
        hashMap.put("shijian", time);


        /**
         * 移动考勤增加
         * 终端标识
         * 手机标识
         */
        hashMap.put("sjbs", deviceUtils.getUniqueId(mContext));
        try {
            // If the package lookup fails, "sjxtbbh" is left out and the request still goes ahead.
            hashMap.put("sjxtbbh", getVersionName(mContext));
            KLog.d("dklocation", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hashMap.put("sjxtlx", "android");

        // The remark text is sent under sbdkbz for the morning code and under xbdkbz for the
        // afternoon code. Queries send neither key.
        if (czlx.equals(TYPE_MORING)) {
            hashMap.put("sbdkbz", et_bz.getText().toString().trim());
        } else if (czlx.equals(TYPE_AFTERNOON)) {
            hashMap.put("xbdkbz", et_bz.getText().toString().trim());
        }
        // These fields go only with punches. They send the time from the last reply, not the local
        // "0".
        if (!czlx.equals(TYPE_QUERY)) {
            hashMap.put("shijian", dataBean.shijian);
            hashMap.put("in_kqzid", kqzid);
            hashMap.put("in_sfwqdk", sfwqdk);
            hashMap.put("in_dkwz", in_dkwz);
        }
        // A return value of 2 is treated as connected to Wi-Fi.
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            //用户在wifi情况下签到使用wifiname值

            hashMap.put("iswifi", "1");

            WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();

            // The quotes around the SSID are stripped, so "\"Office\"" becomes Office. The BSSID
            // is upper-cased.
            String wifiname = info.getSSID().replace("\"", "");
            hashMap.put("wifiname", wifiname);
            hashMap.put("wifimac", info.getBSSID().toUpperCase());

            // When dkfs is "0", the Wi-Fi name replaces in_dkwz even on queries, and the matching
            // sbsfwifi or xbsfwifi flag is set for punches.
            if (dataBean != null && "0".equals(dataBean.dkfs)) {
                hashMap.put("in_dkwz", wifiname);
                if (czlx.equals(TYPE_MORING)) {
                    hashMap.put("sbsfwifi", "1");
                } else if (czlx.equals(TYPE_AFTERNOON)) {
                    hashMap.put("xbsfwifi", "1");
                }
            }
        } else {
            hashMap.put("iswifi", "0");
            hashMap.put("wifiname", "");
            hashMap.put("wifimac", "");
        }


        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.d(TAG, jsonObject.toString());
        // Each call is tagged with this activity, so its requests can be handled as one group by
        // tag.
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.KAOQIN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String message, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, message);
                        // An empty body ends here with ISFIRSTLOCATION still true. Only punches
                        // tell the user.
                        if (TextUtils.isEmpty(message)) {
                            //message 为空的时候，那么判断是不是点击的 打卡按钮
                            if (!czlx.equals(TYPE_QUERY)) {
                                Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                            }
                            return;
                        }
                        // Cleared as soon as the body is non-empty, before parsing, so a body that
                        // fails to parse still tightens the accuracy filter.
                        ISFIRSTLOCATION = false;
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(message);
                            JSONObject jsonObject = new JSONObject(new JSONObject(message).get("data").toString());
                            // get returns an Integer for a JSON number, so this matches only a
                            // numeric ret of 99 and not the string "99".
                            if (jsonObject.has("ret") && jsonObject.get("ret").equals(99)) {
                                // When msg mentions the log, the dialog is shown and the handler
                                // returns before dataBean is replaced, so the buttons keep the
                                // state of the previous reply.
                                if (jsonObject.getString("msg").contains("日志")) {
                                    if (dialog != null) {
                                        dialog.show();
                                    } else {
                                        // The dkwifimc value is used as the link target. A value
                                        // containing "https:" is used as it is; anything else is
                                        // appended to WEB_URL.
                                        final String tzurl = jsonObject.getString("dkwifimc");
                                        dialog = new DialogAlert(mContext);
                                        dialog.show();
                                        dialog.setTitle(jsonObject.getString("msg"));
                                        dialog.setSureAndCancle("去写日志", "退出");

                                        dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancle:
                                                        dialog.dismiss();
                                                        finish();
                                                        break;
                                                    case R.id.tv_sure:
                                                        dialog.dismiss();

                                                        Intent intent = new Intent(mContext, WebActivity.class);
                                                        if (tzurl.contains("https:")) {
                                                            intent.putExtra("web_url", tzurl);
                                                        } else {
                                                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + tzurl);
                                                        }
                                                        intent.putExtra("web_title", "日志");
                                                        intent.putExtra("bm", "00");
                                                        intent.putExtra("type", "0003");
                                                        startActivity(intent);

                                                        break;
                                                }
                                            }
                                        });
                                    }
                                    //当天没有日志
                                    return;
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Gson gson = new Gson();
                        // A JSONException above is only printed and parsing still goes on here.
                        // The Gson result fully replaces dataBean.
                        SignBean signBean = gson.fromJson(message, SignBean.class);

                        dataBean = signBean.data;
                        // Set only once a reply has been parsed, so the punch buttons unlock with the
                        // fields filled. The cached value is the in_dkwz argument, not the Wi-Fi name
                        // that may have replaced it in the request.
                        dkwz_huancun = in_dkwz;

                        // beforeDK equals czlx, so every punch ends in this branch. A morning
                        // punch with a fixed city name in the current city and xbdkzt "1" goes on
                        // to getzgg and the screen refresh. Every other punch shows dataBean.msg
                        // and closes the screen.
                        if (beforeDK.equals(TYPE_MORING) || beforeDK.equals(TYPE_AFTERNOON)) {
                            if (czlx.equals(TYPE_MORING) && locationEventMessage.city.contains("石家庄") && dataBean.xbdkzt.equals("1")) {
                                getzgg();
                            } else {
                                Utils.showShort(mContext, dataBean.msg);
                                SignWorkingLocationActivity.this.finish();
                                return;
                            }

                        }


                        // All three buttons get the blue background first, whatever the range
                        // result.
                        tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                        tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));

                        // Only "0" or "1" changes ISINAREA. Any other value keeps the previous
                        // setting and labels.
                        if (dataBean.sfkqfwn.equals("0")) {
                            ISINAREA = false;
                            tv_iswqdk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_dk2.setBackground(getResources().getDrawable(R.drawable.shap_blue_all));
                            tv_iswqdk.setText("外勤");
                            tv_iskqfw.setText("(不在考勤范围内)");
                        } else if (dataBean.sfkqfwn.equals("1")) {
                            ISINAREA = true;
                            tv_iswqdk.setText("正常");
                            tv_iskqfw.setText("(考勤范围内)");
                        }

                        // Shows the in_dkwz argument, not the Wi-Fi name that may have replaced it
                        // in the request.
                        tv_dkwz.setText(in_dkwz);

                        //判断 应该显示什么按钮、文字
                        String sxzt = "";
                        if (bf.equals(TYPE_MORING)) {
                            sxzt = dataBean.sbdkzt;

                        } else if (bf.equals(TYPE_AFTERNOON)) {
                            sxzt = dataBean.xbdkzt;
                        }
                        //用户不在考勤范围时，显示出差、外出按钮
                        if(dataBean.sfkqfwn.equals("0")){
                            et_bz.setHint("选填");
                            ll_ycdkyy.setVisibility(View.GONE);
                            v_ycdkyy_fg.setVisibility(View.GONE);
                            ycdkYy(dataBean.iscc, "0");
                        } else if (sxzt.contains("迟到") || sxzt.contains("早退")) {//在早退，迟到状态下
                            ll_ycdkyy.setVisibility(View.GONE);
                            v_ycdkyy_fg.setVisibility(View.GONE);
                            // 备注
                            et_bz.setHint("选填");
                            tv_dk.setText("打卡");
                            tv_dk2.setVisibility(View.GONE);
                            ll_dk2.setVisibility(View.GONE);
                            ycdkyy = "";
                        }else{
                            ll_ycdkyy.setVisibility(View.GONE);//特殊需求隐藏异常打卡按钮
                            v_ycdkyy_fg.setVisibility(View.GONE);
                            et_bz.setHint("选填");
                            tv_dk.setText("打卡");
                            tv_dk2.setVisibility(View.GONE);
                            ll_dk2.setVisibility(View.GONE);
                            ycdkyy = "";
                        }

                        try {
                            // dataBean.zjkqzb is read as "longitude,latitude", the same order as
                            // the intent extra. Any parse failure, or a null field, is caught and
                            // only logged.
                            String[] zjkqzb = dataBean.zjkqzb.split(",");
                            if (zjkqzb.length > 1) {
                                myDisTance(Double.parseDouble(zjkqzb[0]), Double.parseDouble(zjkqzb[1]),
                                        locationEventMessage.longtitude, locationEventMessage.latitude);
                            }
                        }catch (Exception e){
                            KLog.e(TAG,"距离计算失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        KLog.e(TAG, exception.toString());
                        if (!czlx.equals(TYPE_QUERY)) {
                            Utils.showShort(mContext, exception.getMessage());
                        }
                        Utils.dismissProgressDialog();
                    }

                });

    }


    //是否报餐的接口
    private void getzgg() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            KLog.d(TAG, jsonObject);
                            try {
                                String ret = jsonObject.getString("ret");
                                KLog.d(TAG, "ret===" + ret);
                                if (Utils.haveValue(ret)) {
                                    showAlert(ret);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        KLog.e(TAG, exception.getMessage());
                        Utils.dismissProgressDialog();
                    }

                });
    }

    private void showAlert(String ret) {
        // Item positions 0, 1 and 2 map to these labels in the order below.
        final String[] paichu = new String[3];
        paichu[0] = "2楼报餐";
        paichu[1] = "4楼报餐";
        paichu[2] = "不报餐";
        // For "0", item 0 books through baocan("01"), item 1 opens the web page and closes this
        // screen, and item 2 just closes it. "99" asks for confirmation before baocan("02"). Any
        // other ret shows nothing and leaves the screen open.
        if (ret.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignWorkingLocationActivity.this, R.style.CustomAlertDialog);
            builder.setTitle("请选择报餐方式");
            builder.setItems(paichu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        baocan("01");
                    } else if (which == 1) {
                        try {
                            // If the stored UserXx is not valid JSON, this throws, the catch only
                            // prints, and no page opens.
                            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                            String qyCode = Utils.getQyCode();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + qyCode);
                            intent.putExtra("web_title", "档案信息");
                            intent.putExtra("type", "0001");
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                    alertDialog.dismiss();

                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } else if (ret.equals("99")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignWorkingLocationActivity.this, R.style.CustomAlertDialog);
            builder.setTitle("报餐提醒");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    baocan("02");
                    alertDialog.dismiss();

                }

            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Every field except rylx is fixed. Only ret 0 in the reply leads to showDialog, whose button
     * closes this screen.
     */
    private void baocan(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ffbm", "03");
        hashMap.put("rylx", type);
        hashMap.put("rq", "");
        hashMap.put("bclx", "01");
        hashMap.put("ycdd", "2");
        hashMap.put("ycrs", 1);
        hashMap.put("beizhu", " ");
        hashMap.put("blqd", "app_02");
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.BAOCAN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            KLog.d(TAG, jsonObject);
                            int ret = jsonObject.optInt("ret");
                            KLog.e(TAG, "ret===" + ret);
                            if (ret == 0) {
                                showDialog("报餐成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        KLog.e(TAG, exception.getMessage());
                        Utils.dismissProgressDialog();
                    }

                });
    }

    private void openCamare() {
        // The camera opens only when all three permissions are granted. Otherwise they are
        // requested with request code 1.
        int has_camare_permission = ContextCompat.checkSelfPermission(SignWorkingLocationActivity.this, Manifest.permission.CAMERA);
        int has_storage_permission = ContextCompat.checkSelfPermission(SignWorkingLocationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int has_read_storage_permission = ContextCompat.checkSelfPermission(SignWorkingLocationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // All three permissions must be held before the camera opens; otherwise they are
        // requested with code 1.
        if (has_camare_permission == PackageManager.PERMISSION_GRANTED && has_storage_permission == PackageManager.PERMISSION_GRANTED && has_read_storage_permission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MyPhotoUtils.getOutputMediaFileUri(getApplicationContext(), fileCache, timeStamp, mediaFile));
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, perms, 1);
        }
    }


    /**
     * These fields are computed once, when the activity is created. Every capture in one instance
     * therefore writes the same file, and the same timestamp is stamped on it.
     */
    String fileCache = CachePzthConfigs.getIns().getFilesDir(false, "image") + File.separator + "img";
    String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    File mediaFile = new File(fileCache + File.separator + "IMG_" + timeStamp + ".jpg");
    String cameraPath = mediaFile.getAbsolutePath();
    /**
     * Request code used to match the camera result in onActivityResult.
     */
    private static final int TAKE_PICTURE = 520;


    /**
     * Loads a scaled-down bitmap from cameraPath and returns quietly if it cannot be read. The
     * timestamp is drawn at offset 10 and a fixed address text at offset 30 from the bottom-left,
     * then the result is encoded to a string and uploaded by kqkksc.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = MyPhotoUtils.getSmallBitmap(cameraPath);
            if (bitmap == null) {
                return;
            }
            // 在原有水印基础上加时间
            bitmap = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bitmap, timeStamp,
                    10, Color.RED, 5, 10);
            //画上位置
            bitmap = ImageWaterMaskUtils.drawTextToLeftBottom(mContext, bitmap,
                    "示例区示例科技园示例路1号",
                    10, Color.RED, 5, 30);
            String bytes = MyPhotoUtils.bitmapToString(bitmap);
            kqkksc(bytes);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The message is delayed by 500 ms before the handler reads the photo. Cancelled captures
        // and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            Message msg = Message.obtain();
            msg.what = 100;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }

    private void kqkksc(final String clyx) {
        // 业务流水号：khbh + 年月日(yyyy-MM-dd) + 上下班编码
        String nyr = currentDate();
        // sxbbm is whatever the last punch-button choice stored. The same value also picks the
        // punch that follows a successful upload.
        String ywlsh = Utils.getMsg(OaApplication.application, "khbh") + nyr + sxbbm;

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clyx", clyx);
        hashMap.put("ywlsh", ywlsh);

        hashMap.put("userid", Utils.getMsg(OaApplication.application, "userid"));
        hashMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        hashMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        hashMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.KQDKSC)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(
                        new MyArrayCallBack() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                KLog.i(TAG, s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    jsonObject = jsonObject.getJSONObject("data");
                                    String msg = jsonObject.optString("msg");
                                    // The reply's data object must have ret 0 and a msg containing
                                    // "成功" before the follow-up punch is sent. Anything else is
                                    // only logged.
                                    if (jsonObject.optInt("ret") == 0 && msg.contains("成功")) {
                                        signLocation(sxbbm);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception exception) {
                                super.onError(call, response, exception);
                                KLog.i(TAG, exception.toString());
                                Utils.CustomToast(OaApplication.application, "网络错误", "error");
                            }
                        }
                );

    }


    private void showDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        builder.setTitle("提示");
        builder.setMessage(s);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Uses the device clock and the default time zone.
     */
    private String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date(System.currentTimeMillis());
        return sdf.format(today);
    }

    /**
     * The three helpers all read this app's own PackageInfo. sign uses getVersionName.
     */
    public static int getVersionCode(Context ctx) throws PackageManager.NameNotFoundException {
        return getPackageInfo(ctx).versionCode;
    }

    public static String getVersionName(Context ctx) throws PackageManager.NameNotFoundException {
        return getPackageInfo(ctx).versionName;
    }

    public static PackageInfo getPackageInfo(Context ctx) throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }

    @Override
    public void onChange(KqycBean data) {
        ycdkyy = data.getValue();
    }

    //判断是否是外出状态
    private void getIsOutState() {
        Utils.showProgressDialog(mContext, "打卡中", false);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(this, "userid")));
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.ISOUT)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(
                        new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Utils.dismissProgressDialog();
                                KLog.i(TAG, s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    if (jsonObject.getBoolean("success")) {
                                        if (dataBean.sfkqfwn.equals("0") && dataBean.iscc.equals("0") && dataBean.isqj.equals("0")) {
                                            //不在考勤范围内
                                            // 在考勤卡点以外--能---打卡
                                            if (dataBean.sbkorxbk.equals("0")) {
                                                //没有打上班卡
                                                sxbbm = TYPE_MORING;
                                            } else {
                                                //打上班卡
                                                sxbbm = TYPE_AFTERNOON;
                                            }
                                            signLocation(sxbbm);
                                        } else {
                                            if (dataBean.sbkorxbk.equals("0")) {
                                                //没有打上班卡
                                                signLocation(TYPE_MORING);
                                            } else if (dataBean.sbkorxbk.equals("1")) {
                                                //打上班卡
                                                signLocation(TYPE_AFTERNOON);
                                            } else if (dataBean.sbkorxbk.equals("2")) {
                                                //上下班卡都已经打
                                                signLocation(TYPE_AFTERNOON);
                                            }
                                        }
                                    } else {
                                        Utils.showShort(mContext, "外出打卡需发起申请并通过审核");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception exception) {
                                super.onError(call, response, exception);
                                Utils.dismissProgressDialog();
                                KLog.i(TAG, exception.toString());
                            }
                        }
                );
    }

    /**
     * 计算当前打卡位置与考勤点的距离，超过5000米时不再刷新考勤信息
     */
    private void myDisTance(double gdlts, double gdwts, double tx, double ty) {
        float dis = Utils.myDisTance(gdlts,gdwts,tx, ty);
        KLog.i(TAG, "当前位置距离" + dis);
        if (dis > 5000) {
            ISINAREA = true;
        }
    }
    /**
     * Starts false, so location events keep querying until a reply puts the user inside the range
     * or the distance passes 5000 m.
     */
    private boolean ISINAREA = false;
}
