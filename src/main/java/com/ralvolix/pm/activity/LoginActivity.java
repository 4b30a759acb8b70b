/*
 * Runs the sign-in screen, which offers three ways to log in: phone and password, face
 * verification, and Alipay authorization. Every way ends in the same steps: cache the user fields,
 * register JPush tags, then go to MainActivity. onCreate installs the face SDK, asks for
 * permissions and shows the account card. It then wipes cached session keys in initdata and fills
 * the screen from the saved name and phone. Password login goes through OkGoNetManager.AppLogin.
 * Face login first posts the name and ID number to get a zimId, then ZIMFacade.verify calls back
 * response(), and on success that calls getAuthlogin. When isconnect is 1 or 3, both login
 * callbacks fetch organisation data through UserInfoByZjhm before goMain. Card flips share two
 * AnimatorSets, and messages sent to mHandler 600 ms later set which card stays visible.
 */
package com.ralvolix.pm.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.security.zim.api.ZIMCallback;
import com.alipay.mobile.security.zim.api.ZIMFacade;
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder;
import com.alipay.mobile.security.zim.api.ZIMResponse;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.pay.demo.AuthResult;
import com.alipay.sdk.pay.demo.PayResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.EncryptArithmetic;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.network.utils.async.Result;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.view.MyRadioGroup;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Permission;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BasicActivity implements ZIMCallback {

    private Context mContext = this;
    /**
     * Message codes handled by mHandler. SDK_PAY_FLAG and SDK_AUTH_FLAG carry SDK result maps in
     * msg.obj. The three LOGIN_* codes only set which card stays visible after a flip.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * In mHandler, LOGIN_FACE leaves the account card showing and LOGIN_ACCOUNT leaves the face
     * card showing. Each names the card being left, which is how flipCard and flipEnvironmentCard
     * choose them.
     */
    private static final int LOGIN_FACE = 3;
    private static final int LOGIN_ACCOUNT = 4;
    private static final int LOGIN_ENVIRONMENT = 5;

    /**
     * Log tag used by all KLog calls in this activity.
     */
    private String TAG = "LoginActivity";
    @ViewInject(R.id.et_ip)
    private EditText ip;
    /**
     * 自定义地址输入区域
     */
    @ViewInject(R.id.ll_ip)
    private LinearLayout ll_ip;
    @ViewInject(R.id.rg)
    private MyRadioGroup rg;
    @ViewInject(R.id.rb_zdy)
    private RadioButton rb_zdy;
    @ViewInject(R.id.rb_71ww)
    private RadioButton rb_71ww;
    @ViewInject(R.id.rb_162ww)
    private RadioButton rb_162ww;
    @ViewInject(R.id.rb_k8s)
    private RadioButton rb_k8s;
    @ViewInject(R.id.rb_k8sycs)
    private RadioButton rb_k8sycs;
    @ViewInject(R.id.rb_k8s_jz)
    private RadioButton rb_k8s_jz;
    @ViewInject(R.id.rb_162)
    private RadioButton rb_162;
    @ViewInject(R.id.rb_71)
    private RadioButton rb_71;
    @ViewInject(R.id.rb_ys)
    private RadioButton rb_ys;
    @ViewInject(R.id.rb_ycs)
    private RadioButton rb_ycs;
    @ViewInject(R.id.rb_ywk)
    private RadioButton rb_ywk;
    @ViewInject(R.id.rb_ywkycs)
    private RadioButton rb_ywkycs;
    @ViewInject(R.id.tv_wellcom)
    private TextView tv_wellcom;
    /**
     * 头部
     */
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    /**
     * 切换到账号登录
     */
    @ViewInject(R.id.tv_login_account)
    private TextView login_account;
    /**
     * 切换到刷脸登录
     */
    @ViewInject(R.id.tv_login_face)
    private TextView login_face;
    /**
     * 密码框
     */
    @ViewInject(R.id.login_password_ed)
    private EditText password;
    /**
     * 手机号
     */
    @ViewInject(R.id.login_phone_ed)
    private EditText phone;
    /**
     * 忘记密码
     */
    @ViewInject(R.id.tv_login_forgetpasswd)
    private TextView login_forgetpasswd;
    /**
     * 登录按钮
     */
    @ViewInject(R.id.btn_login_sure)
    private Button login_sure_btn;
    /**
     * 刷脸登录按钮
     */
    @ViewInject(R.id.btn_loginface_sure)
    private Button loginface_sure_btn;

    /**
     * Passed with the address field to setDebugEnvermoent before every login request. setIp
     * compares it with "zdy" to decide whether the custom address row is shown.
     */
    private String login_environment;
    @ViewInject(R.id.fl_container)
    private FrameLayout fl_container;
    @ViewInject(R.id.ll_card_face)
    private LinearLayout ll_card_face;
    @ViewInject(R.id.ll_card_account)
    private LinearLayout ll_card_account;
    @ViewInject(R.id.ll_card_environment)
    private LinearLayout ll_card_environment;
    @ViewInject(R.id.tv_hello)
    private TextView tv_hello;

    /**
     * These five views are looked up by findViewById in initView, not injected by ViewUtils, so
     * they stay null until initView runs.
     */
    private ImageView im_logo;
    private LinearLayout ll_input;
    private LinearLayout ll_welcome;
    private EditText et_name;
    private EditText et_zjhm;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    /**
     * Both sets are shared by every flip and retargeted each time. The out set disables clicks on
     * fl_container when it starts, and the in set enables them again when it ends, so a second tap
     * can't start a flip mid-animation.
     */
    AnimatorSet mRightOutSet;
    AnimatorSet mLeftInSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because injection resolves the
        // @ViewInject ids against the current content view.
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        // If the face SDK fails to install, the error is only logged and the screen still opens.
        // Any later face attempt is caught in startZim, which shows a toast.
        try {
            ZIMFacade.install(this);
        } catch (Exception e) {
            KLog.e("刷脸初始化失败" + e.getMessage());
        }
        // Each PermissionUtils instance asks for one permission group.
        new PermissionUtils(mContext, Permission.Group.STORAGE);
        // When ISOUTLOGIN is true, the camera request is skipped, so the face flow may meet a
        // missing camera permission later.
        if (!getIntent().getBooleanExtra("ISOUTLOGIN", false)) {// 不是从退出登录跳到登录界面时申请相机权限
            new PermissionUtils(mContext, Permission.Group.CAMERA);
        }
        new PermissionUtils(mContext, Permission.Group.MICROPHONE);
        new PermissionUtils(mContext, "android.permission.CALL_PHONE");
        new PermissionUtils(mContext, Permission.Group.LOCATION);
        new PermissionUtils(mContext, "android.permission.READ_PHONE_STATE");
        // The account card is the starting state, which matches mIsShowFaceLogin starting as
        // false.
        ll_card_face.setVisibility(View.GONE);
        ll_card_account.setVisibility(View.VISIBLE);
        ll_card_environment.setVisibility(View.GONE);
        // Animators and camera distance must be ready before any tap can call flipCard.
        setAnimators();
        setCameraDistance();
        // initView reads the saved name, zjhm and sjhm. initdata does not clear those three keys,
        // so the welcome card still shows for a returning user after the session data is wiped.
        initView();// 初始化UI
        initdata();//初始化数据
        // Applies the network address once at start. Both login buttons apply it again before
        // their requests.
        setDebugEnvermoent(ip, login_environment);// 初始化网络地址
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        //清空缓存
        OaApplication.mACache.clear();
        //清空所有缓存对象
        Utils.saveMsg(mContext, "headimage", "");
        // Blanks every cached profile and organisation key so nothing from the previous session
        // leaks into the next one. isLogin is set to "false", which keeps userLoginDb from opening
        // a database until goMain sets it back to "true".
        Utils.saveMsg(mContext, "chatId", "");
        Utils.saveMsg(mContext, "txl", "");
        Utils.saveMsg(mContext, "txcount", "");
        Utils.saveMsg(mContext, "jgtitlename", "");
        Utils.saveMsg(mContext, "post", "");
        Utils.saveMsg(mContext, "team", "");
        Utils.saveMsg(mContext, "company", "");
        Utils.saveMsg(mContext, "isLogin", "false");
        Utils.saveMsg(mContext, "JGUserXx", "");
        Utils.saveMsg(mContext, "jgjgbm", "");
        Utils.saveMsg(mContext, "jgzjhm", "");
        Utils.saveMsg(mContext, "jgzxjgbm", "");
        Utils.saveMsg(mContext, "jgusername", "");
        Utils.saveMsg(mContext, "jguserid", "");
        Utils.saveMsg(mContext, "jggrbh", "");
        Utils.saveMsg(mContext, "jgdeptid", "");
        Utils.saveMsg(mContext, "jgdeptname", "");
        Utils.saveMsg(mContext, "jgjgmc", "");
        Utils.saveMsg(mContext, "ticket", "");
    }

    /**
     * 初始化Views
     */
    private void initView() {
        // May be null when the intent has no "type" extra. goMain then falls back to
        // "FragmentMessage".
        type = getIntent().getStringExtra("type");
        // These three fields decide two things: whether the welcome card replaces the input
        // fields, and whether face login uses the saved identity or the typed one.
        str_name = Utils.getMsg(mContext, "name");
        str_zjhm = Utils.getMsg(mContext, "zjhm");
        str_sjhm = Utils.getMsg(mContext, "sjhm");
        im_logo = (ImageView) findViewById(R.id.im_logo);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
        et_name = (EditText) findViewById(R.id.et_login_name);
        et_zjhm = (EditText) findViewById(R.id.et_login_zjhm);
        //初始化单位配置地址
        String str_ip = Utils.getMsg(mContext, "Url");
        // Shows the saved unit address. Its row is hidden below unless setIp shows it.
        ip.setText(str_ip);
        //初始化UI
        if (Utils.haveValue(str_name) && Utils.haveValue(str_sjhm)) {
            // Example: saved name "Li" and phone "13800000000" give the welcome text
            // "Li(13800000000)". The phone field is pre-filled and the name and ID inputs are
            // hidden.
            tv_hello.setVisibility(View.VISIBLE);
            tv_wellcom.setVisibility(View.VISIBLE);
            tv_name.setText(str_name + "(" + str_sjhm + ")");
            phone.setText(str_sjhm);
            ll_input.setVisibility(View.GONE);
            ll_welcome.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the greeting views' space in the layout, while the input block is
            // shown for typing a name and ID number.
            tv_hello.setVisibility(View.INVISIBLE);
            tv_wellcom.setVisibility(View.INVISIBLE);
            tv_name.setText("欢迎使用贝贝");
            phone.setText("");
            ll_input.setVisibility(View.VISIBLE);
            ll_welcome.setVisibility(View.GONE);
        }
        //隐藏自定义地址输入
        ll_ip.setVisibility(View.GONE);
    }

    /**
     * xUtils binds these five ids to this one private handler, which switches on the clicked
     * view's id.
     */
    @OnClick({R.id.btn_login_sure, R.id.btn_loginface_sure, R.id.tv_login_account, R.id.tv_login_face, R.id.tv_login_forgetpasswd})
    private void onBtnClick(View view) {
        switch (view.getId()) {
            // Both tabs call flipCard, which toggles between the cards whichever tab was tapped.
            case R.id.tv_login_account:
                flipCard();
                break;
            case R.id.tv_login_face:
                flipCard();
                break;
            case R.id.tv_login_forgetpasswd:
                String noticeTitle3 = "请联系管理员重置密码";
                Utils.CustomToast(mContext, noticeTitle3, "error");
                break;
            case R.id.btn_login_sure:
                // The dialog is dismissed in the AppLogin callback whether the call succeeds or
                // fails.
                Utils.showProgressDialog(mContext, "登录中...", true);
                // Re-applied before the request so a changed address field is used for this login.
                setDebugEnvermoent(ip, login_environment);
                String phone1 = phone.getText().toString();
                String passwd = password.getText().toString();
                //加密
                String password1 = "";
                try {
                    // The password is sent only after EncryptArithmetic encrypts it with a fixed
                    // key string turned into ISO-8859-1 bytes. Every Java platform must support
                    // ISO-8859-1, so the catch below is not expected to run. If it did, password1
                    // would stay "" and that empty value would be sent.
                    password1 = new EncryptArithmetic().encryptIt(passwd, "ENCRYPT_KEY_PLACEHOLDER".getBytes("ISO-8859-1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UserLogin(phone1, password1);
                break;
            case R.id.btn_loginface_sure:
                setDebugEnvermoent(ip, login_environment);
                // A saved name and ID number win over the typed fields. The typed fields are
                // checked in order, name first and then ID number, and a toast names the first one
                // that is missing.
                if (Utils.haveValue(str_name) && Utils.haveValue(str_zjhm)) {
                    antCloudFaceCertify(str_name, str_zjhm);
                } else {
                    String name = et_name.getText().toString();
                    String zjhm = et_zjhm.getText().toString();
                    if (!Utils.haveValue(name)) {
                        Utils.showShort(mContext, "请输入姓名");
                    } else if (!Utils.haveValue(zjhm)) {
                        Utils.showShort(mContext, "请输入身份证号");
                    } else {
                        antCloudFaceCertify(name, zjhm);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置环境
     */
    private void setIp() {
        // "zdy" is the only value that shows the custom address input. Any other value hides it.
        if (login_environment.equals("zdy")) {
            ll_ip.setVisibility(View.VISIBLE);
        } else {
            ll_ip.setVisibility(View.GONE);
        }
    }

    /**
     * 登录
     *
     * @param phone 手机号
     */
    private void UserLogin(final String phone, String password) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // OkGoNetManager.AppLogin posts the phone and encrypted password and reports back through
        // a Result, where succeed() picks the branch and cause() holds the failure text.
        OkGoNetManager.AppLogin(mContext, phone, password, new com.ralvolix.pm.utils.async.Callback<Result<OkGoNetManager.JSONObjectResult>>() {
            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> rs) {
                // Dismissed first, so no path below leaves the dialog open.
                Utils.dismissProgressDialog();
                KLog.i(TAG, rs.succeed());
                if (rs.succeed()) {
                    try {
                        JSONObject jsonObject = rs.value().jsonObject;
                        // If "data" is missing or null, nothing happens at all: no toast and no
                        // navigation.
                        if (!jsonObject.isNull("data")) {
                            JSONObject jsondata = jsonObject.getJSONObject("data");
                            String msg = jsondata.get("msg").toString();
                            String ret = jsondata.get("ret").toString();
                            // ret is compared as a string. Only "99" counts as a rejection, and
                            // its msg is shown; any other value is treated as success.
                            if (ret.equals("99")) {
                                Utils.showShort(mContext, msg);
                            } else {
                                // The whole data object is cached as UserXx, then single fields
                                // are cached. Note that the login phone "sjhm" comes from the
                                // server's "name" key, and the display name comes from "username".
                                Utils.saveMsg(mContext, "UserXx", jsondata.toString());
                                //用户ID
                                Utils.saveMsg(mContext, "userid", jsondata.get("userid").toString());
                                //登陆凭证TOKEN
                                Utils.saveMsg(mContext, "tokenid", jsondata.get("tokenid").toString());
                                //终端类型
                                Utils.saveMsg(mContext, "sjlx", "android");
                                //个人ID
                                Utils.saveMsg(mContext, "khbh", jsondata.get("grbh").toString());
                                //组织单位编码
                                Utils.saveMsg(mContext, "zxjgbm", jsondata.get("zxjgbm").toString());
                                //所属机构
                                Utils.saveMsg(mContext, "jgbm", jsondata.get("jgbm").toString());
                                //所属部门
                                Utils.saveMsg(mContext, "deptid", jsondata.get("deptid").toString());
                                //用户姓名
                                Utils.saveMsg(mContext, "name", jsondata.get("username").toString());
                                //证件号码
                                Utils.saveMsg(mContext, "zjhm", jsondata.get("zjhm").toString());
                                //登录手机号码
                                Utils.saveMsg(mContext, "sjhm", jsondata.get("name").toString());
                                //关联状态，1或3时获取单位信息，否则直接进入首页
                                Utils.saveMsg(mContext, "isconnect", jsondata.get("isconnect").toString());
                                //初始化企业logo
                                if (jsondata.has("imageurl")) {
                                    //登陆后给app logo图片赋新值
                                    Utils.saveMsg(mContext, "loadimgurl", jsondata.get("imageurl").toString());
                                    // If imageurl is present but empty, the logo URL is built from
                                    // zxjgbm on the fixed asset host. For example, zxjgbm "370100"
                                    // gives a file named 370100.png.
                                    if (!Utils.haveValue(Utils.getMsg(mContext, "loadimgurl"))) {
                                        Utils.saveMsg(mContext, "loadimgurl", "http://assets.example:6008/icon/logo/" + jsondata.get("zxjgbm").toString() + ".png");
                                    }
                                } else {
                                    Utils.saveMsg(mContext, "loadimgurl", "http://assets.example:6008/icon/logo/" + jsondata.get("zxjgbm").toString() + ".png");
                                }
                                // An empty qycode is replaced by a fixed default code, so
                                // UserInfoByZjhm always has a zjbzxbm value to send.
                                if (Utils.haveValue(jsondata.get("qycode").toString())) {
                                    Utils.saveMsg(mContext, "qycode", jsondata.get("qycode").toString());
                                } else {
                                    Utils.saveMsg(mContext, "qycode", "ralvolix");
                                }
                                //初始化渠道标记
                                if (jsondata.get("blqd").toString() != null && !jsondata.get("blqd").toString().equals("")) {
                                    Utils.saveMsg(mContext, "blqd", jsondata.get("blqd").toString());
                                } else {
                                    Utils.saveMsg(mContext, "blqd", "app_02");
                                }

                                //登陆完成后能恢复极光推送
                                try {
                                    // If push fails to resume, it is only logged and login goes
                                    // on.
                                    JPushInterface.resumePush(mContext.getApplicationContext());
                                } catch (Exception e) {
                                    KLog.e(TAG, "极光推送启用失败");
                                }
                                // IDCardUtils derives the sex from the ID number, and
                                // concatenating it with "" turns it into the string used as a push
                                // tag.
                                String sex = IDCardUtils.getSex(jsondata.get("zjhm").toString()) + "";
                                AddJPushGroup(jsondata.get("zxjgbm").toString(), jsondata.get("userid").toString(), sex, jsondata.get("grbh").toString());
                                // When isconnect is "1" or "3", organisation data is fetched
                                // first, and that request calls goMain with its own success text.
                                // Otherwise goMain shows the server's msg.
                                if (jsondata.get("isconnect").toString().equals("1") || jsondata.get("isconnect").toString().equals("3")) {
                                    UserInfoByZjhm(Utils.getMsg(mContext, "userid"));
                                } else {
                                    goMain(msg);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        // A missing key such as "userid" throws here. The exception is only
                        // printed, so the user stays on the login screen with no message.
                        e.printStackTrace();
                    }
                } else {
                    // On failure, the cause text from the Result is shown as a toast.
                    String noticeTitle = rs.cause();
                    Utils.showShort(mContext, noticeTitle);
                }
            }

        });

    }

    /**
     * 极光标签设置
     *
     * @param zxjgbm
     * @param userid
     * @param sex
     */
    private void AddJPushGroup(String zxjgbm, String userid, String sex, String grbh) {
        // The singleton must be initialised before any tags are added. initObjectAliasAndGroup
        // runs last, after all the base tags are collected.
        AliasAndTags.getIns().init(mContext.getApplicationContext());
        AliasAndTags.getIns().addBaseTag(zxjgbm);
        AliasAndTags.getIns().addBaseTag(grbh);
        AliasAndTags.getIns().addBaseTag(sex);
        // Reads userid back from storage, which the login callbacks fill just before calling this
        // method.
        AliasAndTags.getIns().addBaseTag(Utils.getMsg(mContext, "userid") + "");
        AliasAndTags.getIns().initObjectAliasAndGroup(userid);
    }

    /**
     * 获取用户单位
     *
     * @param userid
     */
    private void UserInfoByZjhm(String userid) {
        Map<String, Object> params = new HashMap<>();
        // Every parameter comes from stored values, not from the userid argument. The login
        // callbacks must have saved zxjgbm, jgbm, userid, zjhm and qycode before this request.
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywbm", "0199");
        // Integer.parseInt throws an unchecked NumberFormatException if the stored userid is not
        // numeric. Nothing here catches it.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("zjhm", Utils.getMsg(OaApplication.application, "zjhm"));
        params.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        JSONObject paramsJson = new JSONObject(params);
        KLog.json(TAG, paramsJson.toString());
        KLog.e(TAG, OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM);
        // The request is tagged with this activity and sends the parameters as a JSON body.
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM)//
                .tag(this)//
                .upJson(paramsJson.toString());

        postRequest.execute(new MyArrayCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.i(TAG, s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of the "data" array is used. An empty array throws
                    // JSONException, which is caught below.
                    JSONObject data = jsonArray.getJSONObject(0);
                    //缓存用户信息
                    Utils.saveMsg(mContext, "JGUserXx", data.toString());
                    //所属机构编码，所属机构，所属组织机构，用户真实姓名，用户系统编号，所属个人编号，所属部门ID，部门名称
                    Utils.saveMsg(mContext, "jgjgbm", data.get("jgbm").toString());
                    Utils.saveMsg(mContext, "jgzjhm", data.get("zjhm").toString());
                    Utils.saveMsg(mContext, "jgzxjgbm", data.get("zxjgbm").toString());
                    Utils.saveMsg(mContext, "jgusername", data.get("username").toString());
                    Utils.saveMsg(mContext, "jguserid", data.get("userid").toString());
                    Utils.saveMsg(mContext, "jggrbh", data.get("grbh").toString());
                    Utils.saveMsg(mContext, "jgdeptid", data.get("deptid").toString());
                    Utils.saveMsg(mContext, "jgdeptname", data.get("deptname").toString());
                    Utils.saveMsg(mContext, "jgjgmc", data.get("jgmc").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // goMain runs even if parsing failed. In that case the jg* keys keep the empty
                // values set by initdata.
                String noticeTitle = "登录成功";
                goMain(noticeTitle);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network error the user only gets a toast and stays on the login screen.
                super.onError(call, response, e);
                KLog.i(e.toString());
                String noticeTitle = "网络错误";
                Utils.CustomToast(mContext, noticeTitle, "error");
            }

        });
    }

    /**
     * 进入首页
     *
     * @param msg
     */
    private void goMain(String msg) {
        Utils.CustomToast(mContext, msg, "success");
        // Must come before userLoginDb, which opens the user database only when isLogin is "true".
        Utils.saveMsg(mContext, "isLogin", "true");
        //初始化用户数据库
        userLoginDb(Utils.getMsg(mContext, "userid"));
        // Posted before the new MainActivity starts, with the ONLY_FINSH_MAIN code.
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
        Intent intent = new Intent(mContext, MainActivity.class);
        // Passes on a chat Message given to this screen, so MainActivity receives it after login.
        if (getIntent().hasExtra("message")) {
            intent.putExtra("message", (com.ralvolix.pm.modle_chat.bean.Message) getIntent().getSerializableExtra("message"));
        }
        // Uses the "type" from the launching intent, or defaults to "FragmentMessage" when it is
        // missing or empty.
        if (Utils.haveValue(type)) {
            intent.putExtra("type", type);
        } else {
            intent.putExtra("type", "FragmentMessage");
        }
        startActivity(intent);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    /**
     * 请求sign
     */
    private void getAuthSign() {
        Map<String, Object> params = new HashMap<>();
        // The fixed zxbm is sent without any user data. The response's "text" field is the info
        // string handed to authV2.
        params.put("zxbm", "000000000000000");
        JSONObject paramsJson = new JSONObject(params);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GETAUTHSIGN)//
                .tag(this)//
                .upJson(paramsJson.toString());

        postRequest.execute(new MyStringJsonObjectCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.json(TAG, s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // A null or missing "text" ends the flow silently, after the dialog has
                    // already been dismissed.
                    if (!jsonObject.isNull("text")) {
                        authV2(jsonObject.getString("text"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String noticeTitle = "支付宝服务暂时无法连接,请稍后";
                Utils.CustomToast(mContext, noticeTitle, "error");
                Utils.dismissProgressDialog();
            }

        });
    }

    private String auth_code;

    /**
     * 支付宝实名授权登录
     */
    public void authV2(final String info) {
        // AuthTask.authV2 blocks while the Alipay flow runs, so it runs on the thread pool. The
        // result map reaches the main thread through mHandler as SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(LoginActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在线程池中执行
        ThreadPoolManager.getInstance().execute(authRunnable);
    }

    /**
     * 请求支付宝授权登录用户信息
     *
     * @param authCode 授权码
     */
    private void getAuthInfo(String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", "000000000000000");
        // authCode is the code cut out of the auth result string in mHandler's SDK_AUTH_FLAG
        // branch.
        params.put("authCode", authCode);
        JSONObject paramsJson = new JSONObject(params);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ALIOAUTHTOKEN)//
                .tag(this)//
                .upJson(paramsJson.toString());

        postRequest.execute(new MyStringJsonObjectCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.json(TAG, s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // realName is stored under both "zgxm" and "name". certNo becomes "zjhm" and
                    // email becomes "zfbzh". If any of these keys is missing, a JSONException
                    // skips the login call.
                    String realName = jsonObject.getJSONObject("param").getString("realName");
                    Utils.saveMsg(mContext, "zgxm", realName);
                    Utils.saveMsg(mContext, "name", realName);
                    String certNo = jsonObject.getJSONObject("param").getString("certNo");
                    Utils.saveMsg(mContext, "zjhm", certNo);
                    String email = jsonObject.getJSONObject("param").getString("email");
                    Utils.saveMsg(mContext, "zfbzh", email);
                    //登录
                    getAuthlogin(realName, certNo, OkGoNetManager.LoginWay.ALIPAY_AUTH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Utils.showShort(mContext, e.getMessage());
                Utils.dismissProgressDialog();
            }

        });
    }

    /**
     * 登录
     *
     * @param realName
     * @param certNo
     */
    private void getAuthlogin(String realName, String certNo, OkGoNetManager.LoginWay loginWay) {
        // The callback dismisses this dialog on every path. The failure branch dismisses it a
        // second time.
        Utils.showProgressDialog(mContext, "加载中...", true);
        OkGoNetManager.realNameLogin(mContext, realName, certNo, loginWay, new com.ralvolix.pm.utils.async.Callback<Result<OkGoNetManager.JSONObjectResult>>() {
            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> result) {
                Utils.dismissProgressDialog();
                if (result.succeed()) {
                    try {
                        JSONObject jsonObject = result.value().jsonObject;
                        //首先判断登录是否成功
                        if (!jsonObject.isNull("data")) {
                            JSONObject jsondata = jsonObject.getJSONObject("data");
                            // Here ret is read as an int, unlike the string compare in UserLogin.
                            // A non-numeric ret throws JSONException, which is only printed.
                            int ret = jsondata.getInt("ret");
                            String msg = jsondata.get("msg").toString();
                            // Rejection code 99 shows the server msg and stops, so nothing is
                            // cached.
                            if (ret == 99) {
                                Utils.showShort(mContext, msg);
                                return;
                            }
                            //缓存用户信息
                            Utils.saveMsg(mContext, "UserXx", jsondata.toString());
                            //用户ID
                            Utils.saveMsg(mContext, "userid", jsondata.get("userid").toString());
                            //登陆凭证TOKEN
                            Utils.saveMsg(mContext, "tokenid", jsondata.get("tokenid").toString());
                            //终端类型
                            Utils.saveMsg(mContext, "sjlx", "android");
                            //个人ID
                            Utils.saveMsg(mContext, "khbh", jsondata.get("grbh").toString());
                            //所属机构
                            Utils.saveMsg(mContext, "jgbm", jsondata.get("jgbm").toString());
                            //组织单位编码
                            Utils.saveMsg(mContext, "zxjgbm", jsondata.get("zxjgbm").toString());
                            //所属部门
                            Utils.saveMsg(mContext, "deptid", jsondata.get("deptid").toString());
                            //用户姓名
                            Utils.saveMsg(mContext, "name", jsondata.get("username").toString());
                            //证件号码
                            Utils.saveMsg(mContext, "zjhm", jsondata.get("zjhm").toString());
                            //登录手机号码
                            Utils.saveMsg(mContext, "sjhm", jsondata.get("name").toString());
                            //关联状态，1或3时获取单位信息，否则直接进入首页
                            Utils.saveMsg(mContext, "isconnect", jsondata.get("isconnect").toString());
                            //登陆后给app logo图片赋新值
                            //初始化企业logo
                            if (jsondata.has("imageurl")) {
                                Utils.saveMsg(mContext, "loadimgurl", jsondata.get("imageurl").toString());
                                if (!Utils.haveValue(Utils.getMsg(mContext, "loadimgurl"))) {
                                    Utils.saveMsg(mContext, "loadimgurl", "http://assets.example:6008/icon/logo/" + jsondata.get("zxjgbm").toString() + ".png");
                                }
                            } else {
                                Utils.saveMsg(mContext, "loadimgurl", "http://assets.example:6008/icon/logo/" + jsondata.get("zxjgbm").toString() + ".png");
                            }
                            if (Utils.haveValue(jsondata.get("qycode").toString())) {
                                Utils.saveMsg(mContext, "qycode", jsondata.get("qycode").toString());
                            } else {
                                Utils.saveMsg(mContext, "qycode", "ralvolix");
                            }
                            //初始化渠道标记
                            if (jsondata.get("blqd").toString() != null && !jsondata.get("blqd").toString().equals("")) {
                                Utils.saveMsg(mContext, "blqd", jsondata.get("blqd").toString());
                            } else {
                                Utils.saveMsg(mContext, "blqd", "app_02");
                            }

                            //登陆完成后能恢复极光推送
                            try {
                                JPushInterface.resumePush(mContext.getApplicationContext());
                            } catch (Exception e) {
                                KLog.e(TAG, "极光推送启用失败");
                            }
                            String sex = IDCardUtils.getSex(jsondata.get("zjhm").toString()) + "";
                            AddJPushGroup(jsondata.get("zxjgbm").toString(), jsondata.get("userid").toString(), sex, jsondata.get("grbh").toString());

                            // The same routing as in UserLogin: isconnect "1" or "3" fetches
                            // organisation data before goMain.
                            if (jsondata.get("isconnect").toString().equals("1") || jsondata.get("isconnect").toString().equals("3")) {
                                UserInfoByZjhm(Utils.getMsg(mContext, "userid"));
                            } else {
                                goMain(msg);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.dismissProgressDialog();
                    String cause = result.cause();
                    KLog.d(TAG, cause + "------------zzzzzz");
                    // A failure whose cause mentions the organisation structure ("组织架构") is only
                    // shown. Any other failure opens the registration web page with type "0001",
                    // treating the person as not yet registered.
                    if (cause.indexOf("组织架构") > -1) {
                        Utils.CustomToast(mContext, cause, "error");
                    } else {
                        Intent mIntent = new Intent(mContext, WebActivity.class);
                        mIntent.putExtra("web_url", OkGoNetManager.WEB_URL + "mine/register.html");
                        mIntent.putExtra("web_title", "");
                        mIntent.putExtra("type", "0001");
                        startActivity(mIntent);
                    }
                }

            }
        });
    }

    /**
     * 阿里云人脸识别
     *
     * @param str_name
     * @param str_zjhm
     */
    private void antCloudFaceCertify(final String str_name, final String str_zjhm) {
        Map<String, Object> params = new HashMap<>();
        // The server starts a verification from the name, ID number and the device meta info from
        // ZIMFacade. The fixed citycode is sent both in the body and as a header.
        params.put("xingming", str_name);
        params.put("zjhm", str_zjhm);
        params.put("metainfo", ZIMFacade.getMetaInfos(mContext));
        params.put("externParam", "");
        params.put("citycode", "CSY001");
        JSONObject paramsJson = new JSONObject(params);
        KLog.i(TAG, OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE);
        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE)//
                .tag(this)//
                .headers("citycode", "CSY001")//
                .upJson(paramsJson.toString());

        postRequest.execute(new MyStringJsonObjectCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.i(TAG, s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // optString returns "" for a missing key, so an absent or empty zimId means
                    // the server refused, and msg explains why.
                    String zimId = jsonObject.optString("zimId");
                    String msg = jsonObject.optString("msg");
                    if (!"".equals(zimId)) {
                        // Stores the identity that was actually used, saved or typed. response()
                        // later reads these fields to log in once the face check succeeds.
                        LoginActivity.this.str_zjhm = str_zjhm;
                        LoginActivity.this.str_name = str_name;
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
     * 传递 ZimId 启动刷脸过程，并且拿到认证信息
     *
     * @param zimId 认证接入 API 接口
     */
    public void onRequestResult(final String zimId) {
        // runOnUiThread makes sure the SDK is started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zimId)) {
                    String noticeTitle = "zimId为空！无法继续。";
                    Utils.showShort(mContext, noticeTitle);
                } else {
                    startZim(zimId);
                }
            }
        });
    }

    ZIMFacade zimFacade;

    /**
     * 启动刷脸
     *
     * @param zimId 本次认证初始化唯一标示。
     */
    private void startZim(final String zimId) {
        if (!TextUtils.isEmpty(zimId)) {
            try {
                // A new facade is created for each attempt and kept in zimFacade. verify reports
                // back to this activity through response().
                zimFacade = ZIMFacadeBuilder.create(this);
                zimFacade.verify(zimId, null, this);
                KLog.i(TAG, zimId);
            } catch (Throwable e) {
                KLog.w(TAG, e);
                Utils.showShort(mContext, "刷脸启动失败，请稍后再试");
            }
        }
    }

    @Override
    public boolean response(ZIMResponse zimResponse) {

        // This JSON is built only for logging. The switch below uses zimResponse's fields
        // directly.
        JSONObject object = new JSONObject();
        try {
            object.put("code", "" + zimResponse.code);
            object.put("verifyCode", "");
            object.put("reason", zimResponse.reason);
            object.put("bizData", zimResponse.bizData);
            object.put("extInfo", zimResponse.extInfo);

            Log.e("TTT", " rrr " + object.toString());
            KLog.d(TAG, " rrr " + zimResponse.code);
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }
        Log.e("TTT", " 原因 " + object.toString());

        String errInfo = "";
        // Maps each SDK result code to a message. Only 1000 goes on to log in, using the identity
        // stored by antCloudFaceCertify.
        switch (zimResponse.code) {
            case 1000: // 1000.代表本次刷脸成功。
                errInfo = "恭喜您，识别成功！";
                getAuthlogin(str_name, str_zjhm, OkGoNetManager.LoginWay.ALIPAY_AUTH);
                break;
            case 1006: //1006.代表人脸系统异常。
                String noticeTitle = "人脸SDK处理异常";
                errInfo = noticeTitle;
                break;
            case 1003: //1003.代表退出了本次刷脸流程。
                noticeTitle = "用户取消核身";
                errInfo = noticeTitle;
                break;
            case 1004: //1004.代表用户本次刷脸超时了。
                noticeTitle = "超时了，再试一次吧~";
                errInfo = noticeTitle;
                break;
            case 1002: //1002, 代表用户选择走其它流程。
                noticeTitle = "选择其他核身方式";
                errInfo = noticeTitle;
                break;
            case 1001: //1001, 用户人脸库没找到用户人脸图片。
                noticeTitle = "请确保是本人操作";
                errInfo = noticeTitle;
                break;
            case 2003: // 2003. 人脸框架本地网络异常
                noticeTitle = "网络异常";
                errInfo = noticeTitle;
                break;
            case 2004: // 2004. 本次刷脸重复异常
                noticeTitle = "核身任务重复";
                errInfo = noticeTitle;
                break;
            case 2001: // 2001. 刷脸任务超时异常
                noticeTitle = "核身任务超时";
                errInfo = noticeTitle;
                break;
            case 2005: // 2005. 设备多次刷脸任务处于黑名单
                noticeTitle = "刷脸多次失败，请3小时后再试";
                errInfo = noticeTitle;
                break;
            case 2006: // 2006. 检验文件异常
                // For 2006, verifyCode in extInfo chooses the message: NOT_SAME_PERSON or
                // UNABLE_GET_IMAGE. Any other or missing value gives the generic retry text.
                String verifyCode = null;
                if (zimResponse.extInfo != null) {
                    verifyCode = zimResponse.extInfo.get("verifyCode");
                }
                if (TextUtils.equals(verifyCode, NOT_SAME_PERSON)) {
                    String noticeTitle2 = "抱歉，没有认出你来，请确保是本人操作";
                    errInfo = noticeTitle2;
                } else if (TextUtils.equals(verifyCode, UNABLE_GET_IMAGE)) {
                    String noticeTitle2 = "抱歉，你暂时无法使用刷脸功能";
                    errInfo = noticeTitle2;
                } else {
                    String noticeTitle2 = "人气太旺了，稍候再试试";
                    errInfo = noticeTitle2;
                }
                break;
            default:
                noticeTitle = "未知错误";
                errInfo = noticeTitle;
                break;
        }
        // A non-null SDK msg replaces the mapped text.
        if (zimResponse.msg != null) {
            errInfo = zimResponse.msg;
        }

        // A success (1000) shows no toast here. getAuthlogin shows its own messages.
        if (zimResponse.code != 1000) {
            Utils.showShort(mContext, errInfo);
        }
        return true;
    }

    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";

    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";

    /**
     * 设置卡片切换翻转的动画
     */
    private void setAnimators() {
        // Both sets are loaded from animator resources. They get their targets later, on each
        // flip.
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.login_right_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.login_left_in);
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clicks are blocked when the outgoing card starts to turn.
                fl_container.setClickable(false);
            }
        });

        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clicks are allowed again only when the incoming card has finished.
                fl_container.setClickable(true);
            }
        });
    }

    /**
     * 设置卡片翻转时的镜头距离
     */
    private void setCameraDistance() {
        // Scales with screen density so the flip looks the same on every screen. For example,
        // density 3.0 gives 48000 px. A far camera flattens the 3D rotation.
        float distance = getResources().getDisplayMetrics().density * 16000;
        ll_card_account.setCameraDistance(distance);
        ll_card_face.setCameraDistance(distance);
    }

    boolean mIsShowFaceLogin = false;
    boolean mIsShowEnvironment = false;

    /**
     * 卡片切换翻转
     */
    public void flipCard() {
        // Both cards must be visible while they animate. The delayed message then hides the one
        // that turned away.
        ll_card_face.setVisibility(View.VISIBLE);
        ll_card_account.setVisibility(View.VISIBLE);
        if (mIsShowFaceLogin) {//当面部登录时,切换账户登录
            mRightOutSet.setTarget(ll_card_face);
            mLeftInSet.setTarget(ll_card_account);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowFaceLogin = false;
            Message msg = new Message();
            msg.what = LOGIN_FACE;
            // After 600 ms, LOGIN_FACE leaves only the account card visible. If the animators ran
            // longer than 600 ms, the outgoing card would disappear mid-flip.
            mHandler.sendMessageDelayed(msg, 600);
        } else {//账户登录时，切换面部登录
            mRightOutSet.setTarget(ll_card_account);
            mLeftInSet.setTarget(ll_card_face);
            mRightOutSet.start();
            mLeftInSet.start();
            // The flag is flipped right away, so a tap before the delayed message arrives still
            // toggles the right way.
            mIsShowFaceLogin = true;
            Message msg = new Message();
            msg.what = LOGIN_ACCOUNT;
            mHandler.sendMessageDelayed(msg, 600);
        }
    }

    /**
     * 卡片切换翻转
     */
    public void flipEnvironmentCard() {
        // Leaves the environment card for whichever login card was last active, as recorded by
        // mIsShowFaceLogin, which this method never changes.
        if (mIsShowEnvironment) {//环境配置时
            Message msg = new Message();
            if (mIsShowFaceLogin) {//面部登录时
                ll_card_face.setVisibility(View.VISIBLE);
                ll_card_environment.setVisibility(View.VISIBLE);
                mRightOutSet.setTarget(ll_card_environment);
                mLeftInSet.setTarget(ll_card_face);
                // LOGIN_ACCOUNT is chosen because mHandler handles it by leaving only the face
                // card visible.
                msg.what = LOGIN_ACCOUNT;
            } else {//账户登录时
                ll_card_account.setVisibility(View.VISIBLE);
                ll_card_environment.setVisibility(View.VISIBLE);
                mRightOutSet.setTarget(ll_card_environment);
                mLeftInSet.setTarget(ll_card_account);
                // LOGIN_FACE leaves only the account card visible, which brings back the account
                // login.
                msg.what = LOGIN_FACE;
            }
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowEnvironment = false;
            mHandler.sendMessageDelayed(msg, 600);
        } else {//显示环境切换
            Message msg = new Message();
            if (mIsShowFaceLogin) {//面部登录时
                ll_card_face.setVisibility(View.VISIBLE);
                ll_card_environment.setVisibility(View.VISIBLE);
                mRightOutSet.setTarget(ll_card_face);
                mLeftInSet.setTarget(ll_card_environment);
            } else {//账户登录时
                ll_card_account.setVisibility(View.VISIBLE);
                ll_card_environment.setVisibility(View.VISIBLE);
                mRightOutSet.setTarget(ll_card_account);
                mLeftInSet.setTarget(ll_card_environment);
            }
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowEnvironment = true;
            // LOGIN_ENVIRONMENT hides both login cards once the flip to the environment card is
            // done.
            msg.what = LOGIN_ENVIRONMENT;
            mHandler.sendMessageDelayed(msg, 600);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked", "unused"})
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" is the only one treated as a successful payment. Anything
                    // else, including a missing status, shows failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String noticeTitle5 = "支付成功";
                        Utils.showShort(mContext, noticeTitle5);
                    } else {
                        String noticeTitle5 = "支付失败";
                        Utils.showShort(mContext, noticeTitle5);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultInfo = authResult.getResult();
                    String resultStatus = authResult.getResultStatus();
                    KLog.d(TAG, "授权登录");
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String auth_result = authResult.getResult();
                        // The code is cut out from just after "&auth_code=" (11 characters) up to
                        // "&scope" when target_id is present, or up to "&result_code" otherwise.
                        // For example, "…&auth_code=A1&result_code=200&user_id=U9" gives auth_code
                        // "A1".
                        if (auth_result.indexOf("target_id") > -1) {
                            auth_code = auth_result.substring(auth_result.indexOf("&auth_code=") + 11, auth_result.indexOf("&scope"));
                        } else {
                            auth_code = auth_result.substring(auth_result.indexOf("&auth_code=") + 11, auth_result.indexOf("&result_code"));
                        }
                        // Takes everything after "&user_id=" (9 characters) to the end. In the
                        // example above that is "U9".
                        String user_id = auth_result.substring(auth_result.indexOf("&user_id=") + 9, auth_result.length());
                        // Only a non-empty code goes on to fetch the user's identity. Otherwise
                        // the flow stops silently.
                        if (Utils.haveValue(auth_code)) {
                            getAuthInfo(auth_code);
                        }
                    } else {
                        // 其他状态值则为授权失败
                        String noticeTitle5 = "授权失败" + String.format("authCode:%s", authResult.getAuthCode());
                        Utils.showShort(mContext, noticeTitle5);
                    }
                    break;
                }
                // These three cases set the final visibility after a flip. Exactly one card is
                // left visible.
                case LOGIN_FACE:
                    KLog.e(TAG, "LOGIN_FACE");
                    ll_card_face.setVisibility(View.GONE);
                    ll_card_account.setVisibility(View.VISIBLE);
                    ll_card_environment.setVisibility(View.GONE);
                    break;
                case LOGIN_ACCOUNT:
                    KLog.e(TAG, "LOGIN_ACCOUNT");
                    ll_card_face.setVisibility(View.VISIBLE);
                    ll_card_account.setVisibility(View.GONE);
                    ll_card_environment.setVisibility(View.GONE);
                    break;
                case LOGIN_ENVIRONMENT:
                    KLog.e(TAG, "LOGIN_ENVIRONMENT");
                    ll_card_face.setVisibility(View.GONE);
                    ll_card_account.setVisibility(View.GONE);
                    ll_card_environment.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The default is replaced in initView by the intent extra, which may be null.
     */
    String type = "FragmentMessage";
    /**
     * Shared between the saved-identity prefill, antCloudFaceCertify and
     * response()/onActivityResult, which all log in with whatever these fields hold.
     */
    String str_name, str_zjhm, str_sjhm;
    int secence = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result logs in with the stored name and ID number, whatever the request code.
        if (resultCode == RESULT_OK) {
            try {
                getAuthlogin(str_name, str_zjhm, OkGoNetManager.LoginWay.ALIPAY_AUTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel result with no data intent shows nothing. With data, TIPMESSAGE is shown,
            // or "认证失败" when it is empty.
            if (data != null) {
                String tipMessage = data.getStringExtra("TIPMESSAGE");
                if (!TextUtils.isEmpty(tipMessage))
                    Utils.showShort(mContext, tipMessage);
                else
                    Utils.showShort(mContext, "认证失败");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending flip and auth messages so they can't touch views after the activity is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 初始化用户数据库
     *
     * @param userid
     */
    private void userLoginDb(String userid) {
        String str_env = Utils.getMsg(mContext, "login_environment");
        // Opens the GreenDao database for this userid only after goMain has set isLogin to "true".
        if (Utils.getMsg(mContext, "isLogin").equals("true")) {
            Log.e("TTT", "登陆用户" + userid);
            GreenDaoHelper.initDatabase(userid);
        }
    }

    private void faceLoginByGongHang() {
    }

    public void initDebugView() {
    }
}
