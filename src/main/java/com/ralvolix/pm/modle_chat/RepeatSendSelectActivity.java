/*
 * Lets the signed-in user pick recipients for one message: either a message passed in by another
 * screen, or a file message built from a file that another app sent or opened here. Three lists
 * feed the choice: recent chats loaded on a worker thread, groups from the group presenter, and a
 * contact search backed by the mail-list database. The type field switches between single pick and
 * multi pick. Single pick confirms and sends at once; multi pick toggles entries in mList until
 * the confirm button sends to each one. Every send rewrites the shared msgInfo for the chosen
 * target, then either opens ChatActivity when isShare is set or posts the message on EventBus.
 */
package com.ralvolix.pm.modle_chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.bean.TongXuLuBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.adapter.QunZuSelectAdapter;
import com.ralvolix.pm.modle_chat.adapter.RepeatSendSelectAdapter;
import com.ralvolix.pm.modle_chat.adapter.TXLRepeatSelectAdapter;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusView;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.FileChooseUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 从其他 APP跳转到 本APP选择接收人的界面
 * 外部App直接跳转  消息
 * 分享
 */
public class RepeatSendSelectActivity extends BasicActivity implements View.OnClickListener, ChatWindowListView, MailItemStatusView, GroupListView, MailView {

    /**
     * Holds this activity itself, so the casts to Activity further down always succeed.
     */
    private Context mContext = this;
    private String TAG = "RepeatSendSelectActivity";
    private ImageView abc_title_back;
    private TextView tv_change, tv_chat;
    private RecyclerView rv_tx, rv_chat, rv_qunzu;
    private TXLRepeatSelectAdapter txlSelectAdapter;
    /**
     * Chat list adapter; it stays null until onChatWindowListResult runs for the first time.
     */
    private RepeatSendSelectAdapter txPersonAdapter;
    private QunZuSelectAdapter qunZuSelectAdapter;
    private EditText et_search;
    private LinearLayout ll_renyuan, ll_qunzu;
    private RelativeLayout rl_my_select;
    private TextView tv_num_select, tv_sure_select;
    /**
     * True while the search box holds text and the contact search list is showing in place of the
     * chat list.
     */
    private boolean isShow = false;
    /**
     * Contact search results. The same object is the contact adapter's list, and each database
     * callback refills it in place.
     */
    private List<MailItem> list_search = new ArrayList<>();
    private ImageView iv_search_clear;
    /**
     * Handed to each adapter when it is built, and pushed into them again whenever tv_change
     * toggles it.
     */
    private String type = "0";//默认为0 单选，1 多选
    /**
     * Recipients picked in multi mode. This one list object is shared by all three adapters, and
     * checkIn keeps at most one entry per toUserId.
     */
    private List<Message> mList = new ArrayList<>();
    /**
     * Groups shown by qunZuSelectAdapter; refreshData replaces its contents in place rather than
     * swapping the object.
     */
    private List<QunZuItemInfoBean> qunList = new ArrayList<>();
    private ChatWindowListPresenter chatWindowListPresenter;
    private MailItemStatusPresenter mailItemStatusPresenter;
    private GroupListPresenter groupListPresenter;
    private MailPresenter mailPresenter;
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;
    private RelativeLayout rl_chooseQun;
    private ImageView abc_title_back_qunzu;
    /**
     * Filled only by the background thread started in setData.
     */
    private TongXuLuBean tongXuLuBean;
    //待转发的消息
    private Message msgInfo;
    /**
     * Also set when no message extra arrives, because then the message is built from another app's
     * intent.
     */
    private boolean isShare = false;//是否为分享，分享时跳转到聊天界面发送
    private DialogAlert dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_send_select);
        // Without a stored login flag equal to "true", the message built from the incoming intent
        // goes to the login screen, and this screen finishes. That message may be null if the
        // intent carries no usable file. The early return skips all presenter setup.
        if (!Utils.getMsg(mContext, "isLogin").equals("true")) {
            Message message = putMessage();
            Intent intent = new Intent(mContext, LoginFace2Activity.class);
            intent.putExtra("type", "FragmentMessage");
            intent.putExtra("message", message);
            startActivity(intent);
            finish();
            return;
        }
        // Presenters are built before initView because the group and chat adapters take presenters
        // in their constructors.
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        mailItemStatusPresenter = new MailItemStatusPresenter(this);
        groupListPresenter = new GroupListPresenter(this);
        mailPresenter = new MailPresenter(this);
        qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
        // initView must run before initData, because the group result requested in initData is
        // written into the adapter that initView creates.
        initView();
        initData();
        loadData();
    }

    /**
     * Binds the views and builds the group and contact adapters. The chat adapter is built later
     * in onChatWindowListResult, because it needs the loaded chat list.
     */
    private void initView() {
        rv_qunzu = (RecyclerView) findViewById(R.id.rv_qunzu);
        ll_renyuan = (LinearLayout) findViewById(R.id.ll_renyuan);
        ll_qunzu = (LinearLayout) findViewById(R.id.ll_qunzu);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        abc_title_back_qunzu = (ImageView) findViewById(R.id.abc_title_back_qunzu);
        abc_title_back_qunzu.setOnClickListener(this);
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        rl_chooseQun = (RelativeLayout) findViewById(R.id.rl_chooseQun);
        rl_chooseQun.setOnClickListener(this);
        rv_tx = (RecyclerView) findViewById(R.id.rv_tx_select);
        rv_chat = (RecyclerView) findViewById(R.id.rv_chat);
        et_search = (EditText) findViewById(R.id.et_search);
        rl_my_select = (RelativeLayout) findViewById(R.id.rl_my_select);
        tv_num_select = (TextView) findViewById(R.id.tv_num_select);
        tv_sure_select = (TextView) findViewById(R.id.tv_sure_select);
        tv_sure_select.setOnClickListener(this);
        iv_search_clear = (ImageView) findViewById(R.id.iv_search_clear);
        iv_search_clear.setOnClickListener(this);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);
        // type is a String, so an adapter keeps the value it was given; later mode changes reach
        // the adapters only through the assignments in the tv_change click.
        qunZuSelectAdapter = new QunZuSelectAdapter(qunList, groupListPresenter, mContext, type, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_qunzu.setLayoutManager(linearLayoutManager);
        rv_qunzu.setAdapter(qunZuSelectAdapter);
        qunZuSelectAdapter.setOnclick(new QunZuSelectAdapter.OnClick() {
            @Override
            public void click(final Message message, int position) {
                // Single mode asks for confirmation and sends to the tapped group. Multi mode
                // toggles the group in mList, with source tag 2 so that checkIn redraws a group
                // row.
                if (type.equals("0")) {

                    // One DialogAlert field is shared by all three lists and the confirm button;
                    // each tap attaches its own listener, so the dialog sends to what was tapped.
                    if (dialog == null) {
                        dialog = new DialogAlert(mContext);
                    }
                    dialog.show();
                    dialog.setTitle("确定发送？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    //确认后开始发送消息
                                    sendMsg(message);
                                    dialog.dismiss();
                                    finish();
                                    break;
                            }
                        }
                    });
                } else if (type.equals("1")) {
                    checkIn(message, 2, position);
                }
            }
        });
        txlSelectAdapter = new TXLRepeatSelectAdapter(list_search, mContext, type, mList);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tx.setLayoutManager(linearLayoutManager1);
        rv_tx.setAdapter(txlSelectAdapter);
        txlSelectAdapter.setOnclick(new TXLRepeatSelectAdapter.OnClick() {
            @Override
            public void click(final Message message, final int position) {
                // Same confirm-or-toggle pattern as the group list, using source tag 3 so that
                // checkIn redraws a contact search row.
                if (type.equals("0")) {
                    //弹窗显示是否确定发送？
                    if (dialog == null) {
                        dialog = new DialogAlert(mContext);
                    }
                    dialog.show();
                    dialog.setTitle("确定发送？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    //确认后开始发送消息
                                    sendMsg(message);
                                    dialog.dismiss();
                                    finish();
                                    break;
                            }
                        }
                    });
                } else if (type.equals("1")) {
                    checkIn(message, 3, position);
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text switches to search: the chat list, its header and the group entry are
                // hidden and rv_tx is shown. Clearing the text restores them.
                if (et_search.getText().toString().length() > 0) {
                    isShow = true;
                    iv_search_clear.setVisibility(View.VISIBLE);
                    rv_tx.setVisibility(View.VISIBLE);
                    tv_chat.setVisibility(View.GONE);
                    rl_chooseQun.setVisibility(View.GONE);
                    rv_chat.setVisibility(View.GONE);
                    KLog.i(TAG, et_search.getText().toString());
                    // list_search is cleared at once, so the rows empty until the database result
                    // arrives. The callback clears again before filling, so a late result replaces
                    // the list rather than appending to it.
                    list_search.clear();
                    //模糊搜索
                    String search = et_search.getText().toString();
                    mailPresenter.getMailListFromDbByName(search, new MailListDaoManager.OnMailListResult() {
                        @Override
                        public void onMailListResult(List<MailItem> list) {
                            if (list != null) {
                                list_search.clear();
                                list_search.addAll(list);
                                txlSelectAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Reassigning keeps the adapter pointed at list_search, the object that the
                    // callback fills.
                    txlSelectAdapter.list = list_search;
                    txlSelectAdapter.notifyDataSetChanged();
                } else {
                    isShow = false;
                    iv_search_clear.setVisibility(View.GONE);
                    rv_tx.setVisibility(View.GONE);
                    rv_chat.setVisibility(View.VISIBLE);
                    tv_chat.setVisibility(View.VISIBLE);
                    rl_chooseQun.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 初始化获取 发送消息所需参数
     */
    private void initData() {
        // A message extra means a forward from inside the app; it counts as a share only if an
        // isShare extra is also present. Without a message extra, putMessage builds a file message
        // from the intent, and that message may be null.
        if (getIntent().hasExtra("message")) {
            msgInfo = (Message) getIntent().getSerializableExtra("message");
            //判断 是不是 share的
            if (getIntent().hasExtra("isShare")) {
                isShare = true;
            }
        } else {
            //从外部跳转，根据Intent构造消息
            isShare = true;
            msgInfo = putMessage();
        }
        // The group result comes back through onGroupListResult, which fills the adapter built in
        // initView.
        mailPresenter.isNeedRefreshMailList();
        //获取群组列表
        groupListPresenter.getGroupListByType("-1");
    }

    /**
     * 获取消息
     * 从外部应用过来的是直接显示联系人列表
     */
    private Message putMessage() {

        // Handles two actions. ACTION_SEND with a MIME type reads EXTRA_STREAM, and ACTION_VIEW
        // reads the data URI. Any other action, or ACTION_SEND with no stream URI, yields null
        // silently. A missing path, a missing file or a file inside this app's data directory also
        // yields null, after a "file not found" toast.
        Intent intent = getIntent();
        String action = intent.getAction();
        // This local holds the intent's MIME type and shadows the selection-mode field of the same
        // name.
        String type = intent.getType();

        // 获取分享的文件
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            //获取传递过来的 Uri对象
            Uri uri = (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
            // The result of this lookup only feeds the log line below; the path actually used
            // comes from FileChooseUtil.
            String filePath = getRealPathFromURI(uri);
            KLog.i(TAG, "ACTION_SEND -------- " + filePath);
            if (uri != null) {
                String path = FileChooseUtil.getFileFromUri(mContext, uri);
                KLog.i(TAG, "返回的文件路径" + path);
                if (path != null) {
                    File file = new File(path);
                    // The data-directory check keeps files from this app's private storage out of
                    // the message, even when the handed-over path resolves there.
                    if (file.exists() && !isInAppDataDir(file)) {
                        // isSpeechTime is false, so no speechTime key is written and the 0 passed
                        // for it has no effect.
                        Message message = saveFile(file.getAbsolutePath(), file.getName(), 0, false);
                        return message;
                    } else {
                        Utils.showShort(mContext, "文件未找到");
                    }
                } else {
                    Utils.showShort(mContext, "文件未找到");
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {

            Uri uri = intent.getData();
            String uriString = intent.getDataString();
            String path;
            // The resolver is chosen by the URI text. MediaStore content URIs are queried for
            // their data column, file URIs go through getRealPathFromURI, and any other URI is
            // treated as a FileProvider URI.
            if (uriString.contains("content://media")) {
                path = getFilePathFromContentUri(uri, (Activity) mContext);
            } else if (uriString.contains("file://")) {
                path = getRealPathFromURI(uri);
            } else {
                path = getFPUriToPath(mContext, uri);
            }
            if (uri != null) {
                KLog.i(TAG, "返回的文件路径" + path);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists() && !isInAppDataDir(file)) {
                        Message message = saveFile(file.getAbsolutePath(), file.getName(), 0, false);
                        return message;
                    } else {
                        Utils.showShort(mContext, "文件未找到");
                    }
                } else {
                    Utils.showShort(mContext, "文件未找到");
                }
            }

        }
        return null;
    }

    /**
     * 根据本地文件构造一条文件消息
     */
    private Message saveFile(String fileUrl, String fileName, double speechTime, boolean isSpeechTime) {
        // Builds the message by writing fields into a map, serialising it with fastjson and
        // reading it back with Gson, so each key lands in the Message field that Gson maps it to.
        try {
            long currentTime = System.currentTimeMillis();
            Map<String, Object> params = new HashMap<>();
            params.put("fileUrl", fileUrl);
            params.put("fileName", fileName);
            String extension = "";
            if (fileName != null) {
                int i = fileName.lastIndexOf(".");
                // The i > 0 test skips names with no dot and names that start with a dot. For
                // "Report.PDF" it yields ".pdf".
                if (i > 0) {
                    extension = fileName.substring(i, fileName.length()).toLowerCase();
                }
            }
            if (isSpeechTime) {
                params.put("speechTime", speechTime);
            }
            // Each message gets a fresh UUID as uqIdentNo. Both time and date hold the same
            // epoch-milliseconds string.
            params.put("uqIdentNo", UUID.randomUUID().toString());
            params.put("time", currentTime + "");
            String tempData = JSONObject.toJSON(params).toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(currentTime);
            params.put("date", currentTime + "");
            params.put("fromUserId", Utils.getMsg(mContext, "userid"));
            params.put("fromUserName", Utils.getMsg(mContext, "name"));
            // respType "1" and type "6" are fixed for every file message built here; sendMsg later
            // maps type 6 to 7 when the target is a group.
            params.put("respType", "1");
            params.put("type", "6");
            // A null socket on chatService counts the same as a closed one, so the message gets
            // sendStatus "2".
            if (OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                // 连接正常
                params.put("sendStatus", "9");
            } else {
                // 连接断开
                params.put("sendStatus", "2");
            }
            params.put("isRead", "false");
            params.put("myId", Utils.getMsg(OaApplication.application, "userid"));
            String json = JSONObject.toJSON(params).toString();
            Gson gson = new Gson();
            Message message = gson.fromJson(json, Message.class);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the MediaStore data column of the first row the resolver gives for the URI. It
     * returns null for a null URI, a null cursor or an empty result. The finally closes the cursor
     * even on the early return.
     */
    private String getRealPathFromURI(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 判断文件是否位于本应用的私有数据目录内
     */
    private boolean isInAppDataDir(File file) {
        // Canonical paths resolve links and ".." segments before the comparison. The separator
        // suffix stops a sibling from matching: with dataDir /d/app, /d/app/x is inside but
        // /d/app2/x is not. If either path cannot be resolved, true is returned, so the file is
        // refused.
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    //获取数据
    private void loadData() {
        // The chat list is read on the thread pool. Its result returns through
        // onChatWindowListResult, which sorts it and builds the chat adapter.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KLog.e(TAG, "刷新了聊天窗口");
                if (chatWindowListPresenter != null) {
                    chatWindowListPresenter.getChatWindowList();
                }
            }
        });
    }

    /**
     * Parses address-book JSON on a new thread and gives each entry an uppercase, toneless pinyin
     * key with spaces removed. If the conversion throws, the key stays "#". The parsed bean is
     * kept in tongXuLuBean; no view is told when the thread ends.
     */
    public void setData(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                tongXuLuBean = new Gson().fromJson(json, TongXuLuBean.class);
                if (tongXuLuBean.success) {
                    if (tongXuLuBean.data != null) {
                        for (int i = 0; i < tongXuLuBean.data.size(); i++) {
                            String tag = "#";
                            try {
                                tag = PinyinHelper.convertToPinyinString(tongXuLuBean.data.get(i).xingming, "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                            } catch (Exception e) {

                            }
                            tag = tag.replace(" ", "");
                            tongXuLuBean.data.get(i).pinyin = tag;
                        }
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events reach this screen only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the registration in onStart a main-thread event method. Notify.Message events reach it
     * and are ignored, including the ZHUAN_FA post that sendMsg makes.
     */
    public void onEventMainThread(Notify.Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks matter because onCreate returns before building any presenter when the
        // user is not logged in.
        if (mailPresenter != null) {
            mailPresenter.destory();
        }
        if (groupListPresenter != null) {
            groupListPresenter.destory();
        }
        if (mailItemStatusPresenter != null) {
            mailItemStatusPresenter.destory();
        }
        if (chatWindowListPresenter != null) {
            chatWindowListPresenter.destory();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.abc_title_back:
                this.finish();
                break;
            case R.id.abc_title_back_qunzu:
                // The group list and the person lists share the screen; this click and the
                // rl_chooseQun click swap which one is visible.
                ll_qunzu.setVisibility(View.GONE);
                ll_renyuan.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_search_clear:
                et_search.setText("");
                break;
            case R.id.rl_chooseQun:
                ll_qunzu.setVisibility(View.VISIBLE);
                ll_renyuan.setVisibility(View.GONE);
                break;
            case R.id.tv_change:
                // Switching mode in either direction empties mList, pushes the new type into each
                // adapter and redraws them. The bottom selection bar shows only in multi mode. The
                // button text names the mode that the next tap switches to.
                if (type.equals("0")) {
                    mList.clear();
                    tv_change.setText("单选");
                    type = "1";
                    // txPersonAdapter stays null until the chat list has loaded.
                    if (txPersonAdapter != null) {
                        txPersonAdapter.myType = type;
                        txPersonAdapter.notifyDataSetChanged();
                    }
                    txlSelectAdapter.type = type;
                    txlSelectAdapter.notifyDataSetChanged();
                    qunZuSelectAdapter.type = type;
                    qunZuSelectAdapter.notifyDataSetChanged();
                    rl_my_select.setVisibility(View.VISIBLE);
                } else {
                    mList.clear();
                    tv_change.setText("多选");
                    type = "0";
                    if (txPersonAdapter != null) {
                        txPersonAdapter.myType = type;
                        txPersonAdapter.notifyDataSetChanged();
                    }
                    txlSelectAdapter.type = type;
                    txlSelectAdapter.notifyDataSetChanged();
                    qunZuSelectAdapter.type = type;
                    qunZuSelectAdapter.notifyDataSetChanged();
                    rl_my_select.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_sure_select:
                // Confirming needs at least one pick; with none, a toast asks the user to choose a
                // recipient.
                if (mList.size() > 0) {
                    if (dialog == null) {
                        dialog = new DialogAlert(mContext);
                    }
                    dialog.show();
                    dialog.setTitle("确定发送？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    //确认后向所有选中对象发送消息
                                    for (int i = 0; i < mList.size(); i++) {
                                        sendMsg(mList.get(i));
                                    }
                                    mList.clear();
                                    finish();
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                } else {
                    Utils.showShort(mContext, "请选择发送对象！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 多选时选中或取消选中一个发送对象
     *
     * @param message  选中的对象
     * @param type     1为聊天列表 2为群组列表 3为通讯录列表
     * @param position
     */
    private void checkIn(Message message, int type, int position) {
        // Toggles by toUserId: a matching entry is removed, otherwise the message is appended.
        // Example: with picks for users A and B, tapping B leaves [A] and the label shows 1.
        // Tapping C then gives [A, C] and the label shows 2.
        boolean isSelected = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).toUserId.equals(message.toUserId)) {
                mList.remove(i);
                isSelected = true;
            }
        }
        if (!isSelected) {
            mList.add(message);
        }
        tv_num_select.setText("已选择：" + mList.size() + "人(群)");
        // The source tag decides which adapter redraws the single tapped row: 1 is the chat list,
        // 2 the groups and 3 the contact search.
        if (type == 1) {
            txPersonAdapter.mList = mList;
            txPersonAdapter.notifyItemChanged(position);
        } else if (type == 2) {
            qunZuSelectAdapter.mList = mList;
            qunZuSelectAdapter.notifyItemChanged(position);
        } else if (type == 3) {
            txlSelectAdapter.mList = mList;
            txlSelectAdapter.notifyItemChanged(position);
        }
    }

    //发送 转发消息
    private void sendMsg(Message message) {
        try {
            long time = System.currentTimeMillis();
            // The recipient row's type decides the kind of target: "6" or "3" is a person and "7"
            // or "4" is a group. msgInfo's own type moves to the matching value of its pair, since
            // 3 and 4 pair up as do 6 and 7. Example: forwarding a type 7 message to a person row
            // of type 3 sets type 6 and clears toGroup and groupName.
            if (message.type.equals("6") || message.type.equals("3")) {
                // 接收人id
                msgInfo.toUserId = message.toUserId;
                msgInfo.toUserName = message.toUserName;
                if (msgInfo.type.equals("3") || msgInfo.type.equals("4")) {
                    msgInfo.type = "3";
                } else if (msgInfo.type.equals("6") || msgInfo.type.equals("7")) {
                    msgInfo.type = "6";
                }
                msgInfo.toGroup = null;
                msgInfo.groupName = null;
            } else if (message.type.equals("7") || message.type.equals("4")) {
                // 群组id
                msgInfo.toGroup = message.toGroup;
                msgInfo.groupName = message.groupName;
                // A group target also copies the row's toUserId and toUserName, along with its
                // group fields.
                msgInfo.toUserId = message.toUserId;
                msgInfo.toUserName = message.toUserName;
                if (msgInfo.type.equals("3") || msgInfo.type.equals("4")) {
                    msgInfo.type = "4";
                } else if (msgInfo.type.equals("6") || msgInfo.type.equals("7")) {
                    msgInfo.type = "7";
                }
            }
            // Sender, a new UUID and the current time are set on every send, so each forward
            // carries its own uqIdentNo and timestamp.
            msgInfo.fromUserId = Utils.getMsg(mContext, "userid");
            msgInfo.fromUserName = Utils.getMsg(mContext, "name");
            msgInfo.uqIdentNo = UUID.randomUUID().toString();
            msgInfo.time = time;
            msgInfo.date = time + "";
            // A share is not posted. ChatActivity is opened with the message for the chosen
            // recipient, and this screen finishes. Otherwise the message is posted on EventBus
            // with Notify.ZHUAN_FA for another component to send.
            if (isShare) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("type", msgInfo.type);
                intent.putExtra("toUser", msgInfo.toUserId);
                intent.putExtra("toUserName", msgInfo.toUserName);
                intent.putExtra("message", msgInfo);
                startActivity(intent);
                finish();
            } else {
                KLog.i(TAG, msgInfo.toString());
                EventBus.getDefault().post(new Notify.Message(Notify.ZHUAN_FA, msgInfo));
            }
        } catch (Exception e) {
            KLog.i(TAG, e.getMessage());
        }
    }

    @Override
    public void onChatWindowListResult(List<ChatWindowItem> list) {
        // Collects the Message inside each chat window's content, skipping windows that have none,
        // into a new list. The adapter and its click handler are rebuilt each time a result
        // arrives.
        KLog.e(TAG, "读取了聊天列表");
        if (list == null) {
            return;
        }
        this.list = new ArrayList<>();
        for (ChatWindowItem chatWindowItem : list) {

            if (chatWindowItem.content != null) {
                Message message = chatWindowItem.content.content;
                if (message != null) {
                    this.list.add(message);
                }
            }
        }
        // Sorting happens before the adapter is built, so the first draw is already in order.
        sortChatWindowList();
        txPersonAdapter = new RepeatSendSelectAdapter(this.list, mailItemStatusPresenter, groupListPresenter, mContext, type, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_chat.setLayoutManager(linearLayoutManager);
        rv_chat.setAdapter(txPersonAdapter);
        txPersonAdapter.setOnclick(new RepeatSendSelectAdapter.OnClick() {
            @Override
            public void click(final Message message, final int position) {
                if (type.equals("0")) {
                    if (dialog == null) {
                        dialog = new DialogAlert(mContext);
                    }
                    dialog.show();
                    dialog.setTitle("确定发送？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    sendMsg(message);
                                    dialog.dismiss();
                                    finish();
                                    break;
                            }
                        }
                    });
                } else if (type.equals("1")) {
                    // Source tag 1 makes checkIn redraw a row of this chat adapter.
                    checkIn(message, 1, position);
                }
            }
        });
    }

    /**
     * Chat-list messages, replaced by each onChatWindowListResult call.
     */
    private List<Message> list;

    /**
     * 聊天列表排序：置顶的在前，其余按时间倒序
     * 排序出错时捕获异常
     */
    public void sortChatWindowList() {
        // Example: topTag 1 sorts ahead of topTag 0 whatever the times. With equal topTag, time
        // 200 comes before time 100. The subtraction is positive when o2 has the higher topTag,
        // which puts o2 first. A null list throws inside the try and is only logged.
        try {
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message o1, Message o2) {
                    if (o1.topTag == o2.topTag) {
                        if (o2.time > o1.time) {
                            return 1;
                        } else if (o2.time < o1.time) {
                            return -1;
                        }
                        return 0;
                    } else {
                        return o2.topTag - o1.topTag;
                    }
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    //显示在线状态
    @Override
    public void onStatusResult(String status) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A status change only redraws the chat rows; the status string itself is not kept
                // here.
                txPersonAdapter.notifyDataSetChanged();
            }
        });
    }

    //群组信息
    @Override
    public void onGroupListResult(final QunZu qunZu) {
        if (qunZu == null) {
            return;
        }
        if (qunZu.data == null) {
            return;
        }
        // The adapter update is posted to the UI thread, so refreshData always runs there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData(qunZu.data);
            }
        });
    }

    private void refreshData(List<QunZuItemInfoBean> qunZuItemInfoBeen) {
        // Contents are replaced in place, so qunList stays the same object the adapter was built
        // with.
        qunList.clear();
        qunList.addAll(qunZuItemInfoBeen);
        qunZuSelectAdapter.list = qunList;
        qunZuSelectAdapter.notifyDataSetChanged();
    }

    //群组人数发生变更
    @Override
    public void onGroupItemNumRefresh() {
        txPersonAdapter.notifyDataSetChanged();
    }

    //通讯录人员发生变更
    @Override
    public void onMailResult(boolean isError, List<MailItem> list) {
        // Only a successful refresh redraws the contact search rows; they keep reading
        // list_search, not the list passed in.
        if (!isError) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txlSelectAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Reads the first row's data column through the activity's managed query. It returns "" rather
     * than null when there is no cursor or no row, so putMessage finds no file at "" and shows its
     * toast. The cursor is closed here only when the SDK version is below 14.
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri,
                                                   Activity activity) {
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(selectedVideoUri, filePathColumn,
                null, null, null);
        String filePath = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
            }
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                KLog.e("转换地址", "error:" + e);
            }

        }
        return filePath;
    }

    /**
     * Walks every installed package's providers for one whose authority equals the URI's. If that
     * provider is the support FileProvider class, reflection calls FileProvider's getPathStrategy
     * and then PathStrategy.getFileForUri to get the file. The first authority match ends the
     * search within that package, whether or not it is a FileProvider. No match, a failed
     * reflective call or a null authority returns null.
     */
    public static String getFPUriToPath(Context _context, Uri _uri) {
        try {
            List<PackageInfo> packs = _context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packs != null) {
                String fileProviderClassName = FileProvider.class.getName();
                for (PackageInfo pack : packs) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (_uri.getAuthority().equals(provider.authority)) {
                                if (provider.name.equalsIgnoreCase(fileProviderClassName)) {
                                    Class<FileProvider> fileProviderClass = FileProvider.class;
                                    try {
                                        // 通过反射取 FileProvider 的路径映射，把 Uri 还原为文件
                                        Method getPathStrategy = fileProviderClass.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        getPathStrategy.setAccessible(true);
                                        Object strategy = getPathStrategy.invoke(null, _context, _uri.getAuthority());
                                        if (strategy != null) {
                                            String PathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                                            Class<?> PathStrategy = Class.forName(PathStrategyStringClass);
                                            Method getFileForUri = PathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                                            getFileForUri.setAccessible(true);
                                            Object file = getFileForUri.invoke(strategy, _uri);
                                            if (file instanceof File) {
                                                String filePath = ((File) file).getAbsolutePath();
                                                return filePath;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        KLog.e("RepeatSendSelect", e.getMessage());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
