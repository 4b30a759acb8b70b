/*
 * Runs a login screen that checks who the user is by face or by Alipay authorization and then
 * starts a real-name login. In the face path, the user enters a name and an ID number.
 * antCloudFaceCertify asks the server for a zimId, startZim hands it to the ZIM face SDK, and
 * response() is called back; code 1000 calls getAuthlogin. In the Alipay path, getAuthSign gets a
 * signed string and authV2 runs AuthTask on a pool thread. mHandler pulls auth_code from the
 * result, and getAuthInfo turns it into a name and ID number for getAuthlogin. getAuthlogin saves
 * the returned user fields, sets up push tags and reaches goMain, which marks the user as logged
 * in and opens MainActivity.
 */
package com.ralvolix.pm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷脸登录
 */
public class LoginFaceActivity extends BasicLoginActivity implements ZIMCallback, View.OnClickListener {

    /**
     * Always this activity. authV2 casts it to Activity for AuthTask, so it must not be replaced
     * by an application context.
     */
    private Context mContext = LoginFaceActivity.this;
    private String TAG = "LoginFaceActivity";



    /**
     * goMain passes this as the "type" extra to MainActivity and uses "FragmentMessage" when it is
     * empty.
     */
    String type = "FragmentMessage";
    /**
     * Holds the code cut out of the Alipay auth result string in the SDK_AUTH_FLAG branch of
     * mHandler; only a non-empty value is sent to getAuthInfo.
     */
    private String auth_code;




    /**
     * These are the what values for mHandler messages. Only SDK_PAY_FLAG and SDK_AUTH_FLAG have
     * cases, and authV2 posts SDK_AUTH_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int LOGIN_FACE = 3;
    private static final int LOGIN_ACCOUNT = 4;
    private static final int LOGIN_ENVIRONMENT = 5;
    /**
     * response() compares these with the "verifyCode" entry of the face SDK's extInfo when the
     * result code is 2006, to pick the message shown.
     */
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";
    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";


    private ImageView im_logo;
    private TextView tv_name;
    private LinearLayout ll_error;
    private TextView tv_error;
    private EditText et_name;
    private EditText et_zjhm;
    private Button bt_sure;
    /**
     * The TextWatchers set these to true when the field has text left after trimming. The bt_sure
     * click needs both to be true before it asks for a zimId.
     */
    private boolean hasName;
    private boolean hasZjhm;
    private TextView tv_zhdl;
    private TextView tv_yzmdl;
    /**
     * initView fills these from the saved name, zjhm and sjhm. antCloudFaceCertify replaces
     * str_name and str_zjhm only after the server returns a zimId. response() and onActivityResult
     * log in with whatever they hold at that moment.
     */
    String str_name;
    String str_zjhm;
    String str_sjhm;


    /**
     * Created when the activity is built on the main thread, so it is bound to the main looper.
     * authV2's pool thread can post here, and the handler safely touches the error views.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // In PayResult, resultStatus carries the outcome. "9000" counts as success and
                    // any other value, null included, counts as failure.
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
                    // authV2 builds this with the raw result map. The check below needs both
                    // status "9000" and result code "200".
                    String resultStatus = authResult.getResultStatus();
                    KLog.d(TAG, "授权登录");
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 从授权结果中截取auth_code
                        String result = authResult.getResult();
                        // The result string is logged before parsing, so a string that does not
                        // match the expected layout can still be seen in the log.
                        KLog.d(TAG, result + "-------------result----");
                        // The end marker depends on the layout. With a target_id, auth_code runs
                        // up to "&scope", otherwise up to "&result_code". The +11 skips the 11
                        // characters of "&auth_code=". For example, "...&auth_code=abc&scope=..."
                        // gives "abc".
                        if (result.indexOf("target_id") > -1){
                            auth_code = result.substring(result.indexOf("&auth_code=") + 11, result.indexOf("&scope"));

                        }else{
                            auth_code = result.substring(result.indexOf("&auth_code=") + 11, result.indexOf("&result_code"));

                        }

                        // The +9 skips the 9 characters of "&user_id=", so everything after that
                        // marker to the end of the string is taken.
                        String aliuserid= result.substring(result.indexOf("&user_id=") + 9, result.length());
                        // Only a non-empty code is exchanged with the server. An empty one ends
                        // the flow without showing an error.
                        if (Utils.haveValue(auth_code)){
                            getAuthInfo(auth_code);
                        }

                    } else {
                        // 其他状态值则为授权失败
                        ll_error.setVisibility(View.VISIBLE);
                        // The same failure text, with the code from AuthResult, goes to the error
                        // panel and to a short toast.
                        tv_error.setText("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                        Utils.showShort(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject and before the findViewById calls in
        // initView, or those lookups fail.
        setContentView(R.layout.activity_login_face);
        ViewUtils.inject(this);//必须的注解
        // If install fails, the error is only logged and the screen keeps loading. Face
        // verification can still fail later, and startZim catches that.
        try {
            //刷脸初始化
            ZIMFacade.install(LoginFaceActivity.this);
        }catch (Exception e){
            KLog.e("刷脸初始化失败"+ e.getMessage());
        }

        //动态申请读写权限
        PermissionUtils permissionUtils_strg = new PermissionUtils(mContext, Permission.Group.STORAGE); // 读写 权限
        //如果是从退出登录界面跳转到该界面，则无需申请相机权限
        if(!getIntent().getBooleanExtra("ISOUTLOGIN",false)){
            //已登录失效 注销登录 不申请相机权限
            PermissionUtils permissionUtils_camera = new PermissionUtils(mContext, Permission.Group.CAMERA); // 相机 权限

        }


        PermissionUtils permissionUtils_sound = new PermissionUtils(mContext, Permission.Group.MICROPHONE); // 声音 权限
        PermissionUtils permissionUtils_phone = new PermissionUtils(mContext, Manifest.permission.CALL_PHONE); // 电话 权限
        PermissionUtils permissionUtils_location = new PermissionUtils(mContext, Permission.Group.LOCATION); // 定位 权限
        PermissionUtils permissionUtils_phone_state = new PermissionUtils(mContext, Manifest.permission.READ_PHONE_STATE); // 读取电话状态


        // initView reads the saved name, zjhm and sjhm, which initdata does not clear. So the
        // greeting and the fallback login values still come from the previous session.
        initView();
        initdata();
    }
    /**
     * Resets the saved session on every creation of this screen. It clears the ACache and blanks
     * the profile, ticket and jg* keys, which getAuthlogin and UserInfoByZjhm write again on the
     * next login.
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

        // Setting isLogin to "false" means userLoginDb will not open a database until goMain sets
        // it back to "true".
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



    public void initDebugView(){
    }

    private void initView(){
        // These keys are written by getAuthlogin and getAuthInfo. On a first run they may be
        // empty, which is why the greeting below is guarded.
        str_name = Utils.getMsg(mContext, "name");
        str_zjhm = Utils.getMsg(mContext, "zjhm");
        str_sjhm = Utils.getMsg(mContext, "sjhm");


        im_logo = (ImageView)findViewById(R.id.im_logo);
        tv_name = (TextView)findViewById(R.id.tv_name);
        if (Utils.haveValue(str_name)){
            tv_name.setText("Hello!  "+ str_name);
        }
        ll_error = (LinearLayout)findViewById(R.id.ll_error);
        tv_error = (TextView)findViewById(R.id.tv_error);
        et_name = (EditText)findViewById(R.id.et_name);
        et_zjhm = (EditText)findViewById(R.id.et_zjhm);
        bt_sure = (Button)findViewById(R.id.bt_sure);
        tv_zhdl = (TextView)findViewById(R.id.tv_zhdl);
        tv_yzmdl = (TextView)findViewById(R.id.tv_yzmdl);
        // One listener, this activity's onClick, handles both alternative login links and the
        // confirm button.
        bt_sure.setOnClickListener(this);
        tv_zhdl.setOnClickListener(this);
        tv_yzmdl.setOnClickListener(this);
        
        
        //输入框Edittext监听
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (et_name.getText().toString().trim().length() > 0){
                    hasName = true;
                }else{
                    hasName = false;
                }
                if (hasName && hasZjhm){
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login2);
                }else{
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login);
                }
            }
        });
        et_zjhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (et_zjhm.getText().toString().trim().length() > 0){
                    hasZjhm = true;
                }else{
                    hasZjhm = false;
                }
                if (hasName && hasZjhm){
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login2);
                }else{
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login);
                }
            }
        });

    }

    ;

    /**
     * Sets up JPush grouping for the user who just logged in. It adds base tags for zxjgbm, grbh,
     * the sex value and the saved userid, then sets the alias from userid. getAuthlogin calls this
     * after saving userid, so the saved tag and the alias use the same id.
     */
    private void AddJPushGroup(String zxjgbm,String userid, String xb, String grbh){
        AliasAndTags.getIns().init(mContext.getApplicationContext());
        //添加用户组别标签
        AliasAndTags.getIns().addBaseTag(zxjgbm);
        AliasAndTags.getIns().addBaseTag(grbh);
        AliasAndTags.getIns().addBaseTag(xb);
        AliasAndTags.getIns().addBaseTag(Utils.getMsg(mContext, "userid")+"");
        //初始化极光别名
        AliasAndTags.getIns().initObjectAliasAndGroup(userid);
    }

    /**
     * Builds the request from saved values that getAuthlogin has just written, not from the
     * argument. The saved userid must be numeric, because Integer.parseInt throws on anything
     * else, including an empty string.
     */
    private void UserInfoByZjhm(String userid) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        hashMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        hashMap.put("ywbm", "0199");
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        hashMap.put("zjhm", Utils.getMsg(OaApplication.application, "zjhm"));
        hashMap.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));

        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.json(TAG,jsonObject.toString());
        KLog.e(TAG, OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM).tag(this).upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.i(TAG, s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // Only the first element of "data" is used. An empty array or a missing key
                    // throws JSONException, which is caught, so some jg* keys may stay blank.
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);

                    Utils.saveMsg(mContext, "JGUserXx", jsonObject2.toString());
                    Utils.saveMsg(mContext, "jgjgbm", jsonObject2.get("jgbm").toString());
                    Utils.saveMsg(mContext, "jgzjhm", jsonObject2.get("zjhm").toString());
                    Utils.saveMsg(mContext, "jgzxjgbm", jsonObject2.get("zxjgbm").toString());
                    Utils.saveMsg(mContext, "jgusername", jsonObject2.get("username").toString());
                    Utils.saveMsg(mContext, "jguserid", jsonObject2.get("userid").toString());
                    Utils.saveMsg(mContext, "jggrbh", jsonObject2.get("grbh").toString());
                    Utils.saveMsg(mContext, "jgdeptid", jsonObject2.get("deptid").toString());
                    Utils.saveMsg(mContext, "jgdeptname", jsonObject2.get("deptname").toString());
                    Utils.saveMsg(mContext, "jgjgmc", jsonObject2.get("jgmc").toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the catch, so the login finishes even when the extra profile could
                // not be parsed.
                goMain("登录成功");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network error only shows a toast. Login stops here, even though getAuthlogin
                // has already saved the main user fields.
                super.onError(call, response, e);
                KLog.i(e.toString());
                Utils.CustomToast(mContext,"网络错误","error");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode only, so any child activity that returns RESULT_OK starts a
        // login with the current str_name and str_zjhm.
        switch (resultCode) {
            case RESULT_OK:
                try {
                    getAuthlogin(str_name,str_zjhm,OkGoNetManager.LoginWay.ALIPAY_AUTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RESULT_CANCELED:
                // A cancel that comes back with no data Intent shows nothing.
                if (null != data) {
                    String message = data.getStringExtra("TIPMESSAGE");
                    // A TIPMESSAGE extra from the child activity takes priority; otherwise a
                    // general failure text is shown.
                    if(!TextUtils.isEmpty(message)){
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText(message);
                    }else{
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText("认证失败");
                    }

                }
                break;
        }

    }

    /**
     * Finishes a successful login in a set order. It shows the message, sets isLogin to "true",
     * opens the user database, tells the running MainActivity to finish, starts a new MainActivity
     * and clears the activity stack.
     */
    private void goMain(String msg) {

        Utils.CustomToast(mContext, msg, "success");
        Utils.saveMsg(mContext, "isLogin", "true");
        //初始化数据库
        userLoginDb(Utils.getMsg(mContext, "userid"));
        
        //用EventBus发送登录成功通知
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
        Intent intent = new Intent(mContext, MainActivity.class);
        // A chat message passed into this screen is sent on to MainActivity, so that it can be
        // opened after login.
        if (this.getIntent().hasExtra("message")) {
            com.ralvolix.pm.modle_chat.bean.Message message = (com.ralvolix.pm.modle_chat.bean.Message) this.getIntent().getSerializableExtra("message");
            intent.putExtra("message", message);
        }
        if (Utils.haveValue(type)){
            intent.putExtra("type", type);
        }else{
            intent.putExtra("type", "FragmentMessage");
        }



        startActivity(intent);
        // Runs after startActivity, so the new MainActivity is already requested when the earlier
        // screens, this one included, are removed.
        DavikActivityUtils.getScreenManager().removeAllActivity();

    }


    /**
     * Asks the server for the signed Alipay auth string. The "text" field goes to authV2. A null
     * or missing "text" ends the flow quietly, and a parse error is only printed.
     */
    private void getAuthSign(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("zxbm", "000000000000000");
        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GETAUTHSIGN).tag(this).upJson(jsonObject.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String ss, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.json(TAG,ss);
                try {
                    JSONObject jObj = new JSONObject(ss);
                    if (!jObj.isNull("text")){
                        authV2(jObj.getString("text"));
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
     * 支付宝授权
     *
     * @param authInfo 服务端返回的授权信息
     */
    public void authV2(final String authInfo) {
        // AuthTask.authV2 blocks until the Alipay flow returns, so it runs on a ThreadPoolManager
        // thread. The result map goes back through mHandler with SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity)mContext);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        ThreadPoolManager.getInstance().execute(authRunnable);
    }


    /**
     * Trades the Alipay auth code for the user's identity in "param". realName is saved as zgxm
     * and name, certNo as zjhm and email as zfbzh, and then getAuthlogin runs with those values.
     */
    private void getAuthInfo(String authCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("zxbm", "000000000000000");
        hashMap.put("authCode",authCode);

        JSONObject jsonObject = new JSONObject(hashMap);

        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.ALIOAUTHTOKEN).tag(this).upJson(jsonObject.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String ss, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.json(TAG,ss);
                try {
                    JSONObject jObj = new JSONObject(ss);
                    // Each getString throws JSONException if "param" or a field is missing. The
                    // catch then skips the login completely.
                    String realName = jObj.getJSONObject("param").getString("realName");
                    Utils.saveMsg(mContext, "zgxm", realName);
                    Utils.saveMsg(mContext, "name", realName);
                    String certNo = jObj.getJSONObject("param").getString("certNo");
                    Utils.saveMsg(mContext, "zjhm", certNo);
                    String email = jObj.getJSONObject("param").getString("email");
                    Utils.saveMsg(mContext, "zfbzh", email);

                    getAuthlogin(realName,certNo,OkGoNetManager.LoginWay.ALIPAY_AUTH);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The exception message is shown in the error panel.
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(e.getMessage());
                Utils.dismissProgressDialog();
            }
        });
    }





    /**
     * Sends the real-name login through OkGoNetManager.realNameLogin under a progress dialog. On
     * success it saves the user fields, starts push, sets tags and ends in goMain, either straight
     * away or after UserInfoByZjhm. On failure it shows the cause or opens the registration page.
     */
    private  void getAuthlogin(String realname, String idcard, final OkGoNetManager.LoginWay loginWay) {
        Utils.showProgressDialog(mContext, "加载中...", true);
        OkGoNetManager.realNameLogin(mContext, realname, idcard, loginWay, new com.ralvolix.pm.utils.async.Callback<Result<OkGoNetManager.JSONObjectResult>>() {

            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> result) {

                Utils.dismissProgressDialog();
                if (result.succeed()) {
                    try {

                        JSONObject object = result.value().jsonObject;
                        // A successful reply without "data" returns with no message. The dialog
                        // has already been dismissed.
                        if (object.isNull("data")) {
                            return;
                        }
                        JSONObject jsonObject = object.getJSONObject("data");
                        int ret = jsonObject.getInt("ret");
                        String msg = jsonObject.get("msg").toString();
                        // A ret of 99 is a rejection from the server. The message is shown and
                        // nothing is saved.
                        if (ret == 99) {
                            Utils.CustomToast(mContext, msg, "error");
                            return;
                        }
                        Utils.saveMsg(mContext, "UserXx", jsonObject.toString());
                        Utils.saveMsg(mContext, "userid", jsonObject.get("userid").toString());
                        Utils.saveMsg(mContext, "tokenid", jsonObject.get("tokenid").toString());
                        Utils.saveMsg(mContext, "sjlx", "android");
                        Utils.saveMsg(mContext, "khbh", jsonObject.get("grbh").toString());
                        Utils.saveMsg(mContext, "jgbm", jsonObject.get("jgbm").toString());
                        Utils.saveMsg(mContext, "zxjgbm", jsonObject.get("zxjgbm").toString());
                        Utils.saveMsg(mContext, "deptid", jsonObject.get("deptid").toString());
                        Utils.saveMsg(mContext, "name", jsonObject.get("username").toString());
                        Utils.saveMsg(mContext, "zjhm", jsonObject.get("zjhm").toString());
                        // sjhm is filled from the reply's "name" field, not from a field named
                        // sjhm.
                        Utils.saveMsg(mContext, "sjhm", jsonObject.get("name").toString());
                        Utils.saveMsg(mContext, "isconnect", jsonObject.get("isconnect").toString());
                        // The logo URL falls back to a fixed address built from zxjgbm when
                        // "imageurl" is missing or saved as empty. The saved value is read back to
                        // test for empty.
                        if (jsonObject.has("imageurl")){
                            Utils.saveMsg(mContext, "loadimgurl", jsonObject.get("imageurl").toString());
                            if(!Utils.haveValue(Utils.getMsg(mContext, "loadimgurl"))){
                                Utils.saveMsg(mContext, "loadimgurl", "http://logo.example:6008/icon/logo/" + jsonObject.get("zxjgbm").toString()+ ".png");
                            }
                        }else{
                            Utils.saveMsg(mContext, "loadimgurl", "http://logo.example:6008/icon/logo/" + jsonObject.get("zxjgbm").toString()+ ".png");
                        }
                        // optString returns "" for a missing key, so a missing or empty qycode
                        // falls back to the default value.
                        if (Utils.haveValue(jsonObject.optString("qycode"))){
                            Utils.saveMsg(mContext, "qycode", jsonObject.optString("qycode"));

                        }else{
                            Utils.saveMsg(mContext, "qycode", "examplecorp");
                        }
                        //后台未返回blqd时使用默认值

                        if (jsonObject.optString("blqd").equals("")  ){
                            Utils.saveMsg(mContext, "blqd", "app_02");
                        }else{
                            Utils.saveMsg(mContext, "blqd", jsonObject.optString("blqd"));
                        }


                        try {
                            // If resuming push fails, this is only logged and the login goes on.
                            JPushInterface.resumePush(mContext.getApplicationContext());//极光启用
                        }catch (Exception e){
                            KLog.e(TAG,"极光推送启用失败");
                        }

                        // The sex tag is worked out from the ID number by IDCardUtils.getSex and
                        // made into text by adding "".
                        AddJPushGroup(jsonObject.get("zxjgbm").toString(), jsonObject.get("userid").toString(), IDCardUtils.getSex(jsonObject.get("zjhm").toString())+"", jsonObject.get("grbh").toString());

                        // isconnect "1" or "3" first loads the extra profile through
                        // UserInfoByZjhm, which then calls goMain. Any other value, for example
                        // "2", goes straight to goMain with the server's msg.
                        String status = jsonObject.get("isconnect").toString();
                        if (!status.equals("1") && !status.equals("3")) {
                            goMain(msg);
                        } else {
                            UserInfoByZjhm(Utils.getMsg(mContext, "userid"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing field in "data" lands here after some keys may already be
                        // saved. The user stays on this screen with a failure toast.
                        Utils.CustomToast(mContext, "登录失败", "error");
                    }
                } else {
                    Utils.dismissProgressDialog();
                    // cause is searched with indexOf, so it must not be null on the failure path.
                    String cause = result.cause();
                    KLog.d(TAG, cause + "------------zzzzzz");
                    //如果返回为孤儿账号
                    if (cause.indexOf("组织架构") > -1 ) {
                        Utils.CustomToast(mContext, cause, "error");

                    } else {
                        //登录账号输入错误或者密码错误等等
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + "mine/register.html");//用户注册
                        intent.putExtra("web_title", "");
                        intent.putExtra("type", "0001");
                        startActivity(intent);

                    }
                }
            }
        });
    }


    //人脸认证登录，获取zimId
    private void antCloudFaceCertify(final String realname, final String certNo){
        // Sends the typed name and ID number to the LOGINFACE endpoint, together with device meta
        // info from ZIMFacade.getMetaInfos. A returned zimId starts face verification; otherwise
        // the server's msg is shown.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("xingming",realname);
        hashMap.put("zjhm",certNo);
        hashMap.put("metainfo",ZIMFacade.getMetaInfos(mContext));
        hashMap.put("externParam","");
        hashMap.put("citycode","CSY001");
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE);

        // citycode is sent both as a request header and in the JSON body.
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE).tag(this).headers("citycode","CSY001").upJson(jsonObject.toString()).execute(new MyStringJsonObjectCallBack() {
            @Override
            public void onSuccess(String ss, Call call, Response response) {
                KLog.i(TAG, ss);
                try {
                    JSONObject jsonObject1 = new JSONObject(ss);
                    // optString gives "" when zimId is missing, so that case goes to the error
                    // branch. That branch shows msg, which may also be empty.
                    String zimId  = jsonObject1.optString("zimId");
                    String msg  = jsonObject1.optString("msg");
                    if (!"".equals(zimId)){
                        // The typed values are saved only once a zimId exists, so the later login
                        // in response() uses the person whose face is being checked.
                        str_zjhm = certNo;
                        str_name = realname;
                        onRequestResult(zimId);
                    }else{
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText(msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText("网络错误");
            }
        });

    }

    /**
     * Created again on every startZim call. verify() is given this activity as the ZIMCallback, so
     * results arrive in response().
     */
    ZIMFacade zimFacade;
    //拿到zimId后开始刷脸认证
    public void onRequestResult(String zimId) {

        // The check and the SDK start run on the main thread whatever thread calls this, because
        // the SDK is started with this activity and the error views may change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zimId)) {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("zinId为空！无法继续");
                } else {
                    startZim(zimId);
                }

            }
        });
    }

    /**
     * Any Throwable from creating the facade or from verify is caught and shown as a face SDK
     * error, instead of crashing the screen.
     */
    private void startZim(String zimId) {

        if (!TextUtils.isEmpty(zimId)) {
            try {
                zimFacade = ZIMFacadeBuilder.create(LoginFaceActivity.this);
                zimFacade.verify(zimId, null, LoginFaceActivity.this);
                KLog.i(TAG,zimId);

            } catch (Throwable e) {
                KLog.w(TAG, e);
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText("人脸SDK处理异常");
            }
        }
    }



    /**
     * Handles the face SDK result. The JSON is built only for logging. The code is mapped to a
     * message, and code 1000 starts getAuthlogin with str_name and str_zjhm. A non-null
     * response.msg replaces the chosen text. The text is shown only when the code is not 1000. The
     * method always returns true.
     */
    @Override
    public boolean response(ZIMResponse response) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "" + response.code);
            jsonObject.put("verifyCode","");
            jsonObject.put("reason", response.reason);
            jsonObject.put("bizData", response.bizData);
            jsonObject.put("extInfo", response.extInfo);
            Log.e("TTT", " rrr "+jsonObject.toString());
            KLog.d(TAG, " rrr " + response.code);
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }

        Log.e("TTT", " 原因 " + jsonObject.toString());

        String reason = "未知错误";

        // Example: code 2006 with extInfo verifyCode NOT_SAME_PERSON picks the "not recognised"
        // text. A null extInfo or an unknown verifyCode picks the "busy" text. Codes not listed
        // keep 未知错误.
        switch (response.code){
            case 1000:
                //刷脸成功  公积金
               getAuthlogin(str_name,str_zjhm,OkGoNetManager.LoginWay.ALIPAY_AUTH);
                reason = "恭喜您，识别成功！";
                break;
            //刷脸单独失败错误
            case 1001:
                reason="请确保是本人操作";
                break;
            case 1003:
                reason="用户取消核身";
                break;
            case 2001:
                reason="核身任务超时";
                break;
            case 2005:
                reason="刷脸多次失败，请3小时后再试";
                break;
            case 1004:
                reason="超时了，再试一次吧~";
                break;
            case 2003:
                reason="网络异常";
                break;
            case 1006:
                reason="人脸SDK处理异常";
                break;
            case 2004:
                reason="核身任务重复";
                break;
            case 1002:
                reason="选择其他核身方式";
                break;
            case 2006:
                Map<String, String> mapExtinfo = response.extInfo;
                String verifyErrorCode = null;
                if(mapExtinfo != null) {
                    verifyErrorCode = mapExtinfo.get("verifyCode");
                }
                if(TextUtils.equals(verifyErrorCode, NOT_SAME_PERSON)) {
                    reason = "抱歉，没有认出你来，请确保是本人操作";
                } else if(TextUtils.equals(verifyErrorCode, UNABLE_GET_IMAGE)) {
                    reason = "抱歉，你暂时无法使用刷脸功能";
                } else {
                    reason = "人气太旺了，稍候再试试";
                }
                break;
            default:
                break;
        }

        // SDK返回的提示信息优先
        if(response.msg != null) {
            reason = response.msg;
        }

        // On success nothing is written to the error panel, and any older error text stays visible
        // while getAuthlogin runs.
        if (response.code != 1000){
            ll_error.setVisibility(View.VISIBLE);
            tv_error.setText(reason);
        }


        return true;
    }


    /**
     * Opens the GreenDao database for this user id, but only while isLogin is "true". goMain meets
     * this by setting the flag just before the call.
     */
    private void userLoginDb(String currentUserId) {
        String loginEnvironment = Utils.getMsg(mContext, "login_environment");

        if(Utils.getMsg(mContext, "isLogin").equals("true")) {
            GreenDaoHelper.initDatabase(currentUserId);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes pending messages, such as a late auth result from authV2, so the handler does
        // not touch this activity's views after it is destroyed.
        if (null != mHandler) {
            // 移除所有未处理的消息
            mHandler.removeCallbacksAndMessages(null);
        }

    }


    @Override
    public void onClick(View v) {
        // The two text links open the alternative login screens and leave this one on the stack.
        // The confirm button starts face login.
        switch (v.getId()) {
            case R.id.tv_zhdl://账号登录
                startActivity(new Intent(mContext, Login2Activity.class));
                break;
            case R.id.tv_yzmdl://验证码登录
                startActivity(new Intent(mContext, LoginPhoneActivity.class));
                break;
            case R.id.bt_sure:
                // The flags test trimmed text, but the raw, untrimmed text is what is sent to the
                // server.
                if (hasName && hasZjhm){
                     antCloudFaceCertify(et_name.getText().toString(),et_zjhm.getText().toString());
                }else{
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("请输入姓名或身份证号");
                }

                break;


            default:
                break;
        }
    }


    private void faceLoginByGongHang() {
    }



}
