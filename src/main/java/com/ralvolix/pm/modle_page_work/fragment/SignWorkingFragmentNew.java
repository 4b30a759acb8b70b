/*
 * Drives a daily attendance (check-in) screen: a profile header, a month calendar of punch
 * records, monthly counters and one punch button that serves both start-of-work ("02") and
 * end-of-work ("03") punches. Location fixes arrive through EventBus as
 * Notify.LocationEventMessage. An accepted fix makes signLocation and sign post a query ("01") to
 * the KAOQIN endpoint unless ISINAREA is set. showData stores the answer in dataBean, which then
 * drives zhuangtai (rendering a finished punch) and daka (arming the button). A tap goes through
 * dakaYanZheng, optionally after face verification, and the answer to a punch makes showData send
 * a fresh query. A Timer advances the server time once a second, and the click flag blocks taps
 * while a request is in flight.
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
import android.widget.Toast;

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
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.dialog.PhotoDialog;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_me.presenter.UserInfoPresenter;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingLocationActivity;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkKqyyCdZtAdapter;
import com.ralvolix.pm.modle_page_work.bean.DkcxBean;
import com.ralvolix.pm.modle_page_work.bean.Kqlscx;
import com.ralvolix.pm.modle_page_work.bean.KqycBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.DeviceUtils;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.calendar.CalendarView;
import com.ralvolix.pm.view.calendar.CustomCalendarShowView;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;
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
 * Implementing ZIMCallback lets response() receive face-verification results for this fragment.
 * Implementing WorkKqyyAdapter.OnChangeKqyc routes reason picks to onChange.
 */
public class SignWorkingFragmentNew extends FragmentBase implements ZIMCallback, WorkKqyyAdapter.OnChangeKqyc {
    private String TAG = "SignWorkingFragmentNew";

    private CustomCalendarShowView calendar;
    private ImageView iv_sbdkwz, iv_xbdkwz;
    private TextView tv_icon, tv_kqz, tv_name, tv_zhiwu,tv_zzmm, tv_address, tv_dian_sb, tv_dian_xb, sw_time, xw_time, tv_sj, tv_rq, tv_wq, tv_qj, tv_qk, tv_cdzt;
    private TextView tv_dksj, tv_sbdkzt, tv_sbdkwz, tv_bz, tv_yc, tv_sbzt, tv_xbzt, tv_bk, tv_gxdk, tv_dingwei, tv_daka, tv_fangshi, tv_fanwei, tv_dksj2;
    private TextView tv_xbdkzt, tv_xbdkwz, tv_bz2, tv_yc2, tv_bk2;
    private RelativeLayout rl_today, rl_dk;
    private LinearLayout ll_morning, ll_afternoon, ll_sign;
    private RoundedImageView riv_icon;
    /**
     * Filled by getdkcdyy from the bm_kqcdzt table as title/value pairs.
     */
    private List<KqycBean> cdlist = new ArrayList<>();
    /**
     * Filled by getdkztyy from the bm_kqztzt table. The early-leave dialogs in zhuangtai and
     * dakaYanZheng build their adapters from it only when it is non-empty.
     */
    private List<KqycBean> ztlist = new ArrayList<>();

    private View view;
    private Context mContext;
    /**
     * Replaced by a fresh Timer in showData, because a cancelled Timer cannot schedule again.
     * onPause cancels it.
     */
    Timer timer = new Timer();
    /**
     * Holds server time as "yyyy-MM-dd HH:mm:ss". The UI thread (showData) and the timer thread
     * both write it, so every write happens under synchronized on the fragment. The initial value
     * is only a placeholder until the first query answer.
     */
    String netTime = "1970-10-10 00:00:00";
    /**
     * Date sent as shijian with queries, in yyyy-MM-dd form once a calendar day or the date picker
     * sets it. It stays "0" until then.
     */
    private String time = "0";
    /**
     * Remark sent as sbdkbz for czlx "02" or as xbdkbz for "03". The late and early-leave paths
     * set it to "个人原因", and the plain punch path clears it.
     */
    private String beizhi = "";
    /**
     * Replaced wholesale by showData with each query answer. daka, zhuangtai and dakaYanZheng call
     * equals on its string fields, so they are meant to run only after a response has been stored.
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();
    private DeviceUtils deviceUtils = new DeviceUtils();

    private LinearLayout ll_location;
    /**
     * Lets the first fix through whatever its accuracy. It is cleared once a non-empty KAOQIN
     * response arrives.
     */
    private boolean ISFIRSTLOCATION = true;
    /**
     * While true, new location events no longer trigger queries. daka sets it from sfkqfwn,
     * zhuangtai sets it from the re-punch condition, and myDisTance sets it true beyond a distance
     * of 5000.
     */
    private boolean ISINAREA = false;

    private DaKaDialogAlert daKaDialogAlert = null;


    private PhotoDialog photoDialog;
    private DialogAlert dialog;
    private AlertDialog alertDialog;
    ZIMFacade zimFacade;
    /**
     * Caption chosen by daka: "上班打卡", "下班打卡" or "". dakaYanZheng compares it against "迟到" and
     * "早退".
     */
    private String finalDaka;

    /**
     * Set from the reason adapters' callbacks (title) and from onChange (value).
     */
    private String ycdkyy = "";

    /**
     * adJianCheng and adCode are copied from the latest fix in signLocation, and sign sends them
     * as sfjc and sfbm.
     */
    private String adJianCheng = "";
    private String adCode = "";

    /**
     * As beforeDK or czlx it marks a read-only query: no progress dialog, no failure toasts and no
     * punch-only fields.
     */
    private static final String TYPE_QUERY = "01";

    /**
     * Compared with the "verifyCode" entry of extInfo when response() gets code 2006, to pick a
     * specific tip.
     */
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";
    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";
    /**
     * Page URL for the counter taps, built once in onCreateView and used by kqlsymIntent.
     */
    private String kq_url;

    /**
     * Sets up in a fixed order: fields and the optional fix first, then views, then four
     * independent requests (late reasons, early-leave reasons, monthly counters, calendar month
     * via initData). None of them waits for another.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView");
        view = inflater.inflate(R.layout.layout_fragment_sign_new, null);
        mContext = getActivity();
        // Registration makes onEventMainThread receive location events. onDestroy unregisters.
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A fix handed in through arguments lets onResume query right away, before any
            // EventBus event arrives.
            locationEventMessage = arguments.getParcelable("LOCATIONMESSAGE");
        }
        ViewUtils.inject(getActivity());
        photoDialog = new PhotoDialog(mContext);

        String qyCode = Utils.getQyCode();
        String urls = OkGoNetManager.KQLSYM+"?organizationcode="+qyCode;

        // A KQLSYM value that already contains "https:" is used as is. Otherwise WEB_URL is put in
        // front of the relative path plus its organizationcode query.
        if(urls.contains("https:")){
            kq_url = urls;
        }else{
            kq_url = OkGoNetManager.WEB_URL+urls;
        }


        initView();
        getdkcdyy();
        getdkztyy();
        Dklscx();
        initData();
        hideHistory();
        return view;
    }

    /**
     * Re-queries on every resume once a fix is known, so the screen shows the server state after
     * the user returns from another page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (locationEventMessage != null) {
            signLocation(TYPE_QUERY);

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the ticker, and clearing task makes the next query in showData build a
        // new Timer and task instead of reusing the cancelled one.
        timer.cancel();
        task = null;

    }


    /**
     * Binds views and fills the profile header from stored user values, loading the avatar from
     * cache or from UserInfoPresenter. It puts the punch button into its waiting state and wires
     * the four counters to kqlsymIntent.
     */
    private void initView() {
        tv_icon = view.findViewById(R.id.tv_icon);
        riv_icon = view.findViewById(R.id.riv_me_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_zzmm = view.findViewById(R.id.tv_zzmm);
        tv_kqz = view.findViewById(R.id.tv_kqz);
        tv_rq = view.findViewById(R.id.tv_rq);
        tv_sj = view.findViewById(R.id.tv_sj);
        calendar = view.findViewById(R.id.calendar);
        tv_zhiwu = view.findViewById(R.id.tv_zhiwu);
        tv_address = view.findViewById(R.id.tv_address);
        tv_dian_sb = view.findViewById(R.id.tv_dian_sb);
        tv_dian_xb = view.findViewById(R.id.tv_dian_xb);
        sw_time = view.findViewById(R.id.sw_time);
        xw_time = view.findViewById(R.id.xw_time);
        tv_dksj = view.findViewById(R.id.tv_dksj);
        iv_sbdkwz = view.findViewById(R.id.iv_sbdkwz);
        tv_sbdkzt = view.findViewById(R.id.tv_sbdkzt);
        tv_sbdkwz = view.findViewById(R.id.tv_sbdkwz);
        tv_bz = view.findViewById(R.id.tv_bz);
        tv_yc = view.findViewById(R.id.tv_yc);
        tv_bk = view.findViewById(R.id.tv_bk);
        tv_sbzt = view.findViewById(R.id.tv_sbzt);

        tv_dingwei = view.findViewById(R.id.tv_dingwei);
        tv_fangshi = view.findViewById(R.id.tv_fangshi);
        tv_fanwei = view.findViewById(R.id.tv_fanwei);

        tv_dksj2 = view.findViewById(R.id.tv_dksj2);
        iv_xbdkwz = view.findViewById(R.id.iv_xbdkwz);
        tv_xbdkzt = view.findViewById(R.id.tv_xbdkzt);
        tv_xbdkwz = view.findViewById(R.id.tv_xbdkwz);
        tv_bz2 = view.findViewById(R.id.tv_bz2);
        tv_yc2 = view.findViewById(R.id.tv_yc2);
        tv_bk2 = view.findViewById(R.id.tv_bk2);
        tv_gxdk = view.findViewById(R.id.tv_gxdk);
        tv_xbzt = view.findViewById(R.id.tv_xbzt);
        tv_daka = view.findViewById(R.id.tv_daka);
        rl_dk = view.findViewById(R.id.rl_dk);

        rl_today = view.findViewById(R.id.rl_today);
        ll_morning = view.findViewById(R.id.ll_morning);
        ll_afternoon = view.findViewById(R.id.ll_afternoon);
        // Both halves start hidden, and showData picks visibility later through outShow.
        ll_morning.setVisibility(View.GONE);
        ll_afternoon.setVisibility(View.GONE);
        ll_location = view.findViewById(R.id.ll_location);
        ll_sign = view.findViewById(R.id.ll_sign);
        tv_cdzt = view.findViewById(R.id.tv_cdzt);
        tv_wq = view.findViewById(R.id.tv_wq);
        tv_qj = view.findViewById(R.id.tv_qj);
        tv_qk = view.findViewById(R.id.tv_qk);


        String userName = Utils.getMsg(mContext, "name");
        tv_name.setText(userName);
        // The text fallback avatar keeps the last two characters of the name. A five-character
        // name shows its final two, and names of one or two characters are shown whole.
        String show_name = userName;
        if (show_name.length() > 2) {
            show_name = show_name.substring(show_name.length() - 2, show_name.length());
        }

        String zzmm = Utils.getMsg(mContext,"zzmm");
        if(Utils.haveValue(zzmm)){
            tv_zzmm.setVisibility(View.VISIBLE);
            tv_zzmm.setText(zzmm);
        }

        // Sex is derived from the stored ID number only when one exists. Otherwise it stays "",
        // which loadHeadImage treats as not "男".
        String sex ="";
        String zjhm = Utils.getMsg(mContext,"zjhm");
        if(Utils.haveValue(zjhm)){
            sex = IDCardUtils.getSex(zjhm);
        }
        String headimage = Utils.getMsg(mContext, "headimage");
        // A stored image URL is used directly. Otherwise the presenter fetches it, caches the
        // result under "headimage", and falls back to the initials when the URL comes back empty.
        if (Utils.haveValue(headimage)) {
            riv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText("");
            loadHeadImage(sex,headimage);
        } else {
            UserInfoPresenter userInfoPresenter = new UserInfoPresenter();
            // Copied into effectively final locals so the anonymous listener can capture them.
            String finalShow_name = show_name;
            String finalSex = sex;
            userInfoPresenter.setOnHeadImageResultListener(new UserInfoPresenter.OnHeadImageResultListener() {
                @Override
                public void onHeadImageResult(String imageUrl) {
                    Utils.saveMsg(OaApplication.application, "headimage", imageUrl);
                    if (TextUtils.isEmpty(imageUrl)) {
                        riv_icon.setVisibility(View.GONE);
                        tv_icon.setText(finalShow_name);
                    } else {
                        loadHeadImage(finalSex, imageUrl);
                    }
                }
            });
            userInfoPresenter.getUserImage();
        }

        // The button stays grey and unclickable with "定位中" until a query answer reaches daka, or
        // until sign's success callback makes it clickable.
        defaultSignBtn();




        // Each counter opens the attendance history page filtered by a kqzt code (qj, wq, qk,
        // cdzt) with its own title.
        tv_qj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kqlsymIntent("qj","请假");
            }
        });
        tv_wq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kqlsymIntent("wq","外勤");
            }
        });
        tv_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kqlsymIntent("qk","缺卡");
            }
        });
        tv_cdzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kqlsymIntent("cdzt","迟到/早退");
            }
        });


    }

    /**
     * INVISIBLE rather than GONE keeps ll_sign's space in the layout while the location is
     * pending.
     */
    private void defaultSignBtn() {
        rl_dk.setBackground(mContext.getResources().getDrawable(R.drawable.shap_grey));
        rl_dk.setClickable(false);
        tv_daka.setText("定位中");
        tv_fanwei.setText("正在努力获取您的位置信息");
        tv_fangshi.setText("");
        tv_dingwei.setText("");
        ll_sign.setVisibility(View.INVISIBLE);
    }

    /**
     * "男" selects the man placeholder and error image. Every other value, including "", selects
     * the woman ones.
     */
    private void loadHeadImage(String sex, String imageUrl) {
        if (sex.equals("男")) {
            Glide.with(mContext).load(imageUrl).dontAnimate()
                    .placeholder(R.mipmap.memberinfo_card_man_nopadding)
                    .error(R.mipmap.memberinfo_card_man_nopadding)
                    .into(riv_icon);
        } else {
            Glide.with(mContext).load(imageUrl).dontAnimate()
                    .placeholder(R.mipmap.memberinfo_card_woman_nopadding)
                    .error(R.mipmap.memberinfo_card_woman_nopadding)
                    .into(riv_icon);
        }
    }

    /**
     * Shows the device date until a query answer replaces it with server time. It loads the
     * current month's calendar, wires day and month listeners, and builds the unit/team/post
     * label.
     */
    private void initData() {
        //获取当前日期
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentTimeDate = simpleDateFormat.format(currentTimeMillis);
        tv_rq.setText("日期：" + currentTimeDate);
        String yd = "";
        String[] split = currentTimeDate.split("-");
        // "yyyy-MM-dd" always splits into three parts, so split[0] + split[1] gives the yyyyMM
        // month key Dkcx expects.
        if (split.length > 0) {
            yd = split[0] + split[1];
        }
        Dkcx(yd);

        // Picking a day keeps only the date part of the formatted value in time and queries, so
        // the server returns that day's record.
        calendar.setOnDateSelectListener(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date) {
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime());
                String[] split = format.split(" ");

                time = split[0];
                signLocation(TYPE_QUERY);
            }
        });

        calendar.setOnMonthChangeListener(new CustomCalendarShowView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month, int positionMonth) {
                String yd = "";
                // Single-digit months are zero-padded, so month 3 becomes the year followed by
                // "03", matching the yyyyMM key from initData.
                if (month < 10) {
                    yd = year + "0" + month;
                } else {
                    yd = year + "" + month;
                }
                Dkcx(yd);
                // Dkcx only sends the request, so position is already updated when its response
                // reaches calendar.setList.
                position = positionMonth;

            }
        });

        //单位部门岗位

        String unitString = "";

        String dwmc = Utils.getMsg(mContext, "company");

        // Missing parts are skipped. Company A with post P and no team gives "A/P", while company
        // A alone gives "A/" with its trailing slash.
        if (Utils.haveValue(dwmc)){
            unitString = dwmc+"/";
        }
        String team = Utils.getMsg(mContext, "team");
        String post = Utils.getMsg(mContext, "post");

        if (Utils.haveValue(team)){
            unitString = unitString+team+"/";
        }
        if (Utils.haveValue(post)){
            unitString = unitString+post;
        }

        tv_zhiwu.setText(unitString);
    }

    /**
     * Posts the month key yd to KQCX and hands the returned day list to the calendar page at
     * position. Errors are only logged.
     */
    private void Dkcx(String yd) {
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        params.put("khbh", Utils.getMsg(mContext, "khbh"));
        // userid is stored as text and must parse as an int, otherwise NumberFormatException is
        // thrown before the request is sent.
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));

        params.put("ywfl", "99");
        params.put("ywlb", "9901");
        params.put("ffbm", "108");
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("organizationcode", "exampleorg");
        params.put("yd", yd);

        JSONObject paramejsonObject = new JSONObject(params);
        KLog.d(TAG, paramejsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KQCX).tag(this)
                .upJson(paramejsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        Gson gson = new Gson();
                        DkcxBean dkcxBean = gson.fromJson(s, DkcxBean.class);
                        if (dkcxBean != null && dkcxBean.data != null) {
                            // position -1 means no month swipe yet, so the first load targets the
                            // page index equal to the calendar's current list size.
                            if (position == -1) {
                                position = calendar.getViewListSize();
                            }
                            calendar.setList(dkcxBean.data, position);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });
    }

    /**
     * Posts to KQLS and fills the four monthly counters (leave, missing punch, late/early, field
     * work) from the first element of data. An empty or missing list leaves them untouched.
     */
    private void Dklscx() {
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        params.put("khbh", Utils.getMsg(mContext, "khbh"));
        params.put("grbh", Utils.getMsg(mContext, "khbh"));
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));

        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("ffbm", "189");
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("organizationcode", "exampleorg");

        JSONObject paramejsonObject = new JSONObject(params);
        KLog.d(TAG, paramejsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KQLS).tag(this)
                .upJson(paramejsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        Gson gson = new Gson();
                        Kqlscx kqlscx = gson.fromJson(s, Kqlscx.class);
                        if (kqlscx!=null&&kqlscx.data!=null&&kqlscx.data.size()>0){
                            // Leave days keep decimals only when fractional: 1.5 shows "1.5" while
                            // 2.0 shows "2". The missing-punch and late/early counts are cast to
                            // int, and wqcs is shown as received.
                            if (kqlscx.data.get(0).qjts > (int)kqlscx.data.get(0).qjts){
                                tv_qj.setText(""+kqlscx.data.get(0).qjts);
                            }else {
                                tv_qj.setText(""+(int)kqlscx.data.get(0).qjts);
                            }
                            tv_qk.setText(""+(int)kqlscx.data.get(0).qkcs);
                            tv_cdzt.setText(""+(int)kqlscx.data.get(0).cdztcs);
                            tv_wq.setText(""+kqlscx.data.get(0).wqcs);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });
    }


    //照片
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
     * 弹出日期选择器
     */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar chooseDate) {

        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    // 绑定监听器
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month 2 with day 5 becomes
                        // "-03-05", each part zero-padded to two digits.
                        time = year + "-" + ((month + 1) > 9 ? (month + 1) : ("0" + (month + 1))) + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));

                        signLocation(TYPE_QUERY);

                    }
                }
                // 设置初始日期
                , chooseDate.get(Calendar.YEAR)
                , chooseDate.get(Calendar.MONTH)
                , chooseDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The most recently accepted fix, read by signLocation, getLocationBundle, showData and sign's
     * callback (its city).
     */
    private Notify.LocationEventMessage locationEventMessage;

    /**
     * EventBus calls this method on the main thread by its onEventMainThread name, so it can touch
     * views directly.
     */
    public void onEventMainThread(Notify.LocationEventMessage event) {
        boolean wifiOpen = event.isWifiOpen;
        String location = event.address;
        float accuracy = event.accuracy;

        // The location hint row is shown only while Wi-Fi is off.
        if (wifiOpen) {
            ll_location.setVisibility(View.GONE);
        } else {
            ll_location.setVisibility(View.VISIBLE);

        }
        KLog.i(TAG, "刷新当前位置");


        // A fix is accepted when its accuracy is under 300 or it is the first, and only if it
        // carries an address. A later fix with accuracy 450 is ignored, while a first one with 450
        // is taken.
        if ((accuracy < 300 || ISFIRSTLOCATION)&&!TextUtils.isEmpty(location))  {
            locationEventMessage = event;
            tv_address.setText("地点：" + locationEventMessage.address);
            // Once ISINAREA is set, accepted fixes still refresh the address line but no longer
            // trigger a query.
            if (!ISINAREA){
                KLog.i(TAG, "调用接口");
                signLocation(TYPE_QUERY);
            }
        }

    }


    /**
     * Turns the latest fix into a sign call, passing beforeDK as both beforeDK and czlx. It does
     * nothing when no fix has been accepted yet.
     */
    private void signLocation(String beforeDK) {
        if (locationEventMessage != null) {
            adCode = locationEventMessage.adCode;
            adJianCheng = locationEventMessage.adJianCheng;
            sign(beforeDK,
                    beforeDK,
                    locationEventMessage.longtitude + "," + locationEventMessage.latitude,
                    dataBean.kqzid,
                    "1".equals(dataBean.sfkqfwn)?"0":"1",
                    locationEventMessage.address,
                    locationEventMessage.cityCode,
                    locationEventMessage.city
            );
        }
    }

    //打卡，查询
    private void sign(String beforeDK, String czlx, String dqzb, String kqzid, String sfwqdk, String in_dkwz, String csbm, String csmc) {
        // Cleared before sending and set back on every exit of the callbacks, so daka's listener
        // rejects taps meanwhile.
        click = false;
        if (!beforeDK.equals(TYPE_QUERY)) {
            Utils.showProgressDialog(mContext, "打卡中...", true);
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("sfjc", adJianCheng);
        params.put("sfbm", adCode);

        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("blqd", "app_02");
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"))); //用户ID
        params.put("ycdkyy", "");// 异常打卡原因
        params.put("ffbm", "52");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm")); //中心编码
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm")); //机构编码
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh")); //客户编号
        params.put("zhbh", ""); //账户编号

        params.put("blqd", "app_02");
        params.put("czlx", czlx);
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"))); //用户ID
        params.put("dqzb", dqzb);
        // For queries shijian is the chosen date in time. For punches it is overwritten below with
        // the record's own shijian from dataBean.
        params.put("shijian", time);
        params.put("csbm", csbm);
        params.put("csmc", csmc);
        // sjbs is the device identifier from DeviceUtils. sjxtbbh is this app's versionName, and
        // it is simply left out if the package lookup fails.
        params.put("sjbs", deviceUtils.getUniqueId(mContext));
        try {
            params.put("sjxtbbh", getVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("sjxtlx", "android");
        if (czlx.equals("02")) {
            params.put("sbdkbz", beizhi);
        } else if (czlx.equals("03")) {
            params.put("xbdkbz", beizhi);
        }
        // Punch-only fields: the record's date, the attendance group, the in-range flag and the
        // punch position text.
        if (!czlx.equals(TYPE_QUERY)) {


            params.put("shijian", dataBean.shijian);
            params.put("in_kqzid", kqzid);//考勤组id
            params.put("in_sfwqdk", sfwqdk);//是否在外勤范围内
            if (dataBean.sfkqfwn.equals("1")) {
                params.put("in_dkwz", in_dkwz);
            } else {

                params.put("in_dkwz", in_dkwz);
            }

        }
        String iswifi;
        // A result of 2 from NetUtils.checkWifi selects the Wi-Fi branch, which reports the
        // network name and access-point MAC.
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            params.put("iswifi", "1");

            WifiManager wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();

            // Android reports the SSID wrapped in double quotes, so they are removed. The BSSID is
            // sent upper-cased.
            params.put("wifiname", connectionInfo.getSSID().replace("\"", ""));
            params.put("wifimac", connectionInfo.getBSSID().toUpperCase());


            if (dataBean!=null){
                // With dkfs "0" a punch over Wi-Fi is flagged as a Wi-Fi punch for its own half
                // (sbsfwifi for "02", xbsfwifi for "03"). With other dkfs values neither flag is
                // sent in this branch.
                if ("0".equals(dataBean.dkfs)){
                    if (czlx.equals("02")) {
                        params.put("sbsfwifi", "1");
                    } else if (czlx.equals("03")) {
                        params.put("xbsfwifi", "1");
                    }
                }

            }
            iswifi = "1";

        } else {
            params.put("iswifi", "0");
            params.put("wifiname", "");
            params.put("wifimac", "");

            if (czlx.equals("02")) {
                params.put("sbsfwifi", "0");
            } else if (czlx.equals("03")) {
                params.put("xbsfwifi", "0");
            }
            iswifi = "0";
        }
        // This local shadows the field time, which was already put into params. From here on time
        // means the send moment in milliseconds, used only for the round-trip log.
        long time = System.currentTimeMillis();

        final JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KAOQIN).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //销毁等待框
                        Utils.dismissProgressDialog();
                        // Any success response makes the button clickable and shows ll_sign,
                        // before the attachment check below.
                        rl_dk.setClickable(true);
                        ll_sign.setVisibility(View.VISIBLE);
                        long time2 = System.currentTimeMillis();
                        long time3 = time2 - time;
                        KLog.i(TAG, time3);

                        // Skips all parsing when the fragment is no longer attached, since later
                        // steps need its context and views.
                        if (isAdded()) {
                            KLog.i(TAG, s);

                            try {
                                // An empty body toasts only for punches, releases click and keeps
                                // ISFIRSTLOCATION, so the next fix is still accepted at any
                                // accuracy.
                                if (TextUtils.isEmpty(s)) {
                                    if (!czlx.equals(TYPE_QUERY)) {
                                        Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                                    }
                                    click = true;
                                    return;
                                }
                                ISFIRSTLOCATION = false;
                                JSONObject jsonObject1 = new JSONObject(s);
                                JSONObject jsonObject = new JSONObject(jsonObject1.get("data").toString());
                                if (jsonObject.has("ret")) {
                                    // get returns an Integer for a JSON number, so only a numeric
                                    // ret of 99 whose msg mentions "日志" enters the log-writing
                                    // gate, where dkwifimc carries the page path.
                                    if (jsonObject.get("ret").equals(99) && jsonObject.getString("msg").contains("日志")) {
                                        // For a query the gate shows a non-cancellable notice and,
                                        // 2000 ms later, handler message 291 opens the log page
                                        // and finishes the activity.
                                        if (czlx.equals(TYPE_QUERY)) {
                                            daKaDialogAlert = new DaKaDialogAlert(mContext);
                                            daKaDialogAlert.show();
                                            daKaDialogAlert.setTitle(jsonObject.getString("msg"));
                                            daKaDialogAlert.setCancelable(false);
                                            String tzurl = jsonObject.getString("dkwifimc");

                                            Message message = new Message();
                                            message.what = 291;
                                            Bundle bundle = new Bundle();
                                            // Paths without "https:" are taken as relative and
                                            // prefixed with WEB_URL. The same rule applies in the
                                            // dialog and meal branches below.
                                            if (tzurl.contains("https:")) {
                                                bundle.putString("url", tzurl);
                                            } else {
                                                bundle.putString("url", OkGoNetManager.WEB_URL + tzurl);
                                            }
                                            message.setData(bundle);
                                            handler.sendMessageDelayed(message, 2000);
                                        } else if (dialog != null) {
                                            dialog.show();
                                        } else {
                                            final String tzurl = jsonObject.getString("dkwifimc");
                                            //去写日志
                                            dialog = new DialogAlert(mContext);
                                            dialog.show();
                                            dialog.setTitle(jsonObject.getString("msg"));
                                            dialog.setSureAndCancle("去写日志", "退出");
                                            dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int id = v.getId();
                                                    // Cancelling the log dialog finishes the host
                                                    // activity, and confirming opens the log page in
                                                    // WebActivity.
                                                    if (id == R.id.tv_cancle) {
                                                        dialog.dismiss();
                                                        getActivity().finish();
                                                    } else if (id == R.id.tv_sure) {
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
                                                    }
                                                }
                                            });
                                        }
                                        // Returning here skips showData, so the gated response
                                        // never reaches the screen.
                                        click = true;
                                        return;
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showShort(mContext, e.getMessage());
                                click = true;
                                return;
                            }
                            dkwz_huancun = in_dkwz;

                            // Parsed a second time here because showData keeps its own copy. This
                            // one supplies xbdkzt for the meal prompt below.
                            SignBean signBean = new Gson().fromJson(s, SignBean.class);
                            showData(beforeDK, czlx, s, in_dkwz, iswifi);

                            KLog.i(TAG, "czlx:"+czlx+"     city:"+ locationEventMessage.city +"      xbdkzt:"+signBean.data.xbdkzt);

                            // After a start-of-work punch in one fixed city, an xbdkzt holding a
                            // link is shown as a meal-booking prompt. Cancel finishes the
                            // activity, and confirm opens that link in WebActivity.
                            if (czlx.equals("02") && locationEventMessage.city.contains("石家庄")) {
                                if (signBean.data.xbdkzt.contains("http")) {
                                    DialogAlert dialog2 = new DialogAlert(mContext);
                                    dialog2.show();
                                    dialog2.setTitle("去报餐？");
                                    dialog2.setSureAndCancle("确定", "取消");
                                    dialog2.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int id = v.getId();
                                            if (id == R.id.tv_cancle) {
                                                dialog2.dismiss();
                                                getActivity().finish();
                                            } else if (id == R.id.tv_sure) {
                                                dialog2.dismiss();
                                                Intent intent = new Intent(mContext, WebActivity.class);
                                                if (signBean.data.xbdkzt.contains("http")) {
                                                    intent.putExtra("web_url", signBean.data.xbdkzt);
                                                } else {
                                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + signBean.data.xbdkzt);
                                                }
                                                intent.putExtra("web_title", "报餐");
                                                intent.putExtra("type", "0001");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                            //计算与考勤点的距离
                            String[] split = null;
                            // zjkqzb is "longitude,latitude", like the current fix passed after
                            // it. Any parse failure, including a null zjkqzb, is only logged.
                            try {
                                split = dataBean.zjkqzb.split(",");
                                if (split.length > 1) {
                                    // The attendance point goes first and the current fix second.
                                    // myDisTance only ever sets ISINAREA to true.
                                    myDisTance(Double.parseDouble(split[0]), Double.parseDouble(split[1]), locationEventMessage.longtitude, locationEventMessage.latitude);
                                }
                            } catch (Exception e) {
                                KLog.e(TAG, "距离计算失败");
                            }
                            click = true;
                        }
                    }

                    // Failures toast only for punches, dismiss any progress dialog and release
                    // click. rl_dk is not made clickable here, so a failed first query leaves the
                    // button grey with the failure text.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.getMessage());
                        if (!czlx.equals(TYPE_QUERY)) {
                            Utils.showShort(mContext, e.getMessage());
                        }
                        //销毁等待框
                        Utils.dismissProgressDialog();
                        click = true;
                        tv_daka.setText("信息查询失败");
                        tv_fanwei.setText("请稍后或退出页面重新尝试");
                    }
                });
    }

    /**
     * Runs the delayed step of the query-time log gate: it opens the log page, dismisses
     * daKaDialogAlert and finishes the activity. onDestroy removes any pending 291 message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                Bundle bundle = msg.getData();
                String tzurl = bundle.getString("url");
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url", tzurl);
                intent.putExtra("web_title", "日志");
                intent.putExtra("bm", "00");
                intent.putExtra("type", "0003");
                startActivity(intent);
                daKaDialogAlert.dismiss();
                getActivity().finish();
            }
        }
    };

    /**
     * Punch type chosen by daka ("02" or "03"), used by dakaYanZheng and the early-leave dialog.
     */
    private String dkbm;
    private boolean click;

    /**
     * Stores the parsed response in dataBean and then either follows a punch with a query or
     * renders a query answer. Rendering sets the server clock and ticker, resets the detail rows
     * and picks a layout from sbkorxbk.
     */
    private void showData(String beforeDK, String czlx, String s, String dkwz, String iswifi) {
        //绑定数据
        SignBean signBean = new Gson().fromJson(s, SignBean.class);
        dataBean = signBean.data;

        // After a punch, nothing is rendered from that answer. A new query is sent with the
        // server-returned dqzb, kqzid and sfyxwqdk, and its answer redraws the screen.
        if (beforeDK.equals("02") || beforeDK.equals("03")) {
            String dqzb = dataBean.dqzb;
            String kqzid = dataBean.kqzid;

            String sfyxwqdk = dataBean.sfyxwqdk;

            // The fix may still be null here, so empty city values are sent instead.
            String cityCode = locationEventMessage==null?"":locationEventMessage.cityCode;
            String city = locationEventMessage==null?"":locationEventMessage.city;

            sign("01",
                    "01",
                    dqzb,
                    kqzid,
                    sfyxwqdk,
                    dkwz,
                    cityCode,
                    city
            );
        } else {
            // Shares the lock with the ticker thread so it never reads a half-replaced netTime.
            synchronized (this) {
                netTime = dataBean.xtsj;
                // A response without xtsj falls back to the device clock formatted by DateUtils.
                if (netTime == null) {
                    netTime = DateUtils.dateToString(new Date());
                }
            }
            if (netTime != null) {
                // netTime has the form "date time", so part [1] fills the clock and part [0] the
                // date label.
                tv_sj.setText(netTime.split(" ")[1]);
                tv_rq.setText("日期：" + netTime.split(" ")[0]);
            }
            // Only the first query after creation or a pause creates the ticker. Later queries
            // just reset netTime, and the
            // running task picks that up on its next tick.
            if (task == null) {
                // 任务在TimerTask的run方法里面操作
                task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (SignWorkingFragmentNew.this) {
                                // Each tick parses and re-formats in the device time zone, adding
                                // 1000 ms, so "08:59:59" becomes "09:00:00" and midnight rolls the
                                // date part over.
                                long currentTimeTemp = dateToStamp(netTime);
                                currentTimeTemp += 1000;
                                netTime = stampToDate(currentTimeTemp + "");
                            }
                            // Ticks that arrive after the fragment lost its activity update
                            // netTime but skip the view.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_sj.setText(netTime.split(" ")[1]);
                                    }
                                });
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Any earlier Timer is cancelled first so only one ticker advances netTime.
                timer.cancel();
                //创建Timer
                timer = new Timer();
                //添加任务，1000间隔
                timer.schedule(task, 1000, 1000);
            }


            // Every detail row starts hidden, apart from tv_dksj and tv_dksj2, which end visible.
            // zhuangtai then shows what applies.
            tv_sbdkwz.setVisibility(View.GONE);
            tv_bz.setVisibility(View.GONE);
            tv_yc.setVisibility(View.GONE);
            tv_bk.setVisibility(View.GONE);
            tv_sbzt.setVisibility(View.GONE);
            tv_xbdkwz.setVisibility(View.GONE);
            tv_bz2.setVisibility(View.GONE);
            tv_yc2.setVisibility(View.GONE);
            tv_bk2.setVisibility(View.GONE);
            tv_gxdk.setVisibility(View.GONE);
            tv_xbzt.setVisibility(View.GONE);
            tv_dksj.setVisibility(View.GONE);
            tv_dksj.setVisibility(View.VISIBLE);
            tv_dksj2.setVisibility(View.GONE);
            tv_dksj2.setVisibility(View.VISIBLE);

            tv_kqz.setText("考勤组：" + dataBean.kqzmc);
            // If either half reads "暂不能打卡", both schedule lines say so and the panels are hidden.
            // The early return skips daka, so the button keeps its previous state.
            if ("暂不能打卡".equals(dataBean.sbdkzt) || "暂不能打卡".equals(dataBean.xbdkzt)) {
                outShow(View.INVISIBLE, View.GONE, View.INVISIBLE);
                sw_time.setText("上班时间：暂不能打卡");
                xw_time.setText("下班时间：暂不能打卡");
                return;
            }
            sw_time.setText("上班时间：" + dataBean.sbsj);
            xw_time.setText("下班时间：" + dataBean.xbsj);
            KLog.e(TAG, "dataBean.sbkorxbk=" + dataBean.sbkorxbk);

            // sbkorxbk "0" (nothing punched) arms the start punch. "1" renders the start punch and
            // arms the end punch. "2" renders both halves and arms nothing. Null or other values
            // stop after the schedule lines.
            if (dataBean.sbkorxbk != null && dataBean.sbkorxbk.equals("0")) {
                //上班
                outShow(View.GONE, View.VISIBLE, View.GONE);
                daka(tv_fanwei, tv_fangshi, tv_dian_sb, "02", tv_daka, rl_dk,tv_dingwei);


                tv_sbzt.setVisibility(View.VISIBLE);
                tv_xbzt.setVisibility(View.VISIBLE);

            } else if (dataBean.sbkorxbk != null && dataBean.sbkorxbk.equals("1")) {
                //下班

                outShow(View.VISIBLE, View.VISIBLE, View.GONE);
                //评估第一个上班的状态样式和勾
                String sbdkzt = dataBean.sbdkzt;
                zhuangtai(tv_dian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc);

                //评估下班的状态
                daka(tv_fanwei, tv_fangshi, tv_dian_xb, "03", tv_daka, rl_dk,tv_dingwei);
                tv_sbzt.setVisibility(View.GONE);
                tv_xbzt.setVisibility(View.VISIBLE);
            } else if (dataBean.sbkorxbk != null && dataBean.sbkorxbk.equals("2")) {
                //上班下班都完成
                outShow(View.VISIBLE, View.GONE, View.VISIBLE);

                //先评估上班时间合乎条件
                String sbdkzt = dataBean.sbdkzt;
                zhuangtai(tv_dian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc);


                //再评估下班时间
                String xbdkzt = dataBean.xbdkzt;
                zhuangtai(tv_dian_xb, iswifi, "03", xbdkzt, tv_dksj2, tv_xbdkzt, tv_bk2, tv_xbdkwz, tv_bz2, tv_yc2);
                tv_sbzt.setVisibility(View.GONE);
                tv_xbzt.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Renders one finished punch into the given row views, with dk "02" for start-of-work and "03"
     * for end-of-work. It also sets ISINAREA and, when both halves are done and sfgxdk is "0",
     * offers the re-punch button.
     */
    private void zhuangtai(TextView tv_dian_anyway,
                           String iswifi,
                           String dk,
                           String status,
                           TextView tv_dksj, TextView tv_dkzt, TextView tv_bk,
                           TextView tv_sbdkwz,
                           TextView tv_bz,
                           TextView tv_yc) {
        //给定默认样式
        tv_dkzt.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_blue));
        tv_dkzt.setTextColor(mContext.getResources().getColor(R.color.bule));
        tv_dian_anyway.setBackgroundResource(R.drawable.shap_gray_light);
        //考勤时间
        tv_dksj.setVisibility(View.VISIBLE);

        KLog.d(TAG, dataBean.sbkorxbk + "-----" + dataBean.sfgxdk);
        // Offering a re-punch keeps ISINAREA false so fixes keep refreshing the record. Otherwise
        // ISINAREA becomes true and location events stop triggering queries.
        if (dataBean.sbkorxbk.equals("2") && dataBean.sfgxdk.equals("0")) {
            //点击更新打卡
            ISINAREA = false;
            tv_gxdk.setVisibility(View.VISIBLE);
            tv_gxdk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sfcykq "0" punches straight away with no range or time checks.
                    if (dataBean.sfcykq.equals("0")){
                        signLocation("03");

                    }else {
                        // Out of range (sfkqfwn "0"), the user confirms a field punch and
                        // SignWorkingLocationActivity opens with request code 1, beforeDK "03" and
                        // the current fix.
                        if(dataBean.sfkqfwn.equals("0")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("外勤打卡是否继续?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(mContext, SignWorkingLocationActivity.class);

                                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                                intent.putExtra("kqfw", dataBean.kqfw);
                                intent.putExtra("beforeDK", "03");

                                Bundle bundle = getLocationBundle();
                                intent.putExtra("BUNDLE", bundle);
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
                    } else {
                            // A rest-day end time ("休息") skips the early-leave check.
                            if ("休息".equals(dataBean.xbsj)){
                                signLocation("03");

                            }else {

                                //早退
                                KLog.i(TAG,dataBean.xtsj+" "+dataBean.xbsj);
                                // The early-leave test compares hours only: xtsj supplies the hour
                                // after its space, and xbsj is "HH:mm". At 16:40 with end 17:30
                                // the dialog appears, but at 17:10 the hours are equal and the
                                // punch goes through directly.
                                String[] xtArray = dataBean.xtsj.split(" ")[1].split(":");
                                String[] xbArray = dataBean.xbsj.split(":");

                                // Logs both clock values with a leading "1" so leading zeros
                                // survive parsing: "08","30" logs as 10830.
                                KLog.i(TAG,Integer.parseInt("1"+xbArray[0]+xbArray[1])+" "+Integer.parseInt("1"+xtArray[0]+xtArray[1]));

                                try {

                                    // Hours before 3 never count as early, so a server hour of 1
                                    // punches without the dialog.
                                    if ( xtArray.length>1&&xbArray.length>1&&Integer.parseInt(xtArray[0])<Integer.parseInt(xbArray[0])&& Integer.parseInt(xtArray[0])>=3){

                                        RecyclerView recyclerView=new RecyclerView(mContext);
                                        recyclerView.setBackgroundColor(Color.WHITE);
                                        if (ztlist.size()>0){
                                            WorkKqyyCdZtAdapter cdAdapter = new WorkKqyyCdZtAdapter(ztlist,mContext);

                                            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                                            recyclerView.setAdapter(cdAdapter);
                                            cdAdapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                                                @Override
                                                public void onChange(KqycBean kqycBean) {
                                                    ycdkyy = kqycBean.getTitle();
                                                }
                                            });

                                        }


                                        android.app.AlertDialog.Builder gradeDialog = new android.app.AlertDialog.Builder(mContext);
                                        gradeDialog.setTitle("当前为早退，确定继续？")
                                                .setNegativeButton("取消",null);

                                        gradeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming an early leave records "个人原因" as the
                                                // remark before punching. Cancel does nothing.
                                                beizhi = "个人原因";
                                                signLocation("03");
                                            }
                                        });

                                        gradeDialog.show();

                                    }else {
                                        signLocation("03");

                                    }

                                }catch (Exception e){


                                    Utils.showShort(mContext,"出错了");

                                }



                            }

                        }


                    }

                }
            });
        } else {
            ISINAREA = true;

        }

        KLog.i(TAG, "sbdkzt:" + status);
        KLog.i(TAG, "dk:" + dk);

        // A "缺卡" status turns the row red, hides both position icons and the time line, and shows
        // the make-up button.
        if (status.equals("缺卡")) {
            iv_sbdkwz.setVisibility(View.GONE);
            iv_xbdkwz.setVisibility(View.GONE);
            tv_dkzt.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            tv_dkzt.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_dksj.setVisibility(View.GONE);
            tv_dkzt.setText("缺卡");
            tv_bk.setVisibility(View.VISIBLE);
            tv_bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Map<String, Object> params = new HashMap<>();
                    try {
                        // userid here comes from the stored UserXx JSON as a double, and kqzid is
                        // also sent as a number. A parse failure is only logged, and the page does
                        // not open.
                        params.put("userid", Double.parseDouble(new JSONObject(Utils.getMsg(mContext, "UserXx")).get("userid").toString()));

                        params.put("in_kqzid", Double.parseDouble(dataBean.kqzid));
                        // sborxbbk 0 with the start time, or 1 with the end time, tells the
                        // make-up form which half is missing.
                        if (dk.equals("02")) {
                            //0是上班，1是下班
                            params.put("sborxbbk", 0);
                            params.put("bcmc", dataBean.sbsj);
                        } else if (dk.equals("03")) {
                            params.put("sborxbbk", 1);
                            params.put("bcmc", dataBean.xbsj);
                        }
                        params.put("shijian", dataBean.shijian);


                        String params2 = new JSONObject(params).toString();

                        String qyCode = Utils.getQyCode();
                        startSignActivity(params2,qyCode);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });

        } else if (!status.contains("正常下班") && !status.contains("正常上班")) {

            if (status.contains("迟到") || status.contains("早退") || status.contains("外勤") || status.contains("休息") || status.contains("补卡") || status.contains("请假")) {
                tv_dkzt.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
                tv_dkzt.setTextColor(mContext.getResources().getColor(R.color.gery_red));
                tv_dkzt.setText(status);
                if (dk.equals("02")) {
                    // An empty or blank punch time hides the time line instead of showing an empty
                    // label.
                    if (Utils.haveValue(dataBean.dksj.trim())) {
                        tv_dksj.setText("打卡时间：" + dataBean.dksj);
                    } else {
                        tv_dksj.setVisibility(View.GONE);
                    }
                    // Rest and leave statuses show no position. Other statuses show the punch
                    // position, the remark when present, and a Wi-Fi or location icon chosen from
                    // sbsfwifi.
                    if (status.contains("休息") || status.contains("请假")) {
                        iv_sbdkwz.setVisibility(View.GONE);
                    } else {
                        tv_sbdkwz.setVisibility(View.VISIBLE);
                        tv_sbdkwz.setText(dataBean.sbdkwz);
                        tv_bz.setVisibility(View.GONE);
                        if (Utils.haveValue(dataBean.sbdkbz)
                                && dataBean.sbdkbz.trim().length() > 0) {
                            tv_bz.setText("备注：" + dataBean.sbdkbz);
                        } else {
                            tv_bz.setText("");
                        }
                        iv_sbdkwz.setVisibility(View.VISIBLE);
                        if (dataBean.sbsfwifi.equals("1")) {
                            iv_sbdkwz.setImageResource(R.drawable.wifi);
                        } else {
                            iv_sbdkwz.setImageResource(R.drawable.locationk);
                        }

                        // Field-work statuses carry the anomaly name in tv_yc's text, which stays
                        // hidden.
                        if (status.contains("外勤")) {
                            tv_yc.setVisibility(View.GONE);
                            if (Utils.haveValue(dataBean.sbkqycmc)
                                    && dataBean.sbkqycmc.trim().length() > 0) {
                                tv_yc.setText("异常情况：" + dataBean.sbkqycmc);
                            } else {
                                tv_yc.setText("");
                            }
                        }
                    }

                } else if (dk.equals("03")) {
                    if (Utils.haveValue(dataBean.xbdksj.trim())) {
                        tv_dksj.setText("打卡时间：" + dataBean.xbdksj);
                    } else {
                        tv_dksj.setVisibility(View.GONE);
                    }
                    if (status.contains("休息") || status.contains("请假")) {
                        iv_xbdkwz.setVisibility(View.GONE);
                    } else {
                        // For dk "03" the caller passes the end-row views in the tv_sbdkwz, tv_bz
                        // and tv_yc parameters, so these writes land in the end row.
                        tv_sbdkwz.setVisibility(View.VISIBLE);
                        tv_bz.setVisibility(View.GONE);
                        tv_sbdkwz.setText(dataBean.xbdkwz);
                        if (Utils.haveValue(dataBean.xbdkbz)
                                && dataBean.xbdkbz.trim().length() > 0) {
                            tv_bz.setText("备注：" + dataBean.xbdkbz);
                        } else {
                            tv_bz.setText("");
                        }
                        iv_xbdkwz.setVisibility(View.VISIBLE);
                        if (dataBean.xbsfwifi.equals("1")) {
                            iv_xbdkwz.setImageResource(R.drawable.wifi);
                        } else {
                            iv_xbdkwz.setImageResource(R.drawable.locationk);
                        }

                        if (status.contains("外勤")) {
                            tv_yc.setVisibility(View.GONE);
                            if (Utils.haveValue(dataBean.xbkqycmc)
                                    && dataBean.xbkqycmc.trim().length() > 0) {
                                tv_yc.setText("异常情况：" + dataBean.xbkqycmc);
                            } else {
                                tv_yc.setText("");
                            }
                        }
                    }
                }
            }
        } else {
            //正常的状况
            tv_dkzt.setText("正常");
            tv_sbdkwz.setVisibility(View.VISIBLE);

            // Normal punches show time, position and an icon choosing Wi-Fi when the half's sfwifi
            // flag is "1", otherwise the location icon.
            if (dk.equals("02")) {
                tv_dksj.setText("打卡时间：" + dataBean.dksj);
                tv_sbdkwz.setText(dataBean.sbdkwz);

                iv_sbdkwz.setVisibility(View.VISIBLE);
                if (dataBean.sbsfwifi.equals("1")) {
                    iv_sbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_sbdkwz.setImageResource(R.drawable.locationk);
                }
            } else if (dk.equals("03")) {
                tv_dksj.setText("打卡时间：" + dataBean.xbdksj);
                tv_sbdkwz.setText(dataBean.xbdkwz);
                KLog.d(TAG, "----" + dataBean.xbsfwifi);

                iv_xbdkwz.setVisibility(View.VISIBLE);
                if (dataBean.xbsfwifi.equals("1")) {
                    iv_xbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_xbdkwz.setImageResource(R.drawable.locationk);
                }
            }

        }
    }

    /**
     * Arms the punch button for dk. It sets finalDaka, dkbm and ISINAREA, styles the range hint
     * from sfkqfwn and dkfs, and wires the button and the range link.
     */
    private void daka(TextView tv_fanwei, TextView tv_fangshi, TextView tv_dian, String dk, TextView tv_daka, RelativeLayout rl_dk,TextView tv_dingwei) {
        String btnName = "";
        //给定默认样式
        rl_dk.setBackground(mContext.getResources().getDrawable(R.drawable.btn_bg_blue));
        tv_fanwei.setVisibility(View.VISIBLE);
        tv_dian.setBackgroundResource(R.drawable.shap_blue);
        if (dk.equals("02")) {
            btnName = "上班打卡";
        } else if (dk.equals("03")) {
            btnName = "下班打卡";
        } else {
            btnName = "";
        }

        // The caption is the same either way. Only ISINAREA differs: being in range ("1") stops
        // further location-triggered queries.
        if (dataBean.sfkqfwn.equals("1")) {
            tv_daka.setText(btnName);
            ISINAREA = true;
        } else {
            tv_daka.setText(btnName);
            ISINAREA = false;
        }
        finalDaka = btnName;
        dkbm = dk;

        rl_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {





                // Taps are refused while a sign request is outstanding.
                if (!click) {
                    Utils.showShort(mContext,"请勿重复点击，点慢一点心情更好");
                    return;
                }

                // A missing isDaka setting counts as "01". "02" requires face verification first,
                // which needs a stored ID number, and its success continues into dakaYanZheng.
                String isDaka = Utils.getMsg(mContext, "isDaka");
                if (!Utils.haveValue(isDaka)){
                    isDaka = "01";
                }

                if(isDaka.equals("02")){
                    String name = Utils.getMsg(mContext,"name");
                    String zjhm = Utils.getMsg(mContext,"zjhm");
                    if(Utils.haveValue(zjhm)){
                        antCloudFaceCertify(name,zjhm);
                    }else {
                        Utils.showShort(mContext,"对不起，您的证件号码为空，请重新登录");
                    }
                }else {
                    dakaYanZheng();
                }
            }
        });
        // In range, dkfs "0" shows the attendance Wi-Fi name and any other value shows the
        // attendance point name. Out of range, the method shows a fail hint and a "去定位" link
        // instead.
        if (dataBean.sfkqfwn.equals("1")) {
            tv_daka.setText(btnName);
            tv_fangshi.setVisibility(View.VISIBLE);

            if (dataBean.dkfs.equals("0")) {
                tv_fanwei.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                tv_fanwei.setText("已链接考勤wifi");
                tv_fangshi.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.wifi), null, null, null);
                tv_fangshi.setText(dataBean.wifiname);
                tv_dingwei.setText("查看考勤范围");
            } else {
                tv_fanwei.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                tv_fanwei.setText("已进入考勤位置");
                tv_fangshi.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.locationk), null, null, null);
                tv_fangshi.setText(dataBean.zjkqdmc);
                tv_dingwei.setText("查看考勤范围");
            }
        } else {
            tv_fanwei.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.fail), null, null, null);
            tv_fanwei.setText("当前不在考勤范围内");
            tv_fangshi.setVisibility(View.GONE);
            tv_dingwei.setText("去定位");
        }

        // Opens SignWorkingLocationActivity with request code 1, the attendance point, its radius,
        // this punch type and the current fix.
        tv_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignWorkingLocationActivity.class);
                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                intent.putExtra("kqfw", dataBean.kqfw);
                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                intent.putExtra("beforeDK", dk);

                Bundle bundle = getLocationBundle();
                intent.putExtra("BUNDLE", bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The argument order is morning, today panel, afternoon, while the body sets afternoon before
     * today.
     */
    private void outShow(int morningVisibility, int todayVisibility, int afternoonVisibility) {
        ll_morning.setVisibility(morningVisibility);
        ll_afternoon.setVisibility(afternoonVisibility);
        rl_today.setVisibility(todayVisibility);
    }


    // 获取迟到原因列表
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
        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BMCX).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {

                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response1) {
                        KLog.i(TAG, response);
                        try {
                            if (TextUtils.isEmpty(response)) {
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    // Cleared only when the new array has items, so an empty
                                    // answer keeps any earlier reasons.
                                    cdlist.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        KqycBean kqycBean = new KqycBean();
                                        kqycBean.setTitle(jsonObject.optString("title"));
                                        kqycBean.setValue(jsonObject.optString("value"));
                                        cdlist.add(kqycBean);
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
                        // Network failures show a generic error toast through the application
                        // context, so this works even after the fragment detaches.
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");

                    }
                });

    }

    // 获取早退原因列表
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
        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BMCX).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() > 0) {
                                ztlist.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    KqycBean kqycBean = new KqycBean();

                                    kqycBean.setTitle(jsonObject.optString("title"));
                                    kqycBean.setValue(jsonObject.optString("value"));
                                    ztlist.add(kqycBean);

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
     * Sends userid to ISZGG, dismisses any progress dialog and passes a non-empty ret to
     * showAlert. Parse failures are only logged.
     */
    private void getzgg() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        try {
                            Utils.dismissProgressDialog();
                            final JSONObject jsonObject = new JSONObject(s);
                            KLog.e(TAG, jsonObject);

                            try {
                                final String ret = jsonObject.getString("ret");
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
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());

                        Utils.dismissProgressDialog();
                    }
                });
    }

    private void showAlert(String s) {
        // ret "0" lists three meal choices. Index 0 books via baocan("01"), index 1 opens the
        // BCPAGE web page, and index 2 only closes the list.
        if (s.equals("0")) {
            String[] items = new String[]{"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()); //创建对话框
            alertBuilder.setTitle("请选择报餐方式"); //设置对话框的标题
            //param1:setItems()的参数是一个字符数组
            //param2:点击列表项的事件监听器
            alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    if (index == 0) {
                        baocan("01");
                    } else if (index == 1) {
                        //跳转到档案信息页面
                        try {
                            // A stored UserXx that is not valid JSON throws here and skips opening
                            // the page.
                            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));


                            String organizationCode = Utils.getQyCode();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + organizationCode);
                            intent.putExtra("web_title", "档案信息");
                            intent.putExtra("type", "0001");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    alertDialog.dismiss(); //关闭alertDialog
                }
            });

            // The dialog is kept in the field alertDialog so the item and button listeners can
            // dismiss it. It is assigned before show, so clicks always find it.
            alertDialog = alertBuilder.create();
            alertDialog.show();
        } else if (s.equals("99")) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()); //创建对话框
            alertBuilder.setTitle("报餐提醒"); //设置对话框的标题
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    baocan("02");
                    alertDialog.dismiss(); //关闭alertDialog

                }
            });
            alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss(); //关闭alertDialog

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }

    }

    /**
     * Posts a meal booking to BAOCAN with rylx set to type. Only ret 0 shows the success dialog.
     */
    private void baocan(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "03");
        params.put("rylx", type);
        params.put("czlx", "bc");
        params.put("rq", "");
        params.put("bclx", "01");
        params.put("ycdd", "2");
        params.put("ycrs", 1);
        params.put("beizhu", " ");
        params.put("blqd", "app_02");
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BAOCAN).tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        //销毁等待框
                        Utils.dismissProgressDialog();//关闭ProgressDialog
                        try {
                            final JSONObject jsonObject = new JSONObject(s);
                            KLog.e(TAG, jsonObject);
                            // optInt yields 0 when ret is absent or not numeric, which also shows
                            // the success dialog.
                            final int ret = jsonObject.optInt("ret");
                            KLog.e(TAG, "ret===" + ret);
                            if (ret == 0) {
                                showDialog("报餐成功");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        Utils.dismissProgressDialog();//关闭ProgressDialog

                    }
                });
    }

    /**
     * Shows an OK-only dialog unless the hosting activity is finishing. mContext is the activity
     * set in onCreateView.
     */
    private void showDialog(String msg) {
        if (!((Activity) mContext).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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
     * Applies the rules before a punch. sfcykq "0" punches at once. Out of range, it opens the
     * location page only when field punches are allowed (sfyxwqdk "1"), otherwise it toasts.
     */
    private void dakaYanZheng() {

        if (dataBean.sfcykq.equals("0")){
            signLocation(dkbm);

        }else {
            KLog.i(TAG,dataBean.xtsj+" "+dataBean.xbdksj);
            if (dataBean.sfkqfwn.equals("0")) {
                if (dataBean.sfyxwqdk.equals("1")) {
                    Intent intent = new Intent(mContext, SignWorkingLocationActivity.class);

                    intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                    intent.putExtra("kqfw", dataBean.kqfw);
                    intent.putExtra("zjkqzb", dataBean.zjkqzb);
                    intent.putExtra("beforeDK", dkbm);

                    Bundle bundle = getLocationBundle();
                    intent.putExtra("BUNDLE", bundle);
                    startActivityForResult(intent, 1);
                } else {
                    Utils.showShort(mContext, "暂不允许外勤打卡");
                }
            } else {

                // In range, finalDaka picks the remark: "迟到" punches with "个人原因", "早退" asks first,
                // and anything else punches with no remark.
                if (finalDaka.equals("迟到")) {
                    beizhi = "个人原因";
                    signLocation(dkbm);

                } else if (finalDaka.equals("早退")) {

                    RecyclerView recyclerView=new RecyclerView(mContext);
                    recyclerView.setBackgroundColor(Color.WHITE);
                    if (ztlist.size()>0){
                        WorkKqyyCdZtAdapter cdAdapter = new WorkKqyyCdZtAdapter(ztlist,mContext);

                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                        recyclerView.setAdapter(cdAdapter);
                        cdAdapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                            @Override
                            public void onChange(KqycBean kqycBean) {
                                ycdkyy = kqycBean.getTitle();
                            }
                        });

                    }


                    android.app.AlertDialog.Builder gradeDialog = new android.app.AlertDialog.Builder(mContext);
                    gradeDialog.setTitle("当前为早退，确定继续？")
                            .setNegativeButton("取消",null);

                    gradeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            beizhi = "个人原因";
                            signLocation(dkbm);
                        }
                    });

                    gradeDialog.show();

                } else {
                    // Clears any remark left by an earlier late or early-leave punch so it is not
                    // sent again.
                    beizhi = "";
                    signLocation(dkbm);

                }
            }

        }

    }

    // 人脸识别认证
    private void antCloudFaceCertify(final String name, final String zjhm) {
        Map<String, Object> params = new HashMap<>();
        params.put("xingming", name);
        params.put("zjhm", zjhm);
        String metaInfo = ZIMFacade.getMetaInfos(mContext);//获取初始化信息（MetaInfo）
        params.put("metainfo", metaInfo);
        params.put("externParam", "");
        params.put("citycode","CSY001");

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE).tag(this)
                .headers("citycode","CSY001")
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String zimId = jsonObject.optString("zimId");
                            String msg = jsonObject.optString("msg");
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

    /**
     *
     * @param zimId
     *     获取ZIMId后进行下一步处理
     */
    public void onRequestResult(final String zimId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zimId)) {
                    Utils.showShort(mContext, "zimId为空！无法继续。");
                } else {
                    startZim(zimId);
                }
            }
        });
    }

    /**
     *
     * @param zimId
     *     调用ZIM核身，需要传入ZIMId
     */
    private void startZim(String zimId) {
        Bundle params = null;
        if (!TextUtils.isEmpty(zimId)) {
            try{
                zimFacade = ZIMFacadeBuilder.create(mContext);
                zimFacade.verify(zimId, params, this);
            }catch (Throwable t){
                KLog.w(TAG, t);
            }
        }

    }

    /**
     * Maps the SDK result code to a tip and continues into dakaYanZheng on 1000. It toasts every
     * other code, and returning true signals the callback has handled the result.
     */
    @Override
    public boolean response(ZIMResponse response) {
        // The JSON copy of the response is built only for the debug log.
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("code", "" + response.code);
            responseJson.put("verifyCode", "");
            responseJson.put("reason", response.reason);
            responseJson.put("bizData", response.bizData);
            responseJson.put("extInfo", response.extInfo);
            KLog.d(TAG," rrr "+responseJson.toString());
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }
        String name = Utils.getMsg(mContext,"name");
        String zjhm = Utils.getMsg(mContext,"zjhm");

        String tip="";
        switch (response.code) {
            case 1000:// 成功
                tip = "恭喜您，识别成功！";
                Utils.saveMsg(mContext,"isxDaka","01");
                dakaYanZheng();
                break;
            case 1001:
                tip = "请确保是本人操作";
                break;
            case 1002:
                tip = "选择其他核身方式";
                break;
            case 1003:
                tip = "用户取消核身";
                break;
            case 1004:
                tip = "超时了，再试一次吧~";
                break;
            case 1006:
                tip="人脸SDK处理异常";
                break;
            case 2001:
                tip="核身任务超时";
                break;
            case 2003:
                tip="网络异常";
                break;
            case 2004:
                tip="核身任务重复";
                break;
            case 2006:
                String s = null;
                if (response.extInfo != null) {
                    s = response.extInfo.get("verifyCode");
                }
                if (TextUtils.equals(s, NOT_SAME_PERSON)) {
                    tip="抱歉，没有认出你来，请确保是本人操作";
                } else if (TextUtils.equals(s, UNABLE_GET_IMAGE)) {
                    tip="抱歉，你暂时无法使用刷脸功能";
                } else {
                    tip="人气太旺了，稍候再试试";
                }
                break;
            case 2005:// 失败达到上限
                tip = "刷脸多次失败，请3小时后再试";
                break;
            default:
                tip = "未知错误";
                break;
        }

        // A non-null SDK message replaces the locally chosen tip.
        if (null != response.msg) {
            tip = response.msg;
        }


        if (response.code != 1000) {
            Utils.showShort(mContext,tip);
        }

        return true;
    }

    // 将字符串转为时间戳
    public static long dateToStamp(String time) throws android.net.ParseException, ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(time);
        long ts = date.getTime();

        return ts;
    }

    // 将时间戳转为字符串
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Today's device date as yyyy-MM-dd.
     */
    private String currentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(date);
        return format;
    }

    /**
     * Null means the next query answer in showData creates the ticker. onPause sets it back to
     * null.
     */
    TimerTask task;
    /**
     * Calendar page index for Dkcx results. -1 means no month change has happened yet.
     */
    private int position = -1;

    /**
     * Reads this app's own PackageInfo through PackageManager. A missing package surfaces as
     * NameNotFoundException to the caller.
     */
    public static int getVersionCode(Context mContext) throws PackageManager.NameNotFoundException {
        int versionCode = getPackageInfo(mContext).versionCode;
        return versionCode;
    }

    public static String getVersionName(Context mContext) throws PackageManager.NameNotFoundException {
        String versionName = getPackageInfo(mContext).versionName;
        return versionName;
    }

    public static PackageInfo getPackageInfo(Context mContext) throws PackageManager.NameNotFoundException {
        PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        return pi;
    }

    /**
     * Stores the reason's value, while the dialogs' own adapter callbacks store its title.
     */
    @Override
    public void onChange(KqycBean kqycBean) {
        ycdkyy = kqycBean.getValue();

    }

    /**
     * Removes a pending 291 message so the log page is not opened after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeMessages(291);
    }

    private String dkwz_huancun;

    /**
     * Utils.myDisTance gives the distance between the attendance point and the current fix.
     * Anything over 5000 sets ISINAREA, which stops location-triggered queries.
     */
    private void myDisTance(double longtitude1, double latitude1, double longtitude2, double latitude2) {
        float distance = Utils.myDisTance(longtitude1, latitude1, longtitude2, latitude2);
        KLog.i(TAG, "当前位置距离" + distance);
        if (distance > 5000) {
            ISINAREA = true;
        }

    }

    /**
     * Packs the current fix, possibly null, under "LOCATIONINFO" for SignWorkingLocationActivity.
     */
    private Bundle getLocationBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("LOCATIONINFO", locationEventMessage);
        return bundle;
    }

    /**
     * Sends the filter as a small JSON object, for example {"kqzt":"qj"}, in params2 to the
     * history page, with type "0012".
     */
    private void kqlsymIntent(String kqzt,String title){
        Intent intent = new Intent(mContext, WebActivity.class);
        Map<String, Object> params = new HashMap<>();
        params.put("kqzt",kqzt);
        String params2 = new JSONObject(params).toString();
        intent.putExtra("web_url", kq_url);
        intent.putExtra("web_title", title);
        intent.putExtra("params2",params2);
        intent.putExtra("type", "0012");
        mContext.startActivity(intent);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * A non-cancellable dialog for permissions that stay denied. The settings button opens system
     * settings through setPermission, and cancel only closes it.
     */
    public void showSettingDialog(final Context context, final List<String> permissions) {
        Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed);
        new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Opens the app's permission settings through AndPermission and shows a toast when the user
     * comes back.
     */
    private void setPermission(final Context context) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        toast(context,R.string.message_setting_comeback);
                    }
                })
                .start();
    }

    protected void toast(Context context,int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens the make-up punch form at BUKA for the organisation, passing the JSON from zhuangtai
     * as params2 with type "0008".
     */
    private void startSignActivity(String params,String organizationCode){
        Intent intent = new Intent(mContext, WebActivity.class);
        String zxbm = Utils.getMsg(mContext, "zxjgbm");
        intent.putExtra("web_url", OkGoNetManager.WEB_URL+OkGoNetManager.BUKA+"?organizationcode="+organizationCode);
        intent.putExtra("web_title", "申请补卡");
        intent.putExtra("params2",params);
        intent.putExtra("type","0008");
        mContext.startActivity(intent);
    }

    /**
     * Has an empty body. onCreateView calls it last.
     */
    private void hideHistory() {
    }
}
