/*
 * Keeps one websocket to the chat server open for the logged-in user and turns its incoming JSON
 * frames into rows in the GreenDao message table, chat-window list updates through the presenters,
 * and EventBus events for the screens. init puts an RSA-signed JSON identity into the connect URL
 * and starts an asynchronous connect. The WsListener callbacks then set the static status, and
 * every failure or disconnect goes through reconnect, which posts mReconnectTask to the
 * main-thread handler so init runs again after a growing delay. startChatService is the static
 * entry point: it either nudges the running instance held in OaApplication.chatService or starts
 * the service. Frame handling hands most database work to ThreadPoolManager threads, where danLiao
 * and qunLiao share one class-level lock. Outgoing receipts and replies are
 * {"systemName":"APM","sign":...} frames whose sign is built the same way as the connect sign.
 */
package com.ralvolix.pm.modle_chat_new;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.BroadcastReceiver.KeepAliveBroadCast;
import com.ralvolix.pm.modle_chat.BroadcastReceiver.NetworkBroadcast;
import com.ralvolix.pm.modle_chat.VideoConferenceReceiveActivity;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.MessageDing;
import com.ralvolix.pm.modle_chat.bean.MessageVideoConference;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.chat_ding.DingPopupWindow;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.presenter.groupdetail.GroupDetailPresenter;
import com.ralvolix.pm.modle_chat.presenter.groupdetail.GroupDetailView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.utiles.ServerLogUtil;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CopyPropertiesUtil;
import com.ralvolix.pm.utils.NetUtils;
import com.ralvolix.pm.utils.ServiceUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The four view interfaces let the presenters built in initPresenter report back to this service.
 * While the service lives, OaApplication.chatService points at this instance, which static code
 * and the listener's video branches use to reach ws and the presenters.
 */
public class ChatServiceNew extends Service implements ChatWindowListView, GroupDetailView, GroupListView, MailView {
    /**
     * Kept in the static mStatus, so the value outlives any one service instance; init reads it to
     * refuse a second connect while one is CONNECTING.
     */
    public enum WsStatus {
        CONNECT_SUCCESS, //连接成功
        CONNECT_FAIL, //连接失败
        CONNECTING// 连接中
    }

    // RSA public key used to sign every websocket payload and chat request (OaApplication's setting may point it at another server's key)
    public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRoXWHKSkmbrar8+xstOgOl2VNM8PARvbFSlFepiFnqv7Arc1zpjkVUYDRauagZEabxrmja8phaRMy9NW3/IpEZhBzUQpwNVriOYH8YmZ1hLrrOxFeAtqv43DwUo7ah2hzRYMIUi0KFssGYPaFMAueIXQO7a3jHERcfaleUS1R/QIDAQAB";
    /**
     * Read only by RSAUtils.getValue inside log statements, which turn a built sign back into text
     * before it is logged; no frame that is sent or parsed depends on it.
     */
    private static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    String TAG = "ChatServiceNew";
    /**
     * Bound to the main looper so reconnect can post mReconnectTask and cancelReconnect can remove
     * it from the same queue; retries therefore call init on the main thread, even when the
     * failure was reported on a socket thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Every init builds a new socket from this factory, because a socket from this library
     * connects only once; the 5000 ms timeout bounds how long one connect attempt waits before
     * onConnectError is called.
     */
    WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(5000);
    /**
     * Public so that code holding OaApplication.chatService can send through it. It stays null
     * until the first init and is replaced, not reused, on every reconnect, so a saved reference
     * may point at a closed socket.
     */
    public WebSocket ws;
    private ChatWindowListPresenter chatWindowListPresenter;
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;
    private GroupDetailPresenter groupDetailPresenter;
    private GroupListPresenter groupListPresenter;

    private MailPresenter mailPresenter;
    /**
     * A new listener is attached to each new socket, so its upList and notReadMessage state starts
     * fresh for every connection.
     */
    private WsListener mListener;
    private List<Long> list = new ArrayList<>();
    private int position = 0;
    /**
     * Static and shared by every instance; setStatus is its only writer, called from init and from
     * the listener callbacks.
     */
    private static WsStatus mStatus;//连接状态
    /**
     * Set in onDestroy before the socket is closed so the onDisconnected and onConnectError
     * callbacks that follow do not schedule another retry; onStartCommand and initPresenter set it
     * back to false.
     */
    private boolean isDestroy;
    /**
     * createCount only feeds the log in init. reconnectCount counts failures since the last
     * success: each listener failure adds one, reconnect overwrites it with its argument, and
     * cancelReconnect sets it to zero on connect success or destroy.
     */
    private int createCount = 0, reconnectCount = 0;
    private long minReconnectInterval = 3 * 1000;//毫秒
    private long maxReconnectInterval = 60 * 1000;
    /**
     * Delay before the next init retry. A first failure (count 1) makes reconnect reset it to 1000
     * ms; each further failure doubles it while it is below 600000, giving 2000, 4000 and so on up
     * to 512000 and then 1024000, where it stays because 1024000 is not below 600000. A connect
     * success leaves it as it is, but the next first failure resets it again.
     */
    private long reconnectTime = 1 * 1000;

    /**
     * Returns null before any setStatus call; init treats null like any status other than
     * CONNECTING and goes ahead.
     */
    public static WsStatus getStatus() {
        return mStatus;
    }


    /**
     * Does nothing unless the saved "isLogin" value is exactly "true". With a live instance it
     * only asks for a reconnect when the socket is not open; otherwise it starts the service,
     * whose onCreate and onStartCommand build the presenters and call init. The class lock
     * serializes callers, including the listener's video branches, which call it from socket
     * threads.
     */
    public static synchronized void startChatService(Context context) {
        KLog.e("ChatServiceNew", "判断重连");
        if (!Utils.getMsg(context, "isLogin").equals("true"))
            return;
        //如果全局的service 不为null并且还在运行则继续使用之前的，否则就启动一个新的service
        if (OaApplication.chatService != null && ServiceUtils.isServiceRunning(context, "com.ralvolix.pm.modle_chat_new.ChatServiceNew")) {
            Log.e("TTT", "当前链接状态" + OaApplication.chatService.isopen());
            Log.e("TTT", "当前链接状态Status" + getStatus());
            if (!OaApplication.chatService.isopen()) {
                ServerLogUtil.getIns().print("尝试发起重连");
                // Passing 0 sends reconnect down its first-retry path: reconnectCount becomes 0
                // and init is posted after 1000 ms, unless the device reports no network or ws is
                // still null.
                OaApplication.chatService.reconnect(0);
            }
        } else {
            if (OaApplication.chatService == null)
                ServerLogUtil.getIns().print("全局Service是空的");
            else
                ServerLogUtil.getIns().print("当前Service未启动 重新启动Service");
            // A service that is not running gets onCreate and then onStartCommand, and both call
            // init; when the first call got as far as setting CONNECTING, the second creates no
            // socket. A service that already runs only gets onStartCommand again.
            context.startService(new Intent(context, ChatServiceNew.class));

        }
    }

    private void setStatus(WsStatus status) {
        mStatus = status;
    }

    /**
     * Called on every startService, including those issued by startChatService. It re-registers
     * this instance globally, replaces the presenters and calls init, which does nothing while a
     * connect is already in flight.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.e(TAG, "onStartCommand");
        // Cleared here so a service started again after onDestroy schedules retries on failure
        // once more.
        isDestroy = false;
        OaApplication.chatService = this;
        initPresenter();
        init();
        ServerLogUtil.getIns().print("执行StartCommand");
        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed and
        // hand it the last intent again, so the connect path comes back without any screen calling
        // startChatService.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // Keep the link: screen and unlock broadcasts (which a manifest can't declare) and network changes bring it back
    private KeepAliveBroadCast keepAliveBroadCast = new KeepAliveBroadCast();
    private NetworkBroadcast networkBroadcast = new NetworkBroadcast();

    /**
     * Runs once per service instance, before its first onStartCommand. The receivers registered
     * here are paired with the unregister calls in onDestroy, and init may already start the
     * connect before onStartCommand arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set here as well as in onStartCommand, so code running between the two calls already
        // finds this instance.
        OaApplication.chatService = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(keepAliveBroadCast, filter);
        // Registered at runtime because apps targeting API 24 or later no longer receive
        // CONNECTIVITY_ACTION through receivers declared in the manifest.
        registerReceiver(networkBroadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initPresenter();
        init();
        ServerLogUtil.getIns().print("执行onCreate");
    }

    /**
     * Each call creates new presenter and dao manager objects with this service as their view,
     * replacing the previous ones. A fresh start calls it from both onCreate and onStartCommand,
     * so they are built twice; the listener always reads the current fields.
     */
    private void initPresenter() {
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
        groupDetailPresenter = new GroupDetailPresenter(this);
        groupListPresenter = new GroupListPresenter(this);
        mailPresenter = new MailPresenter(this);
        isDestroy = false;
    }

    /**
     * NotificationChannel needs API 26. The channel id is the notification id as text, so the same
     * number names the channel and identifies the foreground notification.
     */
    public void createNotifycation(int notifyId) {
        // IMPORTANCE_LOW shows the notification without sound.
        NotificationChannel channel = new NotificationChannel(notifyId + "", "贝贝", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("贝贝正在后台启动");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notifyId + "");
        builder.setSmallIcon(R.mipmap.logo)

                .setContentTitle("贝贝")
                .setContentText("贝贝正在后台启动")
                .setAutoCancel(true)
                .setOngoing(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before startForeground posts a notification that refers to it.
        notificationManager.createNotificationChannel(channel);
        // startForeground turns this into a foreground service that shows this notification for as
        // long as it stays in the foreground.
        startForeground(notifyId, builder.build());
    }

    public void createNotification(int notifyId) {

    }

    public void cancelNotification(int notifyId) {

    }

    /**
     * Order matters here: isDestroy is set before ws.disconnect, so the onDisconnected callback
     * that the disconnect triggers does not schedule a retry, and cancelReconnect first removes
     * any retry already waiting on the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        KLog.e(TAG, "ondestory");
        // These pair with the registerReceiver calls in onCreate; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(keepAliveBroadCast);
        unregisterReceiver(networkBroadcast);
        isDestroy = true;
        cancelReconnect();
        ServerLogUtil.getIns().print("服务被销毁");
        if (ws != null)
            ws.disconnect();
        // Clearing the global makes the next startChatService start a new service instead of
        // calling reconnect on this stopped instance. The static status keeps its last value.
        if (OaApplication.chatService != null) {
            OaApplication.chatService = null;
        }
    }



    /**
     * 创建websocket并异步连接
     */
    public void init() {

        // Any exception while signing or creating the socket is only logged and the status is not
        // changed, so no retry follows until something else calls reconnect or startChatService.
        try {
            // Skips the whole attempt while a connect is in flight, so the calls from onCreate,
            // onStartCommand and queued retries do not open parallel sockets.
            if (getStatus() != WsStatus.CONNECTING) {

                createCount++;
                KLog.e(TAG, "创建次数" + createCount);
                String userId = Utils.getMsg(this, "userid");
                String userName = Utils.getMsg(this, "name");
                // The current time makes each connect sign different, even for the same user.
                long time = System.currentTimeMillis();
                Map<String, String> params = new HashMap<>();
                params.put("userName", userName);
                params.put("userId", userId);
                params.put("time", time + "");
                // fastjson turns the map into a JSON object whose three values are all strings,
                // time included as milliseconds; HashMap gives no fixed key order.
                String content = JSONObject.toJSON(params).toString();
                // The sign takes four steps: the UTF-8 JSON bytes are encrypted by RSAUtils with
                // PUBLIC_KEY, Base64Utils turns the result into text, and URLEncoder encodes that
                // text twice. The double pass turns a Base64 "+" into "%2B" and then "%252B", and
                // "=" into "%3D" and then "%253D". Every sign built in this class follows the same
                // steps.
                String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
                KLog.i(TAG, "sign:" + sign);
                // The user identity travels only inside the sign query parameter, next to the
                // fixed systemName.
                String URL = OkGoNetManager.CHAT_URL + "?systemName=APM&sign=" + sign;
                KLog.e(TAG, "url:" + URL);
                KLog.d("============connect");

                // Sends block once 5 frames are waiting in the queue, a ping goes out every 30 s
                // so an idle link is still checked, and a close without a close frame is treated
                // as an error. The listener is also kept in mListener.
                ws = factory
                        .createSocket(URL)
                        .setFrameQueueSize(5)
                        .setPingInterval(30*1000)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(mListener = new WsListener());
                // connectAsynchronously returns at once, and the result reaches onConnected or
                // onConnectError on a library thread; the CONNECTING status set just after keeps
                // further init calls out until then.
                ws.connectAsynchronously();
                setStatus(WsStatus.CONNECTING);

                ServerLogUtil.getIns().print("发起链接请求");

            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
        }
    }

    /**
     * One instance listens to one socket. The library calls these methods on its own threads, so
     * the database work here either runs on that thread or is handed to ThreadPoolManager.
     */
    class WsListener extends WebSocketAdapter {
        private List<Message> upList = new ArrayList<>();
        /**
         * Reused for every NOTREADNUMADD event; sendNotifyNotReadNumAdd only overwrites
         * notReadNum, so subscribers always receive this same object carrying the latest count.
         */
        private Message notReadMessage = new Message();

        @Override
        public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onTextFrame(websocket, frame);
            KLog.e(TAG, "接收了 " + frame.toString());
        }

        @Override
        public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onFrameSent(websocket, frame);
            KLog.e(TAG, "发送了 " + frame.toString());
        }

        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPingFrame(websocket, frame);
            KLog.e(TAG, "发送了ping");
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            KLog.e(TAG, "接收了pong");
        }

        /**
         * A "type" field picks one branch: 15 for a batch of earlier messages, 21, 22, 23, 24, 25,
         * or otherwise a single Message. Independently, a "serverMsgType" field on the same object
         * is handled afterwards, unless a branch returned first.
         */
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            // Only text whose first character is "{" is parsed, and anything else is dropped; an
            // empty text makes substring throw out of the method.
            if (text.substring(0, 1).equals("{")) {
                // Text that starts with "{" but is not valid JSON throws a JSONException out of
                // the callback.
                org.json.JSONObject jsonObject = new org.json.JSONObject(text);
                if (jsonObject.has("type")) {
                    String type = jsonObject.getString("type");
                    KLog.e(TAG, type);
                    // Every key other than "type" maps to JSON text holding a lastMsg string, as
                    // in {"type":"15","k":"{\"lastMsg\":\"{...}\"}"}. Each lastMsg is parsed into
                    // a Message and routed with addMsg false, so it goes through receipts, windows
                    // and unread counts, but danLiao and qunLiao do not insert new rows for it.
                    if (type.equals("15")) {
                        KLog.e(TAG, "离线消息");

                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (!key.equals("type")) {
                                String jsonValue = jsonObject.getString(key);
                                org.json.JSONObject jsonObject2 = new org.json.JSONObject(jsonValue);
                                // lastMsg and pcStatus are required; if either is missing, the
                                // exception ends the loop and the remaining keys of the batch are
                                // not processed.
                                String lastMsg = jsonObject2.getString("lastMsg");
                                String status = new org.json.JSONObject(lastMsg).get("pcStatus").toString();
                                final Message message = new Gson().fromJson(lastMsg, Message.class);
                                // Type 3 entries whose sender is also the receiver are skipped in
                                // this batch.
                                if (message.type.equals("3") && message.toUserId.equals(message.fromUserId)) {
                                    continue;
                                }

                                // Type 2 entries are control notices chosen by operationType: 1
                                // with non-empty content goes into the window list, 2 removes the
                                // window and group record only when the user's id is in the
                                // comma-separated userIds, and 3 removes them regardless. Other
                                // values change nothing, and every type 2 entry ends with
                                // reloadData and skips the chat routing below.
                                if (message.type.equals("2")) {
                                    if (message.operationType != null) {
                                        if (message.operationType.equals("1")) {
                                            if (!TextUtils.isEmpty(message.content)) {
                                                // Rewritten as a type 4 message addressed to its
                                                // group, so the window list files it under the
                                                // group's id and name like any other group message.
                                                message.type = "4";
                                                message.toUserId = message.group;
                                                message.toUserName = message.groupName;
                                                chatWindowListPresenter.addChatWindowToList(message, "2", null);
                                            }
                                        } else if (message.operationType.equals("2")) {
                                            //移除用户
                                            String myId = Utils.getMsg(OaApplication.application, "userid");
                                            String userIds = message.getUserIds();
                                            if (!TextUtils.isEmpty(userIds)) {
                                                // split keeps empty pieces between commas, so
                                                // "12,,34" gives "12", "" and "34", and the empty
                                                // piece is passed over.
                                                String[] idsStr = userIds.split(",");
                                                boolean isExit = false;
                                                for (String userId : idsStr) {
                                                    if (!TextUtils.isEmpty(userId)) {
                                                        if (userId.equals(myId)) {
                                                            isExit = true;
                                                        }
                                                    }
                                                }
                                                if (isExit) {
                                                    // The window is deleted by toGroup, while the stored
                                                    // group record is deleted by group.
                                                    chatWindowListPresenter.deleteChatWindow(myId, message.toGroup, "2");
                                                    try {
                                                        // parseLong throws on a null or non-numeric group;
                                                        // the catch swallows it, so the window is gone even
                                                        // when the group record stays.
                                                        qunZuItemInfoDaoManager.deleteGroupItemInfo(Long.parseLong(message.group));
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        } else if (message.operationType.equals("3")) {
                                            chatWindowListPresenter.deleteChatWindow(Utils.getMsg(OaApplication.application, "userid"), message.toGroup, "2");
                                            try {
                                                qunZuItemInfoDaoManager.deleteGroupItemInfo(Long.parseLong(message.group));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    AliasAndTags.getIns().reloadData();
                                    continue;
                                }
                                // Type 4 and 7 entries go to qunLiao and type 3 and 6 entries to
                                // danLiao, each with addMsg false.
                                if (message.type.equals("4") || message.type.equals("7")) {
                                    //群聊
                                    if ((!status.equals("0"))) {
                                        qunLiao(message, false);
                                    } else {
                                        qunLiao(message, false);
                                    }
                                }
                                if (message.type.equals("3") || message.type.equals("6")) {
                                    //单聊
                                    KLog.e(TAG, text);
                                    if ((!status.equals("0"))) {
                                        danLiao(message, false);
                                    } else {
                                        danLiao(message, false);
                                    }
                                }
                                if (type.equals("12")) {
                                    String withdrawUqIdentNo = jsonObject.get("withdrawUqIdentNo").toString();
                                    final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.UqIdentNo.eq(withdrawUqIdentNo)).build().list();
                                    if (list.size() != 0) {
                                        list.get(0).status = 2;
                                        GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                                        String uqIdentNo = jsonObject.get("uqIdentNo").toString();
                                        long time = jsonObject.getLong("time");
                                        sendBack(uqIdentNo, time);
                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg3));
                                        final List<Message> messages = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder()
                                                .where(MessageDao.Properties.MyId.eq(list.get(0).myId))
                                                .where(MessageDao.Properties.ToUserId.eq(list.get(0).toUserId))
                                                .orderDesc(MessageDao.Properties.Date).limit(1).offset(0).build().list();
                                        chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(list.get(0).toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                            @Override
                                            public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                                try {
                                                    messages.get(0).notReadNum = chatWindowItem.getContent().content.notReadNum;
                                                } catch (Exception e) {
                                                }
                                                chatWindowListPresenter.updateDbInfoByMessage(messages.get(0), new ChatWindowListDaoManager.OnInsertComplete() {
                                                    @Override
                                                    public void onInsertComplete() {

                                                    }
                                                });
                                                EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg));
                                            }
                                        });
                                    }
                                }
                            }

                        }

                    } else if (type.equals("21")) {
                        //DING提醒
                        MessageDing ding = new Gson().fromJson(text, MessageDing.class);

                        String uqIdentNo1 = ding.getUqIdentNo();
                        List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.UqIdentNo.eq(uqIdentNo1)).build().list();

                        if (list.size() > 0) {
                            Message message1 = list.get(0);
                            // The message row takes the DING's target ids and names, with
                            // dingStatus 0 and dingType 1.
                            message1.beDingId = ding.getdToIds();
                            message1.beDingName = ding.getdToNames();
                            message1.dingStatus = 0;
                            message1.dingType = 1;
                            // insertOrReplaceInTx writes the updated row back; ChatMsg7 is posted
                            // only when a matching row was found.
                            GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(message1);
                            EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg7));
                        }
                        // The popup appears only for ack 0 and only when the DING came from
                        // someone else, so the sender's own echo updates the row but shows
                        // nothing.
                        if (ding.getAck() == 0) {
                            if (!Utils.getMsg(OaApplication.application, "userid").equals(ding.getdFromId())) {
                                DingPopupWindow dingPopupWindow = new DingPopupWindow(ding);
                                dingPopupWindow.show();
                                EventBus.getDefault().post(new Notify.Message(Notify.DING_MSG_REFRESH));
                            }
                        }
                    } else if (type.equals("22")) {

                    } else if (type.equals("23")) {
                        //视频通话
                        KLog.i(TAG, "type:23");
                        Log.e("TTT", "在线"+text);
                        // A result other than "200" only shows the server's msg as a short toast,
                        // and ack values other than 0 do nothing. With ack 0, a user already in a
                        // conference refuses the invitation; otherwise the invitation screen
                        // opens, unless the user launched it.
                        MessageVideoConference message = new Gson().fromJson(text, MessageVideoConference.class);
                        if (message.getResult().equals("200")) {
                            if (message.getAck() == 0) {
                                if (OaApplication.isVideoConference) {
                                    //如果是视频会议界面,退出
                                    try {
                                        // Refusal payload: type 24 with opType 6 for this
                                        // mettingId and the user's id, signed like every other
                                        // outgoing frame.
                                        Map<String, String> map1 = new HashMap<>();
                                        map1.put("mettingId", message.getMettingId());
                                        map1.put("userId", Utils.getMsg(OaApplication.application, "userid"));
                                        map1.put("opType", "6");
                                        map1.put("type", "24");
                                        String content1 = JSONObject.toJSON(map1).toString();
                                        KLog.i(TAG, "加密前数据" + content1.toString());
                                        String sign1 = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content1.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
                                        KLog.i(TAG, RSAUtils.getValue(sign1, PRIVATE_KEY));
                                        //websocket没有启动
                                        if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                                            KLog.i(TAG, "msg:" + map1.toString());
                                            OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign1 + "\"}");
                                            KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + sign1 + "\"}");
                                        } else {
                                            startChatService(OaApplication.application);
                                        }
                                        // For wType 1 a local call record goes through danLiao
                                        // with addMsg true. With the launcher as sender and the
                                        // invited ids as receiver, a user who is the only invitee
                                        // meets danLiao's swap: the sender becomes the user, the
                                        // receiver becomes the launcher, and the window is filed
                                        // under the launcher's id.
                                        if(message.getwType()==1){
                                            Message danLiao = new Message();
                                            long time = System.currentTimeMillis();
                                            danLiao.fromUserId = message.getLanchUserId();
                                            danLiao.fromUserName = message.getLanchUserName();
                                            danLiao.toUserId = message.getInvitedUserIds();
                                            danLiao.toUserName = message.getInvitedUserNames();
                                            danLiao.date = time + "";
                                            danLiao.time = time;
                                            danLiao.type = "3";
                                            danLiao.content = "视频通话已拒绝";
                                            danLiao.respType = 2;
                                            // The meeting id doubles as uqIdentNo, so danLiao's
                                            // lookup by uqIdentNo can find this record again.
                                            danLiao.uqIdentNo = message.getMettingId();
                                            danLiao.sendStatus = 1;
                                            danLiao.myId = Utils.getMsg(OaApplication.application, "userid");
                                            danLiao.status = 2;
                                            // danLiao tests viewType against 999; the record is
                                            // stored already marked sent (sendStatus 1) and with
                                            // status 2.
                                            danLiao.viewType = 999;
                                            danLiao(danLiao, true);
                                        }

                                    } catch (Exception e) {
                                        KLog.i(TAG, e.toString());
                                    }
                                } else {
                                    // The user's own invitation echoed back returns from
                                    // onTextMessage, so neither the screen nor the serverMsgType
                                    // handling below runs for this frame.
                                    String myId = Utils.getMsg(OaApplication.application, "userid");
                                    if (message.getLanchUserId().equals(myId)) {
                                        return;
                                    }
                                    // The screen receives the inviter, the other invitees, the to
                                    // fields, the meeting id as mChannelId and wType as extras.
                                    Intent intent = new Intent(OaApplication.application, VideoConferenceReceiveActivity.class);
                                    intent.putExtra("inviteName", message.getLanchUserName());
                                    intent.putExtra("inviteId", message.getLanchUserId());
                                    intent.putExtra("othersName", message.getInvitedUserNames());
                                    intent.putExtra("othersId", message.getInvitedUserIds());
                                    intent.putExtra("toName", message.getToName());
                                    intent.putExtra("toId", message.getToId());
                                    intent.putExtra("mChannelId", message.getMettingId());
                                    intent.putExtra("wType", message.getwType());
                                    // a service starts a screen only in a new task
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            Utils.showShort(OaApplication.application, message.getMsg());
                        }
                    } else if (type.equals("24")) {
                        //视频通话操作回执
                        try {
                            // The text is parsed again here; any error in this branch is logged
                            // and not rethrown.
                            org.json.JSONObject json = new org.json.JSONObject(text);
                            if (json.getString("result").equals("200")) {
                                if (json.getInt("ack") == 0) {
                                    int opType = json.getInt("opType");
                                    // Only opType 6 or 3 with ack 0 is forwarded, as Notify.STOPVIDEOCONFERENCE
                                    // with the meeting id. Other op types are ignored.
                                    if (opType == 6 || opType == 3) {
                                        String mettingId = json.getString("mettingId");
                                        EventBus.getDefault().post(new Notify.Message(Notify.STOPVIDEOCONFERENCE, mettingId));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            KLog.i(TAG, e.toString());
                        }
                    } else if (type.equals("25")) {
                        //离线视频通话
                        org.json.JSONObject json = new org.json.JSONObject(text);
                        Log.e("TTT", "离线"+text);
                        // A frame without info, or with an empty info array, does nothing; invalid
                        // JSON here throws out of the callback.
                        if (json.has("info")) {
                            JSONArray info = json.getJSONArray("info");
                            if (info.length() > 0) {
                                for (int i = 0; i < info.length(); i++) {
                                    if (i == info.length() - 1) {
                                        if (OaApplication.isVideoConference) {
                                            //如果是视频会议界面,退出
                                            try {
                                                MessageVideoConference message = new Gson().fromJson(info.getJSONObject(i).toString(), MessageVideoConference.class);
                                                Map<String, String> map1 = new HashMap<>();
                                                map1.put("mettingId", message.getMettingId());
                                                map1.put("userId", Utils.getMsg(OaApplication.application, "userid"));
                                                map1.put("opType", "6");
                                                map1.put("type", "24");
                                                String content1 = JSONObject.toJSON(map1).toString();
                                                KLog.i(TAG, "加密前数据" + content1.toString());
                                                String sign1 = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content1.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
                                                KLog.i(TAG, RSAUtils.getValue(sign1, PRIVATE_KEY));

                                                //websocket没有启动
                                                if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                                                    KLog.i(TAG, "msg:" + map1.toString());
                                                    OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign1 + "\"}");
                                                    KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + sign1 + "\"}");
                                                } else {
                                                    startChatService(OaApplication.application);
                                                }
                                                if(message.getwType()==1){
                                                    Message danLiao = new Message();
                                                    long time = System.currentTimeMillis();
                                                    danLiao.fromUserId = message.getLanchUserId();
                                                    danLiao.fromUserName = message.getLanchUserName();
                                                    danLiao.toUserId = message.getInvitedUserIds();
                                                    danLiao.toUserName = message.getInvitedUserNames();
                                                    danLiao.date = time + "";
                                                    danLiao.time = time;
                                                    danLiao.type = "3";
                                                    danLiao.content = "视频通话已拒绝";
                                                    danLiao.respType = 2;
                                                    danLiao.uqIdentNo = message.getMettingId();
                                                    danLiao.sendStatus = 1;
                                                    danLiao.myId = Utils.getMsg(OaApplication.application, "userid");
                                                    danLiao.status = 2;
                                                    danLiao.viewType = 999;
                                                    danLiao(danLiao, true);
                                                }
                                            } catch (Exception e) {
                                                KLog.i(TAG, e.toString());
                                            }
                                        } else {
                                            MessageVideoConference message = new Gson().fromJson(info.getJSONObject(i).toString(), MessageVideoConference.class);
                                            String myId = Utils.getMsg(OaApplication.application, "userid");
                                            if (message.getLanchUserId().equals(myId)) {
                                                // Returning here leaves onTextMessage entirely;
                                                // since this is the last entry, only the
                                                // serverMsgType check is skipped.
                                                return;
                                            }
                                            Intent intent = new Intent(OaApplication.application, VideoConferenceReceiveActivity.class);
                                            intent.putExtra("inviteName", message.getLanchUserName());
                                            intent.putExtra("inviteId", message.getLanchUserId());
                                            intent.putExtra("othersName", message.getInvitedUserNames());
                                            intent.putExtra("othersId", message.getInvitedUserIds());
                                            intent.putExtra("toName", message.getToName());
                                            intent.putExtra("toId", message.getToId());
                                            intent.putExtra("mChannelId", message.getMettingId());
                                            intent.putExtra("wType", message.getwType());
                                            // a service starts a screen only in a new task
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // Each earlier entry has its own try, so one malformed
                                        // entry is logged and the loop moves on to the next.
                                        try {
                                            MessageVideoConference message = new Gson().fromJson(info.getJSONObject(i).toString(), MessageVideoConference.class);
                                            Map<String, String> map1 = new HashMap<>();
                                            map1.put("mettingId", message.getMettingId());
                                            map1.put("userId", Utils.getMsg(OaApplication.application, "userid"));
                                            map1.put("opType", "6");
                                            map1.put("type", "24");
                                            String content1 = JSONObject.toJSON(map1).toString();
                                            KLog.i(TAG, "加密前数据" + content1.toString());
                                            String sign1 = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content1.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
                                            KLog.i(TAG, RSAUtils.getValue(sign1, PRIVATE_KEY));

                                            //websocket没有启动
                                            if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                                                KLog.i(TAG, "msg:" + map1.toString());
                                                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign1 + "\"}");
                                                KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + sign1 + "\"}");
                                            } else {
                                                startChatService(OaApplication.application);
                                            }
                                            if(message.getwType()==1){
                                                Message danLiao = new Message();
                                                long time = System.currentTimeMillis();
                                                danLiao.fromUserId = message.getLanchUserId();
                                                danLiao.fromUserName = message.getLanchUserName();
                                                danLiao.toUserId = message.getInvitedUserIds();
                                                danLiao.toUserName = message.getInvitedUserNames();
                                                danLiao.date = time + "";
                                                danLiao.time = time;
                                                danLiao.type = "3";
                                                danLiao.content = "视频通话已拒绝";
                                                danLiao.respType = 2;
                                                danLiao.uqIdentNo = message.getMettingId();
                                                danLiao.sendStatus = 1;
                                                danLiao.myId = Utils.getMsg(OaApplication.application, "userid");
                                                danLiao.status = 2;
                                                danLiao.viewType = 999;
                                                danLiao(danLiao, true);
                                            }
                                        } catch (Exception e) {
                                            KLog.i(TAG, e.toString());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other type is parsed as a single Message from the whole frame.
                        final Message message = new Gson().fromJson(text, Message.class);
                        KLog.e(TAG, "正常消息" + message.content);
                        isAitMessage(message);
                        // Type 99 only posts Heart.
                        if (type.equals("99")) {
                            EventBus.getDefault().post(new Notify.Message(Notify.Heart));
                        }
                        // Same operationType rules as in the type 15 batch, except that an
                        // operationType 1 notice goes into the window list as it arrived, without
                        // being rewritten as a type 4 group message.
                        if (type.equals("2")) {
                            //通知
                            if (message.operationType != null) {
                                if (message.operationType.equals("1")) {
                                    if (!TextUtils.isEmpty(message.content)) {
                                        chatWindowListPresenter.addChatWindowToList(message, "2", null);
                                    }
                                } else if (message.operationType.equals("2")) {
                                    //移除用户
                                    String myId = Utils.getMsg(OaApplication.application, "userid");
                                    String userIds = message.getUserIds();
                                    if (!TextUtils.isEmpty(userIds)) {
                                        String[] idsStr = userIds.split(",");
                                        boolean isExit = false;
                                        for (String userId : idsStr) {
                                            KLog.e(TAG, "提出用户" + userIds);
                                            if (!TextUtils.isEmpty(userId)) {
                                                if (userId.equals(myId)) {
                                                    isExit = true;
                                                }
                                            }
                                        }
                                        if (isExit) {
                                            chatWindowListPresenter.deleteChatWindow(Utils.getMsg(OaApplication.application, "userid"), message.toGroup, "2");
                                            try {
                                                qunZuItemInfoDaoManager.deleteGroupItemInfo(Long.parseLong(message.group));
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                } else if (message.operationType.equals("3")) {
                                    chatWindowListPresenter.deleteChatWindow(Utils.getMsg(OaApplication.application, "userid"), message.toGroup, "2");
                                    try {
                                        qunZuItemInfoDaoManager.deleteGroupItemInfo(Long.parseLong(message.group));
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // Runs after every type 2 notice, whatever its operationType.
                            AliasAndTags.getIns().reloadData();
                        }

                        KLog.e(TAG, text);
                        // Live messages use addMsg true, so danLiao and qunLiao insert new rows,
                        // unlike in the type 15 batch.
                        if (message.type.equals("3") || message.type.equals("6")) {
                            //单聊
                            KLog.i(TAG, text);
                            danLiao(message, true);
                        }
                        if (message.type.equals("4") || message.type.equals("7")) {
                            //群聊
                            KLog.e(TAG, text);
                            qunLiao(message, true);
                        }
                        // logout runs only while isLogin is not "false" and then sets it to
                        // "false", so repeated type 16 frames do nothing more.
                        if (message.type.equals("16")) {
                            //被强制退出
                            KLog.i("chat", "16");
                            logout();
                        }
                        // Withdrawal and read notices are passed on with the parsed JSON to
                        // messageBack and getReceive, which do their work on pool threads.
                        if (type.equals("12")) {
                            //消息撤回
                            messageBack(jsonObject);
                        }
                        if (type.equals("13")) {
                            //已读处理
                            Log.e("TTT", "当前接收到的通知"+jsonObject.toString());
                            getReceive(jsonObject);
                        }
                    }
                }

                // Checked on every parsed object, typed or not. With serverMsgType "1" and a code,
                // the frame reports on a message this device sent, matched by uqIdentNo: code 0
                // and 2 set sendStatus 1, code 1 sets sendStatus 2, and code 3 is only logged.
                if (jsonObject.has("serverMsgType")) {
                    KLog.i(TAG, text);
                    String serverMsgType = jsonObject.get("serverMsgType").toString();
                    if (serverMsgType.equals("1") && jsonObject.has("code")) {
                        //服务发送结果
                        String code = jsonObject.get("code").toString();
                        if (code.equals("0")) {
                            //发送成功
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String uqIdentNo = jsonObject.get("uqIdentNo").toString();
                                        final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao()
                                                .queryBuilder()
                                                .where(MessageDao.Properties.UqIdentNo.eq(uqIdentNo))
                                                .build()
                                                .list();
                                        if (list.size() != 0) {
                                            list.get(0).sendStatus = 1;
                                            if (list.get(0).type.equals("4") || list.get(0).type.equals("7")) {
                                                groupListPresenter.getGroupInfoFromDb(list.get(0).group, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                                    @Override
                                                    public void onGroupItemResult(QunZuItemInfoBean qunZuItemInfoBean) {
                                                        if (qunZuItemInfoBean != null) {
                                                            // qzrs minus one counts every group member except
                                                            // the sender.
                                                            list.get(0).notReadNum = qunZuItemInfoBean.qzrs - 1;
                                                        } else {
                                                            list.get(0).notReadNum = 0;
                                                        }
                                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, list.get(0)));
                                                        GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                                                    }

                                                });


                                            } else {
                                                EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, list.get(0)));
                                                GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                                            }

                                        }
                                    } catch (Exception e) {
                                        KLog.e(e.getMessage());
                                    }

                                }
                            });

                        } else if (code.equals("2")) {
                            //收到消息回执
                            try {
                                String uqIdentNo = jsonObject.get("uqIdentNo").toString();
                                // An empty date and a zero time mean the value was not supplied,
                                // and the stored value is then kept.
                                String date = "";
                                long time = 0;
                                if (jsonObject.has("date")) {
                                    date = jsonObject.get("date").toString();
                                }
                                if (jsonObject.has("time")) {
                                    time = jsonObject.getLong("time");
                                }
                                final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao()
                                        .queryBuilder()
                                        .where(MessageDao.Properties.UqIdentNo.eq(uqIdentNo)).build().list();
                                if (list.size() != 0) {
                                    list.get(0).sendStatus = 1;
                                    // Utils.haveValue guards the date, so an empty string does not
                                    // overwrite the stored one.
                                    if (Utils.haveValue(date)) {
                                        list.get(0).date = date;
                                    }
                                    if (time != 0) {
                                        list.get(0).time = time;
                                    }
                                    if (list.get(0).type.equals("4") || list.get(0).type.equals("7")) {
                                        groupListPresenter.getGroupInfoFromDb(list.get(0).group, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                            @Override
                                            public void onGroupItemResult(QunZuItemInfoBean qunZuItemInfoBean) {
                                                if (qunZuItemInfoBean != null) {
                                                    list.get(0).notReadNum = qunZuItemInfoBean.qzrs - 1;
                                                } else {
                                                    list.get(0).notReadNum = 0;
                                                }
                                                EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, list.get(0)));
                                                GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                                            }

                                        });
                                    } else {
                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, list.get(0)));
                                        GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                                    }
                                }
                            } catch (Exception e) {
                                KLog.e(e.getMessage());
                            }
                        } else if (code.equals("1")) {
                            //发送服务器失败
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String uqIdentNo = jsonObject.get("uqIdentNo").toString();
                                        final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao()
                                                .queryBuilder()
                                                .where(MessageDao.Properties.UqIdentNo.eq(uqIdentNo))
                                                .build()
                                                .list();
                                        if (list.size() != 0) {
                                            list.get(0).sendStatus = 2;
                                            EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, list.get(0)));
                                            GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                                        }
                                    } catch (Exception e) {
                                        KLog.e(e.getMessage());
                                    }
                                }
                            });
                        } else if (code.equals("3")) {
                            // The stored row keeps its status.
                            KLog.e(TAG, "消息重复" + jsonObject.toString());
                        }
                    }
                }
            }

        }

        /**
         * 是否AT当前用户，暂未处理
         *
         * @param message
         */
        private void isAitMessage(final Message message) {
        }

        /**
         * 是否有我的消息，暂未处理
         *
         * @param message
         */
        private void isHaveMessage(final Message message) {
        }

        /**
         * 单聊
         */
        private void danLiao(final Message message, final boolean addMsg) {

            // A message without toUserId is dropped here, before any work is queued.
            if (message.toUserId == null) {
                return;
            }

            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The class-level lock is the same one qunLiao takes, so at most one message
                    // of either kind runs this block at a time.
                    synchronized (ChatServiceNew.class) {
                        // This arm handles messages sent to the user by someone else. The swap
                        // makes toUserId always name the other party, which is the id the chat
                        // window is keyed by: a message from 7 to the user 42 becomes one from 42
                        // to 7 with respType 2.
                        if (message.toUserId.equals(Utils.getMsg(OaApplication.application, "userid")) && !message.toUserId.equals(message.fromUserId)) {
                            //收到别人发给自己的消息，交换收发双方
                            String ID = message.fromUserId;
                            message.fromUserId = message.toUserId;
                            message.toUserId = ID;

                            String name = message.fromUserName;
                            message.fromUserName = message.toUserName;
                            message.toUserName = name;

                            message.respType = 2;
                            message.myId = Utils.getMsg(OaApplication.application, "userid");

                            final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao()
                                    .queryBuilder().where(MessageDao.Properties.UqIdentNo.eq(message.uqIdentNo)).build().list();
                            // When a row with this uqIdentNo exists, the stored row is written
                            // back and the incoming copy is not inserted, so a resent frame adds
                            // no second row; with addMsg false, new ones are not inserted either.
                            if (list.size() != 0) {
                                GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));

                            } else {
                                if (addMsg) {
                                    GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(message);
                                }
                                isHaveMessage(message);
                            }
                            // View type 999 skips the receipt and, in the callback below, the unread
                            // increment.
                            if (message.viewType != 999) {
                                sendBack(message.uqIdentNo, message.time);
                            }

                            // Looks up the window by the other party's id. A stored window with 3
                            // unread yields notReadNum 4 and a NOTREADNUMADD of 1. Without a
                            // stored window the presenter asks the network: if found there, its
                            // whole count is posted, and if not, the count is 1.
                            chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(message.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                @Override
                                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                    //查询到数据库对象
                                    if (chatWindowItem != null) {
                                        int messageNotReadNum = chatWindowItem.getContent().content.notReadNum;
                                        if (message.viewType != 999) {
                                            messageNotReadNum++;
                                            sendNotifyNotReadNumAdd(1);//最底部显示
                                        }
                                        message.notReadNum = messageNotReadNum;
                                        // toLastReadTime is set to now, while fromLastReadTime is
                                        // carried over from the stored window.
                                        message.toLastReadTime = System.currentTimeMillis();
                                        message.fromLastReadTime = chatWindowItem.getContent().content.fromLastReadTime;
                                        KLog.e(TAG, "单聊刷新列表");
                                        notifyPage(message);
                                        chatWindowListPresenter.addChatWindowToList(message, "1", null);
                                    } else {
                                        KLog.i(TAG, "getSingleWindowFromNet");
                                        chatWindowListPresenter.getSingleWindowFromNet(Long.parseLong(message.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                            @Override
                                            public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                                int notReadNum = 0;
                                                if (chatWindowItem != null) {
                                                    notReadNum = chatWindowItem.getContent().content.notReadNum;
                                                    message.notReadNum = notReadNum;
                                                    sendNotifyNotReadNumAdd(notReadNum);
                                                } else {
                                                    notReadNum++;
                                                    message.notReadNum = notReadNum;
                                                    sendNotifyNotReadNumAdd(1);//最底部显示
                                                }
                                                message.toLastReadTime = System.currentTimeMillis();
                                                KLog.e(TAG, "单聊刷新列表");
                                                notifyPage(message);
                                                chatWindowListPresenter.addChatWindowToList(message, "1", null);

                                            }
                                        });
                                    }
                                    // A second pool task waits one second before posting
                                    // RefreshReadTime, holding a pool thread while it sleeps; it
                                    // runs on both the stored and the network path.
                                    ThreadPoolManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                EventBus.getDefault().post(new Notify.Message(Notify.RefreshReadTime));
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            });
                        } else {
                            //自己发了一个消息到pc端,同时pc发送给别人的消息会被我接受到
                            if (message.toUserId.equals(message.fromUserId)) {
                                //自己发给自己：文件小助手
                                message.toUserName = "文件小助手";
                            }
                            final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao()
                                    .queryBuilder().where(MessageDao.Properties.UqIdentNo.eq(message.uqIdentNo)).build().list();
                            // The user's own messages: an existing row is marked sent and
                            // rewritten from this copy, and a new one is inserted with isRead
                            // "false" only when addMsg is true. Either way a receipt goes out and
                            // the window list gets the message with no unread change.
                            if (list.size() != 0) {
                                message.sendStatus = 1;
                                message.respType = 1;
                                message.myId = Utils.getMsg(OaApplication.application, "userid");
                                GreenDaoHelper.getDaoSession().getMessageDao().update(message);
                                Log.e("TTT", "数据库存在："+message.content+" "+message.uqIdentNo);
                            } else {
                                message.sendStatus = 1;
                                message.isRead = "false";
                                message.myId = Utils.getMsg(OaApplication.application, "userid");
                                message.respType = 1;
                                if (addMsg) {
                                    GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplace(message);
                                }
                                isHaveMessage(message);
                            }
                            // In this arm the receipt is sent whatever viewType holds.
                            sendBack(message.uqIdentNo, message.time);

                            KLog.e(TAG, "单聊刷新列表");
                            notifyPage(message);
                            chatWindowListPresenter.addChatWindowToList(message, "1", null);
                        }
                    }
                }
            });

        }

        /**
         * 群聊
         */
        private void qunLiao(final Message message, final boolean addMsg) {
            // A message without fromUserId is dropped before any work is queued.
            if (message.fromUserId == null) {
                return;
            }
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ChatServiceNew.class) {
                        // Messages from other members: the window is keyed by toGroup, the receipt
                        // is sent before the insert, and the unread count always grows by one,
                        // because no viewType test applies here.
                        if (!message.fromUserId.equals(Utils.getMsg(ChatServiceNew.this, "userid"))) {
                            //别人发到群里的消息
                            message.toUserId = message.toGroup;
                            message.toUserName = message.groupName;
                            message.respType = 2;
                            message.myId = Utils.getMsg(OaApplication.application, "userid");
                            sendBack(message.uqIdentNo, message.time);
                            if (message.toUserId == null) {
                                message.toUserId = message.toGroup;
                                message.toUserName = message.groupName;
                            }
                            if (addMsg) {
                                GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(message);
                            }

                            // toUserId now holds toGroup, so a missing or non-numeric toGroup
                            // makes parseLong throw on the pool thread after the insert has
                            // happened.
                            chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(message.toUserId), new
                                    ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                        @Override
                                        public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                            if (chatWindowItem != null) {
                                                // A stored group window with 2 unread gives the
                                                // message notReadNum 3 and posts a NOTREADNUMADD of
                                                // 1.
                                                int messageNotReadNum = chatWindowItem.getContent().content.notReadNum;
                                                messageNotReadNum++;
                                                message.notReadNum = messageNotReadNum;
                                                KLog.e(TAG, "当前未读数量" + message.notReadNum);
                                                Log.e("TTT", "通知并且更新列表:  " + message);

                                                sendNotifyNotReadNumAdd(1);
                                                notifyPage(message);
                                                chatWindowListPresenter.addChatWindowToList(message, "2", null);
                                            } else {
                                                KLog.i(TAG,"getSingleWindowFromNet");
                                                chatWindowListPresenter.getSingleWindowFromNet(Long.parseLong(message.toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                                    @Override
                                                    public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                                        // With no stored window the network result decides:
                                                        // its whole unread count is used and posted, or 1
                                                        // when the group is not found there either.
                                                        int notReadNum = 0;
                                                        if (chatWindowItem != null) {
                                                            //查询到了
                                                            notReadNum = chatWindowItem.getContent().content.notReadNum;
                                                            message.notReadNum = notReadNum;
                                                            sendNotifyNotReadNumAdd(notReadNum);
                                                        } else {
                                                            //没有查到该群聊
                                                            notReadNum++;
                                                            message.notReadNum = notReadNum;
                                                            sendNotifyNotReadNumAdd(1);

                                                        }
                                                        KLog.e(TAG, "当前未读数量" + message.notReadNum);
                                                        Log.e("TTT", "通知并且更新列表:  " + message);
                                                        notifyPage(message);
                                                        chatWindowListPresenter.addChatWindowToList(message, "2", null);


                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else {
                            // The user's own group message. The message row keeps the count of
                            // other members, qzrs minus one, while the copy given to ChatMsg3 and
                            // the window list carries 0, so the list shows nothing unread for the
                            // user's own post.
                            List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao()
                                    .queryBuilder().where(MessageDao.Properties.UqIdentNo.eq(message.uqIdentNo)).build().list();
                            if (list.size() != 0) {
                                message.sendStatus = 1;
                                message.respType = 1;
                                message.myId = Utils.getMsg(OaApplication.application, "userid");
                                // An existing row is updated, never inserted, whatever addMsg
                                // holds.
                                groupListPresenter.getGroupInfoFromDb(message.toGroup, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                    @Override
                                    public void onGroupItemResult(QunZuItemInfoBean qunZuItemInfoBean) {
                                        if (qunZuItemInfoBean != null) {
                                            message.notReadNum = qunZuItemInfoBean.qzrs - 1;
                                        } else {
                                            message.notReadNum = 0;
                                        }
                                        if (message.toUserId == null) {
                                            message.toUserId = message.toGroup;
                                            message.toUserName = message.groupName;
                                        }
                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, message));
                                        GreenDaoHelper.getDaoSession().getMessageDao().update(message);
                                        sendBack(message.uqIdentNo, message.time);
                                        //更新表格
                                        Message tableMessage = new Message();
                                        try {
                                            // copyProperties fills a separate object, so zeroing
                                            // notReadNum does not touch the message just posted
                                            // and stored; if copying throws, the error is printed
                                            // and tableMessage is used as it stands.
                                            CopyPropertiesUtil.copyProperties(message, tableMessage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        tableMessage.notReadNum = 0;
                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg3, tableMessage));
                                        Log.e("TTT", "当前存储数据：" + tableMessage);
                                        chatWindowListPresenter.addChatWindowToList(tableMessage, "2", null);
                                    }
                                });

                            } else {
                                //自己发给pc端
                                message.toUserId = message.toGroup;
                                message.toUserName = message.groupName;
                                message.sendStatus = 1;
                                message.isRead = "false";
                                message.myId = Utils.getMsg(OaApplication.application, "userid");
                                message.respType = 1;
                                groupListPresenter.getGroupInfoFromDb(message.toGroup, new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                    @Override
                                    public void onGroupItemResult(QunZuItemInfoBean qunZuItemInfoBean) {
                                        if (qunZuItemInfoBean != null) {
                                            message.notReadNum = qunZuItemInfoBean.qzrs - 1;
                                        } else {
                                            message.notReadNum = 0;
                                        }
                                        if (message.toUserId == null) {
                                            message.toUserId = message.toGroup;
                                            message.toUserName = message.groupName;
                                        }
                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, message));
                                        if (addMsg) {
                                            // insert, unlike the insertOrReplace calls elsewhere,
                                            // expects that no row with the same key is stored yet.
                                            GreenDaoHelper.getDaoSession().getMessageDao().insert(message);
                                        }

                                        sendBack(message.uqIdentNo, message.time);
                                        //更新表格
                                        Message tableMessage = new Message();
                                        try {
                                            CopyPropertiesUtil.copyProperties(message, tableMessage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        tableMessage.notReadNum = 0;
                                        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg3, tableMessage));
                                        chatWindowListPresenter.addChatWindowToList(tableMessage, "2", null);
                                    }
                                });
                            }
                        }
                    }
                }
            });

        }

        /**
         * 通知主页刷新通知消息
         *
         * @param notReadNum
         */
        private void sendNotifyNotReadNumAdd(int notReadNum) {
            // The shared notReadMessage is overwritten and posted again, so a subscriber that
            // keeps the object sees its count change with later events.
            notReadMessage.notReadNum = notReadNum;
            EventBus.getDefault().post(new Notify.Message(Notify.NOTREADNUMADD, notReadMessage));
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            // On success the status changes first, then the window list, group list and mail state
            // are requested from the server, each only if its presenter exists.
            KLog.e(TAG, "连接成功，conOpen==");
            setStatus(WsStatus.CONNECT_SUCCESS);
            ServerLogUtil.getIns().print("链接成功");
            if (chatWindowListPresenter != null) {
                // "mainChatWindowListForNet" is saved as "true" just before the window list
                // request.
                Utils.saveMsg(OaApplication.application, "mainChatWindowListForNet", "true");
                chatWindowListPresenter.getChatWindowListFromNet();
            }
            if (groupListPresenter != null) {
                groupListPresenter.getGroupListFromNet();
            }
            if (mailPresenter != null) {
                mailPresenter.isNeedRefreshMailList();
            }
            EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg7));
            // Removes any retry still queued from earlier failures and sets reconnectCount to 0,
            // so the next failure starts over from the 1000 ms delay.
            cancelReconnect();
            Notify.Message msg = new Notify.Message(Notify.ChatConnectSuccess);
            EventBus.getDefault().post(msg);
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {

            // A failed connect attempt: unless the service is destroyed, it counts one more
            // failure, doubles the delay while below the limit and calls reconnect, which posts
            // the next init.
            KLog.e(TAG, "连接失败");
            ServerLogUtil.getIns().print("链接失败");
            setStatus(WsStatus.CONNECT_FAIL);
            if (!isDestroy) {
                reconnectCount++;
                KLog.e(TAG, "重连次数:" + reconnectCount);
                //重连间隔翻倍，最多到十分钟左右
                if (reconnectTime < 600000) {
                    reconnectTime *= 2;
                }
                reconnect(reconnectCount);

            }
        }


        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            setStatus(WsStatus.CONNECT_FAIL);
            ServerLogUtil.getIns().print("链接断开");
            // The close frames and socket objects may be null; any exception from this logging is
            // caught so that the reconnect below still runs. ws may already be a newer socket than
            // websocket.
            try {
                KLog.e(TAG, "渠道 " + websocket.getSocket().getChannel());
                KLog.e(TAG, "connected " + websocket.getSocket().isConnected());
                KLog.e(TAG, "WebSocket链接状态 " + websocket.isOpen());
                KLog.e(TAG, "Socket对象 " + websocket.getSocket().toString());
                KLog.e(TAG, "new渠道 " + ws.getSocket().getChannel());
                KLog.e(TAG, "newconnected " + ws.getSocket().isConnected());
                KLog.e(TAG, "WebSocket链接状态 " + ws.isOpen());
                KLog.e(TAG, "newSocket对象 " + ws.getSocket().toString());
                KLog.e(TAG, "服务端断开？ " + closedByServer);
                KLog.e(TAG, "客户端断开原因？ " + clientCloseFrame.getCloseCode() + clientCloseFrame.getCloseReason());
                KLog.e(TAG, "服务端断开原因？ " + serverCloseFrame.getCloseCode() + serverCloseFrame.getCloseReason());
                Log.e("TTT", "断开链接了！！！！！" + clientCloseFrame.getCloseCode() + clientCloseFrame.getCloseReason());
            } catch (Exception e) {
                KLog.e(TAG, e.getMessage());

            }

            // Same retry steps as onConnectError; isDestroy stops them after onDestroy has closed
            // the socket.
            if (!isDestroy) {
                reconnectCount++;
                KLog.e(TAG, "重连次数:" + reconnectCount);
                //重连间隔翻倍，最多到十分钟左右
                if (reconnectTime < 600000) {
                    reconnectTime *= 2;
                }
                reconnect(reconnectCount);
            }
        }


    }

    /**
     * These presenter callbacks ignore their arguments and only post a sync-complete event.
     */
    @Override
    public void onChatWindowListResult(List<ChatWindowItem> chatWindowItemList) {
        //通知消息页刷新列表
        EventBus.getDefault().post(new Notify.Message(Notify.SYNC_CHATWINDOW_COMPLETE));
    }

    @Override
    public void onGroupListResult(QunZu group) {
        //群列表
        EventBus.getDefault().post(new Notify.Message(Notify.SYNC_GROUPLIST_COMPLETE));
    }

    @Override
    public void onGroupItemNumRefresh() {
        //更新群列表主页数量
        EventBus.getDefault().post(new Notify.Message(Notify.SYNC_MAILLIST_COMPLETE));
    }

    @Override
    public void onGroupInfoDetail(QunXiangQing qunXiangQing, int... action) {

    }

    @Override
    public void onMailResult(boolean result, List<MailItem> mail) {
        // Mail results post the same SYNC_MAILLIST_COMPLETE event as onGroupItemNumRefresh.
        EventBus.getDefault().post(new Notify.Message(Notify.SYNC_MAILLIST_COMPLETE));
    }

    /**
     * Used by startChatService; returns false before the first init has created a socket.
     */
    public boolean isopen() {
        if (ws != null) {
            return ws.isOpen();
        } else {
            return false;
        }
    }

    /**
     * Returns early when isLogin is "false" (any other value continues) or when NetUtils.checkWifi
     * gives 3, which this code treats as no network; nothing is scheduled then, so a later trigger
     * must call again. Otherwise it posts ChatConnecting and, when a socket exists and is closed,
     * queues mReconnectTask after reconnectTime.
     */
    public void reconnect(int count) {
        if (Utils.getMsg(OaApplication.application, "isLogin").equals("false")) {
            return;
        }
        // The argument replaces the counter, so reconnect(0) from startChatService restarts the
        // count.
        reconnectCount = count;
        KLog.e(TAG, "reconnectCount==" + reconnectCount);
        //获取网络
        if (NetUtils.checkWifi(OaApplication.application).intValue() == 3) {
            //无网络
            KLog.e(TAG, "重连失败网络不可用");
            ServerLogUtil.getIns().print("重连失败网络不可用");
            return;
        }
        EventBus.getDefault().post(new Notify.Message(Notify.ChatConnecting));

        // Without a socket nothing is scheduled, even though ChatConnecting has already been
        // posted.
        if (ws == null) {
            return;
        }
        KLog.e(TAG, "当前链接状态" + ws.isOpen());
        // An open socket gets no retry; only the ChatConnecting event above has gone out.
        if (!ws.isOpen()) {
            KLog.e(TAG, "发送延时的请求");
            // A count of 0 or 1 resets the delay to 1000 ms, which gives startChatService's
            // reconnect(0) and a first failure a quick retry.
            if (reconnectCount <= 1) {
                reconnectTime = 1000;
                KLog.i(TAG, "recounectTime:" + reconnectTime);
                mHandler.postDelayed(mReconnectTask, reconnectTime);
            } else {
                KLog.i(TAG, "recounectTime:" + reconnectTime);

                // postDelayed keeps earlier queued tasks, so several calls can queue several
                // inits; each one that runs while the status is CONNECTING does nothing.
                mHandler.postDelayed(mReconnectTask, reconnectTime);
            }
            ServerLogUtil.getIns().print("发起重连请求");
        }
    }

    /**
     * Called on connect success and in onDestroy; removeCallbacks drops every queued
     * mReconnectTask on mHandler.
     */
    private void cancelReconnect() {
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }

    /**
     * Runs init on the main thread; there init only builds the sign and the socket, and the
     * connect itself runs asynchronously.
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };


    /**
     * 群修改名称提醒
     */
    public void sendNullMsgQun(String groupId, String groupName) {
        // Sends a type 4 group notice with the fixed rename text; toUserId and toGroup both carry
        // the group id, and a random UUID gives it a fresh uqIdentNo. Nothing is stored locally
        // here, and with a null ws the exception is only printed.
        try {
            long time = System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            params.put("content", "我把群名称修改为：" + groupName);
            params.put("toGroup", groupId);
            params.put("groupName", groupName);
            params.put("toUserId", groupId);
            params.put("type", "4");
            params.put("uqIdentNo", UUID.randomUUID().toString());
            params.put("time", time + "");//发送时间
            String content = JSONObject.toJSON(params).toString();
            KLog.d(TAG, content);
            String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            KLog.d(TAG, RSAUtils.getValue(sign, PRIVATE_KEY));
            ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收回执
     */
    private void sendBack(String uqIdentNo, long time) {
        // Receipt frame with type 10, the message's uqIdentNo and its time, called from pool
        // threads and from the listener thread. A null ws throws inside the try and is only
        // printed, so that receipt is lost.
        KLog.e(TAG, "收到+" + uqIdentNo);
        Map<String, String> params = new HashMap<>();
        params.put("type", "10");
        params.put("uqIdentNo", uqIdentNo);
        params.put("time", time + "");
        String content = JSONObject.toJSON(params).toString();
        try {
            String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendReceive(Message message) {

        // Only type 3 and 6 messages produce a frame: type 13 with receiveType 0, an empty group
        // and the message's toUserId; other types send nothing.
        if (message.type.equals("3") || message.type.equals("6")) {
            //单聊已读
            String receiveType = "0";
            String groupId = "";
            String userId = message.toUserId;
            long time = System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            params.put("receiveType", receiveType);
            params.put("group", groupId);
            params.put("userId", userId);
            params.put("type", "13");
            String content = JSONObject.toJSON(params).toString();
            try {
                String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(StandardCharsets.UTF_8.name()), PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
                ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    private void getReceive(final org.json.JSONObject jsonObject) throws JSONException {
        // The work runs on a pool thread, so the JSONException in the signature never comes from
        // this method itself; errors inside are logged. receiveType 0 is keyed by toUserId and
        // receiveType 1 by group; a missing ack counts as false.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {


                    String receiveType = jsonObject.get("receiveType").toString();
                    if (receiveType != null && receiveType.equals("0")) {
                        //单聊
                        KLog.i(TAG, jsonObject.toString());
                        String userId = jsonObject.get("toUserId").toString();
                        final String lastReceiveTime = jsonObject.get("lastReceiveTime").toString();
                        KLog.i(TAG, "lastReceiveTime:" + lastReceiveTime);
                        boolean ack = false;
                        if (jsonObject.has("ack")) {
                            ack = jsonObject.getBoolean("ack");
                        }
                        // ack true: NOTREADNUMMINUS is posted while the window content still holds
                        // its unread count, then the same object is zeroed, posted as ChatMsg3
                        // with operation 3 and written back; without a stored window nothing
                        // changes.
                        if (ack) {
                            //自己发的已读回执
                            chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(userId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                @Override
                                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                    if (chatWindowItem != null) {
                                        EventBus.getDefault().post(new Notify.Message(Notify.NOTREADNUMMINUS, chatWindowItem.getContent().content));
                                        //通知消息页面刷新会话窗口对话详情
                                        Notify.Message msg = new Notify.Message(Notify.ChatMsg3);
                                        chatWindowItem.getContent().content.notReadNum = 0;
                                        msg.message = chatWindowItem.getContent().content;
                                        msg.operation = 3;
                                        EventBus.getDefault().post(msg);
                                        Log.e("TTT", "Service调用更新1" + msg.message);
                                        chatWindowListPresenter.updateDbInfoByMessage(msg.message, null);
                                    }
                                }
                            });
                        } else {
                            //对方发给自己的读取提醒
                            chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(userId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                @Override
                                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                    if (chatWindowItem != null) {
                                        Message message = chatWindowItem.getContent().content;
                                        // lastReceiveTime becomes the stored window's
                                        // toLastReadTime; parseLong throws if the value is not
                                        // numeric, and the callback stops there.
                                        message.toLastReadTime = Long.parseLong(lastReceiveTime);
                                        Log.e("TTT", "Service调用更新2" + message);
                                        chatWindowListPresenter.updateDbInfoByMessage(message, null);
                                    }
                                    // RefreshReadTime follows one second later, even when no
                                    // window was found.
                                    ThreadPoolManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                EventBus.getDefault().post(new Notify.Message(Notify.RefreshReadTime));
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }
                            });
                        }
                    } else if (receiveType != null && receiveType.equals("1")) {
                        //群聊
                        String group = jsonObject.get("group").toString();
                        boolean ack = false;
                        if (jsonObject.has("ack")) {
                            ack = jsonObject.getBoolean("ack");
                        }
                        // Same clearing as for receiveType 0, keyed by the group's window.
                        if (ack) {
                            //自己发给群组的回执
                            chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(group), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                                @Override
                                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                                    if (chatWindowItem != null) {
                                        EventBus.getDefault().post(new Notify.Message(Notify.NOTREADNUMMINUS, chatWindowItem.getContent().content));
                                        //通知消息页面刷新会话窗口对话详情
                                        Notify.Message msg = new Notify.Message(Notify.ChatMsg3);
                                        chatWindowItem.getContent().content.notReadNum = 0;
                                        msg.message = chatWindowItem.getContent().content;
                                        msg.operation = 3;
                                        Log.e("TTT", "当前通知消息"+msg.message.content);
                                        EventBus.getDefault().post(msg);
                                        Log.e("TTT", "Service调用更新3" + msg.message);
                                        chatWindowListPresenter.updateDbInfoByMessage(msg.message, null);
                                    }
                                }
                            });
                        } else {
                            //对方发给自己的未读回执
                            JSONArray jsonArray = new JSONArray();
                            if (jsonObject.has("msgIds")) {
                                jsonArray = jsonObject.getJSONArray("msgIds");
                            }
                            // Only rows sent by the user, stored for the user and addressed to
                            // this group are checked.
                            List<Message> ackMessageList = GreenDaoHelper.getDaoSession().getMessageDao()
                                    .queryBuilder()
                                    .where(MessageDao.Properties.ToUserId.eq(group))
                                    .where(MessageDao.Properties.MyId.eq(Utils.getMsg(OaApplication.application, "userid")))
                                    .where(MessageDao.Properties.FromUserId.eq(Utils.getMsg(OaApplication.application, "userid")))
                                    .build()
                                    .list();
                            if (ackMessageList.size() > 0) {
                                for (int i = 0; i < ackMessageList.size(); i++) {
                                    if (ackMessageList.get(i).notReadNum > 0) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            if (ackMessageList.get(i).uqIdentNo.equals(jsonArray.get(j).toString())) {
                                                ackMessageList.get(i).notReadNum--;
                                                // Each decrement is posted as ChatMsg2 and written
                                                // at once, before the next match is checked.
                                                EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg2, ackMessageList.get(i)));
                                                GreenDaoHelper.getDaoSession().getMessageDao().update(ackMessageList.get(i));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    KLog.i(TAG, e.toString());

                }
            }
        });
    }


    /**
     * 判断消息有没有发送给自己
     *
     * @param cId
     * @return
     */
    private boolean isHaveChatId(String cId) {
        // Splits the saved comma-separated "chatId" value and returns true when any piece equals
        // cId exactly, so "5" does not match "15".
        boolean isHave = false;
        String chatId = Utils.getMsg(OaApplication.application, "chatId");
        String[] s = chatId.split(",");
        for (int i = 0; i < s.length; i++) {
            if (s[i].equals(cId)) {
                isHave = true;
            }
        }
        return isHave;
    }

    private void logout() {
        // Runs on a pool thread and acts only while isLogin is not "false". It clears the push
        // tags, saves "false" so reconnect stops retrying, shows the toast, opens the login screen
        // with ISOUTLOGIN true and posts ONLY_FINSH_MAIN.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //被管理员退出
                if (!Utils.getMsg(OaApplication.application, "isLogin").equals("false")) {
                    AliasAndTags.getIns().clearTag();
                    Utils.saveMsg(OaApplication.application, "isLogin", "false");
                    Utils.CustomToast(OaApplication.application, "已被强制退出", "error");
                    Intent intent = new Intent(OaApplication.application, LoginFace2Activity.class);
                    // NEW_TASK is needed because the screen is started from the application
                    // context; CLEAR_TOP removes screens above an existing login screen in its
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ISOUTLOGIN", true);
                    OaApplication.application.startActivity(intent);
                    EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
                }

            }
        });
    }

    private void messageBack(final org.json.JSONObject jsonObject) {
        // The withdrawn message is found by withdrawUqIdentNo; if none is stored, the method
        // returns before any receipt is sent.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String withdrawUqIdentNo = jsonObject.get("withdrawUqIdentNo").toString();
                    final List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.UqIdentNo.eq(withdrawUqIdentNo)).build().list();
                    if (list.size() == 0) {
                        return;
                    }
                    // status 2 marks the stored row as withdrawn, and it is written before
                    // anything else happens.
                    list.get(0).status = 2;
                    GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(0));
                    String uqIdentNo = jsonObject.get("uqIdentNo").toString();
                    long time = jsonObject.getLong("time");
                    // The receipt acknowledges the withdrawal notice itself, using its own
                    // uqIdentNo and time, not those of the withdrawn message.
                    sendBack(uqIdentNo, time);
                    // The window is looked up by the withdrawn row's toUserId; parseLong throws on
                    // a null or non-numeric id, and the catch below only logs it.
                    chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(list.get(0).toUserId), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                        @Override
                        public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                            try {
                                // A null window throws here and is swallowed, leaving the row's
                                // own notReadNum in place.
                                list.get(0).notReadNum = chatWindowItem.getContent().content.notReadNum;
                            } catch (Exception e) {
                            }
                            // The row, now carrying the window's unread count, is posted as
                            // ChatMsg and then written to the window list.
                            notifyPage(list.get(0));
                            Log.e("TTT", "Service调用更新4" + list.get(0));
                            chatWindowListPresenter.updateDbInfoByMessage(list.get(0), null);
                        }
                    });


                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Posts ChatMsg carrying the message; danLiao, qunLiao and messageBack call it before handing
     * the same message to the window list.
     */
    public void notifyPage(final Message message) {
        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg, message));
    }
}
