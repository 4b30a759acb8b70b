/*
 * Runs a video call or conference in the RTC channel named by the intent's meeting id, showing the
 * local preview and each remote user's video in a grid. On create it reads the intent extras and
 * seeds the shared QunZuBean selection with the local user. On the creating side only, it rings
 * and arms a 60-second timeout on the handler. Engine callbacks track the channel's user count,
 * stop the ring when someone joins, add or remove video tiles on the UI thread, and feed the stats
 * manager. The back key, the end button, the dialog and the handler all end in finish(), which
 * sends encrypted status messages over the chat websocket.
 */
package com.ralvolix.pm.agora_rtc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.Constants;
import com.ralvolix.pm.agora_rtc.stats.LocalStatsData;
import com.ralvolix.pm.agora_rtc.stats.RemoteStatsData;
import com.ralvolix.pm.agora_rtc.stats.StatsData;
import com.ralvolix.pm.agora_rtc.ui.MyVideoGridContainer2;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.VideoConferenceAddPersonActivity;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannelMember;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the ChatWindowListView for the presenter built in onCreate; the list result it receives
 * is ignored.
 */
public class VideoConferenceActivity extends RtcBaseActivity implements ChatWindowListView {
    private ImageView iv_add;
    private static final String TAG = "VideoConferenceActivity";
    // RSA keys used to sign messages sent over the chat websocket
    private static final String PUBLIC_KEY = ChatServiceNew.PUBLIC_KEY;
    private static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
    private Context mContext = this;
    /**
     * Call type from the intent's "type" extra. "3" and "6" are treated as single chats that write
     * call records, and "4" and "7" show the add-member button.
     */
    private String mType = "";
    private String joinOrCreate="";//加入 or 创建
    private List<QunZuChengYuan> mList = new ArrayList<>();//群组成员列表

    @Override
    protected void onGlobalLayoutCompleted() {
    }
    private String mettingId;//会议ID
    /**
     * Set only for single-chat types once the started record is written, and cleared by a
     * rejection or by finish, so the ended record is written only while it is true.
     */
    private boolean isMeeting =false;//是否在会议中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mettingId is also the key compared against rejection events and put in every status
        // message sent from finish and sendChangeMsg.
        mettingId = getIntent().getStringExtra("mettingId");
        config().setChannelName(mettingId);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        setContentView(R.layout.activity_vidoe_conference);
        mUserId = Utils.getMsg(mContext, "userid");
        initHandler();
        initUI();
        initData();
        // This check must follow initData, which is where mType is read. It requires the intent to
        // carry a "type" extra, since a null mType would throw here.
        if(mType.equals("3")||mType.equals("6")){
            setMessage(1);
            isMeeting = true;
        }
    }
    private MyVideoGridContainer2 mVideoGridContainer;
    private void initUI() {
        iv_add = findViewById(R.id.iv_add);
        mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
        mVideoGridContainer.setStatsManager(statsManager());

        // Joins as broadcaster with the speakerphone on, then startBroadcast adds the local
        // preview tile to the grid.
        rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine().setEnableSpeakerphone(true);
        startBroadcast();
    }
    private ChatWindowListPresenter chatWindowListPresenter;

    @Override
    public void onChatWindowListResult(List<ChatWindowItem> chatWindowItemList) {

    }

    private String mUserId;

    /**
     * 初始化数据
     */
    private void initData() {
        mType = getIntent().getStringExtra("type");
        toUser = getIntent().getStringExtra("toUser");
        toName = getIntent().getStringExtra("toName");
        joinOrCreate = getIntent().getStringExtra("joinOrCreate");
        isCreate = getIntent().getBooleanExtra("isCreate", false);


        // Resets the shared selection to just the local user. If the stored userid is not a
        // number, the exception is caught and the selection stays empty.
        // onFirstRemoteVideoDecoded, onUserOffline, onRemoteVideoStats and onActivityResult read
        // or change this same static list.
        try {
            QunZuBean.mList_select.clear();
            QunZuBean.add(Integer.parseInt(Utils.getMsg(mContext, "userid")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( isCreate) {//只有创建方能响铃
            playVoice();
            // Only the creator arms the timeout. Code 3 reaches the handler after 60 seconds, and
            // the handler ends the call only if fewer than two users were counted.
            startTimerTask();
        }

        // Only types "4" and "7" show the add button. mList keeps a copy of the members, refreshed
        // when the add screen opens, which onActivityResult compares the shared selection against.
        if (mType.equals("4")||mType.equals("7")) {
            iv_add.setVisibility(View.VISIBLE);
            mList = new ArrayList<>(QunZuBean.getmList_select());
        }

        // Picks the encoder dimension from the configured index; onLocalVideoStats reports this
        // size as the local width and height.
        mVideoDimension = Constants.VIDEO_DIMENSIONS[config().getVideoDimenIndex()];

        Log.e("TTT", "是否创建" + isCreate);

        ioLogin();
        createAndJoinChannel();
        initAllUser();
    }
    public void initAllUser(){
    }

    public void initHandler() {
        // Every message sent here, whatever its code, ends the call only while channelUserCount is
        // below 2; otherwise it is dropped. Example: the creator's timeout (code 3) fires with
        // channelUserCount 1, so the stop sound plays, sendChangeMsg(3) reports it and the
        // activity finishes. With 2 users counted, nothing happens. channelUserCount stays 0 until
        // the first onRtcStats tick.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if(channelUserCount<2){
                    playStop();
                    if(msg.what!=0){//0 为主动挂断，3为超时
                        sendChangeMsg(msg.what);
                    }
                    sendFinish();
                }

                return false;
            }
        });
    }

    private boolean isCreate;

    private void startTimerTask() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(3,60*1000);//1分钟无人接听则超时
        }
    }
    private void startBroadcast() {
        rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        // uid falls back to 0 when the stored userid is not a number. The same fallback is
        // repeated in stopBroadcast and the stats callbacks, so they all address the same local
        // tile.
        int uid=0;
        try{
            uid = Integer.parseInt(Utils.getMsg(OaApplication.application,"userid"));
        }catch (Exception e){
            e.toString();
        }
        SurfaceView surface = prepareRtcVideo(uid, true);
        mVideoGridContainer.addUserVideoSurface(uid, surface, true);
    }

    /**
     * Reverses startBroadcast: it switches to audience and removes the local tile under the same
     * uid.
     */
    private void stopBroadcast() {
        int uid=0;
        try{
            uid = Integer.parseInt(Utils.getMsg(OaApplication.application,"userid"));
        }catch (Exception e){
            e.toString();
        }
        rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        removeRtcVideo(uid, true);
        mVideoGridContainer.removeUserVideo(uid, true);
    }

    /**
     * Single player shared by the ring and stop sounds. stopVoice nulls it after release, so the
     * next play creates a fresh one.
     */
    MediaPlayer mp;
    /**
     * Each instance of this activity has its own handler. onDestroy clears its queue and nulls it.
     */
    private Handler handler;

    /**
     * Loads the ring from assets and loops it until stopVoice. Errors such as a missing asset are
     * only printed, leaving no sound.
     */
    private void playVoice() {
        if (mp == null) {
            mp = new MediaPlayer();
        }
        try {
            AssetFileDescriptor afd = getAssets().openFd("voice/voice.wav");
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setLooping(true);
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reuses the player after reset, or creates one, and plays the stop sound once. The player
     * stays set until stopVoice or onDestroy releases it.
     */
    private void playStop() {
        if (mp == null) {
            mp = new MediaPlayer();
        } else {
            mp.reset();
        }
        try {
            AssetFileDescriptor afd = getAssets().openFd("voice/stop.wav");
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setLooping(false);
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The shared player is stopped and released. If it was still ringing, the stop sound then
     * plays on a new player.
     */
    private void stopVoice() {
        if (mp != null) {
            boolean ringing = false;
            try {
                // isLooping is the only sign of ringing, since playVoice loops and playStop does
                // not. It must be read before setLooping(false) clears it.
                ringing = mp.isLooping();
                mp.setLooping(false);
                mp.stop();
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling before playStop makes playStop create a new player rather than reset the
            // released one.
            mp = null;
            if (ringing) {
                playStop();
            }
        }
    }


    private String toUser;//视频用户ID
    private String toName;

    private void ioLogin() {
    }

    private boolean isVoice = true;
    private boolean isAudio = true;
    private boolean isVideo = true;

    /**
     * 创建频道
     */
    private void createAndJoinChannel() {
    }

    private void leaveAndReleaseChannel() {
    }
    /**
     * Written from stats.users on each onRtcStats tick, and read by the handler, the dialog check
     * and finish.
     */
    private int channelUserCount;//当前频道用户数
    /**
     * 有用户加入时停止响铃
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
       // Called for each remote join, so the first arrival silences the ring and plays the stop
       // sound. Later calls find the player not looping and only release it.
       stopVoice();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.e("TTT", "加入频道成功" + uid);
    }

    @Override
    public void onUserOffline(final int uid, int elapsed) {
        Log.e("TTT", "用户下线" + uid);

        // The user leaves the shared selection, so onRemoteVideoStats no longer re-renders them.
        // canLeave then arms the per-tick leave check in onRtcStats.
        QunZuBean.remove(uid);
        canLeave = true;
        // Tile removal is posted to the UI thread because it changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteUser(uid);
            }
        });
    }

    private boolean canLeave = false;
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // Adding the uid to the shared selection is what lets onRemoteVideoStats render this user
        // again on later stats reports.
        QunZuBean.add(uid);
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
    private VideoEncoderConfiguration.VideoDimensions mVideoDimension;

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Stats are recorded only while the stats manager is enabled and has an entry for the
        // local uid.
        if (!statsManager().isEnabled()) return;

        int uid=0;
        try{
            uid = Integer.parseInt(Utils.getMsg(OaApplication.application,"userid"));
        }catch (Exception e){
            e.toString();
        }
        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(uid);
        if (data == null) return;

        // Width and height come from the configured encoder dimension, not from the stats, while
        // the frame rate is the measured send rate.
        data.setWidth(mVideoDimension.width);
        data.setHeight(mVideoDimension.height);
        data.setFramerate(stats.sentFrameRate);
    }

    /**
     * 当没有人的时候 自动关闭
     */
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        // stats.users is the count the engine reports for the channel; 1 means only the local
        // user.
        channelUserCount = stats.users;
        Log.e("TTT","当前频道用户数"+stats.users);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // count skips the first tick, so a joiner is not told the meeting has ended before
                // other users are counted. Example: a non-creator whose second tick reports 1 user
                // sees the dialog. The creator never sees it and ends through the timeout or the
                // leave check instead.
                if(!isCreate&&channelUserCount<=1&&count>0) {
                    showConfirmDialog();
                }
                count++;
                    // canLeave is set once any remote user goes offline. From then on every stats
                    // tick posts code 0, and the handler decides from channelUserCount whether to
                    // finish.
                    if (canLeave&&handler!=null) {
                        handler.sendEmptyMessage(0);
                    }
            }
        });
        // The UI work above is only posted, so this early return does not stop the dialog or the
        // leave check.
        if (!statsManager().isEnabled()) return;
        int uid=0;
        try{
            uid = Integer.parseInt(Utils.getMsg(OaApplication.application,"userid"));
        }catch (Exception e){
            e.toString();
        }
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

        // uid here is the one the engine passes; with no entry in the stats manager, nothing is
        // updated.
        StatsData data = statsManager().getStatsData(uid);
        if (data == null) return;

        data.setSendQuality(statsManager().qualityToString(txQuality));
        data.setRecvQuality(statsManager().qualityToString(rxQuality));
    }

    @Override
    public void onRemoteVideoStats(final IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;

        data.setWidth(stats.width);
        data.setHeight(stats.height);
        data.setFramerate(stats.rendererOutputFrameRate);
        data.setVideoDelay(stats.delay);
        Log.e("TTT", "远端视频状态改变");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each stats report re-renders the tile for a uid still in the shared selection,
                // so a user removed by onUserOffline is not added back.
                if (QunZuBean.mList_select.contains(stats.uid)) {
                   renderRemoteUser(stats.uid);
                }
            }
        });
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
        Log.e("TTT","调用了finish");
        Log.e("TTT","当前用户数量"+channelUserCount);
        Log.e("TTT","当前用户数量"+mVideoGridContainer.getmUidList().size());
        // Unregistering here and again in onDestroy ends event delivery as soon as finish starts.
        EventBus.getDefault().unregister(this);
        // Writes the ended record only if the started record was written and no rejection has
        // cleared isMeeting.
        if ((mType.equals("3")||mType.equals("6"))&&isMeeting) {
            setMessage(2);
            isMeeting = false;
        }
        // If either the channel count or the grid's uid list is at one or fewer, the local user is
        // taken as the last one. opType 5 is then sent before the opType 4 that every finish
        // sends. Example: with 2 users counted but only the local tile in the grid, opType 5 is
        // still sent.
        if(channelUserCount<=1||mVideoGridContainer.getmUidList().size()<=1){
            try{
                HashMap hashMap=new HashMap<>();
                hashMap.put("mettingId",mettingId);
                hashMap.put("userId",Utils.getMsg(this, "userid"));
                hashMap.put("opType",5);
                hashMap.put("type","24");
                // The JSON is RSA-encrypted with the public key, Base64-encoded and URL-encoded
                // twice, then wrapped as the sign field of the socket message.
                String params = com.alibaba.fastjson.JSONObject.toJSON(hashMap).toString();
                KLog.i(TAG, "加密前数据" + params.toString());
                String encode = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(params.getBytes(java.nio.charset.StandardCharsets.UTF_8.name()), PUBLIC_KEY)), java.nio.charset.StandardCharsets.UTF_8.name()), java.nio.charset.StandardCharsets.UTF_8.name());
                KLog.i(TAG, RSAUtils.getValue(encode,PRIVATE_KEY));
                if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                    KLog.i(TAG, "msg:" + hashMap.toString());
                    OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + encode + "\"}");
                    KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + encode + "\"}");
                } else {
                    // With no open socket, the chat service is started and this message is not
                    // sent.
                    ChatServiceNew.startChatService(this);
                }
            }catch (Exception e){
                KLog.i(TAG,e.toString());
            }

        }

        // The shared selection is cleared before the opType 4 message, so the next screen to use
        // QunZuBean starts empty.
        QunZuBean.mList_select.clear();
        try{
            HashMap hashMap=new HashMap<>();
            hashMap.put("mettingId",mettingId);
            hashMap.put("userId",Utils.getMsg(this, "userid"));
            hashMap.put("opType",4);
            hashMap.put("type","24");
            String params = com.alibaba.fastjson.JSONObject.toJSON(hashMap).toString();
            KLog.i(TAG, "加密前数据" + params.toString());
            String encode = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(params.getBytes(java.nio.charset.StandardCharsets.UTF_8.name()), PUBLIC_KEY)), java.nio.charset.StandardCharsets.UTF_8.name()), java.nio.charset.StandardCharsets.UTF_8.name());
            KLog.i(TAG, RSAUtils.getValue(encode,PRIVATE_KEY));
            if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                KLog.i(TAG, "msg:" + hashMap.toString());
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + encode + "\"}");
                KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + encode + "\"}");
            } else {
                ChatServiceNew.startChatService(this);
            }
        }catch (Exception e){
            KLog.i(TAG,e.toString());
        }
        // Stats are cleared last so none carry into the next call.
        statsManager().clearAllData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application flag stays true from each resume until onDestroy, so other code can tell
        // a call is open.
        OaApplication.isVideoConference = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        leaveAndReleaseChannel();
        // Dropping queued messages keeps the timeout from running the handler after the activity
        // is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopVoice();
        // If stopVoice found the ring still playing, it started the stop sound on a new player,
        // and this releases that player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        OaApplication.isVideoConference = false;
    }

    public void onFinishClicked(View view) {
        sendFinish();
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine().switchCamera();
    }

    public void onVoiceClicked(View view) {
        KLog.i(TAG, "onVoiceClicked");
        // isVoice tracks the local microphone. Muting stops sending local audio, and the icon
        // shows the new state.
        if (isVoice) {
            isVoice = false;
            view.setBackgroundResource(R.mipmap.voice_conference_no);
            rtcEngine().muteLocalAudioStream(true);
        } else {
            isVoice = true;
            view.setBackgroundResource(R.mipmap.voice_conference_yes);
            rtcEngine().muteLocalAudioStream(false);
        }
    }
    public void onAudioClicked(View view) {
        KLog.i(TAG, "onAudioClicked");
        // isAudio controls hearing others: it mutes or unmutes every remote audio stream together.
        if (isAudio) {
            isAudio = false;
            view.setBackgroundResource(R.mipmap.radio_conference_no);
            rtcEngine().muteAllRemoteAudioStreams(true);
        } else {
            isAudio = true;
            view.setBackgroundResource(R.mipmap.radio_conference_yes);
            rtcEngine().muteAllRemoteAudioStreams(false);
        }
    }

    public void onVideoClicked(View view) {
        KLog.i(TAG, "onVideoClicked");
        // isVideo tracks local video; enableLocalVideo turns local capture off and on.
        if (isVideo) {
            isVideo = false;
            view.setBackgroundResource(R.mipmap.video_conference_no);
            rtcEngine().enableLocalVideo(false);
        } else {
            isVideo = true;
            view.setBackgroundResource(R.mipmap.video_conference_yes);
            rtcEngine().enableLocalVideo(true);
        }

    }

    public void onAddClicked(View view) {
        //添加群成员
        Intent intent = new Intent(VideoConferenceActivity.this, VideoConferenceAddPersonActivity.class);
        intent.putExtra("toUser", toUser);
        intent.putExtra("toName", toName);
        intent.putExtra("mType", "add");
        intent.putExtra("type", mType);
        intent.putExtra("mettingId", mettingId);
        // The snapshot is taken just before the add screen opens, so onActivityResult counts as
        // new only members selected there. Request code 291 must match the check in
        // onActivityResult.
        mList = new ArrayList<>(QunZuBean.getmList_select());
        startActivityForResult(intent, 291);
    }

    //添加成员返回后，提示是否邀请了新成员
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is handled, so returning without adding anyone simply finds no new
        // members.
        if (requestCode == 291) {
            List mList_select = QunZuBean.mList_select;
            List newList = new ArrayList<QunZuChengYuan>();
            for (int a = 0; a < mList_select.size(); a++) {
                // A selected member counts as new when its id is not in the snapshot. Example:
                // snapshot ids 1 and 2 with selection 1, 2 and 5 gives one new member and the
                // toast.
                if (!QunZuUtils.isContain(mList, ((QunZuChengYuan) mList_select.get(a)).id)) {
                    newList.add(mList_select.get(a));
                }
            }
            if (newList.size() > 0) {
                Utils.showShort(mContext, "邀请成功!");
            }
        }
    }

    public void onEventMainThread(Notify.Message message) {
        KLog.d(TAG, message.code);
        KLog.d(TAG, message.msg);
        switch (message.code) {
            case Notify.STOPVIDEOCONFERENCE://对方拒绝
                String msg = message.msg;
                // Only single-chat types react, and only when the event's text equals this
                // meeting's id, so rejections for other meetings are ignored.
                if((mType.equals("3")||mType.equals("6"))&&msg != null&&msg.equals(mettingId)){
                    Utils.showShort(this, "对方拒绝了你的视频通话请求");
                    setMessage(0);
                    isMeeting = false;
                    // Code 0 asks the handler to end the call without sending a change message.
                    // The call still ends only if fewer than two users are counted.
                    handler.sendEmptyMessage(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 0拒绝 1开启 2结束
     * 当类型为单聊(3 ,6)
     */
    private void setMessage(int type) {
        try {
            KLog.i(TAG, "type:" + type);
            final Message msg = new Message();
            long time_Current = System.currentTimeMillis();
            // In both branches the sender is the local user and the receiver is toUser.
            if (joinOrCreate.equals("join")) {
                msg.setFromUserId(Utils.getMsg(mContext, "userid"));
                msg.setFromUserName(Utils.getMsg(mContext, "name"));
                msg.setToUserId(toUser);
                msg.setToUserName(toName);
                msg.setRespType(2);
            } else {
                msg.setFromUserId(Utils.getMsg(mContext, "userid"));
                msg.setFromUserName(Utils.getMsg(mContext, "name"));
                msg.setToUserId(toUser);
                msg.setToUserName(toName);
                msg.setRespType(1);
            }
            // Types other than 0, 1 and 2 leave the content unset.
            if (type == 0) {
               msg.setContent("视频通话已拒绝") ;
            } else if (type == 1) {
                msg.setContent("视频通话已开启");
            } else if (type == 2) {
                msg.setContent("视频通话已结束");
            }
            msg.setDate(time_Current + "");
            msg.setTime(time_Current);
            // Type "3" makes updateChatWindow choose group type "1" for every record built here.
            msg.setType("3");
            msg.setRespType(2);
            msg.setUqIdentNo(UUID.randomUUID().toString());
            msg.setSendStatus(1);
            msg.setMyId(Utils.getMsg(OaApplication.application, "userid"));
            msg.setStatus(2);
            msg.viewType = 999;
            KLog.i(TAG, "504");
            // Posting, saving and updating the chat window run on a pool thread, in that order,
            // off the UI thread.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg, msg));
                    GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(msg);
                    updateChatWindow(msg);
                }
            });
        } catch (Exception e) {
            KLog.i(TAG, e.toString());
        }
    }


    private void updateChatWindow(final Message msg) {
        final String groupType;
        // Types "3" and "6" map to group type "1", and anything else to "2".
        if (msg.type.equals("3") || msg.type.equals("6")) {
            groupType = "1";
        } else {
            groupType = "2";
        }
        chatWindowListPresenter.addChatWindowToList(msg, groupType, null);
    }
    int count = 0;



    private void showConfirmDialog() {
        Log.e("TTT", "显示弹出");
        // onRtcStats can call this on every tick, so a visible dialog is kept instead of stacking
        // new ones.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new DialogAlert(mContext);
        dialog.show();
        dialog.setTitle("会议已结束");
        dialog.setCancleShow(false);
        // The dialog cannot be cancelled and its cancel button is hidden, so it closes only
        // through the confirm button, which finishes the call.
        dialog.setCancelable(false);
        dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle://点击取消
                        dialog.dismiss();
                        break;
                    case R.id.tv_sure://点击确定
                        sendFinish();
                        break;
                }
            }
        });
    }

    private void sendFinish() {
        finish();
    }

    DialogAlert dialog;
    /**
     * 单聊状态改变
     *
     */
    private void sendChangeMsg(int type) {
        // Builds the same encrypted socket message as finish, with opType set to the given code;
        // the handler passes 3 for a timeout.
        try{
            HashMap hashMap=new HashMap<>();
            hashMap.put("mettingId",mettingId);
            hashMap.put("userId",Utils.getMsg(mContext, "userid"));
            hashMap.put("opType",type);
            hashMap.put("type","24");
            String params = com.alibaba.fastjson.JSONObject.toJSON(hashMap).toString();
            KLog.i(TAG, "加密前数据" + params.toString());
            String encode = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(params.getBytes(java.nio.charset.StandardCharsets.UTF_8.name()), PUBLIC_KEY)), java.nio.charset.StandardCharsets.UTF_8.name()), java.nio.charset.StandardCharsets.UTF_8.name());
            KLog.i(TAG, RSAUtils.getValue(encode,PRIVATE_KEY));
            if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                KLog.i(TAG, "msg:" + hashMap.toString());
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + encode + "\"}");
                KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + encode + "\"}");
            } else {
                ChatServiceNew.startChatService(mContext);
            }
        }catch (Exception e){
            KLog.i(TAG,e.toString());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the call through finish and is consumed, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private List<RtmChannelMember>  users = new ArrayList<>();
    private List<Integer>allUsers = new ArrayList<>();
    private void getChannelMemberList() {
    }

}
