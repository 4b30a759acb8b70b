/*
 * Shows an incoming video-call invitation for a single call or a group call, rings until the user
 * answers, and reports the outcome over the chat websocket. onCreate reads the caller and
 * participants from the launching Intent, starts a looping ringtone and arms a 58-second timeout
 * on a static Handler. Declining, the back key and the timeout all go through that Handler, which
 * plays a stop tone, reports the message's `what` code and finishes. Accepting opens
 * VideoConferenceActivity and reports code 2. The `isIn` flag tells the overridden finish whether
 * an outcome was already reported.
 */
package com.ralvolix.pm.modle_chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.activities.VideoConferenceActivity;
import com.ralvolix.pm.modle_chat.adapter.VideoReceiveAdapter;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class VideoConferenceReceiveActivity extends BasicActivity implements View.OnClickListener, ChatWindowListView {

    /**
     * Log tag used by the KLog calls in sendChangeMsg.
     */
    private String TAG="VideoConferenceReceiveActivity";
    private RecyclerView rv_persons;
    private TextView tv_invite_name,tv_num;
    private ImageView iv_invite_head,iv_no,iv_yes;
    private Context mContext = this;
    /**
     * Filled from Intent extras in initData, except mUserId, which comes from Utils' stored
     * "userid".
     */
    private String inviteId,inviteName,othersId,othersName,toId,toName,mUserId,mChannelId;
    /**
     * Parallel arrays split from comma-separated extras; index i of one is expected to match index
     * i of the other.
     */
    private String[] othersIds,othersNames;
    /**
     * Static, so it is shared by every instance; onDestroy clears it to null, and handleMessage
     * checks for that.
     */
    private static Handler handler;
    private int wType; //1:单人视频通话  2:群组视频通话
    private VideoReceiveAdapter adapter;
    MediaPlayer mp;
    /**
     * Becomes true once an outcome has been reported, so that finish does not also send code 6.
     */
    private boolean isIn=false;
    private ChatWindowListPresenter chatWindowListPresenter;

    /**
     * The calls must run in this order: initData fills views found by initView, and startTimerTask
     * posts to the Handler that initHandler creates. The isVideoConference flag set here is
     * cleared in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference_receive);
        OaApplication.isVideoConference=true;
        chatWindowListPresenter=new ChatWindowListPresenter(this);
        initView();
        initData();
        initHandler();
        playVoice();
        startTimerTask();
    }

    private void initView() {
        tv_invite_name=findViewById(R.id.tv_invite_name);
        iv_invite_head=findViewById(R.id.iv_invite_head);
        tv_num=findViewById(R.id.tv_num);
        rv_persons=findViewById(R.id.rv_persons);
        iv_no=findViewById(R.id.iv_no);
        iv_yes=findViewById(R.id.iv_yes);
        iv_no.setOnClickListener(this);
        iv_yes.setOnClickListener(this);
    }

    /**
     * A cached avatar URL stored under "url" plus the inviter id is used directly. Otherwise
     * getUserImage fetches it, which needs inviteId to parse as an int. Null id or name lists
     * become empty arrays, so the adapter always gets arrays.
     */
    private void initData() {

        inviteName=getIntent().getStringExtra("inviteName");
        inviteId=getIntent().getStringExtra("inviteId");
        othersName=getIntent().getStringExtra("othersName");
        othersId=getIntent().getStringExtra("othersId");
        toName=getIntent().getStringExtra("toName");
        toId=getIntent().getStringExtra("toId");
        mChannelId=getIntent().getStringExtra("mChannelId");
        wType=getIntent().getIntExtra("wType",0);
        mUserId=Utils.getMsg(mContext,"userid");
        String url=Utils.getMsg(mContext,"url"+inviteId);
        if(Utils.haveValue(url)){
            Glide.with(mContext).load(url).override(80,80).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
            Glide.with(mContext).load(url).override(80,80).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_invite_head);
        }else{

            getUserImage(Integer.parseInt(inviteId));
        }
        if(othersId!=null){
            othersIds=othersId.split(",");
        }else{
            othersIds=new String[]{};
        }
        if(othersName!=null){
            othersNames=othersName.split(",");
        }else{
            othersNames=new String[]{};
        }
        tv_invite_name.setText(inviteName);
        adapter=new VideoReceiveAdapter(mContext,othersIds, othersNames);
        // Participants are laid out five per row; for example, 7 participants fill one row of 5
        // and a second row of 2.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext, 5);
        rv_persons.setLayoutManager(layoutManager);
        rv_persons.setAdapter(adapter);

    }

    /**
     * The message's `what` becomes the reported opType: 6 from the decline button, and 3 from both
     * the timeout and the back key. isIn is set before finish so the overridden finish does not
     * send a second report.
     */
    public void initHandler() {

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // After onDestroy the static handler is null, so a late message does nothing.
                if (handler == null) return false;
                isIn=true;
                playStop();
                sendChangeMsg(msg.what);
                finish();
                return false;
            }
        });
    }
    /**
     * The accept branches differ only in the "type" extra ("3" for a single call, "4" for a group
     * call). The group branch also fills the static QunZuBean.mList_select with the participants.
     * A wType outside 1 or 2 does nothing on accept.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_no:
                handler.sendEmptyMessage(6);
                break;
            case R.id.iv_yes:
                if(wType==1){
                    Intent intent=new Intent(mContext, VideoConferenceActivity.class);
                    intent.putExtra("CLIENT_ROLE",1);
                    intent.putExtra("type","3");
                    intent.putExtra("toUser",toId);
                    intent.putExtra("toName",toName);
                    intent.putExtra("mettingId",mChannelId);
                    intent.putExtra("joinOrCreate","join");
                    startActivity(intent);
                    isIn=true;
                    sendChangeMsg(2);
                    finish();
                }else if(wType==2){
                    Intent intent=new Intent(mContext, VideoConferenceActivity.class);
                    intent.putExtra("CLIENT_ROLE",1);
                    intent.putExtra("type","4");
                    intent.putExtra("toUser",toId);
                    intent.putExtra("toName",toName);
                    intent.putExtra("mettingId",mChannelId);
                    intent.putExtra("joinOrCreate","join");
                    List<QunZuChengYuan> mList=new ArrayList<>();
                    // Each othersIds entry must parse as an int, and othersNames needs at least as
                    // many entries as othersIds.
                    for (int i=0;i<othersIds.length;i++){
                        QunZuChengYuan qunZuChengYuan=new QunZuChengYuan();
                        qunZuChengYuan.id= Integer.parseInt(othersIds[i]);
                        qunZuChengYuan.name=othersNames[i];
                        mList.add(qunZuChengYuan);
                    }
                    QunZuBean.mList_select.clear();
                    QunZuBean.mList_select.addAll(mList);
                    startActivity(intent);
                    isIn=true;
                    sendChangeMsg(2);
                    finish();
                }
                break;
        }
    }

    /**
     * Builds a JSON payload holding the channel, the user and opType, with the fixed type "24".
     * The payload is RSA-encrypted with ChatServiceNew.PUBLIC_KEY, Base64-encoded and then
     * URL-encoded twice. It is sent as the "sign" field only if the websocket is open. Otherwise
     * the chat service is started and this report is not sent. Any exception is logged and
     * swallowed.
     */
    private void sendChangeMsg(int opType) {
        try{
            Map<String, Object> map = new HashMap<>();
            map.put("mettingId",mChannelId);
            map.put("userId",mUserId);
            map.put("opType",opType);
            map.put("type","24");
            String msg= JSONObject.toJSON(map).toString();
            KLog.i(TAG,"加密前数据"+msg.toString());
            String toSign = Base64Utils.encode(RSAUtils.encryptByPublicKey(
                    msg.getBytes(StandardCharsets.UTF_8.name()),
                    ChatServiceNew.PUBLIC_KEY));
            String sign = URLEncoder.encode(URLEncoder.encode(toSign, StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            KLog.i(TAG,RSAUtils.getValue(sign,"YOUR_RSA_PRIVATE_KEY"));

            if(OaApplication.chatService==null||OaApplication.chatService.ws==null||!OaApplication.chatService.ws.isOpen()){
                ChatServiceNew.startChatService(mContext);
            }else{
                KLog.i(TAG,"msg:"+map.toString());
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
                KLog.e(TAG,"{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
            }
        }catch (Exception e){
            KLog.i(TAG,e.toString());
        }
    }

    /**
     * Runs on every exit path. If no outcome was reported yet, it sends code 6, and for a single
     * call it also records a refusal message in the chat history.
     */
    @Override
    public void finish() {
        super.finish();
        if(!isIn){
            sendChangeMsg(6);
            if(wType==1){
                setMessage();
            }
        }
    }
    /**
     * The message is written as sent by the current user to toId with type "3". It gets a random
     * UUID, so insertOrReplaceInTx adds a new row rather than replacing an existing one. The
     * EventBus post, the database insert and the chat-window update run in order on a
     * ThreadPoolManager worker, off the main thread.
     */
    private void setMessage() {
        com.ralvolix.pm.modle_chat.bean.Message message = new com.ralvolix.pm.modle_chat.bean.Message();

        long time = System.currentTimeMillis();
        message.content = "视频通话已拒绝";
        message.fromUserId = Utils.getMsg(mContext,"userid");
        message.fromUserName = Utils.getMsg(mContext,"name");
        message.toUserId = toId;
        message.toUserName = toName;
        message.date = time + "";
        message.time = time;
        message.type = "3";
        message.respType = 2;
        message.uqIdentNo = UUID.randomUUID().toString();
        message.sendStatus = 1;
        message.myId = Utils.getMsg(OaApplication.application,"userid");
        message.status = 2;
        message.viewType = 999;


        final com.ralvolix.pm.modle_chat.bean.Message finalMessage = message;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                EventBus.getDefault().post(new Notify.Message(Notify.ChatMsg, finalMessage));
                GreenDaoHelper.getDaoSession().getMessageDao().insertOrReplaceInTx(finalMessage);

                updateChatWindow(finalMessage);
            }
        });
    }

    /**
     * The message types "3" and "6" map to respType "1", and all others map to "2". setMessage
     * always uses type "3", so this path always passes "1".
     */
    private void updateChatWindow(com.ralvolix.pm.modle_chat.bean.Message message) {
        String respType = "";
        //单聊 群聊 确定一下type
        if (message.type.equals("3") ||
                message.type.equals("6")) {
            respType = "1";
        } else {
            respType = "2";
        }
        chatWindowListPresenter.addChatWindowToList(message, respType, null);
    }

    /**
     * Required by ChatWindowListView; the list returned after addChatWindowToList is not used
     * here.
     */
    @Override
    public void onChatWindowListResult(List<ChatWindowItem> chatWindowItemList) {

    }

    /**
     * Removes pending messages before nulling the handler, so the 58-second timeout cannot fire
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVoice();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        // The caller's picture may still be on its way; it must not load into a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        OaApplication.isVideoConference=false;
    }

    /**
     * Reuses the existing player if there is one, and loops the asset voice/voice.wav until
     * playStop or stopVoice runs. A failure to load the asset is only printed.
     */
    private void playVoice() {
        if (null == mp) {
            mp = new MediaPlayer();
        }
        try {
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("voice/voice.wav");
            mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mp.prepare();
            mp.setLooping(true); //循环
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays voice/stop.wav once on the same player; stopVoice in onDestroy later releases it.
     */
    private void playStop() {
        if (null == mp) {
            mp = new MediaPlayer();
        }
        try {
            // the player may still hold the ringtone, so it must be reset before a new source is set
            mp.reset();
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("voice/stop.wav");
            mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mp.prepare();
            mp.setLooping(false); //不循环
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only from onDestroy, and after release the player must not be used again.
     */
    private void stopVoice() {
        if (null != mp) {
            mp.setLooping(false);
            mp.stop();
            mp.release();
        }
    }

    /**
     * 58000 ms is 58 seconds of ringing before the timeout is treated like code 3.
     */
    private void startTimerTask() {
        handler.sendEmptyMessageDelayed(3, 58000);
    }

    /**
     * The back key is consumed (returns true) and handled like the timeout, so it sends code 3
     * instead of performing the default back action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(3);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Reads organisation and personal codes from the stored "UserXx" JSON to build the image
     * request for userId. If that JSON cannot be read, the fields added so far are still posted.
     * The request is tagged with this Activity so that onDestroy can cancel it.
     */
    public void getUserImage(int userId){
        final Map<String, Object> params2 = new HashMap<>();
        try {
            org.json.JSONObject xxObject = new org.json.JSONObject(Utils.getMsg(mContext,"UserXx"));
            params2.put("ffbm", "11");
            params2.put("zxbm", xxObject.get("zxjgbm").toString());
            params2.put("jgbm", xxObject.get("jgbm").toString());
            params2.put("ywfl", "09");
            params2.put("ywlb", "11");
            params2.put("easywfl", "01");
            params2.put("easywlb", "0301");
            params2.put("khbh", xxObject.get("grbh").toString());
            params2.put("ywlsh", xxObject.get("grbh").toString());
            params2.put("zhbh", "");
            params2.put("blqd", "app_02");
            params2.put("materialcode", "01");
            params2.put("pxfs", "asc");
            params2.put("wjpt", "0");
            params2.put("imagesize", "100,100");
            params2.put("watermark", "");
            params2.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.json.JSONObject jsonObject1 = new org.json.JSONObject(params2);
        KLog.i("ChatRvAdapter",jsonObject1.toString());

        OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)

                .upJson(jsonObject1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        KLog.e("ChatRvAdapter",s);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                            org.json.JSONObject jsonObject1=jsonObject.getJSONArray("data").getJSONObject(0);
                            String urlBig=jsonObject1.getString("path");
                            String ywlsh=jsonObject1.getString("ywlsh");
                            Utils.saveMsg(mContext,"url"+userId,urlBig);
                            Utils.saveMsg(mContext,"grbm"+userId,ywlsh);

                            Glide.with(mContext).load(urlBig).override(80,80).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
                            Glide.with(mContext).load(urlBig).override(80,80).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_invite_head);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        KLog.i("ChatRvAdapter",e.toString());
                        super.onError(call, response, e);

                    }
                });
    }
}
