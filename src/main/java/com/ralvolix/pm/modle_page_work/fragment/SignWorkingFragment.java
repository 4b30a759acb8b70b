/*
 * Runs the daily attendance punch screen: it turns location fixes into attendance queries, draws
 * the start-of-work and end-of-work rows from the server's reply, and sends punches, with face
 * verification first when required. Location events arrive through EventBus and are cached in
 * locationEventMessage. signLocation turns the cached fix into a request that sign posts. A query
 * reply goes to showData, which fills each row through zhuangtai for a recorded punch or daka for
 * a pending button, while a punch reply sets off a fresh query. dataBean holds the latest reply
 * and the click handlers read it at tap time, so they act on the last query's state. The ISINAREA,
 * ISFIRSTLOCATION and click flags gate repeated queries and taps; side paths cover missed-punch
 * requests, early-leave confirmation and, for some users, a meal booking prompt after punching.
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
import com.ralvolix.pm.modle_page_work.activity.SignWorkingLocationActivity;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyCdZtAdapter;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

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
 * Serves as its own face-verification callback, getting the outcome in response(), and as a
 * reason-selection listener through onChange(); both feed state that the punch path reads.
 */
public class SignWorkingFragment extends FragmentBase implements ZIMCallback, WorkKqyyAdapter.OnChangeKqyc {
    private View view;
    private TextView tv_icon, tv_name, tv_kqz, tv_rq;
    private RoundedImageView riv_icon;
    private TextView tv_bk, tv_bk2;//补卡
    private TextView tv_gxdk;//更新打卡
    private LinearLayout ll_morning, ll_afternoon;
    private TextView tv_bz, tv_bz2, tv_yc, tv_yc2;
    private RelativeLayout rl_morning, rl_afternoon, rl_dk, rl_dk2;
    private TextView tv_sbdk, tv_xbdk, tv_sbsj, tv_xbsj, tv_dksj, tv_dksj2, tv_sbdkzt, tv_xbdkzt, tv_dian_sb, tv_dian_xb, sw_time, xw_time;
    private View v_xian_sb, v_xian_xb;
    private ImageView iv_sbdkwz, iv_xbdkwz, iv_wqpz, iv_wqpz2;
    private TextView tv_dingwei, tv_dingwei2, tv_fangshi, tv_fangshi2, tv_fanwei, tv_fanwei2, tv_sbdkwz, tv_xbdkwz;
    private LinearLayout ll_location;
    private String TAG = "SignWorkingFragment";
    private Context mContext;
    /**
     * Lateness and early-leave reason dictionaries, loaded once at view creation by getdkcdyy and
     * getdkztyy. Each list is replaced only when the server returns a non-empty array, so an empty
     * or failed reply keeps the earlier contents.
     */
    private List<KqycBean> cdlist = new ArrayList<>();
    private List<KqycBean> ztlist = new ArrayList<>();
    /**
     * Holds the meal dialog built in showAlert so that its item and button handlers can dismiss
     * it.
     */
    private AlertDialog alertDialog;
    /**
     * Drives the one-second clock on the pending punch button. daka cancels it and creates a new
     * one each time it draws, and onPause cancels it. A cancelled Timer cannot schedule again,
     * which is why daka always builds a fresh instance.
     */
    Timer timer = new Timer();
    /**
     * Server time in yyyy-MM-dd HH:mm:ss form. daka replaces the placeholder from dataBean.xtsj,
     * and the timer thread then moves it forward one second per tick, so writes synchronize on the
     * fragment.
     */
    String netTime = "1970-10-10 00:00:00";
    /**
     * time starts as "0" and becomes the date chosen in showDatePickerDialog; queries send it as
     * shijian. beizhi is the remark attached to the next punch and is set by dakaYanZheng or by
     * the early-leave confirmations.
     */
    private String time = "0", beizhi = "";
    /**
     * Starts as an empty instance and is replaced in showData by the data of every reply;
     * signLocation, sign and the punch handlers all read values from the last reply.
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();
    private DeviceUtils deviceUtils = new DeviceUtils();
    private String ycdkyy = "";
    private PhotoDialog photoDialog;
    /**
     * Operation codes sent as czlx: 01 only queries status, 02 punches the start of work and 03
     * the end of work. The same values travel as beforeDK, which decides whether a reply is drawn
     * or answered with a fresh query.
     */
    private static final String TYPE_QUERY = "01";
    private static final String TYPE_MORING = "02";
    private static final String TYPE_AFTERNOON = "03";
    /**
     * True until the first non-empty attendance reply. While it is true, location events are
     * accepted whatever their accuracy, and sign shows the range-check progress dialog.
     */
    private boolean ISFIRSTLOCATION = true;
    /**
     * When true, incoming location events no longer start queries. daka sets it from sfkqfwn,
     * zhuangtai sets it false when it offers the update-punch button and true otherwise, and
     * myDisTance sets it true when the distance is above 5000.
     */
    private boolean ISINAREA = false;
    /**
     * Tap guard for the punch button. sign clears it before posting and the reply callbacks set it
     * back, so taps while a request is in flight only get a toast.
     */
    private boolean click;
    private DaKaDialogAlert daKaDialogAlert = null;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. It reacts only to
     * message 0x123, which the query path posts with a two-second delay after it shows the
     * log-required alert.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0x123){
                Bundle bundle = msg.getData();
                // Opens the log page at the url carried in the bundle, then closes the alert and
                // finishes the hosting activity, which leaves the punch screen.
                String url = bundle.getString("url");
                //表示是WIFI的url 打开webview
                Intent intent=new Intent(mContext, WebActivity.class);
                // The same four extras as the punch-path redirect in sign, so the web page is
                // opened the same way from both paths.
                intent.putExtra("web_url",url);
                intent.putExtra("web_title","日志");
                intent.putExtra("bm","00");
                intent.putExtra("type","0003");
                startActivity(intent);
                //弹出提示后，自动关闭
                daKaDialogAlert.dismiss();
                getActivity().finish();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView");
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        view = inflater.inflate(R.layout.layout_fragment_sign, null);
        mContext = getActivity();
        // Pairs with the unregister in onDestroy; location events reach onEventMainThread only
        // between the two calls.
        EventBus.getDefault().register(this);
        ViewUtils.inject(getActivity());
        photoDialog = new PhotoDialog(mContext);
        // The progress dialog stays up until the first attendance reply or error dismisses it; if
        // no usable location event arrives, it stays.
        Utils.showProgressDialog(mContext, "定位中...", true);
        initView();
        // The two dictionary requests run side by side and nothing waits for them, so an
        // early-leave dialog built before they return sees empty lists.
        getdkcdyy();
        getdkztyy();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A query needs a location, so the first resume, before any event, does nothing and the
        // first event starts the query instead; later resumes refresh the status with the cached
        // fix.
        if(locationEventMessage != null){
            signLocation(TYPE_QUERY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the clock while the fragment is hidden; it starts again only when a later reply
        // reaches daka.
        timer.cancel();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed log-page message, so it cannot start an activity or finish the
        // host after the fragment is gone.
        handler.removeMessages(0x123);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds the header, the start-of-work row (views with no suffix or with sb) and the
     * end-of-work row (suffix 2 or xb). All four row containers stay hidden until showData picks
     * which to show, then the name and avatar are filled from stored user values.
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

        //上班1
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

        //下班2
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

        ll_morning = (LinearLayout) view.findViewById(R.id.ll_morning);
        ll_afternoon = (LinearLayout) view.findViewById(R.id.ll_afternoon);
        rl_morning = (RelativeLayout) view.findViewById(R.id.rl_morning);
        rl_afternoon = (RelativeLayout) view.findViewById(R.id.rl_afternoon);
        rl_morning.setVisibility(View.GONE);
        ll_morning.setVisibility(View.GONE);
        rl_afternoon.setVisibility(View.GONE);
        ll_afternoon.setVisibility(View.GONE);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);

        String name = Utils.getMsg(mContext, "name");
        tv_name.setText(name);
        // The text avatar shows at most the last two characters of the name; a three-character
        // name shows only its last two.
        if (name.length() > 2) {
            name = name.substring(name.length() - 2, name.length());
        }
        String cardId = Utils.getMsg(mContext, "zjhm");
        String gender = "";

        // Gender comes from the stored ID number through IDCardUtils. Without a number it stays
        // empty, so the non-男 branch with the female placeholder is used.
        if (Utils.haveValue(cardId)) {
            gender = IDCardUtils.getSex(cardId);
        }

        // With a stored head image the picture view is shown and the text avatar blanked; without
        // one the text avatar shows the shortened name.
        String headImage = Utils.getMsg(mContext, "headimage");
        if (Utils.haveValue(headImage)) {
            riv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText("");
            if (gender.equals("男")) {
                Glide.with(mContext)
                        .load(headImage)
                        .dontAnimate()
                        .placeholder(R.mipmap.memberinfo_card_man_nopadding)
                        .error(R.mipmap.memberinfo_card_man_nopadding)
                        .into(riv_icon);
            } else {
                Glide.with(mContext)
                        .load(headImage)
                        .dontAnimate()
                        .placeholder(R.mipmap.memberinfo_card_woman_nopadding)
                        .error(R.mipmap.memberinfo_card_woman_nopadding)
                        .into(riv_icon);
            }
        } else {
            riv_icon.setVisibility(View.GONE);
            tv_icon.setText(name);
        }

        tv_rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date; choosing a date runs a query for that day.
                showDatePickerDialog(getActivity(), 0, Calendar.getInstance());
            }
        });

        iv_wqpz2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataBean is read at tap time, so the photo shown is the end-of-work picture from
                // the latest reply.
                photoDialog(dataBean.xbtx);
            }
        });
    }

    /**
     * Reuses the single PhotoDialog created in onCreateView; tapping the photo closes it.
     */
    private void photoDialog(String url) {
        photoDialog.setUrl(url);
        photoDialog.setOnphotoOnclickListener(new PhotoDialog.photoOnclickListener() {
            @Override
            public void onClick() {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    /**
     * 用DatePickerDialog展示出来时间
     * @param activity
     * @param themeResId
     * @param calendar
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds yyyy-MM-dd with zero padding. The picker's month is zero-based, so
                // monthOfYear 2 and dayOfMonth 5 give "-03-05" after the year.
                time = year + "-" + (monthOfYear + 1 > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1)))
                        + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
                signLocation(TYPE_QUERY);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    //订阅 处理事件
    public void onEventMainThread(Notify.LocationEventMessage event) {
        boolean isWifiOpen = event.isWifiOpen;
        String address = event.address;
        float accuracy = event.accuracy;
        if (isWifiOpen) {
            ll_location.setVisibility(View.GONE);
        } else {
            ll_location.setVisibility(View.VISIBLE);
        }

        KLog.i(TAG, "刷新当前位置");
        if(accuracy<300.0f || ISFIRSTLOCATION) {
            if (!TextUtils.isEmpty(address)) {
                locationEventMessage = event;
                if (!ISINAREA) {
                    KLog.i(TAG, "调用接口");
                    signLocation(TYPE_QUERY);
                }
            }
        }
    }


    /**
     * Last accepted fix. It is null until the first usable location event, and signLocation does
     * nothing while it is null.
     */
    private Notify.LocationEventMessage locationEventMessage;

    /**
     * Assembles punch inputs from the cached fix and the last reply; the location string is
     * longitude then latitude, joined by a comma.
     */
    private void signLocation(String beforeDK) {
        if (locationEventMessage != null) {
            String location = locationEventMessage.longtitude + "," +
                    locationEventMessage.latitude;
            String kqzid = dataBean.kqzid;
            // Inverts sfkqfwn: an in-range reply ("1") sends "0", and any other value, including
            // an empty one, sends "1".
            String sfwqdk = "1".equals(dataBean.sfkqfwn) ? "0" : "1";
            String dkwz = locationEventMessage.address;
            // beforeDK serves both as the operation code sent and as the marker that tells
            // showData how to treat the reply.
            sign(beforeDK, beforeDK, location, kqzid, sfwqdk,dkwz);
        }
    }

    /**
     * Posts one attendance request. A query sends the common fields and the chosen date. A punch
     * adds the day from the last reply, the group id, the out-of-range flag and a position label,
     * and wifi details go out whenever the device is on wifi. The reply either redirects to the
     * log page or is parsed into dataBean by showData.
     */
    private void sign(String beforeDK, String czlx, String location, String kqzid, final String sfwqdk, final String address) {
        click = false;//点击效果
        if(ISFIRSTLOCATION){
            Utils.showProgressDialog(mContext, "考勤范围查询中...", true);;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("blqd", "app_02");
        // userid is stored as text and sent as an integer; a missing or non-numeric value makes
        // parseInt throw before anything is sent.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("ycdkyy", "");
        params.put("ffbm", "52");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        //参数
        params.put("czlx", czlx);
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("dqzb", location);
        // For queries this is the chosen date or "0"; the punch branch below overwrites it with
        // the day from the last reply.
        params.put("shijian", time);
        params.put("sjbs", deviceUtils.getUniqueId(mContext));
        // If the package lookup fails, the version field is left out of the request.
        try {
            params.put("sjxtbbh", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("sjxtlx", "android");

        // The remark goes under a key that matches the punch kind; a query carries no remark.
        if (czlx.equals(TYPE_MORING)) {
            params.put("sbdkbz", beizhi);
        } else if (czlx.equals(TYPE_AFTERNOON)) {
            params.put("xbdkbz", beizhi);
        }


        if (!czlx.equals(TYPE_QUERY)) {
            params.put("shijian", dataBean.shijian);
            params.put("in_kqzid", kqzid);
            params.put("in_sfwqdk", sfwqdk);
            // Out of range the live address is the position label; in range it is the attendance
            // point name from the last reply. A wifi punch can override this below.
            if(!dataBean.sfkqfwn.equals("1")){
                //表示当前不在考勤范围内
                params.put("in_dkwz", address);
            }else {
                //在考勤范围内
                params.put("in_dkwz", dataBean.zjkqdmc);
            }
        }
        String iswifi = "";
        //打卡位置：连接wifi时取wifi名称
        String dkwz = address;
        // A checkWifi result of 2 is treated as a wifi connection. The SSID, stripped of the
        // quotes Android puts around it, becomes the shown position and is sent with the
        // upper-cased BSSID.
        if (NetUtils.checkWifi(OaApplication.application) == 2) {//当前是wifi
            iswifi = "1";
            params.put("iswifi", "1");
            WifiManager wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (wifiManager == null ? null : wifiManager.getConnectionInfo());
            String wifiName = wifiInfo.getSSID().replace("\"", "");
            dkwz = wifiName;
            params.put("wifiname", wifiName);
            params.put("wifimac", wifiInfo.getBSSID().toUpperCase());
            // dkfs "0" marks a wifi-based group: the position label becomes the network name and
            // the punch is flagged as a wifi punch. Off wifi, punches send that flag as "0".
            if(dataBean!=null && "0".equals(dataBean.dkfs)){
                //wifi打卡方式，打卡位置取wifi名称
                params.put("in_dkwz", wifiName);
                if (czlx.equals(TYPE_MORING)) {
                    params.put("sbsfwifi", "1");
                } else if (czlx.equals(TYPE_AFTERNOON)) {
                    params.put("xbsfwifi", "1");
                }
            }
        } else {
            iswifi = "0";
            params.put("iswifi", "0");
            params.put("wifiname", "");
            params.put("wifimac", "");

            if (czlx.equals(TYPE_MORING)) {
                params.put("sbsfwifi", "0");
            } else if (czlx.equals(TYPE_AFTERNOON)) {
                params.put("xbsfwifi", "0");
            }
        }
        JSONObject object = new JSONObject(params);
        KLog.i(TAG, object);
        // Copies are captured by the callback because iswifi and dkwz are reassigned above, and an
        // anonymous class can only capture effectively final locals.
        String iswifi2=iswifi;
        String finalDkwz = dkwz;
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KAOQIN).tag(this)
                .upJson(object.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // Replies that arrive after the fragment is detached are ignored before the
                // progress dialog or click flag is touched.
                if (!isAdded())return;
                Utils.dismissProgressDialog();
                click = true;
                KLog.i(TAG, result);
                try {
                    // An empty body shows a toast only for punches; a failed query keeps the
                    // current screen.
                    if (TextUtils.isEmpty(result)) {
                        if (!czlx.equals(TYPE_QUERY)) {
                            Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                        }
                        return;
                    } else {
                        // Any non-empty reply ends the first-location phase, even one that turns
                        // out to be the log redirect or malformed JSON.
                        ISFIRSTLOCATION = false;
                        JSONObject obj = new JSONObject(result);
                        JSONObject data = new JSONObject(new JSONObject(result).get("data").toString());
                        // The redirect test needs ret present, equal to the Integer 99 that
                        // org.json yields for a numeric 99, and a msg that contains 日志; a string
                        // "99" does not match. The page path is dkwifimc appended to WEB_URL.
                        if(data.has("ret") && data.get("ret").equals(99) && data.getString("msg").contains("日志")){
                            //需要跳转到日志页面  去填写日志 完善工作相关信息
                            if(czlx.equals(TYPE_QUERY)){
                                //(1)直接弹出提示框  （2）打开webview
                                String url=OkGoNetManager.WEB_URL+ data.getString("dkwifimc");
                                daKaDialogAlert = new DaKaDialogAlert(mContext);
                                daKaDialogAlert.show();
                                daKaDialogAlert.setTitle(data.getString("msg"));
                                // The alert cannot be cancelled, so it stays until the handler
                                // dismisses it.
                                daKaDialogAlert.setCancelable(false);
                                //延迟打开webView
                                Message msg=new Message();
                                msg.what=0x123;
                                Bundle bundle = new Bundle();
                                bundle.putString("url",url);
                                msg.setData(bundle);
                                // Delivered to the handler after two seconds; onDestroy removes it
                                // if the fragment goes first.
                                handler.sendMessageDelayed(msg,2*1000);
                            }else {
                                // A punch opens the log page at once without the alert and does
                                // not finish the host.
                                String url=OkGoNetManager.WEB_URL+ data.getString("dkwifimc");
                                //表示是WIFI的url 打开webview
                                Intent intent=new Intent(mContext, WebActivity.class);
                                intent.putExtra("web_url",url);
                                intent.putExtra("web_title","日志");
                                intent.putExtra("bm","00");
                                intent.putExtra("type","0003");
                                startActivity(intent);
                            }

                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Caches the label used for this request; showData receives the same value.
                dkwz_huancun=finalDkwz;
                SignBean signBean = new Gson().fromJson(result, SignBean.class);
                // showData both draws queries and starts a fresh query after a punch, so a
                // successful punch produces two requests in sequence.
                showData(beforeDK, czlx, result,finalDkwz,iswifi2);
                // Meal eligibility is checked only after a start-of-work punch whose cached fix
                // has a city containing 石家庄 and whose reply has xbdkzt equal to "1".
                if(czlx.equals(TYPE_MORING) && locationEventMessage.city.contains("石家庄") && signBean.data.xbdkzt.equals("1")){
                    //石家庄用户上班打卡后查询是否有报餐资格
                    getzgg();
                }
                //计算当前位置与考勤组标准位置的距离
                try {
                   // zjkqzb holds "longitude,latitude", passed in that order like the current fix.
                   // Any parse failure is only logged and does not affect the punch result.
                   String[] array=dataBean.zjkqzb.split(",");
                   if(array.length>1){
                       myDisTance(Double.parseDouble(array[0]),Double.parseDouble(array[1]),locationEventMessage.longtitude,locationEventMessage.latitude);
                   }
                }catch (Exception ex){
                    KLog.e(TAG,"距离计算失败");
                }
                click = true;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.getMessage());
                if (!czlx.equals(TYPE_QUERY)) {
                    Utils.showShort(mContext, e.getMessage());
                }
                Utils.dismissProgressDialog();
                click = true;
            }
        });
    }
    //打卡位置缓存
    private String dkwz_huancun;

    /**
     * @param result
     * @param iswifi
     */
    private void showData(String before, String czlx, String result, String address, String iswifi) {
        // Replaces dataBean with the reply's data first, so the follow-up query and the drawing
        // both see the new values. After a punch, the follow-up reuses the reply's coordinates,
        // group id and sfyxwqdk, with before set to query so that its reply is drawn.
        SignBean signBean = new Gson().fromJson(result, SignBean.class);
        dataBean = signBean.data;
        if (before.equals(TYPE_MORING) || before.equals(TYPE_AFTERNOON)) {
            //打卡后重新查询打卡状态
            sign(TYPE_QUERY, TYPE_QUERY, dataBean.dqzb, dataBean.kqzid, dataBean.sfyxwqdk, address);
        } else {
            //查询结果：刷新界面
            tv_sbdkwz.setVisibility(View.GONE);
            // Every detail view of both rows is hidden before drawing, so nothing from an earlier
            // day or status stays on screen; zhuangtai shows again only what the new status needs.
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

            // The header shows the group name and the reply's date, which becomes the day used by
            // later punches.
            tv_kqz.setText("考勤组：" + dataBean.kqzmc);
            tv_rq.setText(dataBean.shijian);//打卡时间  年月日
            // If either half is 暂不能打卡, both rows collapse and both time labels show that text
            // instead of the shift times.
            if ("暂不能打卡".equals(dataBean.sbdkzt) || "暂不能打卡".equals(dataBean.xbdkzt)) {
                outShow(View.GONE, View.INVISIBLE, View.GONE, View.INVISIBLE);
                sw_time.setText("上班时间：" + "暂不能打卡");
                xw_time.setText("下班时间：" + "暂不能打卡");
            } else {
                sw_time.setText("上班时间：" + dataBean.sbsj);
                xw_time.setText("下班时间：" + dataBean.xbsj);

                KLog.e(TAG,"dataBean.sbkorxbk="+dataBean.sbkorxbk);
                // sbkorxbk picks the layout: "0" shows only the start-of-work button, "1" the
                // start-of-work record plus the end-of-work button, "2" both records. Any other
                // value leaves the row containers as the last outShow set them.
                if (dataBean.sbkorxbk.equals("0")) {
                    outShow(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    daka(tv_fanwei, tv_fangshi, tv_dian_sb, v_xian_sb, TYPE_MORING, tv_sbdk, tv_sbsj, rl_dk,tv_dingwei);
                } else if (dataBean.sbkorxbk.equals("1")) {
                    outShow(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                    String sbdkzt = dataBean.sbdkzt;
                    zhuangtai(tv_dian_sb, v_xian_sb, iswifi, TYPE_MORING, sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc, iv_wqpz);
                    daka(tv_fanwei2, tv_fangshi2, tv_dian_xb, v_xian_xb, TYPE_AFTERNOON, tv_xbdk, tv_xbsj, rl_dk2,tv_dingwei2);
                } else if (dataBean.sbkorxbk.equals("2")) {
                    outShow(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                    String sbdkzt = dataBean.sbdkzt;
                    zhuangtai(tv_dian_sb, v_xian_sb, iswifi, TYPE_MORING, sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc, iv_wqpz);
                    String xbdkzt = dataBean.xbdkzt;
                    zhuangtai(tv_dian_xb, v_xian_xb, iswifi, TYPE_AFTERNOON, xbdkzt, tv_dksj2, tv_xbdkzt, tv_bk2, tv_xbdkwz, tv_bz2, tv_yc2, iv_wqpz2);
                }

            }
        }
    }

    /**
     *
     * @param iv_dlw  打卡点的点
     * @param view_dlw  打卡点的线
     * @param czlx
     * @param zt
     * @param tv_dksj
     * @param tv_sbdk
     */
    private void zhuangtai(TextView iv_dlw, View view_dlw, String iswifi, final String czlx
            , String zt, TextView tv_dksj
            , final TextView tv_sbdk, TextView tv_bk
            , TextView tv_ss_dkwz, TextView tv_bz, TextView tv_yc, ImageView iv_wqpz) {

        // Resets the badge to the blue style and greys the timeline dot and line before the status
        // settles the final look; both location icons and the punch time start visible.
        tv_sbdk.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_blue));
        tv_sbdk.setTextColor(mContext.getResources().getColor(R.color.bule));
        //设置灰色
        iv_dlw.setTextColor(Color.GRAY);
        view_dlw.setBackgroundColor(Color.GRAY);
        //定位，地点
        iv_sbdkwz.setVisibility(View.VISIBLE);
        iv_xbdkwz.setVisibility(View.VISIBLE);
        tv_dksj.setVisibility(View.VISIBLE);

        KLog.d(TAG,dataBean.sbkorxbk+"-----"+dataBean.sfgxdk);
        // The update-punch button appears only when both halves are recorded and sfgxdk is "0".
        // Offering it clears ISINAREA so that later location events refresh the query; otherwise
        // ISINAREA is set.
        if(dataBean.sbkorxbk.equals("2") && dataBean.sfgxdk.equals("0")){
            ISINAREA = false;
            tv_gxdk.setVisibility(View.VISIBLE);
            tv_gxdk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sfcykq "0" skips every check and punches at once, as dakaYanZheng does.
                    if(dataBean.sfcykq.equals("0")){
                        signLocation(TYPE_AFTERNOON);
                    }else {
                        // Out of range (sfkqfwn "0"), confirming opens the location screen with
                        // the end-of-work code and the cached fix, awaiting a result for request
                        // 1; cancelling only closes the dialog.
                        if(dataBean.sfkqfwn.equals("0")){
                            //如果当前不在考勤范围内，弹出对话框进行处理
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                                    R.style.CustomAlertDialog);
                            builder.setTitle("提示");
                            builder.setMessage("外勤打卡是否继续?");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转页面==下班录入打卡信息
                                    Intent intent = new Intent(mContext, SignWorkingLocationActivity.class);
                                    intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                                    intent.putExtra("zjkqzb", dataBean.zjkqzb);
                                    intent.putExtra("kqfw", dataBean.kqfw);
                                    intent.putExtra("beforeDK", TYPE_AFTERNOON);
                                    intent.putExtra("BUNDLE",getLocationBundle());
                                    startActivityForResult(intent, 1);
                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }else {
                            // A 休息 end time skips the early-leave test.
                            if("休息".equals(dataBean.xbsj)){
                                signLocation(TYPE_AFTERNOON);
                            }else{
                                KLog.i(TAG,dataBean.xtsj+" "+dataBean.xbsj);
                                // Compares hours only: the time part of xtsj is split on ':' and
                                // xbsj is HH:mm. With a server time of 16:20:05 and an end of
                                // 18:00, 16 is below 18 and at least 3, so the prompt appears.
                                // With 18:10 against 18:30 the hours are equal, so the punch goes
                                // straight through.
                                String[] xtArray=dataBean.xtsj.split(" ")[1].split(":");
                                String[] xbArray=dataBean.xbsj.split(":");
                                KLog.i(TAG,Integer.parseInt("1"+xbArray[0]+xbArray[1])+" "+Integer.parseInt("1"+xtArray[0]+xtArray[1]));
                                try {
                                    if(xtArray.length>1 && xbArray.length>1){
                                        if(Integer.parseInt(xtArray[0])<Integer.parseInt(xbArray[0]) && Integer.parseInt(xtArray[0])>=3){
                                            //表示当前的时间属于早退状态
                                            RecyclerView mRv=new RecyclerView(mContext);
                                            mRv.setBackgroundColor(Color.WHITE);
                                            if (ztlist.size() > 0) {
                                                WorkKqyyCdZtAdapter adapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                                                mRv.setLayoutManager(new GridLayoutManager(mContext, 2));
                                                mRv.setAdapter(adapter);
                                                adapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                                                    @Override
                                                    public void onChange(KqycBean bean) {
                                                        ycdkyy = bean.getTitle();
                                                    }
                                                });
                                            }
                                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.
                                                    Builder(mContext,R.style.CustomAlertDialog);
                                            builder.setTitle("当前为早退，确定继续？")
                                                    .setNegativeButton("取消", null);
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirming stamps the fixed remark 个人原因 before the
                                                    // punch; cancelling sends nothing.
                                                    beizhi = "个人原因";
                                                    signLocation(TYPE_AFTERNOON);
                                                }
                                            });
                                            builder.show();
                                        }else {
                                            signLocation(TYPE_AFTERNOON);
                                        }
                                    }else {
                                        signLocation(TYPE_AFTERNOON);
                                    }
                                }catch (Exception ex){
                                    Utils.showShort(mContext,"出错了");
                                }
                            }
                        }
                    }
                }
            });
        }else {
            ISINAREA = true;
        }


        //状态
        if (zt.equals("缺卡")) {//缺卡
            iv_sbdkwz.setVisibility(View.GONE);
            iv_xbdkwz.setVisibility(View.GONE);
            tv_sbdk.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            tv_sbdk.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_dksj.setVisibility(View.GONE);
            tv_sbdk.setText("缺卡");
            tv_bk.setVisibility(View.VISIBLE);
            tv_bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the make-up request for the web form. userid comes from the stored
                    // UserXx JSON and kqzid is parsed to a double, so both go out as numbers.
                    // sborxbbk is 0 for start of work and 1 for end of work, with the matching
                    // shift time as bcmc. A stored value that is not JSON only logs.
                    Map<String, Object> map = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                        double userId = Double.parseDouble(jsonObject.get("userid").toString());
                        map.put("userid", userId);
                        map.put("in_kqzid", Double.parseDouble(dataBean.kqzid));

                        if (czlx.equals(TYPE_MORING)) {
                            map.put("sborxbbk", 0);
                            map.put("bcmc", dataBean.sbsj);
                        } else if (czlx.equals(TYPE_AFTERNOON)) {
                            map.put("sborxbbk", 1);
                            map.put("bcmc", dataBean.xbsj);
                        }
                        map.put("shijian", dataBean.shijian);
                        JSONObject json = new JSONObject(map);
                        String code = Utils.getQyCode();
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        // The organization code from Utils.getQyCode is appended as a query
                        // parameter, and the JSON travels separately in params2.
                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BUKA + "?organizationcode=" + code);
                        intent.putExtra("web_title", "申请补卡");
                        intent.putExtra("params2", json.toString());//捎带属性
                        //标识 我的申请
                        intent.putExtra("type", "0008");
                        v.getContext().startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (zt.equals("正常下班") || (zt.contains("正常上班"))) {//正常
            tv_sbdk.setText("正常");
            tv_ss_dkwz.setVisibility(View.VISIBLE);
            if (czlx.equals(TYPE_MORING)) {
                tv_dksj.setText("打卡时间：" + dataBean.dksj);
                tv_ss_dkwz.setText(dataBean.sbdkwz);
                //当前是否是链接考勤wifi,1表示是 0表示否
                if(dataBean.sbsfwifi.equals("1")){
                    iv_sbdkwz.setImageResource(R.drawable.wifi);
                }else {
                    iv_sbdkwz.setImageResource(R.drawable.locationk);
                }
            } else if (czlx.equals(TYPE_AFTERNOON)) {
                tv_dksj.setText("打卡时间：" + dataBean.xbdksj);
                tv_ss_dkwz.setText(dataBean.xbdkwz);
                //当前是否是链接考勤wifi,1表示是 0表示否
                KLog.d(TAG,"----"+dataBean.xbsfwifi);
                if(dataBean.xbsfwifi.equals("1")){
                    iv_xbdkwz.setImageResource(R.drawable.wifi);
                }else {
                    iv_xbdkwz.setImageResource(R.drawable.locationk);
                }
            }
        } else if (zt.contains("迟到") || zt.contains("早退")
                || zt.contains("外勤")
                || zt.contains("休息")
                || zt.contains("补卡")) {//迟到。 早退等
            tv_sbdk.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            tv_sbdk.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_sbdk.setText(zt);
            if (czlx.equals(TYPE_MORING)) {
                //上班
                if (!" ".equals(dataBean.dksj)) {
                    tv_dksj.setText("打卡时间：" + dataBean.dksj);
                } else {
                    tv_dksj.setVisibility(View.GONE);
                }
                // A rest day hides the location icon and shows no place, remark or photo.
                if (zt.contains("休息")) {
                    iv_sbdkwz.setVisibility(View.GONE);
                } else {
                    tv_ss_dkwz.setVisibility(View.VISIBLE);
                    tv_ss_dkwz.setText(dataBean.sbdkwz);
                    tv_bz.setVisibility(View.GONE);
                    //备注
                    if (Utils.haveValue(dataBean.sbdkbz) && dataBean.sbdkbz.trim().length() > 0) {
                        tv_bz.setText("备注：" + dataBean.sbdkbz);
                    } else {
                        tv_bz.setText("");
                    }
                    //当前是否是链接考勤wifi,1表示是 0表示否
                    if(dataBean.sbsfwifi.equals("1")){
                        iv_sbdkwz.setImageResource(R.drawable.wifi);
                    }else {
                        iv_sbdkwz.setImageResource(R.drawable.locationk);
                    }

                    // Field work also fills the abnormal-reason text and, when the photo reference
                    // contains jpg, loads it into the photo view with a placeholder.
                    if (zt.contains("外勤")) {
                        tv_yc.setVisibility(View.GONE);
                        //外勤
                        if (Utils.haveValue(dataBean.sbkqycmc) && dataBean.sbkqycmc.trim().length() > 0) {
                            tv_yc.setText("异常情况：" + dataBean.sbkqycmc);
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
                }
            } else if (czlx.equals(TYPE_AFTERNOON)) {
                //下班
                if (!" ".equals(dataBean.xbdksj)) {
                    tv_dksj.setText("打卡时间：" + dataBean.xbdksj);
                } else {
                    tv_dksj.setVisibility(View.GONE);
                }
                if (zt.contains("休息")) {
                    iv_xbdkwz.setVisibility(View.GONE);
                } else {
                    tv_ss_dkwz.setVisibility(View.VISIBLE);
                    tv_bz.setVisibility(View.GONE);
                    tv_ss_dkwz.setText(dataBean.xbdkwz);
                    //备注
                    if (Utils.haveValue(dataBean.xbdkbz) && dataBean.xbdkbz.trim().length() > 0) {
                        tv_bz.setText("备注：" + dataBean.xbdkbz);
                    } else {
                        tv_bz.setText("");
                    }
                    //当前是否是链接考勤wifi,1表示是 0表示否
                    if(dataBean.xbsfwifi.equals("1")){
                        iv_xbdkwz.setImageResource(R.drawable.wifi);
                    }else {
                        iv_xbdkwz.setImageResource(R.drawable.locationk);
                    }

                    if (zt.contains("外勤")) {
                        tv_yc.setVisibility(View.GONE);
                        //外勤
                        if (Utils.haveValue(dataBean.xbkqycmc) && dataBean.xbkqycmc.trim().length() > 0) {
                            tv_yc.setText("异常情况：" + dataBean.xbkqycmc);
                        } else {
                            tv_yc.setText("");
                        }
                        // The photo goes into the iv_wqpz passed in, which for this row is
                        // iv_wqpz2, the view whose tap opens the photo dialog.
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

                }
            }

        }
    }

    //显示待打卡状态、考勤范围及实时时间，并设置打卡按钮
    private void daka(final TextView fanweiTv, final TextView fangshiTv, TextView dianTv, View xianView, final String dk
            , TextView tv_sbdk,
                      final TextView tv_xbsj, RelativeLayout rl_dk,
                      final TextView tv_dingwei) {
        // Draws a pending punch: a blue row and timeline, range labels, and a button showing the
        // expected status in range or a green 外勤打卡 button outside it. It also stores the status
        // and operation code for the tap handler and starts the clock.
        rl_dk.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
        dianTv.setTextColor(mContext.getResources().getColor(R.color.bule));
        xianView.setBackgroundColor(mContext.getResources().getColor(R.color.bule));
        fanweiTv.setVisibility(View.VISIBLE);
        String dakazhongzhi = "";
        if (dk.equals(TYPE_MORING)) {
            dakazhongzhi = dataBean.sbdkzt;
        } else if (dk.equals(TYPE_AFTERNOON)) {
            dakazhongzhi = dataBean.xbdkzt;
        }
        if(dataBean.sfkqfwn.equals("1")){
            tv_sbdk.setText(dakazhongzhi);
            ISINAREA = true;
        }else {
            rl_dk.setBackground(mContext.getResources().getDrawable(R.drawable.shap_green));
            tv_sbdk.setText("外勤打卡");
            ISINAREA = false;
        }

        // The tap handler reads these fields, so only the status and code of the button drawn last
        // are used; with layout "1" that is the end-of-work one.
        finalDaka = dakazhongzhi;
        dkbm = dk;
        rl_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is in flight click is false and the tap is refused.
                if (!click) {
                    Utils.showShort(mContext, "请勿重复点击，点慢一点心情更好");
                    return;
                }
                //进行考勤验证及验证结果处理
                String isDaka = Utils.getMsg(mContext, "isDaka");
                if (!Utils.haveValue(isDaka)) {
                    isDaka = "01";
                }

                if (isDaka.equals("02")) {
                    String name = Utils.getMsg(mContext, "name");
                    String cardId = Utils.getMsg(mContext, "zjhm");
                    if (Utils.haveValue(cardId)) {
                        // Verification needs a stored ID number; without one the user is asked to
                        // log in again.
                        antCloudFaceCertify(name, cardId);
                    } else {
                        Utils.showShort(mContext, "对不起，您的证件号码为空，请重新登录");
                    }
                } else {
                    dakaYanZheng();
                }
            }
        });

        // Seeds the clock from the reply's server time rather than the device clock; only the time
        // part after the space is shown.
        synchronized (this) {
            netTime = dataBean.xtsj;
        }
        tv_xbsj.setText(netTime.split(" ")[1]);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (SignWorkingFragment.this) {
                        // Each tick parses the current string, adds 1000 ms and formats it back,
                        // so 08:59:59 shows as 09:00:00. A parse failure is only logged and leaves
                        // the time unchanged.
                        netTime = stampToDate(dateToStamp(netTime) + 1000 + "");
                    }
                    // getActivity returns null once the fragment is detached, so ticks after that
                    // update nothing.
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
        // Replacing the timer means a redraw never leaves two tasks ticking the same label.
        timer.cancel();
        timer = new Timer();
        timer.schedule(task, 1000, 1000);


        // In range, dkfs "0" labels the wifi path with the network name, and other values label
        // the location path with the attendance point name; out of range the method label is
        // hidden and the link offers to locate.
        if (dataBean.sfkqfwn.equals("1")) {
            tv_sbdk.setText(dakazhongzhi);
            fangshiTv.setVisibility(View.VISIBLE);
            if(dataBean.dkfs.equals("0")){
                fanweiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                fanweiTv.setText("已链接考勤wifi");
                fangshiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.wifi), null, null, null);
                fangshiTv.setText(dataBean.wifiname);
                tv_dingwei.setText("查看考勤范围");
            }else{
                fanweiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                fanweiTv.setText("已进入考勤位置");
                fangshiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.locationk), null, null, null);
                fangshiTv.setText(dataBean.zjkqdmc);
                tv_dingwei.setText("查看考勤范围");
            }

        } else {
            fanweiTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.fail), null, null, null);
            fanweiTv.setText("当前不在考勤范围内");

             fangshiTv.setVisibility(View.GONE);
            tv_dingwei.setText("去定位");
        }

        // The link opens the location screen with the point name, range, coordinates, this row's
        // code and the cached fix, awaiting request 1.
        tv_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignWorkingLocationActivity.class);
                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                intent.putExtra("kqfw", dataBean.kqfw);
                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                intent.putExtra("beforeDK", dk);
                intent.putExtra("BUNDLE",getLocationBundle());
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 页面显示或者隐藏
     *
     * @param morningRl
     * @param morningLl
     * @param afternoonRl
     * @param afternoonLl
     */
    private void outShow(int morningRl, int morningLl, int afternoonRl, int afternoonLl) {
        // Arguments apply in the fixed order start-of-work header, start-of-work details,
        // end-of-work header, end-of-work details; showData passes the set for each layout.
        rl_morning.setVisibility(morningRl);
        ll_morning.setVisibility(morningLl);
        rl_afternoon.setVisibility(afternoonRl);
        ll_afternoon.setVisibility(afternoonLl);
    }


    /**
     * Loads the lateness reasons from the bm_kqcdzt table through the BMCX service; each array
     * item becomes a KqycBean from its title and value, and optString gives "" for a missing key.
     */
    private void getdkcdyy() {
        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "03");
        params.put("blqd", "app_02");
        params.put("ywfl", "99");
        params.put("ywlb", "99");
        params.put("zhbh", "03");

        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("tabname", "bm_kqcdzt");

        JSONObject object = new JSONObject(params);
        KLog.i(TAG, object);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BMCX).tag(this)
                .upJson(object.toString()).execute(new MyStringJsonArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                KLog.i(TAG, result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray array = new JSONArray(result);
                        if (array.length() > 0) {
                            // The list is cleared only once a non-empty array has parsed, so a
                            // partial parse failure can leave it holding some of the new items.
                            cdlist.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                KqycBean bean = new KqycBean();
                                bean.setTitle(obj.optString("title"));
                                bean.setValue(obj.optString("value"));
                                cdlist.add(bean);
                            }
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
                // A network failure shows only a toast; the list keeps its earlier contents.
                Utils.CustomToast(OaApplication.application, "网络错误", "error");
            }
        });
    }

    /**
     * Sends the same request as getdkcdyy against bm_kqztzt and fills ztlist, which the
     * early-leave dialogs use. An empty body reaches new JSONArray directly; the JSONException
     * that follows is caught and the list is kept.
     */
    private void getdkztyy() {
        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "03");
        params.put("blqd", "app_02");
        params.put("ywfl", "99");
        params.put("ywlb", "99");
        params.put("zhbh", "03");

        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("tabname", "bm_kqztzt");

        JSONObject object = new JSONObject(params);
        KLog.i(TAG, object);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BMCX).tag(this)
                .upJson(object.toString()).execute(new MyStringJsonArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                KLog.i(TAG, result);
                try {
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        ztlist.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            KqycBean bean = new KqycBean();
                            bean.setTitle(obj.optString("title"));
                            bean.setValue(obj.optString("value"));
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

    //是否有资格
    private void getzgg() {
        // Asks ISZGG whether the user may book a meal, sending userid as the stored string; any
        // non-empty ret goes to showAlert.
        Map<String, String> params = new HashMap<>();
        params.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject object = new JSONObject(params);
        KLog.i(TAG, object);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG).tag(this)
                .upJson(object.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String object, Call call, Response response) {
                try {
                    Utils.dismissProgressDialog();
                    JSONObject obj = new JSONObject(object);
                    KLog.e(TAG, obj);
                    try {
                        String ret = obj.getString("ret");//0表示有资格去报餐
                        KLog.d(TAG, "ret===" + ret);
                        if (Utils.haveValue(ret))
                            showAlert(ret);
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

    /*
     * 显示选择报餐对话框
     */
    private void showAlert(String type) {
        // Only "0" and "99" produce a dialog. With "0" the list offers three choices: the first
        // books directly with rylx 01, the second opens the booking web page, and the third only
        // closes the dialog. With "99", confirming books with rylx 02.
        if (type.equals("0")) {
            //表示有报餐资格
            final String[] cards = {"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    R.style.CustomAlertDialog);
            builder.setTitle("请选择报餐方式");
            builder.setItems(cards, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) { //2楼
                        baocan("01");
                    } else if (which == 1) {  //4楼
                        try {
                            String object = Utils.getMsg(mContext, "UserXx");
                            JSONObject json = new JSONObject(object);
                            String code = Utils.getQyCode();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + code);
                            intent.putExtra("web_title", "档案信息");
                            intent.putExtra("type", "0001");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // alertDialog is assigned before the dialog is shown, so the field refers to
                    // this dialog when an item is tapped.
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } else if (type.equals("99")) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                    R.style.CustomAlertDialog);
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
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Posts a booking with fixed values, a count of one and the given person type, leaving the
     * date empty. A ret of 0 shows a success dialog; other values are only logged.
     */
    private void baocan(String rylx) {
        Map<String, Object> map = new HashMap<>();
        map.put("ffbm", "03");
        map.put("rylx", rylx);
        map.put("czlx", "bc");//固定参数
        map.put("rq", "");//报餐时间 不用上传
        map.put("bclx", "01");//bclx 默认传01
        map.put("ycdd", "2");//报餐地点
        map.put("ycrs", 1);
        map.put("beizhu", " ");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject object = new JSONObject(map);
        KLog.i(TAG, object);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BAOCAN).tag(this)
                .upJson(object.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String object, Call call, Response response) {
                Utils.dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(object);
                    KLog.e(TAG, obj);
                    int ret = obj.optInt("ret");
                    KLog.e(TAG, "ret===" + ret);
                    if (ret == 0)
                        showDialog("报餐成功");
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

    private void showDialog(String str) {
        // Skips the dialog once the activity is finishing, since showing a dialog on a finishing
        // window can fail; mContext must be an Activity for the cast.
        if (!((Activity) mContext).isFinishing()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext,
                    R.style.CustomAlertDialog);
            builder.setTitle("提示");
            builder.setMessage(str);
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
     * Status and operation code of the button daka drew last; dakaYanZheng reads them on tap.
     */
    private String dkbm;
    private String finalDaka;
    /**
     * Facade from the last startZim call; its result arrives in response().
     */
    ZIMFacade zimFacade;
    /**
     * verifyCode values in extInfo that response() maps to specific messages for code 2006.
     */
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";
    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";

    /**
     * Decides how a tap becomes a punch. sfcykq "0" punches without checks. Otherwise sfkqfwn "0"
     * means out of range: the location screen opens if sfyxwqdk is "1", or the punch is refused.
     * In range, the status from daka picks the remark: 迟到 punches with 个人原因, 早退 asks first, and
     * anything else clears it.
     */
    private void dakaYanZheng() {
        if(dataBean.sfcykq.equals("0")){
            //无需校验，直接打卡
            signLocation(dkbm);
        }else {
            KLog.i(TAG,dataBean.xtsj+" "+dataBean.xbdksj);
            if (dataBean.sfkqfwn.equals("0")) {
                if(dataBean.sfyxwqdk.equals("1")){
                    //不在考勤范围内，跳转外勤打卡页面
                    Intent intent = new Intent(mContext, SignWorkingLocationActivity.class);
                    intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                    intent.putExtra("kqfw", dataBean.kqfw);
                    intent.putExtra("zjkqzb", dataBean.zjkqzb);
                    intent.putExtra("beforeDK", dkbm);
                    intent.putExtra("BUNDLE",getLocationBundle());
                    startActivityForResult(intent, 1);
                }else{
                    Utils.showShort(mContext,"暂不允许外勤打卡");
                }
            } else if (finalDaka.equals("迟到")) {
                //迟到时备注固定为个人原因
                beizhi = "个人原因";
                signLocation(dkbm);
            } else if (finalDaka.equals("早退")) {
                //早退时弹出确认框
                RecyclerView mRv=new RecyclerView(mContext);
                mRv.setBackgroundColor(Color.WHITE);
                if (ztlist.size() > 0) {
                    WorkKqyyCdZtAdapter adapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                    mRv.setLayoutManager(new GridLayoutManager(mContext, 2));
                    mRv.setAdapter(adapter);
                    adapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                        @Override
                        public void onChange(KqycBean bean) {
                            ycdkyy = bean.getTitle();
                        }
                    });
                }
                // Confirming sets the fixed remark and punches with the stored code; cancelling
                // sends nothing.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.
                        Builder(mContext,R.style.CustomAlertDialog);
                builder.setTitle("当前为早提，确定继续？")
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        beizhi = "个人原因";
                        signLocation(dkbm);
                    }
                });
                builder.show();
            } else {
                beizhi = "";
                // The remark must be cleared because beizhi is a field; otherwise a remark from an
                // earlier late or early punch would be sent again.
                signLocation(dkbm);
            }
        }

    }


    /**
     * 蚂蚁在线刷脸
     */
    private void antCloudFaceCertify(String name, String cardId) {
        // Sends the name, ID number and the SDK's device metadata to LOGINFACE, with the same
        // fixed citycode as a header and as a body field. A non-empty zimId starts verification;
        // otherwise the server's msg is shown.
        Map<String, String> params = new HashMap<>();
        params.put("xingming", name);
        params.put("zjhm", cardId);
        params.put("metainfo", ZIMFacade.getMetaInfos(mContext));
        params.put("externParam", "");
        params.put("citycode", "CSY001");
        JSONObject object = new JSONObject(params);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE).tag(this).
                headers("citycode", "CSY001").
                upJson(object.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String zimId = obj.optString("zimId");
                    String reason = obj.optString("msg");
                    if (!"".equals(zimId)) {
                        onRequestResult(zimId);
                    } else {
                        Utils.showShort(mContext, reason);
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

    public void onRequestResult(final String zimId) {
        // Moves to the UI thread, where startZim runs; an empty id shows a toast instead.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zimId)) {
                    Utils.showShort(mContext,"zimId为空！无法继续。");
                } else {
                    startZim(zimId);
                }
            }
        });
    }

    private void startZim(String zimId) {
        if (!TextUtils.isEmpty(zimId)) {
            try {
                // Any Throwable from building the facade or starting verification is only logged,
                // so the tap ends without feedback.
                zimFacade = ZIMFacadeBuilder.create(mContext);
                zimFacade.verify(zimId, null, this);
            } catch (Throwable throwable) {
                KLog.w(TAG, throwable);
            }
        }
    }

    @Override
    public boolean response(ZIMResponse zimResponse) {
        // Logs the SDK result as JSON, then maps the code to a message. Code 1000 stores "01"
        // under isxDaka and runs dakaYanZheng to punch; every other code shows a toast. A non-null
        // msg from the SDK replaces the mapped text, and true is returned to the SDK.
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


        String errorMessage = "未知错误";
        switch (zimResponse.code) {
            case 1000:
                Utils.saveMsg(mContext, "isxDaka", "01");
                dakaYanZheng();
                errorMessage = "恭喜您，识别成功！";
                break;
            case 1001:
                errorMessage = "请确保是本人操作";
                break;
            case 1003:
                errorMessage = "用户取消核身";
                break;
            case 1004:
                errorMessage = "超时了，再试一次吧~";
                break;
            case 1006:
                errorMessage = "人脸SDK处理异常";
                break;
            case 1002:
                errorMessage = "选择其他核身方式";
                break;
            case 2001:
                errorMessage = "核身任务超时";
                break;
            case 2004:
                errorMessage = "核身任务重复";
                break;
            case 2006:
                // For 2006 the verifyCode in extInfo tells a face mismatch and an image failure
                // apart from the generic busy message; a null extInfo gives the busy message.
                String verify = null;
                if (zimResponse.extInfo != null) {
                    verify = zimResponse.extInfo.get("verifyCode");
                }
                if (TextUtils.equals(verify, NOT_SAME_PERSON)) {
                    errorMessage = "抱歉，没有认出你来，请确保是本人操作";
                } else if (TextUtils.equals(verify, UNABLE_GET_IMAGE)) {
                    errorMessage = "抱歉，你暂时无法使用刷脸功能";
                } else {
                    errorMessage = "人气太旺了，稍候再试试";
                }
                break;
            case 2005:
                errorMessage = "刷脸多次失败，请3小时后再试";
                break;
            case 2003:
                errorMessage = "网络异常";
                break;
            default:
                break;
        }
        if (zimResponse.msg != null) {
            errorMessage = zimResponse.msg;
        }
        if (zimResponse.code != 1000)
            Utils.showShort(mContext, errorMessage);
        return true;
    }

    /**
     * 根据时间字符串获取时间戳
     *
     * @param s
     * @return
     * @throws android.net.ParseException
     * @throws ParseException
     */
    public static long dateToStamp(String s) throws android.net.ParseException, ParseException {
        // Parses yyyy-MM-dd HH:mm:ss in the default time zone into epoch milliseconds; text in
        // another shape throws ParseException. Each call builds its own formatter, since
        // SimpleDateFormat is not safe to share across threads such as the timer thread.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        return ts;
    }

    /**
     * 根据时间戳  获取  时间
     *
     * @param s
     * @return
     */
    public static String stampToDate(String s) {
        String res;//yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must hold a decimal millisecond count, or new Long throws
        // NumberFormatException. It formats with the same pattern and zone as dateToStamp, so the
        // two round-trip.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 获取当前天的日期——即yyyy-MM-dd
     *
     * @return
     */
    private String currentDate() {
        // Formats the device's current date as yyyy-MM-dd in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取应用的版本号。
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取应用的版本名称。
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Both version helpers read this app's own PackageInfo; flag 0 requests no extra data, and
        // NameNotFoundException reaches the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    @Override
    public void onChange(KqycBean bean) {
        // Stores the chosen reason's value, whereas the inline adapter listeners store its title.
        ycdkyy = bean.getValue();
    }

    private void myDisTance(double latLng1_y , double latLng1_x, double latLng2_y, double latLng2_x) {
        // Measures from the attendance point to the current fix through Utils.myDisTance, in
        // whatever unit that returns; above 5000, ISINAREA becomes true, so later location events
        // stop starting queries.
        float MyDistance = Utils.myDisTance(latLng1_y, latLng1_x, latLng2_y, latLng2_x);
        KLog.i(TAG,"当前位置距离"+MyDistance);
        if(MyDistance>5000){
            ISINAREA=true;
        }
    }

    private Bundle getLocationBundle() {
        Bundle bundle=new Bundle();
        // Passes the cached fix as a Parcelable under LOCATIONINFO; it is null when no location
        // event has been accepted yet.
        bundle.putParcelable("LOCATIONINFO",locationEventMessage);
        return bundle;
    }
}
