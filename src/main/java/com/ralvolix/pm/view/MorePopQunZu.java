/*
 * Builds a dropdown menu for a chat conversation whose rows open screens for the conversation
 * identified by id: group details, shared files, phone dialing, a personal record page, web pages
 * for a group's linked project, organization or customer, and a video call. The constructor
 * inflates the layout, picks visible rows from type and, for group chats, from the group record
 * loaded asynchronously through QunZuItemInfoDaoManager, then wires each row's click listener. Web
 * rows pass a target URL and a params2 JSON string to WebActivity; the organization row first
 * fetches its data over HTTP in selectZuZhi. showPopupWindow toggles the menu under an anchor
 * view.
 */
package com.ralvolix.pm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.activities.VideoConferenceActivity;
import com.ralvolix.pm.modle_chat.ChatQueryFilesActivity;
import com.ralvolix.pm.modle_chat.VideoConferenceAddPersonActivity;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuDetailActivity;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePopQunZu extends PopupWindow {
    private static final String TAG = "MorePopQunZu";
    private View conentView;
    private AlertDialog alertDialog;
    private Context context;
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;
    private MailListDaoManager mailListDaoManager;
    int secence = 1;
    /**
     * Group-type code copied from the loaded group record; it stays empty until that asynchronous
     * lookup returns, and it decides which of the project, organization or customer rows becomes
     * visible.
     */
    private String qzlx = "";
    /**
     * Conversation kind passed by the caller; "3" and "6" are handled as a one-to-one chat, every
     * other value as a group chat.
     */
    private String type = "";
    private ACache mCache = OaApplication.mACache;

    /**
     * id is parsed with Long.parseLong in the group lookup, dial and organization paths, so it is
     * expected to be numeric; only getQunZuItemInfo catches a parse failure.
     */
    public MorePopQunZu(final Activity context, final String id, String type, final String username) {
        this.type = type;
        qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
        mailListDaoManager = new MailListDaoManager();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.item_self_pop_more_qunzu, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);

        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the menu or the back key dismiss it;
        // the transparent background set below is what lets PopupWindow receive those outside
        // touches on older platform versions.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimTools);
        LinearLayout layout = (LinearLayout) (conentView
                .findViewById(R.id.ll_xiangqing));
        LinearLayout ll_xiangmu = (LinearLayout) (conentView.findViewById(R.id.ll_xiangmu));
        LinearLayout ll_zuzhi = (LinearLayout) (conentView.findViewById(R.id.ll_zuzhi));
        LinearLayout ll_kehu = (LinearLayout) (conentView.findViewById(R.id.ll_kehu));
        LinearLayout ll_file = (LinearLayout) (conentView.findViewById(R.id.ll_file));
        LinearLayout ll_grxq = (LinearLayout) (conentView.findViewById(R.id.ll_grxq));
        LinearLayout ll_call = (LinearLayout) (conentView.findViewById(R.id.ll_call));
        final LinearLayout ll_shipin = (LinearLayout) (conentView.findViewById(R.id.ll_shipin));
        // The video row starts hidden whatever the conversation type.
        ll_shipin.setVisibility(View.GONE);

        //弹出菜单的详情
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KLog.e(TAG, "id==" + id);
                Intent intent = new Intent(context, QunZuDetailActivity.class);
                intent.putExtra("id", id);
                context.startActivity(intent);
            }
        });
        // One-to-one chats reveal only the personal-record row; groups reveal the details row and
        // then look up the stored group record so its qzlx can reveal one more row.
        if (type.equals("3") || type.equals("6")) {//个人单聊
            ll_grxq.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // 获取群组信息
            getQunZuItemInfo(id, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                @Override
                public void onGroupItemResult(QunZuItemInfoBean infoBean) {
                    if (infoBean != null) {
                        MorePopQunZu.this.qzlx = infoBean.qzlx;
                        if (MorePopQunZu.this.qzlx != null) {
                            if (MorePopQunZu.this.qzlx.equals("02")) {
                                ll_xiangmu.setVisibility(View.VISIBLE);
                            } else if (MorePopQunZu.this.qzlx.equals("03")) {
                                ll_zuzhi.setVisibility(View.VISIBLE);
                            } else if (MorePopQunZu.this.qzlx.equals("04")) {
                                ll_kehu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }

        ll_zuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZuZhi(id);
            }
        });
        ll_xiangmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group record is read again on every click, so the currently stored khbh and
                // groupname are sent, as xmbh and xmmc in the params2 JSON.
                getQunZuItemInfo(id, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                    @Override
                    public void onGroupItemResult(QunZuItemInfoBean infoBean) {
                        String khbh = infoBean.khbh;
                        Intent intent = new Intent(context, WebActivity.class);
                        String Organizationcode = Utils.getQyCode();
                        Map<String, Object> params = new HashMap<>();
                        params.put("xmbh", khbh);
                        params.put("xmmc", infoBean.groupname);
                        String jsonString2 = new JSONObject(params).toString();
                        String url = OkGoNetManager.XMXQ + "?organizationcode=" + Organizationcode;
                        // An address that already contains "https:" is used as given; otherwise it
                        // is treated as relative and prefixed with WEB_URL, so a relative XMXQ
                        // yields WEB_URL + XMXQ + "?organizationcode=" + the enterprise code.
                        if (url.contains("https:")) {
                            intent.putExtra("web_url", url);
                        } else {
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                        }
                        intent.putExtra("params2", jsonString2);
                        intent.putExtra("type", "0012");
                        KLog.d(TAG, jsonString2 + "");
                        context.startActivity(intent);
                    }
                });
            }
        });
        ll_kehu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same web flow as the project row, but the only parameter sent is khbh under the
                // key "id", and the page address comes from KHXQ.
                getQunZuItemInfo(id, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                    @Override
                    public void onGroupItemResult(QunZuItemInfoBean infoBean) {
                        String khbh = infoBean.khbh;
                        Intent intent = new Intent(context, WebActivity.class);
                        String Organizationcode = Utils.getQyCode();
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", khbh);
                        KLog.i(TAG, khbh);
                        String jsonString2 = new JSONObject(params).toString();
                        String url = OkGoNetManager.KHXQ + "?organizationcode=" + Organizationcode;
                        if (url.contains("https:")) {
                            intent.putExtra("web_url", url);
                        } else {
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                        }
                        intent.putExtra("params2", jsonString2);
                        intent.putExtra("type", "0012");
                        KLog.d(TAG, jsonString2 + "");
                        context.startActivity(intent);
                    }
                });
            }
        });

        ll_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //文件
                Intent intent = new Intent(context, ChatQueryFilesActivity.class);
                intent.putExtra("toUser", id);
                // ChatQueryFilesActivity receives "1" for one-to-one chats and "0" for groups,
                // with id passed as toUser either way.
                if (type.equals("3") || type.equals("6")) {//个人单聊
                    intent.putExtra("type", "1");
                } else {//群聊
                    intent.putExtra("type", "0");
                }
                context.startActivity(intent);
            }
        });
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the contact with this id in the mail list store and opens the dialer
                // prefilled with its sjhm; ACTION_DIAL only fills in the number and the user still
                // places the call, and if no contact is found nothing happens.
                mailListDaoManager.getMailInfoById(Long.parseLong(id), new MailListDaoManager.OnMailListItem() {
                    @Override
                    public void onMailItemResult(MailItem mailItem) {
                        if (mailItem != null) {
                            String mobile = mailItem.sjhm;
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + mobile);
                            intent.setData(data);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        //电子档案
        ll_grxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value stored under "grbm" + id is sent as khbh alongside the userid; unlike
                // the other web rows, this URL is always prefixed with WEB_URL without checking
                // for "https:".
                String gxbm = Utils.getMsg(context, "grbm" + id);
                Map<String, Object> params = new HashMap<>();
                params.put("userid", id + "");
                params.put("khbh", gxbm);
                String jsonString2 = new JSONObject(params).toString();
                String Organizationcode = Utils.getQyCode();
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.DANGANNEW + "?organizationcode=" + Organizationcode);
                intent.putExtra("web_title", "个人信息");
                intent.putExtra("params2", jsonString2);
                intent.putExtra("type", "0008");
                context.startActivity(intent);

            }
        });
        ll_shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One random UUID names the meeting, so the invitation sent over the websocket and
                // the conference screen carry the same id.
                String mettingId = UUID.randomUUID().toString();
                if (type.equals("3") || type.equals("6")) {//个人单聊
                    Intent intent = new Intent(context, VideoConferenceActivity.class);
                    intent.putExtra("CLIENT_ROLE", 1);
                    intent.putExtra("type", type);
                    intent.putExtra("toUser", id);
                    intent.putExtra("toName", username);
                    intent.putExtra("mettingId", mettingId);
                    intent.putExtra("joinOrCreate", "create");
                    // For one-to-one calls the invitation map is serialized with fastjson,
                    // RSA-encrypted with ChatServiceNew's public key, Base64-encoded and then
                    // URL-encoded twice before being sent as the sign field.
                    try {
                        Map<String, Object> req = new HashMap<>();
                        req.put("mettingId", mettingId);
                        req.put("lanchUserId", Utils.getMsg(context, "userid"));
                        req.put("lanchUserName", Utils.getMsg(context, "name"));
                        req.put("meetingType", 2);// 1代表群聊 2代表单聊
                        req.put("wType", 1); // 0代表语音会议 1代表视频会议
                        req.put("invitedUserIds", id);
                        req.put("invitedUserNames", username);
                        req.put("toId", id);
                        req.put("toName", username);
                        req.put("extraInfo", "");
                        req.put("type", "23");
                        String json = com.alibaba.fastjson.JSONObject.toJSON(req).toString();
                        KLog.i(TAG, "加密前数据" + json.toString());
                        String sign = URLEncoder.encode(URLEncoder.encode(
                                Base64Utils.encode(RSAUtils.encryptByPublicKey(json.getBytes(StandardCharsets.UTF_8.name()), ChatServiceNew.PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
                        KLog.i(TAG, RSAUtils.getValue(sign, "YOUR_RSA_PRIVATE_KEY"));
                        // The invitation is sent only while the chat websocket exists and is open;
                        // otherwise the chat service is started and this code does not send the
                        // invitation again.
                        if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                            KLog.i(TAG, "msg:" + req.toString());
                            OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
                            KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
                        } else {
                            ChatServiceNew.startChatService(context);
                        }
                    } catch (Exception e) {
                        KLog.i(TAG, e.toString());
                    }
                    context.startActivity(intent);
                } else {//群聊
                    // For groups no invitation is sent here; the shared selection list
                    // QunZuBean.mList_select is cleared and seeded with just the current user, so
                    // selections from an earlier meeting do not carry over into the add-person
                    // screen.
                    Intent intent = new Intent(context, VideoConferenceAddPersonActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("mType", "create");
                    intent.putExtra("toUser", id);
                    intent.putExtra("toName", username);
                    intent.putExtra("mettingId", mettingId);
                    QunZuChengYuan currentUser = new QunZuChengYuan();
                    // The stored userid must parse as an int, or Integer.parseInt throws inside
                    // this click handler.
                    currentUser.id = Integer.parseInt(Utils.getMsg(context, "userid"));
                    currentUser.name = Utils.getMsg(context, "name");
                    QunZuBean.mList_select.clear();
                    QunZuBean.mList_select.add(currentUser);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while showing dismisses the menu. The x offset is half
        // the anchor's layout-param width using integer division, so a fixed 100 px gives 50,
        // MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1; the y offset is 18 px.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        } else {
            this.dismiss();
        }
    }

    /**
     * 网络请求获取组织详情
     */
    private void selectZuZhi(final String id) {
        // Posts a JSON body with ffbm "03", the id as a long deptid and zzcx "1"; on success the
        // first element of data supplies five department fields that are forwarded to the
        // organization web page.
        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "03");
        params.put("deptid", Long.parseLong(id));
        params.put("zzcx", "1");
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject(params);
        KLog.i(TAG, body);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZUZZCX)
                .tag(this)
                .upJson(body.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.has("data")) {
                                // An empty data array or a missing field makes these reads throw
                                // JSONException, which is caught below, so no page opens; a
                                // response without data also opens nothing.
                                JSONArray array = object.getJSONArray("data");
                                JSONObject json = array.getJSONObject(0);
                                String deptzz = json.get("deptzz").toString();//部门名称层级
                                String deptid = json.get("deptid").toString();//部门id
                                String deptname = json.get("deptname").toString();//部门名称
                                String deptlevel = json.get("deptlevel").toString();//部门层级
                                String fno = json.get("fno").toString(); //部门code
                                Intent intent = new Intent(context, WebActivity.class);
                                String Organizationcode = Utils.getQyCode();
                                Map<String, Object> params = new HashMap<>();
                                params.put("deptzz", deptzz);
                                params.put("deptid", deptid);
                                params.put("deptname", deptname);
                                params.put("deptlevel", deptlevel);
                                params.put("fno", fno);
                                String jsonString2 = new JSONObject(params).toString();
                                // Same absolute-or-relative address rule as the project row, here
                                // for ZZJG.
                                String url = OkGoNetManager.ZZJG + "?organizationcode=" + Organizationcode;
                                if (url.contains("https:")) {
                                    intent.putExtra("web_url", url);
                                } else {
                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                                }
                                intent.putExtra("params2", jsonString2);
                                intent.putExtra("type", "0012");
                                KLog.d(TAG, jsonString2 + "");
                                context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Closes any progress dialog shown through Utils, then logs the error; no
                        // page is opened.
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    // 通过ID 获取群组详情记录条目
    private void getQunZuItemInfo(String id, QunZuItemInfoDaoManager.OnGroupItemResultListener listener) {
        // Any exception, including a non-numeric id, is swallowed here, and in that case the
        // listener is never called, so the dependent row stays hidden or the click does nothing.
        try {
            qunZuItemInfoDaoManager.getGroupInfoById(Long.parseLong(id), listener);
        } catch (Exception e) {
        }
    }
}
