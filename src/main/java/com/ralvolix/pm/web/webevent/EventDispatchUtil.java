/*
 * Serves calls that a web page makes into the app through dsbridge, each time doing the native
 * work and replying to the page with a JSON string through the supplied CompletionHandler. Replies
 * carry an errorCode (0 on success, 1 on failure, -1 for an empty encryption input), a msg, and in
 * most methods a data field. The methods cover AES encryption and decryption, HTTP requests
 * through WebNetWork, logout, dialing, a key/value cache in the "login" preferences, page
 * navigation, toasts and dialogs. Group creation runs in a chain: createGroup validates the page's
 * fields, createQunZu posts them to the server, and send announces the new group over the chat
 * websocket once the server returns a gid. All methods share the instance context, and the cache
 * methods also share one static SharedPreferences and Editor.
 */
package com.ralvolix.pm.web.webevent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.bean.CreateBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.AESUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.webnetwork.WebNetWork;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Each bridge method builds its own reply object. An exception in the work is turned into an
 * errorCode 1 reply rather than being thrown, with request as the one exception, since it declares
 * JSONException.
 */
public class EventDispatchUtil {


    /**
     * Activity starts, toasts, dialogs and the preference lookups all run on this context.
     */
    public EventDispatchUtil(Context mContext) {
        this.mContext = mContext;
    }

    private String TAG = "EventDispatchUtil";
    /**
     * Used by every method that touches the UI, starts an activity or reads the cache.
     */
    public Context mContext;

    /**
     * 加密数据
     *
     * @param js
     * @param handler
     */
    public void dataEncrypt(String js, CompletionHandler<String> handler) {
        // On success the data field is itself a JSON string, not an object, so the page must parse
        // twice. For example, input "abc" gives
        // {"data":"{\"result\":\"<ciphertext>\"}","errorCode":0,...}.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(js)) {
                jsonObject.put("result", AESUtils.encrypt(js));
                jsonResult.put("data", jsonObject.toString());
                jsonResult.put("errorCode", 0);
                jsonResult.put("msg", "加密数据成功");
                if (handler != null) {
                    handler.complete(jsonResult.toString());
                }
            } else {
                // A null or empty input never reaches AESUtils and is answered with errorCode -1
                // instead of 1.
                jsonResult.put("data", "");
                jsonResult.put("errorCode", -1);
                jsonResult.put("msg", "请传入要加密的内容");
                handler.complete(jsonResult.toString());
            }
        } catch (Exception e) {
            try {
                // Any exception thrown by AESUtils or the JSON calls ends here, and its message is
                // appended to the reply text.
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据加密失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 解密数据
     *
     * @param js
     * @param handler
     */
    public void dataDecrypt(String js, CompletionHandler<String> handler) {
        // Unlike dataEncrypt there is no empty-input check, so an empty string goes straight to
        // AESUtils.decrypt and either succeeds or lands in the catch. The reply keeps the same
        // nested data layout as dataEncrypt.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", AESUtils.decrypt(js));
            jsonResult.put("data", jsonObject.toString());
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "解密数据成功");
            if (handler != null) {
                handler.complete(jsonResult.toString());
            }
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                // The failure text here carries no exception message.
                jsonResult.put("msg", "数据解密失败");
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 网络请求
     * */
    public void request(JSONObject js, CompletionHandler<String> handler) throws JSONException {
        // "url" and "isSync" are read with getString and getBoolean, so a missing key throws
        // JSONException out to the caller before any reply is sent. "type" and "contentType" are
        // optional.
        Log.e("TTT", "传入值" + js.toString());
        String url = js.getString("url");
        Log.e("TTT", "请求地址" + url);
        //GET POST 请求
        String type = js.optString("type");
        boolean isSync = js.getBoolean("isSync");
        //application/json
        String contentType = js.optString("contentType");
        // Only a url that is present but empty reaches this branch, because an absent url has
        // already thrown.
        if (TextUtils.isEmpty(url)) {
            handler.complete(WebNetWork.getErrorResult(1, "缺少请求地址").toString());
        } else {
            // Missing values default to a POST with a JSON body.
            if (TextUtils.isEmpty(type)) {
                type = "post";
            }
            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/json";
            }
            // The method comparison ignores case, and any value other than "get" (for example
            // "PUT") is sent as a POST.
            if (type.toLowerCase().equals("get")) {
                WebNetWork.get(isSync, url, handler);
            } else {
                // A JSON body may arrive as a string or wrapped in an object. {"data":"{\"a\":1}"}
                // posts the string as is, while {"data":{"data":"{\"a\":1}"}} posts the inner
                // "data" string. A missing "data" posts "".
                if (contentType.contains("application/json")) {
                    if (js.optJSONObject("data") == null) {
                        WebNetWork.post(isSync, js.optString("data"), url, handler);
                    } else {
                        WebNetWork.post(isSync, js.optJSONObject("data").optString("data"), url, handler);
                    }
                } else {
                    // For other content types the "data" object itself is handed to WebNetWork. It
                    // is null when "data" is absent or is a string.
                    WebNetWork.post(isSync, js.optJSONObject("data"), url, handler);
                }
            }
        }
    }


    /*
     * 退出登录
     * */
    public void outApp(CompletionHandler<String> handler) {
        // The order is: clear the push tags, run WebJsUtil.UpLogin, mark isLogin "false", open the
        // login screen, then post the event that finishes the main screen. The reply is sent only
        // after all of these steps succeed.
        JSONObject inJsonResult = new JSONObject();
        try {
            AliasAndTags.getIns().clearTag();
            WebJsUtil.UpLogin(mContext);
            Utils.saveMsg(mContext, "isLogin", "false");
            Intent intent = new Intent(mContext, LoginFace2Activity.class);
            mContext.startActivity(intent);
            EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
            inJsonResult.put("errorCode", 0);
            inJsonResult.put("msg", "退出登录成功");
            handler.complete(inJsonResult.toString());
        } catch (Exception e) {
            try {
                inJsonResult.put("errorCode", 1);
                inJsonResult.put("msg", "退出登录失败" + e.getMessage());
                handler.complete(inJsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 调用底层api去创建群组
     *
     * @param js
     * @param handler
     */
    public void createGroup(String js, CompletionHandler<String> handler) {
        // The seven group fields are required through getString, so a missing one lands in the
        // catch. "qzzt" defaults to "01" and "qzts" to 0 when absent.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String gid = jsonObject.getString("gid");
            String groupname = jsonObject.getString("groupname");
            String groupsign = jsonObject.getString("groupsign");
            String groupuserid = jsonObject.getString("groupuserid");
            String choosekhbm = jsonObject.getString("choosekhbm");
            String grouplx = jsonObject.getString("grouplx");
            String newgroup = jsonObject.getString("newgroup");
            String qzzt = "01";
            if (jsonObject.has("qzzt")) {
                qzzt = jsonObject.getString("qzzt");
            }
            int qzts = 0;
            if (jsonObject.has("qzts")) {
                qzts = jsonObject.getInt("qzts");
            }
            Log.e("TTT", jsonObject.toString());
            // When newgroup is "1", no reply is sent here. The handler is completed later by the
            // network callbacks in createQunZu, or by the catch below if createQunZu throws before
            // posting.
            if (newgroup.equals("1")) {
                //群组
                createQunZu(gid, groupname, groupsign, groupuserid, grouplx, choosekhbm, qzts, qzzt, handler);
            } else {
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "参数不符");
                handler.complete(jsonResult.toString());
            }
        } catch (Exception e) {
            try {
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 调用底层api去拨打电话
     *
     * @param js
     * @param handler
     */
    private void call(String js, CompletionHandler<String> handler) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call. The success reply therefore means only that the dialer was started.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String sjhm = jsonObject.get("sjhm").toString();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // "sjhm" is read with get().toString(), so a numeric value such as 13800000000 is
            // accepted as well as a string.
            intent.setData(Uri.parse("tel:" + sjhm));
            mContext.startActivity(intent);
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "电话拨打成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Created on first use from whichever context arrives first, then shared by every instance for
     * the life of the process.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * A single Editor is reused for all writes. Each setItem or removeItem calls apply right after
     * its change, so no edit is left pending between calls.
     */
    private static SharedPreferences.Editor editor;

    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = getSharedPreferences(context).edit();
        }
        return editor;
    }

    /*
     * 缓存数据
     * */
    private void setItem(String js, CompletionHandler<String> handler) {
        // Both key and value pass through toString, so any JSON value is stored as a string. For
        // example, value 5 is stored as "5" and read back by getItem as "5".
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String key = jsonObject.get("key").toString();
            String value = jsonObject.get("value").toString();
            getEditor(mContext).putString(key, value);
            getEditor(mContext).apply();
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "数据缓存成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 获取缓存的数据
     * */
    private void getItem(String js, CompletionHandler<String> handler) {
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String key = jsonObject.get("key").toString();
            // An absent key returns "" with errorCode 0, so the page cannot tell a missing entry
            // from an empty one.
            jsonResult.put("data", getSharedPreferences(mContext).getString(key, ""));
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "数据缓存成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 删除数据
     * */
    private void removeItem(String js, CompletionHandler<String> handler) {
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String key = jsonObject.get("key").toString();
            // Removing a key that was never stored still succeeds and replies errorCode 0.
            getEditor(mContext).remove(key);
            getEditor(mContext).apply();
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "数据缓存成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 页面跳转
     * */
    private void appPush(String js, CompletionHandler<String> handler) {
        // All five keys must be present or the catch replies errorCode 1. The web screen is always
        // opened with type "0013", and the other values are passed through as string extras.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String sfgzt = jsonObject.get("sfgzt").toString();
            String web_title = jsonObject.get("web_title").toString();
            String web_url = jsonObject.get("web_url").toString();
            String params2 = jsonObject.get("params2").toString();
            String isTitleShow = jsonObject.get("isTitleShow").toString();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("web_url", web_url);
            intent.putExtra("type", "0013");
            intent.putExtra("params2", params2);
            intent.putExtra("sfgzt", sfgzt);
            intent.putExtra("web_title", web_title);
            intent.putExtra("isTitleShow", isTitleShow);
            mContext.startActivity(intent);
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "页面跳转成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 消息弹框
     * */
    private void showToast(String js, CompletionHandler<String> handler) {
        // Shows a short toast with the page's "msg" and replies at once, without waiting for the
        // toast to finish.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String msg = jsonObject.get("msg").toString();
            Utils.showShort(mContext, msg);
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "弹框成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 消息弹框
     * */
    private void showAlert(String js, CompletionHandler<String> handler) {
        // Shows a short toast, the same way as showToast, not a dialog.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String msg = jsonObject.get("msg").toString();
            Utils.showShort(mContext, msg);
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "弹框成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 弹出确认框
     * */
    private void showConfirm(String js, CompletionHandler<String> handler) {
        // Both buttons reply errorCode 0 with data "1", so the page must read msg ("取消" or "确认")
        // to learn which was pressed. Dismissing the dialog without a button sends no reply, since
        // the dismiss listener is empty.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String msg = jsonObject.get("msg").toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(msg);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        jsonResult.put("data", "1");
                        jsonResult.put("errorCode", 0);
                        jsonResult.put("msg", "取消");
                        handler.complete(jsonResult.toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        jsonResult.put("data", "1");
                        jsonResult.put("errorCode", 0);
                        jsonResult.put("msg", "确认");
                        handler.complete(jsonResult.toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            builder.show();
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * input弹框
     * */
    private void showPrompt(String js, CompletionHandler<String> handler) {
        // The buttons are added with null listeners and replaced after show(), because getButton
        // returns null before the dialog is shown. Replacing the View listeners also stops the
        // dialog from closing itself, so it stays open until the input is valid or the user
        // cancels.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String msg = jsonObject.get("msg").toString();
            final EditText input = new EditText(mContext);
            input.setBackgroundColor(Color.WHITE);
            input.setTextSize(16);
            input.setHint("请输入...");
            input.setTextColor(Color.GRAY);
            input.setLines(3);
            input.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
            builder.setTitle(msg)
                    .setView(input)
                    .setNegativeButton("取消", null);
            builder.setPositiveButton("确定", null);
            builder.create();

            final AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text is checked in this order: empty, then over 120 characters,
                    // then under 10. For example, "hello" (5 characters) gets the "最少输入10字" toast
                    // and the dialog stays open, while 10 to 120 characters are accepted.
                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                        Utils.showShort(mContext, "请输入内容");
                    } else {
                        if (input.getText().toString().trim().length() > 120) {
                            Utils.showShort(mContext, "最多输入120字");
                        } else {
                            if (input.getText().toString().trim().length() < 10) {
                                Utils.showShort(mContext, "最少输入10字");
                            } else {
                                String text = input.getText().toString().trim();
                                try {
                                    jsonResult.put("data", text);
                                    jsonResult.put("errorCode", 0);
                                    jsonResult.put("msg", "确认");
                                    handler.complete(jsonResult.toString());
                                    // The dialog is dismissed only after the reply has been sent.
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        }
                    }
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancel replies errorCode 0 with empty data, not as an error.
                        jsonResult.put("data", "");
                        jsonResult.put("errorCode", 0);
                        jsonResult.put("msg", "取消");
                        handler.complete(jsonResult.toString());
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * 加载样式
     * */
    private void showLoading(String js, CompletionHandler<String> handler) {
        // Despite the loading purpose, this shows only a short toast with "msg". There is nothing
        // to hide later.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(js);
            String msg = jsonObject.get("msg").toString();
            Utils.showShort(mContext, msg);
            jsonResult.put("data", "");
            jsonResult.put("errorCode", 0);
            jsonResult.put("msg", "弹框成功");
            handler.complete(jsonResult.toString());
        } catch (Exception e) {
            try {
                jsonResult.put("data", "");
                jsonResult.put("errorCode", 1);
                jsonResult.put("msg", "数据解析失败" + e.getMessage());
                handler.complete(jsonResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    //用户发起群组
    private void createQunZu(String id, String groupname, String groupsign, String groupuser, String qzlx, String khbm, int qzts, String qzzt, CompletionHandler<String> handler) {
        // The progress dialog opens before the request is built, on the application context.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<Object, Object> map = new HashMap<>();
        KLog.e(TAG, "userid==" + Utils.getMsg(OaApplication.application, "userid"));
        // The first comma-separated id becomes userid. "".split(",") still yields one empty
        // element, so "2" is used only when groupuser holds nothing but commas, such as ",,",
        // where split drops every trailing empty part.
        String[] split = groupuser.split(",");
        String userid = "2";
        if (split.length > 0) {
            userid = split[0];
        }

        // A gid that is not numeric throws NumberFormatException here, before anything is posted.
        // It is caught by createGroup's try and reported as "数据解析失败".
        map.put("id", Long.parseLong(id));
        map.put("groupname", groupname);
        map.put("groupsign", groupsign);

        // 去掉末尾多余的逗号
        map.put("groupuserid", groupuser.endsWith(",") ? groupuser.substring(0, groupuser.length() - 1) : groupuser);
        map.put("groupkhbm", khbm);
        map.put("czlx", "06");
        map.put("ffbm", "06");
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("userid", userid);
        map.put("khbh", "");
        map.put("blqd", "app_02");
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("zhbh", "");
        map.put("qzlx", qzlx);
        map.put("isfromhtml", "1");
        map.put("qzts", qzts);
        map.put("qzzt", qzzt);
        JSONObject body = new JSONObject(map);
        KLog.i(TAG, body.toString());
        // The map is sent as a JSON body, and the request is tagged with this instance.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU).tag(this).upJson(body.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                KLog.i(TAG, msg);
                JSONObject jsonResult = new JSONObject();
                try {
                    // A reply without a data object throws a NullPointerException here, which the
                    // catch reports as a parse failure.
                    CreateBean createBean = new Gson().fromJson(msg, CreateBean.class);
                    String newid = createBean.data.gid.trim();
                    String newgroupname = createBean.data.groupname;
                    // The websocket notice is sent only when the server returned a gid. Success is
                    // reported to the page whether or not send reaches the socket, because send
                    // returns nothing.
                    if (Utils.haveValue(newid)) {
                        send(newid, newgroupname, groupuser);
                        jsonResult.put("errorCode", 0);
                        jsonResult.put("msg", "创建群组成功");
                        handler.complete(jsonResult.toString());
                    } else {
                        jsonResult.put("errorCode", 1);
                        jsonResult.put("msg", "创建群组失败");
                        handler.complete(jsonResult.toString());
                    }
                } catch (Exception e) {
                    try {
                        jsonResult.put("errorCode", 1);
                        jsonResult.put("msg", "数据解析失败" + e.getMessage());
                        handler.complete(jsonResult.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure replies errorCode 1 with the exception message appended.
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("errorCode", 1);
                    jsonResult.put("msg", "创建群组失败" + e.getMessage());
                    handler.complete(jsonResult.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the group-created notice, RSA-encrypts its JSON with the chat service's public key,
     * and Base64-encodes it. The result is URL-encoded twice and sent as the "sign" field next to
     * systemName "APM".
     */
    private void send(String id, String groupname, String groupuser) {
        try {
            long time = System.currentTimeMillis();

            Map<String, String> cmap = new HashMap<>();
            // A fresh random UUID gives each notice its own identifier.
            cmap.put("uqIdentNo", UUID.randomUUID().toString());

            cmap.put("group", id);
            cmap.put("groupName", groupname);
            cmap.put("type", "2");
            cmap.put("operationType", "1");
            // The send time is in epoch milliseconds, stored as a string.
            cmap.put("time", time + "");
            cmap.put("userIds", groupuser);

            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.toJSON(cmap);
            String json = jsonObject.toString();
            String enString = Base64Utils.encode(RSAUtils.encryptByPublicKey(json.getBytes(StandardCharsets.UTF_8.name()),
                    com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            KLog.i(TAG, json);
            // 签名经两次URL编码后发送
            String value = URLEncoder.encode(URLEncoder.encode(enString, StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            System.out.println(RSAUtils.getValue(value, "YOUR_RSA_PRIVATE_KEY"));

            // When the socket is closed, only a "未连接" toast is shown and the notice is dropped.
            // Nothing is queued for later.
            if (!OaApplication.chatService.ws.isOpen()) {
                Utils.showShort(mContext, "未连接");
                return;
            }
            OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + value + "\"}");
        } catch (Exception e) {
            // Encoding or sending errors are printed and swallowed, so the page is never told
            // about them.
            e.printStackTrace();
        }
    }
}
