/*
 * Drives phone-number login by SMS code. It chains four POST requests, each started from the
 * previous one's success callback: checkAccount validates the number, phoneSend sends the code and
 * stores codeKey, checkCode verifies the typed code against that key, and messageLogin signs the
 * user in. Login data goes into stored preferences through Utils.saveMsg, and push tags are
 * registered. goMain then opens MainActivity and clears the activity stack. A Handler-driven
 * countdown hides the "get code" link while a request is pending, and any failure restores it.
 */
package com.ralvolix.pm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DavikActivityUtils;
import com.ralvolix.pm.utils.IDCardUtils;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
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
 * Login screen with a phone field (et_name) and an SMS code field (et_zjhm). It also links to
 * account login and to face login.
 */
public class LoginPhoneActivity extends BasicLoginActivity implements View.OnClickListener {
    private Context mContext = this;
    private String TAG = "LoginPhoneActivity";
    private ImageView im_logo;
    private TextView tv_name;
    private LinearLayout ll_error;
    private TextView tv_error;
    private TextView tv_getPw;
    private TextView tv_time;
    private EditText et_name;
    private EditText et_zjhm;
    private Button bt_sure;
    private TextView tv_zhdl;
    private TextView tv_sldl;
    /**
     * Updated by the two TextWatchers; both must be true, together with an 11-character phone,
     * before the confirm button submits.
     */
    private boolean hasName,hasZjhm;
    String str_name,str_zjhm,str_sjhm;
    /**
     * Key returned by phoneSend and sent back with the typed code in checkCode; it stays unset
     * until phoneSend succeeds.
     */
    private String codeKey;
    /**
     * Seconds left in the resend countdown; set to 60 on each code request and decremented once
     * per tick in startTimer.
     */
    private int timer;
    /**
     * Always holds "FragmentMessage" here; goMain forwards it to MainActivity as the "type" extra.
     */
    String type="FragmentMessage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        ViewUtils.inject(this);
        // Each PermissionUtils instance is created only to request its group, and the reference is
        // dropped.
        new PermissionUtils(mContext, Permission.Group.STORAGE);
        // The camera group is not requested when the caller sets ISOUTLOGIN to true.
        if (!getIntent().getBooleanExtra("ISOUTLOGIN", false)) {
            new PermissionUtils(mContext, Permission.Group.CAMERA);
        }
        new PermissionUtils(mContext, Permission.Group.MICROPHONE);
        new PermissionUtils(mContext, "android.permission.CALL_PHONE");
        new PermissionUtils(mContext, Permission.Group.LOCATION);
        new PermissionUtils(mContext, "android.permission.READ_PHONE_STATE");

        // initView reads the saved name, zjhm and sjhm before initdata clears stored login data;
        // initdata does not touch those three keys, so the fields can still be prefilled on the
        // next launch.
        initView() ;
        initdata();
    }


    /**
     * Resets the cache and the session keys, including the "jg" profile fields filled by
     * UserInfoByZjhm, so a half-finished earlier session cannot leak into this one. userid, name,
     * zjhm and sjhm are kept.
     */
    private void initdata() {
        // 清空登录相关数据
        OaApplication.mACache.clear();
        Utils.saveMsg(mContext, "headimage", "");
        // OA相关信息
        Utils.saveMsg(mContext, "chatId", "");
        Utils.saveMsg(mContext, "txl", "");
        Utils.saveMsg(mContext, "txcount", "");
        Utils.saveMsg(mContext, "jgtitlename", "");
        Utils.saveMsg(mContext, "post", "");
        Utils.saveMsg(mContext, "team", "");
        Utils.saveMsg(mContext, "company", "");
        // goMain sets isLogin back to "true", and userLoginDb depends on that value.
        Utils.saveMsg(mContext, "isLogin", "false");
        // 架构产品相关信息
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
     * 初始化view
     */
    private void initView() {


        // These values come from the last successful messageLogin; they are empty on a first
        // install.
        str_name=Utils.getMsg(mContext,"name");
        str_zjhm=Utils.getMsg(mContext,"zjhm");
        str_sjhm=Utils.getMsg(mContext,"sjhm");

        im_logo= (ImageView) findViewById(R.id.im_logo);
        tv_name= (TextView) findViewById(R.id.tv_name);
        ll_error= (LinearLayout) findViewById(R.id.ll_error);
        tv_error= (TextView) findViewById(R.id.tv_error);
        tv_getPw= (TextView) findViewById(R.id.tv_getPw);
        tv_time= (TextView) findViewById(R.id.tv_time);

        et_name= (EditText) findViewById(R.id.et_name);

        et_zjhm= (EditText) findViewById(R.id.et_zjhm);
        bt_sure= (Button) findViewById(R.id.bt_sure);
        tv_zhdl= (TextView) findViewById(R.id.tv_zhdl);
        tv_sldl= (TextView) findViewById(R.id.tv_sldl);

        tv_getPw.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        tv_zhdl.setOnClickListener(this);
        tv_sldl.setOnClickListener(this);

        if (Utils.haveValue(str_name)){
            tv_name.setText("Hello!  "+str_name);
        }
        // A remembered phone number marks hasName true straight away, but hasZjhm stays false, so
        // the button keeps its inactive background until a code is typed.
        if (Utils.haveValue(str_sjhm)){
            et_name.setText(str_sjhm);
            et_name.setSelection(str_sjhm.length());
            hasName=true;
        }
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimmed length, so a field holding only spaces counts as empty.
                if(et_name.getText().toString().trim().length() > 0){

                    hasName =true ;
                }else{
                    hasName = false;
                }

                // Both watchers run the same check, so the button background reflects both fields
                // whichever one changed.
                if (hasName&&hasZjhm){
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login2);
                }else {
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login);
                }
            }
        });
        et_zjhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the phone watcher: the flag is true only for non-blank input.
                if(et_zjhm.getText().toString().trim().length() > 0){
                    hasZjhm=true;
                }else{
                    hasZjhm = false;
                }

                if (hasName&&hasZjhm){
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login2);
                }else {
                    bt_sure.setBackgroundResource(R.drawable.btn_bg_login);
                }
            }
        });
    }


    /**
     * 附加 极光别名分组
     *
     * @param baseTag
     * @param alias
     * @param sex
     * @param grbh
     */
    private void AddJPushGroup(String baseTag, String alias, String sex, String grbh) {
        // init must run before the tags are added; it receives the application context so the
        // singleton does not hold this activity.
        AliasAndTags.getIns().init(mContext.getApplicationContext());
        AliasAndTags.getIns().addBaseTag(baseTag);// 所属机构
        AliasAndTags.getIns().addBaseTag(grbh);// 系统编号
        AliasAndTags.getIns().addBaseTag(sex);// 性别
        // Four base tags are added: the institution code, the system number, the sex digit and the
        // stored userid. messageLogin saves userid before calling here, so the last tag equals the
        // alias.
        AliasAndTags.getIns().addBaseTag(Utils.getMsg(mContext, "userid") + "");

        // Called after all tags are added, so the alias is set together with the full tag set.
        AliasAndTags.getIns().initObjectAliasAndGroup(alias);

    }

    /**
     * 根据证件号码 获取产品信息
     */
    private void UserInfoByZjhm(String userId) {

        // Fetches the linked profile for users whose isconnect is "1" or "3". Every field is read
        // from stored preferences that messageLogin has just written; the userId argument is not
        // read.
        Map<String, Object> params = new HashMap<String, Object>();
        //------------身份验证----------
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));// 中心编码
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));// 机构编码
        params.put("ywbm", "0199");// 业务编码
        // parseInt needs a numeric userid string; messageLogin stores the server's userid value
        // just before this runs.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));// 用户ID

        //----------->>>> 业务
        params.put("zjhm",Utils.getMsg(OaApplication.application,"zjhm"));// 证件号码
        params.put("zjbzxbm", Utils.getMsg(OaApplication.application,"qycode"));

        JSONObject jsonObject = new JSONObject(params);
        KLog.json(TAG, jsonObject.toString());


        OkGoNetManager netManager = OkGoNetManager.getInstance();
        KLog.e(TAG, netManager.APP_URL + netManager.USERINFOBYZJHM);
        PostRequest request = OkGo.post(netManager.APP_URL + netManager.USERINFOBYZJHM)//
                .tag(this)//
                .upJson(jsonObject.toString());//

        // Runs after messageLogin has already dismissed the progress dialog; the dismiss below
        // only covers being called with the dialog still open.
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.i(TAG, result);

                try {
                    JSONObject object=new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("data");
                    // Only the first element of the data array is stored; a missing key throws
                    // JSONException, which skips the remaining saves.
                    JSONObject o=jsonArray.getJSONObject(0);
                    // 架构产品相关信息
                    Utils.saveMsg(mContext, "JGUserXx", o.toString());
                    Utils.saveMsg(mContext, "jgjgbm", o.get("jgbm").toString());
                    Utils.saveMsg(mContext, "jgzjhm", o.get("zjhm").toString());
                    Utils.saveMsg(mContext, "jgzxjgbm", o.get("zxjgbm").toString());
                    Utils.saveMsg(mContext, "jgusername", o.get("username").toString());
                    Utils.saveMsg(mContext, "jguserid", o.get("userid").toString());
                    Utils.saveMsg(mContext, "jggrbh", o.get("grbh").toString());
                    Utils.saveMsg(mContext, "jgdeptid", o.get("deptid").toString());
                    Utils.saveMsg(mContext, "jgdeptname", o.get("deptname").toString());
                    Utils.saveMsg(mContext, "jgjgmc", o.get("jgmc").toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached even when parsing failed, so login proceeds with whichever "jg" keys
                // were saved before the error.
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
     * 登录成功后进入主页
     */
    private void goMain(String msg) {
        // Set first so that userLoginDb, called two lines later, finds "true" and opens the
        // per-user database.
        Utils.saveMsg(mContext, "isLogin", "true");
        Utils.CustomToast(mContext, msg, "success");
        userLoginDb(Utils.getMsg(mContext, "userid"));
        // The event is posted before the new MainActivity starts; the order appears intended so
        // that only the existing main screen reacts to it.
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
        Intent i=new Intent(mContext, MainActivity.class);
        //传递没读的系统消息
        if (getIntent().hasExtra("message")){
            Message message= (Message) getIntent().getSerializableExtra("message");
            i.putExtra("message",message);
        }
        // type is always "FragmentMessage" in this class, so both branches pass the same value.
        if (Utils.haveValue(type)){
            i.putExtra("type",type);
        }else {
            i.putExtra("type","FragmentMessage");
        }
        startActivity(i);
        // Runs after startActivity so that the new MainActivity is not among the activities being
        // removed.
        DavikActivityUtils.getScreenManager().removeAllActivity();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Opens the database named for userId, but only while isLogin is "true"; goMain guarantees
     * that value in this flow.
     */
    private void userLoginDb(String userId) {

        String isLogin = Utils.getMsg(mContext, "isLogin");
        if (isLogin.equals("true")) {
            GreenDaoHelper.initDatabase(userId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from updating views of a destroyed activity.
        handler.removeCallbacks(myTimer);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_getPw://获取短信验证
            {
                String name=et_name.getText().toString().trim();
                // Only the length is checked: any 11-character trimmed input passes, for example
                // "13800000000", while 10 or 12 characters show the error.
                if (name.length() == 11) {
                    timer = 60;
                    startTimer();
                    // The countdown starts and the link hides before the server replies; every
                    // failure path in checkAccount and phoneSend calls removeTimer to bring the
                    // link back.
                    tv_getPw.setVisibility(View.GONE);
                    tv_time.setVisibility(View.VISIBLE);
                    /**
                     * 第一步验证手机是否正确
                     * 第二步发送短信验证
                     */
                    checkAccount(name);
                }else {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("请输入正确的手机号码!");
                }
                break;
            }
            case R.id.bt_sure:
            {
                String name=et_name.getText().toString().trim();
                // hasName alone is not enough, because the watcher sets it for any non-blank text,
                // so the 11-character rule is checked again here.
                if (hasName&&hasZjhm&&name.length()==11){
                    Utils.showProgressDialog(mContext,"登录中...",true);
                    // The progress dialog shown above is dismissed on each checkCode failure path,
                    // or later inside messageLogin.
                    checkCode(et_zjhm.getText().toString().trim());
                    ll_error.setVisibility(View.GONE);
                }else{
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("请输入正确的手机号码或验证码!");
                }
                break;
            }
            case R.id.tv_zhdl:
            {
                startActivity(new Intent(mContext,Login2Activity.class));
                break;
            }
            case R.id.tv_sldl:
            {
                // Both name and zjhm are stored only after a successful messageLogin, so returning
                // users get LoginFace2Activity and others get LoginFaceActivity.
                if (Utils.haveValue(str_name)&&Utils.haveValue(str_zjhm)){
                    startActivity(new Intent(mContext,LoginFace2Activity.class));
                }else {
                    startActivity(new Intent(mContext,LoginFaceActivity.class));
                }
                break;
            }
        }

    }

    /**
     * Step one of the chain: on success it moves on to phoneSend; on a false flag, a parse error
     * or a network error it shows the message and resets the countdown.
     */
    private void checkAccount(String mobile){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ffbm", "126");
        params.put("username",mobile);// -------业务

        JSONObject jsonObject = new JSONObject(params);
        KLog.d(TAG, jsonObject.toString());

        OkGoNetManager netManager=OkGoNetManager.getInstance();
        PostRequest request = OkGo.post(netManager.APP_URL+netManager.CHECKACCOUNT)//
                .tag(this)//
                .upJson(jsonObject.toString());//

        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                KLog.d(TAG,result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                        // The SMS is requested only after the account check reports success.
                        phoneSend(mobile);
                        ll_error.setVisibility(View.GONE);
                    }else {
                        removeTimer();
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText(jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    removeTimer();
                    e.printStackTrace();
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText(e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.d(TAG,e.toString());
                removeTimer();
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(e.toString());
            }
        });
    }

    /**
     * Step two: on success it stores codeKey for checkCode. Failures reset the countdown exactly
     * as checkAccount does.
     */
    private void phoneSend(String phoneNumber){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phoneNumber",phoneNumber);// -------业务

        JSONObject jsonObject = new JSONObject(params);
        KLog.d(TAG, jsonObject.toString());

        OkGoNetManager netManager=OkGoNetManager.getInstance();
        PostRequest request = OkGo.post(netManager.APP_URL+netManager.PHONESEND)//
                .tag(this)//
                .upJson(jsonObject.toString());//

        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                KLog.d(TAG,result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                        // Each successful send replaces codeKey, so only the key from the latest
                        // SMS is sent with the code.
                        codeKey=jsonObject.get("codeKey").toString();
                        ll_error.setVisibility(View.GONE);
                    }else {
                        removeTimer();
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText(jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    removeTimer();
                    e.printStackTrace();
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText(e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.d(TAG,e.toString());
                removeTimer();
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(e.toString());
            }
        });
    }

    /**
     * Step three: pwd is the typed SMS code and is sent with codeKey. Success goes on to
     * messageLogin while the progress dialog stays open; every failure dismisses the dialog and
     * shows the error text.
     */
    private void checkCode(String pwd){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", pwd);
        params.put("codeKey", codeKey);

        JSONObject jsonObject = new JSONObject(params);
        KLog.d(TAG, jsonObject.toString());

        OkGoNetManager netManager=OkGoNetManager.getInstance();
        PostRequest request = OkGo.post(netManager.APP_URL+netManager.CHECKCODE)//
                .tag(this)//
                .upJson(jsonObject.toString());//

        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                KLog.d(TAG,result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                        messageLogin();
                        ll_error.setVisibility(View.GONE);
                    }else {
                        Utils.dismissProgressDialog();
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText(jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.dismissProgressDialog();
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText(e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.d(TAG,e.toString());
                Utils.dismissProgressDialog();
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(e.toString());
            }
        });
    }

    /**
     * Final step: logs in with the phone number. Device fields are added first, then on success
     * the returned user record is saved and the method branches to UserInfoByZjhm or goMain.
     */
    private void messageLogin() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", et_name.getText().toString().trim());// -------业务
        params.put("unique", "login");
        params.put("ffbm", "125");
        // Adds the push registration id, the phone type, the model and a city to the same map
        // before it is turned into JSON.
        injectDeviceInformationOld(mContext, params);

        JSONObject jsonObject = new JSONObject(params);
        KLog.d(TAG, jsonObject.toString());

        OkGoNetManager netManager = OkGoNetManager.getInstance();
        PostRequest request = OkGo.post(netManager.APP_URL + netManager.MESSAGELOGIN)//
                .tag(this)//
                .upJson(jsonObject.toString());//

        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                KLog.d(TAG, result);
                // Dismissed first so the dialog closes whichever branch follows.
                Utils.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    KLog.d(TAG, jsonObject);
                    // When data is missing or null no branch runs, and the screen stays as it is
                    // with the dialog closed.
                    if (!jsonObject.isNull("data")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String msg= jsonObject1.get("msg").toString();
                        // ret 99 is handled as a refused login and shows the server's msg; any
                        // other ret saves the user.
                        if (jsonObject1.getInt("ret")==99){
                            ll_error.setVisibility(View.VISIBLE);
                            tv_error.setText(msg);
                        }else {
                            KLog.i(TAG, jsonObject.toString());
                            // Each get() throws JSONException when its key is missing. The catch
                            // then shows the error, and the keys saved before that point remain.
                            Utils.saveMsg(mContext, "UserXx", jsonObject1.toString());
                            Utils.saveMsg(mContext, "userid", jsonObject1.get("userid").toString());
                            Utils.saveMsg(mContext, "tokenid", jsonObject1.get("tokenid").toString());
                            Utils.saveMsg(mContext, "sjlx", "android");
                            Utils.saveMsg(mContext, "khbh", jsonObject1.get("grbh").toString());// 系统编号
                            Utils.saveMsg(mContext, "zxjgbm", jsonObject1.get("zxjgbm").toString());// 中心编码
                            Utils.saveMsg(mContext, "jgbm", jsonObject1.get("jgbm").toString());// 机构编码
                            Utils.saveMsg(mContext, "deptid", jsonObject1.get("deptid").toString());
                            Utils.saveMsg(mContext, "name", jsonObject1.get("username").toString());// 姓名
                            Utils.saveMsg(mContext, "zjhm", jsonObject1.get("zjhm").toString());// 证件号码
                            // The phone number is read from the response's "name" field, while the
                            // display name comes from "username".
                            Utils.saveMsg(mContext, "sjhm", jsonObject1.get("name").toString());//手机号码
                            Utils.saveMsg(mContext, "isconnect", jsonObject1.get("isconnect").toString());
                            // An empty or absent imageurl falls back to a logo path built from
                            // zxjgbm, so loadimgurl is never left empty.
                            if (jsonObject1.has("imageurl")) {
                                Utils.saveMsg(mContext, "loadimgurl", jsonObject1.get("imageurl").toString());
                                if (!Utils.haveValue(Utils.getMsg(mContext, "loadimgurl"))) {
                                    Utils.saveMsg(mContext, "loadimgurl", "http://logo.example:6008/icon/logo/" + jsonObject1.get("zxjgbm").toString() + ".png");
                                }
                            } else {
                                Utils.saveMsg(mContext, "loadimgurl", "http://logo.example:6008/icon/logo/" + jsonObject1.get("zxjgbm").toString() + ".png");
                            }
                            // An empty qycode is replaced by a fixed default; UserInfoByZjhm later
                            // sends this value as zjbzxbm.
                            if (Utils.haveValue(jsonObject1.get("qycode").toString())) {
                                Utils.saveMsg(mContext, "qycode", jsonObject1.get("qycode").toString());
                            } else {
                                Utils.saveMsg(mContext, "qycode", "ralvolix");
                            }
                            if (jsonObject1.get("blqd").toString() == null || jsonObject1.get("blqd").toString().equals("")) {

                                Utils.saveMsg(mContext, "blqd", "app_02");
                            } else {
                                Utils.saveMsg(mContext, "blqd", jsonObject1.get("blqd").toString());
                            }

                            //启用 JPush
                            try {
                                // Push is resumed here, and an exception only logs an error, so
                                // login goes on without it.
                                JPushInterface.resumePush(mContext.getApplicationContext());
                            } catch (Exception e) {
                                KLog.e(TAG, "极光推送启用失败");
                            }
                            // Sex is derived from the ID number by IDCardUtils and turned into a
                            // string with "" + before it is used as a tag.
                            AddJPushGroup(jsonObject1.get("zxjgbm").toString(), jsonObject1.get("userid").toString(), "" + IDCardUtils.getSex(jsonObject1.get("zjhm").toString()), jsonObject1.get("grbh").toString());
                            String isConnect=jsonObject1.get("isconnect").toString();
                            // Only "1" and "3" trigger the extra profile request before entering
                            // the main screen; other values go straight to goMain with the
                            // server's msg.
                            if (isConnect.equals("1")||isConnect.equals("3")){
                                UserInfoByZjhm(Utils.getMsg(mContext, "userid"));
                            }else {
                                goMain(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    KLog.i(TAG, e.toString());
                    e.printStackTrace();
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText(e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.d(TAG, e.toString());
                Utils.dismissProgressDialog();
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(e.toString());
            }
        });

    }


    /**
     * Each tick decrements first, then shows the value. From 60 the display runs 59s down to 0s;
     * the following tick finds 0 and calls removeTimer, about 60 seconds after the click.
     */
    private void startTimer(){
        if (timer>0){
            timer--;
            tv_time.setText(timer+"s重新获取");
            // Reschedules itself through myTimer, so only one tick is pending at a time while
            // removeCallbacks is not called.
            handler.postDelayed(myTimer,1000);
        }else {
            removeTimer();
        }

    }
    /**
     * Created with the activity on the main thread, so posted ticks run there and may touch views.
     */
    Handler handler=new Handler();
    private Runnable myTimer = new Runnable() {
        public void run() {
            startTimer();
        }
    };

    /**
     * Restores the "get code" link, hides the countdown and cancels the pending tick; the timer
     * value is left as it is, since each click sets it back to 60.
     */
    private void removeTimer(){
        tv_getPw.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.GONE);
        handler.removeCallbacks(myTimer);
    }

    /**
     * Fills device fields into params in place. A null registration id is sent as "0", and the
     * model name is cut to 20 characters.
     */
    private static void injectDeviceInformationOld(Context context, Map<String, String> params) {
        String id = JPushInterface.getRegistrationID(context);//获取到设备标识
        if (id == null) {
            id = "0";
        }
        KLog.d("OKGO", id);
        params.put("tokenid", id);
        params.put("sjlx", "android");// 手机类型
        String sjxh = null;
        sjxh = Build.MODEL;
        // A null model becomes ""; a 25-character model keeps only its first 20 characters.
        sjxh = (sjxh == null ? "" : maxLength(sjxh, 20));
        params.put("sjxh", sjxh);// 手机型号
        params.put("city", "石家庄市鹿泉区");
    }



    /**
     * Returns null for null input, the string itself when it is at most mlength long, and
     * otherwise its first mlength characters.
     */
    private static String maxLength(String str, int mlength) {
        if (str == null) {
            return null;
        }
        if (str.length() <= mlength) {
            return str;
        }
        return str.substring(0, mlength);
    }

}
