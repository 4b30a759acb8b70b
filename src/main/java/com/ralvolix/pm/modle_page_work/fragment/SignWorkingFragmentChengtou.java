/*
 * Drives a daily attendance punch screen with a profile header, a month calendar of punch records,
 * and separate morning and afternoon punch panels. A location arrives either in the fragment
 * arguments or through EventBus in onEventMainThread. Each accepted location calls
 * signLocation("01"), which queries the morning state through sign(). That success callback chains
 * signAfternoon() for the afternoon half, and showData() and showDataAfternoon() render both
 * panels. daka() then wires the shared punch button. A tap goes through optional face verification
 * (ZIMFacade callback into response()) and then dakaYanZheng(), which posts czlx "02" or "03",
 * asks for confirmation, or opens the location activity. onCreateView must run first because every
 * callback writes into views bound in initView() and relies on the EventBus registration.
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
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.SignBean;
import com.ralvolix.pm.dialog.DaKaDialogAlert;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.dialog.PhotoDialog;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_me.presenter.UserInfoPresenter;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingLocationActivityChengTou;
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
 * Implements ZIMCallback so the face verification SDK reports its result to response(). It
 * implements the adapter's OnChangeKqyc so that a chosen abnormal-punch reason can be stored in
 * ycdkyy through onChange().
 */
public class SignWorkingFragmentChengtou extends FragmentBase implements ZIMCallback, WorkKqyyAdapter.OnChangeKqyc {

    private String TAG = SignWorkingFragmentChengtou.class.getSimpleName();
    /**
     * Compared with extInfo's "verifyCode" in response() under code 2006, to choose a more
     * specific failure message.
     */
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";
    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";
    private static final String TYPE_AFTERNOON = "03";
    private static final String TYPE_MORING = "02";
    private static final String TYPE_QUERY = "01";
    private View view;
    private TextView tv_icon;
    private RoundedImageView riv_icon;
    private TextView tv_name;
    private TextView tv_zzmm;
    private TextView tv_kqz;
    private TextView tv_rq;

    private TextView tv_cdzt;
    private TextView tv_wq;
    private TextView tv_qj;
    private TextView tv_qk;

    private TextView tv_sj;
    private CustomCalendarShowView calendar;
    private TextView tv_zhiwu;
    private TextView tv_address;
    private TextView tv_dian_sb;
    private TextView tv_dian_sb_afternoon;
    private TextView tv_dian_xb;
    private TextView tv_dian_xb_afternoon;
    private TextView sw_time;
    private TextView xw_time;
    private TextView sw_time_afternoon;
    private TextView xw_time_afternoon;
    private TextView tv_dksj;
    private ImageView iv_sbdkwz;
    private TextView tv_sbdkzt;
    private TextView tv_sbdkwz;
    private TextView tv_bz;
    private TextView tv_yc;
    private TextView tv_bk;
    private TextView tv_sbzt;


    private TextView tv_dksj_afternoon;
    private ImageView iv_sbdkwz_afternoon;
    private TextView tv_sbdkzt_afternoon;
    private TextView tv_sbdkwz_afternoon;
    private TextView tv_bz_afternoon;
    private TextView tv_yc_afternoon;
    private TextView tv_bk_afternoon;
    private TextView tv_sbzt_afternoon;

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
    private TextView tv_xbzt;

    private TextView tv_dksj2_afternoon;
    private ImageView iv_xbdkwz_afternoon;
    private TextView tv_xbdkzt_afternoon;
    private TextView tv_xbdkwz_afternoon;
    private TextView tv_bz2_afternoon;
    private TextView tv_yc2_afternoon;
    private TextView tv_bk2_afternoon;
    private TextView tv_gxdk_afternoon;
    private TextView tv_xbzt_afternoon;
    private TextView tv_daka;

    private RelativeLayout rl_dk;
    private RelativeLayout rl_today;
    private LinearLayout ll_morning;
    private LinearLayout ll_morning_afternoon;
    private LinearLayout ll_afternoon;
    private LinearLayout ll_afternoon_afternoon;
    private LinearLayout ll_location;
    private LinearLayout ll_sign;
    private LinearLayout ll_sign_afternoon;
    /**
     * Holds the most recently built meal-choice dialog from showAlert(). Its item and button
     * listeners dismiss through this field rather than their own DialogInterface, so they always
     * act on the last dialog created.
     */
    private AlertDialog alertDialog;

    /**
     * Gate for the punch button. sign() and signAfternoon() set it false when a request starts and
     * true when the response or error arrives, and the button listener in daka() refuses taps
     * while it is false.
     */
    private boolean click;
    private PhotoDialog photoDialog;
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView");
        // Inflated without a parent, so the layout root's own layout params are ignored and the
        // fragment container sizes it.
        view = inflater.inflate(R.layout.layout_fragment_sign_chengtou, null);
        mContext = getActivity();
        // Registration lets onEventMainThread receive location broadcasts. onDestroy unregisters,
        // so a registration here without reaching onDestroy would keep the fragment referenced by
        // the bus.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // A location passed by the caller lets onResume issue the first status query immediately
        // instead of waiting for the first broadcast.
        if (bundle != null) {
            locationEventMessage = bundle.getParcelable("LOCATIONMESSAGE");
        }
        ViewUtils.inject(getActivity());
        photoDialog = new PhotoDialog(mContext);
        String qyCode = Utils.getQyCode();
        // kq_url is the attendance history page opened by kqlsymIntent(). If KQLSYM already
        // carries an absolute https address it is used as is; otherwise WEB_URL is prefixed, so a
        // relative KQLSYM of "page" becomes WEB_URL + "page?organizationcode=<code>".
        String kqlscx = OkGoNetManager.KQLSYM + "?organizationcode=" + qyCode ;
        if(kqlscx.contains("https:")){
            kq_url = kqlscx;
        } else {
            kq_url = OkGoNetManager.WEB_URL + kqlscx;
        }
        // initView() must run before the requests below, because their success callbacks write
        // into the bound views and into tv_qj, tv_qk, tv_cdzt and tv_wq.
        initView();
        // Preloads the late-reason and early-leave-reason lists so that cdlist and ztlist are
        // filled before the user can reach the early-leave confirmation.
        getdkcdyy();
        getdkztyy();
        Dklscx(); //打卡记录
        initData();
        hideHistory();
        return view;
    }

    private Context mContext;
    private DialogAlert dialog;
    /**
     * Punch type ("02" for clock-in, "03" for clock-out) picked by the latest daka() call.
     * dakaYanZheng() passes it to signLocation() when the button is tapped.
     */
    private String dkbm;
    /**
     * Status text of the slot the button will punch, copied by daka() from the morning or
     * afternoon bean. dakaYanZheng() compares it with the late and early-leave texts to choose the
     * flow.
     */
    private String finalDaka;
    /**
     * Remembers the in_dkwz argument of the last sign request that got a usable response.
     */
    private String dkwz_huancun;

    @Override
    public void onResume() {
        super.onResume();
        if (locationEventMessage != null) {
            signLocation("01");
        }
    }

    /**
     * Binds every view, hides the four punch sections until a status response decides what to
     * show, and fills the header from stored user values. The punch button stays grey and inert
     * through defaultSignBtn() until daka() takes over.
     */
    private void initView() {
        tv_icon = view.findViewById(R.id.tv_icon);
        riv_icon = view.findViewById(R.id.riv_me_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_zzmm = (TextView) view.findViewById(R.id.tv_zzmm);
        tv_kqz = (TextView) view.findViewById(R.id.tv_kqz);
        tv_rq = (TextView) view.findViewById(R.id.tv_rq);
        tv_sj = (TextView) view.findViewById(R.id.tv_sj);
        calendar = view.findViewById(R.id.calendar);
        tv_zhiwu = view.findViewById(R.id.tv_zhiwu);
        tv_address = view.findViewById(R.id.tv_address);
        // A stored zxjgbm of "000011" hides the address line. The same value makes sign() and
        // signAfternoon() send ffbm "372" instead of "5202".
        String zxjgbm = Utils.getMsg(mContext,"zxjgbm");
        if (zxjgbm!=null){
            if (zxjgbm.equals("000011")){
                tv_address.setVisibility(View.GONE);
            }
        }
        tv_dian_sb = (TextView) view.findViewById(R.id.tv_dian_sb);
        tv_dian_xb = (TextView) view.findViewById(R.id.tv_dian_xb);
        tv_dian_sb_afternoon = (TextView) view.findViewById(R.id.tv_dian_sb_afternoon);
        tv_dian_xb_afternoon = (TextView) view.findViewById(R.id.tv_dian_xb_afternoon);
        sw_time = (TextView) view.findViewById(R.id.sw_time);
        xw_time = (TextView) view.findViewById(R.id.xw_time);
        sw_time_afternoon = (TextView) view.findViewById(R.id.sw_time_afternoon);
        xw_time_afternoon = (TextView) view.findViewById(R.id.xw_time_afternoon);
        tv_dksj = (TextView) view.findViewById(R.id.tv_dksj);
        iv_sbdkwz = (ImageView) view.findViewById(R.id.iv_sbdkwz);
        tv_sbdkzt = (TextView) view.findViewById(R.id.tv_sbdkzt);
        tv_sbdkwz = (TextView) view.findViewById(R.id.tv_sbdkwz);
        tv_bz = (TextView) view.findViewById(R.id.tv_bz);
        tv_yc = (TextView) view.findViewById(R.id.tv_yc);
        tv_bk = (TextView) view.findViewById(R.id.tv_bk);
        tv_sbzt = (TextView) view.findViewById(R.id.tv_sbzt);
        tv_dksj_afternoon = (TextView) view.findViewById(R.id.tv_dksj_afternoon);
        iv_sbdkwz_afternoon = (ImageView) view.findViewById(R.id.iv_sbdkwz_afternoon);
        tv_sbdkzt_afternoon = (TextView) view.findViewById(R.id.tv_sbdkzt_afternoon);
        tv_sbdkwz_afternoon = (TextView) view.findViewById(R.id.tv_sbdkwz_afternoon);
        tv_bz_afternoon = (TextView) view.findViewById(R.id.tv_bz_afternoon);
        tv_yc_afternoon = (TextView) view.findViewById(R.id.tv_yc_afternoon);
        tv_bk_afternoon = (TextView) view.findViewById(R.id.tv_bk_afternoon);
        tv_sbzt_afternoon = (TextView) view.findViewById(R.id.tv_sbzt_afternoon);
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
        tv_xbzt = (TextView) view.findViewById(R.id.tv_xbzt);
        tv_dksj2_afternoon = (TextView) view.findViewById(R.id.tv_dksj2_afternoon);
        iv_xbdkwz_afternoon = (ImageView) view.findViewById(R.id.iv_xbdkwz_afternoon);
        tv_xbdkzt_afternoon = (TextView) view.findViewById(R.id.tv_xbdkzt_afternoon);
        tv_xbdkwz_afternoon = (TextView) view.findViewById(R.id.tv_xbdkwz_afternoon);
        tv_bz2_afternoon = (TextView) view.findViewById(R.id.tv_bz2_afternoon);
        tv_yc2_afternoon = (TextView) view.findViewById(R.id.tv_yc2_afternoon);
        tv_bk2_afternoon = (TextView) view.findViewById(R.id.tv_bk2_afternoon);
        tv_gxdk_afternoon = (TextView) view.findViewById(R.id.tv_gxdk_afternoon);
        tv_xbzt_afternoon = (TextView) view.findViewById(R.id.tv_xbzt_afternoon);
        tv_daka = (TextView) view.findViewById(R.id.tv_daka);
        rl_dk = (RelativeLayout) view.findViewById(R.id.rl_dk);
        rl_today = (RelativeLayout) view.findViewById(R.id.rl_today);
        ll_morning = (LinearLayout) view.findViewById(R.id.ll_morning);
        ll_morning_afternoon = (LinearLayout) view.findViewById(R.id.ll_morning_afternoon);
        ll_afternoon = (LinearLayout) view.findViewById(R.id.ll_afternoon);
        ll_afternoon_afternoon = (LinearLayout) view.findViewById(R.id.ll_afternoon_afternoon);
        ll_morning.setVisibility(View.GONE);
        ll_morning_afternoon.setVisibility(View.GONE);
        ll_afternoon.setVisibility(View.GONE);
        ll_afternoon_afternoon.setVisibility(View.GONE);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
        ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
        ll_sign_afternoon = (LinearLayout) view.findViewById(R.id.ll_sign_afternoon);

//        设置用户信息数据
        tv_cdzt = (TextView) view.findViewById(R.id.tv_cdzt);
        tv_wq = (TextView) view.findViewById(R.id.tv_wq);
        tv_qj = (TextView) view.findViewById(R.id.tv_qj);
        tv_qk = (TextView) view.findViewById(R.id.tv_qk);
        String name = Utils.getMsg(mContext, "name");
        tv_name.setText(name);
        // The text avatar uses at most the last two characters of the name: a three-character name
        // keeps characters two and three, and a two-character or shorter name is shown whole. The
        // method expects a stored name, since length() is called on it directly.
        String showname = name;
        if (name.length() > 2) {
            showname = name.substring(name.length() - 2, name.length());
        }
        String zzmm = Utils.getMsg(mContext, "zzmm");
        if (Utils.haveValue(zzmm)) {
            tv_zzmm.setVisibility(View.VISIBLE);
            tv_zzmm.setText(zzmm);
        }
        // Sex is derived from the stored ID number only when one exists. Otherwise it stays "",
        // which makes loadHeadImage() fall back to the second placeholder.
        String zjhm = Utils.getMsg(mContext, "zjhm");
        String sex = "";
        if (Utils.haveValue(zjhm)) {
            sex = IDCardUtils.getSex(zjhm);
        }
        // A cached head-image URL is loaded directly. Otherwise the presenter fetches it and the
        // result is cached even when empty. An empty URL hides the round image and shows the name
        // initials instead.
        String headimage = Utils.getMsg(mContext, "headimage");
        if (Utils.haveValue(headimage)) {
            riv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText("");
            loadHeadImage(sex,headimage);
        } else {
            UserInfoPresenter userInfoPresenter = new UserInfoPresenter();
            final String finalName = showname;
            final String finalSex = sex;
            userInfoPresenter.setOnHeadImageResultListener(new UserInfoPresenter.OnHeadImageResultListener() {
                @Override
                public void onHeadImageResult(String url) {
                    Utils.saveMsg(OaApplication.application, "headimage", url);
                    if (TextUtils.isEmpty(url)) {
                        riv_icon.setVisibility(View.GONE);
                        tv_icon.setText(finalName);
                    } else {
                        loadHeadImage(finalSex,url);
                    }
                }
            });
            userInfoPresenter.getUserImage();
        }
        //默认打卡按钮样式
        defaultSignBtn();
        // The four counters each open the attendance history page, passing which counter was
        // tapped as kqzt (leave, field work, missed punch, or late/early).
        tv_qj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kqlsymIntent("qj");
            }
        });
        tv_wq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kqlsymIntent("wq");
            }
        });
        tv_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kqlsymIntent("qk");
            }
        });
        tv_cdzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kqlsymIntent("cdzt");
            }
        });
    }


    /**
     * Puts the punch button into its waiting state: grey, not clickable, with "locating" texts.
     * daka() later replaces the background, text and click listener once a status response
     * arrives.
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
     * Chooses the placeholder and error image by comparing the sex string with the male value. Any
     * other value, including the empty string when no ID number is stored, uses the female
     * placeholder.
     */
    private void loadHeadImage(String sex,String url) {
        if(sex.equals("男")){
            Glide.with(mContext)
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.mipmap.memberinfo_card_man_nopadding)
                    .error(R.mipmap.memberinfo_card_man_nopadding)
                    .into(riv_icon);
        } else {
            Glide.with(mContext)
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.mipmap.memberinfo_card_woman_nopadding)
                    .error(R.mipmap.memberinfo_card_woman_nopadding)
                    .into(riv_icon);
        }
    }

    /**
     * Shows today's date, requests the current month's calendar records, wires calendar date and
     * month listeners, and writes the company/team/post path under the name.
     */
    private void initData() {
        long time = System.currentTimeMillis();
        String timedates = new SimpleDateFormat("yyyy-MM-dd").format(time);
        tv_rq.setText("日期：" + timedates);
        // Builds the six-digit month key expected by Dkcx(): the yyyy part followed by the
        // zero-padded MM part, so the third month gives year + "03".
        String[] times = timedates.split("-");
        String year_month = "";
        if (times.length > 0) {
            year_month = times[0] + times[1];
        }

        Dkcx(year_month);
        // Picking a day stores its yyyy-MM-dd part in the time field, which sign() sends as
        // shijian for "01" queries. The status query is then re-run, so the panels show that day's
        // record.
        calendar.setOnDateSelectListener(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date) {
                String formatString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime());
                String[] s = formatString.split(" ");
                SignWorkingFragmentChengtou.this.time = s[0];
                signLocation("01");
            }
        });
        // Months below 10 get a leading zero to match the yyyyMM key, so month 7 gives year + "07"
        // and month 11 gives year + "11". The position is stored after Dkcx() is called, but the
        // response arrives after this listener returns, so the callback already sees the new
        // position.
        calendar.setOnMonthChangeListener(new CustomCalendarShowView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month, int position) {
                String ndrq = "";
                if (month < 10) {
                    ndrq = year + "0" + month;
                } else {
                    ndrq = year + "" + month;
                }
                Dkcx(ndrq);
                SignWorkingFragmentChengtou.this.position = position;
            }
        });

        // Joins the available parts with slashes. With company A, team B and post C it shows
        // "A/B/C". Without a team it shows "A/C", and without a post the text keeps a trailing
        // slash, as in "A/B/".
        String company = Utils.getMsg(mContext, "company");
        String bumen = "";
        String team = "";
        String post = "";
        if (Utils.haveValue(company)) {
            bumen = bumen + company + "" + "/";
        }
        team = Utils.getMsg(mContext, "team");
        post = Utils.getMsg(mContext, "post");
        if (Utils.haveValue(team)) {
            bumen = bumen + team + "/";
        }
        if (Utils.haveValue(post)) {
            bumen = bumen + post;
        }
        tv_zhiwu.setText(bumen);
    }

    /**
     * 打卡查询
     */
    private void Dkcx(String ndrq) {
        Map<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        map.put("khbh", Utils.getMsg(mContext, "khbh"));
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("ywfl", "99");
        map.put("ywlb", "9901");
        map.put("ffbm", "108");
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("organizationcode", "ralvolix");
        map.put("yd", ndrq);
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        // Tagging the request with the fragment groups it under this fragment in OkGo's request
        // bookkeeping.
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KQCX).tag(this);
        postRequest.upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.d(TAG, s);
                Gson gson = new Gson();
                DkcxBean dkcxBean = gson.fromJson(s, DkcxBean.class);
                if (dkcxBean != null && dkcxBean.data != null) {
                    // position is still -1 on the first response, before any month swipe. It is
                    // then set to the calendar's current page count, so the records land on the
                    // page the calendar opened with.
                    if(position==-1){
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
     * Date sent as shijian for status queries. It starts as "0" and is replaced by the calendar or
     * date picker selection. Punches send dataBean.shijian instead.
     */
    private String time = "0";
    /**
     * Remark sent as sbdkbz for clock-in or xbdkbz for clock-out. It is set to the personal-reason
     * text for late or early punches and cleared for normal ones, and it keeps its value until the
     * next decision overwrites it.
     */
    private String beizhi = "";
    /**
     * Morning and afternoon status beans. They start as empty objects so fields can be read before
     * the first response, and are replaced wholesale by showData() and showDataAfternoon().
     */
    private SignBean.DataBean dataBean = new SignBean.DataBean();
    private SignBean.DataBean xbdataBean = new SignBean.DataBean();
    private DeviceUtils deviceUtils = new DeviceUtils();
    /**
     * Reason title or value chosen in an abnormal-reason adapter.
     */
    private String ycdkyy = "";

    /**
     * 打卡记录查询
     */
    private void Dklscx() {
        Map<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        map.put("khbh", Utils.getMsg(mContext, "khbh"));
        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("ffbm", "189");
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("organizationcode", "ralvolix");
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KQLS).tag(this);
        postRequest.upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.d(TAG, s);
                Gson gson = new Gson();
                Kqlscx kqlscx = gson.fromJson(s, Kqlscx.class);
                if (kqlscx != null && kqlscx.data != null&&kqlscx.data.size()>0) {
                    // Leave days can be fractional: 1.5 is shown as "1.5", while 2.0 is truncated
                    // and shown as "2" instead of "2.0". Missed-punch and late/early counts are
                    // always truncated to whole numbers.
                    if (kqlscx.data.get(0).qjts>(int)kqlscx.data.get(0).qjts){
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

    /**
     * Reuses the single PhotoDialog built in onCreateView(): it sets the new URL and a listener
     * that closes the dialog when the photo is tapped.
     */
    private void photoDialog(String url){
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
     * Opens a date picker that starts on the given calendar's date. The chosen date replaces the
     * query date, and the day's status is then re-queried.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 此处得到选择的时间
                time = year + "-" + ((monthOfYear + 1 > 9) ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + ((dayOfMonth > 9) ? dayOfMonth : ("0" + dayOfMonth));
                signLocation("01");
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Latest accepted location. It is null until the arguments or a broadcast supply one, and
     * signLocation() silently does nothing while it is null.
     */
    private Notify.LocationEventMessage locationEventMessage;

    /**
     * 获取当前位置信息广播通知
     *
     * @param event
     */
    public void onEventMainThread(Notify.LocationEventMessage event) {

        boolean isWifi = event.isWifiOpen;
        String currentAddress = event.address;
        float radius = event.accuracy;

        if (isWifi) {
            ll_location.setVisibility(View.GONE);
        } else {
            ll_location.setVisibility(View.VISIBLE);
        }
        KLog.i(TAG, "刷新当前位置");
        if (radius < 300 || ISFIRSTLOCATION) {
            if (!TextUtils.isEmpty(currentAddress)) {
                this.locationEventMessage = event;
                tv_address.setText("地点：" + event.address);
                if (!ISINAREA) {
                    KLog.i(TAG, "调用接口");
                    //可以获取到当前精确位置地址,发送请求将数据提交
                    signLocation("01");
                }
            }
        }
    }

    /**
     * Province code and short name copied from the location by signLocation() and sent as sfbm and
     * sfjc.
     */
    private String adCode = "";
    private String adJianCheng = "";

    /**
     * Calendar page index for month records. It is -1 until the first month response resolves it,
     * and after that it follows month swipes.
     */
    private int position = -1;

    /**
     * 拿到地理位置，打卡，获取今日信息；
     */
    private void signLocation(String czlx) {
        if (locationEventMessage != null) {
            adCode = locationEventMessage.adCode;
            adJianCheng = locationEventMessage.adJianCheng;
            sign(czlx, czlx, locationEventMessage.longtitude + "," + locationEventMessage.latitude,
                    dataBean.kqzid, "1".equals(dataBean.sfkqfwn) ? "0" : "1",
                    locationEventMessage.address,
                    locationEventMessage.cityCode,
                    locationEventMessage.city);
        }
    }

    /**
     * Handles both the morning status query (czlx "01") and morning punches ("02" clock-in, "03"
     * clock-out) against the same endpoint. Only punches show a progress dialog. On success a
     * query renders through showData() and then chains signAfternoon(). A punch renders through
     * showData(), which in turn re-queries with "01".
     */
    private void sign(final String beforeDK, final String czlx, String dqzb, String kqzid, String sfwqdk, final String finalIn_dkwz, String csbm, String csmc) {
        click = false;
        if (!beforeDK.equals("01")) {
            Utils.showProgressDialog(mContext, "打卡中...", true);
        }
        Map<String, Object> map = new HashMap<>();
        //上下班
        if (beforeDK.equals("01")) {
            map.put("sworxw", "01");
        }
        map.put("sfjc", adJianCheng);
        map.put("sfbm", adCode);
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ycdkyy", "");
        // Reads the stored zxjgbm without a null check, so a value must be stored before any sign
        // request.
        if (Utils.getMsg(mContext,"zxjgbm").equals("000011")){
            map.put("ffbm", "372");
        } else {
            map.put("ffbm", "5202");
        }
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("czlx", czlx);
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("dqzb", dqzb);
        map.put("shijian", time);
        map.put("csbm", csbm);
        map.put("csmc", csmc);
        map.put("sjbs", DeviceUtils.getUniqueId(mContext));
        try {
            // If the package lookup fails, sjxtbbh is simply left out of the request.
            String versionName = getVersionName(mContext);
            map.put("sjxtbbh", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("sjxtlx", "android");

        if (czlx.equals("02")) {
            map.put("sbdkbz", beizhi);
        } else if (czlx.equals("03")) {
            map.put("xbdkbz", beizhi);
        }

        // Punches send the day from the last status response instead of the selected date,
        // together with the attendance group, the field-punch flag and the punch location. Both
        // range branches send the same location.
        if (!czlx.equals("01")) {
            map.put("shijian", dataBean.shijian);
            map.put("in_kqzid", kqzid);
            map.put("in_sfwqdk", sfwqdk);
            if (dataBean.sfkqfwn.equals("1")) {
                map.put("in_dkwz", finalIn_dkwz);
            } else {
                map.put("in_dkwz", finalIn_dkwz);
            }
        }
        String iswifi = "1";

        // 2 表示当前连接的是 WiFi
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            map.put("iswifi", "1");
            iswifi = "1";
            WifiInfo wifi = null;
            WifiManager wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifi = wifiManager.getConnectionInfo();
            }
            map.put("wifiname", wifi.getSSID().replace("\"", ""));
            String bssid = wifi.getBSSID().toUpperCase();
            map.put("wifimac", bssid);
            if (dataBean != null && "0".equals(dataBean.dkfs)) {
                if (czlx.equals("02")) {
                    map.put("sbsfwifi", "1");
                } else if (czlx.equals("03")) {
                    map.put("xbsfwifi", "1");
                }
            }
        } else {
            map.put("iswifi", "0");
            map.put("wifiname", "");
            map.put("wifimac", "");
            iswifi = "0";
            if (czlx.equals("02")) {
                map.put("sbsfwifi", "0");
            } else if (czlx.equals("03")) {
                map.put("xbsfwifi", "0");
            }
        }
        final String finalIswifi = iswifi;
        // This local time holds the request start in milliseconds for the latency log. It shadows
        // the time field, so the query date field is unaffected.
        final long time = System.currentTimeMillis();
        final JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KAOQIN).tag(this);//地址
        postRequest.upJson(jsonObject.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // These UI resets run before the isAdded() check, so the button becomes tappable
                // again even when the response is then discarded.
                Utils.dismissProgressDialog();
                rl_dk.setClickable(true);
                ll_sign.setVisibility(View.VISIBLE);
                click = true;
                String s1 = System.currentTimeMillis() - time + "";
                KLog.i(TAG, s1);
                // A response can arrive after the fragment has left its activity, and rendering
                // then would touch detached views, so everything below is skipped in that case.
                if (isAdded()) {
                    KLog.i(TAG, s);
                    try {
                        // An empty body shows the busy message only for user punches. Background
                        // "01" queries fail silently.
                        if (TextUtils.isEmpty(s)) {
                            if(!czlx.equals("01")){
                                Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                            }
                            return;
                        } else {
                            // Once any non-empty response has arrived, onEventMainThread stops
                            // accepting low-accuracy updates.
                            ISFIRSTLOCATION = false;
                            JSONObject jsonObject = new JSONObject(s);
                            // The data member is re-parsed as its own object. ret is compared as
                            // the number 99, so a string "99" would not take this branch.
                            JSONObject jsonObject2 = new JSONObject(new JSONObject(s).get("data").toString());
                            if (jsonObject2.has("ret")) {
                                if (jsonObject2.get("ret").equals(99)) {
                                    // When the message mentions the log ("日志"), normal rendering
                                    // is abandoned. A status query shows a non-cancelable dialog
                                    // and, after 2000 ms, handler message 291 opens the log page
                                    // and finishes the activity. A punch shows a dialog offering
                                    // the log page or exiting. A URL that contains "https:" is
                                    // used as is; any other is prefixed with WEB_URL.
                                    if (jsonObject2.getString("msg").contains("日志")) {
                                        if (czlx.equals("01")) {
                                            //  需写日志，延时跳转日志页面
                                            daKaDialogAlert = new DaKaDialogAlert(mContext);
                                            daKaDialogAlert.show();
                                            daKaDialogAlert.setTitle(jsonObject2.getString("msg"));
                                            daKaDialogAlert.setCancelable(false);
                                            final String tzurl = jsonObject2.getString("dkwifimc");
                                            final Message message = new Message();
                                            message.what = 291;
                                            final Bundle bundle = new Bundle();
                                            if (tzurl.contains("https:")){
                                                bundle.putString("url",tzurl);
                                            } else {
                                                bundle.putString("url", OkGoNetManager.WEB_URL + tzurl);
                                            }
                                            message.setData(bundle);
                                            handler.sendMessageDelayed(message,2000);

                                        } else {
                                            // The punch-path dialog is created once and then
                                            // re-shown, so later responses reuse its first title
                                            // and first URL.
                                            if (dialog != null) {
                                                dialog.show();
                                            } else {
                                                final String tzurl = jsonObject2.getString("dkwifimc");
                                                dialog = new DialogAlert(mContext);
                                                dialog.show();
                                                dialog.setTitle(jsonObject2.getString("msg"));
                                                dialog.setSureAndCancle("去写日志", "退出");
                                                dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        switch (v.getId()) {
                                                            case R.id.tv_cancle:
                                                                dialog.dismiss();
                                                                getActivity().finish();
                                                                break;
                                                            case R.id.tv_sure:
                                                                dialog.dismiss();
                                                                Intent intent = new Intent(mContext, WebActivity.class);
                                                                if(tzurl.contains("https:")){
                                                                    intent.putExtra("web_url", tzurl);
                                                                }else {
                                                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL+tzurl);
                                                                }
                                                                intent.putExtra("web_title","日志");
                                                                intent.putExtra("bm","00");
                                                                intent.putExtra("type","0003");
                                                                startActivity(intent);
                                                                break;
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                        // Returning here skips showData(), so the panels keep
                                        // their previous state while the log dialog is up.
                                        click = true;
                                        return;
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showShort(mContext, e.getMessage());
                        return;
                    }
                    dkwz_huancun = finalIn_dkwz;
                    SignBean signBean = new Gson().fromJson(s, SignBean.class);
                    showData(beforeDK, czlx, s, finalIn_dkwz, finalIswifi);
                    // After a morning clock-in in one particular city, an xbdkzt carrying an http
                    // address triggers the meal prompt: confirming opens that address in the web
                    // page, and cancelling finishes the activity.
                    if (czlx.equals("02") && locationEventMessage.city.contains("石家庄")) {
                        if (signBean.data.xbdkzt.contains("http")) {
                            final DialogAlert dialog = new DialogAlert(mContext);
                            dialog.show();
                            dialog.setTitle("去报餐？");
                            dialog.setSureAndCancle("确定", "取消");
                            dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.tv_cancle:
                                            dialog.dismiss();
                                            getActivity().finish();
                                            break;
                                        case R.id.tv_sure:
                                            dialog.dismiss();
                                            Intent intent = new Intent(mContext, WebActivity.class);
                                            if (signBean.data.xbdkzt.contains("http")) {
                                                intent.putExtra("web_url", signBean.data.xbdkzt);
                                            } else {
                                                intent.putExtra("web_url", OkGoNetManager.WEB_URL + signBean.data.xbdkzt);
                                            }
                                            intent.putExtra("web_title", "报餐");
                                            intent.putExtra("type", "0001");
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                    // Only a morning status query chains the afternoon query, using values the
                    // morning response just stored in dataBean. Because it runs after showData(),
                    // showDataAfternoon() sees the isMorningDaka value the morning rendering set.
                    if (czlx.equals("01")) {
                        signAfternoon("01", "01", dataBean.dqzb, dataBean.kqzid, dataBean.sfyxwqdk, locationEventMessage.address);
                    }
                    // zjkqzb is read as "longitude,latitude": for "x,y", y is passed as the first
                    // latitude and x as the first longitude. Null or non-numeric coordinates are
                    // only logged.
                    try {
                        String[] s2 = dataBean.zjkqzb.split(",");
                        if (s2.length > 1) {
                            myDisTance(Double.parseDouble(s2[1]), Double.parseDouble(s2[0]), locationEventMessage.latitude, locationEventMessage.longtitude);
                        }
                    } catch (Exception e) {
                        KLog.e(TAG, "距离计算失败");
                    }
                    click = true;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.getMessage());
                if (!czlx.equals("01")) {
                    Utils.showShort(mContext, e.getMessage());
                }
                Utils.dismissProgressDialog();
                click = true;
                tv_daka.setText("信息查询失败");
                tv_fanwei.setText("请稍后或退出页面重新尝试");
            }
        });
    }

    /**
     * Mirror of sign() for the afternoon half. It sends sworxw "02" and reads and writes
     * xbdataBean, but sends no city fields. A punch renders through showDataAfternoon(), which
     * re-queries through sign("01"), so both halves refresh after any afternoon punch.
     */
    private void signAfternoon(final String beforeDK, final String czlx, String dqzb, String kqzid, String sfwqdk, final String finalIn_dkwz) {
        click = false;
        if (!beforeDK.equals("01")) {
            Utils.showProgressDialog(mContext, "打卡中...", true);
        }
        Map<String, Object> map = new HashMap<>();
        //上下班
        if (beforeDK.equals("01")) {
            map.put("sworxw", "02");
        }
        map.put("sfjc", adJianCheng);
        map.put("sfbm", adCode);
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ycdkyy", "");
        if (Utils.getMsg(mContext,"zxjgbm").equals("000011")){
            map.put("ffbm", "372");
        } else {
            map.put("ffbm", "5202");
        }
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("czlx", czlx);
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("dqzb", dqzb);
        map.put("shijian", time);
        map.put("sjbs", DeviceUtils.getUniqueId(mContext));
        try {
            String versionName = getVersionName(mContext);
            map.put("sjxtbbh", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("sjxtlx", "android");

        if (czlx.equals("02")) {
            map.put("sbdkbz", beizhi);
        } else if (czlx.equals("03")) {
            map.put("xbdkbz", beizhi);
        }

        if (!czlx.equals("01")) {
            // Afternoon punches take their day from the afternoon status response.
            map.put("shijian", xbdataBean.shijian);
            map.put("in_kqzid", kqzid);
            map.put("in_sfwqdk", sfwqdk);
            if (xbdataBean.sfkqfwn.equals("1")) {
                map.put("in_dkwz", finalIn_dkwz);
            } else {
                map.put("in_dkwz", finalIn_dkwz);
            }
        }
        String iswifi = "1";

        // 2 表示当前连接的是 WiFi
        if (NetUtils.checkWifi(OaApplication.application) == 2) {
            map.put("iswifi", "1");
            iswifi = "1";
            WifiInfo wifi = null;
            WifiManager wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifi = wifiManager.getConnectionInfo();
            }
            map.put("wifiname", wifi.getSSID().replace("\"", ""));
            String bssid = wifi.getBSSID().toUpperCase();
            map.put("wifimac", bssid);
            // The Wi-Fi marker for an afternoon punch follows the afternoon bean's attendance
            // mode.
            if (xbdataBean != null && "0".equals(xbdataBean.dkfs)) {
                if (czlx.equals("02")) {
                    map.put("sbsfwifi", "1");
                } else if (czlx.equals("03")) {
                    map.put("xbsfwifi", "1");
                }
            }
        } else {
            map.put("iswifi", "0");
            map.put("wifiname", "");
            map.put("wifimac", "");
            iswifi = "0";
            if (czlx.equals("02")) {
                map.put("sbsfwifi", "0");
            } else if (czlx.equals("03")) {
                map.put("xbsfwifi", "0");
            }
        }
        final String finalIswifi = iswifi;
        final long time = System.currentTimeMillis();
        final JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KAOQIN).tag(this);//地址
        postRequest.upJson(jsonObject.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                rl_dk.setClickable(true);
                ll_sign_afternoon.setVisibility(View.VISIBLE);
                click = true;
                String s1 = System.currentTimeMillis() - time + "";
                KLog.i(TAG, s1);
                if (isAdded()) {
                    KLog.i(TAG, s);
                    try {
                        if (TextUtils.isEmpty(s)) {
                            if(!czlx.equals("01")){
                                Utils.showShort(mContext, "当前服务器繁忙,请稍后重试");
                            }
                            return;
                        } else {
                            ISFIRSTLOCATION = false;
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject jsonObject2 = new JSONObject(new JSONObject(s).get("data").toString());
                            if (jsonObject2.has("ret")) {
                                if (jsonObject2.get("ret").equals(99)) {
                                    if (jsonObject2.getString("msg").contains("日志")) {
                                        if (czlx.equals("01")) {
                                            //  需写日志，延时跳转日志页面
                                            daKaDialogAlert = new DaKaDialogAlert(mContext);
                                            daKaDialogAlert.show();
                                            daKaDialogAlert.setTitle(jsonObject2.getString("msg"));
                                            daKaDialogAlert.setCancelable(false);
                                            final String tzurl = jsonObject2.getString("dkwifimc");
                                            final Message message = new Message();
                                            message.what = 291;
                                            final Bundle bundle = new Bundle();
                                            if (tzurl.contains("https:")){
                                                bundle.putString("url",tzurl);
                                            } else {
                                                bundle.putString("url", OkGoNetManager.WEB_URL + tzurl);
                                            }
                                            message.setData(bundle);
                                            handler.sendMessageDelayed(message,2000);
                                        } else {
                                            if (dialog != null) {
                                                dialog.show();
                                            } else {
                                                final String tzurl = jsonObject2.getString("dkwifimc");
                                                dialog = new DialogAlert(mContext);
                                                dialog.show();
                                                dialog.setTitle(jsonObject2.getString("msg"));
                                                dialog.setSureAndCancle("去写日志", "退出");
                                                dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        switch (v.getId()) {
                                                            case R.id.tv_cancle:
                                                                dialog.dismiss();
                                                                getActivity().finish();
                                                                break;
                                                            case R.id.tv_sure:
                                                                dialog.dismiss();
                                                                Intent intent = new Intent(mContext, WebActivity.class);
                                                                if(tzurl.contains("https:")){
                                                                    intent.putExtra("web_url", tzurl);
                                                                }else {
                                                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL+tzurl);
                                                                }
                                                                intent.putExtra("web_title","日志");
                                                                intent.putExtra("bm","00");
                                                                intent.putExtra("type","0003");
                                                                startActivity(intent);


                                                                break;
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                        click = true;
                                        return;
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showShort(mContext, e.getMessage());
                        return;
                    }
                    dkwz_huancun = finalIn_dkwz;
                    SignBean signBean = new Gson().fromJson(s, SignBean.class);
                    showDataAfternoon(beforeDK, czlx, s, finalIn_dkwz, finalIswifi);
                    // An afternoon clock-in in the same city checks meal registration through
                    // getzgg() when xbdkzt is exactly "1".
                    if (czlx.equals("02") && locationEventMessage.city.contains("石家庄")) {
                        if (signBean.data.xbdkzt.equals("1")) {
                            getzgg();
                        }
                    }
                    try {
                        // The distance check uses the morning bean's attendance coordinates here
                        // as well.
                        String[]     s2 = dataBean.zjkqzb.split(",");
                        if(s2.length>1){
                            myDisTance(Double.parseDouble(s2[1]), Double.parseDouble(s2[0]), locationEventMessage.latitude, locationEventMessage.longtitude);
                        }
                    } catch (Exception e){
                        KLog.e(TAG,"距离计算失败");
                    }
                    click = true;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.getMessage());
                if (!czlx.equals("01")) {
                    Utils.showShort(mContext, e.getMessage());
                }
                Utils.dismissProgressDialog();
                click = true;
                tv_daka.setText("信息查询失败");
                tv_fanwei.setText("请稍后或退出页面重新尝试");
            }
        });
    }

    /**
     * Stores the morning response in dataBean. After a punch it re-issues a status query instead
     * of rendering. For a query it syncs the on-screen clock to the server time and then picks the
     * layout from sbkorxbk: "0" means not yet clocked in, so the button targets "02"; "1" means
     * clocked in, so the in-status is shown and the button targets "03"; "2" means both are done,
     * so both statuses are shown and the afternoon panel takes over the button.
     */
    private void showData(String beforeDK, String czlx, String s, String finalIn_dkwz, String iswifi) {
        dataBean = new Gson().fromJson(s, SignBean.class).data;
        if (beforeDK.equals("02") || beforeDK.equals("03")) {
            // 打卡后重新查询当天状态
            String cityCode = locationEventMessage == null ? "" : locationEventMessage.cityCode;
            String city = locationEventMessage == null ? "" : locationEventMessage.city;
            sign("01", "01", dataBean.dqzb, dataBean.kqzid, dataBean.sfyxwqdk, finalIn_dkwz, cityCode, city);
        } else {
            // netTime is also rewritten every second on the Timer thread, so reads and writes lock
            // on the fragment.
            synchronized (this) {
                netTime = dataBean.xtsj;
            }
            if (netTime != null) {
                // xtsj is expected as "yyyy-MM-dd HH:mm:ss": the part after the space fills the
                // clock and the part before it fills the date label.
                tv_sj.setText(netTime.split(" ")[1]);
                tv_rq.setText("日期：" + netTime.split(" ")[0]);
            }
            // task is non-null while a clock is running, so repeated queries do not stack tickers.
            // onPause cancels the timer and nulls task, so the next query builds a fresh Timer
            // here, because a cancelled java.util.Timer cannot schedule again.
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (SignWorkingFragmentChengtou.this) {
                                // Each tick parses the server time, adds one second and formats it
                                // back, so "12:00:59" becomes "12:01:00" and the date part rolls
                                // over at midnight.
                                long l = dateToStamp(netTime) + 1000;
                                netTime = stampToDate(l + "");
                            }
                            // The timer thread can tick after the fragment detaches, when
                            // getActivity() is null, so the UI update is skipped then.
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
                timer.cancel();
                timer = new Timer();
                timer.schedule(task, 1000, 1000);
            }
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
            // If either morning slot says it cannot punch yet ("暂不能打卡"), both morning sections and
            // the button area are hidden and the times show that text.
            if ("暂不能打卡".equals(dataBean.sbdkzt) || "暂不能打卡".equals(dataBean.xbdkzt)) {
                outShow(View.INVISIBLE, View.GONE, View.INVISIBLE, 1);
                sw_time.setText("上午上班时间：暂不能打卡");
                xw_time.setText("上午下班时间：暂不能打卡");
            } else {
                sw_time.setText("上午上班时间：" + dataBean.sbsj);
                xw_time.setText("上午下班时间：" + dataBean.xbsj);
                KLog.e(TAG, "dataBean.sbkorxbk=" + dataBean.sbkorxbk);
                if (dataBean.sbkorxbk != null && dataBean.sbkorxbk.equals("0")) {
                    //上班打卡
                    outShow(View.GONE, View.VISIBLE, View.GONE, 1);
                    daka(tv_fanwei, tv_fangshi,  tv_dian_sb, "02", tv_daka, rl_dk, tv_dingwei);
                    tv_sbzt.setVisibility(View.VISIBLE);
                    tv_xbzt.setVisibility(View.VISIBLE);
                } else if (dataBean.sbkorxbk != null && dataBean.sbkorxbk.equals("1")) {
                    //  上班已打卡，下班打卡
                    outShow(View.VISIBLE, View.VISIBLE, View.GONE, 1);
                    //上班
                    String sbdkzt = dataBean.sbdkzt;
                    zhuangtai(tv_dian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc);
                    daka(tv_fanwei, tv_fangshi,  tv_dian_xb, "03", tv_daka, rl_dk, tv_dingwei);
                    tv_sbzt.setVisibility(View.GONE);
                    tv_xbzt.setVisibility(View.VISIBLE);
                } else if (dataBean.sbkorxbk != null && dataBean.sbkorxbk.equals("2")) {
                    // The morning half is complete, so from here showDataAfternoon() drives the
                    // punch button through daka() instead of only toggling its own sections.
                    isMorningDaka = false;
                    outShow(View.VISIBLE, View.GONE, View.VISIBLE, 1);
                    String sbdkzt = dataBean.sbdkzt;
                    zhuangtai(tv_dian_sb, iswifi, "02", sbdkzt, tv_dksj, tv_sbdkzt, tv_bk, tv_sbdkwz, tv_bz, tv_yc);
                    String xbdkzt = dataBean.xbdkzt;
                    zhuangtai(tv_dian_xb, iswifi, "03", xbdkzt, tv_dksj2, tv_xbdkzt, tv_bk2, tv_xbdkwz, tv_bz2, tv_yc2);
                    tv_sbzt.setVisibility(View.GONE);
                    tv_xbzt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the afternoon response in xbdataBean and renders the afternoon panel with the same
     * sbkorxbk branches as showData(). While isMorningDaka is true it only toggles the afternoon
     * sections and leaves the button to the morning panel. Once it is false it calls daka() and
     * outShow(..., 2), which also sets the shared button area.
     */
    private void showDataAfternoon(String beforeDK, String czlx, String s, String finalIn_dkwz, String iswifi) {
        xbdataBean = new Gson().fromJson(s, SignBean.class).data;
        if (beforeDK.equals("02") || beforeDK.equals("03")) {
            // 打卡后重新查询当天状态
            String cityCode = locationEventMessage == null ? "" : locationEventMessage.cityCode;
            String city = locationEventMessage == null ? "" : locationEventMessage.city;
            sign("01", "01", xbdataBean.dqzb, xbdataBean.kqzid, xbdataBean.sfyxwqdk, finalIn_dkwz, cityCode, city);
        } else {
            tv_sbdkwz_afternoon.setVisibility(View.GONE);
            tv_bz_afternoon.setVisibility(View.GONE);
            tv_yc_afternoon.setVisibility(View.GONE);
            tv_bk_afternoon.setVisibility(View.GONE);
            tv_sbzt_afternoon.setVisibility(View.GONE);
            tv_xbdkwz_afternoon.setVisibility(View.GONE);
            tv_bz2_afternoon.setVisibility(View.GONE);
            tv_yc2_afternoon.setVisibility(View.GONE);
            tv_bk2_afternoon.setVisibility(View.GONE);
            tv_gxdk_afternoon.setVisibility(View.GONE);
            tv_xbzt_afternoon.setVisibility(View.GONE);
            tv_dksj_afternoon.setVisibility(View.GONE);
            tv_dksj_afternoon.setVisibility(View.VISIBLE);
            tv_dksj2_afternoon.setVisibility(View.GONE);
            tv_dksj2_afternoon.setVisibility(View.VISIBLE);
            tv_kqz.setText("考勤组：" + dataBean.kqzmc);
            // With isMorningDaka still true, only the afternoon sections are hidden, so the
            // morning button area stays as showData() left it.
            if ("暂不能打卡".equals(xbdataBean.sbdkzt) || "暂不能打卡".equals(xbdataBean.xbdkzt)) {
                if (isMorningDaka) {
                    ll_morning_afternoon.setVisibility(View.INVISIBLE);
                    ll_afternoon_afternoon.setVisibility(View.INVISIBLE);
                } else {
                    outShow(View.INVISIBLE, View.GONE, View.INVISIBLE, 2);
                }
                sw_time_afternoon.setText("下午上班时间：暂不能打卡");
                xw_time_afternoon.setText("下午下班时间：暂不能打卡");
            } else {
                sw_time_afternoon.setText("下午上班时间：" + xbdataBean.sbsj);
                xw_time_afternoon.setText("下午下班时间：" + xbdataBean.xbsj);
                KLog.e(TAG, "dataBean.sbkorxbk=" + xbdataBean.sbkorxbk);
                if (xbdataBean.sbkorxbk != null && xbdataBean.sbkorxbk.equals("0")) {
                    if (isMorningDaka) {
                        ll_afternoon_afternoon.setVisibility(View.GONE);
                        ll_morning_afternoon.setVisibility(View.GONE);
                    } else {
                        daka(tv_fanwei, tv_fangshi,  tv_dian_sb_afternoon, "02", tv_daka, rl_dk, tv_dingwei);
                        outShow(View.GONE, View.VISIBLE, View.GONE, 2);
                    }
                    tv_sbzt_afternoon.setVisibility(View.VISIBLE);
                    tv_xbzt_afternoon.setVisibility(View.VISIBLE);
                } else if (xbdataBean.sbkorxbk != null && xbdataBean.sbkorxbk.equals("1")) {
                    String sbdkzt = xbdataBean.sbdkzt;
                    zhuangtaiAfternoon(tv_dian_sb_afternoon, iswifi, "02", sbdkzt, tv_dksj_afternoon, tv_sbdkzt_afternoon, tv_bk_afternoon, tv_sbdkwz_afternoon, tv_bz_afternoon, tv_yc_afternoon);
                    if (isMorningDaka) {
                        ll_afternoon_afternoon.setVisibility(View.GONE);
                        ll_morning_afternoon.setVisibility(View.VISIBLE);
                    } else {
                        daka(tv_fanwei, tv_fangshi,  tv_dian_xb_afternoon, "03", tv_daka, rl_dk, tv_dingwei);
                        //  上班已打卡，下班打卡
                        outShow(View.VISIBLE, View.VISIBLE, View.GONE, 2);
                    }
                    tv_sbzt_afternoon.setVisibility(View.GONE);
                    tv_xbzt_afternoon.setVisibility(View.VISIBLE);
                } else if (xbdataBean.sbkorxbk != null && xbdataBean.sbkorxbk.equals("2")) {
                    if (isMorningDaka) {
                        ll_afternoon_afternoon.setVisibility(View.VISIBLE);
                        ll_morning_afternoon.setVisibility(View.VISIBLE);
                    } else {
                        outShow(View.VISIBLE, View.GONE, View.VISIBLE, 2);
                    }
                    String sbdkzt = xbdataBean.sbdkzt;
                    zhuangtaiAfternoon(tv_dian_sb_afternoon, iswifi, "02", sbdkzt, tv_dksj_afternoon, tv_sbdkzt_afternoon, tv_bk_afternoon, tv_sbdkwz_afternoon, tv_bz_afternoon, tv_yc_afternoon);
                    String xbdkzt = xbdataBean.xbdkzt;
                    zhuangtaiAfternoon(tv_dian_xb_afternoon, iswifi, "03", xbdkzt, tv_dksj2_afternoon, tv_xbdkzt_afternoon, tv_bk2_afternoon, tv_xbdkwz_afternoon, tv_bz2_afternoon, tv_yc2_afternoon);
                    tv_sbzt_afternoon.setVisibility(View.GONE);
                    tv_xbzt_afternoon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * ISFIRSTLOCATION lets low-accuracy locations through until the first non-empty status
     * response. ISINAREA, when true, stops location updates from triggering status queries;
     * daka(), both zhuangtai methods and myDisTance() set it.
     */
    private boolean ISFIRSTLOCATION = true;
    private boolean ISINAREA = false;
    private boolean isMorningDaka = true;
    //    改造打卡状态的
    private void zhuangtai(final TextView dian, String iswifi, final String dk, String status, final TextView tv_dh, TextView zhuangtai, final TextView bk, final TextView wz, final TextView bz, final TextView yc) {
        zhuangtai.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_blue));
        zhuangtai.setTextColor(mContext.getResources().getColor(R.color.bule));
        dian.setBackgroundResource(R.drawable.shap_gray_light);
        tv_dh.setVisibility(View.VISIBLE);
        KLog.d(TAG, dataBean.sbkorxbk + "-----" + dataBean.sfgxdk);
        // The re-punch case sets ISINAREA false, so location updates again trigger status queries.
        if (dataBean.sbkorxbk.equals("2") && dataBean.sfgxdk.equals("0")) {
            ISINAREA = false;
            tv_gxdk.setVisibility(View.VISIBLE);
            tv_gxdk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With sfcykq "0" the re-punch skips all checks and posts a clock-out
                    // immediately.
                    if (dataBean.sfcykq.equals("0")) {
                        signLocation("03");
                        return;
                    }
                    // Outside the attendance range, a confirmed re-punch opens the location
                    // activity as a clock-out with isGxdk set, under request code 1.
                    if (dataBean.sfkqfwn.equals("0")) {//若不在考勤范围内
                        //外勤打卡，弹出确认弹窗
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("外勤打卡是否继续?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, SignWorkingLocationActivityChengTou.class);
                                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                                intent.putExtra("kqfw", dataBean.kqfw);
                                intent.putExtra("beforeDK", "03");
                                intent.putExtra("isGxdk", true);
                                intent.putExtra("BUNDLE", getLocationBundle());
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
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // A scheduled off time of "休息" (rest) has no early-leave check and punches
                        // immediately.
                        if ("休息".equals(dataBean.xbsj)) {
                            signLocation("03");
                        } else {
                            KLog.i(TAG, dataBean.xtsj + " " + dataBean.xbsj);
                            // Only hours are compared: current hour from xtsj against the
                            // scheduled off hour from xbsj. With xbsj "17:30", a punch at 16:40
                            // satisfies 16 < 17 and 16 >= 3 and asks for confirmation, while 17:10
                            // gives 17 < 17 false and punches directly.
                            String[] xtArray = dataBean.xtsj.split(" ")[1].split(":");
                            String[] xbArray = dataBean.xbsj.split(":");
                            // Logs both times as "1"+hh+mm integers, so "17:30" logs as 11730,
                            // which keeps a leading zero hour such as "08" visible.
                            KLog.i(TAG, Integer.parseInt("1" + xbArray[0] + xbArray[1]) + " " + Integer.parseInt("1" + xtArray[0] + xtArray[1]));
                            try {
                                if (xtArray.length > 1 && xbArray.length > 1 && Integer.parseInt(xtArray[0]) < Integer.parseInt(xbArray[0]) && Integer.parseInt(xtArray[0]) >= 3) {
                                    RecyclerView mRecyclerView = new RecyclerView(mContext);
                                    mRecyclerView.setBackgroundColor(Color.WHITE);
                                    // Selecting an entry in the reason adapter stores its title in
                                    // ycdkyy.
                                    if (ztlist.size() > 0) {
                                        WorkKqyyCdZtAdapter mRecyclerViewAdapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                                        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                                        mRecyclerView.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                                            @Override
                                            public void onChange(KqycBean kqycBean) {
                                                ycdkyy = kqycBean.getTitle();
                                            }
                                        });
                                    }
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                    builder.setTitle("当前为早退，确定继续？")
                                            .setNegativeButton("取消", null);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming the early leave records the
                                            // personal-reason remark before posting the clock-out.
                                            beizhi = "个人原因";
                                            signLocation("03");
                                        }
                                    });
                                    builder.show();
                                } else {
                                    signLocation("03");
                                }
                            } catch (Exception e) {
                                Utils.showShort(mContext, "出错了");
                            }
                        }
                    }
                }
            });
        } else {
            ISINAREA = true;
        }
        // A missed punch ("缺卡") hides both morning location icons, whichever slot this is, and
        // shows the make-up button.
        if (status.equals("缺卡")) {
            iv_sbdkwz.setVisibility(View.GONE);
            iv_xbdkwz.setVisibility(View.GONE);
            zhuangtai.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            zhuangtai.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_dh.setVisibility(View.GONE);
            zhuangtai.setText("缺卡");
            bk.setVisibility(View.VISIBLE);
            bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The make-up request JSON takes userid from the stored UserXx JSON as a
                    // Double and the group id parsed as a Double. It sends sborxbbk 0 with the
                    // clock-in time for "02", or 1 with the clock-out time for "03". For "03" the
                    // JSON carries sborxbbk 1 and bcmc = xbsj. A stored UserXx that is not JSON
                    // only prints the stack trace and opens nothing.
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    JSONObject jsonObject2;
                    try {
                        jsonObject2 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                        Double userId = Double.parseDouble(jsonObject2.get("userid").toString());
                        stringObjectMap.put("userid", userId);
                        stringObjectMap.put("in_kqzid", Double.parseDouble(dataBean.kqzid));
                        if (dk.equals("02")) {
                            stringObjectMap.put("sborxbbk", 0);
                            stringObjectMap.put("bcmc", dataBean.sbsj);
                        } else if (dk.equals("03")) {
                            stringObjectMap.put("sborxbbk", 1);
                            stringObjectMap.put("bcmc", dataBean.xbsj);
                        }
                        stringObjectMap.put("shijian", dataBean.shijian);
                        JSONObject jsonObject1 = new JSONObject(stringObjectMap);
                        String params2 = jsonObject1.toString();
                        String qyCode = Utils.getQyCode();
                        startSignActivity(params2, qyCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (status.contains("正常下班") ||
                status.contains("正常上班")) {
            zhuangtai.setText("正常");
            wz.setVisibility(View.VISIBLE);
            if (dk.equals("02")) {
                tv_dh.setText("打卡时间：" + dataBean.dksj);
                wz.setText(dataBean.sbdkwz);
                iv_sbdkwz.setVisibility(View.VISIBLE);
                if(dataBean.sbsfwifi.equals("1")){
                    iv_sbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_sbdkwz.setImageResource(R.drawable.locationk);
                }
            } else if (dk.equals("03")) {
                tv_dh.setText("打卡时间：" + dataBean.xbdksj);
                wz.setText(dataBean.xbdkwz);
                KLog.d(TAG,"----"+dataBean.xbsfwifi);
                iv_xbdkwz.setVisibility(View.VISIBLE);
                if(dataBean.xbsfwifi.equals("1")){
                    iv_xbdkwz.setImageResource(R.drawable.wifi);
                } else {
                    iv_xbdkwz.setImageResource(R.drawable.locationk);
                }
            }
        } else if (status.contains("迟到") || status.contains("早退") || status.contains("外勤") || status.contains("休息") || status.contains("补卡") ||
                status.contains("请假")) {
            zhuangtai.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            zhuangtai.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            zhuangtai.setText(status);
            if (dk.equals("02")) {
                // The punch time row is hidden when the stored time is blank after trimming.
                if (Utils.haveValue(this.dataBean.dksj.trim())) {
                    tv_dh.setVisibility(View.VISIBLE);
                    tv_dh.setText("打卡时间：" + this.dataBean.dksj);
                } else {
                    tv_dh.setVisibility(View.GONE);
                }
                // Rest and leave have no physical punch, so place, remark and icon are shown only
                // for the other statuses.
                if (!status.contains("休息") && !status.contains("请假")) {
                    wz.setVisibility(View.VISIBLE);
                    wz.setText(dataBean.sbdkwz);
                    bz.setVisibility(View.GONE);
                    if (Utils.haveValue(dataBean.sbdkbz) && dataBean.sbdkbz.trim().length() > 0) {

                        bz.setText("备注：" + dataBean.sbdkbz);
                    } else {
                        bz.setText("");
                    }
                    iv_sbdkwz.setVisibility(View.VISIBLE);
                    if(dataBean.sbsfwifi.equals("1")){
                        iv_sbdkwz.setImageResource(R.drawable.wifi);
                    } else {
                        iv_sbdkwz.setImageResource(R.drawable.locationk);
                    }
                    // For field punches the exception text is prepared, but its row stays hidden.
                    if (status.contains("外勤")) {
                        yc.setVisibility(View.GONE);
                        if (Utils.haveValue(dataBean.sbkqycmc) && dataBean.sbkqycmc.trim().length() > 0) {
                            yc.setText("异常情况：" + dataBean.sbkqycmc);
                        } else {
                            yc.setText("");
                        }

                    }
                } else {
                    iv_sbdkwz.setVisibility(View.GONE);
                }
            } else if (dk.equals("03")) {
                if (Utils.haveValue(this.dataBean.xbdksj.trim())) {
                    tv_dh.setVisibility(View.VISIBLE);
                    tv_dh.setText("打卡时间：" + this.dataBean.xbdksj);
                } else {
                    tv_dh.setVisibility(View.GONE);
                }
                if (!status.contains("休息") && !status.contains("请假")) {
                    wz.setVisibility(View.VISIBLE);
                    bz.setVisibility(View.GONE);
                    wz.setText(dataBean.xbdkwz);
                    if (Utils.haveValue(dataBean.xbdkbz) && dataBean.xbdkbz.trim().length() > 0) {
                        bz.setText("备注：" + dataBean.xbdkbz);
                    } else {
                        bz.setText("");
                    }
                    iv_xbdkwz.setVisibility(View.VISIBLE);
                    if(dataBean.xbsfwifi.equals("1")){
                        iv_xbdkwz.setImageResource(R.drawable.wifi);
                    } else {
                        iv_xbdkwz.setImageResource(R.drawable.locationk);
                    }
                    if (status.contains("外勤")) {
                        yc.setVisibility(View.GONE);
                        if (Utils.haveValue(dataBean.xbkqycmc) && dataBean.xbkqycmc.trim().length() > 0) {
                            yc.setText("异常情况：" + dataBean.xbkqycmc);
                        } else {
                            yc.setText("");
                        }
                    }
                } else {
                    iv_xbdkwz.setVisibility(View.GONE);
                }
            }
        }
    }


    //    改造打卡状态的
    private void zhuangtaiAfternoon(final TextView dian, String iswifi, final String dk, String status, final TextView tv_dh, TextView zhuangtai, final TextView bk, final TextView wz, final TextView bz, final TextView yc) {
        zhuangtai.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_blue));
        zhuangtai.setTextColor(mContext.getResources().getColor(R.color.bule));
        dian.setBackgroundResource(R.drawable.shap_gray_light);
        tv_dh.setVisibility(View.VISIBLE);
        KLog.d(TAG, xbdataBean.sbkorxbk + "-----" + xbdataBean.sfgxdk);
        // The re-punch decision uses the afternoon bean's punch state and re-punch flag.
        if (xbdataBean.sbkorxbk.equals("2") && xbdataBean.sfgxdk.equals("0")) {
            ISINAREA = false;
            tv_gxdk_afternoon.setVisibility(View.VISIBLE);
            tv_gxdk_afternoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (xbdataBean.sfcykq.equals("0")) {
                        signLocation("03");
                        return;
                    }
                    if (xbdataBean.sfkqfwn.equals("0")) {//若不在考勤范围内
                        //外勤打卡，弹出确认弹窗
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("外勤打卡是否继续?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, SignWorkingLocationActivityChengTou.class);
                                intent.putExtra("zjkqdmc", xbdataBean.zjkqdmc);
                                intent.putExtra("zjkqzb", xbdataBean.zjkqzb);
                                intent.putExtra("kqfw", xbdataBean.kqfw);
                                intent.putExtra("beforeDK", "03");
                                intent.putExtra("isGxdk", true);
                                intent.putExtra("BUNDLE", getLocationBundle());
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
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        if ("休息".equals(xbdataBean.xbsj)) {
                            signLocation("03");
                        } else {
                            KLog.i(TAG, xbdataBean.xtsj + " " + xbdataBean.xbsj);
                            String[] xtArray = xbdataBean.xtsj.split(" ")[1].split(":");
                            String[] xbArray = xbdataBean.xbsj.split(":");
                            KLog.i(TAG, Integer.parseInt("1" + xbArray[0] + xbArray[1]) + " " + Integer.parseInt("1" + xtArray[0] + xtArray[1]));
                            try {
                                // Same hour-only early-leave rule as the morning re-punch, using
                                // the afternoon schedule.
                                if (xtArray.length > 1 && xbArray.length > 1 && Integer.parseInt(xtArray[0]) < Integer.parseInt(xbArray[0]) && Integer.parseInt(xtArray[0]) >= 3) {
                                    RecyclerView mRecyclerView = new RecyclerView(mContext);
                                    mRecyclerView.setBackgroundColor(Color.WHITE);
                                    if (ztlist.size() > 0) {
                                        WorkKqyyCdZtAdapter mRecyclerViewAdapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                                        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                                        mRecyclerView.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                                            @Override
                                            public void onChange(KqycBean kqycBean) {
                                                ycdkyy = kqycBean.getTitle();
                                            }
                                        });
                                    }
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                    builder.setTitle("当前为早退，确定继续？")
                                            .setNegativeButton("取消", null);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            beizhi = "个人原因";
                                            signLocation("03");
                                        }
                                    });
                                    builder.show();
                                } else {
                                    signLocation("03");
                                }
                            } catch (Exception e) {
                                Utils.showShort(mContext, "出错了");
                            }
                        }
                    }
                }
            });
        } else {
            ISINAREA = true;
        }
        // A missed afternoon punch hides both afternoon location icons and offers a make-up
        // request built from the afternoon bean.
        if (status.equals("缺卡")) {
            iv_sbdkwz_afternoon.setVisibility(View.GONE);
            iv_xbdkwz_afternoon.setVisibility(View.GONE);
            zhuangtai.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            zhuangtai.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            tv_dh.setVisibility(View.GONE);
            zhuangtai.setText("缺卡");
            bk.setVisibility(View.VISIBLE);
            bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    JSONObject jsonObject2;
                    try {
                        jsonObject2 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                        Double userId = Double.parseDouble(jsonObject2.get("userid").toString());
                        stringObjectMap.put("userid", userId);
                        stringObjectMap.put("in_kqzid", Double.parseDouble(xbdataBean.kqzid));
                        if (dk.equals("02")) {
                            stringObjectMap.put("sborxbbk", 0);
                            stringObjectMap.put("bcmc", xbdataBean.sbsj);
                        } else if (dk.equals("03")) {
                            stringObjectMap.put("sborxbbk", 1);
                            stringObjectMap.put("bcmc", xbdataBean.xbsj);
                        }
                        stringObjectMap.put("shijian", xbdataBean.shijian);
                        JSONObject jsonObject1 = new JSONObject(stringObjectMap);
                        String params2 = jsonObject1.toString();
                        String qyCode = Utils.getQyCode();
                        startSignActivity(params2, qyCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (status.contains("正常下班") ||
                status.contains("正常上班")) {
            zhuangtai.setText("正常");
            wz.setVisibility(View.VISIBLE);
            if (dk.equals("02")) {
                tv_dh.setText("打卡时间：" + xbdataBean.dksj);
                wz.setText(xbdataBean.sbdkwz);
                iv_sbdkwz_afternoon.setVisibility(View.VISIBLE);
                if(xbdataBean.sbsfwifi.equals("1")){
                    iv_sbdkwz_afternoon.setImageResource(R.drawable.wifi);
                } else {
                    iv_sbdkwz_afternoon.setImageResource(R.drawable.locationk);
                }
            } else if (dk.equals("03")) {
                tv_dh.setText("打卡时间：" + xbdataBean.xbdksj);
                wz.setText(xbdataBean.xbdkwz);
                KLog.d(TAG,"----"+xbdataBean.xbsfwifi);
                iv_xbdkwz_afternoon.setVisibility(View.VISIBLE);
                if(xbdataBean.xbsfwifi.equals("1")){
                    iv_xbdkwz_afternoon.setImageResource(R.drawable.wifi);
                } else {
                    iv_xbdkwz_afternoon.setImageResource(R.drawable.locationk);
                }
            }
        } else if (status.contains("迟到") ||
                status.contains("早退") ||
                status.contains("外勤") ||
                status.contains("休息") ||
                status.contains("补卡") || status.contains("请假")) {
            zhuangtai.setBackground(mContext.getResources().getDrawable(R.drawable.shap_no_red));
            zhuangtai.setTextColor(mContext.getResources().getColor(R.color.gery_red));
            zhuangtai.setText(status);
            if (dk.equals("02")) {
                if (Utils.haveValue(this.xbdataBean.dksj.trim())) {
                    tv_dh.setVisibility(View.VISIBLE);
                    tv_dh.setText("打卡时间：" + this.xbdataBean.dksj);
                } else {
                    tv_dh.setVisibility(View.GONE);
                }
                if (!status.contains("休息") && !status.contains("请假")) {
                    wz.setVisibility(View.VISIBLE);
                    wz.setText(xbdataBean.sbdkwz);
                    bz.setVisibility(View.GONE);
                    if (Utils.haveValue(xbdataBean.sbdkbz) && xbdataBean.sbdkbz.trim().length() > 0) {

                        bz.setText("备注：" + xbdataBean.sbdkbz);
                    } else {
                        bz.setText("");
                    }
                    iv_sbdkwz_afternoon.setVisibility(View.VISIBLE);
                    if(xbdataBean.sbsfwifi.equals("1")){
                        iv_sbdkwz_afternoon.setImageResource(R.drawable.wifi);
                    } else {
                        iv_sbdkwz_afternoon.setImageResource(R.drawable.locationk);
                    }
                    if (status.contains("外勤")) {
                        yc.setVisibility(View.GONE);
                        if (Utils.haveValue(xbdataBean.sbkqycmc) && xbdataBean.sbkqycmc.trim().length() > 0) {
                            yc.setText("异常情况：" + xbdataBean.sbkqycmc);
                        } else {
                            yc.setText("");
                        }

                    }
                } else {
                    iv_sbdkwz_afternoon.setVisibility(View.GONE);
                }
            } else if (dk.equals("03")) {
                if (Utils.haveValue(xbdataBean.xbdksj.trim())) {
                    tv_dh.setVisibility(View.VISIBLE);
                    tv_dh.setText("打卡时间：" + this.xbdataBean.xbdksj);
                } else {
                    tv_dh.setVisibility(View.GONE);
                }
                if (!status.contains("休息") && !status.contains("请假")) {
                    wz.setVisibility(View.VISIBLE);
                    bz.setVisibility(View.GONE);
                    wz.setText(xbdataBean.xbdkwz);
                    if (Utils.haveValue(xbdataBean.xbdkbz) && xbdataBean.xbdkbz.trim().length() > 0) {
                        bz.setText("备注：" + xbdataBean.xbdkbz);
                    } else {
                        bz.setText("");
                    }
                    iv_xbdkwz_afternoon.setVisibility(View.VISIBLE);
                    if(xbdataBean.xbsfwifi.equals("1")){
                        iv_xbdkwz_afternoon.setImageResource(R.drawable.wifi);
                    } else {
                        iv_xbdkwz_afternoon.setImageResource(R.drawable.locationk);
                    }
                    if (status.contains("外勤")) {
                        yc.setVisibility(View.GONE);
                        if (Utils.haveValue(xbdataBean.xbkqycmc) && xbdataBean.xbkqycmc.trim().length() > 0) {
                            yc.setText("异常情况：" + xbdataBean.xbkqycmc);
                        } else {
                            yc.setText("");
                        }
                    }
                } else {
                    iv_xbdkwz_afternoon.setVisibility(View.GONE);
                }
            }
        }
    }

    //    上下班打卡的，并且可打卡的跟不可打卡，都会调用的
    private void daka(TextView fanwei, TextView fangshi, final TextView dian, final String dk, TextView daka, RelativeLayout rl_dk, TextView dingwei) {
        rl_dk.setBackground(mContext.getResources().getDrawable(R.drawable.btn_bg_blue));
        fanwei.setVisibility(View.VISIBLE);
        dian.setBackgroundResource(R.drawable.shap_blue);
        String dakalx = "";
        if (dk.equals("02")) {
            if (isMorningDaka) {
                finalDaka = dataBean.sbdkzt;
            } else {
                finalDaka = xbdataBean.sbdkzt;
            }
            dakalx = "上班打卡";
        } else if (dk.equals("03")) {
            if (isMorningDaka) {
                finalDaka = dataBean.xbdkzt;
            } else {
                finalDaka = xbdataBean.xbdkzt;
            }
            dakalx = "下班打卡";
        }
        // In range sets ISINAREA true, so further location updates stop re-querying. Out of range
        // keeps it false, so each accurate update queries again until the user walks into range.
        if (dataBean.sfkqfwn.equals("1")) {
            daka.setText(dakalx);
            ISINAREA = true;
        } else {
            daka.setText(dakalx);
            ISINAREA = false;
        }

        dkbm = dk;
        rl_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click is false while a sign request is in flight, so a second tap only toasts.
                if (!click) {
                    Utils.showShort(mContext, "请勿重复点击，点慢一点心情更好");
                    return;
                }
                // A stored isDaka of "02" requires face verification, which needs a stored ID
                // number, before dakaYanZheng() runs. A missing value counts as "01" and punches
                // without it.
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
        if (dataBean.sfkqfwn.equals("1")) {
            daka.setText(dakalx);
            fangshi.setVisibility(View.VISIBLE);
            // dkfs "0" describes a Wi-Fi attendance point using the bean's Wi-Fi name. Any other
            // mode describes the nearest attendance location by name.
            if (dataBean.dkfs.equals("0")) {
                fanwei.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                fanwei.setText("已链接考勤wifi");
                fangshi.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.wifi), null, null, null);
                fangshi.setText(dataBean.wifiname);
                dingwei.setText("查看考勤范围");
            } else {
                fanwei.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.tongguo), null, null, null);
                fanwei.setText("已进入考勤位置");
                fangshi.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.locationk), null, null, null);
                fangshi.setText(dataBean.zjkqdmc);
                dingwei.setText("查看考勤范围");
            }
        } else {
            fanwei.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.fail), null, null, null);
            fanwei.setText("当前不在考勤范围内");
            fangshi.setVisibility(View.GONE);
            dingwei.setText("去定位");
        }
        // The locate link always opens the location activity with this slot's punch type, the
        // attendance point data and the current location, under request code 1.
        dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignWorkingLocationActivityChengTou.class);
                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                intent.putExtra("kqfw", dataBean.kqfw);
                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                intent.putExtra("beforeDK", dk);
                intent.putExtra("BUNDLE", getLocationBundle());
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Sets visibility of one half's clock-in section (sb), clock-out section (xb) and the shared
     * button area (yc). A daka value of 1 targets the morning views and anything else the
     * afternoon views. rl_today is shared, so the later call decides the button area.
     */
    private void outShow(int sb, int yc, int xb, int daka) {
        if (daka == 1) {
            ll_morning.setVisibility(sb);
            ll_afternoon.setVisibility(xb);
            rl_today.setVisibility(yc);
        } else {
            ll_morning_afternoon.setVisibility(sb);
            ll_afternoon_afternoon.setVisibility(xb);
            rl_today.setVisibility(yc);
        }
    }

    /**
     * Late reasons filled by getdkcdyy().
     */
    private List<KqycBean> cdlist = new ArrayList<>();
    //早退原因
    private List<KqycBean> ztlist = new ArrayList<>();

    private String kq_url;


    /**
     * Loads the late-reason list from the dictionary table bm_kqcdzt. The list is cleared and
     * refilled only when a non-empty array arrives, so an empty or failed response keeps the
     * previous entries.
     */
    private void getdkcdyy() {
        Map<String, Object> map = new HashMap<>();
        map.put("ffbm", "03");
        map.put("blqd", "app_02");
        map.put("ywfl", "99");
        map.put("ywlb", "99");
        map.put("zhbh", "03");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("tabname", "bm_kqcdzt");
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BMCX).tag(this);//地址
        postRequest.upJson(jsonObject.toString()).execute(new MyStringJsonArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.i(TAG, s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject jsonObject1 = null;
                        if (jsonArray.length() > 0) {
                            cdlist.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject1 = jsonArray.getJSONObject(i);
                                KqycBean kq_reason = new KqycBean();
                                kq_reason.setTitle(jsonObject1.optString("title"));
                                kq_reason.setValue(jsonObject1.optString("value"));
                                cdlist.add(kq_reason);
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
                Utils.CustomToast(OaApplication.application, "网络错误", "error");
            }
        });
    }


    /**
     * Same dictionary lookup for early-leave reasons (bm_kqztzt). An empty body throws a
     * JSONException that is caught, so ztlist stays unchanged.
     */
    private void getdkztyy() {
        Map<String, Object> map = new HashMap<>();
        map.put("ffbm", "03");
        map.put("blqd", "app_02");
        map.put("ywfl", "99");
        map.put("ywlb", "99");
        map.put("zhbh", "03");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("tabname", "bm_kqztzt");
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BMCX).tag(this);//地址
        postRequest.upJson(jsonObject.toString()).execute(new MyStringJsonArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.i(TAG, s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject1 = null;
                    if (jsonArray.length() > 0) {
                        ztlist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject1 = jsonArray.getJSONObject(i);
                            KqycBean kq_reason = new KqycBean();
                            kq_reason.setTitle(jsonObject1.optString("title"));
                            kq_reason.setValue(jsonObject1.optString("value"));
                            ztlist.add(kq_reason);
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
     * Asks whether the user needs a meal registration prompt. Unlike the other requests it sends
     * userid as the stored string, not a parsed int. A non-empty ret is handed to showAlert(), and
     * a missing ret only prints the JSON exception.
     */
    private void getzgg() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG).tag(this);//地址
        postRequest.upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    Utils.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(s);
                    KLog.e(TAG, jsonObject);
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
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e(TAG, e.getMessage());
                Utils.dismissProgressDialog();
            }
        });
    }


    /**
     * ret "0" offers three meal choices: the first registers directly with rylx "01", the second
     * opens the meal web page, and the third only closes the list. ret "99" asks for confirmation
     * and registers with rylx "02". Any other ret shows nothing.
     */
    private void showAlert(String ret) {
        if (ret.equals("0")) {
            final String items[] = {"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请选择报餐方式");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        baocan("01");
                    } else if (which == 1) {
                        try {
                            String UserXx = Utils.getMsg(mContext, "UserXx");
                            // UserXx is parsed only as a check: a stored value that is not JSON
                            // throws here and the page is not opened.
                            new JSONObject(UserXx);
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
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
     * rylx is "01" from the first meal choice, "02" from the reminder.
     */
    private void baocan(String rylx) {
        Map<String, Object> map = new HashMap<>();
        map.put("ffbm", "03");
        map.put("rylx", rylx);
        map.put("czlx", "bc");
        map.put("rq", "");
        map.put("bclx", "01");
        map.put("ycdd", "2");
        map.put("ycrs", 1);
        map.put("beizhu", " ");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BAOCAN).tag(this);//地址
        postRequest.upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    KLog.e(TAG, jsonObject);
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
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e(TAG, e.getMessage());
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * mContext must be an Activity because of the cast. Nothing is shown while that activity is
     * finishing, since showing a dialog on a finishing window fails.
     */
    private void showDialog(String text) {
        if (!((Activity) mContext).isFinishing()) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
            builder2.setTitle("提示");
            builder2.setMessage(text);
            builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog d2 = builder2.create();
            d2.show();
        }
    }

    /**
     * Decides how a button tap becomes a punch, in this order. sfcykq "0" punches immediately.
     * Outside the range, the location activity opens when field punching is allowed (sfyxwqdk "1")
     * and a toast appears otherwise. Inside the range, a late status ("迟到") punches with the
     * personal-reason remark, an early-leave status ("早退") asks for confirmation first, and
     * anything else punches with an empty remark. These are exact matches, unlike the contains
     * checks in zhuangtai().
     */
    private void dakaYanZheng() {
        if (dataBean.sfcykq.equals("0")) {
            signLocation(dkbm);
            return;
        }
        KLog.i(TAG, dataBean.xtsj + " " + dataBean.xbdksj);

        if (dataBean.sfkqfwn.equals("0")) {//若不在考勤范围内
            if (dataBean.sfyxwqdk.equals("1")) {//若允许外勤打卡
                Intent intent = new Intent(mContext, SignWorkingLocationActivityChengTou.class);
                intent.putExtra("zjkqdmc", dataBean.zjkqdmc);
                intent.putExtra("kqfw", dataBean.kqfw);
                intent.putExtra("zjkqzb", dataBean.zjkqzb);
                intent.putExtra("beforeDK", dkbm);
                intent.putExtra("BUNDLE", getLocationBundle());
                startActivityForResult(intent, 1);
            } else {//不允许外勤打卡；
                Utils.showShort(mContext, "暂不允许外勤打卡");
            }
        } else {//正常情况
            if (finalDaka.equals("迟到")) {//迟到时备注默认为个人原因
                beizhi = "个人原因";
                signLocation(dkbm);
            } else if (finalDaka.equals("早退")) {
                RecyclerView mRecyclerView = new RecyclerView(mContext);
                mRecyclerView.setBackgroundColor(Color.WHITE);
                // Choosing an entry in the reason adapter stores its title in ycdkyy.
                if (ztlist.size() > 0) {
                    WorkKqyyCdZtAdapter mRecyclerViewAdapter = new WorkKqyyCdZtAdapter(ztlist, mContext);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    mRecyclerView.setAdapter(mRecyclerViewAdapter);
                    mRecyclerViewAdapter.setOnChangeKqyc(new WorkKqyyCdZtAdapter.OnChangeKqyc() {
                        @Override
                        public void onChange(KqycBean kqycBean) {
                            ycdkyy = kqycBean.getTitle();
                        }
                    });
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setTitle("当前为早退，确定继续？")
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        beizhi = "个人原因";
                        signLocation(dkbm);
                    }
                });
                builder.show();
            } else {//正常的直接提交即可
                beizhi = "";
                signLocation(dkbm);
            }
        }
    }

    /**
     * 人脸
     */

    private void antCloudFaceCertify(String name, String zjhm) {
        Map<String, Object> map = new HashMap<>();
        map.put("xingming", name);
        map.put("zjhm", zjhm);
        map.put("metainfo", ZIMFacade.getMetaInfos(mContext));
        map.put("externParam", "");
        map.put("citycode", "CSY001");

        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE).tag(this);
        postRequest.headers("citycode", "CSY001").upJson(jsonObject.toString()).execute(new MyStringJsonObjectCallBack() {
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
     * Switches to the UI thread before starting verification. An empty id is refused with a toast.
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

    ZIMFacade zimFacade;

    /**
     * verify() reports back through response(), because this fragment is the ZIMCallback. Any
     * Throwable from building or starting the SDK is only logged, so the punch simply does not
     * happen.
     */
    private void startZim(String zimId) {
        if (!TextUtils.isEmpty(zimId)) {
            try {
                zimFacade = ZIMFacadeBuilder.create(mContext);
                zimFacade.verify(zimId, null, this);
            } catch (Throwable e) {
                // 添加错误日志，方便排查问题。
                KLog.w(TAG, e);
            }
        }
    }

    /**
     * 人脸核身结果回调
     */
    @Override
    public boolean response(ZIMResponse response) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", response.code + "");
            jsonObject.put("verifyCode", "");
            jsonObject.put("reason", response.reason);
            jsonObject.put("bizData", response.bizData);
            jsonObject.put("extInfo", response.extInfo);
            KLog.d(TAG, " rrr " + jsonObject.toString());
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }
        String fmsg = "";
        String name = Utils.getMsg(mContext, "name");
        String zjhm = Utils.getMsg(mContext, "zjhm");
        switch (response.code) {
            case 1000:
                Utils.saveMsg(mContext, "isxDaka", "01");
                dakaYanZheng();

                fmsg = "恭喜您，识别成功！";
                break;
            case 1001:
                fmsg = "请确保是本人操作";
                break;
            case 1002:
                fmsg = "选择其他核身方式";
                break;
            case 1003:
                fmsg = "用户取消核身";
                break;
            case 1004:
                fmsg = "超时了，再试一次吧~";
                break;
            case 1006:
                fmsg = "人脸SDK处理异常";
                break;
            case 2001:
                fmsg = "核身任务超时";
                break;
            case 2003:
                fmsg = "网络异常";
                break;
            case 2004:
                fmsg = "核身任务重复";
                break;
            case 2005:
                fmsg = "刷脸多次失败，请3小时后再试";
                break;
            case 2006:
                String verifyCode = null;
                if (response.extInfo != null)
                    verifyCode = response.extInfo.get("verifyCode");
                if (TextUtils.equals(verifyCode, NOT_SAME_PERSON))
                    fmsg = "抱歉，没有认出你来，请确保是本人操作";
                else if (TextUtils.equals(verifyCode, UNABLE_GET_IMAGE))
                    fmsg = "抱歉，你暂时无法使用刷脸功能";
                else
                    fmsg = "人气太旺了，稍候再试试";
                break;
            default:
                fmsg = "未知错误";
                break;
        }

        if (response.msg != null)
            fmsg = response.msg;
        if (response.code != 1000)
            Utils.showShort(mContext, fmsg);
        return true;
    }

    //将时间转换为时间戳
    public static long dateToStamp(String s) throws android.net.ParseException, ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        return ts;
    }

    //将时间戳转换为时间
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    private String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取版本号（内部识别号）
     *
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = getPackageInfo(context);
        return info.versionCode;
    }

    /**
     * 获取版本名
     *
     * @param context 上下文
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // sign() and signAfternoon() catch the NameNotFoundException and then omit the version
        // from the request.
        PackageInfo info = getPackageInfo(context);
        return info.versionName;
    }

    /**
     * 获取包信息
     *
     * @param context 上下文
     * @return 当前应用的包信息
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Flags 0 request only the basic package fields, which include versionName and
        // versionCode.
        return pm.getPackageInfo(context.getPackageName(), 0);
    }


    /**
     * Initial clock value until the first status response replaces it with the server time. Its
     * layout must match dateToStamp().
     */
    private String netTime = "1970-10-10 00:00:00";

    @Override
    public void onChange(KqycBean kqycBean) {
        ycdkyy = kqycBean.getValue();
    }

    TimerTask task;

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
        task = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes a pending log-page message, so the delayed navigation and finish() cannot fire
        // after the fragment is destroyed.
        handler.removeMessages(291);
    }

    private DaKaDialogAlert daKaDialogAlert = null;
    /**
     * Message 291 is posted 2000 ms after a status query requires a log. It opens the log page at
     * the URL carried in its bundle, closes the blocking dialog and finishes the host activity.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==291){
                String url = msg.getData().getString("url");
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url",url);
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
     * Passes longitude before latitude into Utils.myDisTance. A distance over 5000 sets ISINAREA
     * true, which stops location updates from triggering queries; this method never sets it back
     * to false.
     */
    private void myDisTance(double latitude1,double longtitude1,double latitude2,double longtitude2){

        float distance = Utils.myDisTance(longtitude1, latitude1, longtitude2, latitude2);
        KLog.i(TAG,"当前位置距离"+distance);
        if(distance>5000){
            ISINAREA = true;
        }
    }

    /**
     * Created with the fragment and replaced by showData() after a cancel, because a cancelled
     * Timer cannot be reused.
     */
    Timer timer = new Timer();

    /**
     * activity之间传递参数
     */
    private Bundle getLocationBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("LOCATIONINFO", locationEventMessage);
        return bundle;
    }
    /**
     * Opens the attendance history page with the tapped counter as a JSON parameter, for example
     * params2 {"kqzt":"qj"} for leave, and type "0012".
     */
    private void kqlsymIntent(String kqzt) {
        Intent intent = new Intent(mContext, WebActivity.class);
        Map<String, Object> map = new HashMap<>();
        map.put("kqzt", kqzt);
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toString();
        intent.putExtra("web_url", kq_url);
        intent.putExtra("params2", s);
        intent.putExtra("type", "0012");
        mContext.startActivity(intent);
    }
    /**
     * Explains that permissions were permanently denied. The positive button opens the system
     * settings through setPermission(), and the negative button only closes the dialog.
     */
    public void showSettingDialog(final Context context, final List<String> permissions){
        List<String> permissionNames = Permission.transformText(context, permissions);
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
     * Opens the app's system permission settings through AndPermission and toasts once the user
     * comes back.
     */
    private void setPermission(final Context context) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        toast(context, R.string.message_setting_comeback);
                    }
                })
                .start();
    }
    protected void toast(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }
    /**
     * json carries the missed-punch details built in zhuangtai(). organizationCode is the
     * organization code appended to the page URL.
     */
    private void startSignActivity(String json, String organizationCode) {
        // Opens the make-up punch web page with type "0008", passing the JSON as params2.
        Intent intent = new Intent(mContext, WebActivity.class);
        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
        intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BUKA + "?organizationcode=" + organizationCode);
        intent.putExtra("web_title", "申请补卡");
        intent.putExtra("params2", json);
        intent.putExtra("type", "0008");
        mContext.startActivity(intent);
    }

    private void hideHistory(){
    }
}
