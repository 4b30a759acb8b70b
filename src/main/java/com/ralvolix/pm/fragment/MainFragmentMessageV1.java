/*
 * Runs the messaging home screen. It merges to-do tasks, chat windows and a few header rows into
 * one list shown by MessagePageAdapter, and keeps that list current through presenter callbacks
 * and EventBus events. Typed search text runs three local lookups (chats, to-do items, groups)
 * that fill a second adapter on rv_tx. Approve and reject actions load a page into the embedded
 * webView, pass it user and task JSON through script calls, and get the result back through
 * methods exposed as SYAppModel. The shared lists are mutated in place and rebuilt by
 * refreshChatList. onAttach must create the presenters before onCreateView builds the adapters
 * that take them.
 */
package com.ralvolix.pm.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.activity.QrCodeActivity;
import com.ralvolix.pm.agora_rtc.activities.NewLiveActivity;
import com.ralvolix.pm.aliyun_rtc.utils.PermissionUtils;
import com.ralvolix.pm.android_ocr.OcrActivity;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_chat.bean.ChatItemContent;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.chat_ding.DingHistoryActivity;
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
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentRecentSearchAdapter;
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentSearchAdapter;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailItemStatusView;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;
import com.ralvolix.pm.modle_page_msg.activity.WorkingListActivity;
import com.ralvolix.pm.modle_page_msg.adapter.MessagePageAdapter;
import com.ralvolix.pm.modle_page_msg.bean.HomeRecentSearchBean;
import com.ralvolix.pm.modle_page_msg.bean.MessageCountBean;
import com.ralvolix.pm.modle_page_msg.dao.HomeRecentSearchDaoManager;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListBean;
import com.ralvolix.pm.modle_page_work.dao.WorkDaoManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.KeyBoardListener;
import com.ralvolix.pm.utils.MD5Util;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.view.TopLayoutManager;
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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The presenter callback interfaces let MailPresenter, MailItemStatusPresenter,
 * ChatWindowListPresenter and GroupListPresenter report results straight back into this fragment.
 * The JavaScript lint warning is suppressed because initWebView turns scripting on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainFragmentMessageV1 extends FragmentBase implements OnClickListener, MailView, MailItemStatusView,
        ChatWindowListView, GroupListView  {
    /**
     * Log tag for KLog. It differs from the class name, so log filters must use this string.
     */
    private String TAG = "MainFragmentMessage";

    /**
     * Host set in onAttach. Many methods cast it to Activity for runOnUiThread, window attributes,
     * finish and keyboard helpers, so the fragment has to be attached to an Activity.
     */
    private Context mContext;
    /**
     * Reset to false in onCreateView; lazyLoad checks it together with the inherited isVisible
     * flag.
     */
    private boolean isPrepared;
    /**
     * Root view inflated in onCreateView. onResume, getData and upData treat null as "not yet
     * created" and skip their work.
     */
    private View view = null;

    /**
     * titlebar
     */
    private ImageView iv_add;//+菜单摁钮
    private ImageView iv_working_list;//工作列表按钮
    private ImageView iv_secrch;//搜索按钮
    private ImageView iv_ding;//钉消息
    private TextView tv_dingNotRead;   //钉消息未读数
    /**
     * Shown only when the stored zxjgbm equals "02" (set in initView). Tapping it opens the
     * activities page in WebActivity.
     */
    private RelativeLayout rl_action;//4楼活动按钮
    /**
     * Divider whose visibility is switched together with rl_action.
     */
    private View v_jg_action_rv;

    /**
     * 最近联系人和注释选择
     */
    private LinearLayout ll_recent_search;
    /**
     * Tapping it clears every stored recent-search record and rebuilds rl_recentSearch.
     */
    private ImageView im_delete;
    /**
     * Uses a FlexboxLayoutManager, recreated by initRecentSearch on every resume.
     */
    private RecyclerView rl_recentSearch;

    /**
     * 顶部webview
     */
    private LinearLayout ll_network;
    /**
     * Target of initWebView, which loads approval pages here. Its script bridge is this fragment,
     * registered under the name SYAppModel.
     */
    private WebView webView;

    private CoordinatorLayout cl_msg;
    /**
     * Expanded when the title-bar search icon is tapped, so the search box is on screen. Collapsed
     * when the keyboard hides while the list is scrolled past its first row.
     */
    private AppBarLayout app_bar;
    private LinearLayout ll_msg;//搜索时把这条也要隐藏

    ///**************** 待办 ****************/
    private List<MailItem> listMail = new ArrayList<>();
    /**
     * Created in onAttach and destroyed in onDestroy. Serves the to-do name lookup in
     * onInputTextChange and calls back through onMailResult.
     */
    private MailPresenter mailPresenter;

    /**
     * 最近联系人
     */
    private List<ChatWindowItem> listRecentPeople = new ArrayList<>();
    /**
     * Queried from a pool thread in upData. Window lists return through onChatWindowListResult;
     * search lookups use their own listener.
     */
    private ChatWindowListPresenter chatWindowListPresenter;

    /**
     * 群组列表
     */
    private List<QunZuItemInfoBean> listGroup = new ArrayList<>();
    /**
     * Its refreshItemCountFromNet, started by upData, reports back through onGroupItemNumRefresh,
     * which rebuilds the merged list.
     */
    private GroupListPresenter groupListPresenter;

    /**
     * 消息主页输入框获得焦点消息设置
     */
    private RecyclerView rv_msg;
    /**
     * Backing list of txPersonAdapter: headList rows first, then to-do and chat messages sorted
     * together. refreshChatList clears and refills this same object, so the adapter keeps its
     * reference.
     */
    private List<Message> list = new ArrayList<>();
    /**
     * To-do messages from getDaiBanData or from ChatMsg8 events whose isDaiBan is "1"; entries are
     * matched by businessKey.
     */
    private List<Message> daibanList = new ArrayList<>();
    /**
     * Chat messages from onChatWindowListResult and chat events; entries are matched by toUserId,
     * or by toGroup for group events.
     */
    private List<Message> chatLsit = new ArrayList<>();
    /**
     * iv_wave is the draggable floating button; iv_wave_1 and iv_wave_2 are the rings pulsed by
     * startA and moved together with it during a drag.
     */
    private ImageView iv_wave, iv_wave_1, iv_wave_2;//桌面录屏动画！

    // 拖动悬浮按钮时的状态
    private float moveLsatX;
    /**
     * Last raw pointer position applied to the button (X part in moveLsatX). Each move event
     * shifts the views by the difference from it.
     */
    private float moveLastY;
    /**
     * True once the current gesture has dragged the button. It stops a long press from starting
     * the pulse, and it makes ACTION_UP end the drag instead of stopping the pulse.
     */
    private boolean isMove = false;
    /**
     * Set once the finger strays more than 50 px from the down point on either axis, so small
     * jitter never starts a drag. Cleared on release.
     */
    private boolean canMove = false;
    /**
     * Raw down position (firstY alongside), used only for the 50 px drag threshold.
     */
    private float firstX = 0.0f;
    private float firstY = 0.0f;
    /**
     * True while a long press holds. During that time move events never drag the button, so it
     * stays in place while the pulse runs.
     */
    private boolean isLongClick = false;
    /**
     * Read by the animatorSetsuofang1 end listener to decide whether to start another pulse cycle.
     * startA clears it and stopA sets it.
     */
    private boolean stop = true;

    // 审批耗时统计
    private long time1;
    /**
     * time1 is stamped when an approve or reject button is tapped and time2 when the page reports
     * a result. startLcsp logs the difference in milliseconds and zeroes both.
     */
    private long time2;

    // 主页消息的adapter
    private MessagePageAdapter txPersonAdapter;

    /**
     * 搜索的时候的矫正
     */
    private ImageView iv_search_clear;
    /**
     * Every text change is routed to onInputTextChange, including the setText("") calls made in
     * several places to leave search mode.
     */
    private EditText et_search;
    /**
     * Adapter position of the row whose approval is in progress. After a successful result,
     * startLcsp passes it to initWebView(int) and resets it to -1.
     */
    private int mPosition = -1;

    /**
     * Page last passed to initData. isSameHost compares hosts against it, and initWebView signs
     * and loads it.
     */
    private String url; // 项目的URL
    /**
     * User JSON built by initData. It is the first argument to the page's addDataSouce call after
     * loading.
     */
    private String params; // html拼接数据
    /**
     * Task JSON for type "0011", or {} for type "0099"; the second argument to addDataSouce. Any
     * other type leaves the previous value in place.
     */
    private String params2; // html拼接数据

    /**
     * Returns at the guard unless the view is prepared and the fragment is visible; no loading
     * follows the guard.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    /**
     * Factory that stores the tab position under "position" in the arguments bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static MainFragmentMessageV1 instantiation(int position) {
        MainFragmentMessageV1 fragment = new MainFragmentMessageV1();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The presenters are built here, ahead of onCreateView, because initAdapter hands them to
     * MessagePageAdapter and upData calls them. Each presenter takes this fragment as its view
     * callback.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Kept as a Context but cast to Activity throughout.
        mContext = context;
        mailPresenter = new MailPresenter(MainFragmentMessageV1.this);
        mailItemStatusPresenter = new MailItemStatusPresenter(MainFragmentMessageV1.this);
        chatWindowListPresenter = new ChatWindowListPresenter(MainFragmentMessageV1.this);
        groupListPresenter = new GroupListPresenter(MainFragmentMessageV1.this);
    }

    /**
     * Inflates the layout and then runs setup in a fixed order. initView binds the widgets that
     * initAdapter needs. initData builds the adapters and starts the local chat load. getTodyInfo
     * and initNetWork deal with the server and connectivity. The keyboard listener is attached
     * last because its callbacks read et_search.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.layout_fragment_main_messagev1, container, false);
        // 初始化参数
        isPrepared = false;
        // Must exist before getTodyInfo runs, because its success callback caches the work list
        // through it.
        workDaoManager = new WorkDaoManager();
        initView();
        initData();
        getTodyInfo();
        initNetWork();
        initKeyBoradListener();
        return view;
    }

    /**
     * The menu-visibility hint from the host also hides or shows the whole root view, so only the
     * current page is visible. The null check covers calls made before onCreateView.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * EventBus registration here pairs with the unregistration in onDestroy. Events are delivered
     * to onEventMainThread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 数据
        EventBus.getDefault().register(this);
        // Annotation-based injection runs after the manual findViewById binding done in initView.
        ViewUtils.inject(this, view);
    }

    /**
     * Every resume refreshes the network banner, the header counts, token validity and the
     * recent-search list. reload, startLcsp and the UpTuiSong/UpHomeData events also call this
     * directly, so each step has to cope with being repeated.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onResume() {
        super.onResume();
        if (view != null) {
            initNetWork();
            getData();
            usertokencheck();
            // Rebuilt on each resume so deletions and new search entries show up.
            initRecentSearch();
        }
    }

    /**
     * Releases mailPresenter and drops the EventBus registration made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mailPresenter) {
            mailPresenter.destory();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-to-refresh container. The getData and getDaiBanData responses stop its spinner.
     */
    private SwipeRefreshLayout srl;
    /**
     * Binds the widgets and attaches listeners. Must run before initData, because initAdapter uses
     * rv_msg and rv_tx found here.
     */
    private void initView() {
        // Hidden while search results show and made visible again when the query becomes empty.
        fl = view.findViewById(R.id.fl);
        /**
         * titlebar
         */
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        iv_working_list = (ImageView) view.findViewById(R.id.iv_working_list);
        iv_working_list.setOnClickListener(this);
        iv_secrch = (ImageView) view.findViewById(R.id.iv_secrch);
        // tv_dingNotRead is the badge over iv_ding, driven by setDingCount.
        iv_ding = view.findViewById(R.id.iv_ding);
        tv_dingNotRead = view.findViewById(R.id.tv_dingNotRead);
        iv_secrch.setOnClickListener(this);
        iv_ding.setOnClickListener(this);
        rl_action = (RelativeLayout) view.findViewById(R.id.rl_action);
        rl_action.setOnClickListener(this);
        v_jg_action_rv = view.findViewById(R.id.v_jg_action_rv);

        /**
         * 最近联系人和回显记录
         */
        ll_recent_search = view.findViewById(R.id.ll_recent_search);
        im_delete = view.findViewById(R.id.im_delete);
        im_delete.setOnClickListener(this);
        rl_recentSearch = view.findViewById(R.id.rl_recentSearch);

        /*
        顶部webview
         */
        ll_network = (LinearLayout) view.findViewById(R.id.ll_network);
        webView = (WebView) view.findViewById(R.id.webview);

        /*
        搜索时得矫正
         */
        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        cl_msg = (CoordinatorLayout) view.findViewById(R.id.cl_msg);
        app_bar = (AppBarLayout) view.findViewById(R.id.app_bar);

        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh re-requests only the header counts through getData. Chat rows refresh
        // through events and upData.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // The activities entry and its divider show only when the stored zxjgbm is exactly "02".
        // Any other value hides both, including a longer code such as "0201".
        if (Utils.getMsg(mContext, "zxjgbm").equals("02")) {
            rl_action.setVisibility(View.VISIBLE);
            v_jg_action_rv.setVisibility(View.VISIBLE);
        } else {
            rl_action.setVisibility(View.GONE);
            v_jg_action_rv.setVisibility(View.GONE);
        }

        /*
         初始化主页信息
         */
        rv_msg = (RecyclerView) view.findViewById(R.id.rv_msg);

        /*
        桌面录屏动画
         */
        iv_wave = (ImageView) view.findViewById(R.id.iv_wave);
        iv_wave_1 = (ImageView) view.findViewById(R.id.iv_wave_1);
        iv_wave_2 = (ImageView) view.findViewById(R.id.iv_wave_2);

        // This end listener makes the pulse loop. Each time animatorSetsuofang1 finishes and stop
        // is still false, startA builds and starts a new cycle. startA copies this listener onto
        // each replacement set, so it survives the field being reassigned.
        animatorSetsuofang1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                KLog.i(TAG, "end");
                // stopA sets stop before ending the sets, so its own end callback does not restart
                // the cycle.
                if (!stop) {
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

        // A long press that is not part of a drag marks isLongClick, starts the pulse and posts
        // the speech-start event. Returning false leaves the event unconsumed.
        iv_wave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isMove) // 区分长按和移动
                {
                    isLongClick = true;
                    KLog.i(TAG, "onLongClick");
                    startA();
                    EventBus.getDefault().post(new Notify.Message(Notify.START_BAIDU_SPEECH));
                }
                return false;
            }
        });

        // Drags the button and its two rings together, and on a plain release stops the pulse and
        // posts the speech-stop event.
        iv_wave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float currentX = event.getRawX(); //获取手指点击的x坐标
                float currentY = event.getRawY();//获取手指点击的y坐标
                switch (action) {
                    // The down point is recorded both as the origin for the 50 px threshold and as
                    // the base for incremental move deltas.
                    case MotionEvent.ACTION_DOWN:
                        KLog.i(TAG, "按下");
                        //x、y为体屏幕坐标系的坐标，event.getX()为相对控件的坐标
                        firstX = event.getRawX();
                        firstY = event.getRawY();
                        moveLsatX = currentX;
                        moveLastY = currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Delta from the last applied point. For example, a last X of 300 and a
                        // current X of 312 shifts all three views right by 12 px.
                        float deltaX = currentX - moveLsatX;
                        float deltaY = currentY - moveLastY;

                        // While a long press holds, moves never drag, so the pulsing button stays
                        // where it is.
                        if (!isLongClick) {
                            if (!canMove) {
                                float diffX = firstX - currentX;
                                float diffY = firstY - currentY;

                                // Threshold check. A finger that goes from (100,100) to (160,110)
                                // gives diffX -60, which is below -50 and enables dragging; a move
                                // to (130,120) stays inside the box.
                                if (diffX > 50 || diffY > 50 || diffX < -50 || diffY < -50) {
                                    canMove = true;
                                }
                            }

                            // All three views get the same delta, so the rings stay centred on the
                            // button.
                            if (canMove) {
                                isMove = true;
                                float xnow = iv_wave.getTranslationX() + deltaX;
                                float ynow = iv_wave.getTranslationY() + deltaY;

                                float x_1now = iv_wave_1.getTranslationX() + deltaX;
                                float y_1now = iv_wave_1.getTranslationY() + deltaY;

                                float x_2now = iv_wave_2.getTranslationX() + deltaX;
                                float y_2now = iv_wave_2.getTranslationY() + deltaY;

                                KLog.i(TAG, "x :" + xnow + "; y :" + ynow);
                                iv_wave.setTranslationX(xnow);
                                iv_wave.setTranslationY(ynow);

                                iv_wave_1.setTranslationX(x_1now);
                                iv_wave_1.setTranslationY(y_1now);

                                iv_wave_2.setTranslationX(x_2now);
                                iv_wave_2.setTranslationY(y_2now);
                            }
                        }

                        // The base point advances only once dragging has begun. Until then deltas
                        // keep measuring from the down point, so the first drag step moves the
                        // views by the whole distance travelled so far, e.g. 60 px in the example
                        // above.
                        if (isMove) {
                            moveLsatX = currentX;
                            moveLastY = currentY;
                        }
                        // Returning true keeps move events from the view's own onTouchEvent.
                        return true;

                    // A release after a drag only resets the drag flags. Any other release counts
                    // as the end of a press, so the pulse stops and the speech-stop event is
                    // posted.
                    case MotionEvent.ACTION_UP:
                        KLog.i(TAG, "抬起");
                        if (isMove) {
                            isMove = false;
                            canMove = false;
                        } else {
                            // isLongClick is cleared only on a release that was not a drag.
                            isLongClick = false;
                            stopA();
                            EventBus.getDefault().post(new Notify.Message(Notify.STOP_BAIDU_SPEECH));
                        }

                        // Returning false lets the view's own handling also see the release.
                        return false;
                    default:
                        break;
                }
                return false;
            }
        });

        // 搜索
        rv_tx = (RecyclerView) view.findViewById(R.id.rv_tx);
        // Nested scrolling is off so scrolling the search results does not move the app bar in the
        // CoordinatorLayout.
        rv_tx.setNestedScrollingEnabled(false);
        iv_search_clear = view.findViewById(R.id.iv_search_clear);
        iv_search_clear.setOnClickListener(this);
        et_search = view.findViewById(R.id.et_search);
        // The hint asks for a name, pinyin or group name, matching the three lookups in
        // onInputTextChange.
        et_search.setHint(getResources().getString(R.string.qingshuruxingmingpinyinqunzumingcheng));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputTextChange(et_search.getText().toString());
            }
        });
    }

    /**
     * 初始化rcv数组
     */
    private void initData() {
        // Header rows exist before the adapter is built, so the first render shows placeholders.
        // upData then loads chat windows off the main thread, and the badge is set from the static
        // count kept across instances.
        initHeadList();
        initAdapter();
        upData();
        setDingCount(dingNotReadCount);
    }

    /**
     * Created in onAttach and passed into MessagePageAdapter; status changes come back through
     * onStatusResult.
     */
    private MailItemStatusPresenter mailItemStatusPresenter;

    /**
     * Wires rv_msg to MessagePageAdapter over list, and rv_tx to ChatFragmentSearchAdapter over
     * listMail, listGroup and listRecentPeople. Both adapters keep those list objects, so callers
     * change the lists in place and then notify.
     */
    private void initAdapter() {
        txPersonAdapter = new MessagePageAdapter(list, mailItemStatusPresenter,
                groupListPresenter, chatWindowListPresenter, mContext);
        txPersonAdapter.setHasStableIds(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Every item animation duration is zero, so the frequent full refreshes apply at once.
        rv_msg.getItemAnimator().setAddDuration(0);
        rv_msg.getItemAnimator().setChangeDuration(0);
        rv_msg.getItemAnimator().setMoveDuration(0);
        rv_msg.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rv_msg.getItemAnimator()).setSupportsChangeAnimations(false); // 解决刷新闪烁的问题

        rv_msg.setLayoutManager(linearLayoutManager);
        rv_msg.setAdapter(txPersonAdapter);

        // Row tap. Business-process rows (sfywlc "1") open their stored tzurl directly in
        // WebActivity with type "0099". Other rows go through goToWeb with an empty status, which
        // fetches the page address and then opens WebActivity.
        txPersonAdapter.setOnclick(new MessagePageAdapter.OnClick() {
            @Override
            public void click(Message message) {
                if (message.sfywlc != null && message.sfywlc.equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", message.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(message, "", "");
                }
            }
        });

        // Approve and reject buttons. Status "3" requires a typed reason; any other status submits
        // the fixed reason 同意. Business-process rows submit through initData with type "0099".
        // Other rows go through goToWeb, which first resolves the page address.
        txPersonAdapter.setOnYesOrNoClick(new MessagePageAdapter.OnYesOrNoClick() {
            @Override
            public void click(Message message, String shenpistatus, int position) {
                // Starts the timer that startLcsp logs, and keeps the row position that startLcsp
                // later uses to find the next pending item.
                time1 = System.currentTimeMillis();
                mPosition = position;
                if (message.sfywlc != null && message.sfywlc.equals("1")) {
                    if (shenpistatus.equals("3")) { //民主评议 点击拒绝需要输入；
                        // Input box for the reason: three lines, grey text on white, 21 dp side
                        // padding.
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The reason is checked after trimming. Empty input and input over
                                // 120 characters each show a toast and submit nothing; the
                                // standard positive button still closes the dialog.
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else if (inputServer.getText().toString().trim().length() > 120) {
                                    Utils.showShort(mContext, "最多输入120字");
                                } else {
                                    // The progress dialog opens before the page loads. startLcsp
                                    // dismisses it when the page reports a result.
                                    Utils.showProgressDialogShenPi(mContext, "审批中", true);
                                    String shenpiyijian = inputServer.getText().toString().trim();
                                    // Type "0099" carries no task fields, so params2 becomes {}
                                    // and the page finds the task from tzurl itself.
                                    initData(message.tzurl, "0099", shenpistatus, shenpiyijian, "", "",
                                            "", "", "", "");
                                }
                            }
                        });
                        builder.show();
                    } else {
                        // Approval path with no reason to collect: the page is loaded at once with
                        // the fixed reason.
                        Utils.showProgressDialogShenPi(mContext, "审批中", true);
                        initData(message.tzurl, "0099", shenpistatus, "同意", "", "",
                                "", "", "", "");
                    }
                } else {  // 普通的消息如果有涉及到审批功能需要在加在这里！

                    if (shenpistatus.equals("3")) { // 待办拒绝的时候需要填写原因
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else if (inputServer.getText().toString().trim().length() > 120) {
                                    Utils.showShort(mContext, "最多输入120字");
                                } else {
                                    String shenpiyijian = inputServer.getText().toString().trim();
                                    // Here the reason travels to goToWeb, which appends the task
                                    // fields to the page address and calls initData with type
                                    // "0011".
                                    goToWeb(message, shenpistatus, shenpiyijian);
                                }
                            }
                        });
                        builder.show();
                    } else {
                        goToWeb(message, shenpistatus, "同意");
                    }
                }
            }

        });

        // 主页消息的滚动监听
        rv_msg.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records the first visible position whenever the scroll state changes. scrollToNext
            // starts its search from it, and the keyboard-hide handler collapses the app bar when
            // it is above zero.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    FIRSTPOSITION = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // The title-bar search icon appears only after the first row has scrolled off,
                    // i.e. at a first visible position of 1 or more; at 0 it is hidden.
                    if (firstItemPosition > 0) {
                        iv_secrch.setVisibility(View.VISIBLE);
                    } else {
                        iv_secrch.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The search adapter reads the three search lists by reference. onInputTextChange clears
        // and refills them before notifying.
        chatFragmentSearchAdapter =  new ChatFragmentSearchAdapter(listMail, listGroup, listRecentPeople, mContext);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        rv_tx.setLayoutManager(linearLayoutManager2);
        rv_tx.setAdapter(chatFragmentSearchAdapter);

        // After a normal result tap, the query is cleared (restoring the main list through the
        // text watcher), chat windows reload and the recent-search list is rebuilt.
        chatFragmentSearchAdapter.setOnClickCallBackListener(new ChatFragmentSearchAdapter.OnClickCallBack() {
            @Override
            public void onNormalClick() {
                et_search.setText("");
                upData();
                initRecentSearch();
            }

            // A "more" tap passes the current query and the section type to SearchResultActivity,
            // then clears the box. Clearing it also returns this screen to the main list.
            @Override
            public void onMoreClick(int currentType) {
                String text = et_search.getText().toString();
                Intent toSearchIntent = new Intent(mContext, SearchResultActivity.class);
                toSearchIntent.putExtra("INPUTTEXT", text);
                toSearchIntent.putExtra("CURRENTTYPE", currentType);
                startActivity(toSearchIntent);
                et_search.setText("");
            }
        });

    }

    /**
     * Placeholder header rows shown until getData answers: headType 1, 3 and 2 in insertion order.
     * refreshChatList sorts headers by headType, so they appear as 1, 2, 3 whatever the order
     * here. getData clears them and adds the server values.
     */
    private void initHeadList() {
        Message message1 = new Message();
        message1.parms1 = "待办 ";
        message1.parms2 = "已办 ";
        message1.parms3 = "已发 ";
        message1.headType = 1;
        headList.add(message1);

        Message message2 = new Message();
        // "0" is the placeholder group count until the server reply arrives.
        message2.parms1 = "0";
        message2.parms2 = "项目群 ";
        message2.parms3 = "自建群 ";
        message2.headType = 3;
        headList.add(message2);

        Message message3 = new Message();
        message3.parms1 = "您收到 条提醒";
        message3.headType = 2;
        headList.add(message3);
    }

    /**
     * Header rows, cleared and rebuilt by getData. Each refreshChatList call inserts them at the
     * top of list.
     */
    private List<Message> headList = new ArrayList<>();
    /**
     * Set when a page starts loading and cleared on the first finish after it. addDataSouce is
     * therefore injected once per page start, even if the WebView reports finishing more than
     * once.
     */
    public boolean isLoading = false;
    /**
     * Search results list, visible only while the search box has text.
     */
    private RecyclerView rv_tx;
    private FrameLayout fl;
    private ChatFragmentSearchAdapter chatFragmentSearchAdapter;

    /***
     * 搜索待办
     */
    @Override
    public void onMailResult(boolean isShow, List<MailItem> listMail) {
        if (!isShow) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatFragmentSearchAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 根据搜索条件显示结果
     */
    public void onInputTextChange(String text) {
        // 判断是空的情况  或者不在显示的情况
        if (text.length() > 0) {
            // Non-empty text switches to search mode: recent searches, the main list and fl hide,
            // while results and the clear button show. The three lookups below each clear their
            // list first and refill it in their own callback, adding a header row (id -1) when
            // there are matches.
            ll_recent_search.setVisibility(View.GONE);
            iv_search_clear.setVisibility(View.VISIBLE);
            rv_tx.setVisibility(View.VISIBLE);
            rv_msg.setVisibility(View.GONE);
            fl.setVisibility(View.GONE);

            KLog.i(TAG, text);

            // 最近联系人
            listRecentPeople.clear();
            // Chat matches get a header row but no cap and no footer.
            chatWindowListPresenter.searchChatWindowFromDb(text, new ChatWindowListDaoManager.OnChatWindowListResultListener() {
                @Override
                public void onChatWindowListResult(List<ChatWindowItem> list) {
                    if (null != list) {
                        if (list.size() > 0) {
                            ChatWindowItem chatWindowItem = new ChatWindowItem();
                            chatWindowItem.id = -1L;
                            listRecentPeople.add(chatWindowItem);
                        }

                        for (int i = 0 ; i < list.size() ; i++) {
                            // This loop targets windows whose latest message has the same
                            // fromUserId and toUserId, i.e. messages addressed to their own
                            // sender.
                            if (list.get(i).content.content.fromUserId.equals(list.get(i).content.content.toUserId)) {
                                list.remove(i);
                            }
                        }
                        listRecentPeople.addAll(list);
                        // Each callback notifies on its own, so the results screen fills section
                        // by section as lookups finish.
                        chatFragmentSearchAdapter.notifyDataSetChanged();
                    }
                }
            });

            //待办
            listMail.clear();
            // To-do matches get a header (id -1) and at most three items. With more than three, a
            // footer row with id -2 follows. For example, five matches give header, items 0 to 2
            // and footer, five rows in all; two matches give header plus two rows.
            mailPresenter.getMailListFromDbByName(text, new MailListDaoManager.OnMailListResult() {
                @Override
                public void onMailListResult(List<MailItem> list) {
                    if (null != list) {

                        if (list.size() > 0) {
                            MailItem mailItemHeader = new MailItem();
                            mailItemHeader.id = -1;
                            listMail.add(mailItemHeader);
                        }

                        if (list.size() > 3) {
                            listMail.addAll(list.subList(0, 3));

                            MailItem mailItemfooter = new MailItem();
                            mailItemfooter.id = -2;
                            listMail.add(mailItemfooter);
                        }else {
                            listMail.addAll(list);
                        }
                        chatFragmentSearchAdapter.notifyDataSetChanged();
                    }
                }
            });

            //群组查询
            listGroup.clear();
            // Groups follow the same header, three-item cap and footer rule, using Long ids -1L
            // and -2L.
            groupListPresenter.searchGroupInfo(text, new QunZuItemInfoDaoManager.OnGroupListResultListener() {
                @Override
                public void onGroupListResult(List<QunZuItemInfoBean> list) {
                    if (null != list) {
                        if (list.size() > 0) {
                            QunZuItemInfoBean qunZuItemInfoBeanHeader = new QunZuItemInfoBean();
                            qunZuItemInfoBeanHeader.id = -1L;
                            listGroup.add(qunZuItemInfoBeanHeader);
                        }

                        if (list.size() > 3) {
                            listGroup.addAll(list.subList(0, 3));

                            QunZuItemInfoBean qunZuItemInfoBeanfooter = new QunZuItemInfoBean();
                            qunZuItemInfoBeanfooter.id = -2L;
                            listGroup.add(qunZuItemInfoBeanfooter);
                        }else {
                            listGroup.addAll(list);
                        }
                        chatFragmentSearchAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Empty text restores the main list and hides the keyboard. ll_recent_search is left
            // to the keyboard listener, which hides it when the keyboard goes away.
            iv_search_clear.setVisibility(View.GONE);
            rv_tx.setVisibility(View.GONE);
            rv_msg.setVisibility(View.VISIBLE);
            fl.setVisibility(View.VISIBLE);
            KeyBoardListener.hideKeyBoard((Activity) mContext, et_search);
        }
    }

    /**
     * Redraws the search adapter on the UI thread whenever the status presenter reports, whatever
     * the state value is.
     */
    @Override
    public void onStatusResult(String state) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatFragmentSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    // 聊天窗口列表
    @Override
    public void onChatWindowListResult(List<ChatWindowItem> windowItemList) {
        // Rebuilds chatLsit from the presenter's windows, skipping windows with no content or no
        // message. It sums notReadNum over every window that has a message and posts the total as
        // NOTREADNUMSUM; for example, windows with 2, 0 and 5 unread post 7.
        KLog.e(TAG, "读取了聊天列表");
        if (windowItemList == null) {
            return;
        }

        // A failure while walking the windows is logged. chatLsit then keeps whatever was added
        // before the failure, and refreshChatList is not called.
        try {
            chatLsit.clear();
            int count = 0;

            for (ChatWindowItem chatWindowItem : windowItemList) {
                ChatItemContent chatItemContent = chatWindowItem.content;
                if (chatItemContent == null) {
                    continue;
                }

                Message msgInfo = chatItemContent.content;
                if (chatItemContent.content != null) {
                    count += chatItemContent.content.notReadNum;
                }

                if (msgInfo == null) {
                    continue;
                }

                // Only the message object is kept. The window wrapper is dropped, and
                // refreshChatList sorts these alongside to-do items.
                chatLsit.add(msgInfo);
            }

            Message msg = new Message();
            msg.notReadNum = count;
            EventBus.getDefault().post(new Notify.Message(Notify.NOTREADNUMSUM, msg));
            KLog.e(TAG, "聊天列表拉取成功");

            // 私聊群聊都用了，待办消息也在refreshChatList那里添加
            refreshChatList();

            if (Utils.getMsg(mContext, "chatlogin").equals("true")) {  // 第一次进app登录时 要缓存所有的leastId

                // On the first window list after login, every window's "isFirstIn" plus toUserId
                // key is reset to empty. The "chatlogin" flag is then cleared, so this runs again
                // only after something sets it back to "true".
                for (int i = 0; i < windowItemList.size(); i++) {
                    Utils.saveMsg(mContext, "isFirstIn" + windowItemList.get(i).toUserId, "");
                }
                Utils.saveMsg(mContext, "chatlogin", "false");
            }

        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 主页聊天列表加载成功后要排序
     */
    public void sortChatWindowList() {
        // Orders list by topTag descending (pinned first) and then by time descending (newest
        // first). For example, (topTag 1, time 10), (0, 50), (0, 20) stay in that order.
        // refreshChatList calls this before inserting headers, so headers are never part of this
        // sort; a failure is logged and leaves list in its current order.
        try {
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    if(lhs.topTag == rhs.topTag){
                        return rhs.time > lhs.time ? 1 : (rhs.time < lhs.time ? -1 : 0);
                    }else{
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
     * Group counts fetched by upData land here, and the merged list is rebuilt so the group header
     * and rows show them.
     */
    @Override
    public void onGroupItemNumRefresh() {
        refreshChatList();
    }

    /**
     * Requests the header counts from WEIDUNEW and rebuilds headList from the reply. Returns at
     * once when the view has not been created.
     */
    private void getData() {
        if (view == null) return;
        // Shown on the application context. The error path and the attached success path dismiss
        // it.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        HashMap map = new HashMap();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        // userid is stored as text but sent as an integer. A non-numeric value makes parseInt
        // throw before any request is sent.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("ffbm", "27");
        String infoStr = Utils.getMsg(OaApplication.application, "UserXx");
        // khbh comes from the grbh field of the stored UserXx JSON. If that JSON does not parse or
        // lacks grbh, the key is omitted and the request still goes out.
        try {
            JSONObject info = new JSONObject(infoStr);
            map.put("khbh", info.get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //zjzxbm	中介组织编码	10	string	S001
        //jgzxbm	监管组织编码	10	string	S002
        map.put("jgzxbm", Utils.getMsg(OaApplication.application, "jgzxjgbm"));
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        map.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        map.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");

        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2". Every other
        // case sends "0", including codes shorter than two characters. For example, "0901" with
        // isconnect "1" gives "1", and "0101" gives "0".
        if ((zxjgbm.length() >= 2)) {
            String onecode = zxjgbm.substring(0, 2);
            if (onecode.equals("09")) {
                if (isconnect.equals("2")) {
                    map.put("isjgyh", "0");
                } else {
                    map.put("isjgyh", "1");
                }
            } else if (onecode.equals("01")) {
                map.put("isjgyh", "0");
            } else {
                map.put("isjgyh", "0");
            }
        } else {
            map.put("isjgyh", "0");
        }
        // The raw HashMap becomes the JSON body; userid is sent as a number, all other values as
        // strings.
        JSONObject obj = new JSONObject(map);
        KLog.i(TAG, obj);

        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.WEIDUNEW)
                .tag(this)
                .upJson(obj.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.i(TAG, s);
                // Replies arriving after the fragment has detached are dropped before any view is
                // touched.
                if (!isAdded()) return;
                if (null != srl) {
                    srl.setRefreshing(false);
                }

                try {
                    // headList is cleared before parsing. A reply with no data, or one that fails
                    // to parse, therefore leaves no header rows at all.
                    headList.clear();
                    Utils.dismissProgressDialog();
                    Gson gson = new Gson();
                    MessageCountBean messageCountBean = gson.fromJson(s, MessageCountBean.class);

                    if (null != messageCountBean && null != messageCountBean.data) {
                        for (int i = 0; i < messageCountBean.data.size(); i++) {
                            // The "db" entry's message is a comma-separated list of key:value
                            // pairs, and only the value of the first pair becomes the to-do count.
                            // For example, "a:4,b:9" gives "4". A first pair without a colon
                            // throws, and the catch below logs it.
                            if (messageCountBean.data.get(i).apptitle.equals("db")) {
                                String dbxx = messageCountBean.data.get(i).message;
                                String daiban = null;
                                String[] splitdata = dbxx.split(",");
                                Message message1 = new Message();
                                daiban = splitdata[0].split(":")[1];
                                message1.parms1 = daiban;
                                message1.parms2 = "";
                                message1.parms3 = "";
                                message1.headType = 1;
                                headList.add(message1);
                            }

                            if (messageCountBean.data.get(i).apptitle.equals("message")) {
                                Message messageMsg = new Message();
                                int msgCount = messageCountBean.data.get(i).count;
                                // Reminder count: zero or negative counts both show as "0".
                                if (msgCount > 0) {
                                    messageMsg.parms1 = msgCount + "";
                                } else {
                                    messageMsg.parms1 = "0";
                                }
                                messageMsg.headType = 2;
                                headList.add(messageMsg);
                            }

                            if (messageCountBean.data.get(i).apptitle.equals("group")) {
                                Message messageGroup = new Message();
                                // The group count is shown as the server sends it, with no
                                // clamping.
                                messageGroup.parms1 = messageCountBean.data.get(i).count + "";
                                messageGroup.headType = 3;
                                headList.add(messageGroup);
                            }
                            // Called after every data entry, so list is rebuilt once per entry;
                            // the last call sees all the headers.
                            refreshChatList();
                        }
                    }

                } catch (Exception e) {
                    KLog.e(TAG, "设置首页消息失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                Utils.dismissProgressDialog();
                if (null != srl) {
                    srl.setRefreshing(false);
                }
            }
        });

    }

    // 获取今日信息
    private void getTodyInfo() {
        // Fetches today's work list, caches it through workDaoManager (replacing the previous
        // cache) and shows the working-list button whether or not items came back. A reply marked
        // unsuccessful shows the server's msg as a toast.
        HashMap params = new HashMap();
        params.put("userid", Utils.getMsg(mContext, "userid"));
        params.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject obj = new JSONObject(params);
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.WORKTODYINFO)
                .tag(this)
                .upJson(obj.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try {
                    KLog.e(TAG, s);
                    Gson gson = new Gson();
                    WorkWorkingListBean bean = gson.fromJson(s, WorkWorkingListBean.class);

                    // A null bean falls to the else branch, where getMsg throws; the catch below
                    // then logs the format message.
                    if (null != bean && bean.isSuccess()) {
                        if (null != bean) {
                            // 缓存工作列表
                            workDaoManager.clearAndInsertWorkWorkingList(bean.getData());
                            // 更新当前页面
                            if (null != bean.getData() && bean.getData().size() > 0) {
                                iv_working_list.setVisibility(View.VISIBLE);
                            } else {
                                iv_working_list.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Utils.showShort(mContext, bean.getMsg());
                    }
                } catch (Exception e) {
                    KLog.e("接口数据格式错误");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e("网络错误" + e.getMessage());
            }
        });
    }

    private WorkDaoManager workDaoManager;

    /**
     * Loads up to 100 to-do tasks (page 1) from DAIBAN, replaces every stored message flagged
     * isDaiBan "1" with the fresh set, and rebuilds the merged list. The request fields mirror
     * getData, plus paging, querytype and isconnect.
     */
    private void getDaiBanData() {
        HashMap map = new HashMap();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "");
        map.put("ywlb", "");
        // Overwritten below by grbh from UserXx when that JSON parses.
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("page", "1");
        map.put("size", "100");
        map.put("key", "");
        map.put("querytype", "description");
        String infoStr = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject info = new JSONObject(infoStr);
            map.put("khbh", info.get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //zjzxbm	中介组织编码	10	string	S001
        //jgzxbm	监管组织编码	10	string	S002
        map.put("jgzxbm", Utils.getMsg(OaApplication.application, "jgzxjgbm"));
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        map.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        map.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");

        if ((zxjgbm.length() >= 2)) {
            String onecode = zxjgbm.substring(0, 2);
            if (onecode.equals("09")) {
                if (isconnect.equals("2")) {
                    map.put("isjgyh", "0");
                } else {
                    map.put("isjgyh", "1");
                }
            } else if (onecode.equals("01")) {
                map.put("isjgyh", "0");
            } else {
                map.put("isjgyh", "0");
            }
        } else {
            map.put("isjgyh", "0");
        }

        map.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        JSONObject obj = new JSONObject(map);
        KLog.i(TAG, obj);

        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.DAIBAN)
                .tag(this)
                .upJson(obj.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!isAdded()) return;

                try {
                    // Any failure stopping the spinner is ignored, so the reply is still
                    // processed.
                    srl.setRefreshing(false);
                } catch (Exception e) {

                }
                // 清除原有的待办
                List<Message> oldDaibanList = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties
                        .IsDaiBan.eq("1")).build().list();

                // The old to-do rows are read before parsing but deleted only once "task" has been
                // found. A reply without a task array therefore keeps the previous rows in the
                // database and in daibanList.
                KLog.i(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray task = jsonObject.getJSONArray("task");
                    GreenDaoHelper.getDaoSession().getMessageDao().deleteInTx(oldDaibanList);
                    daibanList.clear();
                    // Each task becomes a Message. businessKey becomes toUserId, isDaiBan is "1",
                    // myId is the current user and processInstanceId becomes uqIdentNo; every task
                    // is written to the database and appended to daibanList.
                    for (int i = 0; i < task.length(); i++) {
                        JSONObject task_item = task.getJSONObject(i);
                        Message msg = new Gson().fromJson(task_item.toString(), Message.class);
                        msg.toUserId = msg.businessKey;   // 数据库的主键
                        msg.isDaiBan = "1";
                        msg.myId = Utils.getMsg(mContext, "userid");
                        String data = msg.createTime;
                        // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss into epoch
                        // milliseconds for sorting. An unparseable value leaves time null and date
                        // as the string "null".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = null;
                        try {
                            date1 = sdf.parse(data);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Long mtime = null;
                        if (date1 != null) {
                            mtime = date1.getTime();
                        }
                        msg.time = mtime;
                        msg.date = "" + mtime;
                        msg.uqIdentNo = msg.processInstanceId; // 唯一标识，用来置顶
                        // topTag is copied from any old row with the same uqIdentNo, so a pin
                        // survives the reload. With several matches the last one wins.
                        for (int j = 0; j < oldDaibanList.size(); j++) { // 之前有视频、会议信息的 要保留原有的状态
                            if (oldDaibanList.get(j).uqIdentNo.equals(msg.uqIdentNo)) {
                                msg.topTag = oldDaibanList.get(j).topTag;
                            }
                        }
                        GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(msg);
                        daibanList.add(msg);
                    }

                    // Runs once after all tasks are stored, merging them with chats and headers.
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
     * Reloads chat windows and group counts on a pool thread. Results arrive later through
     * onChatWindowListResult and onGroupItemNumRefresh. Skipped until the view exists and while
     * there is no host activity.
     */
    public void upData() {

        if (null == view) {
            return;
        }

        if (null == this.getActivity()) {
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                KLog.e(TAG, "刷新了聊天窗口");
                if(null != chatWindowListPresenter){
                    chatWindowListPresenter.getChatWindowList();
                }

                if(null != groupListPresenter){
                    groupListPresenter.refreshItemCountFromNet();
                }
            }
        });

    }

    /*
    刷新主页聊天窗口
     */

    private void refreshChatList() {
        // Rebuilds list in place: to-do messages, then chats, sorted together, then the headers
        // sorted by headType inserted at index 0. For example, headers of types 3, 1, 2 end up as
        // 1, 2, 3 at positions 0 to 2, followed by the sorted messages.
        try {
            list.clear();
            list.addAll(daibanList);
            list.addAll(chatLsit);
            sortChatWindowList();
            Collections.sort(headList, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    return lhs.headType - rhs.headType;
                }
            });
            list.addAll(0, headList);

            // The adapter notification is posted through the static handler instead of running
            // inline.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    txPersonAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            KLog.e(TAG, "刷新聊天列表数据出错" + e.getMessage());
        }
    }

    // 消息列表 西的点击跳转
    private void goToWeb(Message message, String shenpistatus, String shenpiyijian) {
        // Asks GOTOWEB for the page of message.formKey. An empty status means the user opened the
        // row, so a loading dialog shows and WebActivity opens with the page. A non-empty status
        // means an approval: the page loads into the embedded webView through initData with type
        // "0011". "load" marks a background preload and skips the approval dialog.
        if (Utils.haveValue(shenpistatus)) {
            if (!shenpistatus.equals("load")) {
                Utils.showProgressDialogShenPi(mContext, "审批中", true);
            }
        } else {
            Utils.showProgressDialog(mContext, "加载中...", true);
        }
        HashMap map = new HashMap();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "");
        map.put("ywlb", "");
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "01");
        // Same numeric userid rule as getData; a non-numeric stored value throws before the
        // request.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("bljd", "app_android");
        map.put("bdid", message.formKey);  // 业务标识
        JSONObject obj = new JSONObject(map);
        KLog.i(TAG, obj);

        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(obj.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.i(TAG, s);
                // A reply that arrives after detach is dropped, and the progress dialog shown
                // above is not dismissed here.
                if (!isAdded()) return;
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    // A returned path with the /app-web/pages/html/ prefix has that prefix
                    // stripped, so WEB_URL can be put in front. For example,
                    // "/app-web/pages/html/x.html?id=1" becomes "x.html?id=1".
                    if (msg.indexOf("/app-web/pages/html/") > -1) {
                        msg = msg.replace("/app-web/pages/html/", "");
                    }

                    if (Utils.haveValue(shenpistatus)) {
                        // Absolute addresses get the task and user fields appended with "&", so
                        // they are expected to carry a query string already. Relative pages are
                        // prefixed with WEB_URL and receive the task fields through params2
                        // instead.
                        if (msg.contains("http")) {
                            final String zxbm = Utils.getMsg(mContext, "zxjgbm");
                            final String jgbm = Utils.getMsg(mContext, "jgbm");
                            final String khbh = Utils.getMsg(mContext, "khbh");
                            final String userid = Utils.getMsg(mContext, "userid");
                            final String zjhm = Utils.getMsg(mContext, "zjhm");

                            StringBuffer sbuffer = new StringBuffer();
                            sbuffer.append(msg)
                                    .append("&taskid=")
                                    .append(message.taskId)
                                    .append("&bpmid=")
                                    .append(message.businessKey)
                                    .append("&processInstanceId=")
                                    .append(message.processInstanceId)
                                    .append("&flowtype=")
                                    .append("db")
                                    .append("&zxbm=")
                                    .append(zxbm)
                                    .append("&jgbm=")
                                    .append(jgbm)
                                    .append("&khbh=")
                                    .append(khbh)
                                    .append("&userid=")
                                    .append(userid)
                                    .append("&zjhm=")
                                    .append(zjhm);
                            initData(sbuffer.toString(), "0011", shenpistatus, shenpiyijian, message.businessKey, message.taskId,
                                    message.taskDefinitionKey, "db", message.processInstanceId, message.taskName);
                        } else {
                            initData(OkGoNetManager.WEB_URL + msg, "0011", shenpistatus, shenpiyijian,
                                    message.businessKey, message.taskId, message.taskDefinitionKey, "db", message.processInstanceId, message.taskName);
                        }
                    } else {

                        // The reply "kqdk" opens the sign-in screen instead of a web page.
                        if (msg.equals("kqdk")) {
                            Intent intent = new Intent(mContext, SignWorkingActivity.class);
                            mContext.startActivity(intent);
                            Utils.dismissProgressDialog();
                        } else {
                            if (isAdded()) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                // Absolute addresses open as type "99999" with a ticket: the
                                // stored UserXx JSON extended with grxx and the task ids. A UserXx
                                // parse failure lands in the catch below and opens nothing.
                                if (msg.contains("http")) {
                                    final String zxbm = Utils.getMsg(mContext, "zxjgbm");
                                    final String jgbm = Utils.getMsg(mContext, "jgbm");
                                    final String khbh = Utils.getMsg(mContext, "khbh");
                                    final String userid = Utils.getMsg(mContext, "userid");
                                    final String zjhm = Utils.getMsg(mContext, "zjhm");

                                    intent.putExtra("web_url", msg + "&taskid=" + message.taskId + "&bpmid=" + message.businessKey +
                                            "&processInstanceId=" + message.processInstanceId + "&flowtype=db" +
                                            "&zxbm=" + zxbm + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + userid + "&zjhm=" + zjhm);
                                    intent.putExtra("type", "99999");

                                    String userJson = Utils.getMsg(mContext, "UserXx");
                                    JSONObject userJO = new JSONObject(userJson);
                                    userJO.put("grxx", Utils.getMsg(mContext, "grxx"));
                                    userJO.put("taskid", message.taskId);
                                    userJO.put("bpmid", message.businessKey);
                                    userJO.put("processInstanceId", message.processInstanceId);
                                    userJO.put("flowtype", "db");

                                    intent.putExtra("ticket", userJO.toString());
                                } else {
                                    // Relative pages open under WEB_URL as type "0011".
                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + msg);
                                    intent.putExtra("type", "0011");
                                }
                                intent.putExtra("web_title", "");
                                // The task fields are sent as separate extras in both cases, so
                                // WebActivity gets them even when they are also in the address.
                                intent.putExtra("bpmid", message.businessKey);
                                intent.putExtra("taskid", message.taskId);
                                intent.putExtra("taskDefinitionKey", message.taskDefinitionKey);
                                intent.putExtra("flowtype", "db");
                                intent.putExtra("processInstanceId", message.processInstanceId);
                                intent.putExtra("taskName", message.taskName);
                                startActivity(intent);
                                Utils.dismissProgressDialog();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply only dismisses the dialog, and no screen opens.
                    e.printStackTrace();
                    Utils.dismissProgressDialog();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                Utils.dismissProgressDialog();
                // Network errors dismiss the dialog and show an error toast.
                Utils.CustomToast(mContext, "网络错误", "error");
            }
        });

    }

    /**
     * Scans from position item onward for the first row with sfsp "0" and loads its approval page
     * with status "load", which suppresses the approval progress dialog. Business-process rows
     * load tzurl directly; others resolve through goToWeb. Only the first match is loaded. For
     * example, after approving row 4 the scan covers rows 4, 5 and so on of the current list.
     */
    private void initWebView(int item) {
        for (int i = item; i < list.size(); i++) {
            if (list.get(i).sfsp != null && list.get(i).sfsp.equals("0")) {
                if (list.get(i).sfywlc != null && list.get(i).sfywlc.equals("1")) {
                    initData(list.get(i).tzurl, "0099", "load", "", "",
                            "", "", "", "", "");  // 配合审批的入口

                } else {
                    goToWeb(list.get(i), "load", "");
                }
                break;
            }
        }
    }

    /**
     * Keeps url and builds two JSON strings for the page. params holds the user's identity, or for
     * a register.html address only zgxm, zjhm and zfbzh under the keys xingming, zjhm and zfbzh.
     * params2 holds the task fields for type "0011" or {} for "0099". It then configures webView
     * and loads url, and the page receives both strings after it finishes loading.
     */
    public void initData(String url, String type, String shenpistatus, String shenpiyijian, String bpmid, String taskid,
                         String taskDefinitionKey, String flowType, String processInstanceId, String taskName) {
        this.url = url;

        JSONObject obj = new JSONObject();
        try {
            // 注册登录的特殊处理
            if (this.url.contains("register.html")) {
                obj.put("xingming", Utils.getMsg(mContext, "zgxm").toString());
                obj.put("zjhm", Utils.getMsg(mContext, "zjhm").toString());
                obj.put("zfbzh", Utils.getMsg(mContext, "zfbzh").toString());
            } else {
                String userinfo = Utils.getMsg(mContext, "UserXx");
                // Every listed UserXx field is required, because get throws on a missing key. The
                // catch below then logs it, params and params2 keep their previous values, and the
                // page still loads.
                JSONObject obj1 = new JSONObject(userinfo);
                obj.put("blqd", "app_02");
                obj.put("userid", obj1.get("userid").toString());
                obj.put("zxbm", obj1.get("zxjgbm").toString());
                obj.put("jgbm", obj1.get("jgbm").toString());
                // khbh is taken from the grbh field, as in getData.
                obj.put("khbh", obj1.get("grbh").toString());
                obj.put("usertype", obj1.get("usertype").toString());
                obj.put("username", obj1.get("username").toString());
                obj.put("deptid", obj1.get("deptid").toString());
                obj.put("deptname", obj1.get("deptname").toString());
                obj.put("name", obj1.get("name").toString());
                obj.put("tokenid", obj1.get("tokenid").toString());
                obj.put("sjlx", "android");
                obj.put("userrole", obj1.get("userrole").toString());
                obj.put("zjhm", obj1.get("zjhm").toString());
                obj.put("zfbzh", obj1.get("zfbzh").toString());
                obj.put("qycode", obj1.get("qycode").toString());

                // Extra jg fields are added only when zxjgbm starts with "09". A stored bmjb of
                // "02" sends blanks for the personal jg fields; any other bmjb sends them from
                // storage.
                if (obj1.get("zxjgbm").toString().length() >= 2) {
                    String bmjb = obj1.get("zxjgbm").toString().substring(0, 2);
                    KLog.i(TAG, bmjb);
                    if (bmjb.equals("09")) {
                        String bbjb = Utils.getMsg(mContext, "bmjb");
                        obj.put("bmjb", Utils.getMsg(mContext, "bmjb"));
                        if (bbjb.equals("02")) {
                            obj.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            obj.put("jgzjhm", "");
                            obj.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            obj.put("jgusername", "");
                            obj.put("jguserid", "");
                            obj.put("jggrbh", "");
                            obj.put("jgdeptid", "");
                            obj.put("jgdeptname", "");
                            obj.put("jgjgmc", "");
                            obj.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            obj.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        } else {
                            obj.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            obj.put("jgzjhm", Utils.getMsg(mContext, "jgzjhm"));
                            obj.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            obj.put("jgusername", Utils.getMsg(mContext, "jgusername"));
                            obj.put("jguserid", Utils.getMsg(mContext, "jguserid"));
                            obj.put("jggrbh", Utils.getMsg(mContext, "jggrbh"));
                            obj.put("jgdeptid", Utils.getMsg(mContext, "jgdeptid"));
                            obj.put("jgdeptname", Utils.getMsg(mContext, "jgdeptname"));
                            obj.put("jgjgmc", Utils.getMsg(mContext, "jgjgmc"));
                            obj.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            obj.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        }
                    }
                }
            }

            try {
                // The app's version name goes into params. If the package cannot be found, only
                // this key is skipped.
                obj.put("version", getVersionName(mContext));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            params = obj.toString();
            KLog.d(TAG, "params==" + params);

            JSONObject obj2 = new JSONObject();
            // Any type other than "0099" or "0011" leaves params2 as the previous call set it.
            if (type.equals("0099")) {
                params2 = obj2.toString();
            } else if (type.equals("0011")) {
                obj2.put("bpmid", bpmid);
                obj2.put("taskid", taskid);
                obj2.put("taskDefinitionKey", taskDefinitionKey);
                obj2.put("flowtype", flowType);
                obj2.put("processInstanceId", processInstanceId);
                obj2.put("taskName", taskName);
                params2 = obj2.toString();
                KLog.d(TAG, obj2.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Loading always follows, even after a JSON failure above.
        initWebView(shenpistatus, shenpiyijian);
    }

    /**
     * 初始化webview并加载审批页面
     */
    private void initWebView(String shenpistatus, String shenpiyijian) {
        // Reconfigures webView on every call (settings, script bridge and both clients), then
        // loads url with a "sign" header. The status and reason are captured by the page-finished
        // callback so Applcbl can hand them to the page.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage and the database API are on, so page scripts can keep local data between
        // loads.
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // On API 21 and above, mixed http and https content is allowed in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Only methods marked @JavascriptInterface (postMessage, Applcbl, startLcsp) are callable
        // from page scripts through SYAppModel.
        webView.addJavascriptInterface(MainFragmentMessageV1.this, "SYAppModel");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error cancels the load instead of continuing.
                handler.cancel();
                KLog.d(TAG, "onReceivedSslError");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                KLog.d(TAG, "onPageStarted==>url:" + url);
                // Marks a load in progress, so the next finish callback injects data once.
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLoading) {
                    KLog.d(TAG, "onPageFinished==>url:" + url);
                    isLoading = false;
                    // Data goes only to pages on the same host as url, each string quoted as a
                    // JavaScript literal. For example, params {"a":1} and params2 {} produce
                    // addDataSouce("{\"a\":1}","{}").
                    if (isSameHost(url)) {
                        view.loadUrl("javascript:addDataSouce(" + JSONObject.quote(String.valueOf(params)) + "," + JSONObject.quote(String.valueOf(params2)) + ")");
                    }
                    // Status and reason are stored on every first finish, whatever the host, for
                    // Applcbl and startLcsp to read.
                    isOnBack_item = shenpistatus;
                    yy_item = shenpiyijian;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d(TAG, "shouldOverrideUrlLoading==>url:" + url);
                //使用tel时，直接拨打电话
                if (url.startsWith("tel:") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    // A tel: link outside SHINEYUEEWS dials directly when CALL_PHONE is granted.
                    // Without the grant a permission helper is created, nothing is dialled, and
                    // the link is still consumed.
                    if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission
                            .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        com.ralvolix.pm.utils.PermissionUtils per = new com.ralvolix.pm.utils.PermissionUtils(mContext, android.Manifest.permission.CALL_PHONE);

                    } else {
                        // The number is whatever follows the last colon, so "tel:5550100" dials
                        // 5550100.
                        Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                    return true;

                } else if (url.contains("http") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    // Other http links outside SHINEYUEEWS stay in this view, except .apk links,
                    // which go to the system viewer.
                    if (url.contains(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    // Anything else is loaded here below API 26; from API 26 on, returning false
                    // lets the WebView handle it itself.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                        return true;
                    }
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location requests from pages are granted without a prompt and not retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback) {

            }

            //For Android  >= 3.0
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            }
        });

        String filter = OkGoNetManager.WEB_FILTER;
        String addheadUrl = this.url;
        try {
            URL url1 = new URL(this.url);
            addheadUrl = url1.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap extraHeaders = new HashMap();
        extraHeaders.put("sign", MD5Util.string2MD5(MD5Util.string2MD5("ACMESOFT" + addheadUrl + filter)));
        // The extra header goes only with this first request; links followed later inside the view
        // do not carry it.
        webView.loadUrl(this.url, extraHeaders);
    }

    /**
     * 判断当前页面是否与审批页面同一主机
     */
    private boolean isSameHost(String pageUrl) {
        if (this.url == null || pageUrl == null) {
            return false;
        }
        try {
            String host = Uri.parse(this.url).getHost();
            return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Script entry point that only writes a log line.
     */
    @JavascriptInterface
    public void postMessage(String i) {
        KLog.i(TAG, "js");
    }

    /**
     * Approval status of the page ("load" when preloading). Set by the page-finished callback and
     * cleared in startLcsp once a result arrives.
     */
    private String isOnBack_item;
    /**
     * Approval reason, set and cleared together with isOnBack_item.
     */
    private String yy_item;

    /**
     * 把审批状态和意见回传给页面
     **/
    @JavascriptInterface
    public void Applcbl() {
        // Bridge calls arrive on a WebView background thread, so the work moves to the UI thread
        // before webView is touched. The page's Applcbl then receives the stored status and
        // reason, but only while the current page is still on url's host.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSameHost(webView.getUrl())) {
                    webView.loadUrl("javascript:Applcbl(" + JSONObject.quote(isOnBack_item) + "," + JSONObject.quote(yy_item) + ")");
                }
            }
        });
    }

    // 页面回调审批结果
    @JavascriptInterface
    public void startLcsp(String bpmid) {

        // The page reports back with JSON whose bpmid field is a status. "0" means the page is
        // ready: unless this is a preload, the stored approval is passed to it through Applcbl.
        // Any other value is result text. It is toasted, the timing logged and the stored status
        // and reason cleared. If the text contains 成功, the next pending item is preloaded from
        // mPosition and the screen refreshes.
        try {
            JSONObject object = new JSONObject(bpmid);
            String status = object.optString("bpmid");

            if (Utils.haveValue(status) && status.equals("0")) { // 业务最开始的时候用到
                if (Utils.haveValue(isOnBack_item)) {
                    if (!isOnBack_item.equals("load")) {
                        Applcbl();
                    }
                }
            } else {
                // Elapsed time since the button tap; for example, a tap at 1,000 ms and a reply at
                // 3,500 ms logs "2500ms".
                time2 = System.currentTimeMillis();
                KLog.i( TAG, (time2 - time1) + "ms");
                time2 = 0;
                time1 = 0;

                Utils.dismissProgressDialog();
                Utils.showShort(mContext, status);
                yy_item = "";// 初始化意见
                isOnBack_item = "";
                // Only text containing 成功 triggers the preload and refresh. Any other result just
                // shows its message, and the list stays as it is.
                if (status.contains("成功")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWebView(mPosition);
                            mPosition = -1;
                            // onResume is called directly here to rerun the refresh steps; it is
                            // not a lifecycle transition.
                            onResume();
                        }
                    });
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Version name of this app's own package. Throws when the package manager cannot find it,
     * which initData catches.
     */
    public static String getVersionName(Context context)
            throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取 包信息
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */

    public static PackageInfo getPackageInfo(Context context)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Static, so it is shared by every instance and bound to the looper of the thread that loaded
     * this class. refreshChatList posts adapter updates through it.
     */
    private static Handler handler = new Handler();

    /**
     * These three are replaced on every initRecentSearch call.
     */
    private ChatFragmentRecentSearchAdapter chatFragmentRecentSearchAdapter;
    private HomeRecentSearchDaoManager homeRecentSearchDaoManager;
    private List<HomeRecentSearchBean> recentSearch;

    /**
     * Handles taps on the title bar, the search clear button, the recent-search delete button and
     * the activities entry, switching on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // The + menu is a popup built fresh on each tap. The window dims to 0.7 alpha
                // while it shows and goes back to 1 when it is dismissed.
                final View inflate = LayoutInflater.from(mContext).inflate(R.layout.home_menu_layout, null, true);

                final PopupWindow popupWindow = new PopupWindow(inflate, android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                        android.app.ActionBar.LayoutParams.WRAP_CONTENT);
                TextView createGroupTV = inflate.findViewById(R.id.create_group);

                setBackgroundAlpha(0.7f);
                TextView scanTV = inflate.findViewById(R.id.scan);
                TextView rtcTV = inflate.findViewById(R.id.rtc);
                TextView ocrTV = inflate.findViewById(R.id.ocr);
                createGroupTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toCreateGroupIntent = new Intent(mContext, QunZuSelectActivity.class);
                        startActivity(toCreateGroupIntent);
                        popupWindow.dismiss();
                    }
                });
                scanTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 扫码
                        new PermissionUtils(mContext, Permission.Group.CAMERA);
                        Intent toLoginIntent = new Intent(mContext, QrCodeActivity.class);
                        startActivity(toLoginIntent);
                        popupWindow.dismiss();
                    }
                });
                // Starts the live screen with CLIENT_ROLE 1 and a fixed channel string.
                rtcTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toAliRtcIntent = new Intent(mContext, NewLiveActivity.class);
                        toAliRtcIntent.putExtra("CLIENT_ROLE", 1);
                        toAliRtcIntent.putExtra("CLIENT_CHANNLE", "112233");
                        startActivity(toAliRtcIntent);
                    }
                });
                ocrTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toOcrIntent = new Intent(mContext, OcrActivity.class);
                        startActivity(toOcrIntent);
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        //popupwindow消失的时候恢复背景透明度
                        setBackgroundAlpha(1);
                    }
                });
                // Focusable, so a tap outside or the back key dismisses it, which in turn restores
                // the window alpha.
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(v);
                break;
            case R.id.iv_search_clear:
                // Clearing the text runs onInputTextChange with "", which restores the main list.
                et_search.setText("");
                break;
            case R.id.iv_secrch:
                KLog.i( TAG, "onClickSearch");
                // Expands the app bar so the search box is on screen, then focuses it and shows
                // the keyboard.
                app_bar.setExpanded(true);
                et_search.requestFocus();
                KeyBoardListener.showKeyBoard((Activity) mContext, et_search);
                break;
            case R.id.iv_working_list:
                startActivity(new Intent(mContext, WorkingListActivity.class));
                break;
            case R.id.iv_ding: // 钉消息按钮
                Intent intent = new Intent(mContext, DingHistoryActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.rl_action:

                // Repeated quick taps are ignored.
                if (Utils.isFastClick(rl_action)) {
                    return;
                }
                try {
                    String userinfo = Utils.getMsg(mContext, "UserXx");
                    JSONObject obj1 = new JSONObject(userinfo);
                    String noticecode = Utils.getQyCode();
                    Intent intent2 = new Intent(mContext, WebActivity.class);
                    // Opens the activities page with the organisation code from Utils.getQyCode as
                    // a query parameter. If the stored UserXx does not parse, the catch swallows
                    // it and nothing opens.
                    intent2.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.ZXHD + "?organizationcode=" + noticecode);
                    intent2.putExtra("web_title", "最新活动");
                    intent2.putExtra("type", "0001");
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.im_delete:
                // homeRecentSearchDaoManager is created by initRecentSearch, which onResume calls,
                // so it exists by the time this button can be tapped.
                homeRecentSearchDaoManager.clearRecentPeople();
                initRecentSearch();
                break;
            case R.id.rl_chat_qunzu:
                mContext.startActivity(new Intent(mContext, QunZuActivity.class));
                break;
            default:
                break;
        }
    }

    /*
    1. 首先检查发送的 type _ 200 好友相应的处理
    2. 其次根据操作的枚举值做对应的处理
     */
    public void onEventMainThread(Notify.Message event) {
        //首页刷新数据
        if (event.code == Notify.UpTuiSong || event.code == Notify.UpHomeData) {
            // Push and home-data events rerun the whole resume refresh.
            onResume();
        }
        // 刷新主页 item
        if (event.code == Notify.ChatMsg || event.code == Notify.ChatMsg3) { // refreshChatListType

            // 单位都用这个
            if (event.operation == 3) { //  全部已读  获取item 。然后处理未读数
                // Mark-all-read: every chat whose toUserId matches the event's toUserId or toGroup
                // gets notReadNum 0, and the list is rebuilt. A null message changes nothing.
                if (event.message != null) {
                    for (int i = 0; i < chatLsit.size(); i++) {
                        Message indexMsg = chatLsit.get(i);
                        if (indexMsg.toUserId.equals(event.message.toUserId)
                                || indexMsg.toUserId.equals(event.message.toGroup)) {
                            chatLsit.get(i).notReadNum = 0;
                        }
                    }
                    refreshChatList();
                }
            } else {
                // An event without a message reloads the chat windows from the presenter.
                if (event.message == null) {
                    upData();
                } else {
                    //item发生改变  刷新item
                    boolean isSomeId = false;
                    // Matches on toUserId or toGroup. Operation 1 removes the match and any other
                    // operation replaces it. An unmatched message is appended unless the operation
                    // is 1.
                    for (int i = 0; i < chatLsit.size(); i++) {
                        Message indexMsg = chatLsit.get(i);
                        if (indexMsg.toUserId.equals(event.message.toUserId)
                                || indexMsg.toUserId.equals(event.message.toGroup)) {
                            isSomeId = true;
                            if (event.operation == 1) {
                                chatLsit.remove(i);
                            } else {
                                chatLsit.set(i, event.message);
                            }
                        }
                    }
                    if (!isSomeId && event.operation != 1) {  // 如果本地找不到 表示需要添加  不是删除操作才添加
                        chatLsit.add(event.message);
                    }
                    refreshChatList();

                }
            }
        }

        // 单条消息的更新、删除、添加
        if (event.code == Notify.ChatMsg8) {
            // ChatMsg8 changes one entry. To-do messages (isDaiBan "1") match daibanList by
            // businessKey, and others match chatLsit by toUserId. Operation 0 replaces matches, 1
            // removes them, and 2 replaces the last match or appends when there is none. Other
            // operations change nothing but still rebuild the list.
            if (event.message != null) {
                if (event.message.isDaiBan != null && event.message.isDaiBan.equals("1")) {
                    // 待办按 businessKey 匹配
                    if (event.operation == 0) {
                        for (int i = 0; i < daibanList.size(); i++) {
                            if (daibanList.get(i).getBusinessKey().equals(event.message.getBusinessKey())) {
                                daibanList.set(i, event.message);
                            }
                        }
                    } else if (event.operation == 1) {
                        for (int i = 0; i < daibanList.size(); i++) {
                            if (daibanList.get(i).getBusinessKey().equals(event.message.getBusinessKey())) {
                                daibanList.remove(i);
                            }
                        }
                    } else if (event.operation == 2) {
                        // index ends at the last match, so with duplicates only the last one is
                        // replaced.
                        int index = -1;
                        for (int i = 0; i < daibanList.size(); i++) {
                            if (daibanList.get(i).getBusinessKey().equals(event.message.getBusinessKey())) {
                                index = i;
                            }
                        }
                        if (index == -1) {
                            daibanList.add(event.message);
                        } else {
                            daibanList.set(index, event.message);
                        }
                    }
                } else {
                    // 聊天按 toUserId 匹配
                    if (event.operation == 0) {
                        for (int i = 0; i < chatLsit.size(); i++) {
                            if (chatLsit.get(i).getToUserId().equals(event.message.getToUserId())) {
                                chatLsit.set(i, event.message);
                            }
                        }
                    } else if (event.operation == 1) {
                        for (int i = 0; i < chatLsit.size(); i++) {
                            if (chatLsit.get(i).getToUserId().equals(event.message.getToUserId())) {
                                chatLsit.remove(i);
                            }
                        }
                    } else if (event.operation == 2) {
                        int index = -1;
                        for (int i = 0; i < chatLsit.size(); i++) {
                            if (chatLsit.get(i).getToUserId().equals(event.message.getToUserId())) {
                                index = i;
                            }
                        }
                        if (index == -1) {
                            chatLsit.add(event.message);
                        } else {
                            chatLsit.set(index, event.message);
                        }
                    }
                }
                // Runs for every ChatMsg8 event that carries a message, whichever list changed.
                refreshChatList();
            } else {
                upData();
            }
        }

        if (event.code == Notify.REMOVE_EDITTEXT) { //私聊缩放页监听到退出；刷新消息列表
            // Clearing the box switches back to the main list through the text watcher.
            et_search.setText("");
        }

        // Completed group or chat-window syncs reload from the presenters. A completed mail sync
        // changes nothing here.
        if (event.code == Notify.SYNC_GROUPLIST_COMPLETE) { // 消息列表发生变化  去刷新列表
            upData();
        } else if (event.code == Notify.SYNC_CHATWINDOW_COMPLETE) {  // 服务器通知后 有消息未读  去拉取消息列表
            upData();
        } else if (event.code == Notify.SYNC_MAILLIST_COMPLETE) {  //会议 服务器通知

        } else if (event.code == Notify.NOTIFY_MAIN_MESSAGE_SCROLL) { // 滑动到下一个未读消息
            scrollToNext();
        } else if (event.code == Notify.DING_MSG_COUNT) { // 钉消息数量
            // The ding count arrives in event.position; the read and new-ding events decrement or
            // increment the static count. Decrementing from 0 gives -1, which setDingCount hides
            // just like 0.
            dingNotReadCount = event.position;
            Log.e("TTT", "获取到的数量" + dingNotReadCount);
            setDingCount(dingNotReadCount);
        } else if (event.code == Notify.DING_MSG_READ) { // 钉消息数量
            try {
                dingNotReadCount = dingNotReadCount - 1;
                setDingCount(dingNotReadCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.code == Notify.DING_MSG_REFRESH) { // 钉消息数量
            try {
                dingNotReadCount = dingNotReadCount + 1;
                setDingCount(dingNotReadCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks ISZGG for a ret code and hands any non-empty value to showAlert.
     */
    private void getzgg() {
        HashMap params = new HashMap();
        params.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject obj = new JSONObject(params);
        KLog.i(TAG, obj);
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG)
                .tag(this)
                .upJson(obj.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The progress dialog is dismissed before the attachment check, so it does not
                // stay up after detach.
                Utils.dismissProgressDialog();
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    KLog.e(TAG, jsonObject);
                    try {
                        String ret = jsonObject.getString("ret");
                        KLog.d(TAG, "ret===" + ret);
                        if (Utils.haveValue(ret)) {
                            showAlert(ret);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e(TAG, e.getMessage());
                Utils.dismissProgressDialog();
            }
        });

    }

    private AlertDialog alertDialog;

    /**
     * ret "0" offers a three-item list: the first books through baocan("01"), the second opens the
     * booking page in WebActivity, and the third only closes. ret "99" asks for confirmation and
     * books through baocan("02"). Any other value shows nothing.
     */
    private void showAlert(String ret) {
        if (ret.equals("0")) {
            final String[] items = {"2楼报餐", "4楼报餐", "不报餐"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
            builder.setTitle("请选择报餐方式");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        baocan("01");
                    } else if (which == 1) {
                        String noticeinfo = Utils.getMsg(mContext, "UserXx");
                        try {
                            JSONObject obj1 = new JSONObject(noticeinfo);
                            // The organisation code comes from Utils.getQyCode; a UserXx parse
                            // failure lands in the catch and opens nothing.
                            String noticecode = Utils.getQyCode();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.BCPAGE + "?organizationcode=" + noticecode);
                            intent.putExtra("web_title", "档案信息");
                            intent.putExtra("type", "0001");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // alertDialog is assigned before show, so it refers to this dialog by the time
                    // an item is clicked.
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } else if (ret.equals("99")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
            builder.setTitle("报餐提醒");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    baocan("02");
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Posts one booking to BAOCAN, with rylx choosing the kind, an empty date and a headcount of
     * 1. A ret of 0 shows the success dialog, as does a missing ret, since optInt then returns 0.
     */
    private void baocan(String rylx) {
        HashMap params = new HashMap();
        params.put("ffbm", "03");
        params.put("rylx", rylx);
        params.put("czlx", "bc");
        params.put("rq", "");
        params.put("bclx", "01");
        params.put("ycdd", "2");
        params.put("ycrs", 1);
        params.put("beizhu", " ");
        params.put("blqd", "app_02");
        // A non-numeric stored userid throws here, before the request is built.
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject obj = new JSONObject(params);
        KLog.i(TAG, obj);
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BAOCAN)
                .tag(this)
                .upJson(obj.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    KLog.e(TAG, jsonObject);
                    int ret = jsonObject.optInt("ret");
                    KLog.e(TAG, "ret===" + ret);
                    if (ret == 0) {
                        showDialog("报餐成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.e(TAG, e.getMessage());
                Utils.dismissProgressDialog();
            }
        });

    }

    /**
     * Checks the stored tokenid against TOKENCHECK on every resume. A data.ret of "98" logs the
     * user out: the server message is toasted, push tags are cleared, isLogin is set to "false"
     * and the login screen starts as a new cleared task with ISOUTLOGIN true, then the host
     * activity finishes.
     */
    private void usertokencheck() {
        // The outer try catches setup failures such as a non-numeric userid, so a bad stored id
        // skips the check.
        try {
            HashMap map = new HashMap();
            map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
            KLog.d("zxbmkkkk", Utils.getMsg(mContext, "zxjgbm"));
            map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
            map.put("ywfl", "00");
            map.put("ywlb", "00");
            map.put("ffbm", "29");
            map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
            map.put("tokenid", Utils.getMsg(mContext, "tokenid"));
            map.put("sjlx", "android");
            map.put("zhbh", "");
            map.put("grbh", Utils.getMsg(mContext, "khbh"));
            JSONObject obj = new JSONObject(map);
            KLog.i(TAG, obj);

            PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TOKENCHECK)
                    .tag(this)
                    .upJson(obj.toString());

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    KLog.i(TAG, s);
                    if (!isAdded()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A reply without a data object throws here and is only logged, leaving
                        // the session as it is.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String msg = data.optString("msg");
                        String ret = data.optString("ret");
                        if ("98".equals(ret)) {
                            Utils.showShort(mContext, msg);
                            AliasAndTags.getIns().clearTag();
                            Utils.saveMsg(mContext, "isLogin", "false");
                            Intent intent = new Intent(mContext, LoginFace2Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("ISOUTLOGIN", true);
                            startActivity(intent);
                            ((Activity) mContext).finish();
                        }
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
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }

    }

    /**
     * Plain confirmation dialog using the support AlertDialog and the shared custom style.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * View-animation ripple. Ring 1 scales from 1.0 to 1.8 and fades from 1.0 to 0.5; ring 2
     * scales from 1.8 to 2.6 and fades from 0.5 to 0.1. Both pivot on their centres, with 800 ms
     * cycles and infinitely repeating scale parts, until stopAnim clears them.
     */
    private void startAnim() {
        AnimationSet animationSet_1 = new AnimationSet(true);
        ScaleAnimation scaleAnimation_1 = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        scaleAnimation_1.setDuration(800);
        scaleAnimation_1.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet_1.setDuration(800);
        animationSet_1.addAnimation(scaleAnimation_1);
        animationSet_1.addAnimation(alphaAnimation);
        iv_wave_1.startAnimation(animationSet_1);

        AnimationSet animationSet_2 = new AnimationSet(true);
        ScaleAnimation scaleAnimation_2 = new ScaleAnimation(1.8f, 2.6f, 1.8f, 2.6f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation_2 = new AlphaAnimation(0.5f, 0.1f);
        scaleAnimation_2.setDuration(800);
        scaleAnimation_2.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet_2.setDuration(800);
        animationSet_2.addAnimation(scaleAnimation_2);
        animationSet_2.addAnimation(alphaAnimation_2);
        iv_wave_2.startAnimation(animationSet_2);
    }

    /**
     * Clearing the view animations returns both rings to their unanimated state at once.
     */
    private void stopAnim() {
        iv_wave_1.clearAnimation();
        iv_wave_2.clearAnimation();
    }

    // 动画配置
    private AnimatorSet animatorSetsuofang1 = new AnimatorSet();
    /**
     * animatorSetsuofang1 carries the restart listener attached in initView; startA replaces both
     * sets on every call.
     */
    private AnimatorSet animatorSetsuofang2 = new AnimatorSet();
    /**
     * Holds the timer subscription created by setUpSplash.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Starts one 1.6 s pulse cycle. Ring 1 scales 1, 2, 1 with alpha 1, 0.5, 1; ring 2 scales 2,
     * 4, 1 with alpha 0.5, 0.1, 1; both decelerate. The old first set's listeners are copied to
     * the new one, so its end listener keeps starting cycles until stopA sets stop.
     */
    private void startA() {

        stop = false;
        AnimatorSet lastSet = animatorSetsuofang1;
        animatorSetsuofang1 = new AnimatorSet();
        // getListeners returns null when no listener was ever added, hence the check.
        if (lastSet.getListeners() != null) {
            for (Animator.AnimatorListener listener : lastSet.getListeners()) {
                animatorSetsuofang1.addListener(listener);
            }
        }
        animatorSetsuofang2 = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(iv_wave_1, "scaleX", 1.0f, 2.0f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(iv_wave_1, "scaleY", 1.0f, 2.0f, 1.0f);
        ObjectAnimator alpa1 = ObjectAnimator.ofFloat(iv_wave_1, "alpha", 1.0f, 0.5f, 1f);


        animatorSetsuofang1.setDuration(1600);
        animatorSetsuofang1.setInterpolator(decelerateInterpolator);
        // scaleX, scaleY and alpha run together inside each set, sharing its duration and
        // interpolator.
        animatorSetsuofang1.play(scaleX1).with(scaleY1).with(alpa1);
        animatorSetsuofang1.start();

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(iv_wave_2, "scaleX", 2.0f, 4.0f, 1.0f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(iv_wave_2, "scaleY", 2.0f, 4.0f, 1.0f);
        ObjectAnimator alpa2 = ObjectAnimator.ofFloat(iv_wave_2, "alpha", 0.5f, 0.1f, 1f);

        animatorSetsuofang2.setDuration(1600);
        animatorSetsuofang2.setInterpolator(decelerateInterpolator);
        animatorSetsuofang2.play(scaleX2).with(scaleY2).with(alpa2);
        animatorSetsuofang2.start();
    }

    /**
     * stop is set before the sets are ended, because end() fires onAnimationEnd at once and the
     * listener would otherwise start another cycle.
     */
    private void stopA() {
        stop = true;
        animatorSetsuofang1.end();
        animatorSetsuofang2.end();
    }

    /**
     * One interpolator shared by both pulse sets.
     */
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * After a 2 s timer, delivered on the main thread, asks for camera, storage, audio and
     * phone-state permissions. The subscription is kept in mCompositeSubscription.
     */
    private void setUpSplash() {

        final Subscription subscription = Observable
                .timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v-> {
                    requestPermission();
                });
        mCompositeSubscription.add(subscription);
    }

    private void requestPermission() {
        PermissionUtils.requestMultiPermissions(getActivity(), new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_PHONE_STATE}
                , mGrant);
    }

    /**
     * A grant needs no follow-up here; a cancel shows the permission toast.
     */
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
     * Shows the offline banner when no network is available and hides it otherwise; rerun on every
     * resume.
     */
    public void initNetWork() {
        if (Utils.isNetworkAvailable(mContext)) {
            ll_network.setVisibility(View.GONE);
        } else {
            ll_network.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Public refresh hook that reruns the onResume steps.
     */
    public void reload() {
        onResume();
    }

    /**
     * 滑动到对应的position,先rv定位未读数的上一个联系人，然后在滑到对应未读消息处。
     */
    private int FIRSTPOSITION = 0;

    /**
     * Finds the next row after FIRSTPOSITION with unread messages and wraps around to search from
     * the top up to the starting row; row 0 is never checked. For example, with 10 rows, a start
     * at 6 and unread only at row 2: the forward pass reaches 9 without a hit, and the wrap pass
     * checks 1 and stops at 2. If nothing is found, the list scrolls to the top.
     */
    private void scrollToNext() {
        try {
            KLog.i(TAG, FIRSTPOSITION);
            boolean hasMsg = false;
            int clickPosition = FIRSTPOSITION;
            // The forward pass stops at the last index, since it only advances while another row
            // exists.
            while (list.size() > FIRSTPOSITION + 1) {
                FIRSTPOSITION++;
                if (list.get(FIRSTPOSITION).notReadNum > 0) {
                    hasMsg = true;
                    break;
                }
            }

            if (!hasMsg) {
                FIRSTPOSITION = 0;
                // The wrap pass counts up from 1 and stops on reaching the starting row, so it
                // never goes past where the forward pass began.
                while (list.size() > clickPosition) {
                    if (clickPosition > FIRSTPOSITION) {
                        FIRSTPOSITION++;
                        if (list.get(FIRSTPOSITION).notReadNum > 0) {
                            hasMsg = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            KLog.i(TAG, FIRSTPOSITION);
            KLog.i(TAG, rv_msg.getChildCount());
            // No unread row anywhere: reset and scroll smoothly to the top.
            if (!hasMsg) {
                FIRSTPOSITION = 0;
                rv_msg.smoothScrollToPosition(0);

            } else {
                // Forward target. When it is among the visible children, the list scrolls by that
                // child's top so the row lands at the top edge; num counts from the first visible
                // child. For example, first visible 6 and target 8 give num 2, so the list scrolls
                // by child 2's top. Otherwise a top-aligning smooth scroller runs.
                if (FIRSTPOSITION > clickPosition) {
                    int num = FIRSTPOSITION - clickPosition;
                    if (num < rv_msg.getChildCount()) {
                        int top = rv_msg.getChildAt(num).getTop();
                        rv_msg.smoothScrollBy(0, top);
                    } else {
                        // 创建滚动到顶部对齐的scroller
                        TopLayoutManager.TopSmoothScroller scroller = new TopLayoutManager.TopSmoothScroller(mContext);
                        scroller.setTargetPosition(FIRSTPOSITION);
                        // 通过LayoutManager的startSmoothScroll(RecyclerView.SmoothScroller smoothScroller)方法执行scroller
                        rv_msg.getLayoutManager().startSmoothScroll(scroller);
                    }
                } else if (FIRSTPOSITION < clickPosition) {
                    // A wrapped target above the current position jumps there without animation.
                    rv_msg.scrollToPosition(FIRSTPOSITION);
                } else if (FIRSTPOSITION == clickPosition) {
                    FIRSTPOSITION = 0;
                    rv_msg.smoothScrollToPosition(0);
                }
            }
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     *搜索最近联系人
     */
    private void initRecentSearch(){
        // Reloads every stored recent search into a new adapter and flex layout on each call, so
        // deletions and additions show after every resume.
        homeRecentSearchDaoManager = new HomeRecentSearchDaoManager();
        recentSearch = homeRecentSearchDaoManager.selectAll();
        chatFragmentRecentSearchAdapter = new ChatFragmentRecentSearchAdapter(recentSearch, mContext);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        rl_recentSearch.setLayoutManager(flexboxLayoutManager);
        rl_recentSearch.setAdapter(chatFragmentRecentSearchAdapter);
    }

    /**
     * Static, so the count outlives this fragment instance and is written back into the badge by
     * initData.
     */
    private static int dingNotReadCount;
    /***
     * 监听键盘是否弹出
     */
    private void initKeyBoradListener() {
        // Phones only. When the keyboard shows with an empty box, the recent searches and the
        // clear button appear. When it hides, the recent searches go away, the clear button hides
        // if the box is empty, and the app bar collapses when the list is scrolled past its first
        // row.
        if (!Utils.isPad(mContext)) {
            KeyBoardListener.setListener((Activity) mContext, new KeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        iv_search_clear.setVisibility(View.VISIBLE);
                        ll_recent_search.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void keyBoardHide(int height) {
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        iv_search_clear.setVisibility(View.GONE);
                    }
                    // Recent searches hide whenever the keyboard goes away, even with text in the
                    // box.
                    ll_recent_search.setVisibility(View.GONE);
                    if (FIRSTPOSITION > 0) {
                        app_bar.setExpanded(false);
                    }
                }
            });
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the whole host window's alpha, e.g. 0.7 while the + menu is open and 1 to
        // restore it.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 钉消息数量
     */
    private void setDingCount(final int count) {
        // Counts of 0 or below hide the badge; positive counts show the number, so -1 after an
        // extra read event stays hidden.
        Log.e("TTT", "设置数量" + count);
        try {
            if (count > 0) {
                tv_dingNotRead.setText(count + "");
                tv_dingNotRead.setVisibility(View.VISIBLE);
            } else {
                tv_dingNotRead.setText("0");
                tv_dingNotRead.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
