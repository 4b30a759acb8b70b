/*
 * Builds the drop-down "more" menu for the main screen, with rows for logout, password change, the
 * about page, app sharing and switching between linked accounts. The constructor inflates the
 * layout and wires all five rows; their handlers open web pages, show a confirmation, choice
 * dialog or share popup, or call the private helpers. Account switching runs as a chain: UserLogin
 * logs in with the chosen credentials, saves the reply into shared settings and registers push
 * alias and tag, and linked accounts then go through UserInfoByZjhm before MainActivity is
 * restarted. The list of switchable accounts is read from the "changeUser" entry of the app-wide
 * ACache each time it is needed.
 */
package com.ralvolix.pm.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.bean.ChangeUserBean;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_page_news.bean.ShareTypeBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.network.utils.async.Callback;
import com.ralvolix.pm.network.utils.async.Result;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PopupWindow whose content and handlers are all set up in the constructor; callers only use
 * showPopupWindow to toggle it.
 */
public class MorePop extends PopupWindow {

    private View conentView;
    /**
     * Sequence number passed to the push alias call; starts at 1 and is replaced by the stored
     * "secence" value plus one when one exists.
     */
    int secence = 1;
    private Context context;
    /**
     * Fragment name put into the "type" extra of the MainActivity intent after a successful
     * account switch; the empty check there falls back to this same value.
     */
    String type = "FragmentMessage";
    /**
     * Holds the account chooser so its item click handler can dismiss it; assigned just before the
     * dialog is shown.
     */
    private AlertDialog alertDialog;
    /**
     * Shares the application's cache instance, which holds the "changeUser" list of switchable
     * accounts.
     */
    private ACache mCache = OaApplication.mACache;
    /**
     * The Activity supplies the window manager and is used for every startActivity call; the share
     * row also casts it to MainActivity.
     */
    public MorePop(final Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(
                R.layout.item_self_pop_more, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // Screen width in pixels sizes the popup: on a 1080-pixel-wide display the width set below
        // is 1080 / 2 - 100 = 440.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(w / 2 - 100);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable, together with the background drawable set a few lines
        // below, let a tap outside the window close it.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        // The five rows of the inflated layout; each gets its own listener below, and the
        // account-switch row may be hidden before the popup is ever shown.
        LinearLayout ll_login_out = conentView.findViewById(R.id.ll_login_out);
        LinearLayout ll_change_password=conentView.findViewById(R.id.ll_change_password);
        LinearLayout ll_about_ous=conentView.findViewById(R.id.ll_about_ous);
        LinearLayout ll_share_ous = conentView.findViewById(R.id.ll_share_ous);
        LinearLayout ll_change_user = conentView.findViewById(R.id.ll_change_user);

        // Logout asks for confirmation first; the popup itself is dismissed right after the dialog
        // is shown, so the dialog outlives it.
        ll_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialog_logout = new AlertDialog.Builder(context,
                        R.style.CustomAlertDialog);
                dialog_logout.setTitle("提示");
                dialog_logout.setMessage("确定退出登录?");
                dialog_logout.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils utils = new Utils();
                                // Without a network connection nothing is cleared and the user
                                // stays logged in; only an error toast appears, and the dialog
                                // still closes at the end.
                                if (utils.isNetworkAvailable(context)) {
                                    // UpLogin reads the stored "userid" while building its
                                    // request, so it runs before the local data below is wiped.
                                    UpLogin();
                                    //退出登录清空本地缓存
                                    OaApplication.mACache.clear();

                                    // Blanks the profile keys and the linked-account "jg" keys
                                    // that UserInfoByZjhm writes, and marks the session as logged
                                    // out.
                                    Utils.saveMsg(context, "jgtitlename", "");
                                    Utils.saveMsg(context, "post", "");
                                    Utils.saveMsg(context, "team", "");
                                    Utils.saveMsg(context, "company", "");
                                    Utils.saveMsg(context, "isLogin", "false");
                                    Utils.saveMsg(context, "JGUserXx", "");
                                    Utils.saveMsg(context, "jgjgbm", "");
                                    Utils.saveMsg(context, "jgzjhm", "");
                                    Utils.saveMsg(context, "jgzxjgbm", "");
                                    Utils.saveMsg(context, "jgusername", "");
                                    Utils.saveMsg(context, "jguserid", "");
                                    Utils.saveMsg(context, "jggrbh", "");
                                    Utils.saveMsg(context, "jgdeptid", "");
                                    Utils.saveMsg(context, "jgdeptname", "");
                                    Utils.saveMsg(context, "jgjgmc", "");
                                    // Clears the push tags registered for the user who is logging
                                    // out.
                                    AliasAndTags.getIns().clearTag();


                                    Utils.CustomToast(context, "退出登录成功",
                                            "success");
                                    // The login screen is started with ISOUTLOGIN set to true, and
                                    // the finish-main event is then posted through EventBus.
                                    Intent intent2 = new Intent(context, LoginFace2Activity.class);
                                    intent2.putExtra("ISOUTLOGIN", true);
                                    context.startActivity(intent2);
                                    EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));

                                } else {
                                    Utils.CustomToast(context, "网络错误", "error");
                                }
                                // Runs on both branches, so the confirmation closes whether or not
                                // logout went ahead.
                                dialog.dismiss();
                            }
                        });
                dialog_logout.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog_logout.create().show();
                // Closes this popup, not the confirmation dialog just shown.
                dismiss();
            }
        });
        // Opens the password change page in WebActivity; the URL carries the organisation code and
        // version=1, and "bm" and "type" extras go with it.
        ll_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A stored "UserXx" value that is not valid JSON makes this throw, and the
                    // catch then skips opening the page, leaving the popup open.
                    JSONObject uXx = new JSONObject(
                            Utils.getMsg(context, "UserXx"));
                    String qycode = Utils.getQyCode();
                    KLog.d("qycode", qycode);
                    Intent intent2= new Intent(v.getContext(), WebActivity.class);
                    intent2.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.CHANGEPASSWORD + "?organizationcode=" + qycode + "&version=1");
                    intent2.putExtra("web_title", "修改密码");
                    intent2.putExtra("bm","0");
                    intent2.putExtra("type", "0002");
                    v.getContext().startActivity(intent2);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same flow as the password row, but for the about page, with only the organisation code
        // appended and type "0008".
        ll_about_ous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject uXx = new JSONObject(
                            Utils.getMsg(context, "UserXx"));
                    String qycode = Utils.getQyCode();
                    KLog.d("qycode", qycode);
                    Intent intent2 = new Intent(v.getContext(), WebActivity.class);
                    intent2.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.ABOUTME + "?organizationcode="+qycode);
                    intent2.putExtra("web_title", "关于我们");
                    intent2.putExtra("type", "0008");
                    v.getContext().startActivity(intent2);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows a second share popup listing four actions; the third argument of each
        // ShareTypeBean is the type number the callback switches on.
        ll_share_ous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ShareTypeBean> data = new ArrayList<>();
                data.add(new ShareTypeBean("微信好友", R.drawable.sheet_share, 1));
                data.add(new ShareTypeBean("朋友圈", R.drawable.sheet_moments, 2));
                data.add(new ShareTypeBean("复制链接", R.drawable.sheet_copylink, 3));
                data.add(new ShareTypeBean("刷新", R.drawable.sheet_refresh, 4));
                // The share popup is anchored to MainActivity's root layout, so this row requires
                // the constructor's Activity to be a MainActivity; otherwise the cast throws
                // ClassCastException.
                new SharePop(OaApplication.application).showPopupWindow(((MainActivity) context).ll_mainacitvity, data,"",62)
                        .callBack(new SharePop.OnConfirm() {
                            @Override
                            public void confirm(int position, ShareTypeBean bean) {
                                // Type 1 sends the link to a WeChat chat, type 2 to the timeline,
                                // type 3 copies the share URL to the clipboard, and type 4 only
                                // reports that the feature is unavailable.
                                if (bean.type == 1) {
                                    sharePic(false);

                                } else if (bean.type == 2) {
                                    sharePic(true);
                                }else if (bean.type == 3) {
                                    ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", OkGoNetManager.SHARE);
                                    cm.setPrimaryClip(mClipData);
                                    Utils.showShort(context, "复制成功");
                                }else if (bean.type == 4) {
                                    Utils.showShort(context, "暂无此功能");
                                }

                            }
                        });
                // Closes this menu at once; the share popup and its callback keep working on their
                // own.
                dismiss();


            }
        });

        // Decides at construction whether the account-switch row is shown: it stays visible only
        // if the cached list parses and has at least one entry.
        String caChe = mCache.getAsString("changeUser");
        // Gson returns null for a null string, so a missing cache entry takes the else branch and
        // hides the row.
        ChangeUserBean changeUserBean = new Gson().fromJson(caChe, ChangeUserBean.class);
        if (changeUserBean != null && changeUserBean.data != null) {
            if (changeUserBean.data.size() == 0) {
                ll_change_user.setVisibility(View.GONE);
            }

        }else {
            ll_change_user.setVisibility(View.GONE);
        }

        // Re-reads the cache on click, so the choices reflect the entry at click time rather than
        // at construction; a missing or empty list hides the row again.
        ll_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String caChe = mCache.getAsString("changeUser");
                ChangeUserBean changeUserBean = new Gson().fromJson(caChe, ChangeUserBean.class);
                if (changeUserBean != null && changeUserBean.data != null) {
                    if (changeUserBean.data.size() > 0) {
                        // One more slot than entries: slot 0 is the primary account taken from the
                        // first entry, and each later slot i is the other account of entry i - 1.
                        // With two entries the choices are data[0].primary, data[0].other and
                        // data[1].other.
                        String[] name = new String[changeUserBean.data.size() + 1];
                        name[0] = changeUserBean.data.get(0).primary_username + "(" + changeUserBean.data.get(0).primary_f_name + ")";
                        for (int i = 1; i < changeUserBean.data.size() + 1; i++) {
                            name[i] = changeUserBean.data.get(i - 1).other_username + "(" + changeUserBean.data.get(i - 1).other_f_name + ")";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                        builder.setTitle("请选择切换用户");
                        builder.setItems(name, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Maps the tapped index back the same way: which 0 logs in with
                                // the primary name and password of entry 0, and which 2 uses the
                                // other credentials of entry 1.
                                if (which == 0) {
                                    alertDialog.dismiss();
                                    UserLogin(changeUserBean.data.get(0).primary_f_name,changeUserBean.data.get(0).primary_f_password);
                                } else {
                                    alertDialog.dismiss();
                                    UserLogin(changeUserBean.data.get(which - 1).other_f_name,changeUserBean.data.get(which - 1).other_f_password);

                                }
                            }
                        });
                        // Stored in the field before show() so the item handler above can dismiss
                        // it.
                        alertDialog = builder.create();
                        alertDialog.show();

                    } else {
                        ll_change_user.setVisibility(View.GONE);
                    }
                }else {
                    ll_change_user.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Logs in as another account and, on success, overwrites the current session in shared
     * settings before restarting the main screen. A failed result toasts its cause; a "ret" of
     * "99" inside data is treated as a refusal, so only its msg is shown and nothing is saved.
     */
    private void UserLogin(final String name, final String password) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        OkGoNetManager.AppLogin(context, name, password, new Callback<Result<OkGoNetManager.JSONObjectResult>>() {

            @Override
            public void call(Result<OkGoNetManager.JSONObjectResult> result) {
                // Closes a progress dialog on every outcome, success or failure.
                Utils.dismissProgressDialog();
                KLog.i("changeUser", result.succeed());
                if (!result.succeed()) {
                    Utils.showShort(context, result.cause());
                } else {
                    try {
                        JSONObject content = result.value().jsonObject;
                        // A reply without a "data" object, or with a null one, is ignored without
                        // any message.
                        if (!content.isNull("data")) {
                            JSONObject json = content.getJSONObject("data");
                            String msg = json.get("msg").toString();
                            String ret = json.get("ret").toString();
                            if (ret.equals("99")) {
                                Utils.showShort(context, msg);
                            } else {
                                // Each json.get below throws JSONException if its key is missing;
                                // that stops the rest of the save and the navigation, while keys
                                // already written stay in place.
                                Utils.saveMsg(context, "UserXx", json.toString());
                                Utils.saveMsg(context, "userid", json.get("userid")
                                        .toString());
                                Utils.saveMsg(context, "tokenid", json.get("tokenid")
                                        .toString());
                                Utils.saveMsg(context, "sjlx", "android");
                                Utils.saveMsg(context, "khbh", json.get("grbh")
                                        .toString());
                                Utils.saveMsg(context, "zxjgbm", json.get("zxjgbm")
                                        .toString());
                                Utils.saveMsg(context, "jgbm", json.get("jgbm")
                                        .toString());
                                Utils.saveMsg(context, "deptid", json.get("deptid")
                                        .toString());
                                Utils.saveMsg(context, "name", json.get("username")
                                        .toString());
                                Utils.saveMsg(context, "zjhm", json.get("zjhm")
                                        .toString());
                                Utils.saveMsg(context, "sjhm", json.get("name")
                                        .toString());
                                Utils.saveMsg(context, "isconnect", json.get("isconnect")
                                        .toString());
                                // The logo URL falls back to one built from zxjgbm when the reply
                                // has no imageurl or its value is empty.
                                if (json.has("imageurl")) {

                                    Utils.saveMsg(context, "loadimgurl", json.get("imageurl")
                                            .toString());
                                    if (!Utils.haveValue(Utils.getMsg(context, "loadimgurl"))) {
                                        Utils.saveMsg(context, "loadimgurl", "http://logo-server.example:6008/icon/logo/"+json
                                                .get("zxjgbm").toString()+".png");
                                    }
                                } else {
                                    Utils.saveMsg(context, "loadimgurl", "http://logo-server.example:6008/icon/logo/"+json
                                            .get("zxjgbm").toString()+".png");
                                }

                                // An empty qycode is replaced by a fixed default organisation
                                // code.
                                if (Utils.haveValue(json.get("qycode").toString())) {
                                    Utils.saveMsg(context, "qycode", json.get("qycode").toString());
                                } else {
                                    Utils.saveMsg(context, "qycode", "ralvolix");
                                }

                                // An empty blqd becomes "app_02".
                                if (null == json.get("blqd").toString()
                                        || json.get("blqd").toString().equals("")) {
                                    Utils.saveMsg(context, "blqd", "app_02");
                                } else {
                                    Utils.saveMsg(context, "blqd", json.get("blqd")
                                            .toString());
                                }

                                // Registers the personal number grbh as the push alias and the
                                // organisation code zxjgbm as its single tag.
                                AddJPushGroup(json.get("zxjgbm").toString(), json.get("grbh").toString());

                                //取出存在本地的secence后加一
                                String secence = Utils.getMsg(context, "secence");
                                // If "secence" was stored as "5", the alias call below gets 6;
                                // with nothing stored the field keeps its current value, 1 for a
                                // fresh popup. Integer.parseInt throws NumberFormatException on a
                                // non-numeric value, which the JSONException catch does not
                                // handle.
                                if (Utils.haveValue(secence)) {
                                    MorePop.this.secence = Integer
                                            .parseInt(secence);
                                    MorePop.this.secence += 1;
                                }
                                // A second alias call, this time with the userid and the sequence
                                // number worked out above.
                                JPushInterface.setAlias(context,
                                        MorePop.this.secence, json.get("userid")
                                                .toString());
                                // Linked accounts ("isconnect" is "1") need the second lookup
                                // first, and UserInfoByZjhm then finishes the login itself; other
                                // accounts finish here.
                                if (json.get("isconnect").toString().equals("1")) {
                                    UserInfoByZjhm();
                                } else {
                                    Utils.CustomToast(context, msg, "success");
                                    //登录成功
                                    Utils.saveMsg(context, "isLogin", "true");
                                    // Posts the finish-main event, then starts a fresh
                                    // MainActivity with the chosen fragment type.
                                    EventBus.getDefault().post(
                                            new Notify.Message(Notify.ONLY_FINSH_MAIN));
                                    Intent intent2 = new Intent(context,
                                            MainActivity.class);
                                    if (Utils.haveValue(MorePop.this.type)) {
                                        intent2.putExtra("type", MorePop.this.type);

                                    } else {
                                        intent2.putExtra("type",
                                                "FragmentMessage");
                                    }
                                    context.startActivity(intent2);

                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    //添加极光tag
    private void AddJPushGroup(String zxjgbm, String grbh) {
        // Tag set holding only the organisation code, built anew on each call.
        Set<String> sets = new HashSet<>();
        sets.add(zxjgbm);
        //调用JPush API设置Tag
        JPushInterface.setAliasAndTags(context, grbh, sets, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // Result code 0 means success; any other code is only skipped for logging.
                if (i == 0) {
                    KLog.i("tags", set.toString());
                }
            }
        });

    }

    /**
     * Fetches the linked record for the account just switched to, using values UserLogin saved,
     * stores it under the "jg" keys that logout clears, then completes the login. Its request body
     * is read through the application context rather than the popup's context.
     */
    private void UserInfoByZjhm() {
        Map<String, Object> map = new HashMap<>();
        map.put("zxbm",
                Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // Fixed business code for this lookup.
        map.put("ywbm", "0199");
        // Requires the stored userid to be a decimal integer; parseInt throws
        // NumberFormatException otherwise, before any request is sent.
        map.put("userid",
                Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("zjhm", Utils.getMsg(OaApplication.application, "zjhm"));
        map.put("zjbzxbm",
                Utils.getMsg(OaApplication.application, "qycode"));
        final JSONObject jsonType = new JSONObject(map);
        KLog.json("changeUser", jsonType.toString());
        KLog.e("changeUser", OkGoNetManager.getInstance().APP_URL + OkGoNetManager.USERINFOBYZJHM);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.USERINFOBYZJHM)
                .tag(this)
                .upJson(jsonType.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i("changeUser", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray myjsonarray = jsonObject.getJSONArray("data");
                            // Only the first record of the data array is used; an empty array
                            // throws and is caught, but the code after the catch still reports
                            // success and navigates.
                            JSONObject json = myjsonarray.getJSONObject(0);

                            Utils.saveMsg(context, "JGUserXx",
                                    json.toString());
                            Utils.saveMsg(context, "jgjgbm", json.get("jgbm").toString());
                            Utils.saveMsg(context, "jgzjhm", json.get("zjhm").toString());
                            Utils.saveMsg(context, "jgzxjgbm", json.get("zxjgbm").toString());
                            Utils.saveMsg(context, "jgusername", json.get("username").toString());
                            Utils.saveMsg(context, "jguserid", json.get("userid").toString());
                            Utils.saveMsg(context, "jggrbh", json.get("grbh").toString());
                            Utils.saveMsg(context, "jgdeptid", json.get("deptid").toString());
                            Utils.saveMsg(context, "jgdeptname", json.get("deptname").toString());
                            Utils.saveMsg(context, "jgjgmc", json.get("jgmc").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even when parsing above failed, in which case the "jg" keys keep
                        // their earlier values.
                        Utils.CustomToast(context, "登录成功",
                                "success");
                        //登录成功
                        Utils.saveMsg(context, "isLogin", "true");
                        EventBus.getDefault().post(
                                new Notify.Message(Notify.ONLY_FINSH_MAIN));
                        Intent intent2 = new Intent(context,
                                MainActivity.class);
                        if (Utils.haveValue(MorePop.this.type)) {
                            intent2.putExtra("type", MorePop.this.type);

                        } else {
                            intent2.putExtra("type",
                                    "FragmentMessage");
                        }
                        context.startActivity(intent2);
                    }

                    // A failed request shows a network error and does not navigate, leaving the
                    // session keys saved by UserLogin in place.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(e.toString());
                        Utils.CustomToast(context, "网络错误", "error");
                    }
                });
    }

    /**
     * Sends the app's share link as a web page card through the SDK api held by OaApplication,
     * with the logo image as thumbnail.
     */
    public void sharePic(boolean toTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = OkGoNetManager.SHARE;
        // Every "bbapp" in the URL becomes "app": a link ".../bbapp/x" is shared as ".../app/x".
        if (webpage.webpageUrl.contains("bbapp")){
            webpage.webpageUrl = webpage.webpageUrl.replace("bbapp","app");
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "贝贝";
        msg.description = "我在“贝贝”发现了很多方便快捷的功能，快下载一起使用吧！";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        msg.thumbData = Utils.bitmap2ByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // true targets the timeline scene, false a one-to-one chat.
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        OaApplication.api.sendReq(req);
    }

    // 显示窗口
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while visible closes the window. The x offset is half
        // the anchor's declared LayoutParams width, not its measured width: a fixed width of 200
        // gives 100, while MATCH_PARENT (-1) gives 0.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        } else {
            this.dismiss();
        }
    }

    /**
     * Notifies the server of logout using method code "12" and the stored userid; only a failed
     * request is reported, as a toast.
     */
    private void UpLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("ffbm", "12");
        map.put("userid", Utils.getMsg(context, "userid"));
        final JSONObject jsonType = new JSONObject(map);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.UNLOGIN)
                .tag(this)
                .upJson(jsonType.toString())
                .execute(new MyStringJsonObjectCallBack() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.CustomToast(context, "网络错误", "error");
                    }

                    // A successful reply is not inspected; the local logout in the dialog handler
                    // goes ahead without waiting for it.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }


                });

    }

    /**
     * Clears the cached head image and the same settings keys as logout, but leaves the rest of
     * the cache intact.
     */
    private void removeload() {
        OaApplication.mACache.put("headimage", "");
        Utils.saveMsg(context, "jgtitlename", "");
        Utils.saveMsg(context, "post", "");
        Utils.saveMsg(context, "team", "");
        Utils.saveMsg(context, "company", "");
        Utils.saveMsg(context, "isLogin", "false");
        Utils.saveMsg(context, "JGUserXx", "");
        Utils.saveMsg(context, "jgjgbm", "");
        Utils.saveMsg(context, "jgzjhm", "");
        Utils.saveMsg(context, "jgzxjgbm", "");
        Utils.saveMsg(context, "jgusername", "");
        Utils.saveMsg(context, "jguserid", "");
        Utils.saveMsg(context, "jggrbh", "");
        Utils.saveMsg(context, "jgdeptid", "");
        Utils.saveMsg(context, "jgdeptname", "");
        Utils.saveMsg(context, "jgjgmc", "");
    }

}
