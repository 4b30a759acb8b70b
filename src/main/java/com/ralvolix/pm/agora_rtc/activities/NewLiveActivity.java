/*
 * Runs one live room that combines real-time video from the Agora RTC engine with a text chat and
 * member list over an Agora RTM channel. onCreate reads the channel and role from the intent, then
 * wires the views, sets the engine role (starting the local preview for a broadcaster) and starts
 * the RTM login. After a successful login the channel is joined and its members are loaded.
 * Channel and peer events then feed two shared lists: chat lines for mMessageAdapter and directory
 * entries for personAdapter, both filled through getMailItem's lookup. Engine callbacks add and
 * remove video surfaces and fill statsManager() entries, and three popups share a single
 * open/closed flag.
 */
package com.ralvolix.pm.agora_rtc.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.Constants;
import com.ralvolix.pm.agora_rtc.adapter.MessageAdapter;
import com.ralvolix.pm.agora_rtc.adapter.PersonAdapter;
import com.ralvolix.pm.agora_rtc.model.MessageBean;
import com.ralvolix.pm.agora_rtc.rtmtutorial.ChatManager;
import com.ralvolix.pm.agora_rtc.stats.LocalStatsData;
import com.ralvolix.pm.agora_rtc.stats.RemoteStatsData;
import com.ralvolix.pm.agora_rtc.stats.StatsData;
import com.ralvolix.pm.agora_rtc.ui.VideoGridContainer;
import com.ralvolix.pm.agora_rtc.utils.MessageUtil;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmStatusCode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * Both engine callbacks and RTM listener callbacks reach this activity. Every one of them that
 * touches views or the shared lists posts its work with runOnUiThread first.
 */
public class NewLiveActivity extends RtcBaseActivity {
    private static final String TAG = "NewLiveActivity";
    /**
     * True when the CLIENT_ROLE intent extra is 1; both onCreate and initUI compute it from the
     * same extra, which defaults to 2.
     */
    private boolean isBroadcaster;
    private boolean isKeyboardShow;
    private int rootViewVisibleHeight;
    /**
     * One open/closed flag shared by the clarity, more and person popups. Whichever popup is
     * clicked while it is true dismisses all three, so a second click on any button closes what is
     * open rather than opening a second popup.
     */
    private boolean isShow;
    private LinearLayout ll_input;
    private EditText edt_text;
    private RelativeLayout rl_parent;
    private RelativeLayout rl_clarity;
    private TextView tv_clarity;
    private TextView tv_person_num;
    private TextView tv_putong;
    private TextView tv_gaoqing;
    private TextView tv_chaoqing;
    private ImageView mMuteAudioBtn,live_btn_more;
    private ImageView mMuteVideoBtn;
    private Context mContext = this;
    private boolean videoShow = true;
    private boolean audioShow = true;
    private boolean voiceShow = true;
    /**
     * Only one of these three is set true at a time by the clarity click handlers; they pick which
     * option is highlighted, starting on the third.
     */
    private boolean putong = false;
    private boolean gaoqing = false;
    private boolean chaoqing = true;
    private PopupWindow clarityPopupWindow;
    private int clarityHeight;
    private int clarityWidth;
    private PopupWindow morePopupWindow,personPopupWindow;
    private int moreHeight,personHeight;
    private int moreWidth,personWidth;
    private boolean clarityIsShow;
    /**
     * Anchor view for the person popup: the popup is centred on it horizontally and placed
     * directly above it.
     */
    private View v;
    private MailListDaoManager mailListDaoManager;

    // Rtm
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private PersonAdapter personAdapter;
    /**
     * Channel name from the intent; it is used for the engine config, the RTM channel and the
     * cloud-recording request body.
     */
    private String CLIENT_CHANNLE;
    private String mUserId;
    private boolean mIsInChat = false;

    /**
     * Starts at 1, is replaced by the real size once getMembers returns, and is then adjusted by
     * one on each member join or leave.
     */
    private int mChannelMemberCount = 1;
    /**
     * Backing list of mMessageAdapter; entries are only appended, and each append is followed by
     * notifyItemInserted at the last index and a scroll to it.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    /**
     * Backing list of personAdapter, holding directory entries found for current channel members.
     */
    private List<MailItem> mailItemList;
    private MessageAdapter mMessageAdapter;
    private RtmClientListener mClientListener;
    // rtm

    private RecyclerView mRecyclerView;

    /**
     * Chosen once in initData from the config index; onLocalVideoStats reports this configured
     * size rather than a measured one.
     */
    private VideoEncoderConfiguration.VideoDimensions mVideoDimension;
    private VideoGridContainer mVideoGridContainer;
    private ChatManager mChatManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The channel name goes into config() before super.onCreate runs, so the base class setup
        // already finds it there.
        CLIENT_CHANNLE = getIntent().getStringExtra("CLIENT_CHANNLE");
        config().setChannelName(CLIENT_CHANNLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtc_activity_live_room_new);
        mailListDaoManager =new MailListDaoManager();
        mUserId = Utils.getMsg(mContext,"userid");
        // Role extra 1 means broadcaster; any other value, including the default 2 when it is
        // absent, means audience.
        isBroadcaster = (getIntent().getIntExtra("CLIENT_ROLE", 2) == 1);
        // Order matters: initView binds the views that initUI and initData use, and initData ends
        // with the RTM login, whose callbacks need the adapters it creates.
        initView();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the RTM channel is left and released and the client logged out;
        // then this screen's client listener is taken off the shared ChatManager, so later
        // connection events no longer reach a destroyed activity.
        super.onDestroy();
        leaveAndReleaseChannel();
        mChatManager.unregisterListener(mClientListener);

    }

    private void initView() {
        v = findViewById(R.id.v);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        tv_person_num = (TextView) findViewById(R.id.tv_person_num);
        edt_text = (EditText) findViewById(R.id.edt_text);
        // Handles the keyboard's Send action with the same steps as onClickSend: show the line
        // locally at once, then send it to the channel.
        edt_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (edt_text.getText().toString().isEmpty()) {
                        // The empty case only shows a toast and leaves the field as it is.
                        Utils.showShort(mContext, "发送内容不能为空！");
                    } else {
                        String msg = edt_text.getText().toString();
                        if (!msg.equals("")) {
                            String name= Utils.getMsg(mContext,"name");
                            // The local line is built with the stored display name and the
                            // own-message flag true, so it needs no directory lookup.
                            MessageBean messageBean = new MessageBean(mUserId, msg, true,name);
                            mMessageBeanList.add(messageBean);
                            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

                            sendChannelMessage(msg);
                        }
                        // The field is cleared whether or not the send later succeeds.
                        edt_text.setText("");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // Both roles hide the bottom bar; an audience member also loses the video and clarity
        // controls, and the switch-camera button is made INVISIBLE, which keeps its layout space.
        if(isBroadcaster) {
            findViewById(R.id.bottom_container).setVisibility(View.GONE);
        }else{
            findViewById(R.id.bottom_container).setVisibility(View.GONE);
            findViewById(R.id.rl_video).setVisibility(View.GONE);
            findViewById(R.id.rl_clarity).setVisibility(View.GONE);
            findViewById(R.id.live_btn_switch_camera).setVisibility(View.INVISIBLE);
        }
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        mMuteVideoBtn = (ImageView) findViewById(R.id.live_btn_mute_video);
        mMuteAudioBtn = (ImageView) findViewById(R.id.live_btn_mute_audio);
        live_btn_more = (ImageView) findViewById(R.id.live_btn_more);
        rl_clarity = (RelativeLayout) findViewById(R.id.rl_clarity);
        tv_clarity = (TextView) findViewById(R.id.tv_clarity);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chat);
        mVideoGridContainer = (VideoGridContainer) findViewById(R.id.live_video_grid_layout);
    }

    /**
     * Treats the keyboard as open when the window's visible frame ends more than 100 dp above the
     * root view's bottom. At density 3.0 the threshold is 300 px, so a 900 px gap reports true and
     * a 120 px gap reports false.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        KLog.i(heightDiff);
        return heightDiff > softKeyboardHeight * dm.density;
    }

    @Override
    protected void onGlobalLayoutCompleted() {

    }

    private void initUI() {
        TextView roomName = (TextView) findViewById(R.id.live_room_name);
        roomName.setText(config().getChannelName());
        roomName.setSelected(true);

        initUserIcon();

        // The same role extra as in onCreate; the raw value is also passed straight to
        // setClientRole below.
        int role = getIntent().getIntExtra("CLIENT_ROLE", 2);
        isBroadcaster = (role == 1);



        // Both buttons start activated only for a broadcaster, and onMuteAudioClicked does nothing
        // while the video button is not activated.
        mMuteVideoBtn.setActivated(isBroadcaster);
        mMuteAudioBtn.setActivated(isBroadcaster);


        ImageView beautyBtn = (ImageView) findViewById(R.id.live_btn_beautification);
        // Beauty starts on; the engine gets the button's state so the two agree from the first
        // frame.
        beautyBtn.setActivated(true);
        rtcEngine().setBeautyEffectOptions(beautyBtn.isActivated(), Constants.DEFAULT_BEAUTY_OPTIONS);

        // The grid needs the stats manager before any surface is added, because startBroadcast may
        // add the local surface on the next lines.
        mVideoGridContainer.setStatsManager(statsManager());

        rtcEngine().setClientRole(role);
        // startBroadcast sets the broadcaster role again and adds the local preview surface.
        if (isBroadcaster) startBroadcast();
    }

    /**
     * Decodes a bundled placeholder image and shows it clipped to a circle as the room's
     * name-board icon.
     */
    private void initUserIcon() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fake_user_icon);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bmp);
        drawable.setCircular(true);
        ImageView iconView = (ImageView) findViewById(R.id.live_name_board_icon);
        iconView.setImageDrawable(drawable);
    }
    private void initData(){
        mailItemList=new ArrayList<>();
        // The config index selects one entry of Constants.VIDEO_DIMENSIONS; an index outside that
        // array would throw here.
        mVideoDimension = Constants.VIDEO_DIMENSIONS[
                config().getVideoDimenIndex()];
        // The RTM client and its listener registry belong to the application-wide ChatManager,
        // which is why onDestroy unregisters this screen's listener instead of dropping the
        // client.
        mChatManager = OaApplication.the().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        mChatManager.registerListener(mClientListener);
        // The channel object is only created here; it is joined after login succeeds in
        // createAndJoinChannel.
        mRtmChannel = mRtmClient.createChannel(CLIENT_CHANNLE, new MyChannelListener());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageAdapter = new MessageAdapter(mContext, mMessageBeanList);
        personAdapter =new PersonAdapter(mContext,mailItemList);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mMessageAdapter);
        // Login comes last, so both adapters and the RecyclerView are ready before any RTM
        // callback appends to their lists.
        ioLogin();
    }
    private void ioLogin() {
        // Set before the asynchronous result arrives and cleared again only on the failure path.
        mIsInChat = true;
        // Logs in with a null token using the stored user id as the RTM account. Both results
        // arrive off the UI thread and are posted back, and the channel is joined only after a
        // success.
        mRtmClient.login(null, mUserId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                KLog.i(TAG, "login success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showShort(mContext, "登录成功");
                        createAndJoinChannel();
                    }
                });

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                KLog.i(TAG, "login failed: " + errorInfo.getErrorCode());
                KLog.i(TAG, errorInfo.getErrorDescription());
                KLog.i(TAG, errorInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsInChat = false;
                        Utils.showShort(mContext, "登录失败");
                    }
                });
            }
        });
    }
    private void startBroadcast() {
        // setClientRole is called again even when initUI already set this role, because
        // onMuteVideoClicked also calls this method after stopBroadcast switched to audience.
        rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        // stopBroadcast and the stats callbacks take the same localUid(), so they address the same
        // surface and stats entry as this method.
        int uid = localUid();
        SurfaceView surface = prepareRtcVideo(uid, true);
        mVideoGridContainer.addUserVideoSurface(uid, surface, true);
        // Marks the audio button as sending, which is the state onMuteAudioClicked expects when it
        // later mutes.
        mMuteAudioBtn.setActivated(true);
    }

    /**
     * The stored user id as the local video uid, or 0 when it is missing or not numeric.
     */
    private int localUid() {
        try {
            return Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"));
        } catch (Exception e) {
            return 0;
        }
    }

    private void stopBroadcast() {
        // The same localUid() as in startBroadcast, so the preview that was added is the one
        // removed.
        rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        int uid = localUid();
        // The engine-side video is removed before the view, the reverse of the order
        // startBroadcast uses to add them.
        removeRtcVideo(uid, true);
        mVideoGridContainer.removeUserVideo(uid, true);
        // With the button deactivated, a later onMuteAudioClicked call flips the button back but
        // passes false to muteLocalAudioStream.
        mMuteAudioBtn.setActivated(false);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.e("TTT", "加入频道成功" + uid);
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        // Engine callbacks are not on the UI thread; the grid view is changed only inside the
        // posted runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteUser(uid);
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // A remote user's surface is added only once their first video frame is decoded, not when
        // they join, so onUserJoined needs no work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderRemoteUser(uid);
            }
        });
    }

    private void renderRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        mVideoGridContainer.addUserVideoSurface(uid, surface, false);
    }

    private void removeRemoteUser(int uid) {
        removeRtcVideo(uid, false);
        mVideoGridContainer.removeUserVideo(uid, false);
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Each stats callback returns early while stats are disabled or when the grid has no entry
        // for that uid yet, so values are kept only for surfaces on screen.
        if (!statsManager().isEnabled()) return;
        // The same localUid() used when the local surface was added, so this finds the entry the
        // grid created for it.
        int uid = localUid();

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(uid);
        if (data == null) return;

        // Width and height come from the configured dimension, while the frame rate is the
        // engine's measured sent rate.
        data.setWidth(mVideoDimension.width);
        data.setHeight(mVideoDimension.height);
        data.setFramerate(stats.sentFrameRate);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!statsManager().isEnabled()) return;

        int uid = localUid();

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(uid);
        if (data == null) return;

        data.setLastMileDelay(stats.lastmileDelay);
        data.setVideoSendBitrate(stats.txVideoKBitRate);
        data.setVideoRecvBitrate(stats.rxVideoKBitRate);
        data.setAudioSendBitrate(stats.txAudioKBitRate);
        data.setAudioRecvBitrate(stats.rxAudioKBitRate);
        data.setCpuApp(stats.cpuAppUsage);
        data.setCpuTotal(stats.cpuTotalUsage);
        data.setSendLoss(stats.txPacketLossRate);
        data.setRecvLoss(stats.rxPacketLossRate);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!statsManager().isEnabled()) return;

        // This looks up whichever uid the engine reports, so both the local entry and any remote
        // entry can be updated here.
        StatsData data = statsManager().getStatsData(uid);
        if (data == null) return;

        // Raw quality levels are turned into display strings by the stats manager.
        data.setSendQuality(statsManager().qualityToString(txQuality));
        data.setRecvQuality(statsManager().qualityToString(rxQuality));
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        // Remote entries are keyed by the remote uid carried in the stats object.
        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setWidth(stats.width);
        data.setHeight(stats.height);
        data.setFramerate(stats.rendererOutputFrameRate);
        data.setVideoDelay(stats.delay);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setAudioNetDelay(stats.networkTransportDelay);
        data.setAudioNetJitter(stats.jitterBufferDelay);
        data.setAudioLoss(stats.audioLossRate);
        data.setAudioQuality(statsManager().qualityToString(stats.quality));
    }

    @Override
    public void finish() {
        super.finish();
        // Per-user stats are dropped once the activity finishes, so a later room starts with an
        // empty stats table.
        statsManager().clearAllData();
    }

    public void onPushStreamClicked(View view) {
    }

    public void onLeaveClicked(View view) {
        finish();
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine().switchCamera();
    }

    public void onBeautyClicked(View view) {
        view.setActivated(!view.isActivated());
        rtcEngine().setBeautyEffectOptions(view.isActivated(), Constants.DEFAULT_BEAUTY_OPTIONS);
    }

    public void onMoreClicked(View view){

        showMorePopupWindow();
    }

    /**
     * Ignored unless the video button is activated. Otherwise the button's current state is passed
     * to muteLocalAudioStream and then flipped: an activated button mutes and becomes inactive,
     * and an inactive one unmutes and becomes active.
     */
    public void onMuteAudioClicked(View view) {
        if (!mMuteVideoBtn.isActivated()) return;

        rtcEngine().muteLocalAudioStream(view.isActivated());
        view.setActivated(!view.isActivated());
    }

    public void onClarityClicked(View view) {
        showClarityPopupWindow();
    }

    /**
     * Builds the clarity menu once and reuses it; each later call only recolours the options and
     * toggles the shared popup flag.
     */
    private void showClarityPopupWindow() {
        KLog.i(TAG, "showMorePopupWindow");
        if (clarityPopupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_rtc_clarity, null);
            tv_putong = (TextView) view.findViewById(R.id.tv_putong);
            tv_gaoqing = (TextView) view.findViewById(R.id.tv_gaoqing);
            tv_chaoqing = (TextView) view.findViewById(R.id.tv_chaoqing);
            tv_putong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each option stores its choice, updates the label, applies a fixed encoder
                    // preset and closes the popup. The presets are 640x480, 960x720 and 1280x720,
                    // all at 30 fps, fixed portrait, with a bitrate argument of 0.
                    putong = true;
                    gaoqing = false;
                    chaoqing = false;
                    tv_clarity.setText("普通");
                    VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x480,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                    rtcEngine().setVideoEncoderConfiguration(configuration);
                    // Clearing the shared flag here keeps it in step with the popup that is now
                    // closed, so the next button press opens rather than dismisses.
                    isShow = false;
                    clarityPopupWindow.dismiss();
                }
            });
            tv_gaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    putong = false;
                    gaoqing = true;
                    chaoqing = false;
                    tv_clarity.setText("高清");
                    VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_960x720,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                    rtcEngine().setVideoEncoderConfiguration(configuration);
                    isShow = false;
                    clarityPopupWindow.dismiss();
                }
            });
            tv_chaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    putong = false;
                    gaoqing = false;
                    chaoqing = true;
                    tv_clarity.setText("超清");
                    VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                    rtcEngine().setVideoEncoderConfiguration(configuration);
                    isShow = false;
                    clarityPopupWindow.dismiss();
                }
            });
            clarityPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set, even a transparent one, so the window draws without
            // the platform's default background; with outside touch off, taps outside do not close
            // it.
            clarityPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            clarityPopupWindow.setOutsideTouchable(false);
            clarityPopupWindow.setTouchable(true);
            // Measuring with UNSPECIFIED gives the content's natural size, which is needed to
            // centre the popup before it has ever been shown.
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            clarityHeight = view.getMeasuredHeight();
            clarityWidth = view.getMeasuredWidth();
            KLog.i(TAG, "clarityWidth:" + clarityWidth + "-----clarityHeight:" + clarityHeight);
        }
        // The chosen option is drawn in full white and the other two in white_80; the flags are
        // exclusive, so just one of these three blocks applies.
        if (putong) {
            tv_putong.setTextColor(getResources().getColor(R.color.white));
            tv_gaoqing.setTextColor(getResources().getColor(R.color.white_80));
            tv_chaoqing.setTextColor(getResources().getColor(R.color.white_80));
        }
        if (chaoqing) {
            tv_putong.setTextColor(getResources().getColor(R.color.white_80));
            tv_gaoqing.setTextColor(getResources().getColor(R.color.white_80));
            tv_chaoqing.setTextColor(getResources().getColor(R.color.white));
        }
        if (gaoqing) {
            tv_putong.setTextColor(getResources().getColor(R.color.white_80));
            tv_gaoqing.setTextColor(getResources().getColor(R.color.white));
            tv_chaoqing.setTextColor(getResources().getColor(R.color.white_80));
        }
        // When any popup is marked open, all three are dismissed instead of showing this one.
        if (isShow) {
            isShow = false;
            KLog.i(TAG, "dismiss");
            clarityPopupWindow.dismiss();
            if (morePopupWindow != null) {
                morePopupWindow.dismiss();
            }
            if (personPopupWindow != null) {
                personPopupWindow.dismiss();
            }
        } else {
            isShow = true;
            int location[] = new int[2];
            rl_clarity.getLocationOnScreen(location);
            KLog.i(TAG, "clarityWidth:" + clarityWidth + "-----clarityHeight:" + clarityHeight);
            KLog.i(TAG, "width:" + location[0] + "-----heigth:" + location[1]);
            // Centred horizontally under rl_clarity and shifted 10 px up onto it. With rl_clarity
            // at x=500, 100 px wide, and a 200 px popup: x = 500 + 50 - 100 = 450; with its top at
            // y=1200 and 80 px tall: y = 1200 + 80 - 10 = 1270.
            clarityPopupWindow.showAtLocation(rl_parent,
                    Gravity.NO_GRAVITY,
                    (location[0] + rl_clarity.getWidth() / 2) - clarityWidth / 2,
                    location[1] + rl_clarity.getHeight() - 10);
        }
    }

    public void onMuteVideoClicked(View view) {
        // An activated video button means the local stream is on, so a click stops the broadcast;
        // otherwise it starts it. The button then flips to match.
        if (view.isActivated()) stopBroadcast();
        else startBroadcast();

        view.setActivated(!view.isActivated());
    }

    /**
     * Builds the more menu once; the video and voice rows and their dividers exist only for a
     * broadcaster, and the remote-audio row is shown to everyone.
     */
    private void showMorePopupWindow() {
        KLog.i(TAG, "showMorePopupWindow");
        if (morePopupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_rtc_more, null);
            LinearLayout ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            LinearLayout ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
            LinearLayout ll_audio = (LinearLayout) view.findViewById(R.id.ll_audio);
            ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
            ImageView iv_audio = (ImageView) view.findViewById(R.id.iv_audio);
            ImageView iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
            View v1 = view.findViewById(R.id.v1);
            View v2 = view.findViewById(R.id.v2);
            if(!isBroadcaster){
                ll_video.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
            }
            ll_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mutes or unmutes every remote audio stream on this device only and swaps the
                    // icon to match; audioShow holds the current state.
                    if (audioShow) {
                        audioShow = false;
                        iv_audio.setBackgroundResource(R.mipmap.rtc_audio_no);
                        rtcEngine().muteAllRemoteAudioStreams(true);
                    } else {
                        audioShow = true;
                        iv_audio.setBackgroundResource(R.mipmap.rtc_audio_yes);
                        rtcEngine().muteAllRemoteAudioStreams(false);
                    }
                }
            });
            ll_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The voice toggle is ignored while video has been turned off from this same
                    // menu.
                    if (!videoShow) {
                        return;
                    }
                    if (voiceShow) {
                        voiceShow = false;
                        iv_voice.setBackgroundResource(R.mipmap.rtc_voice_no);
                        // disableAudio and enableAudio switch the engine's whole audio module
                        // rather than only muting the local stream.
                        rtcEngine().disableAudio();
                    } else {
                        voiceShow = true;
                        iv_voice.setBackgroundResource(R.mipmap.rtc_voice_yes);
                        rtcEngine().enableAudio();
                    }
                }
            });
            ll_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turns the engine's video module off or on, which affects both local and
                    // remote video.
                    if (videoShow) {
                        videoShow = false;
                        iv_video.setBackgroundResource(R.mipmap.rtc_video_no);
                        rtcEngine().disableVideo();
                    } else {
                        videoShow = true;
                        iv_video.setBackgroundResource(R.mipmap.rtc_video_yes);
                        rtcEngine().enableVideo();
                    }

                }
            });
            morePopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            morePopupWindow.setOutsideTouchable(false);
            morePopupWindow.setTouchable(true);
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            moreHeight = view.getMeasuredHeight();
            moreWidth = view.getMeasuredWidth();
            KLog.i(TAG, "moreWidth:" + moreWidth + "-----moreHeight:" + moreHeight);
        }
        if (isShow) {
            isShow = false;
            KLog.i(TAG, "dismiss");
            morePopupWindow.dismiss();
            if (clarityPopupWindow != null) {
                clarityPopupWindow.dismiss();
            }
            if (personPopupWindow != null) {
                personPopupWindow.dismiss();
            }
        } else {
            isShow = true;
            int location[] = new int[2];
            live_btn_more.getLocationOnScreen(location);
            KLog.i(TAG, "moreWidth:" + moreWidth + "-----moreHeight:" + moreHeight);
            KLog.i(TAG, "width:" + location[0] + "-----heigth:" + location[1]);
            // Centred on the more button and lifted above it. With the button at x=900, y=1700,
            // 120 px wide and 120 px tall, and a 300x400 popup: x = 900 + 60 - 150 = 810 and y =
            // 1700 - 400 - 120 + 100 = 1280.
            morePopupWindow.showAtLocation(rl_parent,
                    Gravity.NO_GRAVITY,
                    (location[0] + live_btn_more.getWidth() / 2) - moreWidth / 2,
                    (location[1] - moreHeight - live_btn_more.getHeight() + 100));
        }
    }

    /**
     * Channel events arrive off the UI thread; each handler posts its work, so the shared lists
     * and the member count are changed on the UI thread only.
     */
    class MyChannelListener implements RtmChannelListener {
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        @Override
        public void onMessageReceived(final RtmMessage message, final RtmChannelMember fromMember) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = fromMember.getUserId();
                    String msg = message.getText();
                    Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);

                    // The sender's name is left null here; getMailItem fills it from the directory
                    // and appends the line only when the lookup finds the sender.
                    MessageBean messageBean = new MessageBean(account, msg, false,null);
                    getMailItem(fromMember.getUserId(),messageBean,true,false);
                }
            });
        }

        @Override
        public void onMemberJoined(final RtmChannelMember rtmChannelMember) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The count goes up at once; the person list and the "joined" chat line both
                    // wait on directory lookups, which are two separate getMailItem calls.
                    mChannelMemberCount++;
                    KLog.i(TAG,"userid:"+rtmChannelMember.getUserId());
                    getMailItem(rtmChannelMember.getUserId(),null,false,false);
                    refreshChannelTitle();
                    MessageBean messageBean = new MessageBean(rtmChannelMember.getUserId(), "加入了直播间", false,null);
                    getMailItem(rtmChannelMember.getUserId(),messageBean,true,true);

                }
            });
        }

        @Override
        public void onMemberLeft(final RtmChannelMember rtmChannelMember) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChannelMemberCount--;
                    KLog.i(TAG,"userid:"+rtmChannelMember.getUserId());
                    // Removes every directory entry whose id equals the leaving account parsed as
                    // a number. The index goes back by one after each removal so the element that
                    // slid into that slot is still checked, and a non-numeric account throws
                    // inside the try and leaves the list unchanged.
                    for(int i=0;i<mailItemList.size();i++){
                        try{
                            if(mailItemList.get(i).id==Integer.parseInt(rtmChannelMember.getUserId())){
                                mailItemList.remove(i);
                                i--;
                                personAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.toString();
                        }
                    }
                    refreshChannelTitle();
                    MessageBean messageBean = new MessageBean(rtmChannelMember.getUserId(), "退出了直播间", false,null);
                    // Chat line marking that the member left; with onli true, getMailItem puts the
                    // member's name before the text and moves the whole text into the name field.
                    getMailItem(rtmChannelMember.getUserId(),messageBean,true,true);
                }
            });
        }
    }

    class MyRtmClientListener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only reconnecting and aborted states produce a toast. For an aborted
                    // connection a result code of 1 is set, but the activity is not finished here.
                    switch (state) {
                        case RtmStatusCode.ConnectionState.CONNECTION_STATE_RECONNECTING:
                            Utils.showShort(mContext, getString(R.string.reconnecting));
                            break;
                        case RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED:
                            Utils.showShort(mContext, getString(R.string.account_offline));
                            setResult(1);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Peer-to-peer messages go into the same chat list as channel messages, named
                    // through the same lookup keyed by the peer id.
                    String msg = rtmMessage.getText();
                    MessageBean messageBean = new MessageBean(peerId, msg, false,null);
                    getMailItem(peerId,messageBean,true,false);
                }

            });
        }

        @Override
        public void onTokenExpired() {

        }
    }

    /**
     * Returns the background colour already used by the first earlier message from the account, so
     * one sender keeps one colour; when there is none, it picks a random entry of
     * MessageUtil.COLOR_ARRAY.
     */
    private int getMessageColor(String account) {
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }
        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void createAndJoinChannel() {
        // mRtmChannel is null when createChannel in initData gave no channel; in that case only a
        // failure toast is shown.
        if (mRtmChannel == null) {
            Utils.showShort(mContext, getString(R.string.join_channel_failed));
            return;
        }
        Log.e("channel",""+mRtmChannel);
        // Join the channel
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "join channel success");
                getChannelMemberList();
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                Log.e(TAG, "join channel failed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.i(TAG, errorInfo.toString());
                        Utils.showShort(mContext, getString(R.string.join_channel_failed));
                    }
                });
            }
        });
    }

    private void getChannelMemberList() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count is replaced by the real size, overwriting the starting value
                        // of 1 and any join or leave seen before this result.
                        mChannelMemberCount = responseInfo.size();
                        for(int i=0;i<responseInfo.size();i++){
                            KLog.i(TAG,"userid:"+responseInfo.get(i).getUserId());
                            // Each member is looked up separately, and only members found in the
                            // directory are added to the person list.
                            getMailItem(responseInfo.get(i).getUserId(),null,false,false);
                        }
                        refreshChannelTitle();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "failed to get channel members, err: " + errorInfo.getErrorCode());
            }
        });
    }

    private void refreshChannelTitle() {
        // Shows the count as a bare number.
        tv_person_num.setText("" + mChannelMemberCount);
    }

    /**
     * Click handler for the send button; it uses the same steps as the keyboard Send action but
     * shows no toast for empty input.
     */
    public void onClickSend(View v) {
        String msg = edt_text.getText().toString();
        if (!msg.equals("")) {
            String name= Utils.getMsg(mContext,"name");
            MessageBean messageBean = new MessageBean(mUserId, msg, true,name);
            mMessageBeanList.add(messageBean);
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

            sendChannelMessage(msg);
        }
        edt_text.setText("");
    }

    public void onPersonNumClick(View view){
        showPersonPopupWindow();
    }

    /**
     * Looks up a directory entry by account id, which must be numeric, since Long.parseLong throws
     * for other text. When the entry exists and message is true, the line is appended with the
     * entry's name: with onli true, name plus the text goes into the name field and the message is
     * cleared; otherwise the name goes in as is. When message is false, the entry is added to the
     * person list. When nothing is found, nothing happens.
     */
    private void getMailItem(String id, final MessageBean messageBean, final boolean message, final boolean onli){
        mailListDaoManager.getMailInfoById(Long.parseLong(id), new MailListDaoManager.OnMailListItem() {
            @Override
            public void onMailItemResult(MailItem item) {
                if(item!=null){
                    if(message){
                        KLog.i(TAG,messageBean.getMessage());
                        if(onli){
                            messageBean.setName(item.xingming+messageBean.getMessage());
                            messageBean.setMessage(null);
                            mMessageBeanList.add(messageBean);
                            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                        }else{
                            messageBean.setName(item.xingming);
                            mMessageBeanList.add(messageBean);
                            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                            mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                        }
                    }else{
                        mailItemList.add(item);
                        personAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * The person popup is a full-width panel, 400 dp tall, listing personAdapter's entries; it is
     * built once and then toggled with the same shared flag as the other popups.
     */
    private void showPersonPopupWindow() {
        if (personPopupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_rtc_person, null);
            RecyclerView rv_person = (RecyclerView) view.findViewById(R.id.rv_person);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            // The adapter is shared with the member handlers, so the list in this popup follows
            // joins and leaves while it is open.
            rv_person.setAdapter(personAdapter);
            rv_person.setLayoutManager(manager);
            personPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.Dp2Px(mContext,400));
            personPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            personPopupWindow.setOutsideTouchable(false);
            personPopupWindow.setTouchable(true);
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            // These values are the content's measured size; the window itself uses the fixed size
            // given above, and personWidth is used only to centre the window on v.
            personHeight = view.getMeasuredHeight();
            personWidth = view.getMeasuredWidth();
            KLog.i(TAG, "personWidth:" + personWidth + "-----personHeight:" + personHeight);
        }
        if (isShow) {
            isShow = false;
            KLog.i(TAG, "dismiss");
            personPopupWindow.dismiss();
            if (morePopupWindow != null) {
                morePopupWindow.dismiss();
            }
            if (clarityPopupWindow != null) {
                clarityPopupWindow.dismiss();
            }
        } else {
            isShow = true;
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            KLog.i(TAG, "personWidth:" + personWidth + "-----personHeight:" + personHeight);
            KLog.i(TAG, "width:" + location[0] + "-----heigth:" + location[1]);
            // Placed with its top personHeight pixels above v's top and centred on v's middle.
            personPopupWindow.showAtLocation(rl_parent,
                    Gravity.NO_GRAVITY,
                    (location[0] + v.getWidth() / 2) - personWidth / 2,
                    (location[1] - personHeight ));
        }
    }

    private void sendChannelMessage(String msg) {
        // The sender has already added the line to the local list, so success needs no UI work.
        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);
        Log.e("channel",""+mRtmChannel);
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                final int errorCode = errorInfo.getErrorCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only timeout and generic-failure codes show a toast; any other error
                        // code is ignored.
                        if (errorCode == RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_TIMEOUT
                                || errorCode == RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_FAILURE) {
                            Utils.showShort(mContext, getString(R.string.send_msg_failed));
                            KLog.i(TAG, errorInfo.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * The channel is left, released and cleared before logout, and leave is called with no
     * callback. Both fields are checked for null, so this also works when channel creation gave
     * nothing.
     */
    private void leaveAndReleaseChannel() {

        if (mRtmChannel != null) {
            mRtmChannel.leave(null);
            mRtmChannel.release();
            mRtmChannel = null;
        }
        if (mRtmClient != null) {
            mRtmClient.logout(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    KLog.i(TAG, errorInfo.toString());
                }
            });
        }
    }
//    云录
    public void onCloudRecording(View view){
        cloudRecording();
    }
    /**
     * Posts a JSON body with clientRequest.resourceExpiredHour 24 plus the uid and channel name to
     * the cloud-recording acquire endpoint, using HTTP Basic authorization. The response is only
     * logged and nothing else is started from it.
     */
    private void cloudRecording(){
        JSONObject jsonObject=new JSONObject();
        JSONObject jsonclient = new JSONObject();
        try {
            jsonclient.put("resourceExpiredHour",24);
            jsonObject.put("clientRequest",jsonclient);
            jsonObject.put("uid",mUserId);
            jsonObject.put("cname",CLIENT_CHANNLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String credentials="YOUR_CUSTOMER_ID:YOUR_CUSTOMER_SECRET";
       byte[]credentialBytes= credentials.getBytes();
        // Basic authorization carries "id:secret" Base64-encoded after the word "Basic".
        credentialBytes = Base64.encodeBase64(credentialBytes);

        String encodedCredentials = new String(credentialBytes);
        // Tagged with this activity, so OkGo can cancel the request by that tag.
        OkGo.post("https://api.agora.io/v1/apps/2131755049/cloud_recording/acquire")
                .tag(this)
                .headers("Content-type","application/json")
                .headers("Authorization","Basic "+encodedCredentials)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                     public void onSuccess(String result, Call call, okhttp3.Response response) {
                       KLog.i(TAG,result);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The response can be null on a network failure, so its message is read
                        // only when one exists.
                        super.onError(call, response, e);
                        KLog.i(TAG,e.toString());
                        if (response != null) {
                            KLog.i(TAG,response.message());
                        }
                    }
                });
    }
}
