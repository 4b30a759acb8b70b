/*
 * Runs a one-screen video call: onCreate schedules a permission request, reads the user name,
 * channel and a serialized RTCAuthInfo from the intent, binds the buttons, then starts local
 * camera preview and joins the channel. mList is the shared participant state: the join-success
 * callback adds the local entry, track-available notifications add or update remote entries, and
 * offline notifications remove them. The adapter renders the same list plus a selected index.
 * Picking an item points the single SophonSurfaceView at either the local preview or that member's
 * remote track. onDestroy cancels the pending timer and leaves the channel.
 */
package com.ralvolix.pm.aliyun_rtc.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.ralvolix.pm.R;
import com.ralvolix.pm.aliyun_rtc.adapter.AliRtcChatItemAdapter;
import com.ralvolix.pm.aliyun_rtc.bean.AliRtcChatBean;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;
import com.ralvolix.pm.aliyun_rtc.presenter.AliRtcLoginPresenter;
import com.ralvolix.pm.aliyun_rtc.utils.AliRtcConstants;
import com.ralvolix.pm.aliyun_rtc.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.sdk.SophonSurfaceView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AliRtcChatActivity extends AppCompatActivity implements View.OnClickListener, AliRtcChatItemAdapter.OnChangeListener {

    /**
     * Field initializers run after the instance exists, so this already refers to the activity
     * here.
     */
    private Context mContext=this;
    private String TAG = "AliRtcChatActivity";


    private AliRtcLoginPresenter mLoginPresenter;
    String mUsername;
    String mChannel;
    RTCAuthInfo mRtcAuthInfo;
    private TextView mFinish;
    private ImageView iv_camera;
    private ImageView iv_voice;
    private ImageView iv_camera_qie;
    private ImageView iv_others;

    private AliRtcEngine mAliRtcEngine;
    private SophonSurfaceView mLocalView;
    private AliRtcEngine.AliVideoCanvas mAliVideoCanvas;
    private RecyclerView rv_others;
    private AliRtcChatItemAdapter adapter;
    private List<AliRtcChatBean> mList;
    private ImageView iv_back;

        /**
         * Tracks whether the local camera track is currently unmuted; iv_camera flips it on each
         * tap to choose between muting and unmuting.
         */
        private boolean isVideo;
    private boolean isVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: getIntentData must create mList and load mRtcAuthInfo before
        // initValues builds the adapter and joins, and initView must find mLocalView before
        // startPreview uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alirtc_activity_chat);
        setUpSplash();
        getIntentData();
        initView();
        initValues();

    }

    /**
     * 接收传递的数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // The "userids" extra is optional and only shown in a toast; rtcAuthInfo must be present,
        // because joinChannel dereferences its data field without a check.
        mUsername=bundle.getString("username");
        mChannel=bundle.getString("channel");
        if (bundle.containsKey("userids")){
            String s = bundle.getString("userids");
            Utils.showShort(mContext,"群组其他成员id:"+s);
        }
        mRtcAuthInfo= (RTCAuthInfo) bundle.getSerializable("rtcAuthInfo");
        mList = new ArrayList<>();
        isVideo=true;
        isVoice=true;
    }

    /**
     * 实例化控件
     */
    private void initView() {
        mFinish = (TextView) findViewById(R.id.tv_finish);
        mLocalView = (SophonSurfaceView) findViewById(R.id.sf_local_view);
        rv_others = (RecyclerView) findViewById(R.id.rv_others);
        iv_back =(ImageView) findViewById(R.id.iv_back);
        iv_camera =(ImageView) findViewById(R.id.iv_camera);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_camera_qie = (ImageView) findViewById(R.id.iv_camera_qie);
        iv_others = (ImageView) findViewById(R.id.iv_others);

        iv_camera_qie.setOnClickListener(this);
        iv_others.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_camera.setOnClickListener(this);

        mFinish.setOnClickListener(this);
    }

    /**
     * 进行各种初始化
     */
    private void initValues() {
        // Both listeners are registered before joinChannel, so the join result and remote-user
        // notifications have a receiver from the start.
        AliRtcEngine.setH5CompatibleMode(1);
        mAliRtcEngine = AliRtcEngine.getInstance(getApplicationContext());
        AliRtcEngine.getH5CompatibleMode();
        mAliRtcEngine.setRtcEngineEventListener(mEventListener);
        mAliRtcEngine.setRtcEngineNotify(mEngineNotify);

        // The canvas must exist before startPreview writes the view and render mode into it.
        mAliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
        startPreview();
        // The adapter receives the same mList reference with selection index 0, so it starts with
        // the first entry selected; after a successful join that is the local entry.
        adapter = new AliRtcChatItemAdapter(mList,mContext,mAliRtcEngine,0);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_others.setLayoutManager(manager);
        rv_others.setAdapter(adapter);

        mAliRtcEngine.isCameraOn();
        joinChannel();
    }

    /**
     * 开启预览
     */
    private void startPreview() {
        // The local preview keeps the surface below other windows (both z-order flags false),
        // whereas updateDisplay sets them true for remote video.
        mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mLocalView.setZOrderOnTop(false);
        mLocalView.setZOrderMediaOverlay(false);
        mAliVideoCanvas.view = mLocalView;
        mAliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        // The canvas is bound to the camera track before preview starts, so frames have a target
        // once startPreview runs.
        mAliRtcEngine.setLocalViewConfig(mAliVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        mAliRtcEngine.startPreview();
    }

    private void joinChannel() {
        AliRtcEngine.getH5CompatibleMode();
        // Six credential fields are copied from the server-issued auth data, and the conference id
        // comes from the channel extra rather than from that data.
        AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
        authInfo.setAppid(mRtcAuthInfo.data.appid);
        authInfo.setNonce(mRtcAuthInfo.data.nonce);
        authInfo.setTimestamp(mRtcAuthInfo.data.timestamp);
        authInfo.setUserId(mRtcAuthInfo.data.userid);
        authInfo.setGslb(mRtcAuthInfo.data.gslb);
        authInfo.setToken(mRtcAuthInfo.data.token);
        authInfo.setConferenceId(mChannel);
        mAliRtcEngine.joinChannel(authInfo, mUsername);
    }

    /**
     * SDK各个回调方法，通知App事件相关
     */
    private AliRtcEngineEventListener mEventListener= new AliRtcEngineEventListener() {
        @Override
        public void onOccurWarning(int errorCode) {

        }

        @Override
        public void onOccurError(int errorCode) {
            processOccurError(errorCode);
        }

        @Override
        public void onPublishResult(int result, String  track) {

        }

        @Override
        public void onUnpublishResult(int result) {

        }

        @Override
        public void onJoinChannelResult(int result) {
            // Only a result of 0 counts as success; any other value only shows the failure toast
            // and nothing is published.
            if (result==0) {
                //主动存储本机信息
                AliRtcChatBean bean = new AliRtcChatBean();
                // The local uid is read from Utils storage under "userid", not taken from the auth
                // info used to join.
                bean.uid = Utils.getMsg(mContext,"userid");
                bean.aliRtcVideoTrack = AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
                bean.isMe = true;
                // The list is appended on the callback's thread, while the toast and adapter
                // refresh are posted to the UI thread.
                mList.add(bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showShort(mContext,"加入频道成功");
                        adapterNotify();
                    }
                });
                // Publishing starts only after the join succeeded and the local entry was
                // recorded.
                mAliRtcEngine.publish();
            }else {
                runOnUiThread(() -> Utils.showShort(mContext,"加入频道失败"));
            }
        }

        @Override
        public void onLeaveChannelResult(int result) {
            if (result==0){
                runOnUiThread(() -> Utils.showShort(mContext,"成功退出频道"));
            }else {
                runOnUiThread(() -> Utils.showShort(mContext,"退出频道失败"));
            }
        }

        @Override
        public void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality quality) {
            // Every quality change shows a toast of the enum value.
            runOnUiThread(() -> Utils.showShort(mContext,quality.toString()));
        }

        @Override
        public void onSubscribeResult(String  userId, int result, AliRtcEngine.AliRtcVideoTrack alivcTrack, AliRtcEngine.AliRtcAudioTrack alivcAudioTrack) {

        }

        @Override
        public void onUnsubscribeResult(int result, String  uid) {

        }


    };


    /**
     * SDK各个回调方法，通知App事件相关
     */
    private AliRtcEngineNotify mEngineNotify=new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserOnLineNotify(String uid) {

        }
        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            // The removal and the refresh both run on the UI thread, the same thread that reads
            // mList in onRemoteTrackAvailableNotify.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every entry with a matching uid is removed, including one marked isMe. The
                    // decrement re-checks the index after a removal: with [me, A, A], removing A
                    // at index 1 shifts the second A into index 1, and i-- makes the loop examine
                    // it.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).uid.equals(uid)){
                            mList.remove(i);
                            i--;
                        }
                    }
                    // The refresh is already on the UI thread here, where runOnUiThread runs the
                    // Runnable immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterNotify();
                        }
                    });
                }
            });
            //删除已经离开的成员信息
        }

        // Updates the existing entry for the same uid, or appends a new entry if there is none.
        @Override
        public void onRemoteTrackAvailableNotify(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            AliRtcChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAliRtcEngine.getUserInfo(uid).getDisplayName();

                    AliRtcChatBean bean = null;
                    for (AliRtcChatBean item : mList) {
                        // The search skips the local entry, so a remote uid equal to the local one
                        // gets its own entry instead of overwriting the local one.
                        if (!item.isMe && uid.equals(item.uid)) {
                            bean = item;
                            break;
                        }
                    }
                    if (bean == null) {
                        bean = new AliRtcChatBean();
                        mList.add(bean);
                    }
                    // The video track is overwritten on every notification, so onChangeSelect
                    // always renders the latest track reported for that uid; the audio track
                    // argument is not stored.
                    bean.aliRtcVideoTrack = aliRtcVideoTrack;
                    bean.uid = uid;
                    bean.isMe = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterNotify();
                        }
                    });

                }
            });
        }

        @Override
        public void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {

        }

        @Override
        public void onBye(int code) {

        }

        @Override
        public void onFirstFramereceived(String uid, String track, String reqId, int elapsed) {

        }

        @Override
        public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {

        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] participantInfo, int channelId) {

        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] subscriberInfo, int channelId) {

        }
    };


    /*
  根据videoTrack 显示哪一个远端视频流
 */
    private void updateDisplay(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        // Each branch creates a fresh canvas on mLocalView and raises the surface's z-order before
        // binding a remote track. Any track value other than the three compared leaves the view
        // unbound after onChangeSelect stopped the preview.
        if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                AliRtcEngine.AliVideoCanvas canvas = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                canvas.view = mLocalView;
                canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(canvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                AliRtcEngine.AliVideoCanvas canvas = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                canvas.view = mLocalView;
                canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(canvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                // For the Both value, the screen track and then the camera track of the same uid
                // are both bound to the single mLocalView.
                AliRtcEngine.AliVideoCanvas canvas = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                canvas.view = mLocalView;
                canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(canvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);

                AliRtcEngine.AliVideoCanvas canvas1 = new AliRtcEngine.AliVideoCanvas();
                mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                mLocalView.setZOrderOnTop(true);
                mLocalView.setZOrderMediaOverlay(true);
                canvas1.view = mLocalView;
                canvas1.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                mAliRtcEngine.setRemoteViewConfig(canvas1, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }
    }

    /**
     * 通知过来的错误
     * @param error_code 上报的错误码
     */
    private void processOccurError(int error_code) {
        // Only a heartbeat timeout and a polling server error lead to the exit dialog; every other
        // code is ignored.
        switch(error_code) {
            case AliRtcConstants.SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT:
                noSessionExit(AliRtcConstants.SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT);
                break;
            case AliRtcConstants.SOPHON_SERVER_ERROR_POLLING:
                noSessionExit(AliRtcConstants.SOPHON_SERVER_ERROR_POLLING);
                break;
            default:break;
        }

    }

    /**
     * 网络超时，退出房间
     * @param errorCode 上报的错误码
     */
    private void noSessionExit(final int errorCode) {
        // The dialog is built on the UI thread. Its confirm button dismisses it and calls
        // onBackPressed, which by default finishes the activity, so leaving the channel happens in
        // onDestroy.
        runOnUiThread(() -> new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setTitle("ErrorCode : " + errorCode)
                .setMessage("网络超时，请退出房间")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                   onBackPressed();
                })
                .create()
                .show());
    }

    /**
     * 监听点击事件回调
     */
    @Override
    public void onClick(View view) {
        // Both iv_back and tv_finish simply finish the activity; the channel is left in onDestroy,
        // not here.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
            break;
            case R.id.iv_camera:
                if (isVideo){
                    // Muting drops the circular background and shows the white icon. Unmuting
                    // restores the black icon, and the background only on API 21 and above,
                    // because getDrawable(int) requires that level.
                    mAliRtcEngine.muteLocalCamera(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    iv_camera.setBackground(null);
                    iv_camera.setImageResource(R.mipmap.shexiangtou_white);
                    isVideo=false;
                }else {
                    mAliRtcEngine.muteLocalCamera(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        iv_camera.setBackground(getDrawable(R.drawable.shap_white_circle));
                    }
                    iv_camera.setImageResource(R.mipmap.shexiangtou_black);
                    isVideo=true;
                }
            break;
            case R.id.iv_voice:
                Utils.showShort(mContext,"暂未开发");
                break;
            case R.id.iv_camera_qie:
                // Switches between the device's cameras for the published local stream.
                mAliRtcEngine.switchCamera();
                break;
            case R.id.iv_others:
                Utils.showShort(mContext,"暂未开发");
                break;
            case R.id.tv_finish:
                finish();
                break;

        }
    }

    /**
     * 销毁退出房间
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels the timer if it has not fired yet, so requestPermission cannot run
        // on a destroyed activity.
        mCompositeSubscription.unsubscribe();
        if (mAliRtcEngine != null) {
            // Leaving the channel here covers every exit path (back button, finish button, error
            // dialog and permission refusal), since each of them ends in finish.
            mAliRtcEngine.leaveChannel();
            mAliRtcEngine = null;
        }
    }

    /**
     * 点击item回调
     * @param num 被选中的位置
     */
    @Override
    public void onChangeSelect(int num) {
        // num is the tapped adapter position and must be a valid index into mList.
        if (mList.get(num).isMe){
            //更换为我
            mLocalView.requestLayout();
            mLocalView.invalidate();
            // The shared surface is detached from the local preview before being repointed. On the
            // local path, startPreview rebinds the camera track and lowers the z-order again.
            mAliRtcEngine.stopPreview();
            startPreview();
        }else {
            //更换为其他成员
            mLocalView.requestLayout();
            mLocalView.invalidate();
            mAliRtcEngine.stopPreview();
            // The remote path binds the stored uid and video track of the selected entry to the
            // same surface through updateDisplay.
            updateDisplay(mList.get(num).uid,mList.get(num).aliRtcVideoTrack);

        }
        // The adapter's selected index is updated before the refresh so the highlight moves
        // together with the rendered video.
        adapter.num=num;
        adapterNotify();
    }

    /**
     * adapter刷新
     */
    private void adapterNotify(){
        // The adapter list is reassigned to mList before notifyDataSetChanged; callers post this
        // to the UI thread because RecyclerView updates must happen there.
        adapter.list=mList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Initialized with the field declarations, before onCreate runs, so setUpSplash can add to it;
     * onDestroy unsubscribes everything it holds.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();



    /**
     * 延时后进行权限授权
     */
    private void setUpSplash() {
        // The permission request fires two seconds after onCreate and is delivered on the main
        // thread. Preview and join have already been started synchronously by then.
        Subscription timerSubscription = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    requestPermission();
                });
        mCompositeSubscription.add(timerSubscription);
    }

    private void requestPermission() {
        // Camera, microphone and both external-storage permissions are requested together, and the
        // outcome is reported through mGrant.
        PermissionUtils.requestMultiPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE}, mGrant);
    }

    private PermissionUtils.PermissionGrant mGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
        @Override
        public void onPermissionCancel() {
            // Refusing shows the permission message and finishes the activity, and onDestroy then
            // leaves the channel.
            Toast.makeText(mContext, getString(R.string.alirtc_permission), Toast.LENGTH_SHORT).show();
            finish();
        }
    };


}
