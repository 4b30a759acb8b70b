/*
 * Logs a user in by real name and ID number, optionally backed by ZIM face verification.
 * antCloudFaceCertify posts the name, ID number and device meta info to get a zimId.
 * onRequestResult moves onto the UI thread, startZim runs the verification with this activity as
 * callback, and response turns the result code into a toast or, on code 1000, calls getAuthlogin.
 * getAuthlogin stores the returned user fields in preferences, registers the push alias and tag,
 * then either fetches extra records through UserInfoByZjhm or opens MainActivity. str_name and
 * str_zjhm are set at the button click and reused by the later login calls.
 */
package com.ralvolix.pm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alipay.mobile.security.zim.api.ZIMCallback;
import com.alipay.mobile.security.zim.api.ZIMFacade;
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder;
import com.alipay.mobile.security.zim.api.ZIMResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.network.utils.async.Callback;
import com.ralvolix.pm.network.utils.async.Result;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BasicActivity implements ZIMCallback{
    /**
     * Compared against extInfo's verifyCode in response when the code is 2006, to pick the
     * not-recognised message.
     */
    public static final String NOT_SAME_PERSON = "NOT_SAME_PERSON";

    /**
     * Second verifyCode value checked under code 2006; any other value falls through to the
     * generic busy message.
     */
    public static final String UNABLE_GET_IMAGE = "UNABLE_GET_IMAGE";

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.btn_login_face_sure)
    private Button btn_login_face_sure;

    @ViewInject(R.id.ll_card_account)
    private LinearLayout ll_card_account;

    @ViewInject(R.id.et_login_name)
    private EditText et_name;

    @ViewInject(R.id.et_login_zjhm)
    private EditText et_zjhm;

    /**
     * Captured on the confirm click and read again by getAuthlogin after verification or an
     * activity result, so they stay null if those paths run without a prior click.
     */
    String str_name;
    String str_zjhm;

    /**
     * Set at construction to the activity itself and used as the context for the toasts, dialogs
     * and preference writes in the async callbacks below.
     */
    private Context mContext = this;
    private String TAG = "LoginNewActivity";

    /**
     * Target tab passed to MainActivity. onCreate overwrites this default with the intent extra,
     * which may be null, so each navigation falls back to FragmentMessage when it lacks a value.
     */
    String type = "FragmentMessage";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_face_new);
        // Must follow setContentView so the annotated ids resolve against the inflated layout and
        // onBtnClick gets wired.
        ViewUtils.inject(this);
        //初始化zimSdk
        ZIMFacade.install(LoginNewActivity.this);

        // getStringExtra returns null when the caller omitted type; the navigation code checks it
        // with Utils.haveValue before use.
        type = getIntent().getStringExtra("type");
    }

    @OnClick({R.id.iv_back,R.id.btn_login_face_sure})
    private void onBtnClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_login_face_sure:
                str_name = et_name.getText().toString();
                str_zjhm = et_zjhm.getText().toString();
                // An empty name stops here with a prompt, and the ID number is only checked after
                // the name passes.
                if(!Utils.haveValue(str_name)){
                    Utils.showShort(mContext,"请输入姓名");
                    return;
                }
                if(!Utils.haveValue(str_zjhm)){
                    Utils.showShort(mContext,"请输入身份证号");
                    return;
                }

                faceLoginByGongHang();

                break;
        }
    }

    /**
     * Asks the server for a verification id. The body carries the name, ID number, the ZIM meta
     * info of this device, an empty extern parameter and a fixed city code, which is also sent as
     * a header.
     */
    private void antCloudFaceCertify( String xingming,String zjhm) {
            HashMap<String, String> hp = new HashMap<String, String>();
            hp.put("xingming",xingming);
            hp.put("zjhm", zjhm);
            hp.put("metainfo", ZIMFacade.getMetaInfos(mContext));
            hp.put("externParam", "");
            //其他参数
            hp.put("citycode","CSY001");

            JSONObject js = new JSONObject(hp);

            // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
            PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.LOGINFACE)
                    .tag(this)
                    .headers("citycode","CSY001")
                    .upJson(js.toString());
            request.execute(new MyStringJsonObjectCallBack(){
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject js = new JSONObject(s);
                        String zimId = js.optString("zimId");
                        String msg = js.optString("msg");
                        // A non-empty zimId goes on to verification; otherwise the server's msg is
                        // shown. For example, a body {"msg":"x"} yields zimId "" from optString
                        // and shows x.
                        if(!"".equals(zimId)){
                            Utils.dismissProgressDialog();
                            onRequestResult(zimId);
                        }else{
                            Utils.showShort(mContext,msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Utils.showShort(mContext,"网络错误");
                }
            });




    }

    /**
     * Accepts a zimId from any thread and hops to the UI thread before starting ZIM; an empty id
     * shows a toast instead.
     */
    public void onRequestResult(final String zimId) {
        runOnUiThread(new Runnable() {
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
     * Builds a new facade for each attempt and keeps it in zimFacade; verify reports back through
     * response. Any throwable from the SDK is only logged.
     */
    private void startZim(String zimId) {
        if (!TextUtils.isEmpty(zimId)) {
            try {
                zimFacade = ZIMFacadeBuilder.create(LoginNewActivity.this);
                //参数2用于扩展
                zimFacade.verify(zimId, null, LoginNewActivity.this);
            } catch (Throwable e) {
                KLog.w(TAG, e);
            }
        }
    }

    /**
     * ZIM callback. It logs the whole response as JSON and maps the code to a default message,
     * which response.msg overrides when not null. It shows a toast for every code except 1000,
     * whose success path hands off to getAuthlogin, and it returns true for all codes.
     */
    @Override
    public boolean response(ZIMResponse response) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", ""+response.code);
            data.put("verifyCode", "");
            data.put("reason", response.reason);
            data.put("bizData", response.bizData);
            data.put("extInfo", response.extInfo);
            KLog.d(TAG, " rrr "+ data.toString());
        } catch (JSONException e) {
            KLog.w(TAG, e);
        }
        String toastMsg = "未知错误";
        switch (response.code) {
            // Success: the server login starts with the name and ID number stored at click time,
            // and no toast is shown for this code.
            case 1000:
                //验证成功（login，verify）
                //然后请求接口
                getAuthlogin(str_name,str_zjhm, OkGoNetManager.LoginWay.ALIPAY_AUTH);
                toastMsg = "恭喜您，识别成功！";
                break;
            case 1001:
                toastMsg = "请确保是本人操作";
                break;
            case 1002:
                //其他核身方式
                toastMsg = "选择其他核身方式";
                break;
            case 1003:
                //用户取消核身
                toastMsg = "用户取消核身";
                break;
            case 1004:
                //超时
                toastMsg = "超时了，再试一次吧~";
                break;
            case 1006:
                //人脸SDK处理异常
                toastMsg = "人脸SDK处理异常";
                break;
            case 2004:
                //核身任务重复
                toastMsg = "核身任务重复";
                break;
            case 2003:
                toastMsg = "网络异常";
                break;
            // Refines the message by extInfo's verifyCode. A null extInfo leaves verifyCode null,
            // which TextUtils.equals matches against neither constant, so the busy message is
            // used.
            case 2006: {
                String verifyCode = null;
                if (response.extInfo != null) {
                    verifyCode = response.extInfo.get("verifyCode");
                }
                if (TextUtils.equals(verifyCode, NOT_SAME_PERSON)) {
                    //抱歉，没有认出你来，请确保是本人操作
                    toastMsg = "抱歉，没有认出你来，请确保是本人操作";
                } else if (TextUtils.equals(verifyCode, UNABLE_GET_IMAGE)) {
                    //抱歉，你暂时无法使用刷脸功能
                    toastMsg = "抱歉，你暂时无法使用刷脸功能";
                } else {
                    //人气太旺了，稍候再试试
                    toastMsg = "人气太旺了，稍候再试试";
                }
                break;
            }
            case 2001:
                //核身任务超时
                toastMsg = "核身任务超时";
                break;
            case 2005:
                //刷脸多次失败，请3小时后再试
                toastMsg = "刷脸多次失败，请3小时后再试";
                break;
            default:
                break;
        }
        // A non-null SDK message replaces the mapped text, so the switch only decides the toast
        // when msg is null; for example, code 1004 with msg null shows the timeout text.
        if (response.msg != null) {
            toastMsg = response.msg;
        }
        if (response.code != 1000) {
            Utils.showShort(mContext, toastMsg);
        }
        return true;

    }

    /**
     * Calls OkGoNetManager.realNameLogin behind a progress dialog. On success with a data object,
     * it saves the user profile under fixed preference keys, registers push and routes by zxjgbm.
     * On failure, a cause that mentions the organisation structure is shown as an error, and any
     * other cause opens the register web page.
     */
    private void getAuthlogin(String xm, String zjhm, final OkGoNetManager.LoginWay loginWay){
        Utils.showProgressDialog(mContext,"登陆中...",true);
        OkGoNetManager.realNameLogin(mContext,xm,zjhm,loginWay, new Callback<Result<OkGoNetManager.JSONObjectResult>>() {
            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> result) {
                Utils.dismissProgressDialog();
                if (result.succeed()) {
                    JSONObject object = null;
                    try {
                        object = result.value().jsonObject;
                        // A null or missing data field leaves the user on this screen, with the
                        // dialog dismissed and nothing saved.
                        if(!object.isNull("data")){
                            JSONObject obj = object.getJSONObject("data");
                            // The value is discarded, but getInt still throws JSONException if ret
                            // is missing or not numeric, which skips every save below.
                            obj.getInt("ret");
                            String msg = obj.get("msg").toString();
                            Utils.saveMsg(mContext,"isLogin","true");
                            Utils.CustomToast(mContext,msg,"success");
                            // The whole data object is kept under UserXx; the keys below copy
                            // single fields, with grbh stored as khbh and the name field stored as
                            // sjhm.
                            Utils.saveMsg(mContext,"UserXx",obj.toString());
                            Utils.saveMsg(mContext,"userid",obj.get("userid").toString());
                            Utils.saveMsg(mContext,"tokenid",obj.get("tokenid").toString());
                            Utils.saveMsg(mContext,"sjlx","android");
                            Utils.saveMsg(mContext,"khbh",obj.get("grbh").toString());
                            Utils.saveMsg(mContext,"jgbm",obj.get("jgbm").toString());
                            Utils.saveMsg(mContext,"zxjgbm",obj.get("zxjgbm").toString());
                            Utils.saveMsg(mContext,"deptid",obj.get("deptid").toString());
                            Utils.saveMsg(mContext,"name",obj.get("username").toString());
                            Utils.saveMsg(mContext,"zjhm",obj.get("zjhm").toString());
                            Utils.saveMsg(mContext,"sjhm",obj.get("name").toString());

                            // The push alias is the grbh, and the single tag is the zxjgbm.
                            AddJPushGroup(obj.get("zxjgbm").toString(),obj.get("grbh").toString());

                            // A zxjgbm shorter than 2 characters has no prefix to test and goes
                            // straight to MainActivity. For example, "0912" starts with 09 and
                            // fetches the extra record first, while "1012" or "9" navigates at
                            // once.
                            if(obj.get("zxjgbm").toString().length() >=2){
                                if(obj.get("zxjgbm").toString().substring(0,2).equals("09")){
                                    UserInfoByZjhm();
                                }else{
                                    // Notifies EventBus subscribers before the new MainActivity is
                                    // started and this screen finishes.
                                    EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
                                    Intent intent = new Intent(LoginNewActivity.this.mContext,MainActivity.class);
                                    if(Utils.haveValue(type)){
                                        intent.putExtra("type",type);
                                    }else{
                                        intent.putExtra("type","FragmentMessage");
                                    }
                                    LoginNewActivity.this.startActivity(intent);
                                    LoginNewActivity.this.finish();
                                }
                            }else{
                                EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
                                Intent intent = new Intent(LoginNewActivity.this.mContext,MainActivity.class);
                                if(Utils.haveValue(type)){
                                    intent.putExtra("type",type);
                                }else{
                                    intent.putExtra("type","FragmentMessage");
                                }
                                LoginNewActivity.this.startActivity(intent);
                                LoginNewActivity.this.finish();
                            }



                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.dismissProgressDialog();
                    String cause = result.cause();
                    KLog.d(TAG,cause+"------------zzzzzz");
                    // A cause containing the organisation-structure text is shown as an error
                    // toast; any other failure opens register.html in WebActivity with type 0001.
                    if(cause.indexOf("组织架构") > -1){
                        Utils.CustomToast(mContext, cause, "error");
                    }else{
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
     * Fetches an extra record for users whose zxjgbm starts with 09, reading the ids from
     * preferences. The first element of data is stored under keys prefixed with jg, and
     * MainActivity then opens even if parsing failed.
     */
    private void UserInfoByZjhm() {
        HashMap<String, Object> hp = new HashMap<String, Object>();
        hp.put("zxbm", Utils.getMsg(OaApplication.application,"zxjgbm"));
        hp.put("jgbm", Utils.getMsg(OaApplication.application,"jgbm"));
        hp.put("ywbm","0199");
        // userid is sent as a number, so the stored string must parse; a missing or non-numeric
        // value throws NumberFormatException before the request is sent.
        hp.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application,"userid")));
        hp.put("zjhm",Utils.getMsg(OaApplication.application,"zjhm"));
        hp.put("zjbzxbm",Utils.getMsg(OaApplication.application,"qycode"));

        JSONObject js = new JSONObject(hp);
        KLog.json(TAG,js.toString());
        KLog.e(TAG, OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM);
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERINFOBYZJHM)
                .tag(this)
                .upJson(js.toString());
        request.execute(new MyArrayCallBack(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                KLog.i(TAG,s);
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    JSONArray arr = object.getJSONArray("data");
                    // Only the first entry is used. An empty array throws JSONException, which is
                    // caught, so navigation still happens.
                    JSONObject obj = arr.getJSONObject(0);
                    Utils.saveMsg(mContext,"JGUserXx",obj.toString());
                    Utils.saveMsg(mContext,"jgjgbm",obj.get("jgbm").toString());
                    Utils.saveMsg(mContext,"jgzjhm",obj.get("zjhm").toString());
                    Utils.saveMsg(mContext,"jgzxjgbm",obj.get("zxjgbm").toString());
                    Utils.saveMsg(mContext,"jgusername",obj.get("username").toString());
                    Utils.saveMsg(mContext,"jguserid",obj.get("userid").toString());
                    Utils.saveMsg(mContext,"jggrbh",obj.get("grbh").toString());

                    Utils.saveMsg(mContext,"jgdeptid",obj.get("deptid").toString());
                    Utils.saveMsg(mContext,"jgdeptname",obj.get("deptname").toString());
                    Utils.saveMsg(mContext,"jgjgmc",obj.get("jgmc").toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so navigation happens whether or not the fields were
                // saved.
                EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
                Intent intent = new Intent(LoginNewActivity.this.mContext,MainActivity.class);
                if(Utils.haveValue(type)){
                    intent.putExtra("type",type);
                }else{
                    intent.putExtra("type","FragmentMessage");
                }
                LoginNewActivity.this.startActivity(intent);
                LoginNewActivity.this.finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(e.toString());
                // On a request error the user stays on this screen and sees a toast; no navigation
                // happens.
                Utils.CustomToast(mContext,"网络错误","error");
            }
        });
    }

    private void faceLoginByGongHang() {

    }

    //注册极光账号组织机构
    private void AddJPushGroup(String zxjgbm,String grbh){

        // The alias identifies the device by grbh, and the tag set holds one entry, the zxjgbm. A
        // zero result code logs the confirmed tags, and other codes are ignored.
        Set<String> tags = new HashSet<>();
        tags.add(zxjgbm);
        JPushInterface.setAliasAndTags(getApplicationContext(), grbh, tags,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        if (i == 0) {
                            KLog.i("tags", set.toString());
                        }
                    }
                });
    }

    /**
     * RESULT_OK from a launched activity also starts the server login with the click-time inputs.
     * RESULT_CANCELED shows a failure toast, and other codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                getAuthlogin(str_name,str_zjhm, OkGoNetManager.LoginWay.ALIPAY_AUTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Utils.showShort(mContext,"认证失败");
        }
    }
}
