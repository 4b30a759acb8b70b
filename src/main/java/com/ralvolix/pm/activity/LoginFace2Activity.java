/*
 * Runs a login screen where a returning user, whose name, ID number and phone were saved earlier,
 * signs in by face verification, with links to the account and SMS-code login screens and an
 * Alipay authorization path. On creation it installs the face SDK, requests permissions, shows the
 * saved user and blanks every session key. Tapping the confirm button posts the name, ID number
 * and device meta info to the server; a returned zimId starts the face SDK, whose result arrives
 * in response(), and code 1000 leads to getAuthlogin. The Alipay path runs getAuthSign, then
 * authV2 on a pool thread, then mHandler on the UI thread, then getAuthInfo and getAuthlogin.
 * getAuthlogin stores the profile, registers push tags and alias, optionally fetches unit user
 * info, and goMain opens MainActivity and clears the activity stack.
 */
package com.ralvolix.pm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DavikActivityUtils;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.network.utils.async.Callback;
import com.ralvolix.pm.network.utils.async.Result;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Permission;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  扫脸登录
 */
public class LoginFace2Activity extends BasicLoginActivity implements ZIMCallback,View.OnClickListener {

    /**
     * The activity itself, used as the Context for toasts, preferences and intents, and cast to
     * Activity when AuthTask is built.
     */
    private Context mContext = LoginFace2Activity.this;

    private String TAG = "LoginFace2Activity";

    /**
     * Values for Message.what; mHandler only acts on SDK_PAY_FLAG and SDK_AUTH_FLAG, and the other
     * three are not read in this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int LOGIN_FACE = 3;
    private static final int LOGIN_ACCOUNT = 4;
    private static final int LOGIN_ENVIRONMENT = 5;

    private ImageView im_logo;
    private TextView tv_name,tv_zhdl,tv_yzmdl;
    private Button bt_sure;
    /**
     * Name, ID number and phone read from saved preferences in initView; str_name and str_zjhm are
     * overwritten with the values that passed the face request and are then sent to getAuthlogin
     * once verification succeeds.
     */
    String str_name, str_zjhm,str_sjhm;
    /**
     * Tab name passed to MainActivity by goMain; nothing in this class changes it, so MainActivity
     * receives this value.
     */
    String type = "FragmentMessage";
    /**
     * 刷脸
     */
    ZIMFacade zimFacade;
    /**
     * Authorization code cut from the Alipay auth result in mHandler and then exchanged for the
     * user's real-name data in getAuthInfo.
     */
    private String auth_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_face2);
        ViewUtils.inject(this);
        // A failed install is only logged, so the screen still opens; a later failure in startZim
        // is caught there and shown as a toast.
        try {
            // 刷脸 sdk 初始化
            ZIMFacade.install(this);

        } catch (Exception e) {
            KLog.e("刷脸初始化失败"+e.getMessage());
        }

        // 获取读取和写入存储权限
        new PermissionUtils(mContext, Permission.Group.STORAGE);
        // 非退出登录进入时才申请相机权限
        boolean isOutLogin = getIntent().getBooleanExtra("ISOUTLOGIN",false);
        // Every request except the camera one is made unconditionally; the camera group is skipped
        // only when the caller set ISOUTLOGIN to true.
        if (!isOutLogin) {
            new PermissionUtils(mContext, Permission.Group.CAMERA);
        }
        new PermissionUtils(mContext, Permission.Group.MICROPHONE);
        new PermissionUtils(mContext, "android.permission.CALL_PHONE");
        // GPS定位
        new PermissionUtils(mContext, Permission.Group.LOCATION);
        new PermissionUtils(mContext, Permission.READ_PHONE_STATE);

        // initView reads name, zjhm and sjhm before initdata runs, but initdata does not blank
        // those three keys, so the last user's identity stays available to show and to verify.
        initView();
        initdata();
    }

    /**
     * Resets the stored session: clears the application cache, blanks the user and unit keys
     * filled by getAuthlogin and UserInfoByZjhm, and sets isLogin to "false", so nothing from an
     * earlier login survives until a new login writes fresh values.
     */
    private void initdata() {

        OaApplication.mACache.clear();
        Utils.saveMsg(mContext, "headimage", "");
        Utils.saveMsg(mContext, "chatId", "");
        Utils.saveMsg(mContext, "txl", "");
        Utils.saveMsg(mContext, "txcount", "");
        Utils.saveMsg(mContext, "jgtitlename", "");
        Utils.saveMsg(mContext, "post", "");
        Utils.saveMsg(mContext, "team", "");
        Utils.saveMsg(mContext, "company", "");
        Utils.saveMsg(mContext, "isLogin", "false");

        Utils.saveMsg(mContext,"JGUserXx","");
        Utils.saveMsg(mContext,"jgjgbm","");
        Utils.saveMsg(mContext,"jgzjhm","");
        Utils.saveMsg(mContext,"jgzxjgbm","");
        Utils.saveMsg(mContext,"jgusername","");
        Utils.saveMsg(mContext,"jguserid","");
        Utils.saveMsg(mContext,"jggrbh","");
        Utils.saveMsg(mContext,"jgdeptid","");
        Utils.saveMsg(mContext,"jgdeptname","");
        Utils.saveMsg(mContext,"jgjgmc","");
        Utils.saveMsg(mContext,"ticket","");
    }

    /**
     * Binds the views, shows the saved user as "name  (phone)" and routes the three clickable
     * views to onClick.
     */
    private void initView(){
        str_name = Utils.getMsg(mContext,"name");
        str_zjhm = Utils.getMsg(mContext, "zjhm");
        str_sjhm = Utils.getMsg(mContext,"sjhm");
        im_logo = (ImageView) findViewById(R.id.im_logo);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        tv_zhdl = (TextView) findViewById(R.id.tv_zhdl);
        tv_yzmdl = (TextView) findViewById(R.id.tv_yzmdl);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(str_name+"  ("+str_sjhm+")");
        bt_sure.setOnClickListener(this);
        tv_zhdl.setOnClickListener(this);
        tv_yzmdl.setOnClickListener(this);

    }

    /**
     *
     * 初始化别名及组
     * @param zxjgbm
     * @param alias
     * @param sex
     * @param grbh
     */
    private void AddJPushGroup(String zxjgbm, String alias, String sex, String grbh){
        // The helper is initialized before any tag is added, and the alias is set only after all
        // base tags, so one call registers tags and alias together.
        AliasAndTags.getIns().init(mContext.getApplicationContext());
        //先添加基础标签：组织机构，用户编号，性别
        AliasAndTags.getIns().addBaseTag(zxjgbm);
        AliasAndTags.getIns().addBaseTag(grbh);
        AliasAndTags.getIns().addBaseTag(sex);
        // 添加登录ID
        AliasAndTags.getIns().addBaseTag("" + Utils.getMsg(mContext,"userid"));
        //设置标签与别名
        AliasAndTags.getIns().initObjectAliasAndGroup(alias);
    }

    /**
     * 获取用户登录信息
     */
    private void UserInfoByZjhm(String userid){
        // Builds the request from saved preferences, not from the userid argument; the userid
        // value goes through Integer.parseInt, so it must be numeric, which holds here because
        // getAuthlogin saves it just before calling this method.
        HashMap hashMap = new HashMap();
        hashMap.put("zxbm",Utils.getMsg(OaApplication.application,"zxjgbm"));
        hashMap.put("jgbm",Utils.getMsg(OaApplication.application,"jgbm"));
        hashMap.put("ywbm","0199");
        hashMap.put("userid",Integer.parseInt(Utils.getMsg(OaApplication.application,"userid")));
        hashMap.put("zjhm",Utils.getMsg(OaApplication.application,"zjhm"));
        hashMap.put("zjbzxbm",Utils.getMsg(OaApplication.application,"qycode"));

        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.json(TAG,jsonObject.toString());
        KLog.e(TAG, OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM);
        // Requests tagged with this activity can be matched to it later by tag through OkGo.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG,s);
                        try {
                            // Only the first element of the data array is read; its whole JSON and
                            // nine single fields are stored under the jg-prefixed keys that
                            // initdata blanked.
                            JSONObject jsO = new JSONObject(s).getJSONArray("data").getJSONObject(0);
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"JGUserXx", jsO.toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgjgbm", jsO.get("jgbm").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgzjhm", jsO.get("zjhm").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgzxjgbm", jsO.get("zxjgbm").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgusername", jsO.get("username").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jguserid", jsO.get("userid").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jggrbh", jsO.get("grbh").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgdeptid", jsO.get("deptid").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgdeptname", jsO.get("deptname").toString());
                            Utils.saveMsg(LoginFace2Activity.this.mContext,"jgjgmc", jsO.get("jgmc").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing fails, so login still completes, with the jg keys
                        // left as the blanks set by initdata; on a network error goMain is not
                        // reached and the user stays on this screen.
                        goMain("登录成功");
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(e.toString());
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }

    /**
     * 登录成功跳至主界面
     * @param message
     */
    private void goMain(String message){
        // Final step of every successful path, called from getAuthlogin directly or after
        // UserInfoByZjhm.
        Utils.CustomToast(mContext, message, "success");
        // isLogin must be "true" before userLoginDb runs, since userLoginDb opens the per-user
        // database only when it reads that flag as "true".
        Utils.saveMsg(mContext, "isLogin", "true");
        //初始化数据库
        userLoginDb(Utils.getMsg(mContext, "userid"));
        //重新设置别名
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
        Intent intent = new Intent(mContext, MainActivity.class);
        // A chat Message passed to this screen is forwarded to MainActivity, so an opened
        // notification can still be shown after login.
        if(getIntent().hasExtra("message")){
            intent.putExtra("message", (com.ralvolix.pm.modle_chat.bean.Message)getIntent().getSerializableExtra("message"));
        }
        if(Utils.haveValue(type)) {
            intent.putExtra("type", type);
        } else {
            intent.putExtra("type", "FragmentMessage");
        }
        startActivity(intent);
        // Clears the tracked activity stack after MainActivity has been started, so Back does not
        // return to a login screen.
        DavikActivityUtils.getScreenManager().removeAllActivity();
    }

    /**
     * 支付宝认证之请求签名接口
     */
    private void getAuthSign() {
        // Asks the server for a signed authorization string for the Alipay login; the sign is read
        // from the "text" field.
        HashMap hashMap = new HashMap();
        hashMap.put("zxbm", "000000000000000");
        JSONObject jsonObject = new JSONObject(hashMap);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GETAUTHSIGN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.json(TAG, s);
                        try {
                            JSONObject jsO = new JSONObject(s);
                            // When "text" is absent or null nothing further happens, and the
                            // progress dialog has already been dismissed.
                            if (!jsO.isNull("text")) {
                                //获取签名
                                String sign = jsO.getString("text");
                                authV2(sign);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.CustomToast(mContext, "支付宝服务暂时无法连接,请稍后", "error");
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * 支付宝支付及授权登录结果的处理
     */
    private Handler mHandler = new Handler() {
        // Built when the activity is constructed on the main thread, so handleMessage runs there
        // even though authV2 posts from a pool thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.showShort(mContext, "支付成功");
                    } else {
                        Utils.showShort(mContext, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    KLog.d(TAG, "授权登录");
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String result = authResult.getResult();
                        KLog.d(TAG, result + "-------------result----");
                        // Each substring starts 11 characters past "&auth_code=", the marker's
                        // length; for "...&auth_code=AB12&scope=x&target_id=y" it yields "AB12",
                        // while without target_id the code ends at "&result_code".
                        if (result.indexOf("target_id") > -1) {
                            auth_code = result.substring(result.indexOf("&auth_code=") + 11, result.indexOf("&scope"));
                        } else {
                            auth_code = result.substring(result.indexOf("&auth_code=") + 11, result.indexOf("&result_code"));
                        }
                        // 获取支付宝的使用的ID
                        String ZhifubaoID = result.substring(result.indexOf("&user_id=") + 9, result.length());
                        // getAuthInfo is called only when a non-empty auth code was extracted;
                        // otherwise the flow stops without a message.
                        if (Utils.haveValue(auth_code)) {
                            getAuthInfo(auth_code);
                        }

                    } else {
                        // 其他状态值则为授权失败
                        Utils.showShort(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝授权登录，在线程池中调用授权接口，结果交由 mHandler 处理
     *
     * @param info 签名，由服务端提供
     */
    public void authV2(final String info) {
        // AuthTask.authV2 returns its result map synchronously, so it runs on the shared thread
        // pool and hands the map to mHandler as an SDK_AUTH_FLAG message.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) mContext);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // The Message carries the raw result map; mHandler casts msg.obj back to
                // Map<String, String>.
                mHandler.sendMessage(msg);
            }
        };
        ThreadPoolManager.getInstance().execute(authRunnable);
    }

    /**
     * 根据授权码获取支付宝用户的实名信息，然后进行实名登录
     *
     * @param authcode 授权码
     */
    private void getAuthInfo(String authcode) {
        // Exchanges the authorization code for the user's real name, certificate number and email,
        // stores them, and starts the real-name login with them.
        HashMap hashMap = new HashMap();
        hashMap.put("zxbm", "000000000000000");
        hashMap.put("authCode", authcode);
        JSONObject jsonObject = new JSONObject(hashMap);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ALIOAUTHTOKEN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.json(TAG, s);
                        try {
                            JSONObject jsO = new JSONObject(s);
                            // All three values come from the "param" object; if any is missing,
                            // JSONException is printed and no login is attempted.
                            String realName = jsO.getJSONObject("param").getString("realName");
                            Utils.saveMsg(mContext,"zgxm",realName);
                            Utils.saveMsg(mContext,"name",realName);
                            String certNo = jsO.getJSONObject("param").getString("certNo");
                            Utils.saveMsg(mContext,"zjhm",certNo);
                            String email = jsO.getJSONObject("param").getString("email");
                            Utils.saveMsg(mContext,"zfbzh",email);
                            // Overwrites name and zjhm in preferences, so the next face login on
                            // this screen uses the Alipay identity.
                            getAuthlogin(realName,certNo, OkGoNetManager.LoginWay.ALIPAY_AUTH);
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
     * 登陆 - 实名认证
     * @param realname
     * @param certNo
     * @param loginway
     */
    private void getAuthlogin(String realname, String certNo, OkGoNetManager.LoginWay loginway){
        // Shared login step for every path: sends name and certificate number, stores the returned
        // profile and decides whether to fetch unit info or go straight to MainActivity.
        Utils.showProgressDialog(mContext, "加载中...", true);
        // Result.succeed() chooses the branch; on failure result.cause() holds the message used to
        // choose between a toast and the registration page.
        OkGoNetManager.realNameLogin(mContext, realname, certNo, loginway, new Callback<Result<OkGoNetManager.JSONObjectResult>>() {
            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> result) {
                Utils.dismissProgressDialog();
                if (result.succeed()) {
                    try {
                        JSONObject jsonObject = result.value().jsonObject;
                        // With no "data" object nothing is stored and no screen change happens,
                        // and the dialog is already dismissed.
                        if(!jsonObject.isNull("data")){
                            JSONObject jsO = jsonObject.getJSONObject("data");
                            int ret = jsO.getInt("ret");
                            String msg = jsO.get("msg").toString();
                            // ret 99 is treated as a refusal: its msg is shown and no profile key
                            // is written.
                            if (ret == 99) {
                                Utils.CustomToast(mContext, msg, "error");
                                return;
                            }

                            // Saves the whole profile and single fields; note that the server's
                            // name field is stored as the phone number sjhm and username as the
                            // display name.
                            Utils.saveMsg(mContext, "UserXx", jsO.toString());//用户所有信息

                            Utils.saveMsg(mContext, "userid",jsO.get("userid").toString());  //用户注册信息
                            Utils.saveMsg(mContext, "tokenid",jsO.get("tokenid").toString());
                            Utils.saveMsg(mContext, "sjlx","android");
                            Utils.saveMsg(mContext, "khbh",jsO.get("grbh").toString());  //客户编号
                            Utils.saveMsg(mContext, "jgbm",jsO.get("jgbm").toString());
                            Utils.saveMsg(mContext, "zxjgbm",jsO.get("zxjgbm").toString());
                            Utils.saveMsg(mContext, "deptid",jsO.get("deptid").toString());  //部门编号
                            //昵称
                            Utils.saveMsg(mContext, "name", jsO.get("username").toString());
                            //身份证号
                            Utils.saveMsg(mContext, "zjhm", jsO.get("zjhm").toString());
                            // 手机号
                            Utils.saveMsg(mContext, "sjhm", jsO.get("name").toString());
                            Utils.saveMsg(mContext, "isconnect", jsO.get("isconnect").toString());
                            // The logo address falls back to a fixed server path built from zxjgbm
                            // plus ".png" both when imageurl is missing and when it is present but
                            // empty.
                            if(jsO.has("imageurl")){
                                Utils.saveMsg(mContext, "loadimgurl", jsO.get("imageurl").toString());//图片路径
                                if(!Utils.haveValue(Utils.getMsg(mContext,"loadimgurl"))) {
                                    Utils.saveMsg(mContext, "loadimgurl", "http://www.portal.example:6008/icon/logo/" + jsO.get("zxjgbm").toString() + ".png");//图片路径
                                }
                            }else{
                                Utils.saveMsg(mContext, "loadimgurl", "http://www.portal.example:6008/icon/logo/" + jsO.get("zxjgbm").toString() + ".png");//图片路径
                            }
                            // An empty qycode is replaced by a fixed default, and an empty blqd by
                            // "app_02", so later requests always find a value under these keys.
                            if(Utils.haveValue(jsO.get("qycode").toString())){
                                Utils.saveMsg(mContext, "qycode", jsO.get("qycode").toString());
                            }else{
                                Utils.saveMsg(mContext, "qycode", "ralvolix");
                            }
                            if(jsO.get("blqd")!=null && !jsO.get("blqd").toString().equals("")) {
                                Utils.saveMsg(mContext, "blqd", jsO.get("blqd").toString());
                            }else{
                                Utils.saveMsg(mContext, "blqd", "app_02");
                            }

                            // A push resume failure is only logged and does not stop the login.
                            try {
                                // 极光推送启用
                                JPushInterface.resumePush(mContext.getApplicationContext());
                            }catch (Exception e){
                                KLog.e(TAG,"极光推送启用失败");
                            }
                            // The sex tag comes from IDCardUtils.getSex on the ID number, turned
                            // into a string by appending "".
                            AddJPushGroup(jsO.get("zxjgbm").toString(),
                                    jsO.get("userid").toString(), IDCardUtils.getSex(jsO.get("zjhm").toString())+"",jsO.get("grbh").toString());
                            // For example isconnect "3" first saves the unit profile through
                            // UserInfoByZjhm, whose success calls goMain; "0" or any other value
                            // goes to goMain at once with the server's msg.
                            String isconnect = jsO.get("isconnect").toString();
                            // isconnect 为 1 或 3 时先获取单位用户信息再进入主界面
                            if(isconnect.equals("1") || isconnect.equals("3")){
                                UserInfoByZjhm(Utils.getMsg(mContext,"userid"));
                            }else {
                                goMain(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.CustomToast(mContext, "登录失败", "error");
                    }
                } else {
                    // Any failure cause containing the organization-structure text is shown as a
                    // toast; every other failure opens the registration page in WebActivity with
                    // type "0001".
                    Utils.dismissProgressDialog();
                    String msg = result.cause();
                    KLog.d(TAG, msg + "------------zzzzzz");
                    if (msg.indexOf("组织架构") > -1) {
                        Utils.CustomToast(mContext, msg, "error");
                    } else {
                        // 跳转注册页面
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + "mine/register.html");
                        intent.putExtra("web_title", "");
                        intent.putExtra("type", "0001");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 阿里云刷脸
     */
    private void antCloudFaceCertify(final String xingming, final String zjhm) {
        // Sends the user's name and ID number with the face SDK's device meta info to the
        // face-login endpoint; the same city code is sent both in the body and as a header.
        HashMap hashMap = new HashMap();
        hashMap.put("xingming", xingming);
        hashMap.put("zjhm", zjhm);
        hashMap.put("metainfo", ZIMFacade.getMetaInfos(mContext));
        hashMap.put("externParam", "");
        hashMap.put("citycode", "CSY001");

        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE)
                .tag(this).headers("citycode","CSY001")
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG,s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String zimId = jsonObject.optString("zimId");
                            String msg = jsonObject.optString("msg");
                            // An empty or missing zimId means the server refused, and its msg is
                            // shown instead.
                            if(!"".equals(zimId)) {
                                str_zjhm = zjhm;
                                str_name = xingming;
                                // The name and ID number that produced this zimId are kept in
                                // str_name and str_zjhm, so response() logs in with exactly the
                                // identity that was verified.
                                onRequestResult(zimId);
                            } else {
                                Utils.showShort(mContext, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showShort(mContext, e.toString());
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
     * 获取认证token
     */
    public void onRequestResult(final String zimId) {
        // Posts to the UI thread so the SDK is started on it whichever thread delivered the zimId.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty check here shows a message, while startZim's own check silently
                // ignores an empty id.
                if (TextUtils.isEmpty(zimId)) {
                    Utils.showShort(mContext, "zimId为空！无法继续。");
                } else {
                    startZim(zimId);
                }
            }
        });
    }

    /**
     * Creates a fresh facade for each attempt and starts verification with this activity as the
     * callback, so the outcome arrives in response(); any Throwable from the SDK becomes a toast.
     */
    private void startZim(String zimId) {

        if (!TextUtils.isEmpty(zimId)) {
            try {
                zimFacade = ZIMFacadeBuilder.create(this);
                zimFacade.verify(zimId, null, this);

                KLog.i(TAG, zimId);
            } catch (Throwable e) {
                KLog.w(TAG, e);
                Utils.showShort(mContext, "人脸SDK处理异常");
            }
        }
    }

    @Override
    public boolean response(ZIMResponse response) {
        // The JSON is built only for logging; a JSONException while filling it is logged and the
        // code switch still runs.
        JSONObject data = new JSONObject();
        try {
            data.put("code", ""+response.code);
            data.put("verifyCode", "");
            data.put("reason", response.reason);
            data.put("bizData", response.bizData);
            data.put("extInfo", response.extInfo);
            Log.e("TTT", " rrr " + data.toString());
            KLog.d(TAG," rrr "+response.code);
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }
        Log.e("TTT", " 原因 "+data.toString());

        // Fallback text for codes without a case, and for 1000 if the SDK returns no msg.
        String message = "未知错误";
        switch (response.code) {

            case 1006:
                message = "人脸SDK处理异常";
                break;
            case 1004:
                message = "超时了，再试一次吧~";
                break;
            case 2004:
                message = "核身任务重复";
                break;
            case 2001:
                message = "核身任务超时";
                break;
            case 2003:
                message = "网络异常";
                break;
            case 2005:
                message = "刷脸多次失败，请3小时后再试";
                break;
            // For 2006 the text depends on extInfo's verifyCode: NOT_SAME_PERSON and
            // UNABLE_GET_IMAGE have their own messages, and any other value, including a null
            // extInfo, gets the busy message.
            case 2006:

                String verifyCode = null;

                if (response.extInfo != null) {
                    verifyCode = response.extInfo.get("verifyCode");
                }
                if (TextUtils.equals(verifyCode, NOT_SAME_PERSON)) {
                    message = "抱歉，没有认出你来，请确保是本人操作";

                } else if (TextUtils.equals(verifyCode, UNABLE_GET_IMAGE)) {
                    message = "抱歉，你暂时无法使用刷脸功能";
                } else {
                    message = "人气太旺了，稍候再试试";
                }
                break;
            case 1003:
                message = "用户取消核身";
                break;
            case 1002:
                message = "选择其他核身方式";
                break;
            case 1001:
                message = "请确保是本人操作";
                break;
            // Only code 1000 starts a login; it uses str_name and str_zjhm stored when the zimId
            // was received.
            case 1000:
                // 识别成功，进行实名登录
                getAuthlogin(str_name, str_zjhm, OkGoNetManager.LoginWay.ALIPAY_AUTH);
                message = "恭喜您，识别成功！";
                break;
            default:
                break;
        }

        // A non-null msg from the SDK replaces the local text for every code, including the
        // default cases.
        if (response.msg != null) {
            message = response.msg;
        }

        // Success shows no toast here because getAuthlogin shows its own result.
        if (response.code != 1000) {
            Utils.showShort(mContext, message);
        }

        // Always returns true whatever the code.
        return true;
    }

    /**
     * verifyCode values compared in response() for code 2006.
     */
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";
    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK starts the real-name login with the currently held name and ID number; any
        // exception from it is only printed.
        if (resultCode == Activity.RESULT_OK) {
            try {
                getAuthlogin(str_name, str_zjhm, OkGoNetManager.LoginWay.ALIPAY_AUTH);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel with no data Intent shows nothing; with data it shows TIPMESSAGE or, if
            // that is empty, a generic failure text.
            if (data != null) {
                String msg = data.getStringExtra("TIPMESSAGE");
                if (!TextUtils.isEmpty(msg)) {
                    Utils.showShort(mContext, msg);
                } else {
                    Utils.showShort(mContext, "认证失败");
                }
            }
        }
    }

    /**
     * 登录成功之后为该用户初始化独立的数据库
     */
    private void userLoginDb(String userId){

        //登录后开启
        if (Utils.getMsg(mContext, "isLogin").equals("true")) {
            //初始化数据库
            GreenDaoHelper.initDatabase(userId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending auth messages so a result arriving after the activity is destroyed is not
        // handled.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void faceLoginByGongHang() {
    }

    public void initDebugView(){

    }

    @Override
    public void onClick(View v) {
        // The confirm button starts the face flow with the saved identity; the two text links open
        // the account and phone login screens, leaving this screen on the stack.
        switch (v.getId()) {
            case R.id.bt_sure:
                antCloudFaceCertify(str_name,str_zjhm);
                break;
            case R.id.tv_zhdl:
                startActivity(new Intent(mContext, Login2Activity.class));
                break;
            case R.id.tv_yzmdl:
                startActivity(new Intent(mContext, LoginPhoneActivity.class));
                break;
            default:
                break;
        }
    }

}
