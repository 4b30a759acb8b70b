/*
 * Keeps the local table of chat windows (one row per peer or group) in step with the chat server
 * and pushes the stored list to a view. Each server request builds a small JSON map of user ids,
 * RSA-encrypts it with the public key, Base64-encodes it and URL-encodes it twice into a "sign"
 * parameter. A full refresh goes from getChatWindowListFromNet through synchronizeInfoToDb
 * (normalize messages, rebuild the table), then refreshBdPinYin, then chatWindowLastReadTime
 * (unread counts and read times, plus a total posted on EventBus). Shared state is the nullable
 * view, the notReadNumSum counter and the stored flags "mainChatWindowListForNet" and "chatlogin".
 * The DAO answers through callbacks, so dependent steps are chained inside them and completion is
 * counted rather than assumed.
 */
package com.ralvolix.pm.modle_chat.presenter.chat_window_list;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.ralvolix.pm.BasePresenter;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.bean.ChatItemContent;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.ChatWindowLastReadTime;
import com.ralvolix.pm.modle_chat.bean.ChatWindowListBean;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.utiles.ServerLogUtil;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Presenter for the chat window list; every DAO access here is asynchronous through listener
 * interfaces of ChatWindowListDaoManager, so no method returns data directly.
 */
public class ChatWindowListPresenter extends BasePresenter {

    /**
     * Set by the constructor and cleared by destory; callbacks check it for null before delivering
     * a list, and getChatWindowList falls back to a network fetch when it is null.
     */
    private ChatWindowListView chatWindowListView;
    /**
     * Owns the local chat-window table; every read and write of window rows in this class goes
     * through it.
     */
    private ChatWindowListDaoManager chatWindowListDaoManager;
    /**
     * Read only by searchChatWindowFromDb, to check whether a window id belongs to a known group.
     */
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;
    /**
     * Read only by searchChatWindowFromDb, to check whether a window id belongs to a known
     * contact.
     */
    private MailListDaoManager mailListDaoManager;
    private static final String TAG = "ChatWindowListPresenter";

    // 服务端公钥，用于加密请求参数 sign
    private static final String RSA_PUBLIC_KEY = com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY;
    // 私钥，用于解密 sign 以打印日志
    private static final String RSA_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    /**
     * Window type strings; addChatWindow parses them with Integer.parseInt, and
     * synchronizeInfoToDb treats numeric type 1 as a single chat and any other value as a group.
     */
    public static final String TYPE_SINGLE = "1";
    public static final String TYPE_GROUP = "2";
    public boolean ISCODESTART = true;

    /**
     * Values for topTag passed to setWindowTopState; they are copied onto both the window row and
     * its last message, and sent to the server as "topTag".
     */
    public static final int TOP_FALSE = 0;
    public static final int TOP_TRUE = 1;

    /**
     * Each presenter creates its own DAO manager instances; the view may later be detached through
     * destory.
     */
    public ChatWindowListPresenter(ChatWindowListView chatWindowListView) {
        this.chatWindowListView = chatWindowListView;
        chatWindowListDaoManager = new ChatWindowListDaoManager();
        qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
        mailListDaoManager = new MailListDaoManager();
    }


    /**
     * 从DB获取聊天列表
     */
    public void getChatWindowList() {
        // Answers from the local table; when no view is attached the list is not delivered, and
        // the server list is fetched instead so the table gets refreshed for later reads.
        chatWindowListDaoManager.getWindowList(new ChatWindowListDaoManager.OnChatWindowListResultListener() {
            @Override
            public void onChatWindowListResult(List<ChatWindowItem> chatWindowItemList) {
                if (chatWindowListView != null) {
                    chatWindowListView.onChatWindowListResult(chatWindowItemList);
                } else {
                    getChatWindowListFromNet();
                }
            }
        });

    }

    /**
     * Running unread total across windows; reset at the start of each last-read-time response and
     * added to from the DAO callbacks for each window found locally.
     */
    private int notReadNumSum = 0;

    /**
     * 从网络获取窗口列表
     */
    public void getChatWindowListFromNet() {
        // The current user id comes from the stored value under "userid"; it is the only field of
        // this request.
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", Utils.getMsg(OaApplication.application, "userid"));
        String chatWindowList = JSONObject.toJSON(map).toString();
        String str = "";
        KLog.e(TAG, "加密前入参:" + chatWindowList.toString());
        ServerLogUtil.getIns().print("拉取窗口" + chatWindowList.toString());
        try {
            // The JSON string is encrypted as UTF-8 bytes with the server public key; the result
            // is then Base64-encoded so it can travel as text.
            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
            str = Base64Utils.encode(data);
            // The Base64 text is URL-encoded twice: a '+' becomes "%2B" after the first pass and
            // "%252B" after the second, and '/' or '=' are escaped the same way.
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            // Decrypts the sign just built only to print it to the log; the request itself uses
            // the encrypted string.
            KLog.e(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerLogUtil.getIns().print("加密入参" + str);
        // GET to the window-list endpoint with the sign in the query string; tag(this) groups the
        // request under this presenter in OkGo.
        OkGo.<String>get(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATSELECTWINDOW + "?systemName=APM&sign=" + str).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.e(TAG, body);
                        ServerLogUtil.getIns().print("拉取窗口" + body);
                        try {
                            // The stored flag gates whether the server list replaces the local
                            // table; it is cleared to "false" after one application, so later
                            // calls skip the rebuild but still refresh read times.
                            // addChatWindowToList also clears it when it creates a new window
                            // locally.
                            String flag = Utils.getMsg(OaApplication.application, "mainChatWindowListForNet");
                            if (flag != null && flag.equals("true")) {
                                if (!TextUtils.isEmpty(body)) {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    // Registers the custom ChatItemContent adapter so the nested
                                    // content of each window is parsed by
                                    // ChatWindowItem.ContentItemDefault0Adapter rather than by
                                    // default Gson reflection.
                                    gsonBuilder.registerTypeAdapter(ChatItemContent.class, new ChatWindowItem.ContentItemDefault0Adapter());
                                    Gson gson = gsonBuilder.create();
                                    ChatWindowListBean chatWindowListBean = gson.fromJson(body, ChatWindowListBean.class);
                                    if (chatWindowListBean != null) {
                                        // A code of 0 is the success case; any other code leaves
                                        // the local table as it is, but the flag is still cleared
                                        // below.
                                        if (chatWindowListBean.code == 0) {
                                            List<ChatWindowItem> chatWindowItemList = chatWindowListBean.data;
                                            if (chatWindowItemList != null) {
                                                // Normalizes and rebuilds the table first, then
                                                // stores pinyin on the same item objects; both write
                                                // rows through the DAO, so their relative order
                                                // decides which write lands last.
                                                synchronizeInfoToDb(chatWindowItemList);
                                                refreshBdPinYin(chatWindowItemList);
                                            }
                                        }
                                    }
                                }
                                Utils.saveMsg(OaApplication.application, "mainChatWindowListForNet", "false");
                            }
                            // "chatlogin" is set to "true" on success and on error alike, so it
                            // only marks that the fetch finished, not that it worked.
                            Utils.saveMsg(OaApplication.application, "chatlogin", "true");
                            // Chains the unread/read-time fetch after the list is handled; a parse
                            // exception above jumps to the catch and skips this call and the two
                            // flag writes.
                            chatWindowLastReadTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                            KLog.e(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i("changeUser", e.toString());

                        // On failure only "chatlogin" is set; no read-time fetch follows and the
                        // gate flag stays as it was.
                        Utils.saveMsg(OaApplication.application, "chatlogin", "true");
                    }
                });
    }

    /**
     * 获取各窗口的最后阅读时间和未读数
     */
    private void chatWindowLastReadTime() {
        // Same encrypted request shape as the list fetch, sent to the last-read-time endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", Utils.getMsg(OaApplication.application, "userid"));
        String chatWindowList = JSONObject.toJSON(map).toString();
        ServerLogUtil.getIns().print("拉取窗口最后时间：" + chatWindowList.toString());
        String str = "";
        try {
            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
            str = Base64Utils.encode(data);
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            KLog.d(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerLogUtil.getIns().print("加密入参" + str);
        KLog.i(TAG, OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATWINDOWLASTREADTIME + "?systemName=APM&sign=" + str);

        // MyArrayCallBack is used here instead of StringCallback; onSuccess still receives the raw
        // body string.
        OkGo.<String>get(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATWINDOWLASTREADTIME + "?systemName=APM&sign=" + str).tag(this)
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // Reset before the loop so each response starts the total from zero.
                        notReadNumSum = 0;
                        ServerLogUtil.getIns().print("拉取窗口最后时间：" + body);
                        KLog.d(TAG, body);
                        // Plain Gson without the content adapter, since this response carries only
                        // per-window counters and times.
                        ChatWindowLastReadTime chatWindowLastReadTime = new Gson().fromJson(body, ChatWindowLastReadTime.class);
                        if (chatWindowLastReadTime != null) {
                            if (chatWindowLastReadTime.data != null) {
                                // For each entry, the matching local window is looked up by
                                // toUserId; windows missing locally are skipped and add nothing to
                                // the total.
                                for (int i = 0; i < chatWindowLastReadTime.data.size(); i++) {
                                    try {
                                        int finalI = i;
                                        // Long.parseLong throws on a non-numeric id; the catch
                                        // below logs it and moves on, so one bad entry skips only
                                        // that window.
                                        getChatWindowFromDb(Long.parseLong(chatWindowLastReadTime.data.get(i).toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                            @Override
                                            public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                                if (chatWindowItem != null) {
                                                    // getContent() is dereferenced directly, so the
                                                    // stored row is expected to carry content; the
                                                    // server's notReadNum, fromLastReadTime and
                                                    // toLastReadTime are copied onto its last message.
                                                    Message message = chatWindowItem.getContent().content;
                                                    notReadNumSum = notReadNumSum + chatWindowLastReadTime.data.get(finalI).notReadNum;
                                                    message.notReadNum = chatWindowLastReadTime.data.get(finalI).notReadNum;
                                                    message.fromLastReadTime = chatWindowLastReadTime.data.get(finalI).fromLastReadTime;
                                                    message.toLastReadTime = chatWindowLastReadTime.data.get(finalI).toLastReadTime;
                                                    // Writes the updated message back through
                                                    // updateDbInfoByMessage with no completion listener.
                                                    updateDbInfoByMessage(message, null);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        KLog.e(TAG, e.getMessage());
                                    }

                                    // On the last index the whole list is reloaded from the table
                                    // for the view; with an empty data list the loop never runs,
                                    // so no reload happens but a total of 0 is still posted.
                                    if (i >= chatWindowLastReadTime.data.size() - 1) {
                                        if (chatWindowListView != null) {
                                            chatWindowListDaoManager.getWindowList(new ChatWindowListDaoManager.OnChatWindowListResultListener() {
                                                @Override
                                                public void onChatWindowListResult(List<ChatWindowItem> chatWindowItemList) {
                                                    chatWindowListView.onChatWindowListResult(chatWindowItemList);
                                                }
                                            });
                                        }
                                    }

                                }
                                // A fresh Message carries only notReadNum; it is posted on
                                // EventBus with Notify.NOTREADNUMSUM for whatever shows the
                                // overall unread badge.
                                Message message = new Message();
                                message.notReadNum = notReadNumSum;
                                EventBus.getDefault().post(new Notify.Message(Notify.NOTREADNUMSUM, message));
                            }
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
     * 设置置顶
     *
     * @param windowId               聊天窗口的Id
     * @param type                   窗口类型
     * @param topTag                 置顶标记
     * @param onInsertComplete
     */
    public void setWindowTopState(String windowId, String type, int topTag, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {
        // Updates the local row and its last message with topTag; onInsertComplete fires only when
        // the row, its content and its message all exist.
        try {
            chatWindowListDaoManager.getWindowInfoById(Long.parseLong(windowId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                    if (chatWindowItem != null) {
                        chatWindowItem.topTag = topTag;
                        if (chatWindowItem.content != null) {
                            Message message = chatWindowItem.content.content;
                            if (message != null) {
                                message.topTag = topTag;
                                Log.e("TTT", "调用更新2： " + message);
                                chatWindowListDaoManager.updateChatWindowInfo(chatWindowItem, onInsertComplete);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }

        // The server is told about the new top state whether or not the local update happened,
        // including when windowId could not be parsed.
        setChatWindowState(windowId, type, topTag);
    }


    /**
     * 设置窗口的状态
     *
     * @param toUserId
     * @param windowType
     */
    private void setChatWindowState(String toUserId, String windowType, int state) {
        // Request carries current user, target window id, window type and the topTag value (0 or
        // 1).
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", Utils.getMsg(OaApplication.application, "userid"));
        map.put("toUserId", toUserId);
        map.put("type", windowType);
        map.put("topTag", state);
        String chatWindowList = JSONObject.toJSON(map).toString();
        KLog.e(TAG, "加密前入参:" + chatWindowList.toString());
        String str = "";
        try {
            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
            str = Base64Utils.encode(data);
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            KLog.e(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(TAG, "加密出错" + e.getMessage());
        }
        // Unlike the GET requests, this one is a POST that sends systemName and sign as form
        // parameters instead of in the query string.
        HttpParams params = new HttpParams();

        params.put("systemName", "APM");
        params.put("sign", str);

        OkGo.<String>post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATTOPWINDOWMANAGER)
                .params(params).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.e(TAG, body);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors are only logged, and "chatlogin" is set the same way as after a
                        // list fetch; the local top state is not rolled back.
                        KLog.i("changeUser", e.toString());

                        Utils.saveMsg(OaApplication.application, "chatlogin", "true");
                    }
                });
    }

    /**
     * 从网络端获取置顶窗口
     */
    public void setWindowTopStatus() {
        // Despite its name, this fetches windows from the top-window endpoint with a GET and
        // applies them exactly like a full list fetch, without the "mainChatWindowListForNet" gate
        // and without the read-time follow-up.
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", Utils.getMsg(OaApplication.application, "userid"));
        String chatWindowList = JSONObject.toJSON(map).toString();
        String str = "";
        try {
            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
            str = Base64Utils.encode(data);
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            KLog.e(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.<String>get(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATTOPWINDOWMANAGER + "?systemName=APM&sign=" + str).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.e(TAG, body);

                        try {
                            if (!TextUtils.isEmpty(body)) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.registerTypeAdapter(ChatItemContent.class, new ChatWindowItem.ContentItemDefault0Adapter());
                                Gson gson = gsonBuilder.create();
                                ChatWindowListBean chatWindowListBean = gson.fromJson(body, ChatWindowListBean.class);
                                if (chatWindowListBean != null) {
                                    if (chatWindowListBean.code == 0) {
                                        List<ChatWindowItem> chatWindowItemList = chatWindowListBean.data;
                                        // Same normalize-then-pinyin sequence as
                                        // getChatWindowListFromNet, so this response also replaces
                                        // the whole local table through synchronizeInfoToDb.
                                        if (chatWindowItemList != null) {
                                            synchronizeInfoToDb(chatWindowItemList);
                                            refreshBdPinYin(chatWindowItemList);
                                        }
                                    }
                                }
                            }
                            Utils.saveMsg(OaApplication.application, "chatlogin", "true");
                        } catch (Exception e) {
                            e.printStackTrace();
                            KLog.e(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i("changeUser", e.toString());

                        Utils.saveMsg(OaApplication.application, "chatlogin", "true");
                    }
                });
    }


    /**
     * 向窗口列表里面添加窗口
     *
     * @param message              聊天消息
     * @param type                 窗口类型
     * @param onInsertComplete
     */
    public void addChatWindowToList(Message message, String type, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {
        try {
            // Looks up the window by message.toUserId: an existing window gets the new message as
            // its last message; a missing one is created locally and then registered on the
            // server.
            chatWindowListDaoManager.getWindowInfoById(Long.parseLong(message.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                    if (chatWindowItem != null) {
                        // updateDbInfoByMessage keeps the stored draft and read times while
                        // replacing the rest of the row with this message.
                        updateDbInfoByMessage(message, onInsertComplete);

                    } else {
                        // Clearing the flag here means a later server list fetch will not rebuild
                        // the table and drop this locally added window.
                        String flag = Utils.getMsg(OaApplication.application, "mainChatWindowListForNet");
                        if (flag != null && flag.equals("true")) {
                            Utils.saveMsg(OaApplication.application, "mainChatWindowListForNet", "false");
                        }

                        // The local insert is started before the server request, so the window
                        // shows up even if the request fails.
                        addChatWindow(message, type, onInsertComplete);


                        Map<String, Object> map = new HashMap<>();
                        map.put("fromUserId", Utils.getMsg(OaApplication.application, "userid"));
                        map.put("toUserId", message.toUserId);
                        map.put("type", type);

                        String chatWindowList = JSONObject.toJSON(map).toString();
                        String str = "";
                        try {
                            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
                            str = Base64Utils.encode(data);
                            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
                            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
                            KLog.e(TAG, "加密前入参：" + chatWindowList.toString());
                            KLog.d(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // POST with the sign in the query string; the server reply is only logged,
                        // and onInsertComplete does not wait for it.
                        OkGo.<String>post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATADDWINDOW + "?systemName=APM&sign=" + str)
                                .tag(this)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        KLog.i(TAG, body);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        KLog.i(TAG, e.toString());
                                    }
                                });
                    }
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 删除聊天窗口
     *
     * @param fromUserId       当前用户Id
     * @param toUserId         窗口对应的Id
     * @param type             窗口类型
     */
    public void deleteChatWindow(String fromUserId, String toUserId, String type) {
        // The local row is deleted first; if toUserId is not numeric the delete is skipped but the
        // server request is still sent.
        try {
            chatWindowListDaoManager.deleteChatWindows(Long.parseLong(toUserId));
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // Uses the fromUserId passed in, not the stored "userid" the other requests read.
        map.put("fromUserId", fromUserId);
        map.put("toUserId", toUserId);
        map.put("type", type);
        String chatWindowList = JSONObject.toJSON(map).toString();
        String str = "";
        try {
            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
            str = Base64Utils.encode(data);
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            KLog.d(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkGo.<String>post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATDELETEWINDOW + "?systemName=APM&sign=" + str)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.i(TAG, body);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    /**
     * 同步窗口信息到数据库
     *
     * @param chatWindowItemList
     */
    private void synchronizeInfoToDb(List<ChatWindowItem> chatWindowItemList) {
        // The current user id decides message direction below; it must be stored before this runs,
        // since customUserid.equals is called on it.
        String customUserid = Utils.getMsg(OaApplication.application, "userid");
        List<ChatWindowItem> insertList = new ArrayList<>();
        // Counts items with content because only those reach insertList; the table is rebuilt once
        // that many DB callbacks have returned. Example: 5 items with one lacking content gives
        // expectedSize 4, so the rebuild runs on the 4th callback; with no content at all the
        // table is left untouched.
        int validCount = 0;
        for (ChatWindowItem item : chatWindowItemList) {
            if (item.content != null) {
                validCount++;
            }
        }
        final int expectedSize = validCount;
        for (int i = 0; i < chatWindowItemList.size(); i++) {
            ChatWindowItem chatWindowItem = chatWindowItemList.get(i);
            // type is an Integer compared with ==, so it is unboxed and a null type would throw
            // inside the caller's try block.
            Integer type = chatWindowItem.type;

            ChatItemContent chatItemContent = chatWindowItem.content;
            if (chatItemContent != null) {

                Message message = chatItemContent.content;
                if (message != null) {
                    String fromUserId = message.fromUserId;
                    // For single chats the server message is rewritten so fromUserId is always the
                    // current user and toUserId the peer. Example: user 100 receives from 200, so
                    // ids and names are swapped to from 100 to 200 and respType becomes 2
                    // (received); a message sent by 100 stays as is with respType 1.
                    if (type == 1) {
                        if (!customUserid.equals(fromUserId)) {
                            message.fromUserId = message.toUserId;
                            message.toUserId = fromUserId;
                            String fromUserName = message.fromUserName;
                            message.fromUserName = message.toUserName;
                            message.toUserName = fromUserName;
                            message.respType = 2;
                        } else {
                            message.respType = 1;
                        }
                        // After the swap, equal ids mean a chat with oneself, which is shown under
                        // the fixed file-assistant name.
                        if (message.toUserId.equals(message.fromUserId)) {
                            message.toUserName = "文件小助手";
                        }
                    } else {
                        // For groups the window is keyed by the group: toUserId and toUserName
                        // become the group id and group name, and respType is 2 or 1 depending on
                        // whether someone else or the current user sent the message.
                        if (!message.fromUserId.equals(customUserid)) {
                            message.toUserId = message.toGroup;
                            message.toUserName = message.groupName;
                            message.respType = 2;
                        } else {
                            message.toUserId = message.toGroup;
                            message.toUserName = message.groupName;
                            message.respType = 1;
                        }
                    }

                    // The window id is the peer or group id; if it is not numeric the id keeps
                    // whatever Gson parsed, and both lookups below use that value.
                    try {
                        chatWindowItem.id = Long.parseLong(message.toUserId);
                    } catch (Exception e) {
                        KLog.e(TAG, e.getMessage());
                    }
                    // Carries isRead over from the existing local row so a rebuild does not mark
                    // read windows as unread again; myId, sendStatus 1 and the server's topTag are
                    // set in the same callback.
                    getChatWindowIsRead(chatWindowItem.id, new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                        @Override
                        public void onChatWindowItemResult(ChatWindowItem chatWindowItemResu) {
                            if (chatWindowItemResu != null) {
                                if (chatWindowItemResu.content != null) {
                                    if (chatWindowItemResu.content.content != null) {
                                        message.isRead = chatWindowItemResu.content.content.isRead;
                                    }
                                }
                            }
                            message.myId = customUserid;
                            message.sendStatus = 1;
                            message.topTag = chatWindowItem.topTag;
                            chatItemContent.content = message;
                        }
                    });
                }
                chatWindowItem.content = chatItemContent;

                // A second lookup carries the locally kept notReadNum and draft over, since the
                // server list does not hold the draft; the guard skips this when either side has
                // no message.
                getChatWindowFromDb(chatWindowItem.id, new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                    @Override
                    public void onChatWindowItemResult(ChatWindowItem chatWindowItemResult) {
                        if (chatWindowItemResult != null && chatWindowItem.content.content != null
                                && chatWindowItemResult.content != null && chatWindowItemResult.content.content != null) {
                            chatWindowItem.content.content.notReadNum = chatWindowItemResult.content.content.notReadNum;
                            chatWindowItem.content.content.draft = chatWindowItemResult.content.content.draft;

                        }
                        // Items are collected in callback order; when the count reaches
                        // expectedSize the table is cleared and refilled with the whole batch in
                        // one call.
                        insertList.add(chatWindowItem);
                        if (insertList.size() == expectedSize) {
                            chatWindowListDaoManager.clearAndInsertWindowList(insertList);
                            if (chatWindowListView != null) {
                                // The view is sent the list as read back from the table, not the
                                // in-memory batch.
                                chatWindowListDaoManager.getWindowList(new ChatWindowListDaoManager.OnChatWindowListResultListener() {
                                    @Override
                                    public void onChatWindowListResult(List<ChatWindowItem> chatWindowItems) {
                                        chatWindowListView.onChatWindowListResult(chatWindowItems);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 更新DB中的数据通过Message
     *
     * @param message
     * @param onInsertComplete
     */
    public void updateDbInfoByMessage(Message message, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {
        // Reads the stored row for message.toUserId and copies its read times and draft onto the
        // incoming message, so a new message does not erase a saved draft; without a stored row
        // the message is written as given.
        try {
            getChatWindowFromDb(Long.parseLong(message.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItemResult) {
                    if (chatWindowItemResult != null) {
                        Message message1 = chatWindowItemResult.getContent().content;
                        message.toLastReadTime = chatWindowItemResult.getContent().content.toLastReadTime;
                        message.fromLastReadTime = chatWindowItemResult.getContent().content.fromLastReadTime;
                        message.draft = message1.draft;
                        // Same self-chat rule as synchronizeInfoToDb: equal ids get the
                        // file-assistant name.
                        if (message != null && message.toUserId.equals(message.fromUserId)) {
                            message.toUserName = "文件小助手";
                        }
                    }

                    // Runs whether or not a row was found; the DAO updates by toUserId.
                    chatWindowListDaoManager.updateChatWindowItemByToUserId(message, onInsertComplete);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Same as updateDbInfoByMessage except the stored draft is not copied, so the draft on the
     * passed message is written as given; the self-chat name is applied even when no row exists.
     */
    public void updateDbInfoByMessageNotDraft(Message message, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {
        try {
            getChatWindowFromDb(Long.parseLong(message.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItemResult) {
                    if (message != null && message.toUserId.equals(message.fromUserId)) {
                        message.toUserName = "文件小助手";
                    }
                    if (chatWindowItemResult != null) {
                        message.toLastReadTime = chatWindowItemResult.getContent().content.toLastReadTime;
                        message.fromLastReadTime = chatWindowItemResult.getContent().content.fromLastReadTime;
                    }
                    chatWindowListDaoManager.updateChatWindowItemByToUserId(message, onInsertComplete);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * 更新windowitem
     *
     * @param chatWindowItem
     */
    public void updateChatWindowItem(ChatWindowItem chatWindowItem, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {
        // Writes the item as given, with no merge of stored fields.
        Log.e("TTT", "调用更新3： " + chatWindowItem.content);
        chatWindowListDaoManager.updateChatWindowInfo(chatWindowItem, onInsertComplete);
    }

    /**
     * 设置Windo为已读
     *
     * @param windowId
     * @param onInsertComplete
     */
    public void setWindowStateRead(String windowId, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {

        try {

            // Marks the window's last message as read; isRead is kept as the string "true", and
            // nothing is written when the row, content or message is missing.
            chatWindowListDaoManager.getWindowInfoById(Long.parseLong(windowId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {

                    if (chatWindowItem != null) {
                        if (chatWindowItem.content != null) {
                            if (chatWindowItem.content.content != null) {
                                chatWindowItem.content.content.isRead = "true";
                                updateChatWindowItem(chatWindowItem, onInsertComplete);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取窗口是否已经读
     *
     * @param id
     * @param onChatWindowItemResultListener
     * @return
     */
    public String getChatWindowIsRead(long id, ChatWindowListDaoManager.OnChatWindowItemResultListener onChatWindowItemResultListener) {
        // Always returns ""; the stored row arrives only through the listener.
        try {
            getChatWindowFromDb(id, onChatWindowItemResultListener);
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }


        return "";
    }


    /**
     * 从数据库读取聊天Item
     *
     * @param id                             聊天窗口的locaId
     * @param onChatWindowItemResultListener
     */
    public void getChatWindowFromDb(long id, ChatWindowListDaoManager.OnChatWindowItemResultListener onChatWindowItemResultListener) {
        // Thin pass-through to the DAO lookup by window id; the listener may receive null when no
        // row exists.
        chatWindowListDaoManager.getWindowInfoById(id, onChatWindowItemResultListener);

    }

    /**
     * Like getChatWindowFromDb, but the listener is called only when a row exists and the listener
     * is non-null, so callers never see null.
     */
    public void getSingleWindowAop(long id, ChatWindowListDaoManager.OnChatWindowItemResultListener onChatWindowItemResultListener) {
        chatWindowListDaoManager.getWindowInfoById(id, new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
            @Override
            public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                if (chatWindowItem != null) {
                    if (onChatWindowItemResultListener != null) {
                        onChatWindowItemResultListener.onChatWindowItemResult(chatWindowItem);
                    }
                }
            }
        });
    }

    /**
     * 直接从服务器获取windowItem
     *
     * @param id                             单窗口的Id号
     * @param onChatWindowItemResultListener
     */
    public void getSingleWindowFromNet(long id, ChatWindowListDaoManager.OnChatWindowItemResultListener onChatWindowItemResultListener) {
        KLog.i(TAG, "getSingleWindowFromNet");
        // Asks the server for one window's counters; the id is sent as a string in toUserId.
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", Utils.getMsg(OaApplication.application, "userid"));
        map.put("toUserId", "" + id);
        String chatWindowList = JSONObject.toJSON(map).toString();
        String str = "";
        try {
            byte[] data = RSAUtils.encryptByPublicKey(chatWindowList.getBytes(StandardCharsets.UTF_8.name()), RSA_PUBLIC_KEY);
            str = Base64Utils.encode(data);
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            KLog.d(TAG, RSAUtils.getValue(str, RSA_PRIVATE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.i(TAG, OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.SINGLECHATWINDOWLASTREADTIME + "?systemName=APM&sign=" + str);
        OkGo.<String>get(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.SINGLECHATWINDOWLASTREADTIME + "?systemName=APM&sign=" + str).tag(this)
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.d(TAG, body);
                        try {
                            // Parsed with org.json rather than Gson; a body without a "data"
                            // object throws, the catch logs it and the listener is never called.
                            org.json.JSONObject json = new org.json.JSONObject(body);
                            org.json.JSONObject jsonObject = json.getJSONObject("data");
                            // Builds a detached item holding only the three counters; it is not
                            // written to the table and has no id or message text.
                            ChatWindowItem chatWindowItem = new ChatWindowItem();
                            ChatItemContent chatItemContent = new ChatItemContent();
                            chatItemContent.content = new Message();
                            chatWindowItem.content = chatItemContent;
                            // Each missing field falls back to 0, so a caller cannot tell an
                            // absent value from a real zero.
                            if (jsonObject.has("toLastReadTime")) {
                                chatWindowItem.content.content.toLastReadTime = jsonObject.optLong("toLastReadTime");
                            } else {
                                chatWindowItem.content.content.toLastReadTime = 0L;
                            }
                            if (jsonObject.has("fromLastReadTime")) {
                                chatWindowItem.content.content.fromLastReadTime = jsonObject.optLong("fromLastReadTime");
                            } else {
                                chatWindowItem.content.content.fromLastReadTime = 0L;
                            }
                            if (jsonObject.has("notReadNum")) {
                                chatWindowItem.content.content.notReadNum = jsonObject.optInt("notReadNum");
                            } else {
                                chatWindowItem.content.content.notReadNum = 0;
                            }
                            KLog.i(TAG, "749-------" + chatWindowItem.content.content.notReadNum);

                            // The listener is required here; a null listener throws, and the catch
                            // swallows it.
                            onChatWindowItemResultListener.onChatWindowItemResult(chatWindowItem);
                        } catch (Exception e) {
                            KLog.i(TAG, "752-------" + e.getMessage());
                            e.toString();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        KLog.d(TAG, e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 添加聊天窗口
     *
     * @param message
     * @param onInsertComplete
     */
    public void addChatWindow(Message message, String type, ChatWindowListDaoManager.OnInsertComplete onInsertComplete) {

        try {
            // The window id is message.toUserId and the type string ("1" or "2") is parsed into
            // both the item and its content; a parse failure is caught and onInsertComplete is
            // never called.
            ChatWindowItem chatWindowItem = new ChatWindowItem();
            chatWindowItem.id = Long.parseLong(message.toUserId);
            chatWindowItem.type = Integer.parseInt(type);
            chatWindowItem.content = new ChatItemContent();
            chatWindowItem.content.type = Integer.parseInt(type);
            chatWindowItem.content.content = message;
            // After the first insert, refreshBdPinYin writes the same item again with its pinyin
            // and display name, and only then is the caller's callback run.
            chatWindowListDaoManager.insertChatWindowItemInfo(chatWindowItem, new ChatWindowListDaoManager.OnInsertComplete() {
                @Override
                public void onInsertComplete() {
                    List<ChatWindowItem> chatWindowItemList = new ArrayList<>();
                    chatWindowItemList.add(chatWindowItem);
                    Log.e("TTT", "未读人数添加 " + chatWindowItem.content.content.notReadNum);
                    refreshBdPinYin(chatWindowItemList);

                    if (onInsertComplete != null) {
                        onInsertComplete.onInsertComplete();
                    }
                }
            });


        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }


    }


    /**
     * Stores a search key and display name for each window with a message, then writes it through
     * insertChatWindowItemInfo. Example: toUserName "张三" gives "ZHANGSAN" (no tones, no separator,
     * upper case); if conversion throws, for instance on a null name, the key stays "#".
     */
    private void refreshBdPinYin(List<ChatWindowItem> chatWindowItems) {
        for (int i = 0; i < chatWindowItems.size(); i++) {
            ChatWindowItem chatWindowItem = chatWindowItems.get(i);
            if (chatWindowItem.content != null && chatWindowItem.content.content != null) {
                String pyName = "#";
                try {
                    String toUserName = chatWindowItem.content.content.toUserName;

                    pyName = PinyinHelper.convertToPinyinString(toUserName, "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                } catch (Exception e) {

                }

                // Spaces are stripped in case the converter leaves any, so the stored key is one
                // run of letters.
                chatWindowItem.pinyin = pyName.replace(" ", "");

                chatWindowItem.toUserName = chatWindowItem.content.content.toUserName;

                chatWindowListDaoManager.insertChatWindowItemInfo(chatWindowItem, null);
            }

        }
    }

    /**
     * 从数据库中搜索聊天窗口
     *
     * @param name
     * @param onChatWindowListResultListener
     */
    public void searchChatWindowFromDb(String name, ChatWindowListDaoManager.OnChatWindowListResultListener onChatWindowListResultListener) {
        // Keeps only name matches whose id is a known contact or group; the contact and group
        // lookups are nested so each item is counted once, after both answers.
        chatWindowListDaoManager.searchChatWindowByName(name, new ChatWindowListDaoManager.OnChatWindowListResultListener() {
            @Override
            public void onChatWindowListResult(List<ChatWindowItem> chatWindowItems) {
                List<ChatWindowItem> result = new ArrayList<>();
                // A one-element array lets the anonymous callbacks increment the counter; the
                // listener fires when every item has been checked, with results in callback order,
                // and an empty search result never calls it.
                int[] doneCount = {0};
                for (int i = 0; i < chatWindowItems.size(); i++) {
                    ChatWindowItem chatWindowItem = chatWindowItems.get(i);
                    int finalI = i;
                    mailListDaoManager.getMailInfoById(chatWindowItem.id, new MailListDaoManager.OnMailListItem() {
                        @Override
                        public void onMailItemResult(MailItem mailItem) {
                            qunZuItemInfoDaoManager.getGroupInfoById(chatWindowItem.id, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                @Override
                                public void onGroupItemResult(QunZuItemInfoBean groupItemInfoBean) {
                                    doneCount[0]++;
                                    if (mailItem != null || groupItemInfoBean != null) {
                                        result.add(chatWindowItem);
                                    }
                                    if (doneCount[0] == chatWindowItems.size()) {
                                        onChatWindowListResultListener.onChatWindowListResult(result);
                                    }
                                }
                            });
                        }
                    });

                }

            }
        });
    }


    @Override
    public void destory() {
        // Detaching the view makes later callbacks that check it skip delivering lists; requests
        // already sent are not cancelled here.
        if (chatWindowListView != null) {
            chatWindowListView = null;
        }
    }

}
