/*
 * Drives the message tab. It shows one merged list of pending approval tasks and recent chat
 * windows, two rows of counters at the top, a search box and a draggable voice button with pulsing
 * rings. onResume fetches the pending tasks, the counters and a token check over the network.
 * Presenter callbacks and EventBus events fill daibanList and chatLsit, and refreshChatList merges
 * those two into the adapter's list. Typing in the search box swaps the home sections for contact,
 * group and chat-window matches. An approval goes through goToWeb or initData into the embedded
 * WebView, whose page reports back through startLcsp; that loads the next pending item and repeats
 * the refresh.
 */
package com.ralvolix.pm.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.activity.QrCodeActivity;
import com.ralvolix.pm.aliyun_rtc.utils.PermissionUtils;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.BroadcastReceiver.NetworkBroadcast;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuSelectActivity;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.search.SearchResultActivity;
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentSearchAdapter;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusView;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyRemindActivityNew;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyTodoActivity;
import com.ralvolix.pm.modle_page_msg.adapter.MessagePageAdapter;
import com.ralvolix.pm.modle_page_msg.bean.MessageCountBean;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.MD5Util;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Permission;
import com.ypy.eventbus.EventBus;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

@SuppressLint("JavascriptInterface")
public class MainFragmentMessage extends FragmentBase implements View.OnClickListener, MailView,MailItemStatusView, ChatWindowListView,GroupListView {

    private String TAG = "MainFragmentMessage";

    /**
     * Set from the attaching activity in onAttach. Several callbacks cast it back to Activity to
     * reach the UI thread or to finish the host.
     */
    private Context mContext;
    /**
     * Root view inflated in onCreateView. getData, upData and onResume check it for null so they
     * do no work before the layout exists.
     */
    private View view = null;

    private RelativeLayout rl_todo;
    private RelativeLayout rl_alert;
    private RelativeLayout rl_chat_qunzu;
    private RelativeLayout rl_action;
    private RecyclerView rv_msg;
    private View v_todo;
    private View v_jg_todo_alert;
    private View v_jg_alert_action;
    private View v_jg_chat_qunzu;
    private View v_jg_action_rv;
    private TextView tv_zz;
    private TextView tv_xm;
    private TextView tv_zj;
    private TextView tv_db;
    private TextView tv_yb;
    private TextView tv_yf;
    /**
     * Adapter over the shared list field. It is only notified through refreshChatList, which posts
     * the notification through the static handler.
     */
    private MessagePageAdapter txPersonAdapter;
    private ImageView iv_add;
    private ImageView iv_search_clear;
    private EditText et_search;
    private LinearLayout ll_network;
    private RecyclerView rv_tx;
    /**
     * Built over listMail, listGroup and listRecentPeople. Search results appear by refilling
     * those three lists and then calling notifyDataSetChanged.
     */
    private ChatFragmentSearchAdapter chatFragmentSearchAdapter;
    private NetworkBroadcast networkBroadcast;
    private boolean isPrepared;

    /**
     * Embedded page used to submit approvals in place. initWebView configures it and loads the
     * signed URL, and the page calls back into this fragment through the bridge methods.
     */
    private WebView webView;
    /**
     * Lazy-load hook from FragmentBase. It returns unless isPrepared and the base-class isVisible
     * flag are both true, and it has no work after that check.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }
    /**
     * The three search lists are shared by reference with chatFragmentSearchAdapter.
     * onInputTextChange puts an entry with id -1 in front of any matches and, when more than three
     * matches exist, an entry with id -2 after the first three.
     */
    private List<MailItem> listMail = new ArrayList<>();
    private List<ChatWindowItem> listRecentPeople = new ArrayList<>();
    private List<QunZuItemInfoBean> listGroup = new ArrayList<>();
    private MailPresenter mailPresenter;
    private MailItemStatusPresenter mailItemStatusPresenter;
    private ChatWindowListPresenter chatWindowListPresenter;
    private GroupListPresenter groupListPresenter;

    private ImageView iv_wave;
    private ImageView iv_wave_1;
    private ImageView iv_wave_2;

    /**
     * list is the adapter's backing list. Each refreshChatList call clears it and refills it with
     * daibanList followed by chatLsit.
     */
    private List<Message> list = new ArrayList<Message>();// 接收消息列表
    private List<Message> daibanList = new ArrayList<Message>();// 待办列表
    private List<Message> chatLsit = new ArrayList<Message>();// 聊天列表
    /**
     * Static Handler tied to the looper of the thread that first loads this class. refreshChatList
     * posts adapter notifications through it so callbacks from other threads do not touch the
     * adapter directly.
     */
    private static Handler handler = new Handler();

    private FrameLayout fl;


    /**
     * Factory that stores the tab position in the arguments bundle under the key "position".
     */
    public static MainFragmentMessage instantiation(int position) {
        MainFragmentMessage fragment = new MainFragmentMessage();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates the four presenters, with this fragment as their view, before onCreateView runs.
     * initAdapter hands three of them to MessagePageAdapter, and the search code calls them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mailPresenter = new MailPresenter(this);
        mailItemStatusPresenter = new MailItemStatusPresenter(this);
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        groupListPresenter = new GroupListPresenter(this);
    }


    /**
     * Inflates the layout, wires the views, builds the adapters and starts the background chat and
     * group load, then shows or hides the offline banner. initData has to follow initView because
     * it uses rv_msg, rv_tx and the presenters' views found there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_main_message, container, false);
        isPrepared = false;
        initView();
        initData();
        initNetWork();
        return view;

    }

    /**
     * Copies the menu visibility onto the root view, so the host hides the whole fragment with
     * GONE when it marks it invisible. Before the view exists, getView returns null and nothing
     * changes.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        final View view = getView();
        if (view != null) {
            view.setVisibility(menuVisible ? (View.VISIBLE) : (View.GONE));
        }
    }

    /**
     * Registers for EventBus only once the view has been built, so onEventMainThread can touch the
     * views. onDestroy unregisters it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this, view);
    }

    /**
     * Every resume reloads the pending tasks, updates the offline banner, refetches the header
     * counters and checks the login token. startLcsp, reload and several events call onResume
     * directly to repeat this whole refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (view != null) {
            getDaiBanData();
            initNetWork();
            getData();
            usertokencheck();
        }
    }

    /**
     * Unregistering here pairs with the registration in onActivityCreated. Without it the bus
     * would keep delivering events to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mailPresenter != null) {
            mailPresenter.destory();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Looks up every view and attaches the listeners. The activity row and its divider are shown
     * only when the stored zxjgbm equals "02".
     */
    private void initView() {
        fl = view.findViewById(R.id.fl);
        iv_add = view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        rl_todo = view.findViewById(R.id.rl_todo);
        rl_todo.setOnClickListener(this);
        tv_db = view.findViewById(R.id.tv_db);
        tv_yb = view.findViewById(R.id.tv_yb);
        tv_yf = view.findViewById(R.id.tv_yf);
        v_todo = view.findViewById(R.id.v_todo);
        rl_alert = view.findViewById(R.id.rl_alert);
        rl_alert.setOnClickListener(this);
        rl_chat_qunzu = view.findViewById(R.id.rl_chat_qunzu);
        rl_chat_qunzu.setOnClickListener(this);
        tv_zz = view.findViewById(R.id.tv_zz);
        tv_xm = view.findViewById(R.id.tv_xm);
        tv_zj = view.findViewById(R.id.tv_zj);
        rl_action = view.findViewById(R.id.rl_action);
        rl_action.setOnClickListener(this);
        v_jg_action_rv = view.findViewById(R.id.v_jg_action_rv);
        v_jg_todo_alert = view.findViewById(R.id.v_jg_todo_alert);
        v_jg_alert_action = view.findViewById(R.id.v_jg_alert_action);
        v_jg_chat_qunzu = view.findViewById(R.id.v_jg_chat_qunzu_action);
        ll_network =  view.findViewById(R.id.ll_network);
        webView = (WebView) view.findViewById(R.id.webview);

        // equals is called on the result of Utils.getMsg, so the stored zxjgbm value has to be
        // non-null here.
        if (Utils.getMsg(mContext, "zxjgbm").equals("02")) {
            rl_action.setVisibility(View.VISIBLE);
            v_jg_action_rv.setVisibility(View.VISIBLE);
        } else {
            rl_action.setVisibility(View.GONE);
            v_jg_action_rv.setVisibility(View.GONE);
        }
        rv_msg =  view.findViewById(R.id.rv_msg);
        iv_wave = view.findViewById(R.id.iv_wave);
        iv_wave_1 = view.findViewById(R.id.iv_wave_1);
        iv_wave_2 = view.findViewById(R.id.iv_wave_2);

        // When the inner ring's animation ends, this listener calls startA again unless stopA has
        // set stop. That turns the two one-shot sets into a loop that lasts as long as the long
        // press.
        animatorSetsuofang1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                KLog.i(TAG,"end");
                if(!stop){
                    startA();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // A long press that has not turned into a drag starts the rings and posts the start-speech
        // event. It returns false, so the long click is not reported as consumed.
        iv_wave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isMove) {
                    isLongClick = true;
                    KLog.i(TAG, "onLongClick");
                    startA();
                    EventBus.getDefault().post(new Notify.Message(Notify.START_BAIDU_SPEECH));
                }
                return false;
            }
        });
        // Tracks dragging of the voice button. Once the finger is more than 50 pixels from the
        // press point on either axis, each move shifts the button and both rings by the same
        // delta, so all three stay aligned. On release, a drag only ends; a release with no drag
        // stops the rings and the speech.
        iv_wave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float xOffset = 0;
                float yOffset = 0;
                float cutX = event.getRawX();
                float cutY = event.getRawY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN://按下
                        KLog.i(TAG, "按下");
                        // Both the press origin, used for the 50-pixel threshold, and the last
                        // point, used for the per-move offset, start at the touch point.
                        firstX = event.getRawX();
                        firstY = event.getRawY();
                        moveLsatX = cutX;
                        moveLastY = cutY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Offset from the last recorded point. For example, a finger going from
                        // raw x 300 to 310 gives an xOffset of 10, which is added to all three
                        // current translations.
                        xOffset = cutX - moveLsatX;
                        yOffset = cutY - moveLastY;

                        // After a long press has fired, moves no longer shift the views, so the
                        // button stays in place while speech is running.
                        if (!isLongClick) {
                            if (!canMove) {
                                float diffX = firstX - cutX;
                                float diffY = firstY - cutY;
                                // The threshold is measured from the first press. Moving from
                                // (100,100) to (160,110) gives diffX -60, which passes the -50
                                // check and enables dragging.
                                if (diffX > 50 || diffY > 50 || diffX < -50 || diffY < -50) {
                                    canMove = true;
                                }
                            }

                            if (canMove) {
                                isMove = true;
                                float transX = iv_wave.getTranslationX() + xOffset;
                                float transY = iv_wave.getTranslationY() + yOffset;

                                float x_1now = iv_wave_1.getTranslationX() + xOffset;
                                float y_1now = iv_wave_1.getTranslationY() + yOffset;

                                float x_2now = iv_wave_2.getTranslationX() + xOffset;
                                float y_2now = iv_wave_2.getTranslationY() + yOffset;

                                KLog.i(TAG, "x :" + transX + "; y :" + transY);

                                iv_wave.setTranslationX(transX);
                                iv_wave.setTranslationY(transY);

                                iv_wave_1.setTranslationX(x_1now);
                                iv_wave_1.setTranslationY(y_1now);

                                iv_wave_2.setTranslationX(x_2now);
                                iv_wave_2.setTranslationY(y_2now);
                            }

                        }
                        // The last point only advances once a drag is under way. The first drag
                        // step therefore applies the whole distance from the press point (60 in
                        // the example above), and the button jumps under the finger.
                        if(isMove){
                            moveLsatX = cutX;
                            moveLastY = cutY;
                        }
                        // Move events are consumed here, so the view's own touch handling receives
                        // the down and up events but not the moves.
                        return true;
                    case MotionEvent.ACTION_UP:
                        KLog.i(TAG, "抬起");
                        // After a drag, release only resets the two drag flags. Any other release
                        // ends the long press, stops the rings and posts the stop-speech event.
                        if (isMove) {
                            isMove = false;
                            canMove = false;
                        } else {
                            isLongClick = false;
                            stopA();
                            EventBus.getDefault().post(new Notify.Message(Notify.STOP_BAIDU_SPEECH));
                        }
                        break;
                }
                return false;
            }
        });

        rv_tx =  view.findViewById(R.id.rv_tx);
        rv_tx.setNestedScrollingEnabled(false);
        iv_search_clear = view.findViewById(R.id.iv_search_clear);
        iv_search_clear.setOnClickListener(this);
        et_search =  view.findViewById(R.id.et_search);
        et_search.setHint(getResources().getString(R.string.qingshuruxingmingpinyinqunzumingcheng));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onInputTextChange(et_search.getText().toString());
            }
        });
    }

    /**
     * The adapters must exist before upData starts its background load. Those presenter results
     * end in refreshChatList, which notifies txPersonAdapter.
     */
    private void initData() {
        initAdapter();
        upData();
    }

    /**
     * 适配类
     */
    private void initAdapter() {
        // 聊天消息适配
        txPersonAdapter = new MessagePageAdapter(list, mailItemStatusPresenter, groupListPresenter, chatWindowListPresenter, mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_msg.setLayoutManager(linearLayoutManager);
        rv_msg.setAdapter(txPersonAdapter);
        // Tapping an item opens it. Items with sfywlc "1" open their tzurl directly in WebActivity
        // with type "0099". Other items first ask the server for their page through goToWeb, with
        // an empty status.
        txPersonAdapter.setOnclick(new MessagePageAdapter.OnClick() {
            @Override
            public void click(Message message) {
                if(message.sfywlc!=null && message.sfywlc.equals("1")){
                    Intent i = new Intent(mContext, WebActivity.class);
                    i.putExtra("web_url", message.tzurl);
                    i.putExtra("web_title", "");
                    i.putExtra("type", "0099");
                    startActivity(i);
                }else {
                    goToWeb(message,"","");
                }
            }
        });

        // Handles the decision buttons on a list item. yoN "3" first asks for a comment in a
        // dialog; any other value uses the fixed comment "同意". Items with sfywlc "1" are submitted
        // straight through initData with their tzurl and type "0099". Other items go through
        // goToWeb, which resolves the page and passes type "0011" with the task identifiers.
        txPersonAdapter.setOnYesOrNoClick(new MessagePageAdapter.OnYesOrNoClick() {
            @Override
            public void click(final Message message, String yoN, int currentPosition) {
                // time1 starts the timer whose elapsed milliseconds startLcsp logs. mPosition
                // records the index where initWebView(int) later starts looking for the next
                // pending item.
                time1 = System.currentTimeMillis();
                mPosition=currentPosition;
                if(message.sfywlc!=null && message.sfywlc.equals("1")){
                    if (yoN.equals("3")) {
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21f), 0, Utils.Dp2Px(mContext, 21f), 0);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消",null);
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty or whitespace-only comment shows a prompt and sends
                                // nothing. The positive button still dismisses the dialog, so the
                                // user has to tap the button again.
                                if(TextUtils.isEmpty(inputServer.getText().toString().trim())){
                                    Utils.showShort(mContext,"请输入审批意见");
                                }else {
                                    // The 120-character limit applies to the trimmed text. A
                                    // comment of 121 characters after trimming is refused and
                                    // nothing is sent.
                                    if(inputServer.getText().toString().trim().length()>120){
                                        Utils.showShort(mContext,"最多输入120字");
                                    }else {
                                        // This progress dialog is closed in startLcsp once the
                                        // page reports a bpmid other than "0".
                                        Utils.showProgressDialogShenPi(mContext,"审批中",true);
                                        String signMsg = inputServer.getText().toString().trim();
                                        initData(message.tzurl,"0099",yoN,signMsg,"","","","","","");
                                    }
                                }
                            }
                        });

                        builder.show();
                    } else {
                        Utils.showProgressDialogShenPi(mContext,"审批中",true);
                        initData(message.tzurl,"0099",yoN,"同意","","","","","","");
                    }

                }else {
                    // Same comment dialog as above, but the result goes through goToWeb. goToWeb
                    // opens the approval progress dialog itself when it is given a status.
                    if (yoN.equals("3")) {
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21f), 0, Utils.Dp2Px(mContext, 21f), 0);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消",null);
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(TextUtils.isEmpty(inputServer.getText().toString().trim())){
                                    Utils.showShort(mContext,"请输入审批意见");
                                }else {
                                    if(inputServer.getText().toString().trim().length()>120){
                                        Utils.showShort(mContext,"最多输入120字");
                                    }else {
                                        String signMsg = inputServer.getText().toString().trim();
                                        goToWeb(message,yoN,signMsg);
                                    }
                                }
                            }
                        });

                        builder.show();
                    } else {
                        goToWeb(message,yoN,"同意");
                    }
                }

            }
        });

        // The search adapter reads the three shared lists, which are filled and notified in
        // onInputTextChange.
        chatFragmentSearchAdapter = new ChatFragmentSearchAdapter(listMail, listGroup, listRecentPeople, mContext);
        LinearLayoutManager linearLayoutManager123 = new LinearLayoutManager(getActivity());
        rv_tx.setLayoutManager(linearLayoutManager123);
        rv_tx.setAdapter(chatFragmentSearchAdapter);

        // Tapping a plain result clears the box, which brings back the home layout. Tapping "more"
        // opens SearchResultActivity with the typed text and the tapped section's type, then also
        // clears the box.
        chatFragmentSearchAdapter.setOnClickCallBackListener(new ChatFragmentSearchAdapter.OnClickCallBack() {
            @Override
            public void onNormalClick() {
                et_search.setText("");
            }

            @Override
            public void onMoreClick(int currentType) {
                String inputText = et_search.getText().toString();
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("INPUTTEXT", inputText);
                intent.putExtra("CURRENTTYPE", currentType);
                startActivity(intent);
                et_search.setText("");
            }
        });
    }


    /**
     * An empty result skips the refresh. Otherwise the notification goes through runOnUiThread so
     * it runs on the UI thread whichever thread delivers the result.
     */
    @Override
    public void onMailResult(boolean isEmpty, List<MailItem> mailList) {
        if (!isEmpty) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragmentSearchAdapter.notifyDataSetChanged();
                }
            });
        }
    }



    public void onInputTextChange(String inputUserName) {

        if (inputUserName.length() > 0) {
            iv_search_clear.setVisibility(View.VISIBLE);
            rv_tx.setVisibility(View.VISIBLE);

            rl_todo.setVisibility(View.GONE);
            rl_alert.setVisibility(View.GONE);
            rl_chat_qunzu.setVisibility(View.GONE);
            rv_msg.setVisibility(View.GONE);
            v_jg_todo_alert.setVisibility(View.GONE);
            v_jg_alert_action.setVisibility(View.GONE);
            v_jg_chat_qunzu.setVisibility(View.GONE);
            fl.setVisibility(View.GONE);



            KLog.i(TAG, inputUserName);
            // Each list is cleared before its lookup, so a new keystroke replaces the earlier
            // results instead of adding to them.
            listRecentPeople.clear();
            chatWindowListPresenter.searchChatWindowFromDb(inputUserName, new ChatWindowListDaoManager.OnChatWindowListResultListener() {
                @Override
                public void onChatWindowListResult(List<ChatWindowItem> list) {
                    if (list != null) {
                        if (list.size() > 0) {
                            // When at least one chat window matches, a placeholder with id -1 is
                            // added before the matches. A null result adds nothing.
                            ChatWindowItem chatWindowItem = new ChatWindowItem();
                            chatWindowItem.id = -1L;
                            listRecentPeople.add(chatWindowItem);
                        }
                        listRecentPeople.addAll(list);
                    }
                    listMail.clear();
                    mailPresenter.getMailListFromDbByName(inputUserName, new MailListDaoManager.OnMailListResult() {
                        @Override
                        public void onMailListResult(List<MailItem> list) {
                            if (list != null) {
                                if (list.size() > 0) {
                                    MailItem mailItem = new MailItem();
                                    mailItem.id = -1;
                                    listMail.add(mailItem);
                                }
                                // At most three contacts are kept. With five matches, listMail
                                // holds the -1 entry, the first three matches and a -2 entry, five
                                // rows in all. With two matches it holds the -1 entry and both
                                // matches.
                                if (list.size() > 3) {
                                    listMail.addAll(list.subList(0, 3));
                                    MailItem mailItem = new MailItem();
                                    mailItem.id = -2;
                                    listMail.add(mailItem);
                                } else {
                                    listMail.addAll(list);
                                }

                            }
                        }
                    });
                }
            });

            listGroup.clear();
            groupListPresenter.searchGroupInfo(inputUserName, new QunZuItemInfoDaoManager.OnGroupListResultListener() {
                @Override
                public void onGroupListResult(List<QunZuItemInfoBean> list) {
                    if (list != null) {
                        if (list.size() > 0) {
                            QunZuItemInfoBean qunZuItemInfoBean = new QunZuItemInfoBean();
                            qunZuItemInfoBean.id = -1L;
                            listGroup.add(qunZuItemInfoBean);
                        }

                        // Groups follow the same rule as contacts: a -1 entry first, at most three
                        // matches, then a -2 entry when more than three groups matched.
                        if (list.size() > 3) {
                            listGroup.addAll(list.subList(0, 3));
                            QunZuItemInfoBean qunZuItemInfoBean = new QunZuItemInfoBean();
                            qunZuItemInfoBean.id = -2L;
                            listGroup.add(qunZuItemInfoBean);
                        } else {
                            listGroup.addAll(list);
                        }
                    }
                    chatFragmentSearchAdapter.notifyDataSetChanged();
                }
            });


        } else {
            // Clearing the box restores the home layout. The search results are still in the three
            // lists but are hidden with rv_tx.
            iv_search_clear.setVisibility(View.GONE);
            rv_tx.setVisibility(View.GONE);

            rl_todo.setVisibility(View.VISIBLE);
            rl_alert.setVisibility(View.GONE);
            rl_chat_qunzu.setVisibility(View.VISIBLE);
            rv_msg.setVisibility(View.VISIBLE);
            v_jg_todo_alert.setVisibility(View.GONE);
            v_jg_alert_action.setVisibility(View.VISIBLE);
            v_jg_chat_qunzu.setVisibility(View.VISIBLE);
            fl.setVisibility(View.VISIBLE);



        }
    }

    /**
     * The work-status result only refreshes the search adapter, through runOnUiThread. The merged
     * message list is not touched here.
     */
    @Override
    public void onStatusResult(String str) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatFragmentSearchAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Synchronized because upData requests the window list from a pool thread. Only windows that
     * have a last message are kept. Their messages replace chatLsit, the merged list is rebuilt,
     * and the status presenter is asked to refresh work status for them.
     */
    @Override
    public synchronized void onChatWindowListResult(List<ChatWindowItem> chatWindowItems) {
        if (chatWindowItems == null) {
            return;
        }
        // A null list returns before this point and leaves the current chat entries untouched.
        // Otherwise chatLsit is replaced completely.
        chatLsit.clear();
        for (ChatWindowItem chatWindowItem : chatWindowItems) {
            if(chatWindowItem.content!=null && chatWindowItem.content.content!=null){
                chatLsit.add(chatWindowItem.content.content);
            }
        }
        refreshChatList();
        if (mailItemStatusPresenter != null) {
            mailItemStatusPresenter.refreshMailWorkStatus(chatLsit);
        }
    }
    /**
     * Orders the merged list by topTag from largest to smallest, then by time from newest to
     * oldest. For example, (topTag 0, time 5), (1, 2) and (0, 9) sort to (1, 2), (0, 9), (0, 5).
     * An exception thrown while comparing is logged instead of thrown, so refreshChatList still
     * notifies the adapter.
     */
    public void sortChatWindowList() {
        try {
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    if (lhs.topTag == rhs.topTag)
                        {
                        if (rhs.time > lhs.time) {
                            return 1;
                        } //reverse order
                        else if (rhs.time < lhs.time) {
                            return -1;
                        } //reverse order
                        return 0;
                    } else {
                        // When the topTag values differ, the item with the larger topTag comes
                        // first whatever its time.
                        return rhs.topTag - lhs.topTag;
                    }
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }

    }

    @Override
    public void onGroupListResult(QunZu qunZu) {

    }

    /**
     * Group counts have changed, so the merged list is rebuilt and the adapter notified.
     */
    @Override
    public void onGroupItemNumRefresh() {
        refreshChatList();
    }

    /**
     * Requests the summary counts and fills the two rows of three labels. The body combines stored
     * profile values, grbh from the stored UserXx JSON sent as khbh, and an isjgyh flag derived
     * from zxjgbm and isconnect.
     */
    private void getData() {
        if (view == null) return;
        // The progress dialog is shown with the application context. Both onSuccess and onError
        // dismiss it.
        Utils.showProgressDialog(OaApplication.application,"加载中...",true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");


        // parseInt throws NumberFormatException if the stored userid is not numeric. That would
        // abort this call and every later step of onResume.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ffbm", "27");
        String UserXx = Utils.getMsg(OaApplication.application, "UserXx");
        // A missing or malformed UserXx only leaves out khbh; the rest of the request is still
        // sent.
        try {
            JSONObject UserJ1 = new JSONObject(UserXx);
            map.put("khbh", UserJ1.get("grbh").toString());



        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application,"qycode"));
        map.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        map.put("jggrbh", Utils.getMsg(OaApplication.application,"jggrbh"));
        String isjgyh = "";
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2". For example,
        // zxjgbm "0912" with isconnect "1" gives "1", while "0912" with "2", "0112", or a
        // one-character code give "0".
        if(zxjgbm.length()>=2){
            String foHao = zxjgbm.substring(0, 2);
            if(foHao.equals("09")){
                if(isconnect.equals("2")){
                    isjgyh = "0";
                }else {
                    isjgyh = "1";
                }
            }else if(foHao.equals("01")){
                isjgyh = "0";
            }else {
                isjgyh = "0";
            }
        }else {
            isjgyh = "0";
        }
        map.put("isjgyh", isjgyh);
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);

        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.WEIDUNEW)
                .tag(this)
                .upJson(jsonObject.toString());
        postRequest.execute(
                new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            Utils.dismissProgressDialog();
                                Gson gson = new Gson();
                                // Each entry's apptitle picks a row: "db" fills tv_db, tv_yb and
                                // tv_yf, and "group" fills tv_zz, tv_xm and tv_zj. Entries with
                                // other titles are ignored.
                                MessageCountBean messageCountBean = gson.fromJson(s, MessageCountBean.class);
                            if (messageCountBean != null) {
                                if (messageCountBean.data != null) {
                                    for (int i = 0; i < messageCountBean.data.size(); i++) {
                                        if (messageCountBean.data.get(i).apptitle.equals("db")) {
                                            // message is expected to hold at least three
                                            // comma-separated parts. With fewer parts, the three
                                            // labels keep whatever text they had before, though
                                            // the count-based colouring below still applies.
                                            String[] split = messageCountBean.data.get(i).message.split(",");
                                            ForegroundColorSpan colorSpan_primary = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                                            if (split.length >= 3) {
                                                if (!TextUtils.isEmpty(split[0])) {
                                                    tv_db.setText(split[0]);
                                                    try {
                                                        // Colours the text after the colon. For a part like
                                                        // "label:12", sub is "12", so the span covers the
                                                        // last two characters. A part with no colon throws
                                                        // ArrayIndexOutOfBoundsException, which is
                                                        // swallowed, and the label keeps its plain text.
                                                        String[] split1 = split[0].split(":");
                                                        String mString = split1[0];
                                                        String sub = split1[1];
                                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_db.getText().toString());
                                                        spannableStringBuilder.setSpan(colorSpan_primary, tv_db.getText().length() - sub.length(), tv_db.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_db.setText(spannableStringBuilder);
                                                    }catch (Exception e){

                                                    }
                                                }

                                                if (!TextUtils.isEmpty(split[1])) {
                                                    tv_yb.setText(split[1]);
                                                    try {
                                                        String[] split1 = split[1].split(":");
                                                        String mString = split1[0];
                                                        String sub = split1[1];
                                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_yb.getText().toString());
                                                        spannableStringBuilder.setSpan(colorSpan_primary, tv_yb.getText().length() - sub.length(), tv_yb.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_yb.setText(spannableStringBuilder);
                                                    }catch (Exception e){

                                                    }
                                                }

                                                if (!TextUtils.isEmpty(split[2])) {
                                                    tv_yf.setText(split[2]);
                                                    try {
                                                        String[] split1 = split[2].split(":");
                                                        String mString = split1[0];
                                                        String sub = split1[1];
                                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_yf.getText().toString());
                                                        spannableStringBuilder.setSpan(colorSpan_primary, tv_yf.getText().length() - sub.length(), tv_yf.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_yf.setText(spannableStringBuilder);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            }
                                            // A positive count shows the v_todo marker and sets
                                            // the three labels to black. A count of zero or less
                                            // hides the marker and sets them to grey.
                                            if(messageCountBean.data.get(i).count>0){
                                                v_todo.setVisibility(View.VISIBLE);
                                                tv_db.setTextColor(mContext.getResources().getColor(R.color.black));
                                                tv_yb.setTextColor(mContext.getResources().getColor(R.color.black));
                                                tv_yf.setTextColor(mContext.getResources().getColor(R.color.black));
                                            }else {
                                                v_todo.setVisibility(View.GONE);
                                                tv_db.setTextColor(mContext.getResources().getColor(R.color.font_grey));
                                                tv_yb.setTextColor(mContext.getResources().getColor(R.color.font_grey));
                                                tv_yf.setTextColor(mContext.getResources().getColor(R.color.font_grey));
                                            }

                                        }
                                        // The group row gets the same text and colouring but has
                                        // no count-based marker.
                                        if (messageCountBean.data.get(i).apptitle.equals("group")) {
                                            String[] split = messageCountBean.data.get(i).message.split(",");
                                            ForegroundColorSpan colorSpan_primary = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                                            if (split.length >= 3) {
                                                if (!TextUtils.isEmpty(split[0])) {
                                                    tv_zz.setText(split[0]);
                                                    try {
                                                        String[] split1 = split[0].split(":");
                                                        String mString = split1[0];
                                                        String sub = split1[1];
                                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_zz.getText().toString());
                                                        spannableStringBuilder.setSpan(colorSpan_primary, tv_zz.getText().length() - sub.length(), tv_zz.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_zz.setText(spannableStringBuilder);
                                                    }catch (Exception e){

                                                    }
                                                }

                                                if (!TextUtils.isEmpty(split[1])) {
                                                    tv_xm.setText(split[1]);
                                                    try {
                                                        String[] split1 = split[1].split(":");
                                                        String mString = split1[0];
                                                        String sub = split1[1];
                                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_xm.getText().toString());
                                                        spannableStringBuilder.setSpan(colorSpan_primary, tv_xm.getText().length() - sub.length(), tv_xm.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_xm.setText(spannableStringBuilder);
                                                    }catch (Exception e){

                                                    }
                                                }

                                                if (!TextUtils.isEmpty(split[2])) {
                                                    tv_zj.setText(split[2]);
                                                    try {
                                                        String[] split1 = split[2].split(":");
                                                        String mString = split1[0];
                                                        String sub = split1[1];
                                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_zj.getText().toString());
                                                        spannableStringBuilder.setSpan(colorSpan_primary, tv_zj.getText().length() - sub.length(), tv_zj.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_zj.setText(spannableStringBuilder);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }catch (Exception e){
                            // Any failure ends up here and is only logged, for example a null
                            // apptitle, or getResources throwing after the fragment has been
                            // detached. The dialog was already dismissed at the top of the try.
                            KLog.e(TAG,"设置首页消息失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());

                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * JSON strings built by initData and handed to the page's addDataSouce function when loading
     * finishes. params holds user profile data; params2 holds the task fields for type "0011" or
     * an empty object for "0099".
     */
    private String params;
    private String params2;

    /**
     * Fetches up to 100 pending tasks from page 1. It replaces every stored pending row in the
     * local Message table with the fresh ones, rebuilds daibanList and merges it into the visible
     * list.
     */
    private void getDaiBanData(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "");
        map.put("ywlb", "");
        // khbh is first taken from the stored khbh value. If UserXx parses, it is overwritten
        // below with grbh from UserXx.
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("page", "1");
        map.put("size", "100");
        map.put("key", "");
        map.put("querytype", "description");
        String UserXx = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject UserJ1 = new JSONObject(UserXx);
            map.put("khbh", UserJ1.get("grbh").toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application,"qycode"));
        map.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        map.put("jggrbh", Utils.getMsg(OaApplication.application,"jggrbh"));
        String isjgyh = "";
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        if(zxjgbm.length()>=2){
            String foHao = zxjgbm.substring(0, 2);
            if(foHao.equals("09")){
                if(isconnect.equals("2")){
                    isjgyh = "0";
                }else {
                    isjgyh = "1";
                }
            }else if(foHao.equals("01")){
                isjgyh = "0";
            }else {
                isjgyh = "0";
            }
        }else {
            isjgyh = "0";
        }
        map.put("isjgyh", isjgyh);
        // Only this request also sends the raw isconnect value next to the derived isjgyh.
        map.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);

        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL+OkGoNetManager.DAIBAN)
                .tag(this)
                .upJson(jsonObject.toString());
        postRequest.execute(
                new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        KLog.i(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A response with no task array throws JSONException before the
                            // database is touched, so the stored pending rows and daibanList stay
                            // as they were.
                            JSONArray jsonArray = jsonObject.getJSONArray("task");
                            // Old rows with isDaiBan "1" are deleted first, so the table ends up
                            // matching the server's current set instead of gathering duplicates on
                            // every resume.
                            List<Message> oldDaibanList = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.IsDaiBan.eq("1")).build().list();
                            GreenDaoHelper.getDaoSession().getMessageDao().deleteInTx(oldDaibanList);
                            daibanList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                String s1 = object.toString();
                                Message message = gson.fromJson(s1, Message.class);
                                // Before insertion, toUserId is set to businessKey, isDaiBan is
                                // set to "1" so the next refresh can find the row again, and myId
                                // is set to the stored userid.
                                message.toUserId = message.businessKey;
                                message.isDaiBan = "1";
                                message.myId = Utils.getMsg(mContext,"userid");
                                String createTime = message.createTime;

                                // createTime has to match the yyyy-MM-dd HH:mm:ss pattern. A value
                                // in any other form fails to parse, which leaves time null and
                                // sets date to the string "null".
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = null;
                                try {
                                    date = format.parse(createTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Long time = null;
                                if(date!=null){
                                    time = date.getTime();
                                }
                                message.time = time;
                                message.date = time+"";
                                GreenDaoHelper.getDaoSession().getMessageDao().insert(message);
                                daibanList.add(message);
                            }
                            refreshChatList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                    }
                });
    }
    /**
     * Runs the chat-window load and the group-count refresh on a pool thread. Their results come
     * back through onChatWindowListResult and onGroupItemNumRefresh, and each of those rebuilds
     * the merged list. Nothing runs before the view exists or once the fragment is detached.
     */
    public void upData() {
        if(view == null) return;
        if(getActivity() == null) return;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (chatWindowListPresenter != null) {
                    chatWindowListPresenter.getChatWindowList();
                }
                if (groupListPresenter != null) {
                    groupListPresenter.refreshItemCountFromNet();
                }

            }
        });

    }

    /**
     * Rebuilds list as pending tasks followed by chat messages, sorts it, and posts the adapter
     * notification through the static handler. list is cleared and refilled instead of being
     * reassigned, so it stays the same object that was passed to MessagePageAdapter.
     */
    private void refreshChatList() {
        list.clear();
        list.addAll(daibanList);
        list.addAll(chatLsit);
        sortChatWindowList();
        handler.post(new Runnable() {
            @Override
            public void run() {
                txPersonAdapter.dataSetChanged();
            }
        });

    }
    /**
     * Last URL passed to initData. initWebView loads it, and isRequestedOrigin compares each
     * finished page against it.
     */
    private String url;

    /**
     * Asks the server (ffbm "01") for the page that belongs to the message's formKey. With a
     * status, the page goes into the embedded WebView through initData as type "0011". Without a
     * status, "kqdk" opens SignWorkingActivity and any other page opens WebActivity with the task
     * extras. Status "load" shows no dialog, any other status shows the approval dialog, and no
     * status shows the loading dialog.
     */
    private void goToWeb(final Message message, final String shenpistatus, final String shenpiyijian) {
        if (Utils.haveValue(shenpistatus)) {
            if (shenpistatus.equals("load")) {

            } else {
                Utils.showProgressDialogShenPi(mContext, "审批中", true);
            }
        } else {
            Utils.showProgressDialog(mContext, "加载中...", true);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "");
        map.put("ywlb", "");
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "01");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("bljd", "app_android");
        map.put("bdid", message.formKey);
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);

        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL+OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jsonObject.toString());
        postRequest.execute(
                new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String msg = jsonObject.getString("msg");
                            // Removes that path prefix so a relative page name can be appended to
                            // WEB_URL. For example, "/app-web/pages/html/form.html" becomes
                            // "form.html".
                            if(msg.indexOf("/app-web/pages/html/")>-1){
                                msg = msg.replace("/app-web/pages/html/","");
                            }
                            if (Utils.haveValue(shenpistatus)) {
                                // A msg containing "http" is used as it is. Otherwise WEB_URL is
                                // put in front of it.
                                if(msg.contains("http")){
                                    initData(msg,"0011",shenpistatus,shenpiyijian,message.businessKey,message.taskId,message.taskDefinitionKey,"db",message.processInstanceId,message.taskName);
                                }else {
                                    String url1 = OkGoNetManager.WEB_URL + msg;
                                    initData(url1,"0011",shenpistatus,shenpiyijian,message.businessKey,message.taskId,message.taskDefinitionKey,"db",message.processInstanceId,message.taskName);
                                }
                            } else {
                                if (msg.equals("kqdk")) {
                                    mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));
                                    Utils.dismissProgressDialog();
                                } else {
                                    // Stops here if the fragment is no longer attached, because
                                    // Fragment.startActivity throws when the fragment is detached.
                                    if(!isAdded()) return;
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    if(msg.contains("http")){
                                        // Absolute pages get the task identifiers appended as
                                        // query parameters joined with "&", so msg has to carry
                                        // its own query string already. Relative pages get no
                                        // parameters and depend on the intent extras.
                                        intent.putExtra("web_url", msg+"&taskid="+message.taskId+"&bpmid="+message.businessKey+ "&processInstanceId="+message.processInstanceId+ "&flowtype="+"db");
                                    }else {
                                        String url = OkGoNetManager.WEB_URL + msg;
                                        intent.putExtra("web_url", url);
                                    }
                                    intent.putExtra("web_title", "");
                                    intent.putExtra("bpmid", message.businessKey);
                                    intent.putExtra("taskid", message.taskId);
                                    intent.putExtra("taskDefinitionKey", message.taskDefinitionKey);
                                    intent.putExtra("flowtype", "db");
                                    intent.putExtra("processInstanceId", message.processInstanceId);
                                    intent.putExtra("taskName",message.taskName);
                                    intent.putExtra("type", "0011");
                                    startActivity(intent);
                                    Utils.dismissProgressDialog();
                                }

                            }

                        } catch (JSONException e) {
                            // A response without msg only closes the dialog; nothing else happens.
                            e.printStackTrace();
                            Utils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        // On a network error the dialog is closed and a toast is shown. No page is
                        // loaded.
                        Utils.CustomToast(mContext, "网络错误",  "error");
                    }
                });
    }
    /**
     * Set in onPageStarted and cleared in onPageFinished, so the data is injected only once per
     * page start even if onPageFinished fires more than once.
     */
    public boolean isLoading = false;
    /**
     * Status and comment of the current approval. They are saved when the page finishes, sent back
     * to the page by Applcbl, and cleared by startLcsp once a result arrives.
     */
    private String isOnBack_item;
    private String yy_item;

    /**
     * Stores url and builds params from the stored profile plus the app version; register.html
     * pages get only three identity fields. It then builds params2 according to type and loads the
     * page with initWebView. The page receives both strings through addDataSouce when it finishes
     * loading.
     */
    public void initData(String url,String type,String shenpistatus,String shenpiyijian,String businessKey,String taskid,String taskDefinitionKey,String flowType,String processInstanceId,String taskName){
        this.url = url;
        try {
            JSONObject object = new JSONObject();
            if (url.contains("register.html")) {
                object.put("xingming", Utils.getMsg(mContext, "zgxm").toString());
                object.put("zjhm", Utils.getMsg(mContext, "zjhm").toString());
                object.put("zfbzh", Utils.getMsg(mContext, "zfbzh").toString());
            } else {
                // UserXx has to parse and contain every key read below. A missing key throws
                // JSONException and skips the rest of this block, including the params assignment,
                // so params keeps its value from the previous call; initWebView still runs.
                JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                object.put("blqd", "app_02");
                object.put("userid", jsonObject.get("userid").toString());
                object.put("zxbm", jsonObject.get("zxjgbm").toString());
                object.put("jgbm", jsonObject.get("jgbm").toString());
                object.put("khbh", jsonObject.get("grbh").toString());
                object.put("usertype", jsonObject.get("usertype").toString());
                object.put("username", jsonObject.get("username").toString());
                object.put("deptid", jsonObject.get("deptid").toString());
                object.put("deptname", jsonObject.get("deptname").toString());
                object.put("name", jsonObject.get("name").toString());
                object.put("tokenid", jsonObject.get("tokenid").toString());
                object.put("sjlx", "android");
                object.put("userrole", jsonObject.get("userrole").toString());
                object.put("zjhm", jsonObject.get("zjhm").toString());
                object.put("zfbzh", jsonObject.get("zfbzh").toString());
                object.put("qycode", jsonObject.get("qycode").toString());
                // The extra jg fields are added only when zxjgbm starts with "09". With bmjb "02",
                // several of them are sent as empty strings and only the codes are filled; any
                // other bmjb sends every stored value.
                if(jsonObject.get("zxjgbm").toString().length()>=2){
                    String fohao = jsonObject.get("zxjgbm").toString().substring(0, 2);
                    KLog.i(TAG, fohao);
                    if (fohao.equals("09")) {
                        String jigou = Utils.getMsg(mContext, "bmjb");
                        object.put("bmjb", Utils.getMsg(mContext, "bmjb"));
                        if (jigou.equals("02")) {
                            object.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            object.put("jgzjhm", "");
                            object.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            object.put("jgusername", "");
                            object.put("jguserid", "");
                            object.put("jggrbh", "");
                            object.put("jgdeptid", "");
                            object.put("jgdeptname", "");
                            object.put("jgjgmc", "");
                            object.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            object.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        } else {
                            object.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            object.put("jgzjhm", Utils.getMsg(mContext, "jgzjhm"));
                            object.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            object.put("jgusername", Utils.getMsg(mContext, "jgusername"));
                            object.put("jguserid", Utils.getMsg(mContext, "jguserid"));
                            object.put("jggrbh", Utils.getMsg(mContext, "jggrbh"));
                            object.put("jgdeptid", Utils.getMsg(mContext, "jgdeptid"));
                            object.put("jgdeptname", Utils.getMsg(mContext, "jgdeptname"));
                            object.put("jgjgmc", Utils.getMsg(mContext, "jgjgmc"));
                            object.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            object.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        }
                    }
                }
            }
            try {
                // A NameNotFoundException here only leaves out version; params is still built.
                object.put("version", getVersionName(mContext));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params = object.toString();
            KLog.d(TAG, "params==" + params);


            JSONObject object1 = new JSONObject();

            // Type "0099" sends an empty JSON object as params2, and "0011" sends the six task
            // fields. Any other type leaves params2 as it was after the previous call.
            if (type.equals("0099")) {
                params2 = object1.toString();
            } else if (type.equals("0011")) {
                object1.put("bpmid", businessKey);
                object1.put("taskid", taskid);
                object1.put("taskDefinitionKey", taskDefinitionKey);
                object1.put("flowtype", flowType);
                object1.put("processInstanceId", processInstanceId);
                object1.put("taskName", taskName);
                params2 = object1.toString();
                KLog.d(TAG, object1.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initWebView(shenpistatus,shenpiyijian);
    }

    /**
     * Turns on JavaScript, DOM storage and database support, allows mixed content in compatibility
     * mode, and attaches this fragment as the SYAppModel bridge along with the clients. It then
     * loads url with a sign header. The WebViewClient captures the status and comment and stores
     * them once the page finishes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String shenpistatus,String shenpiyijian) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Runs on every call. WebView replaces an object already injected under the same name, so
        // repeated approvals keep a single bridge.
        webView.addJavascriptInterface(this, "SYAppModel");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any TLS certificate error cancels the load instead of continuing.
                handler.cancel();
                KLog.d(TAG, "onReceivedSslError");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                KLog.d(TAG, "onPageStarted==>" + "url:" + url);
                isLoading = true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Because of the isLoading check, only the first onPageFinished after a start
                // injects data and saves the status.
                if (isLoading) {
                    KLog.d(TAG, "onPageFinished==>" + "url:" + url);
                    isLoading = false;
                    // Profile data goes only to pages with the same scheme, host and port as the
                    // requested url, so a redirect to another host receives nothing.
                    // JSONObject.quote turns each JSON string into a JavaScript string literal.
                    if (isRequestedOrigin(url)) {
                        view.loadUrl("javascript:addDataSouce(" + JSONObject.quote(String.valueOf(params)) + "," + JSONObject.quote(String.valueOf(params2)) + ")");
                    }
                    isOnBack_item=shenpistatus;
                    yy_item = shenpiyijian;
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                KLog.d(TAG, "shouldOverrideUrlLoading==>" + "url:" + url);

                // With CALL_PHONE granted, a tel: link dials straight away. Otherwise a permission
                // request object is created and the link is consumed without dialing. The number
                // is everything after the last colon, so "tel:100" dials 100.
                if (url.startsWith("tel:") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission
                            .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //申请打电话权限
                        com.ralvolix.pm.utils.PermissionUtils callPermission = new com.ralvolix.pm.utils.PermissionUtils(mContext, Manifest.permission.CALL_PHONE);
                    } else {
                        String line = url.substring(url.lastIndexOf(":") + 1);
                        Uri uri = Uri.parse("tel:" + line);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                    return true;
                }else if(url.contains("http") && !url.contains(OkGoNetManager.SHINEYUEEWS)){
                    if(url.contains(".apk")){
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // Any other URL is loaded by hand before Android O; from O onward it is left to
                // the WebView by returning false.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                    view.loadUrl(url);
                    return true;
                }else{
                    return false;
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted to every origin that asks, and the grant is not retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {


            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

            }


            public void openFileChooser(ValueCallback<Uri> uploadFile) {

            }
        });

        // 请求头签名：对 "RALVOLIX" + 页面路径 + 密钥 做两次MD5
        Map<String, String> httpHeaders = new HashMap<>();
        // The sign covers only the URL's path, not its host or query. For example, a url with path
        // /a/b.html signs the prefix, then /a/b.html, then the secret. If the URL fails to parse,
        // the whole url string is signed instead.
        String secret = OkGoNetManager.WEB_FILTER;
        String reguUrl = url;
        URL url1 = null;
        try {
            url1 = new URL(reguUrl);
            reguUrl = url1.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = "RALVOLIX" + reguUrl + secret;
        String s = MD5Util.string2MD5(sign);
        String s1 = MD5Util.string2MD5(s);
        httpHeaders.put("sign", s1);
        webView.loadUrl(url, httpHeaders);
    }

    private boolean isRequestedOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri requested = Uri.parse(url);
        return page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(requested.getScheme())
                && page.getHost() != null
                && page.getHost().equalsIgnoreCase(requested.getHost())
                && page.getPort() == requested.getPort();
    }

    @JavascriptInterface
    public void postMessage(String message) {
        // The page's messages are only logged; nothing else is done with them.
        KLog.i(TAG, "js");

    }

    @JavascriptInterface
    public void Applcbl(){
        // Bridge calls arrive off the UI thread, so loadUrl is posted there. It passes the saved
        // status and comment to the page's Applcbl function; a null value reaches the page as the
        // string "null".
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:Applcbl(" + JSONObject.quote(String.valueOf(isOnBack_item)) + "," + JSONObject.quote(String.valueOf(yy_item)) + ")");
            }
        });
    }
    /**
     * time1 is set at the click and time2 when startLcsp sees a result; both are reset after the
     * elapsed time is logged.
     */
    private long time1;
    private long time2;
    /**
     * Index of the item that was last acted on in the list. It is reset to -1 after a successful
     * result.
     */
    private int mPosition = -1;
    /**
     * Result callback from the page. When bpmid is "0" and the saved status is anything other than
     * "load", the status and comment are pushed back through Applcbl. Any other bpmid is shown as
     * a toast and clears the saved state; if it contains "成功", the next pending item is loaded
     * starting at mPosition and onResume runs again.
     */
    @JavascriptInterface
    public void startLcsp(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String bpmid = jsonObject.optString("bpmid");
            if(Utils.haveValue(bpmid) && bpmid.equals("0")){
                if(Utils.haveValue(isOnBack_item) && !isOnBack_item.equals("load")){
                    Applcbl();
                }
            }else {
                time2 = System.currentTimeMillis();
                KLog.i(TAG,(time2-time1)+"ms");
                time2 = 0;
                time1 = 0;
                // JavaScript bridge calls come in on a background thread, so the dialog, toast and
                // refresh work is posted to the WebView's UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                Utils.dismissProgressDialog();
                Utils.showShort(mContext,bpmid);
                yy_item = "";
                isOnBack_item = "";
                if(bpmid.contains("成功")){
                    // This runs before onResume rebuilds the list, so the search starts at the
                    // clicked item's index in the list as it stood before the refresh.
                    initWebView(mPosition);
                    mPosition = -1;
                    onResume();
                }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first item at index num or later whose sfsp is "0" and preloads it with status
     * "load". Items with sfywlc "1" load straight from tzurl and others go through goToWeb, and
     * only one item is loaded per call. For example, with num 2 and sfsp values [0,1,1,0,0], the
     * item at index 3 is loaded.
     */
    private void initWebView(int num){
        for(int i=num;i<list.size();i++){
            if(list.get(i).sfsp!=null && list.get(i).sfsp.equals("0")){
                if(list.get(i).sfywlc!=null && list.get(i).sfywlc.equals("1")){
                    initData(list.get(i).tzurl,"0099","load","","","","","","","");
                }else {
                    goToWeb(list.get(i),"load","");
                }
                return;
            }
        }
    }



    /**
     * 获取当前版本号
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Reads versionName from this app's own PackageInfo. initData sends it in params as
        // version.
        PackageInfo packageInfo = getPackageInfo(context);
        String version = packageInfo.versionName;
        return version;
    }

    /***
     * 获取PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // A flags value of 0 asks only for the basic package fields, which include versionName.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                et_search.setText("");
                break;
            case R.id.iv_add:
                PopupMenu popupMenu = new PopupMenu(mContext, v);
                popupMenu.getMenuInflater().inflate(R.menu.headmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.create_qz://选择联系人
                                Intent intent = new Intent(mContext, QunZuSelectActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.scan://二维码
                                // A PermissionUtils is created for the camera group before the
                                // scanner opens. The scanner opens without waiting for the
                                // permission result.
                                PermissionUtils createPg = new PermissionUtils(mContext, Permission.Group.CAMERA);
                                Intent intents = new Intent(mContext, QrCodeActivity.class);
                                startActivity(intents);
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.rl_todo:
                if (Utils.isFastClick(rl_todo)) {
                } else {
                    startActivity(new Intent(mContext, MessageMyTodoActivity.class));
                }
                break;
            case R.id.rl_alert:
                if (Utils.isFastClick(rl_alert)) {
                } else {
                    startActivity(new Intent(mContext, MessageMyRemindActivityNew.class));
                }
                break;
            case R.id.rl_chat_qunzu:
                mContext.startActivity(new Intent(mContext,QunZuActivity.class));
                break;
            case R.id.rl_action:
                if (Utils.isFastClick(rl_action)) {
                } else {
                    try {
                        // If UserXx cannot be parsed, the exception is caught and the activity
                        // page does not open.
                        JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                        String qyCode = Utils.getQyCode();
                        Intent intent1 = new Intent(mContext, WebActivity.class);
                        intent1.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.ZXHD + "?organizationcode=" + qyCode);
                        intent1.putExtra("web_title", "最新活动");
                        intent1.putExtra("type", "0001");
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Public hook that runs the same refresh as onResume: pending tasks, banner, counters and
     * token check.
     */
    public void reload(){
        onResume();
    }

    /**
     * EventBus calls this on the main thread because of its name, so view updates here need no
     * posting. UpTuiSong and UpHomeData rerun the onResume refresh. ChatMsg and ChatMsg3 swap chat
     * messages by uqIdentNo, and ChatMsg8 edits daibanList by businessKey. A null message falls
     * back to a full upData reload.
     */
    public void onEventMainThread(Notify.Message msg) {
        if(msg.code==Notify.UpTuiSong||msg.code==Notify.UpHomeData){
            onResume();
        }

        if(msg.code == Notify.ChatMsg || msg.code == Notify.ChatMsg3){
            Log.e("TTT","接收到的2 "+msg.code);
            if(msg.message!=null){
                for(int i=0;i<chatLsit.size();i++){
                    // Matching is by uqIdentNo. A message with no match in chatLsit is not added
                    // here, so a new conversation only appears after upData reloads the windows.
                    if(chatLsit.get(i).getUqIdentNo().equals(msg.message.getUqIdentNo())){
                        chatLsit.set(i,msg.message);
                    }
                }
                refreshChatList();
            }else {
                upData();
            }

        }

        if(msg.code == Notify.ChatConnecting){
            KLog.e(Utils.getMsg(mContext,"isForeground"));
            if(Utils.getMsg(mContext,"isForeground").equals("true")){

            }
        }

        if(msg.code == Notify.ChatMsg8){
            if(msg.message!=null){
                Log.e("TTT","大小"+daibanList.size());
                Log.e("TTT","Code"+msg.code);
                // operation 0 replaces every entry with the same businessKey, 1 removes entries by
                // businessKey, and 2 replaces the last match or appends the message when nothing
                // matches.
                switch (msg.operation){
                    case 0:
                        for(int i=0;i<daibanList.size();i++){
                            if(daibanList.get(i).getBusinessKey().equals(msg.message.getBusinessKey())){
                                daibanList.set(i,msg.message);
                            }
                        }
                        break;
                    case 1:
                        for(int i=0;i<daibanList.size();i++){
                            if(daibanList.get(i).getBusinessKey().equals(msg.message.getBusinessKey())){
                                daibanList.remove(i);
                            }
                        }

                        break;
                    case 2:
                        int index=-1;
                        // With keys [A, B, A] and a message keyed A, index ends at 2 and only that
                        // entry is replaced. With key C the message is appended as a fourth entry.
                        for(int i=0;i<daibanList.size();i++){
                            if(daibanList.get(i).getBusinessKey().equals(msg.message.getBusinessKey())){
                                index=i;
                            }
                        }
                        if(index==-1){
                            daibanList.add(msg.message);
                        }else {
                            daibanList.set(index,msg.message);
                        }
                        break;
                }
                refreshChatList();
            }else {
                upData();
            }
        }


        if(msg.code== Notify.REMOVE_EDITTEXT){
            et_search.setText("");
        }

        // When a group or chat-window sync finishes, the merged list is reloaded through upData.
        if(msg.code == Notify.SYNC_GROUPLIST_COMPLETE){
            upData();
        }

        if(msg.code == Notify.SYNC_CHATWINDOW_COMPLETE){
            upData();
        }

    }


    /**
     * Drag state shared by the voice button's long-click and touch listeners. canMove turns true
     * once the 50-pixel threshold is crossed, isMove while a drag is moving the views, and
     * isLongClick after a long press has started speech.
     */
    private boolean isMove = false;
    private boolean canMove = false;
    private float firstX = 0;
    private float firstY = 0;
    private boolean isLongClick = false;
    private float moveLastY;
    private float moveLsatX;

    /**
     * The child animators are created on the first startA and reused afterwards. Only set 1 has
     * the end listener that restarts both sets while stop is false.
     */
    private AnimatorSet animatorSetsuofang1 = new AnimatorSet();
    private AnimatorSet animatorSetsuofang2 = new AnimatorSet();

    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private int num = 0;
    /**
     * Stays true until startA runs. stopA sets it back so the end listener stops looping.
     */
    private boolean stop = true;
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Each cycle lasts 1600 ms with a decelerating interpolator. The inner ring scales from 1 to 2
     * and back while its alpha dips to 0.5. The outer ring scales from 2 to 4 and then down to 1,
     * with alpha going 0.5, 0.1, 1.
     */
    private void startA() {
        stop = false;
        //波纹向外扩散
        if (animatorSetsuofang1.getChildAnimations().isEmpty()) {
        ObjectAnimator scaleX_1 = ObjectAnimator.ofFloat(iv_wave_1, "scaleX", 1.f, 2f, 1.f);
        ObjectAnimator scaleY_1 = ObjectAnimator.ofFloat(iv_wave_1, "scaleY", 1.f, 2f, 1.f);
        ObjectAnimator alpha_1 = ObjectAnimator.ofFloat(iv_wave_1,"alpha",1.f,0.5f,1.f);
        animatorSetsuofang1.setDuration(1600);
        animatorSetsuofang1.setInterpolator(decelerateInterpolator);
        animatorSetsuofang1.play(scaleX_1).with(scaleY_1).with(alpha_1);
        }
        animatorSetsuofang1.start();


        if (animatorSetsuofang2.getChildAnimations().isEmpty()) {
        ObjectAnimator scaleX_2 = ObjectAnimator.ofFloat(iv_wave_2, "scaleX", 2f, 4f,1.f);
        ObjectAnimator scaleY_2 = ObjectAnimator.ofFloat(iv_wave_2, "scaleY", 2f, 4f, 1.f);
        ObjectAnimator alpha_2 = ObjectAnimator.ofFloat(iv_wave_2,"alpha",0.5f,0.1f,1.f);
        animatorSetsuofang2.setDuration(1600);
        animatorSetsuofang2.setInterpolator(decelerateInterpolator);
        animatorSetsuofang2.play(scaleX_2).with(scaleY_2).with(alpha_2);
        }
        animatorSetsuofang2.start();

    }

    /**
     * stop is set before end() because end() fires onAnimationEnd, and the listener would
     * otherwise restart the rings. end() jumps both sets to their final values, scale 1 and alpha
     * 1.
     */
    private void stopA()  {
        stop = true;
        animatorSetsuofang1.end();
        animatorSetsuofang2.end();


    }

    /**
     * Requests camera, storage, audio and phone-state permissions together. A grant does nothing
     * here; a cancel shows a toast.
     */
    private void requestPermission() {
        PermissionUtils.requestMultiPermissions(getActivity(),
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                }, mGrant);

    }

    private PermissionUtils.PermissionGrant mGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {

        }

        @Override
        public void onPermissionCancel() {
            Toast.makeText(mContext, getString(R.string.alirtc_permission), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows the offline banner when Utils reports no network and hides it otherwise. It runs on
     * create and again on every resume.
     */
    public void initNetWork() {
        if (Utils.isNetworkAvailable(mContext)) {
            ll_network.setVisibility(View.GONE);
        } else {
            ll_network.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server (ffbm "29") to check the stored token. If data.ret is "98", the server's
     * message is shown, push tags are cleared, isLogin is set to "false", and LoginFace2Activity
     * starts with the CLEAR_TOP and NEW_TASK flags before the host activity finishes. Any other
     * ret is ignored, and a response with no data object is only logged.
     */
    @SuppressLint("CheckResult")
    private void usertokencheck() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        KLog.d("zxbmkkkk",Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("ffbm", "29");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("tokenid", Utils.getMsg(mContext, "tokenid"));
        map.put("sjlx", "android");

        map.put("zhbh", "");
        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);

        PostRequest postRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TOKENCHECK)
                .tag(this)
                .upJson(jsonObject.toString());
        postRequest.execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            JSONObject object = jsonObject1.getJSONObject("data");
                            String msg = object.optString("msg");
                            String ret = object.optString("ret");
                            if("98".equals(ret)){
                                Utils.showShort(mContext,msg);
                                AliasAndTags.getIns().clearTag();
                                Utils.saveMsg(mContext, "isLogin", "false");
                                Intent intent = new Intent(mContext, LoginFace2Activity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("ISOUTLOGIN",true);
                                startActivity(intent);
                                ((Activity)mContext).finish();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                    }
                });
    }
}
