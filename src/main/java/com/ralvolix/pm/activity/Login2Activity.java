/*
 * Shows a username and password login screen, asks for runtime permissions, and clears cached
 * session values on entry. Tapping the confirm button encrypts the password and sends it through
 * OkGoNetManager.AppLogin. A successful reply is copied into stored preferences and used to
 * register push tags and an alias; then the screen either fetches extra details through
 * UserInfoByZjhm or calls goMain directly. goMain marks the session as logged in, opens the
 * per-user database and starts MainActivity while clearing the activity stack. The hasName and
 * hasZjhm flags, kept current by two text watchers, decide both the button style and whether a
 * login is attempted.
 */
package com.ralvolix.pm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DavikActivityUtils;
import com.ralvolix.pm.utils.EncryptArithmetic;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.network.utils.async.Callback;
import com.ralvolix.pm.network.utils.async.Result;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Permission;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves four views; onClick dispatches on the view id, so any new clickable view
 * needs both a setOnClickListener call in initView and a case there.
 */
public class Login2Activity extends BasicLoginActivity implements View.OnClickListener {

    /**
     * The activity itself is the context for preferences, toasts, dialogs and intents throughout
     * the class.
     */
    private Context mContext = this;
    private String TAG = "Login2Activity";

    private ImageView im_logo;   //logo
    private TextView tv_name;
    private LinearLayout ll_error; //错误提示
    private TextView tv_error;    //错误提示
    private TextView tv_forgetpasswd;   //忘记密码
    private EditText et_name;     //用户名
    private EditText et_zjhm;   //密码
    private Button bt_sure;   //确认
    /**
     * These three hold the preference values read once in initView and are not refreshed after a
     * login. str_sjhm prefills the account field, str_name drives the greeting, and str_name
     * together with str_zjhm picks which face-login screen opens.
     */
    String str_name;
    String str_sjhm;
    String str_zjhm;
    private TextView yzmdl;
    private TextView tv_sldl;
    /**
     * Each flag is true when its field holds non-whitespace text. The password is never prefilled,
     * so hasZjhm starts false and the button starts in the inactive style even when the account
     * field is prefilled.
     */
    private boolean hasName;
    private boolean hasZjhm;
    private int timer;
    /**
     * Sent to MainActivity as the "type" extra; because it is non-empty, the fallback branch in
     * goMain is not reached unless this value changes.
     */
    String type = "FragmentMessage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        ViewUtils.inject(this);
        // Each permission group gets its own PermissionUtils built with this context. The camera
        // one is skipped only when the launching intent has ISOUTLOGIN set to true; a missing
        // extra counts as false.
        new PermissionUtils(mContext,Permission.Group.STORAGE);
        if(!getIntent().getBooleanExtra("ISOUTLOGIN",false)){
            new PermissionUtils(mContext,Permission.Group.CAMERA);
        }
        new PermissionUtils(mContext,Permission.Group.MICROPHONE);
        new PermissionUtils(mContext,Permission.CALL_PHONE);
        new PermissionUtils(mContext,Permission.Group.LOCATION);
        new PermissionUtils(mContext,Permission.READ_PHONE_STATE);
        // initdata does not clear name, zjhm, sjhm or userid, so the previous user's greeting and
        // account number still show after logout whichever of these two calls runs first.
        initView();
        initdata();
    }

    private void initdata() {
        // Drops the in-memory cache so no data from the previous session is served after logout.
        OaApplication.mACache.clear();
        Utils.saveMsg(mContext, "headimage", "");

        Utils.saveMsg(mContext, "chatId", "");
        Utils.saveMsg(mContext, "txl", "");
        Utils.saveMsg(mContext, "txcount", "");
        Utils.saveMsg(mContext, "jgtitlename", "");
        Utils.saveMsg(mContext, "post", "");
        Utils.saveMsg(mContext, "team", "");
        Utils.saveMsg(mContext, "company", "");
        // userLoginDb only opens the database when this is "true"; goMain sets it back to "true"
        // on a successful login.
        Utils.saveMsg(mContext, "isLogin", "false");
        // The jg-prefixed keys are written only by UserInfoByZjhm, so clearing them stops an
        // account that skips that request from seeing another account's values.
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


    private void initView() {
        str_name = Utils.getMsg(mContext, "name");
        str_zjhm = Utils.getMsg(mContext, "zjhm");
        str_sjhm = Utils.getMsg(mContext, "sjhm");

        im_logo = (ImageView) findViewById(R.id.im_logo);    //logo
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);    //错误提示
        tv_error = (TextView) findViewById(R.id.tv_error);    //错误提示
        tv_forgetpasswd = (TextView) findViewById(R.id.tv_forgetpasswd);  //忘记密码
        et_name = (EditText) findViewById(R.id.et_name);   //输入账号
        et_zjhm = (EditText) findViewById(R.id.et_zjhm);   //密码
        bt_sure = (Button) findViewById(R.id.bt_sure);      //登录确认

        yzmdl = (TextView) findViewById(R.id.tv_yzmdl);

        tv_sldl = (TextView) findViewById(R.id.tv_sldl);

        tv_forgetpasswd.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        yzmdl.setOnClickListener(this);

        tv_sldl.setOnClickListener(this);

        // The greeting appears only when a name was stored by an earlier login.
        if (Utils.haveValue(str_name)) {
            tv_name.setText("Hello!  " +str_name);
        }

        if (Utils.haveValue(str_sjhm)) {
            et_name.setText(str_sjhm);
            // Places the cursor after the prefilled text so typing appends rather than inserts at
            // the start.
            et_name.setSelection(str_sjhm.length());
            // Set by hand because the watchers are attached only after this setText, so they never
            // see the prefill.
            hasName = true;
        }


        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a field that holds only spaces still counts as empty.
                if (et_name.getText().toString().trim().length() > 0) {
                    hasName = true;
                } else {
                    hasName = false;
                }

                // Both watchers apply the same rule: btn_bg_login2 only when both fields have
                // text, otherwise btn_bg_login.
                if (hasName && hasZjhm) {
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login2);
                } else {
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
                if (et_zjhm.getText().toString().trim().length() > 0) {
                    hasZjhm = true;
                } else {
                    hasZjhm = false;
                }
                if (hasName && hasZjhm) {
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login2);
                } else {
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login);
                }
            }
        });
    }

    //设置用户标签 包括机构编码  别名 等
    private void AddJPushGroup(String jgbm,String userid,String sex,String grbh){

        // The helper is initialised with the application context before any tag is added, and the
        // alias is set last after all base tags are queued.
        AliasAndTags.getIns().init(mContext.getApplicationContext());
        AliasAndTags.getIns().addBaseTag(jgbm);
        AliasAndTags.getIns().addBaseTag(grbh);
        AliasAndTags.getIns().addBaseTag(sex);

        // UserLogin saves userid before calling this method, so this tag matches the userid
        // argument. The string concatenation turns a missing value into the text "null" rather
        // than failing.
        AliasAndTags.getIns().addBaseTag(""+Utils.getMsg(mContext,"userid"));

        AliasAndTags.getIns().initObjectAliasAndGroup(userid);
    }

    /**
     * Every request value comes from preferences that UserLogin wrote just before, so this must
     * only run after those saves.
     */
    private void UserInfoByZjhm(String userid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywbm", "0199");
        // The stored userid must be numeric text, because parseInt throws NumberFormatException
        // otherwise.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("zjhm", Utils.getMsg(OaApplication.application, "zjhm"));
        // zjbzxbm is taken from qycode, which UserLogin stores on every successful path, either
        // the server value or its default.
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));

        JSONObject json_map = new JSONObject(map);
        KLog.json(TAG, json_map.toString());
        KLog.e(TAG, OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM)
                .tag(this)
                .upJson(json_map.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, s);
                        JSONObject mJson = null;
                        try {
                            mJson = new JSONObject(s);
                            // Only the first element of the data array is read. An empty array or
                            // a missing key throws JSONException, which is caught, and goMain
                            // below still runs.
                            JSONArray dataJson = mJson.getJSONArray("data");
                            JSONObject obj = dataJson.getJSONObject(0);

                            Utils.saveMsg(mContext, "JGUserXx", obj.toString());
                            Utils.saveMsg(mContext, "jgjgbm", obj.get("jgbm").toString());
                            Utils.saveMsg(mContext, "jgzjhm", obj.get("zjhm").toString());
                            Utils.saveMsg(mContext, "jgzxjgbm", obj.get("zxjgbm").toString());
                            Utils.saveMsg(mContext, "jgusername", obj.get("username").toString());
                            Utils.saveMsg(mContext, "jguserid", obj.get("userid").toString());
                            Utils.saveMsg(mContext, "jggrbh", obj.get("grbh").toString());
                            Utils.saveMsg(mContext, "jgdeptid", obj.get("deptid").toString());
                            Utils.saveMsg(mContext, "jgdeptname", obj.get("deptname").toString());
                            Utils.saveMsg(mContext, "jgjgmc", obj.get("jgmc").toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the parse succeeded, so the user reaches the main
                        // screen even when the jg-prefixed values stay empty.
                        goMain("登录成功");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(e.toString());
                        // A network failure only shows a toast; the user stays on this screen and
                        // can try again.
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }

    private void goMain(String msg) {
        // Must come before userLoginDb, which opens the database only when this flag reads "true".
        Utils.saveMsg(mContext, "isLogin", "true");
        Utils.CustomToast(mContext, msg, "success");
        userLoginDb(Utils.getMsg(mContext, "userid"));
        // Tells an existing main screen to finish before a fresh MainActivity starts.
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
        Intent intent = new Intent(mContext, MainActivity.class);
        // Passes through a chat Message that came with this screen, for example from a
        // notification, so MainActivity can still open it after login.
        if (getIntent().hasExtra("message")) {
            intent.putExtra("message", (Message) getIntent().getSerializableExtra("message"));
        }
        if (Utils.haveValue(type)) {
            intent.putExtra("type", type);
        } else {
            intent.putExtra("type", "FragmentMessage");
        }
        startActivity(intent);
        // Runs after startActivity so that every earlier activity, this login screen included, is
        // removed and the new MainActivity remains.
        DavikActivityUtils.getScreenManager().removeAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initialises the GreenDao database named for this user id, so each account gets its own chat
     * storage.
     */
    private void userLoginDb(String userId) {
        String login_environment = Utils.getMsg(mContext, "login_environment");
        if (Utils.getMsg(mContext, "isLogin").equals("true")) {
            GreenDaoHelper.initDatabase(userId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure: //登录按钮
                // The check relies on the watcher flags, which use trimmed text, but the untrimmed
                // text is what gets sent.
                if (hasName && hasZjhm) {
                    Utils.showProgressDialog(mContext, "登录中...", true);
                    String userName = et_name.getText().toString();
                    String password = et_zjhm.getText().toString();
                    String str_password = "";
                    try {
                        EncryptArithmetic encryptArithmetic = new EncryptArithmetic();
                        // The password is encrypted with key bytes taken in ISO-8859-1, a charset
                        // every Java runtime supports. If the exception did occur, str_password
                        // would stay empty and an empty password would be sent.
                        str_password = encryptArithmetic.encryptIt(password,"ENCRYPT_KEY_PLACEHOLDER".getBytes("ISO-8859-1"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    KLog.i(TAG, OkGoNetManager.APP_URL + OkGoNetManager.LOGIN);
                    UserLogin(userName, str_password);
                } else {
                    // Shown when either field is empty; the progress dialog is not opened on this
                    // path.
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("请输入账号或密码!");
                }
                break;
            case R.id.tv_yzmdl:
                startActivity(new Intent(mContext, LoginPhoneActivity.class));
                break;
            case R.id.tv_forgetpasswd:
                // Forgot password only shows a short "not developed yet" toast.
                Utils.showShort(mContext, "暂未开发");
                break;
            case R.id.tv_sldl:
                // When both a name and an ID number were stored by an earlier login, the second
                // face-login screen opens; otherwise the first one opens.
                if (Utils.haveValue(str_name)&&Utils.haveValue(str_zjhm)){
                    startActivity(new Intent(mContext,LoginFace2Activity.class));
                }else{
                    startActivity(new Intent(mContext,LoginFaceActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The callback dismisses the progress dialog first on every outcome, then shows the failure
     * cause or handles the reply.
     */
    private void UserLogin(String userName, String password) {


        Context context = Login2Activity.this;
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        OkGoNetManager.AppLogin(mContext, userName, password, new Callback<Result<OkGoNetManager.JSONObjectResult>>() {
            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> jsonObjectResult) {
                Utils.dismissProgressDialog();
                KLog.i(TAG, jsonObjectResult.succeed());
                if (!jsonObjectResult.succeed()) {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText(jsonObjectResult.cause());
                } else {
                    JSONObject jsonData = jsonObjectResult.value().jsonObject;
                    try {
                        // When data is absent or null, neither branch runs: no error shows and no
                        // navigation happens.
                        if (!jsonData.isNull("data")) {
                            JSONObject obj = jsonData.getJSONObject("data");
                            String msg = obj.get("msg").toString();
                            // A ret of "99" is treated as a rejected login, and the server's msg
                            // is shown as the error.
                            if (obj.get("ret").toString().equals("99")) {
                                ll_error.setVisibility(View.VISIBLE);
                                tv_error.setText(msg);
                            } else {
                                ll_error.setVisibility(View.GONE);
                                // Each get throws JSONException on a missing key, so one absent
                                // field ends the login with "登录失败", and the values saved before it
                                // stay stored. Note that "name" is filled from username and "sjhm"
                                // from name, which are the keys initView later reads for the
                                // greeting and the prefill.
                                Utils.saveMsg(mContext, "UserXx", obj.toString());
                                Utils.saveMsg(mContext, "userid", obj.get("userid").toString());
                                Utils.saveMsg(mContext, "tokenid", obj.get("tokenid").toString());
                                Utils.saveMsg(mContext, "sjlx", "android");
                                Utils.saveMsg(mContext, "khbh", obj.get("grbh").toString());
                                Utils.saveMsg(mContext, "zxjgbm", obj.get("zxjgbm").toString());
                                Utils.saveMsg(mContext, "jgbm", obj.get("jgbm").toString());
                                Utils.saveMsg(mContext, "deptid", obj.get("deptid").toString());
                                Utils.saveMsg(mContext, "name", obj.get("username").toString());
                                Utils.saveMsg(mContext, "zjhm", obj.get("zjhm").toString());
                                Utils.saveMsg(mContext, "sjhm", obj.get("name").toString());
                                Utils.saveMsg(mContext, "isconnect", obj.get("isconnect").toString());

                                // Covers an empty imageurl as well as a missing one: for zxjgbm
                                // "A1" the fallback logo address ends in "A1.png".
                                if(obj.has("imageurl")){
                                    Utils.saveMsg(mContext, "loadimgurl", obj.get("imageurl").toString());
                                    if(!Utils.haveValue(Utils.getMsg(mContext, "loadimgurl"))){
                                        Utils.saveMsg(mContext, "loadimgurl", "http://logo.example:6008/icon/logo/"+obj.get("zxjgbm").toString()+".png");
                                    }
                                }else{
                                    Utils.saveMsg(mContext, "loadimgurl", "http://logo.example:6008/icon/logo/"+obj.get("zxjgbm").toString()+".png");
                                }

                               // An empty qycode is replaced by a fixed default, so UserInfoByZjhm
                               // always has a value to send.
                               if (Utils.haveValue(obj.get("qycode").toString())){
                                   Utils.saveMsg(mContext, "qycode", obj.get("qycode").toString());
                               }else{
                                   Utils.saveMsg(mContext, "qycode", "ralvolix");
                               }

                                // An empty blqd falls back to "app_02".
                                if(obj.get("blqd").toString()!=null&&!obj.get("blqd").toString().equals("")){
                                    Utils.saveMsg(mContext, "blqd", obj.get("blqd").toString());
                                }else{
                                    Utils.saveMsg(mContext, "blqd", "app_02");
                                }

                                //极光
                                try{
                                    // Push is resumed inside its own try block, so a failure is
                                    // only logged and the login continues.
                                    JPushInterface.resumePush(mContext.getApplicationContext());
                                }catch (Exception e){
                                    KLog.e(TAG,"极光推送启用失败");
                                }

                                // The sex tag is derived from the ID number through IDCardUtils,
                                // and the concatenation turns it into a string.
                                AddJPushGroup(obj.get("zxjgbm").toString(),
                                        obj.get("userid").toString(),
                                        ""+IDCardUtils.getSex(obj.get("zjhm").toString()),
                                        obj.get("grbh").toString());

                                String isconnect = obj.get("isconnect").toString();
                                // For isconnect "1" or "3", goMain is reached only after
                                // UserInfoByZjhm replies; any other value goes to the main screen
                                // now, using the server's msg as the success toast.
                                if (isconnect.equals("1") || isconnect.equals("3")) {
                                    UserInfoByZjhm(Utils.getMsg(mContext, "userid"));
                                } else {
                                    goMain(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText("登录失败");
                    }
                }
            }
        });
    }

    /**
     * Posts a fixed JSON body to the core login service path, writes the raw reply to the log
     * under tag TTT, and shows a network error toast on failure; an exception while building the
     * request is only logged.
     */
    private void UserLoginGJJ(String userName, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("blqd", "zmd");
            jsonObject.put("password", "password");
            jsonObject.put("tokenid", "zmd");
            jsonObject.put("username", "userName");

            OkGo.<String>post(OkGoNetManager.APP_URL + "/app-web/pt/core/login.service")
                    .tag(this)
                    .upJson(jsonObject.toString())
                    .execute(new MyStringJsonObjectCallBack() {

                        @Override
                        public void onSuccess(String jsonObject, Call call, Response response) {
                            Log.e("TTT","返回结果"+jsonObject);
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Utils.CustomToast(mContext,"网络错误","error");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTT",e.getMessage());
        }
    }
}
