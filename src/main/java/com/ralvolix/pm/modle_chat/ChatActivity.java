/*
 * Runs one conversation screen, single or group, and always shows rows read from the local
 * greenDAO message table. On open it loads the newest showCount rows, scrolls to a DING time or to
 * the bottom, then fetches page 1 of server history, stores new records and reloads. An outgoing
 * message is first stored with sendStatus 9 and shown. A local file is uploaded before sending.
 * The message then goes out as a signed frame over the chat service websocket, and any failure
 * rewrites sendStatus to 2. EventBus events update, reload or send messages, and onDestroy saves
 * the input text as a draft.
 */
package com.ralvolix.pm.modle_chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.adapter.ChatGroupUserPopupAdapter;
import com.ralvolix.pm.modle_chat.adapter.ChatRvAdapter;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.GroupUser;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.chat_ding.DingSelectUserActivity;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.function_view.AddShowFragment;
import com.ralvolix.pm.modle_chat.preview.imagepicker.ImageGridActivity;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.presenter.chatview.AitManager;
import com.ralvolix.pm.modle_chat.presenter.chatview.ChatAitPresenter;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.CopyPropertiesUtil;
import com.ralvolix.pm.utils.FileChooseUtil;
import com.ralvolix.pm.utils.MyPhotoUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.MorePopQunZu;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 聊天界面。extras：toUser 对方或群组id，toUserName 名称，type 3/6 单聊、4/7 群聊，
 * message 打开后直接发送的消息（分享），dingTime 打开后定位到的消息时间。
 * 消息存放在 greenDAO 中，历史记录从 queryRecord 补齐；收发状态由 ChatServiceNew 经 EventBus 通知。
 */
public class ChatActivity extends BasicActivity implements View.OnClickListener, ChatWindowListView,
        ChatRvAdapter.OnMessageListener {

    private static final String TAG = "ChatActivity";
    /**
     * Rows per server history page and also the step by which the local window grows on each
     * pull-down.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes for onActivityResult. REQUEST_DING is checked first because its picker answers
     * with its own result code instead of RESULT_OK.
     */
    private static final int REQUEST_IMAGE = 291;
    private static final int REQUEST_CAMERA = 292;
    private static final int REQUEST_FILE = 293;
    private static final int REQUEST_DING = 294;

    /**
     * Field initialisers run during construction, so this is the activity itself and serves as the
     * Context throughout.
     */
    private Context mContext = this;
    private String toUser;
    private String toUserName;
    private String type;
    /**
     * True for types "4" and "7". It chooses the history query parameters, the response map, the
     * read-receipt shape and the DING flow.
     */
    private boolean isGroup;
    /**
     * Every row this screen stores gets myId set to this value, and every local query filters on
     * it.
     */
    private String userid;
    /**
     * Time of the message to scroll to on open; 0 means no DING target.
     */
    private long dingTime;

    private TextView tv_chat_title;
    private EditText et_chat_input;
    private View fl_chat_add;
    private SwipeRefreshLayout sr_chat;
    private RecyclerView rv_chat;
    private LinearLayoutManager layoutManager;
    private ChatRvAdapter chatRvAdapter;
    /**
     * Adapter data, oldest row first. loadFromDb replaces it wholesale and showMessage patches or
     * extends it in place.
     */
    private List<Message> mList = new ArrayList<>();
    //本地显示的条数，下拉时增加；page 为服务器历史记录页码
    private int showCount = PAGE_SIZE;
    /**
     * Page 1 is the newest. A pull-down raises the page before its request, and a failed pull-down
     * lowers it back.
     */
    private int page = 1;

    private MessageDao messageDao;
    private ChatWindowListPresenter chatWindowListPresenter;
    private AitManager aitManager = new AitManager();
    private ChatAitPresenter chatAitPresenter = new ChatAitPresenter();
    /**
     * Group members other than the current user. They are loaded when the first @ picker opens and
     * reused while the list is not empty.
     */
    private List<GroupUser.DataBean> groupUsers = new ArrayList<>();
    //正在由代码修改输入框，不处理@
    private boolean isEditing;
    /**
     * True between onResume and onPause. Read receipts for incoming messages and the camera and
     * file events act only while it is set.
     */
    private boolean isForeground;
    /**
     * File passed to the camera app as its output, checked again in onActivityResult.
     */
    private File cameraFile;
    /**
     * Message chosen for a group DING, held until the member picker returns.
     */
    private Message dingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toUser = getIntent().getStringExtra("toUser");
        toUserName = getIntent().getStringExtra("toUserName");
        type = getIntent().getStringExtra("type");
        dingTime = getIntent().getLongExtra("dingTime", 0);
        // Without a partner id or a type there is nothing to show, so the activity finishes before
        // any layout, DAO or EventBus setup. onDestroy relies on messageDao staying null in this
        // case.
        if (!Utils.haveValue(toUser) || type == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        isGroup = isGroupType(type);
        userid = Utils.getMsg(mContext, "userid");
        messageDao = GreenDaoHelper.getDaoSession().getMessageDao();
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        EventBus.getDefault().register(this);
        initView();
        // Order matters. mList must hold the local rows before scrollToDingOrBottom searches it.
        // The network answer later reloads and scrolls again through onLoaded.
        loadFromDb();
        scrollToDingOrBottom();
        loadFromNet(false);
        loadWindow(true);
        // The conversation is marked read in the window list as soon as the screen opens.
        chatWindowListPresenter.setWindowStateRead(toUser, null);
        if (isGroup) {
            try {
                // Clearing the stored @ notices needs toUser as a long. A parse failure is only
                // logged.
                chatAitPresenter.deleteAitMessage(Long.parseLong(toUser));
            } catch (Exception e) {
                KLog.e(TAG, e.getMessage());
            }
        }
        //分享过来的消息直接发送
        if (getIntent().hasExtra("message")) {
            // The shared message is sent after the local load, so it is appended after the
            // existing history.
            Message message = (Message) getIntent().getSerializableExtra("message");
            if (message != null) {
                sendMessage(message);
            }
        }
    }

    private void initView() {
        tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
        et_chat_input = (EditText) findViewById(R.id.et_chat_input);
        fl_chat_add = findViewById(R.id.fl_chat_add);
        sr_chat = (SwipeRefreshLayout) findViewById(R.id.sr_chat);
        rv_chat = (RecyclerView) findViewById(R.id.rv_chat);
        tv_chat_title.setText(toUserName);
        findViewById(R.id.tv_chat_back).setOnClickListener(this);
        findViewById(R.id.tv_chat_more).setOnClickListener(this);
        findViewById(R.id.tv_chat_add).setOnClickListener(this);
        findViewById(R.id.tv_chat_send).setOnClickListener(this);
        et_chat_input.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(mContext);
        rv_chat.setLayoutManager(layoutManager);
        // The adapter works on mList itself, so every change to mList is followed by a notify
        // call.
        chatRvAdapter = new ChatRvAdapter(mList, mContext, isGroup, toUser, this);
        rv_chat.setAdapter(chatRvAdapter);
        sr_chat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down requests the next older page. onLoaded stops the spinner whether the
                // request succeeds or fails.
                page++;
                loadFromNet(true);
            }
        });
        // The attachment panel fragment lives in fl_chat_add, which the add button toggles and a
        // tap on the input hides.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_add, AddShowFragment.newInstance()).commit();

        aitManager.setOnPersonDelete(new AitManager.OnPersonDelete() {
            @Override
            public void onDelete(final int start, final int end) {
                //删除@对象的最后一个字符时整段删除
                et_chat_input.post(new Runnable() {
                    @Override
                    public void run() {
                        isEditing = true;
                        et_chat_input.setText(aitManager.reSetChatText(et_chat_input.getText().toString(), start, end));
                        // The cursor is capped at the new length in case the removed span ended
                        // the text.
                        et_chat_input.setSelection(Math.min(start, et_chat_input.length()));
                        isEditing = false;
                    }
                });
            }
        });
        et_chat_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditing) {
                    return;
                }
                // In a group, a single typed '@' opens the member picker with its index. A
                // single-character deletion tells aitManager where text was removed. Pastes and
                // multi-character edits do neither.
                if (isGroup && before == 0 && count == 1 && s.charAt(start) == '@') {
                    showAitUsers(start);
                } else if (before == 1 && count == 0) {
                    aitManager.deletePerson(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat_back:
                finish();
                break;
            case R.id.tv_chat_more:
                new MorePopQunZu(this, toUser, type, toUserName).showPopupWindow(v);
                break;
            case R.id.tv_chat_add:
                // Toggles the attachment panel.
                fl_chat_add.setVisibility(fl_chat_add.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.et_chat_input:
                fl_chat_add.setVisibility(View.GONE);
                break;
            case R.id.tv_chat_send:
                String content = et_chat_input.getText().toString();
                // Whitespace-only input is not sent, and the text stays in the box.
                if (content.trim().length() == 0) {
                    return;
                }
                Message message = buildMessage(content, null, null);
                // Mentioned ids are joined with commas, so ids 12 and 34 give "12,34". With no
                // mentions, userIds stays null.
                List<Integer> aitUsers = aitManager.getUserArray();
                if (aitUsers.size() > 0) {
                    StringBuilder ids = new StringBuilder();
                    for (Integer id : aitUsers) {
                        ids.append(ids.length() > 0 ? "," : "").append(id);
                    }
                    message.userIds = ids.toString();
                }
                // Mention state is cleared before the box is emptied. isEditing stops the clearing
                // from being treated as a deletion.
                aitManager.clearAitInfo();
                isEditing = true;
                et_chat_input.setText("");
                isEditing = false;
                sendMessage(message);
                break;
        }
    }

    /**
     * Types "4" and "7" are groups. Any other value, null included, counts as a single chat.
     */
    private static boolean isGroupType(String type) {
        return "4".equals(type) || "7".equals(type);
    }

    /**
     * Fills a new outgoing message for this conversation. uqIdentNo is a fresh random UUID that
     * later matches the row in both mList and the DB, and date is time as text. For groups,
     * toUserId also holds the group id, next to toGroup and group.
     */
    private Message buildMessage(String content, String fileName, String fileUrl) {
        long time = System.currentTimeMillis();
        Message message = new Message();
        message.uqIdentNo = UUID.randomUUID().toString();
        message.time = time;
        message.date = time + "";
        message.type = type;
        message.content = content;
        message.fileName = fileName;
        message.fileUrl = fileUrl;
        message.fromUserId = userid;
        message.fromUserName = Utils.getMsg(mContext, "name");
        message.toUserId = toUser;
        message.toUserName = toUserName;
        if (isGroup) {
            message.toGroup = toUser;
            message.group = toUser;
            message.groupName = toUserName;
        }
        return message;
    }

    private Message buildFileMessage(String path) {
        // File messages have empty content and carry the local path in fileUrl until the upload
        // replaces it.
        return buildMessage("", new File(path).getName(), path);
    }

    /**
     * 先存库并显示（发送中），本地文件先上传，再经 websocket 发送
     */
    private void sendMessage(Message message) {
        // Status fields are reset even for a resend or forward. The row is written as sending
        // (sendStatus 9) under its existing uqIdentNo.
        message.myId = userid;
        message.respType = 1;
        message.isRead = "false";
        message.status = 0;
        message.sendStatus = 9;
        if (isGroupType(message.type)) {
            message.group = message.toGroup;
        }
        // uqIdentNo is the key that messageDao.load uses, so a resend overwrites the failed row
        // instead of adding a second one.
        messageDao.insertOrReplace(message);
        showMessage(message);
        File file = message.fileUrl == null ? null : new File(message.fileUrl);
        // A fileUrl naming an existing local file means upload first. A remote URL or no file goes
        // straight to sendToServer.
        if (file != null && file.isFile()) {
            uploadFile(message, file);
        } else {
            sendToServer(message);
        }
    }

    private void sendToServer(Message message) {
        // All fields travel inside the signed map. speechTime is added only when it is not zero.
        Map<String, Object> params = new HashMap<>();
        params.put("content", message.content);
        params.put("type", message.type);
        params.put("uqIdentNo", message.uqIdentNo);
        params.put("time", message.time + "");
        params.put("fromUserId", message.fromUserId);
        params.put("fromUserName", message.fromUserName);
        params.put("toUserId", message.toUserId);
        params.put("toUserName", message.toUserName);
        params.put("toGroup", message.toGroup);
        params.put("groupName", message.groupName);
        params.put("fileName", message.fileName);
        params.put("fileUrl", message.fileUrl);
        if (message.speechTime != 0) {
            params.put("speechTime", message.speechTime + "");
        }
        params.put("userIds", message.userIds);
        // If the frame cannot go out, the row is marked failed (sendStatus 2) and redrawn. The
        // window list update and the EventBus post below run in either case.
        if (!sendFrame(params)) {
            Utils.showShort(mContext, "未连接");
            message.sendStatus = 2;
            messageDao.update(message);
            showMessage(message);
        } else if (Utils.haveValue(message.userIds)) {
            // The @ notice is sent only after the frame went out.
            ChatAitPresenter.sendAitMessage(message);
        }
        //刷新会话列表
        chatWindowListPresenter.addChatWindowToList(message, isGroupType(message.type) ? "2" : "1", null);
        // This post carries the message. onEventMainThread here reloads on ChatMsg3 only when the
        // message is null, so this post does not reload this screen.
        EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg3, message));
    }

    private void uploadFile(final Message message, File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("fromUserId", userid);
        params.put("fileName", message.fileName);
        try {
            // Only fromUserId and fileName are signed into the query string. The file itself goes
            // as the multipart field "file", and the request is tagged with this activity.
            OkGo.post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATUPLOAD + "?systemName=APM&sign=" + sign(params))
                    .tag(this)
                    .params("file", file)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            KLog.i(TAG, s);
                            String url = "";
                            try {
                                //data 为文件地址，或含 fileUrl 的对象
                                org.json.JSONObject object = new org.json.JSONObject(s);
                                org.json.JSONObject data = object.optJSONObject("data");
                                // data may be an object holding fileUrl or a plain string, so
                                // {"data":{"fileUrl":"u"}} and {"data":"u"} both give "u". A parse
                                // error leaves url empty.
                                url = data != null ? data.optString("fileUrl") : object.optString("data");
                            } catch (Exception e) {
                                KLog.e(TAG, e.getMessage());
                            }
                            // The server URL replaces the local path in the stored row before
                            // sending. A later resend of this row therefore skips the upload,
                            // because the URL is not a local file.
                            if (Utils.haveValue(url)) {
                                message.fileUrl = url;
                                messageDao.update(message);
                                sendToServer(message);
                            } else {
                                // An empty url is handled like a failed upload: failed status,
                                // redraw and a toast.
                                onError(call, response, null);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            message.sendStatus = 2;
                            messageDao.update(message);
                            showMessage(message);
                            Utils.showShort(mContext, "文件上传失败");
                        }
                    });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 加密后经 websocket 发送，未连接时重新拉起服务并返回 false
     */
    private boolean sendFrame(Map<String, Object> params) {
        try {
            // The plain JSON frame holds only systemName. The whole message travels encrypted
            // inside sign.
            if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign(params) + "\"}");
                return true;
            }
            // With no open socket the chat service is started again, but this frame is dropped.
            // The caller decides how to mark the failure.
            ChatServiceNew.startChatService(mContext);
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * RSA 公钥加密、Base64 后两次 URL 编码
     */
    public static String sign(Map<String, Object> params) throws Exception {
        // Params become JSON through fastjson, then UTF-8 bytes, RSA with
        // ChatServiceNew.PUBLIC_KEY, Base64 and two rounds of URL encoding. The same value is used
        // in websocket frames and in HTTP query strings.
        byte[] bytes = JSONObject.toJSON(params).toString().getBytes(StandardCharsets.UTF_8.name());
        return URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(bytes, ChatServiceNew.PUBLIC_KEY)),
                StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
    }

    /**
     * 已读回执：单聊 receiveType 0，群聊 1
     */
    private void sendReadReceipt() {
        Map<String, Object> params = new HashMap<>();
        // Only one of group and userId is filled; the other is sent as an empty string.
        params.put("receiveType", isGroup ? "1" : "0");
        params.put("group", isGroup ? toUser : "");
        params.put("userId", isGroup ? "" : toUser);
        params.put("type", "13");
        sendFrame(params);
    }

    private boolean isThisChat(Message message) {
        // A message belongs here when its toUserId is this conversation and its myId is the
        // current user or null. buildMessage and saveRecord both set toUserId to the partner or
        // group id.
        return message != null && toUser.equals(message.toUserId) && (message.myId == null || userid.equals(message.myId));
    }

    /**
     * 列表中已有同一 uqIdentNo 的消息则替换，否则追加到底部
     */
    private void showMessage(Message message) {
        // Messages for other conversations leave this list untouched.
        if (!isThisChat(message)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            // A row with the same uqIdentNo is replaced in place without scrolling, for example
            // when a shown message gets a new sendStatus.
            if (mList.get(i).uqIdentNo.equals(message.uqIdentNo)) {
                mList.set(i, message);
                chatRvAdapter.notifyItemChanged(i);
                return;
            }
        }
        mList.add(message);
        // showCount grows with each appended row. Otherwise the next loadFromDb would drop the
        // oldest shown row to make room.
        showCount++;
        chatRvAdapter.notifyItemInserted(mList.size() - 1);
        rv_chat.scrollToPosition(mList.size() - 1);
    }

    private void loadFromDb() {
        // Takes the newest showCount rows for this user and partner, then reverses them so mList
        // runs oldest first. With showCount 20 and 50 stored rows, the last 20 by time are shown.
        List<Message> list = messageDao.queryBuilder()
                .where(MessageDao.Properties.MyId.eq(userid), MessageDao.Properties.ToUserId.eq(toUser))
                .orderDesc(MessageDao.Properties.Time).limit(showCount).list();
        Collections.reverse(list);
        mList.clear();
        mList.addAll(list);
        chatRvAdapter.notifyDataSetChanged();
    }

    private void scrollToDingOrBottom() {
        if (dingTime > 0) {
            // Counts rows at or after dingTime. If that exceeds the window, the window widens to
            // include them: 35 such rows with showCount 20 reloads 35.
            long count = messageDao.queryBuilder()
                    .where(MessageDao.Properties.MyId.eq(userid), MessageDao.Properties.ToUserId.eq(toUser),
                            MessageDao.Properties.Time.ge(dingTime)).count();
            if (count > showCount) {
                showCount = (int) count;
                loadFromDb();
            }
            // The first row at or after dingTime is placed at the top. If none is found, the list
            // falls through to scrolling to the bottom.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).time >= dingTime) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
        if (mList.size() > 0) {
            rv_chat.scrollToPosition(mList.size() - 1);
        }
    }

    /**
     * 从服务器取历史记录存入本地库。more 为下拉加载更早的一页
     */
    private void loadFromNet(final boolean more) {
        Map<String, Object> params = new HashMap<>();
        // Group history is queried by group id, single chat history by both user ids.
        if (isGroup) {
            params.put("group", toUser);
        } else {
            params.put("fromUserId", userid);
            params.put("toUserId", toUser);
        }
        params.put("page", page);
        params.put("num", PAGE_SIZE);
        try {
            OkGo.post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATQUERYRECORD + "?systemName=APM&sign=" + sign(params))
                    .tag(this)
                    .execute(new MyArrayCallBack() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            KLog.d(TAG, s);
                            try {
                                // A parse or storage failure is only logged, and the list still
                                // reloads from the DB.
                                saveRecord(s);
                            } catch (Exception e) {
                                KLog.e(TAG, e.getMessage());
                            }
                            onLoaded(more);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // A failed pull-down undoes its page increment, so the next pull asks
                            // for the same page again.
                            if (more) {
                                page--;
                            }
                            onLoaded(more);
                        }
                    });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
            onLoaded(more);
        }
    }

    private void onLoaded(boolean more) {
        // The answer can arrive after the activity is finishing; then no view is touched.
        if (isFinishing()) {
            return;
        }
        sr_chat.setRefreshing(false);
        if (more) {
            int before = mList.size();
            // A pull-down widens the window by one page and keeps the old top row just below the
            // view's top. With 20 rows before and 40 after, it scrolls to position 19. With
            // nothing new, -1 is clamped to 0.
            showCount += PAGE_SIZE;
            loadFromDb();
            layoutManager.scrollToPositionWithOffset(Math.max(mList.size() - before - 1, 0), 0);
        } else {
            // The first load reloads and scrolls again because new history may have arrived.
            // dingTime still applies.
            loadFromDb();
            scrollToDingOrBottom();
        }
    }

    /**
     * 返回结构同文件查询：单聊 p2pMap 以自己的id为键，群聊 groupMap 以群id为键，每项的 content 为消息。
     * 存库时按 ChatServiceNew 的方式转换收发方向：收到的消息 respType 2，单聊 toUserId 为对方
     */
    private void saveRecord(String s) throws Exception {
        // Throws when the map or the key is missing. loadFromNet catches the exception and still
        // reloads.
        org.json.JSONObject map = new org.json.JSONObject(s).getJSONObject(isGroup ? "groupMap" : "p2pMap");
        JSONArray array = map.getJSONArray(isGroup ? toUser : userid);
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            org.json.JSONObject item = array.getJSONObject(i);
            org.json.JSONObject content = item.optJSONObject("content");
            // Each item is either the message itself or wraps it under content.
            Message message = gson.fromJson((content == null ? item : content).toString(), Message.class);
            // Items without uqIdentNo, or already stored, are skipped. Local rows, including ones
            // still sending or failed, are never overwritten by history.
            if (message.uqIdentNo == null || messageDao.load(message.uqIdentNo) != null) {
                continue;
            }
            message.myId = userid;
            // History rows count as sent (sendStatus 1).
            message.sendStatus = 1;
            if (message.type == null) {
                message.type = type;
            }
            // Rows are converted to the local shape. In a group, toUserId is the group id. In a
            // single chat, a message from the partner has its sender and receiver swapped, so from
            // 7 to me is stored as from me to 7 with respType 2, keeping toUserId as the partner.
            if (isGroup) {
                message.toUserId = toUser;
                message.toUserName = toUserName;
                message.respType = userid.equals(message.fromUserId) ? 1 : 2;
            } else if (userid.equals(message.fromUserId)) {
                message.respType = 1;
            } else {
                String id = message.fromUserId;
                message.fromUserId = message.toUserId;
                message.toUserId = id;
                String name = message.fromUserName;
                message.fromUserName = message.toUserName;
                message.toUserName = name;
                message.respType = 2;
            }
            messageDao.insertOrReplace(message);
        }
    }

    /**
     * 读取对方最后读取时间，打开时（withDraft）也读出会话草稿
     */
    private void loadWindow(final boolean withDraft) {
        try {
            // The conversation id must parse as a long. Otherwise nothing below runs and only a
            // log remains.
            long id = Long.parseLong(toUser);
            chatWindowListPresenter.getChatWindowFromDb(id, new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                    if (chatWindowItem != null && chatWindowItem.content != null && chatWindowItem.content.content != null) {
                        Message window = chatWindowItem.content.content;
                        // The draft fills the box only on open. isEditing keeps the inserted text
                        // from being handled as typing.
                        if (withDraft && Utils.haveValue(window.draft)) {
                            isEditing = true;
                            et_chat_input.setText(window.draft);
                            et_chat_input.setSelection(et_chat_input.length());
                            isEditing = false;
                        }
                        setToLastReadTime(window.toLastReadTime);
                    }
                }
            });
            // On open, single chats also fetch the partner's read time from the server. Groups use
            // only the local window.
            if (withDraft && !isGroup) {
                chatWindowListPresenter.getSingleWindowFromNet(id, new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                    @Override
                    public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                        setToLastReadTime(chatWindowItem.content.content.toLastReadTime);
                    }
                });
            }
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * The read time only moves forward, so an older value from either source is ignored. Each rise
     * redraws the whole list.
     */
    private void setToLastReadTime(long time) {
        if (time > chatRvAdapter.toLastReadTime) {
            chatRvAdapter.toLastReadTime = time;
            chatRvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 离开时把输入框内容存为会话草稿
     */
    private void saveDraft() {
        final String draft = et_chat_input.getText().toString();
        try {
            chatWindowListPresenter.getChatWindowFromDb(Long.parseLong(toUser), new ChatWindowListDaoManager.OnChatWindowItemResultListener() {
                @Override
                public void onChatWindowItemResult(ChatWindowItem chatWindowItem) {
                    if (chatWindowItem != null && chatWindowItem.content != null && chatWindowItem.content.content != null) {
                        Message window = chatWindowItem.content.content;
                        // A missing stored draft counts as empty, so leaving an untouched chat
                        // writes nothing.
                        if (!draft.equals(window.draft == null ? "" : window.draft)) {
                            window.draft = draft;
                            // The ChatMsg3 post carries the updated window message so that
                            // subscribers can redraw its entry.
                            chatWindowListPresenter.updateDbInfoByMessageNotDraft(window, null);
                            EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg3, window));
                        }
                    }
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 群成员列表，选中后插入“@名字 ”
     */
    private void showAitUsers(final int atIndex) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares the groupUsers list, so members filled in later by the network
        // callback appear in the open dialog.
        final ChatGroupUserPopupAdapter adapter = new ChatGroupUserPopupAdapter(groupUsers, mContext);
        recyclerView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("选择提醒的人").setView(recyclerView).show();
        adapter.setOnClickCallBackListener(new ChatGroupUserPopupAdapter.OnClickCallBack() {
            @Override
            public void onMoreClick(int position) {
            }

            @Override
            public void onNormalClick(GroupUser.DataBean dataBean) {
                dialog.dismiss();
                String name = dataBean.username + " ";
                // If the '@' at atIndex was deleted or moved while the dialog was open, nothing is
                // inserted.
                if (atIndex >= et_chat_input.length() || et_chat_input.getText().charAt(atIndex) != '@') {
                    return;
                }
                isEditing = true;
                // The name plus a space goes right after the '@'. With '@' at 5 and username
                // "abc", the text "abc " is inserted and positions 5 and 9 are recorded.
                et_chat_input.getText().insert(atIndex + 1, name);
                isEditing = false;
                try {
                    // A non-numeric groupuserid leaves the text in place but records no mention,
                    // so no id is sent for it.
                    aitManager.addPerson(atIndex, atIndex + name.length(), Integer.parseInt(dataBean.groupuserid));
                } catch (Exception e) {
                    KLog.e(TAG, e.getMessage());
                }
            }
        });
        // Members are fetched only while the cache is empty, so a load that found none is tried
        // again on the next '@'.
        if (groupUsers.size() > 0) {
            return;
        }
        adapter.setHASMORE("加载中...");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ywfl", "99");
        hashMap.put("ywlb", "9901");
        hashMap.put("zhbh", "");
        hashMap.put("khbh", Utils.getMsg(mContext, "khbh"));
        hashMap.put("blqd", Utils.getMsg(mContext, "blqd"));
        hashMap.put("ffbm", "09");
        hashMap.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        try {
            hashMap.put("userid", Integer.parseInt(userid));
            hashMap.put("groupid", Long.parseLong(toUser));
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
        hashMap.put("username", "");
        hashMap.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)
                .upJson(new org.json.JSONObject(hashMap).toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        GroupUser groupUser = new Gson().fromJson(s, GroupUser.class);
                        if (groupUser != null && groupUser.data != null) {
                            groupUsers.clear();
                            for (GroupUser.DataBean dataBean : groupUser.data) {
                                // The current user is left out of the picker.
                                if (!userid.equals(dataBean.groupuserid)) {
                                    groupUsers.add(dataBean);
                                }
                            }
                        }
                        // The footer text is cleared when members exist and otherwise shows a
                        // no-members note.
                        adapter.setHASMORE(groupUsers.size() > 0 ? "" : "暂无成员");
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        adapter.setHASMORE("加载失败");
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResend(Message message) {
        sendMessage(message);
    }

    @Override
    public void onLongClick(final Message message) {
        final List<String> items = new ArrayList<>();
        if (Utils.haveValue(message.content)) {
            items.add("复制");
        }
        items.add("转发");
        // Recall and DING are offered only for the user's own messages whose send succeeded.
        if (message.respType != 2 && message.sendStatus == 1) {
            items.add("撤回");
            items.add("DING");
        }
        new AlertDialog.Builder(mContext).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items.get(which);
                if (item.equals("复制")) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("text", message.content));
                } else if (item.equals("转发")) {
                    Intent intent = new Intent(mContext, RepeatSendSelectActivity.class);
                    intent.putExtra("message", message);
                    startActivity(intent);
                } else if (item.equals("撤回")) {
                    withdraw(message);
                } else if (isGroup) {
                    dingMessage = message;
                    Intent intent = new Intent(mContext, DingSelectUserActivity.class);
                    intent.putExtra("WINDOWID", toUser);
                    intent.putExtra("SELECTID", message.beDingId == null ? "" : message.beDingId);
                    startActivityForResult(intent, REQUEST_DING);
                } else {
                    sendDing(message, toUser, toUserName);
                }
            }
        }).show();
    }

    /**
     * 撤回：通知服务器（type 12），本地标记 status 2
     */
    private void withdraw(Message message) {
        long time = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "12");
        params.put("withdrawUqIdentNo", message.uqIdentNo);
        // The recall frame gets its own new uqIdentNo, and withdrawUqIdentNo names the message
        // being recalled.
        params.put("uqIdentNo", UUID.randomUUID().toString());
        params.put("time", time + "");
        params.put("fromUserId", userid);
        params.put("toUserId", toUser);
        params.put("toGroup", message.toGroup);
        // The local status changes only when the frame went out. Without a connection the message
        // is left unchanged.
        if (sendFrame(params)) {
            message.status = 2;
            messageDao.update(message);
            showMessage(message);
            chatWindowListPresenter.updateDbInfoByMessage(message, null);
            EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg3, message));
        } else {
            Utils.showShort(mContext, "未连接");
        }
    }

    /**
     * DING 消息（type 21）
     */
    private void sendDing(Message message, String toIds, String toNames) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "21");
        params.put("dFromId", userid);
        params.put("dFromName", Utils.getMsg(mContext, "name"));
        params.put("dToIds", toIds);
        params.put("dToNames", toNames);
        params.put("toId", toUser);
        params.put("toName", toUserName);
        // File messages have empty content, so their file name is sent as the DING text.
        params.put("msgContent", Utils.haveValue(message.content) ? message.content : message.fileName);
        params.put("msgTime", message.time);
        params.put("uqIdentNo", message.uqIdentNo);
        // dWType is "0" for groups and "1" for single chats.
        params.put("dWType", isGroup ? "0" : "1");
        Utils.showShort(mContext, sendFrame(params) ? "已DING" : "未连接");
    }

    /**
     * 收到或发出的消息（Notify.ChatMsg）、发送状态（Notify.ChatMsg2）、DING（Notify.ChatMsg7）、
     * 已读时间（Notify.RefreshReadTime）、退出群（Notify.ChatFinish）、转发（Notify.ZHUAN_FA）、
     * 拍照（Notify.ChatPaiZhao）、文件（Notify.ChatWenJian）
     */
    public void onEventMainThread(Notify.Message event) {
        if (event.code == Notify.ChatMsg) {
            if (isThisChat(event.message)) {
                showMessage(event.message);
                // A read receipt for an incoming message goes out only while this screen is in
                // front. Otherwise onResume sends one when the user returns.
                if (event.message.respType == 2 && isForeground) {
                    sendReadReceipt();
                }
            }
        } else if (event.code == Notify.ChatMsg2) {
            if (isThisChat(event.message)) {
                showMessage(event.message);
            }
        } else if (event.code == Notify.ChatMsg7 || (event.code == Notify.ChatMsg3 && event.message == null)) {
            loadFromDb();
        } else if (event.code == Notify.RefreshReadTime) {
            loadWindow(false);
        } else if (event.code == Notify.ChatFinish) {
            finish();
        } else if (event.code == Notify.ZHUAN_FA) {
            //转发页对每个接收人复用同一个对象，这里复制一份再发送
            Message message = new Message();
            try {
                CopyPropertiesUtil.copyProperties(event.message, message);
                sendMessage(message);
            } catch (Exception e) {
                KLog.e(TAG, e.getMessage());
            }
        } else if (event.code == Notify.ChatPaiZhao && isForeground) {
            takePhoto();
        } else if (event.code == Notify.ChatWenJian && isForeground) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_FILE);
        }
    }

    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission it only asks, and no photo is taken on this tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        String dir = CachePzthConfigs.getIns().getFilesDir(false, "photo");
        String timeStamp = System.currentTimeMillis() + "";
        cameraFile = new File(dir, timeStamp + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MyPhotoUtils.getOutputMediaFileUri(getApplicationContext(), dir, timeStamp, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The DING picker answers with its own result code, so this check comes before the
        // RESULT_OK filter.
        if (requestCode == REQUEST_DING && resultCode == DingSelectUserActivity.RESULT_CODE && dingMessage != null) {
            try {
                // SELECTED maps names to ids. With {"A":3,"B":9}, the ids become "3,9" and the
                // names "A,B", in the object's key order.
                org.json.JSONObject selected = new org.json.JSONObject(data.getStringExtra("SELECTED"));
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                Iterator<String> it = selected.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    ids.append(ids.length() > 0 ? "," : "").append(selected.get(name));
                    names.append(names.length() > 0 ? "," : "").append(name);
                }
                sendDing(dingMessage, ids.toString(), names.toString());
            } catch (Exception e) {
                KLog.e(TAG, e.getMessage());
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        fl_chat_add.setVisibility(View.GONE);
        // Each picked image is sent as its own file message, each with its own upload.
        if (requestCode == REQUEST_IMAGE && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
            if (paths != null) {
                for (String path : paths) {
                    sendMessage(buildFileMessage(path));
                }
            }
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.isFile()) {
            sendMessage(buildFileMessage(cameraFile.getAbsolutePath()));
        } else if (requestCode == REQUEST_FILE && data != null) {
            String path = FileChooseUtil.getFileFromUri(mContext, data.getData());
            if (path != null && new File(path).isFile()) {
                sendMessage(buildFileMessage(path));
            } else {
                Utils.showShort(mContext, "文件未找到");
            }
        }
    }

    /**
     * Required by ChatWindowListView; list results are not used on this screen.
     */
    @Override
    public void onChatWindowListResult(List<ChatWindowItem> data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the front sends a read receipt for this conversation.
        isForeground = true;
        sendReadReceipt();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageDao is null only when onCreate finished early, and then EventBus was never
        // registered. Otherwise the draft is saved and the subscriber removed.
        if (messageDao != null) {
            saveDraft();
            EventBus.getDefault().unregister(this);
        }
    }
}
