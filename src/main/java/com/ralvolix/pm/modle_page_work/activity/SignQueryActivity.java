/*
 * Runs one employee's daily attendance screen. It takes a one-shot location fix, posts it with
 * device, city and Wi-Fi details to the attendance endpoint, and redraws the morning and afternoon
 * sections from the returned SignBean data. Each request starts in getLocation, whose callback
 * calls sign; sign's success callback calls showData. After a punch (step "02" or "03"), showData
 * draws nothing and sends a fresh "01" query, so the screen always renders from a plain query. The
 * dataBean field is state shared across this loop: each reply replaces it, and the next request
 * reads its kqzid, sfkqfwn, dkfs and shijian.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.SignBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class SignQueryActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Activity context used for the location client, dialogs, toasts, Glide and resource lookups
     * everywhere in this screen.
     */
    private Context mContext = this;
    private ImageView abc_title_back;
    private String TAG = "SignQueryActivity";
    private String userid;

    private TextView tv_icon, tv_name, tv_kqz, tv_rq, tv_dian_sb, tv_dian_xb,
            sw_time, xw_time;
    private TextView tv_dksj, tv_dksj2, tv_sbdkzt, tv_xbdkzt, tv_sbdkwz, tv_xbdkwz, tv_bz, tv_yc, tv_bk, tv_bk2, tv_yc2, tv_bz2, tv_gxdk;
    private TextView tv_sbdk,
            tv_sbsj,
            tv_dingwei, tv_fangshi, tv_fanwei;
    private TextView tv_xbdk, tv_xbsj, tv_dingwei2, tv_fangshi2, tv_fanwei2;
    /**
     * Date sent as shijian on "01" requests. It starts as "0" until the user picks a date, then
     * holds the yyyy-MM-dd string built in showDatePickerDialog. Punch requests replace it with
     * the server's date.
     */
    private String time = "0";
    private RoundedImageView riv_icon;

    /**
     * Only one client is live at a time: getLocation destroys the previous client before it
     * creates a new one, and onDestroy releases the last one.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private String str_city;
    private ImageView iv_wqpz, iv_wqpz2;
    private ImageView iv_sbdkwz, iv_xbdkwz;
    private LinearLayout ll_morning, ll_afternoon;
    private RelativeLayout rl_morning, rl_afternoon, rl_dk, rl_dk2;
    private View v_xian_sb, v_xian_xb;
    /**
     * Remark typed into the early-leave dialog. sign sends it as sbdkbz for step "02" or xbdkbz
     * for step "03". It keeps its value for any later requests while this activity lives.
     */
    private String beizhi = "";
    /**
     * Latest reply data. It starts as an empty bean, so the first "01" request reads kqzid and
     * sfkqfwn before any reply exists. "1".equals keeps a null sfkqfwn from throwing there, and
     * sign does not send those values for "01". showData replaces it on every successful reply.
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();

    /**
     * City code and name from the latest successful fix, sent as csbm and csmc. The location
     * callback sets them just before it calls sign, so each request carries the values from its
     * own fix.
     */
    private String cityCode;
    private String city;
    /**
     * Source of the device identifier sent as sjbs.
     */
    private DeviceUtils deviceUtils = new DeviceUtils();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into tv_name and tv_icon and
        // starts the first location query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client so no fix is still pending once the activity is gone.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    protected void initView() {
        // Binds the views and registers the back arrow. The four section containers are bound
        // later, in initData, because they are hidden there.
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);

        tv_icon = (TextView) findViewById(R.id.tv_icon);
        riv_icon = (RoundedImageView) findViewById(R.id.riv_me_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_kqz = (TextView) findViewById(R.id.tv_kqz);
        tv_rq = (TextView) findViewById(R.id.tv_rq);

        tv_dian_sb = (TextView) findViewById(R.id.tv_dian_sb);
        tv_dian_xb = (TextView) findViewById(R.id.tv_dian_xb);
        v_xian_sb = findViewById(R.id.v_xian_sb);
        v_xian_xb = findViewById(R.id.v_xian_xb);

        sw_time = (TextView) findViewById(R.id.sw_time);
        xw_time = (TextView) findViewById(R.id.xw_time);

        tv_dksj = (TextView) findViewById(R.id.tv_dksj);
        iv_sbdkwz = (ImageView) findViewById(R.id.iv_sbdkwz);
        tv_sbdkzt = (TextView) findViewById(R.id.tv_sbdkzt);
        tv_sbdkwz = (TextView) findViewById(R.id.tv_sbdkwz);
        tv_bz = (TextView) findViewById(R.id.tv_bz);
        tv_yc = (TextView) findViewById(R.id.tv_yc);
        tv_bk = (TextView) findViewById(R.id.tv_bk);
        iv_wqpz = (ImageView) findViewById(R.id.iv_wqpz);

        rl_dk = (RelativeLayout) findViewById(R.id.rl_dk);
        tv_sbdk = (TextView) findViewById(R.id.tv_sbdk);
        tv_sbsj = (TextView) findViewById(R.id.tv_sbsj);

        tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
        tv_fangshi = (TextView) findViewById(R.id.tv_fangshi);
        tv_fanwei = (TextView) findViewById(R.id.tv_fanwei);


        tv_dksj2 = (TextView) findViewById(R.id.tv_dksj2);
        iv_xbdkwz = (ImageView) findViewById(R.id.iv_xbdkwz);
        tv_xbdkzt = (TextView) findViewById(R.id.tv_xbdkzt);
        tv_xbdkwz = (TextView) findViewById(R.id.tv_xbdkwz);
        tv_bz2 = (TextView) findViewById(R.id.tv_bz2);
        tv_yc2 = (TextView) findViewById(R.id.tv_yc2);
        tv_bk2 = (TextView) findViewById(R.id.tv_bk2);
        tv_gxdk = (TextView) findViewById(R.id.tv_gxdk);
        iv_wqpz2 = (ImageView) findViewById(R.id.iv_wqpz2);

        rl_dk2 = (RelativeLayout) findViewById(R.id.rl_dk2);
        tv_xbdk = (TextView) findViewById(R.id.tv_xbdk);
        tv_xbsj = (TextView) findViewById(R.id.tv_xbsj);

        tv_dingwei2 = (TextView) findViewById(R.id.tv_dingwei2);
        tv_fangshi2 = (TextView) findViewById(R.id.tv_fangshi2);
        tv_fanwei2 = (TextView) findViewById(R.id.tv_fanwei2);

    }

    private String xingming;

    private void initData() {

        // userid must be a numeric string, since sign parses it with Integer.parseInt on every
        // request. xingming fills both the name line and the avatar text.
        userid = getIntent().getStringExtra("userid");
        xingming = getIntent().getStringExtra("xingming");
        KLog.e(TAG, "userid==" + userid);
        KLog.e(TAG, "xingming==" + xingming);


        ll_morning = (LinearLayout) findViewById(R.id.ll_morning);
        ll_afternoon = (LinearLayout) findViewById(R.id.ll_afternoon);
        rl_morning = (RelativeLayout) findViewById(R.id.rl_morning);
        rl_afternoon = (RelativeLayout) findViewById(R.id.rl_afternoon);

        // All four section containers start hidden. Once the first reply arrives, showData calls
        // outShow to decide which ones appear.
        rl_morning.setVisibility(View.GONE);
        ll_morning.setVisibility(View.GONE);

        rl_afternoon.setVisibility(View.GONE);
        ll_afternoon.setVisibility(View.GONE);

        tv_name.setText(xingming);

        // The avatar text keeps only the last two characters. For example, a four-character name
        // shows its final two, while a name of one or two characters is shown whole. tv_name
        // already received the full name above.
        if (Utils.haveValue(xingming)) {
            if (xingming.length() > 2) {
                xingming = xingming.substring(xingming.length() - 2, xingming.length());
            }
        }

        // The image avatar is hidden so the text initials show in its place.
        riv_icon.setVisibility(View.GONE);
        tv_icon.setText(xingming);

        // Tapping the date opens a picker preset to today. Choosing a date reloads the day through
        // a new "01" query.
        tv_rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(mContext, 0, Calendar.getInstance());
            }

        });

        // First query of the screen. time is still "0" here, so the request's shijian is "0".
        getLocation("01");
    }

    public void showDatePickerDialog(Context context, int themeResId, Calendar calendar) {

        // The theme id and the calendar only set the dialog's look and its starting day. Nothing
        // changes unless the user confirms a date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added, and values below 10 get a
                // leading zero. For example, month index 2 and day 5 give a string ending in
                // "-03-05".
                time = year + "-" + (month + 1 > 9 ? (month + 1) : ("0" + (month + 1))) + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
                // Reload for the chosen date. sign reads the updated time field when it builds the
                // "01" request.
                getLocation("01");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * beforeDK is the step code, and the callback passes it to sign as both beforeDK and czlx:
     * "01" is a plain query, "02" or "03" is a punch. A failed fix only shows a toast and logs the
     * error code, so no request is sent.
     */
    public void getLocation(final String beforeDK) {
        // Destroys any earlier client first, so a repeated tap cannot leave two fixes running that
        // would each post a request.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(mContext);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        aMapLocation.getLocationType();//获取当前定位结果来源
                        aMapLocation.getLatitude();//获取纬度
                        aMapLocation.getLongitude();//获取经度
                        aMapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);//定位时间

                        KLog.i(TAG, aMapLocation.getLatitude() + "  " + aMapLocation.getLongitude());
                        String str_address = aMapLocation.getAddress();
                        String str_province = aMapLocation.getProvince() + aMapLocation.getCity();
                        // If the address contains the province and city text joined together, that
                        // text is removed. The rest is the detailed part that becomes the punch
                        // location.
                        String str_address_detailed = str_address.replace(str_province, "");//详细地址
                        str_city = aMapLocation.getCity();//城市
                        KLog.d(TAG, "str_city==" + str_city);
                        KLog.d(TAG, "beforeDK==" + beforeDK);
                        KLog.d(TAG, "czlx==" + beforeDK);
                        KLog.d(TAG, "打卡坐标==" + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
                        KLog.d(TAG, "kqzid==" + dataBean.kqzid);
                        KLog.d(TAG, "sfkqfwn==" + dataBean.sfkqfwn);
                        KLog.d(TAG, "打卡位置==" + str_address_detailed);

                        // Stored before sign runs, because sign reads these fields for csbm and
                        // csmc.
                        cityCode = aMapLocation.getCityCode();
                        city = aMapLocation.getCity();

                        // Coordinates are sent as "longitude,latitude". The outside-range flag is
                        // the inverse of the previous reply: sfkqfwn "1" gives in_sfwqdk "0", and
                        // any other value, including null on the first query, gives "1".
                        sign(beforeDK, beforeDK, aMapLocation.getLongitude() + "," + aMapLocation.getLatitude(), dataBean.kqzid, "1".equals(dataBean.sfkqfwn) ? "0" : "1", str_address_detailed);
                    } else {
                        Utils.showShort(mContext, "定位失败");
                        KLog.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        // Requests a single high-accuracy fix, so the listener leads to at most one sign call per
        // getLocation.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000); //设置定位间隔
        mLocationOption.setOnceLocation(true); //设置单次定位
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * @param czlx        01第一步 02上班 03下班
     * @param coordinate
     * @param kqzid       考勤组id
     * @param in_sfwqdk   是否为外勤打卡 0为否 1为是
     * @param in_dkwz     打卡位置
     */
    private void sign(final String beforeDK, final String czlx, String coordinate, String kqzid, String in_sfwqdk, final String in_dkwz) {
        // Builds the request map key by key. A later put on the same key replaces the earlier
        // value, so for any step other than "01" the picked date in shijian is replaced by the
        // server's dataBean.shijian.
        Utils.showProgressDialog(mContext, "加载中...", true);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ywfl", "00");
        hashMap.put("ywlb", "00");
        hashMap.put("blqd", "app_02");
        // A null or non-numeric userid throws NumberFormatException here, before any request is
        // sent.
        hashMap.put("userid", Integer.parseInt(userid));
        hashMap.put("ycdkyy", "");
        hashMap.put("ffbm", "52");
        // Organization and customer codes come from values stored through Utils.getMsg, not from
        // this screen.
        hashMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        hashMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        hashMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        hashMap.put("zhbh", "");
        hashMap.put("blqd", "app_02");
        hashMap.put("czlx", czlx);
        hashMap.put("userid", Integer.parseInt(userid));
        hashMap.put("dqzb", coordinate);
        hashMap.put("shijian", time);

        // Device id, city, app version name and platform are attached to every request, for every
        // step.
        hashMap.put("sjbs", deviceUtils.getUniqueId(mContext));
        hashMap.put("csbm", cityCode);
        hashMap.put("csmc", city);
        try {
            // Looks up this app's own package. If the lookup fails, only the sjxtbbh key is left
            // out and the request still goes.
            hashMap.put("sjxtbbh", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hashMap.put("sjxtlx", "android");

        // The remark goes under the key that matches the step. "01" sends no remark key.
        if (czlx.equals("02")) {
            hashMap.put("sbdkbz", beizhi);
        } else if (czlx.equals("03")) {
            hashMap.put("xbdkbz", beizhi);
        }

        // Punch steps also send the group id, the outside flag and a location name. That name is
        // the reported address when the previous reply marked the user outside range, and the
        // attendance point name zjkqdmc when inside. sfkqfwn must be non-null here, since equals
        // is called on it.
        if (!czlx.equals("01")) {
            hashMap.put("shijian", dataBean.shijian);
            hashMap.put("in_kqzid", kqzid);
            hashMap.put("in_sfwqdk", in_sfwqdk);
            if (!dataBean.sfkqfwn.equals("1")) {
                hashMap.put("in_dkwz", in_dkwz);
            } else {
                hashMap.put("in_dkwz", dataBean.zjkqdmc);
            }
        }

        // Starts as the location text and becomes the SSID on Wi-Fi. showData receives it but uses
        // it only for the follow-up query after a punch.
        String ssid_name = in_dkwz;
        String wifiFlag;
        // 判断wifi状态
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            wifiFlag = "1";
            WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info;
            if (wifiManager == null) {
                info = null;
            } else {
                info = wifiManager.getConnectionInfo();
            }
            ssid_name = info.getSSID().replace("\"", "");
            hashMap.put("iswifi", wifiFlag);
            hashMap.put("wifiname", ssid_name);
            hashMap.put("wifimac", info.getBSSID().toUpperCase());

            // When the group's dkfs is "0", the SSID replaces in_dkwz for any step, including
            // "01", and the step's sbsfwifi or xbsfwifi flag is set to "1".
            if (dataBean != null) {
                if ("0".equals(dataBean.dkfs)) {
                    hashMap.put("in_dkwz", ssid_name);

                    if (czlx.equals("02")) {
                        hashMap.put("sbsfwifi", "1");
                    } else if (czlx.equals("03")) {
                        hashMap.put("xbsfwifi", "1");
                    }
                }
            }

        } else {
            // Off Wi-Fi, the request carries an empty name and MAC, and the step's Wi-Fi flag is
            // "0".
            wifiFlag = "0";
            hashMap.put("iswifi", wifiFlag);
            hashMap.put("wifiname", "");
            hashMap.put("wifimac", "");

            if (czlx.equals("02")) {
                hashMap.put("sbsfwifi", "0");
            } else if (czlx.equals("03")) {
                hashMap.put("xbsfwifi", "0");
            }

        }

        // The whole map becomes the JSON body and is logged just before posting.
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);

        // Final copies are needed because the anonymous callback below reads them after this
        // method has returned.
        final String finalIn_dkwz = ssid_name;
        final String iswifi = wifiFlag;
        // Tagged with this activity so OkGo can cancel the request by tag. On success, the
        // progress dialog closes before showData parses the body.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KAOQIN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Utils.dismissProgressDialog();

                        KLog.i(TAG, s);
                        showData(beforeDK, czlx, s, finalIn_dkwz, iswifi);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.getMessage());
                        Utils.showShort(mContext, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    private void showData(String beforeDK, String czlx, String json, String dkwz, String iswifi) {
        // Replaces the shared dataBean with the reply's data field. Every later request and click
        // handler reads this new object.
        dataBean = new Gson().fromJson(json, SignBean.class).data;

        // After a punch nothing is drawn yet. A "01" query is sent with the returned dqzb and
        // kqzid, and since that query's beforeDK is "01", the chain ends with the redraw in the
        // else branch.
        if (beforeDK.equals("02") || beforeDK.equals("03")) {
            sign("01", "01", dataBean.dqzb, dataBean.kqzid, dataBean.sfyxwqdk, dkwz);
        } else {
            // Hides every optional detail view first, so views shown for an earlier date or an
            // earlier reply do not stay on screen.
            tv_sbdkwz.setVisibility(View.GONE);
            tv_bz.setVisibility(View.GONE);
            tv_yc.setVisibility(View.GONE);
            tv_bk.setVisibility(View.GONE);
            iv_wqpz.setVisibility(View.GONE);

            tv_xbdkwz.setVisibility(View.GONE);
            tv_bz2.setVisibility(View.GONE);
            tv_yc2.setVisibility(View.GONE);
            tv_bk2.setVisibility(View.GONE);
            tv_gxdk.setVisibility(View.GONE);
            iv_wqpz2.setVisibility(View.GONE);

            tv_dksj.setVisibility(View.GONE);
            tv_dksj.setVisibility(View.VISIBLE);

            tv_dksj2.setVisibility(View.GONE);
            tv_dksj2.setVisibility(View.VISIBLE);

            // The header shows the group name and the server's date, which may differ from the
            // date the user picked.
            tv_kqz.setText("考勤组：" + dataBean.kqzmc);
            tv_rq.setText(dataBean.shijian);

            if ("暂不能打卡".equals(dataBean.sbdkzt) || "暂不能打卡".equals(dataBean.sbdkzt)) {
                // In this state outShow makes both cards GONE and both detail containers
                // INVISIBLE. The two time lines show the same text, and the method returns before
                // any card is drawn.
                outShow(View.GONE, View.INVISIBLE, View.GONE, View.INVISIBLE);
                sw_time.setText("上班时间：" + "暂不能打卡");
                xw_time.setText("下班时间：" + "暂不能打卡");
                return;
            } else {
                sw_time.setText("上班时间：" + dataBean.sbsj);
                xw_time.setText("下班时间：" + dataBean.xbsj);
            }

            KLog.e(TAG, "dataBean.sbkorxbk=" + dataBean.sbkorxbk);

            //一条
            if (dataBean.sbkorxbk.equals("0")) {
                outShow(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                daka(tv_fanwei, tv_fangshi, tv_dian_sb, v_xian_sb, "02", tv_sbdk, tv_sbsj, rl_dk, tv_dingwei);

            } else if (dataBean.sbkorxbk.equals("1")) {
                //两条
                outShow(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

                String sbdkzt = dataBean.sbdkzt;
                //打卡详情
                zhuangtai(tv_dian_sb, v_xian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc, iv_wqpz);


                //下班打卡
                daka(tv_fanwei2, tv_fangshi2, tv_dian_xb, v_xian_xb, "03", tv_xbdk, tv_xbsj, rl_dk2, tv_dingwei2);

            } else if (dataBean.sbkorxbk.equals("2")) {
                // Both records are drawn through zhuangtai with the morning ("02") and afternoon
                // ("03") view sets. The "02"/"03" code only selects which dataBean fields are
                // read.
                outShow(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                String sbdkzt = dataBean.sbdkzt;
                zhuangtai(tv_dian_sb, v_xian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc, iv_wqpz);

                String xbdkzt = dataBean.xbdkzt;
                zhuangtai(tv_dian_xb, v_xian_xb, iswifi, "03", xbdkzt, tv_dksj2, tv_xbdkzt, tv_bk2, tv_xbdkwz, tv_bz2, tv_yc2, iv_wqpz2);

            }
        }
    }

    /**
     * Sets the arguments, in order, on rl_morning, ll_morning, rl_afternoon and ll_afternoon. For
     * example, the "1" layout passes GONE, VISIBLE, VISIBLE, GONE, which shows ll_morning and
     * rl_afternoon.
     */
    private void outShow(int a, int b, int c, int d) {
        rl_morning.setVisibility(a);
        ll_morning.setVisibility(b);

        rl_afternoon.setVisibility(c);
        ll_afternoon.setVisibility(d);
    }

    /**
     * Draws a check-in card in blue. textView receives the range line and dkTv receives the
     * card's label. The card turns green with the field check-in label when the user is outside
     * the attendance range (sfkqfwn other than "1").
     */
    private void daka(final TextView textView, final TextView tv_fangshi, final TextView tv_dian, final View v_xian, final String dk, final TextView dkTv, TextView tv_xbsj, RelativeLayout relativeLayout, final TextView tv_dingwei) {
        // The same routine fills the morning ("02") or afternoon ("03") card from the views passed
        // in. The blue drawable and colors set here are defaults, and the outside-range branch
        // below overrides them.
        relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
        tv_dian.setTextColor(mContext.getResources().getColor(R.color.bule));
        v_xian.setBackgroundColor(mContext.getResources().getColor(R.color.bule));//横线改颜色
        textView.setVisibility(View.VISIBLE);
        String fanweinei;
        // dk chooses which status field labels the card. Any other code labels it with an empty
        // string.
        if (dk.equals("02")) {
            fanweinei = dataBean.sbdkzt;
        } else if (dk.equals("03")) {
            fanweinei = dataBean.xbdkzt;
        } else {
            fanweinei = "";
        }


        if (dataBean.sfkqfwn.equals("1")) {
            dkTv.setText(fanweinei);
        } else {
            relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shap_green));
            dkTv.setText("外勤打卡");
        }

        if (dataBean.sfkqfwn.equals("1")) {
            dkTv.setText(fanweinei);

            // Inside range, dkfs "0" shows the connected-Wi-Fi hint with wifiname; any other dkfs
            // shows the position hint with zjkqdmc. dkfs must be non-null here.
            if (dataBean.dkfs.equals("0")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                textView.setText("已链接考勤wifi");
                tv_fangshi.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.wifi), null, null, null);
                tv_fangshi.setText(dataBean.wifiname);
                tv_dingwei.setText("查看考勤范围");
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                textView.setText("已进入考勤位置");
                tv_fangshi.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.locationk), null, null, null);
                tv_fangshi.setText(dataBean.zjkqdmc);
                tv_dingwei.setText("查看考勤范围");
            }

        } else {
            // Outside range, a fail icon is shown, the method line is hidden, and the link reads
            // "去定位".
            textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.fail), null, null, null);
            textView.setText("当前不在考勤范围内");
            tv_fangshi.setVisibility(View.GONE);
            tv_dingwei.setText("去定位");

        }

    }


    /**
     * Draws one finished record. textView and view are the step's dot and line, turned grey.
     * tv_sbsj is the time line, tv_dian the status label, and the rest are its location, make-up,
     * remark, exception and photo views. dk "02" reads morning fields and "03" afternoon fields.
     * iv_sbdkwz and iv_xbdkwz are fields, so every call makes both visible again.
     */
    private void zhuangtai(final TextView textView, View view, String iswifi, final String dk, String sbdkzt, TextView tv_sbsj, final TextView tv_dian, final TextView tv_bk, final TextView tv_sbdkwz, final TextView tv_bz, final TextView tv_yc, final ImageView iv_wqpz) {
        tv_dian.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_blue));
        tv_dian.setTextColor(mContext.getResources().getColor(R.color.bule));//设置文字颜色
        textView.setTextColor(Color.GRAY);
        view.setBackgroundColor(Color.GRAY);

        iv_sbdkwz.setVisibility(View.VISIBLE);
        iv_xbdkwz.setVisibility(View.VISIBLE);
        tv_sbsj.setVisibility(View.VISIBLE);

        KLog.d(TAG, dataBean.sbkorxbk + "-----" + dataBean.sfgxdk);

        // The re-punch link appears only when both records are shown and sfgxdk is "0". It is
        // hidden again unless the stored login userid equals the userid being viewed.
        if (dataBean.sbkorxbk.equals("2")
                && dataBean.sfgxdk.equals("0")) {
            tv_gxdk.setVisibility(View.VISIBLE);

            if (!Utils.getMsg(mContext, "userid").equals(userid)) {
                tv_gxdk.setVisibility(View.GONE);
            }

            tv_gxdk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sfcykq "0" locates and punches directly. Otherwise, sfkqfwn "0" asks for
                    // confirmation and hands off to SignLocationActivity with the point name,
                    // coordinates, range and step "03", instead of locating here.
                    if (dataBean.sfcykq.equals("0")) {
                        //直接定位
                        getLocation("03");
                    } else {
                        if (dataBean.sfkqfwn.equals("0")) {

                            // 外勤打卡
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                            builder.setTitle("提示").setMessage("外勤打卡是否继续?").setPositiveButton(
                                    "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intentSign = new Intent(mContext, SignLocationActivity.class);
                                            intentSign.putExtra("zjkqdmc", dataBean.zjkqdmc);
                                            intentSign.putExtra("zjkqzb", dataBean.zjkqzb);
                                            intentSign.putExtra("kqfw", dataBean.kqfw);
                                            intentSign.putExtra("beforeDK", "03");
                                            startActivity(intentSign);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).create().show();

                            return;
                        }


                        // A rest day (xbsj "休息") punches without the early-leave check. Any other
                        // xbsj must be an "HH:mm" time for the comparison below.
                        if ("休息".equals(dataBean.xbsj)) {
                            //休息日
                            getLocation("03");
                        } else {
                            KLog.i(TAG, dataBean.xtsj + " " + dataBean.xbsj);
                            // Takes the time part of xtsj, keeps hours and minutes, and compares
                            // both sides as numbers with the same leading "1". For example, xtsj
                            // "... 17:30:12" and xbsj "18:00" give 11730 against 11800. If the
                            // date part of xtsj is also today, the remark dialog opens first.
                            String time = dataBean.xtsj.split(" ")[1];
                            time = time.split(":")[0] + ":" + time.split(":")[1];
                            String[] xtsj = time.split(":");//系统时间
                            String xbsj = dataBean.xbsj;
                            String[] xbsjArr = xbsj.split(":");//下班时间
                            KLog.i(TAG, Integer.parseInt("1" + xbsjArr[0] + xbsjArr[1]) + " " + Integer.parseInt("1" + xtsj[0] + xtsj[1]));
                            try {
                                if (xtsj.length > 1 && xbsjArr.length > 1
                                        && Integer.parseInt("1" + xbsjArr[0] + xbsjArr[1]) > Integer.parseInt("1" + xtsj[0] + xtsj[1])
                                        && currentDate().equals(dataBean.xtsj.split(" ")[0])) {
                                    //是否早退
                                    final EditText inputServer = new EditText(mContext);
                                    inputServer.setBackgroundColor(Color.WHITE);
                                    inputServer.setTextSize(16);
                                    inputServer.setHint("请输入备注");
                                    inputServer.setTextColor(Color.GRAY);
                                    inputServer.setLines(3);
                                    inputServer.setPadding(Utils.Dp2Px(mContext, 21 * 1f), 0, Utils.Dp2Px(mContext, 21 * 1f), 0);
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                                    builder.setTitle("当前为早退").setView(inputServer).setNegativeButton("取消", null);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An empty or blank remark shows a toast and sends
                                            // nothing.
                                            if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                                Utils.showShort(mContext, "请添加备注");
                                            } else {
                                                // The remark is stored in beizhi before locating,
                                                // because sign reads it as xbdkbz when it builds the
                                                // "03" request.
                                                beizhi = inputServer.getText().toString().trim();
                                                getLocation("03");
                                            }
                                        }
                                    });
                                    builder.show();
                                } else {
                                    getLocation("03");
                                }
                            } catch (Exception e) {
                                // Any exception thrown inside the try shows a generic toast, and
                                // no punch is sent.
                                Utils.showShort(mContext, "出错了");
                            }
                        }
                    }
                }
            });
        }

        // Missing-record branch. The label turns red and reads "缺卡", the time line and both
        // location icons are hidden, and the make-up button appears.
        if (sbdkzt.equals("缺卡")) {
            iv_sbdkwz.setVisibility(View.GONE);
            iv_xbdkwz.setVisibility(View.GONE);
            tv_dian.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            tv_dian.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_sbsj.setVisibility(View.GONE);
            tv_dian.setText("缺卡");
            tv_bk.setVisibility(View.VISIBLE);
            tv_bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //申请补卡
                    String sign_result;
                    String organizationcode;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    try {
                        // The make-up payload holds userid from the stored UserXx JSON and kqzid,
                        // both as doubles; sborxbbk 0 with the start time or 1 with the end time
                        // as bcmc; and the date. A JSON error only prints a stack trace, and no
                        // page opens.
                        hashMap.put("userid", Double.parseDouble(new JSONObject(Utils.getMsg(mContext, "UserXx")).get("userid").toString()));
                        hashMap.put("in_kqzid", Double.parseDouble(dataBean.kqzid));
                        if (dk.equals("02")) {
                            hashMap.put("sborxbbk", 0);
                            hashMap.put("bcmc", dataBean.sbsj);
                        } else if (dk.equals("03")) {
                            hashMap.put("sborxbbk", 1);
                            hashMap.put("bcmc", dataBean.xbsj);
                        }
                        hashMap.put("shijian", dataBean.shijian);

                        sign_result = new JSONObject(hashMap).toString();
                        organizationcode = Utils.getQyCode();
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        // The organization code goes in the URL query. The payload travels as
                        // params2 with type "0008" to the web page.
                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BUKA + "?organizationcode=" + organizationcode);
                        intent.putExtra("web_title", "申请补卡");
                        intent.putExtra("params2", sign_result);
                        intent.putExtra("type", "0008");
                        v.getContext().startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (sbdkzt.equals("正常下班") || sbdkzt.contains("正常上班")) {
            tv_dian.setText("正常");
            tv_sbdkwz.setVisibility(View.VISIBLE);
            if (dk.equals("02")) {
                tv_sbsj.setText("打卡时间：" + dataBean.dksj);
                tv_sbdkwz.setText(dataBean.sbdkwz);
                if (dataBean.sbsfwifi.equals("1")) {//是否为wifi打卡 1为是0为否
                    iv_sbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_sbdkwz.setImageResource(R.drawable.locationk);
                }
            } else if (dk.equals("03")) {
                tv_sbsj.setText("打卡时间：" + dataBean.xbdksj);
                tv_sbdkwz.setText(dataBean.xbdkwz);
                KLog.d(TAG, "----" + dataBean.xbsfwifi);
                if (dataBean.xbsfwifi.equals("1")) {//是否为wifi打卡 1为是0为否
                    iv_xbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_xbdkwz.setImageResource(R.drawable.locationk);
                }
            }
        } else if (sbdkzt.contains("迟到") || sbdkzt.contains("早退") || sbdkzt.contains("外勤") || sbdkzt.contains("休息") || sbdkzt.contains("补卡")) {
            tv_dian.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            tv_dian.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_dian.setText(sbdkzt);
            if (dk.equals("02")) {
                // A dksj of a single space means there is no punch time, so the time line is
                // hidden.
                if (!" ".equals(dataBean.dksj)) {
                    tv_sbsj.setText("打卡时间：" + dataBean.dksj);
                } else {
                    tv_sbsj.setVisibility(View.GONE);
                }
                // Rest-day records skip the location, remark and exception lines and hide the
                // location icon.
                if (!sbdkzt.contains("休息")) {
                    tv_sbdkwz.setVisibility(View.VISIBLE);
                    tv_sbdkwz.setText(dataBean.sbdkwz);
                    tv_bz.setVisibility(View.VISIBLE);

                    // The remark line gets text only when sbdkbz is non-null and not blank;
                    // otherwise it stays visible but empty.
                    if (Utils.haveValue(dataBean.sbdkbz)) {
                        if (dataBean.sbdkbz.trim().length() > 0) {
                            tv_bz.setText("备注：" + dataBean.sbdkbz);
                        } else {
                            tv_bz.setText("");
                        }
                    } else {
                        tv_bz.setText("");
                    }

                    if (dataBean.sbsfwifi.equals("1")) {
                        iv_sbdkwz.setImageResource(R.drawable.wifi);
                    } else {
                        iv_sbdkwz.setImageResource(R.drawable.locationk);
                    }

                    // Field punches also show the exception name and load the sbtx photo when its
                    // URL contains "jpg". The same placeholder covers loading and errors.
                    if (sbdkzt.contains("外勤")) {
                        tv_yc.setVisibility(View.VISIBLE);

                        if (Utils.haveValue(dataBean.sbkqycmc)) {
                            if (dataBean.sbkqycmc.trim().length() > 0) {
                                tv_yc.setText("异常情况：" + dataBean.sbkqycmc);
                            } else {
                                tv_yc.setText("");
                            }
                        } else {
                            tv_yc.setText("");
                        }
                        if (dataBean.sbtx.contains("jpg")) {
                            iv_wqpz.setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .load(dataBean.sbtx)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.xmjh)
                                    .error(R.mipmap.xmjh)
                                    .into(iv_wqpz);
                        }

                    }
                } else {
                    iv_sbdkwz.setVisibility(View.GONE);
                }

            } else if (dk.equals("03")) {

                // Afternoon mirror of the morning branch, using the xb fields. The icon is the
                // iv_xbdkwz field, while the text and photo go to the views passed in.
                if (!" ".equals(dataBean.xbdksj)) {
                    tv_sbsj.setText("打卡时间：" + dataBean.xbdksj);
                } else {
                    tv_sbsj.setVisibility(View.GONE);
                }

                if (!sbdkzt.contains("休息")) {
                    tv_sbdkwz.setVisibility(View.VISIBLE);
                    tv_bz.setVisibility(View.VISIBLE);

                    tv_sbdkwz.setText(dataBean.xbdkwz);
                    if (Utils.haveValue(dataBean.xbdkbz)) {
                        if (dataBean.xbdkbz.trim().length() > 0) {
                            tv_bz.setText("备注：" + dataBean.xbdkbz);
                        } else {
                            tv_bz.setText("");
                        }
                    } else {
                        tv_bz.setText("");
                    }

                    if (dataBean.xbsfwifi.equals("1")) {
                        iv_xbdkwz.setImageResource(R.drawable.wifi);
                    } else {
                        iv_xbdkwz.setImageResource(R.drawable.locationk);
                    }

                    if (sbdkzt.contains("外勤")) {
                        tv_yc.setVisibility(View.VISIBLE);

                        if (Utils.haveValue(dataBean.xbkqycmc)) {
                            if (dataBean.xbkqycmc.trim().length() > 0) {
                                tv_yc.setText("异常情况：" + dataBean.xbkqycmc);
                            } else {
                                tv_yc.setText("");
                            }
                        } else {
                            tv_yc.setText("");
                        }

                        // xbtx must be non-null here, since contains is called on it. Otherwise
                        // the photo view stays hidden from the reset in showData.
                        if (dataBean.xbtx.contains("jpg")) {
                            iv_wqpz.setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .load(dataBean.xbtx)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.xmjh)
                                    .error(R.mipmap.xmjh)
                                    .into(iv_wqpz);
                        }
                    }
                } else {
                    iv_xbdkwz.setVisibility(View.GONE);
                }
            }
        }
    }


    private String currentDate() {
        // Today's date from the device clock in yyyy-MM-dd. It is compared with the date part of
        // the server's xtsj, so the early-leave check applies only to today's record.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return sdf.format(new Date(System.currentTimeMillis()));//当前系统时间
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Version code of this app's own package. It throws only if the package lookup fails.
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Version name of this app, sent as sjxtbbh in every request.
        return getPackageInfo(context).versionName;
    }

    public static android.content.pm.PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 requests only the basic package info, which already includes the version fields.
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and tapping it finishes the
        // activity.
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;

        }
    }
}
