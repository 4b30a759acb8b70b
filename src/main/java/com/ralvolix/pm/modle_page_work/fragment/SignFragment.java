/*
 * Shows one day's attendance record and lets the user punch in or out. onResume starts a timer
 * that calls getLocation("01") at once and then every 60 seconds. getLocation takes a single AMap
 * fix and hands the coordinates and address to sign, which posts them to the attendance endpoint.
 * On success showData parses a SignBean: after a punch ("02"/"03") it queries again with "01",
 * otherwise it lays out the sections through outShow, zhuangtai and daka. These methods share the
 * fields dataBean, click, beizhi, finalDaka, dkbm and two timers; an optional face check
 * (antCloudFaceCertify → startZim → response) runs before dakaYanZheng, which chooses the punch
 * path.
 */
package com.ralvolix.pm.modle_page_work.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.security.zim.api.ZIMCallback;
import com.alipay.mobile.security.zim.api.ZIMFacade;
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder;
import com.alipay.mobile.security.zim.api.ZIMResponse;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.SignBean;
import com.ralvolix.pm.dialog.DaKaDialogAlert;
import com.ralvolix.pm.dialog.PhotoDialog;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_work.activity.SignLocationActivity;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyCdZtAdapter;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面的考勤
 */

public class SignFragment extends FragmentBase implements ZIMCallback, WorkKqyyAdapter.OnChangeKqyc {

    /**
     * Root view inflated in onCreateView; initView looks up every widget below through it, so it
     * must be set first.
     */
    private View view;
    private String TAG = "SignFragment";
    private RoundedImageView riv_icon;
    private TextView tv_icon;
    private TextView tv_name;
    private TextView tv_kqz;
    private TextView tv_rq;
    private TextView tv_dian_sb;
    private TextView tv_dian_xb;
    private View v_xian_sb;
    private View v_xian_xb;
    private TextView sw_time;
    private TextView xw_time;
    private TextView tv_dksj;
    private ImageView iv_sbdkwz;
    private TextView tv_sbdkzt;
    private TextView tv_sbdkwz;
    private TextView tv_bz;
    private TextView tv_yc;
    private TextView tv_bk;
    private ImageView iv_wqpz;
    private RelativeLayout rl_dk;
    private TextView tv_sbdk;
    private TextView tv_sbsj;
    private TextView tv_dingwei;
    private TextView tv_fangshi;
    private TextView tv_fanwei;
    private TextView tv_dksj2;
    private ImageView iv_xbdkwz;
    private TextView tv_xbdkzt;
    private TextView tv_xbdkwz;
    private TextView tv_bz2;
    private TextView tv_yc2;
    private TextView tv_bk2;
    private TextView tv_gxdk;
    private ImageView iv_wqpz2;
    private RelativeLayout rl_dk2;
    private TextView tv_xbdk;
    private TextView tv_xbsj;
    private TextView tv_dingwei2;
    private TextView tv_fangshi2;
    private TextView tv_fanwei2;

    /**
     * 定位需要的声明
     */
    public AMapLocationClient mlocationClient;//定位发起端
    private Context mContext;
    /**
     * 选择的日期
     */
    private String time = "0";
    private String str_city;

    /**
     * 设置一个默认的定位客户端参数
     */
    public AMapLocationClientOption mLocationOption = null;
    private LinearLayout ll_morning;
    private LinearLayout ll_afternoon;
    private RelativeLayout rl_morning;
    private RelativeLayout rl_afternoon;
    private String beizhi = "";
    /**
     * Last record returned by the server. It starts as an empty bean and is replaced in showData;
     * click listeners read it when tapped, so they always see the most recent response.
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();
    private DeviceUtils deviceUtils = new DeviceUtils();
    private PhotoDialog photoDialog;
    /**
     * Status text of the punch button currently shown (for example 迟到 or 早退), written by daka and
     * compared in dakaYanZheng to decide whether a remark or confirmation is needed.
     */
    private String finalDaka;
    /**
     * Reason chosen in a reason grid or through onChange; the anonymous adapter callbacks store
     * the title, while onChange stores the value.
     */
    private String ycdkyy = "";
    /**
     * Tap gate for the punch button: sign sets it false when a request starts, and it turns true
     * again in onSuccess (normal path) or onError. It is false until the first request completes,
     * so the button ignores taps until then.
     */
    private boolean click;
    private DaKaDialogAlert daKaDialogAlert = null;
    /**
     * Set after every successful sign to the location text that was sent; on Wi-Fi that is the
     * network name, not the street address.
     */
    private String dkwz_huancun;//如果移动中获取不到wifi,先暂时保存当前打卡位置
    /**
     * Which punch the visible button performs, "02" or "03", set by daka and passed to getLocation
     * from dakaYanZheng.
     */
    private String dkbm;

    /**
     * 延时打开日志页面
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 is the what-code posted by sign 2000 ms after the log-required dialog appears;
            // here the page opens, the dialog closes and the host activity finishes, so the user
            // cannot return to this screen without completing the page.
            if (msg.what == 291) {
                String url = msg.getData().getString("url");
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url", url);
                intent.putExtra("web_title", "日志");
                intent.putExtra("bm", "00");
                intent.putExtra("type", "0003");
                startActivity(intent);
                // daKaDialogAlert is assigned in sign before this message is posted, so it is set
                // when the message arrives.
                daKaDialogAlert.dismiss();
                getActivity().finish();
            }
        }
    };

    /**
     * Overrides the base-class lazy hook with no body; loading starts in onCreateView and onResume
     * instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Builds the view, then starts the two reason-list requests. They run independently of the
     * attendance query that onResume starts, so the early-leave grid may still be empty if the
     * user punches very quickly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView");
        // Inflates without a parent, so layout parameters from a container are not applied to the
        // root.
        view = inflater.inflate(R.layout.layout_fragment_sign, null);
        // mContext must be set before initView, which reads stored user fields through it.
        mContext = getActivity();
        ViewUtils.inject(getActivity());
        // One PhotoDialog is created and reused by photoDialog for every photo preview.
        photoDialog = new PhotoDialog(mContext);
        initView();
        getdkcdyy();
        getdkztyy();
        return view;
    }

    /**
     * Re-arms the periodic attendance refresh each time the fragment becomes visible; onPause
     * cancels it.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取考勤信息
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                getLocation("01");
            }
        };
        // A cancelled java.util.Timer throws IllegalStateException on schedule, and onPause
        // cancels timer60, so a fresh Timer is created here on each resume. The first run is at 0
        // ms, and later runs are 60,000 ms apart.
        timer60.cancel();
        timer60 = new Timer();
        timer60.schedule(timerTask, 0, 60 * 1000);
    }

    /**
     * Shared by both branches of showAlert; its button handlers dismiss through this field, so it
     * must be assigned before the dialog is shown.
     */
    private AlertDialog alertDialog;

    /**
     * Binds every widget, hides all four attendance sections until the first response decides the
     * layout, and fills the name and avatar from stored user data.
     */
    private void initView() {
        tv_icon = (TextView) view.findViewById(R.id.tv_icon);
        riv_icon = (RoundedImageView) view.findViewById(R.id.riv_me_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_kqz = (TextView) view.findViewById(R.id.tv_kqz);
        tv_rq = (TextView) view.findViewById(R.id.tv_rq);
        tv_dian_sb = (TextView) view.findViewById(R.id.tv_dian_sb);
        tv_dian_xb = (TextView) view.findViewById(R.id.tv_dian_xb);
        v_xian_sb = view.findViewById(R.id.v_xian_sb);
        v_xian_xb = view.findViewById(R.id.v_xian_xb);
        sw_time = (TextView) view.findViewById(R.id.sw_time);
        xw_time = (TextView) view.findViewById(R.id.xw_time);
        tv_dksj = (TextView) view.findViewById(R.id.tv_dksj);
        iv_sbdkwz = (ImageView) view.findViewById(R.id.iv_sbdkwz);
        tv_sbdkzt = (TextView) view.findViewById(R.id.tv_sbdkzt);
        tv_sbdkwz = (TextView) view.findViewById(R.id.tv_sbdkwz);
        tv_bz = (TextView) view.findViewById(R.id.tv_bz);
        tv_yc = (TextView) view.findViewById(R.id.tv_yc);
        tv_bk = (TextView) view.findViewById(R.id.tv_bk);
        iv_wqpz = (ImageView) view.findViewById(R.id.iv_wqpz);
        rl_dk = (RelativeLayout) view.findViewById(R.id.rl_dk);
        tv_sbdk = (TextView) view.findViewById(R.id.tv_sbdk);
        tv_sbsj = (TextView) view.findViewById(R.id.tv_sbsj);
        tv_dingwei = (TextView) view.findViewById(R.id.tv_dingwei);
        tv_fangshi = (TextView) view.findViewById(R.id.tv_fangshi);
        tv_fanwei = (TextView) view.findViewById(R.id.tv_fanwei);
        tv_dksj2 = (TextView) view.findViewById(R.id.tv_dksj2);
        iv_xbdkwz = (ImageView) view.findViewById(R.id.iv_xbdkwz);
        tv_xbdkzt = (TextView) view.findViewById(R.id.tv_xbdkzt);
        tv_xbdkwz = (TextView) view.findViewById(R.id.tv_xbdkwz);
        tv_bz2 = (TextView) view.findViewById(R.id.tv_bz2);
        tv_yc2 = (TextView) view.findViewById(R.id.tv_yc2);
        tv_bk2 = (TextView) view.findViewById(R.id.tv_bk2);
        tv_gxdk = (TextView) view.findViewById(R.id.tv_gxdk);
        iv_wqpz2 = (ImageView) view.findViewById(R.id.iv_wqpz2);
        rl_dk2 = (RelativeLayout) view.findViewById(R.id.rl_dk2);
        tv_xbdk = (TextView) view.findViewById(R.id.tv_xbdk);
        tv_xbsj = (TextView) view.findViewById(R.id.tv_xbsj);
        tv_dingwei2 = (TextView) view.findViewById(R.id.tv_dingwei2);
        tv_fangshi2 = (TextView) view.findViewById(R.id.tv_fangshi2);
        tv_fanwei2 = (TextView) view.findViewById(R.id.tv_fanwei2);
        //最开始只有一次打卡的布局
        ll_morning = (LinearLayout) view.findViewById(R.id.ll_morning);
        ll_afternoon = (LinearLayout) view.findViewById(R.id.ll_afternoon);
        rl_morning = (RelativeLayout) view.findViewById(R.id.rl_morning);
        rl_afternoon = (RelativeLayout) view.findViewById(R.id.rl_afternoon);
        // All four blocks stay hidden until showData calls outShow, so a failed first query leaves
        // the card area empty.
        rl_morning.setVisibility(View.GONE);
        ll_morning.setVisibility(View.GONE);
        rl_afternoon.setVisibility(View.GONE);
        ll_afternoon.setVisibility(View.GONE);
        // The text avatar uses at most the last two characters of the stored name: a
        // three-character name "ABC" gives "BC", and names of one or two characters are shown
        // whole.
        String usernme = Utils.getMsg(mContext, "name");
        tv_name.setText(usernme);
        String uname_one = usernme;
        if (usernme.length() > 2) uname_one = usernme.substring(usernme.length() - 2, usernme.length());
        String zjhm = Utils.getMsg(mContext, "zjhm");
        String sex = "";
        // Sex is derived from the stored ID number only when one exists; otherwise it stays "" and
        // the woman placeholder branch is taken.
        if (Utils.haveValue(zjhm)) {
            sex = IDCardUtils.getSex(zjhm);
        }

        String headimage = Utils.getMsg(mContext, "headimage");
        // With a stored image URL the round image is shown and the text avatar is cleared; without
        // one, the text avatar is shown instead.
        if (Utils.haveValue(headimage)) {
            riv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText("");
            // Only the exact value 男 selects the man placeholder; any other result, including "",
            // uses the woman placeholder as both placeholder and error image.
            if (sex.equals("男")) {
                Glide.with(mContext)
                        .load(headimage)
                        .dontAnimate()
                        .placeholder(R.mipmap.memberinfo_card_man_nopadding)
                        .error(R.mipmap.memberinfo_card_man_nopadding)
                        .into(riv_icon);
            } else {
                Glide.with(mContext)
                        .load(headimage)
                        .dontAnimate()
                        .placeholder(R.mipmap.memberinfo_card_woman_nopadding)
                        .error(R.mipmap.memberinfo_card_woman_nopadding)
                        .into(riv_icon);
            }
        } else {
            riv_icon.setVisibility(View.GONE);
            tv_icon.setText(uname_one);
        }
        // Tapping the date opens a picker preset to today; choosing a date reloads the record for
        // that day.
        tv_rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(getActivity(), 0, Calendar.getInstance());
            }
        });

        // Reads dataBean.xbtx at tap time, so the preview shows the clock-out photo from the
        // latest response.
        iv_wqpz2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog(dataBean.xbtx);
            }
        });
    }

    /**
     * Reuses the single PhotoDialog; each call replaces the URL and installs a listener whose only
     * action is to dismiss the dialog.
     */
    private void photoDialog(String tu) {
        photoDialog.setUrl(tu);
        photoDialog.setOnphotoOnclickListener(new PhotoDialog.photoOnclickListener() {
            @Override
            public void onClick() {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    /**
     * Opens a DatePickerDialog with the given theme and initial day; on selection it stores a
     * padded yyyy-MM-dd string in time and immediately runs an "01" query.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId,
                // 绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is 0-based, so 1 is added before padding: month index
                        // 0 and day 3 give "-01-03", and month index 10 and day 25 give "-11-25".
                        time = year + "-" + ((monthOfYear + 1) > 9 ? (monthOfYear + 1) : "0" + (monthOfYear + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
                        getLocation("01");
                    }

                }
                // 设置初始日期
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 定位的
     *
     * @param beforeDK
     */
    public void getLocation(String beforeDK) {
        // The previous client is stopped and released first, so only one fix is in flight even
        // when the timer and a tap overlap.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        //声明mLocationOption对象
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        //声明定位回调监听器
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    if (location.getErrorCode() == 0) {
                        //获取定位方式
                        location.getLocationType();
                        //获取纬度
                        location.getLatitude();
                        //获取经度
                        location.getLongitude();
                        //获取精度信息
                        location.getAccuracy();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                        df.format(new Date(location.getTime()));
                        KLog.i(TAG, location.getLatitude() + "  " + location.getLongitude());
                        // Strips the province-plus-city prefix from the full address: with
                        // province "P", city "C" and address "PC Road 5", dkwz becomes "Road 5".
                        String address = location.getAddress().replace(location.getProvince() + location.getCity(), "");
                        str_city = location.getCity();
                        String dkwz = address;
                        // Only punches fall back to the cached location; an "01" query with an
                        // empty address stops here and shows the code 9 message.
                        if (beforeDK.equals("02") || beforeDK.equals("03")) {
                            if (!Utils.haveValue(dkwz)) {
                                dkwz = dkwz_huancun;//当前打卡为空，从缓存中获取
                            }
                        }
                        KLog.d(TAG, "str_city==" + str_city);
                        KLog.d(TAG, "beforeDK==" + beforeDK);
                        KLog.d(TAG, "czlx==" + beforeDK);
                        KLog.d(TAG, "打卡坐标==" + location.getLongitude() + "," + location.getLatitude());
                        KLog.d(TAG, "kqzid==" + dataBean.kqzid);
                        KLog.d(TAG, "sfkqfwn==" + dataBean.sfkqfwn);
                        KLog.d(TAG, "打卡位置==" + dkwz);
                        if (!TextUtils.isEmpty(dkwz)) {
                            // sfkqfwn "1" (inside the attendance range) is sent as in_sfwqdk "0",
                            // and any other value is sent as "1", so the flag is inverted for the
                            // server.
                            sign(beforeDK, beforeDK, location.getLongitude() + "," + location.getLatitude(), dataBean.kqzid, ("1".equals(dataBean.sfkqfwn) ? "0" : "1"), dkwz);
                        } else {
                            // Code 9 is reused for an empty address, so the user sees the
                            // initialization-failed message.
                            onLocationError(9);
                        }
                    } else {
                        //定位失败
                        KLog.e(TAG, "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                        // Non-zero AMap error codes are passed to onLocationError, which may
                        // restart this client for another fix.
                        onLocationError(location.getErrorCode());
                    }
                }
            }
        });
        //设置定位模式为AMapLocationMode.High_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The cache is disabled so each punch uses a fresh fix rather than a stored one.
        mLocationOption.setLocationCacheEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // One-shot mode: each getLocation call yields at most one callback, so repeated refreshes
        // come only from the 60-second timer, explicit taps and the restarts in onLocationError.
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 开始签到
     */
    private void sign(String beforeDK, String czlx, String dqzb, String kqzid, String inSfwqdk, String dkwz) {
        // Blocks further punch taps until this request succeeds or fails.
        click = false;
        Utils.showProgressDialog(mContext, "加载中...", true);
        Map<String, Object> maps = new HashMap<>();
        //添加所需要的
        maps.put("ywfl", "00");
        maps.put("ywlb", "00");
        maps.put("blqd", "app_02");
        // The stored userid must parse as an int, otherwise NumberFormatException is thrown before
        // anything is sent.
        maps.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        maps.put("ycdkyy", "");
        //添加所需要的
        maps.put("ffbm", "52");
        maps.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        maps.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        maps.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        maps.put("zhbh", "");
        //添加所需要的
        maps.put("blqd", "app_02");
        maps.put("czlx", czlx);
        maps.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        maps.put("dqzb", dqzb);
        // Uses the picked date for queries; punches override it with dataBean.shijian further
        // down.
        maps.put("shijian", time);
        maps.put("sjbs", DeviceUtils.getUniqueId(mContext));
        try {
            // If the package lookup fails, the version key is simply absent from the payload.
            maps.put("sjxtbbh", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        maps.put("sjxtlx", "android");
        // The remark in beizhi is sent under the start key for "02" or the end key for "03". It is
        // not cleared here, so it keeps whatever value dakaYanZheng or the early-leave dialog last
        // set.
        if (czlx.equals("02")) {
            maps.put("sbdkbz", beizhi);
        } else if (czlx.equals("03")) {
            maps.put("xbdkbz", beizhi);
        }
        // Punch-only fields: shijian becomes the date of the loaded record, so the punch applies
        // to the day on screen.
        if (!czlx.equals("01")) {
            maps.put("shijian", dataBean.shijian);
            maps.put("in_kqzid", kqzid);
            maps.put("in_sfwqdk", inSfwqdk);
            // Outside the range the address from the fix is sent; inside it ("1"), the configured
            // location name zjkqdmc is sent.
            if (!dataBean.sfkqfwn.equals("1")) {
                maps.put("in_dkwz", dkwz);
            } else {
                maps.put("in_dkwz", dataBean.zjkqdmc);
            }
        }
        // Type 2 from NetUtils.checkWifi is handled as a Wi-Fi connection; every other value goes
        // to the non-Wi-Fi branch.
        int netType = NetUtils.checkWifi(OaApplication.application);
        String iswifi = "";
        if (netType == 2) {
            //wifi
            maps.put("iswifi", "1");
            WifiManager wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(mContext.WIFI_SERVICE);
            WifiInfo wifiInfo = (null == wifiManager ? null : wifiManager.getConnectionInfo());
            // Android returns the SSID wrapped in double quotes, so they are stripped:
            // "\"Office\"" becomes Office. dkwz now holds the network name, which is what gets
            // cached and shown afterwards.
            dkwz = wifiInfo.getSSID().replace("\"", "");
            maps.put("wifiname", dkwz);
            maps.put("wifimac", wifiInfo.getBSSID().toUpperCase());
            // For Wi-Fi attendance (dkfs "0"), the network name replaces in_dkwz and the matching
            // Wi-Fi flag is set to "1"; with other dkfs values neither flag key is added on Wi-Fi.
            if (dataBean != null && "0".equals(dataBean.dkfs)) {
                maps.put("in_dkwz", dkwz);
                if (czlx.equals("02")) {
                    maps.put("sbsfwifi", "1");
                } else if (czlx.equals("03")) {
                    maps.put("xbsfwifi", "1");
                }
            }
            iswifi = "1";

        } else {
            //其他网络类型
            maps.put("iswifi", "0");
            maps.put("wifiname", "");
            maps.put("wifimac", "");
            if (czlx.equals("02")) {
                maps.put("sbsfwifi", "0");
            } else if (czlx.equals("03")) {
                maps.put("xbsfwifi", "0");
            }
            iswifi = "0";
        }
        // org.json serializes the map as-is; boxed ints go out as JSON numbers and strings stay
        // strings.
        JSONObject object = new JSONObject(maps);
        KLog.i(TAG, object);
        // Copies into locals so the anonymous callback can capture them, as it needs effectively
        // final values.
        String finalDkwz = dkwz;
        String finalIswifi = iswifi;
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.KAOQIN)
                .tag(this)
                .upJson(object.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response incomingResponse) {
                        //询问后的操作成功的回调
                        if (isAdded()) {
                            Utils.dismissProgressDialog();
                            KLog.i(TAG, response);

                            try {
                                new JSONObject(response);
                                // data is parsed as a nested object; if it is missing or not an
                                // object, a JSONException skips to the normal path below.
                                JSONObject finalObject = new JSONObject(new JSONObject(response).get("data").toString());
                                // ret must be the integer 99 (Integer.equals does not match the
                                // string "99"), and msg must mention 日志, for the log redirect.
                                if (finalObject.has("ret") && finalObject.get("ret").equals(99) && finalObject.getString("msg").contains("日志")) {
                                    // During a query the redirect waits: a dialog that cannot be
                                    // cancelled shows the message, then the handler opens the page
                                    // after 2000 ms and finishes the activity. After a punch the
                                    // page opens at once and this screen stays open.
                                    if (czlx.equals("01")) {
                                        daKaDialogAlert = new DaKaDialogAlert(mContext);
                                        daKaDialogAlert.show();
                                        daKaDialogAlert.setTitle(finalObject.getString("msg"));
                                        daKaDialogAlert.setCancelable(false);
                                        // The page address comes from the dkwifimc field; values
                                        // containing https: are used whole, others are treated as
                                        // relative to WEB_URL.
                                        String url = finalObject.getString("dkwifimc");
                                        Message message = new Message();
                                        message.what = 291;
                                        Bundle bundle = new Bundle();
                                        if (url.contains("https:")) {
                                            bundle.putString("url", url);
                                        } else {
                                            bundle.putString("url", OkGoNetManager.WEB_URL + url);
                                        }
                                        message.setData(bundle);
                                        handler.sendMessageDelayed(message, 2000);
                                    } else {
                                        String url = finalObject.getString("dkwifimc");
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        if (url.contains("https:")) {
                                            intent.putExtra("web_url", url);
                                        } else {
                                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                                        }
                                        intent.putExtra("web_title", "日志");
                                        intent.putExtra("bm", "00");
                                        intent.putExtra("type", "0003");
                                        startActivity(intent);
                                    }
                                    // Returning here skips showData and leaves click false, since
                                    // only the normal path and onError set it back.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The cache is written before showData, so an "02"/"03" fix with an
                            // empty address falls back to this value next time.
                            dkwz_huancun = finalDkwz;
                            // A separate parse just for the meal check below; showData parses the
                            // same response again.
                            SignBean bean = new Gson().fromJson(response, SignBean.class);
                            click = true;
                            showData(beforeDK, czlx, response, finalDkwz, finalIswifi);
                            // After a start-of-work punch, the meal-status query runs only if the
                            // located city name contains the literal shown and xbdkzt is "1".
                            if (czlx.equals("02") && str_city.contains("石家庄") && bean.data.xbdkzt.equals("1")) {
                                getzgg();
                            }
                        }
                    }

                    // Shows the exception message, closes the progress dialog and re-enables taps,
                    // so the user can retry.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.getMessage());
                        Utils.showShort(mContext, e.getMessage());
                        Utils.dismissProgressDialog();
                        click = true;
                    }
                });

    }

    /*写页面*/
    private void showData(String beforeDK, String czlx, String response, String dkwz, String iswifi) {
        SignBean bean = new Gson().fromJson(response, SignBean.class);
        dataBean = bean.data;
        if (beforeDK.equals("02") || beforeDK.equals("03")) {
            //打卡之后重新获取考勤信息
            sign("01", "01", dataBean.dqzb, dataBean.kqzid, dataBean.sfyxwqdk, dkwz);
        } else {
            // Every optional detail view is hidden first so nothing from the previous response
            // survives; zhuangtai then shows only what the new status needs.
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

            // The net effect of these four calls is that both punch-time labels are visible;
            // zhuangtai hides one again for a missing punch.
            tv_dksj.setVisibility(View.VISIBLE);
            tv_dksj2.setVisibility(View.GONE);
            tv_dksj2.setVisibility(View.VISIBLE);
            tv_kqz.setText("考勤组：" + dataBean.kqzmc);
            tv_rq.setText(dataBean.shijian);
            // If either half cannot be punched yet, both status rows become INVISIBLE (keeping
            // their space), both button blocks are removed, and the method returns before any
            // button is wired.
            if ("暂不能打卡".equals(dataBean.sbdkzt) || "暂不能打卡".equals(dataBean.xbdkzt)) {
                //其中之一暂不能打卡,显示整体暂不能打卡
                outShow(View.GONE, View.INVISIBLE, View.GONE, View.INVISIBLE);
                sw_time.setText("上班时间：暂不能打卡");
                xw_time.setText("下班时间：暂不能打卡");
                return;
            }
            sw_time.setText("上班时间：" + dataBean.sbsj);
            xw_time.setText("下班时间：" + dataBean.xbsj);

            KLog.e(TAG, "dataBean.sbkorxbk=" + dataBean.sbkorxbk);
            // sbkorxbk selects the layout: "0" gives one start button, "1" gives the start status
            // plus an end button, and "2" gives both statuses. Any other value leaves the sections
            // as they were.
            if (dataBean.sbkorxbk.equals("0")) {
                //一次打卡
                outShow(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                // Only the start block's button is shown, and daka wires it to punch "02".
                daka(tv_fanwei, tv_fangshi, tv_dian_sb, v_xian_sb, "02", tv_sbdk, tv_sbsj, rl_dk, tv_dingwei);
            } else if (dataBean.sbkorxbk.equals("1")) {
                //上班两次打卡
                outShow(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                //上班打卡
                String sbdkzt = dataBean.sbdkzt;
                // Status rows are filled before daka, whose timer and listeners apply only to the
                // button block.
                zhuangtai(tv_dian_sb, v_xian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc, iv_wqpz);
                daka(tv_fanwei2, tv_fangshi2, tv_dian_xb, v_xian_xb, "03", tv_xbdk, tv_xbsj, rl_dk2, tv_dingwei2);
            } else if (dataBean.sbkorxbk.equals("2")) {
                //上下班两次打卡都进行过
                outShow(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                //上班打卡
                String sbdkzt = dataBean.sbdkzt;
                zhuangtai(tv_dian_sb, v_xian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc, iv_wqpz);
                //下班打卡
                String xbdkzt = dataBean.xbdkzt;
                // The end-of-work call runs last, so its changes to the two shared location icons
                // decide their final state.
                zhuangtai(tv_dian_xb, v_xian_xb, iswifi, "03", xbdkzt, tv_dksj2, tv_xbdkzt, tv_bk2, tv_xbdkwz, tv_bz2, tv_yc2, iv_wqpz2);
            }
        }
    }

    /**
     * 给状态赋值
     *
     * @param dk     上班或者下班
     * @param status 状态
     */
    private void zhuangtai(TextView dianTv, View xianView, String iswifi, String dk, String status,
                           TextView dksjView, TextView dkztView, TextView bkView, TextView dkwzView,
                           TextView bzView, TextView ycView, ImageView wqpzView) {
        dkztView.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_blue));
        dkztView.setTextColor(mContext.getResources().getColor(R.color.bule));
        dianTv.setTextColor(Color.GRAY);
        xianView.setBackgroundColor(Color.GRAY);
        // Both location icons are reset on every call, not just the one for dk, so the order of
        // calls in showData matters.
        iv_sbdkwz.setVisibility(View.VISIBLE);
        iv_xbdkwz.setVisibility(View.VISIBLE);
        dksjView.setVisibility(View.VISIBLE);
        KLog.d(TAG, dataBean.sbkorxbk + "-----" + dataBean.sfgxdk);
        // A second clock-out is offered only when both punches exist and sfgxdk is "0".
        if (dataBean.sbkorxbk.equals("2") && dataBean.sfgxdk.equals("0")) {
            tv_gxdk.setVisibility(View.VISIBLE);
            tv_gxdk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //因为这种前提是两次都打卡，不影响结果，如果之前是外出这种状态，显示再次外出打卡
                    if (dataBean.sfcykq.equals("0")) {
                        getLocation("03");
                    } else {
                        // Outside the range, the user confirms a field punch and is sent to the
                        // location screen with beforeDK "03" instead of punching here.
                        if (dataBean.sfkqfwn.equals("0")) {
                            //外出打卡，不在考勤范围内
                            //点击弹出外勤弹框,并发起外出打卡
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                            builder.setTitle("提示");
                            builder.setMessage("外勤打卡是否继续?");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, SignLocationActivity.class);
                                    intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                                    intent.putExtra("zjkqzb", dataBean.zjkqzb);
                                    intent.putExtra("kqfw", dataBean.kqfw);
                                    intent.putExtra("beforeDK", "03");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            return;
                        } else {
                            // If the end-of-work time is 休息 there is no end time to compare, so
                            // the punch goes straight through.
                            if ("休息".equals(dataBean.xbsj)) {
                                // 正常打卡
                                getLocation("03");
                            } else {
                                KLog.i(TAG, dataBean.xtsj + " " + dataBean.xbsj);
                                // xtsj is split on the space and then on ":"; with time part
                                // "16:20:05" and xbsj "18:00" the hours are 16 and 18. These
                                // parses run before the try below, so only the comparison itself
                                // is guarded.
                                String[] split = dataBean.xtsj.split(" ")[1].split(":");
                                String[] split_intbsj = dataBean.xbsj.split(":");
                                KLog.i(TAG, Integer.parseInt("1" + split_intbsj[0] + split_intbsj[1]) + " " + Integer.parseInt("1" + split[0] + split[1]));

                                try {
                                    // Only the hour is compared, and hours below 3 are excluded:
                                    // at 16 against an 18 end time the early-leave confirmation
                                    // appears, while at 02 it does not and the punch proceeds.
                                    if (split.length > 1 && split_intbsj.length > 1 &&
                                            (Integer.parseInt(split[0]) < Integer.parseInt(split_intbsj[0]))
                                            && Integer.parseInt(split[0]) >= 3) {
                                        //非工作时间外，前提之前下班是未打卡的，为了防止出现两次早退，三点前打的算上班，否则算下班
                                        RecyclerView recyclerView = new RecyclerView(mContext);
                                        recyclerView.setBackgroundColor(Color.WHITE);
                                        // The reason grid is built only when early-leave reasons
                                        // have loaded; a choice stores the reason title in ycdkyy.
                                        if (ztlist.size() > 0) {
                                            WorkKqyyCdZtAdapter adapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                                            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                                            recyclerView.setAdapter(adapter);
                                            adapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                                                @Override
                                                public void onChange(KqycBean bean1) {
                                                    ycdkyy = bean1.getTitle();
                                                }
                                            });
                                        }
                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                                        builder.setTitle("当前为早退，确定继续？").setNegativeButton("取消", null);
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming sets the remark that sign sends as the
                                                // end-of-work remark for this punch.
                                                beizhi = "个人原因";
                                                getLocation("03");
                                            }
                                        });
                                        builder.show();
                                    } else {
                                        getLocation("03");
                                    }
                                } catch (Exception e) {
                                    // Any exception inside the guarded comparison becomes a
                                    // generic toast, and no punch is made.
                                    Utils.showShort(mContext, "出错了");
                                }
                            }
                        }
                    }
                }
            });

        }
        // Missing punch: red badge, the time and location icons hidden, and the make-up button
        // shown.
        if (status.equals("缺卡")) {
            // 缺卡
            iv_sbdkwz.setVisibility(View.GONE);
            iv_xbdkwz.setVisibility(View.GONE);
            dkztView.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            dkztView.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            dksjView.setVisibility(View.GONE);
            dkztView.setText("缺卡");
            bkView.setVisibility(View.VISIBLE);
            bkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开补卡申请页面
                    Map<String, Object> maps = new HashMap<>();
                    try {
                        maps.put("userid", Double.parseDouble(new JSONObject(Utils.getMsg(mContext, "UserXx"))
                                .get("userid").toString()));
                        maps.put("in_kqzid", Double.parseDouble(dataBean.kqzid));
                        if (dk.equals("02")) {
                            maps.put("sborxbbk", 0);
                            maps.put("bcmc", dataBean.sbsj);
                        } else if (dk.equals("03")) {
                            maps.put("sborxbbk", 1);
                            maps.put("bcmc", dataBean.xbsj);
                        }
                        maps.put("shijian", dataBean.shijian);
                        String userMsg = new JSONObject(maps).toString();
                        String organizationcode = Utils.getQyCode();
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        // The parameters travel as the params2 extra, with the organization code
                        // appended to the page address as a query string.
                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BUKA + "?organizationcode=" + organizationcode);
                        intent.putExtra("web_title", "申请补卡");
                        intent.putExtra("params2", userMsg);
                        intent.putExtra("type", "0008");
                        v.getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (status.equals("正常下班") || status.contains("正常上班")) {
            // 正常
            dkztView.setText("正常");
            dkwzView.setVisibility(View.VISIBLE);
            if (dk.equals("02")) {
                dksjView.setText("打卡时间：" + dataBean.dksj);
                dkwzView.setText(dataBean.sbdkwz);
                // The icon shows Wi-Fi when the server marks the punch as made on Wi-Fi ("1"),
                // otherwise the location pin.
                if (dataBean.sbsfwifi.equals("1")) {
                    iv_sbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_sbdkwz.setImageResource(R.drawable.locationk);
                }
            } else if (dk.equals("03")) {
                dksjView.setText("打卡时间：" + dataBean.xbdksj);
                dkwzView.setText(dataBean.xbdkwz);
                KLog.d(TAG, "----" + dataBean.xbsfwifi);
                if (dataBean.xbsfwifi.equals("1")) {
                    iv_xbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_xbdkwz.setImageResource(R.drawable.locationk);
                }
            }
        } else if (status.contains("迟到") || status.contains("早退") || status.contains("外勤") || status.contains("休息") || status.contains("补卡")) {
            //迟到早退
            dkztView.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            dkztView.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            dkztView.setText(status);
            if (dk.equals("02")) {
                // A single space in dksj means no time was recorded, so the label is hidden.
                if (!" ".equals(dataBean.dksj)) {
                    dksjView.setText("打卡时间：" + dataBean.dksj);
                } else {
                    dksjView.setVisibility(View.GONE);
                }
                if (!status.contains("休息")) {
                    dkwzView.setVisibility(View.VISIBLE);
                    dkwzView.setText(dataBean.sbdkwz);
                    // The remark and exception views stay GONE; only their text is filled here.
                    bzView.setVisibility(View.GONE);
                    if (Utils.haveValue(dataBean.sbdkbz) && dataBean.sbdkbz.trim().length() > 0) {
                        bzView.setText("备注：" + dataBean.sbdkbz);
                    } else {
                        bzView.setText("");
                    }
                    if (dataBean.sbsfwifi.equals("1")) {
                        iv_sbdkwz.setImageResource(R.drawable.wifi);
                    } else {
                        iv_sbdkwz.setImageResource(R.drawable.locationk);
                    }
                    if (status.contains("外勤")) {
                        ycView.setVisibility(View.GONE);
                        if (Utils.haveValue(dataBean.sbkqycmc) && dataBean.sbkqycmc.trim().length() > 0) {
                            ycView.setText("异常情况：" + dataBean.sbkqycmc);
                        } else {
                            ycView.setText("");
                        }

                        // A photo is loaded only when the URL contains jpg; otherwise the photo
                        // view keeps the GONE state set in showData.
                        if (dataBean.sbtx.contains("jpg")) {
                            wqpzView.setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .load(dataBean.sbtx)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.xmjh)
                                    .error(R.mipmap.xmjh)
                                    .into(wqpzView);
                        }
                    }
                } else {
                    // Rest days have no location, so the start location icon is hidden.
                    iv_sbdkwz.setVisibility(View.GONE);
                }
            } else if (dk.equals("03")) {

                if (!" ".equals(dataBean.xbdksj)) {
                    dksjView.setText("打卡时间：" + dataBean.xbdksj);
                } else {
                    dksjView.setVisibility(View.GONE);
                }
                if (!status.contains("休息")) {
                    dkwzView.setVisibility(View.VISIBLE);
                    bzView.setVisibility(View.GONE);
                    dkwzView.setText(dataBean.xbdkwz);
                    if (Utils.haveValue(dataBean.xbdkbz) && dataBean.xbdkbz.trim().length() > 0) {
                        bzView.setText("备注：" + dataBean.xbdkbz);
                    } else {
                        bzView.setText("");
                    }
                    if (dataBean.xbsfwifi.equals("1")) {
                        iv_xbdkwz.setImageResource(R.drawable.wifi);
                    } else {
                        iv_xbdkwz.setImageResource(R.drawable.locationk);
                    }
                    if (status.contains("外勤")) {
                        ycView.setVisibility(View.GONE);
                        if (Utils.haveValue(dataBean.xbkqycmc) && dataBean.xbkqycmc.trim().length() > 0) {
                            ycView.setText("异常情况：" + dataBean.xbkqycmc);
                        } else {
                            ycView.setText("");
                        }

                        if (dataBean.xbtx.contains("jpg")) {
                            wqpzView.setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .load(dataBean.xbtx)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.xmjh)
                                    .error(R.mipmap.xmjh)
                                    .into(wqpzView);
                        }
                    }
                } else {
                    iv_xbdkwz.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * @param dk 上班或者下班
     *           需要对上班或者下班的布局进行设置,需要进行数据回显
     */
    private void daka(TextView fanweiTv, TextView fangshiTv, TextView dianTv, View xianView, String dk, final TextView dkTv, TextView tv_xbsj, final RelativeLayout dkLayout, TextView dingweiTv) {
        dkLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
        dianTv.setTextColor(mContext.getResources().getColor(R.color.bule));
        xianView.setBackgroundColor(mContext.getResources().getColor(R.color.bule));
        fanweiTv.setVisibility(View.VISIBLE);
        //dkfs 0:考勤wifi  1:单个考勤定位范围
        //sfkqfwn 是否在考勤范围内 0:不是 1:到达
        //sfcykq 是否处于考勤时间段 0:不是 1:到达
        //sfyxwqdk 是否允许外勤打卡 0:不允许 1:允许

        String dadaztz = "";
        if (dk.equals("02")) {
            dadaztz = dataBean.sbdkzt;
        } else if (dk.equals("03")) {
            dadaztz = dataBean.xbdkzt;
        }
        // Inside the range the button shows the server's status for this punch; outside it the
        // layout turns green and reads 外勤打卡.
        if (dataBean.sfkqfwn.equals("1")) {
            dkTv.setText(dadaztz);
        } else {
            dkLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shap_green));
            dkTv.setText("外勤打卡");
        }
        // showData calls daka at most once per response, so these two fields always describe the
        // button currently on screen.
        finalDaka = dadaztz;
        dkbm = dk;
        dkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a request is running, or before the first response, only shows a
                // toast.
                if (!click) {
                    Utils.showShort(mContext, "请勿重复点击，点慢一点心情更好");
                    return;
                }
                // The stored isDaka defaults to "01" when absent; only "02" requires a face check,
                // which also needs a stored ID number.
                String isDaka = Utils.getMsg(mContext, "isDaka");
                if (!Utils.haveValue(isDaka)) {
                    isDaka = "01";
                }
                if (isDaka.equals("02")) {
                    String name = Utils.getMsg(mContext, "name");
                    String zjhm = Utils.getMsg(mContext, "zjhm");
                    if (Utils.haveValue(zjhm)) {
                        antCloudFaceCertify(name, zjhm);
                    } else {
                        Utils.showShort(mContext, "对不起，您的证件号码为空，请重新登录");
                    }
                } else {
                    dakaYanZheng();
                }
            }
        });
        //获取系统时间
        netTime = dataBean.xtsj;
        tv_xbsj.setText(netTime.split(" ")[1]);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    //加1s
                    long l = dateToStamp(netTime) + 1000;
                    netTime = stampToDate("" + l);
                    // The tick runs on the Timer thread; the label is updated on the UI thread and
                    // skipped once the fragment is detached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_xbsj.setText(netTime.split(" ")[1]);
                            }
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        // Recreated rather than rescheduled, because a cancelled Timer cannot schedule again; the
        // first tick is 1000 ms after the start and later ticks are 1000 ms apart.
        timer.cancel();
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
        if (dataBean.sfkqfwn.equals("1")) {
            //在范围内可以打卡
            dkTv.setText(dadaztz);
            // For Wi-Fi attendance the method label shows the configured network name; for
            // location attendance it shows the attendance location name.
            if (dataBean.dkfs.equals("0")) {
                //这里考勤方式分为2种
                //dkfs 0:wifi打卡 1：单个地址定位打卡
                //考勤wifi
                fanweiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                fanweiTv.setText("已链接考勤wifi");
                fangshiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.wifi), null, null, null);
                fangshiTv.setText(dataBean.wifiname);
                dingweiTv.setText("查看考勤范围");
            } else {
                //单个考勤定位范围
                fanweiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                fanweiTv.setText("已进入考勤位置");
                fangshiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.locationk), null, null, null);
                fangshiTv.setText(dataBean.zjkqdmc);
                dingweiTv.setText("查看考勤范围");
            }
        } else {
            //不在范围内
            fanweiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.fail), null, null, null);
            fanweiTv.setText("当前不在考勤范围内");
            // Out of range, the method label is removed and the link offers to locate instead of
            // showing the range.
            fangshiTv.setVisibility(View.GONE);
            dingweiTv.setText("去定位");
        }
        // Both link texts open the location screen, passing the configured location and this
        // button's punch code so that screen can continue the same punch.
        dingweiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignLocationActivity.class);
                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                intent.putExtra("kqfw", dataBean.kqfw);
                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                intent.putExtra("beforeDK", dk);
                startActivity(intent);
            }
        });
    }


    /**
     * 将一些view隐藏或者显示
     *
     * @param rl_morningint
     * @param ll_int
     * @param rl_afternoonint
     * @param ll_afternoonint
     */
    private void outShow(int rl_morningint, int ll_int, int rl_afternoonint, int ll_afternoonint) {
        rl_morning.setVisibility(rl_morningint);
        ll_morning.setVisibility(ll_int);
        rl_afternoon.setVisibility(rl_afternoonint);
        ll_afternoon.setVisibility(ll_afternoonint);
    }


    /**
     * cdlist holds the late reasons filled by getdkcdyy; ztlist holds the early-leave reasons
     * filled by getdkztyy and read by both early-leave dialogs.
     */
    private List<KqycBean> cdlist = new ArrayList<>();
    private List<KqycBean> ztlist = new ArrayList<>();


    /**
     * 获取迟到原因
     */
    private void getdkcdyy() {
        Map<String, Object> maps = new HashMap<>();
        //添加所需要的
        maps.put("ffbm", "03");
        maps.put("blqd", "app_02");
        maps.put("ywfl", "99");
        maps.put("ywlb", "99");
        maps.put("zhbh", "03");
        maps.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        maps.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        maps.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        maps.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        maps.put("tabname", "bm_kqcdzt");
        JSONObject object = new JSONObject(maps);
        KLog.i(TAG, object);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.BMCX).tag(this).upJson(object.toString()).execute(new MyStringJsonArrayCallBack() {
            @Override
            public void onSuccess(String response, Call call, Response incomingResponse) {
                KLog.i(TAG, response);
                try {
                    JSONArray array = new JSONArray(response);
                    // The list is replaced only when the array has entries, so an empty reply
                    // keeps the previous list; optString turns missing keys into "".
                    if (array.length() > 0) {
                        cdlist.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            KqycBean bean = new KqycBean();
                            bean.setTitle(object1.optString("title"));
                            bean.setValue(object1.optString("value"));
                            cdlist.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                Utils.CustomToast(OaApplication.application, "网络错误", "error");
            }
        });
    }

    /**
     * 获取早退原因
     */
    private void getdkztyy() {
        Map<String, Object> maps = new HashMap<>();
        //添加所需要的
        maps.put("ffbm", "03");
        maps.put("blqd", "app_02");
        maps.put("ywfl", "99");
        maps.put("ywlb", "99");
        maps.put("zhbh", "03");
        maps.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        maps.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        maps.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        maps.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        maps.put("tabname", "bm_kqztzt");
        JSONObject object = new JSONObject(maps);
        KLog.i(TAG, object);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.BMCX).tag(this).upJson(object.toString()).execute(new MyStringJsonArrayCallBack() {
            @Override
            public void onSuccess(String response, Call call, Response incomingResponse) {
                KLog.i(TAG, response);
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        ztlist.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            KqycBean bean = new KqycBean();
                            bean.setTitle(object1.optString("title"));
                            bean.setValue(object1.optString("value"));
                            ztlist.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                Utils.CustomToast(OaApplication.application, "网络错误", "error");
            }
        });
    }

    /**
     * 查询报餐状态
     */
    private void getzgg() {
        Map<String, Object> maps = new HashMap<>();
        //添加所需要的
        maps.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject object = new JSONObject(maps);
        KLog.i(TAG, object);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.ISZGG).tag(this).upJson(object.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String response, Call call, Response incomingResponse) {
                JSONObject object;
                try {
                    Utils.dismissProgressDialog();
                    object = new JSONObject(response);
                    KLog.e(TAG, object);
                    try {
                        // A missing ret throws JSONException, which the inner catch absorbs, and
                        // no alert is shown.
                        String ret = object.getString("ret");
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
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e(TAG, e.getMessage());
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * @param ret
     */
    private void showAlert(String ret) {
        if (ret.equals("0")) {
            String[] datas = {"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
            builder.setTitle("请选择报餐方式");

            builder.setItems(datas, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first option orders a meal directly with rylx "01", the second opens the
                    // meal web page, and the third only closes the list.
                    if (which == 0) {
                        baocan("01");
                    } else if (which == 1) {
                        try {
                            // The stored UserXx is parsed only as a check; if it is not valid JSON
                            // the catch skips opening the page.
                            new JSONObject(Utils.getMsg(mContext, "UserXx"));
                            String organizationcode = Utils.getQyCode();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + organizationcode);
                            intent.putExtra("web_title", "档案信息");
                            intent.putExtra("type", "0001");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } else if (ret.equals("99")) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
            builder.setTitle("报餐提醒");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming orders a meal with rylx "02".
                    baocan("02");
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * 报餐
     *
     * @param rylx
     */
    private void baocan(String rylx) {
        Map<String, Object> maps = new HashMap<>();
        //添加所需要的
        maps.put("ffbm", "03");
        maps.put("rylx", rylx);
        maps.put("czlx", "bc");
        maps.put("rq", "");
        maps.put("bclx", "01");
        maps.put("ycdd", "2");
        maps.put("ycrs", 1);
        maps.put("beizhu", " ");
        maps.put("blqd", "app_02");
        maps.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject object = new JSONObject(maps);
        KLog.i(TAG, object);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.BAOCAN).tag(this).upJson(object.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String response, Call call, Response incomingResponse) {
                JSONObject object;
                Utils.dismissProgressDialog();
                try {
                    object = new JSONObject(response);
                    KLog.e(TAG, object);
                    // optInt returns 0 when ret is missing or not numeric, which counts as success
                    // here.
                    int ret = object.optInt("ret");
                    KLog.e(TAG, "ret===" + ret);
                    if (ret == 0) {
                        showDialog("报餐成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e(TAG, e.getMessage());
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * 显示一个dialog
     */
    private void showDialog(String msg) {
        // mContext is the host activity set in onCreateView; no dialog is shown once that activity
        // is finishing.
        if (!((Activity) mContext).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Decides how the pending punch (dkbm) proceeds, both for a plain tap and after a successful
     * face check. Outside the attendance period it punches directly. Out of range it goes to the
     * location screen only if field punches are allowed. In range, late and early statuses set the
     * remark, and early leave needs confirmation first.
     */
    private void dakaYanZheng() {
        if (dataBean.sfcykq.equals("0")) {
            getLocation(dkbm);
        } else {
            KLog.i(TAG, dataBean.xtsj + " " + dataBean.xbdksj);
            // sfkqfwn "0" is out of range; sfyxwqdk "1" allows a field punch, and any other value
            // shows a refusal toast.
            if (dataBean.sfkqfwn.equals("0")) {
                if (dataBean.sfyxwqdk.equals("1")) {
                    Intent intent = new Intent(mContext, SignLocationActivity.class);
                    intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                    intent.putExtra("kqfw", dataBean.kqfw);
                    intent.putExtra("zjkqzb", dataBean.zjkqzb);
                    intent.putExtra("beforeDK", dkbm);
                    startActivity(intent);
                } else {
                    Utils.showShort(mContext, "暂不允许外勤打卡");
                }
            } else {
                // A late punch is sent with the fixed remark 个人原因 and no prompt.
                if (finalDaka.equals("迟到")) {
                    beizhi = "个人原因";
                    getLocation(dkbm);
                } else if (finalDaka.equals("早退")) {
                    RecyclerView recyclerView = new RecyclerView(mContext);
                    recyclerView.setBackgroundColor(Color.WHITE);
                    // The reason grid is prepared only if early-leave reasons loaded; a chosen
                    // reason title goes into ycdkyy.
                    if (ztlist.size() > 0) {
                        WorkKqyyCdZtAdapter adapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                        recyclerView.setAdapter(adapter);
                        adapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                            @Override
                            public void onChange(KqycBean bean) {
                                ycdkyy = bean.getTitle();
                            }
                        });
                    }
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                    builder.setTitle("当前为早提，确定继续？").setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            beizhi = "个人原因";
                            getLocation(dkbm);
                        }
                    });
                    builder.show();
                } else {
                    // Any other status clears the remark, so a remark from an earlier late or
                    // early punch is not resent.
                    beizhi = "";
                    getLocation(dkbm);
                }
            }
        }
    }

    /**
     * 离开页面时停止计时器
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
        timer60.cancel();
    }


    /**
     * 上下班自动更新计时器
     */
    Timer timer = new Timer();
    //服务器系统时间
    String netTime = "1970-10-10 00:00:00";


    /**
     * Drives the 60-second attendance refresh; recreated by onResume.
     */
    Timer timer60 = new Timer();


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone into epoch milliseconds; text in
     * another format throws ParseException.
     */
    public static long dateToStamp(String time) throws android.net.ParseException, ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(time);
        long ts = date.getTime();
        return ts;
    }

    /**
     * Inverse of dateToStamp: takes epoch milliseconds as a decimal string and formats them in the
     * same pattern and time zone, so the two round-trip.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 获取当前的时间
     *
     * @return
     */
    private String currentDate() {
        String dateToString = null;
        Format f = new SimpleDateFormat("yyyy-MM-dd");
        dateToString = f.format(new Date(System.currentTimeMillis()));
        return dateToString;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }


    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取包信息
     *
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        pi = pm.getPackageInfo(context.getPackageName(), 0);

        return pi;
    }


    /**
     * Reason callback from WorkKqyyAdapter; unlike the anonymous grid callbacks, it stores the
     * reason's value rather than its title.
     */
    @Override
    public void onChange(KqycBean bean) {
        ycdkyy = bean.getValue();
    }


    /**
     * 阿里云脸部识别
     *
     * @param name
     * @param zjhm
     */
    private void antCloudFaceCertify(String name, String zjhm) {
        final Map<String, Object> map = new HashMap<>();
        map.put("xingming", name);
        map.put("zjhm", zjhm);
        //元数据适用于刷脸验证
        String metaInfo = ZIMFacade.getMetaInfos(mContext);
        map.put("metainfo", metaInfo);
        map.put("externParam", "");
        // The same citycode literal is sent both as a header and in the body.
        map.put("citycode", "CSY001");
        JSONObject object = new JSONObject(map);

        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE).tag(this)
                .headers("citycode", "CSY001")
                .upJson(object.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String response, Call call, Response incomingResponse) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String zimId = object.optString("zimId");
                    String msg = object.optString("msg");
                    // optString gives "" for a missing zimId, which leads to the toast branch
                    // instead of verification.
                    if (!"".equals(zimId)) {
                        onRequestResult(zimId);
                    } else {
                        Utils.showShort(mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Utils.showShort(mContext, "网络错误");
            }
        });
    }

    // 设置ZIMFacade用于初始化
    ZIMFacade zimFacade;



    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE"; // 无法获取原始图片，缺失该值无法做人脸验证
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON"; // 本次人脸识别未通过

    /**
     * Called from a network callback, so verification is started on the UI thread; an empty id
     * shows a toast instead.
     */
    public void onRequestResult(final String returnString) {
        //要访问UI控件，必须在主线程
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(returnString)) {
                    Utils.showShort(mContext, "zimId为空！无法继续。");
                } else {
                    startZim(returnString);
                }
            }
        });

    }

    /**
     * 刷脸验证
     *
     * @param zimId0
     */
    private void startZim(String zimId0) {
        if (!TextUtils.isEmpty(zimId0)) {
            try {
                zimFacade = ZIMFacadeBuilder.create(mContext);//创建FacadeBuilder
                zimFacade.verify(zimId0, null, this);
            } catch (Throwable t) {
                KLog.w(TAG, t);
            }
        }
    }

    /**
     * Verification callback: the JSON built first is used only for logging. Code 1000 continues to
     * the normal punch checks; every other code shows a message.
     */
    @Override
    public boolean response(ZIMResponse zimResponse) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", zimResponse.code + "");
            jsonObject.put("verifyCode", "");
            jsonObject.put("reason", zimResponse.reason);
            jsonObject.put("bizData", zimResponse.bizData);
            jsonObject.put("extInfo", zimResponse.extInfo);
            KLog.d(TAG, " rrr " + jsonObject.toString());
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }
        String name = Utils.getMsg(mContext, "name");
        String zjhm = Utils.getMsg(mContext, "zjhm");
        String title = "未知错误";

        switch (zimResponse.code) {
            case 1000:
                // On success "01" is stored under isxDaka and dakaYanZheng runs for the button's
                // dkbm, exactly as a tap without the face check would.
                Utils.saveMsg(mContext, "isxDaka", "01");
                dakaYanZheng();
                title = "恭喜您，识别成功！";
                break;
            case 1003:
                //用户取消核身
                title = "用户取消核身";
                break;
            case 1001:
                //用户核身唯一性校验没通过
                title = "请确保是本人操作";
                break;
            case 1002:
                //终端用户选择其它核身方式
                title = "选择其他核身方式";
                break;
            case 1004:
                //SDK超时退出
                title = "超时了，再试一次吧~";
                break;
            case 1006:
                //SDK处理异常
                title = "人脸SDK处理异常";
                break;

            case 2003:
                //网络异常
                title = "网络异常";
                break;
            case 2001:
                //核身任务超时
                title = "核身任务超时";
                break;
            case 2004:
                //核身任务重复
                title = "核身任务重复";
                break;
            case 2005:
                title = "刷脸多次失败，请3小时后再试";
                break;
            case 2006:
                // For 2006 the extInfo verifyCode separates a person mismatch from a missing
                // image; any other value falls back to a generic busy message.
                String verifyCode = null;
                if (zimResponse.extInfo != null) {
                    verifyCode = zimResponse.extInfo.get("verifyCode");
                }
                if (TextUtils.equals(verifyCode, NOT_SAME_PERSON)) {
                    title = "抱歉，没有认出你来，请确保是本人操作";
                } else if (TextUtils.equals(verifyCode, UNABLE_GET_IMAGE)) {
                    title = "抱歉，你暂时无法使用刷脸功能";
                } else {
                    title = "人气太旺了，稍候再试试";
                }
                break;
            default:
                break;
        }
        // A non-null msg from the SDK replaces the mapped title.
        if (zimResponse.msg != null) {
            title = zimResponse.msg;
        }
        // Success shows no toast; every other code shows the title.
        if (zimResponse.code != 1000) {
            Utils.showShort(mContext, title);
        }
        return true;
    }

    /**
     * Removes a pending 291 message so the log page cannot open after destruction, stops the clock
     * and releases the location client; timer60 was already cancelled in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(291);
        timer.cancel();
        //停止定位
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }


    //定位失败
    private void onLocationError(int error) {
        try {
            switch (error) {
                case 2:
                    Utils.showShort(mContext, "WIFI信息获取失败，正在重新定位");
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                    break;
                case 9:
                    Utils.showShort(mContext, "定位初始化失败，请检查您的网络链接");
                    break;
                case 18:
                    Utils.showShort(mContext, "定位失败，请关闭飞行模式并开启WIFI开关后重新尝试");
                    break;
                case 13:
                    Utils.showShort(mContext, "定位失败，请检查您的网络链接和GPS后重新尝试");
                    break;
                case 14:
                    Utils.showShort(mContext, "当前GPS信号弱，正在重新定位");
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                    break;
                default:
                    Utils.showShort(mContext, "定位失败");
                    break;
            }
        } catch (Exception e) {
            KLog.e(TAG, "定位错误码解析失败");
        }
    }
}
