/*
 * Handles JPush broadcasts by action. For a received notification, the extra JSON is saved, and a
 * chat or group chat message replaces the earlier notification from the same conversation through
 * OaApplication.receiverMap. A "ret" of "login" then forces a logout. An opened notification leads
 * to the start screen when logged out, or to MainActivity with the extra when logged in. Other
 * actions are only logged.
 */
package com.ralvolix.pm.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvolix.pm.MainActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.activity.StartActivity;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.dao.helper.DatebaseLoginOutManager;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private Context mContext;
    private HashMap<String,Integer> noitemMap = new HashMap<>();
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Every broadcast is logged with its full extras through printBundle before any branch
        // runs.
        Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Kept so it can be stored in receiverMap and cancelled when the same conversation
            // sends again.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的内容: " + bundle.getString("cn.jpush.android.ALERT"));
            String json = bundle.getString("cn.jpush.android.EXTRA");
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的数据: " + json);
            //保存一份json
            Utils.saveMsg(context,"jpush",json);
            // Any exception in parsing or handling lands in the catch below, which only logs, so
            // no Notify event is posted for that push.
            try {
                JSONObject jsonObject = new JSONObject(json);
                KLog.d("sff", jsonObject + "------------sss");
                // The chat branches run only while receiverMap exists; the "ret" check below runs
                // either way.
                if (OaApplication.receiverMap != null) {
                    Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的map: " + OaApplication.receiverMap.toString());
                    if (jsonObject.has("chat")) {
                        // In the foreground every shown notification is cleared, not only this
                        // conversation's.
                        if (MyLifecycleHandler.isApplicationInForeground()) {
                            NotificationUtils.clearAllNotifycation();
                        }
                        //点亮屏幕
                        wackLock(context);
                        String chat = jsonObject.getString("chat").toString();
                        // The "chat" value is itself a JSON string, parsed with Gson into a
                        // Message.
                        Message message = new Gson().fromJson(chat, Message.class);
                        Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID111: " + String.valueOf(OaApplication.receiverMap.get(message.fromUserId)));
                        Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的key: " + message.fromUserId);
                        //同一会话只保留最新一条通知
                        if (OaApplication.receiverMap.get(message.fromUserId) != null
                                && OaApplication.receiverMap.get(message.fromUserId).intValue() != 0) {
                            // receiverMap maps a conversation key to its last notification id: the
                            // sender id here, the group id in the group branch. Example: "u1" maps
                            // to 101; a new notification 102 from "u1" cancels 101 and stores 102.
                            // A stored 0 counts as nothing to cancel.
                            NotificationUtils.clearNotificationById(OaApplication.receiverMap.get(message.fromUserId));
                        }
                        OaApplication.receiverMap.put(message.fromUserId, notifactionId);
                        EventBus.getDefault().post(new Notify.Message(Notify.UPDATE_MAIN_BARGE));
                    } else if (jsonObject.has("chatgroup")) {
                        // Unlike the chat branch, the group branch does not wake the screen.
                        if (MyLifecycleHandler.isApplicationInForeground()) {
                            NotificationUtils.clearAllNotifycation();
                        }
                        String chatGroup = jsonObject.getString("chatgroup").toString();
                        Message message = new Gson().fromJson(chatGroup, Message.class);
                        Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID222: " + String.valueOf(OaApplication.receiverMap.get(message.fromUserId)));
                        // Keyed by toGroup, so all senders in one group share one notification
                        // slot.
                        if (OaApplication.receiverMap.get(message.toGroup) != null
                                && OaApplication.receiverMap.get(message.toGroup).intValue() != 0) {
                            NotificationUtils.clearNotificationById(OaApplication.receiverMap.get(message.toGroup));
                        }
                        OaApplication.receiverMap.put(message.toGroup, notifactionId);
                        EventBus.getDefault().post(new Notify.Message(Notify.UPDATE_MAIN_BARGE));
                    }
                }
                // A "ret" value of "login" means a forced logout. Every other case, including no
                // "ret", posts Notify.UpTuiSong.
                if (jsonObject.has("ret")) {
                    // The value is compared as a string, so any value other than "login" posts
                    // UpTuiSong.
                    if ("login".equals(jsonObject.get("ret").toString())) {
                        //被强制退出登录
                        if (!Utils.getMsg(OaApplication.application, "isLogin").equals("false")) {
                            Utils.saveMsg(context, "isLogin", "false");
                            // Order: tags and alias are cleared, then the local database is logged
                            // out, then the login screen opens with ISOUTLOGIN true, then
                            // Notify.ONLY_FINSH_MAIN is posted.
                            AliasAndTags.getIns().clearTag();
                            DatebaseLoginOutManager.loginOut();
                            Utils.CustomToast(context, "已被强制退出", "error");
                            Intent loginIntent = new Intent(context, LoginFace2Activity.class);
                            // NEW_TASK is required to start an activity from a receiver context;
                            // CLEAR_TOP removes activities above the login screen if it is already
                            // in the task.
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            loginIntent.putExtra("ISOUTLOGIN", true);
                            context.startActivity(loginIntent);
                            EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
                        }
                    } else {
                        EventBus.getDefault().post(new Notify.Message(Notify.UpTuiSong));
                    }
                } else {
                    EventBus.getDefault().post(new Notify.Message(Notify.UpTuiSong));
                }
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("收到了推送，但消息处理过程中出现问题");
            }
                
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
            // A stored "false" opens StartActivity and "true" opens MainActivity; any other stored
            // value opens nothing.
            if (Utils.getMsg(context,"isLogin").equals("false")){
                Intent oenIntent =new Intent(context,StartActivity.class);
                oenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(oenIntent);
            }else if("true".equals(Utils.getMsg(context,"isLogin"))){
            try {
                // The raw extra JSON is passed on unparsed as JPUSHDATA.
                String json = bundle.getString("cn.jpush.android.EXTRA");


                Intent i =new Intent(context, MainActivity.class);   //自定义打开的界面
                // Only NEW_TASK here, with no CLEAR_TOP, unlike the logged-out branch.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("JPUSHDATA",json);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("消息点击事件处理失败");
            }
            }
            
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        	
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        	// Defaults to false when the extra is missing.
        	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        	Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Dumps the extras. The notification id is read as an int and the connection flag as a
        // boolean, since they are not strings. The JSON extra is expanded one line per key, and
        // every other key is read as a string. Example: an extra of {"chat":"x"} yields
        // "key:cn.jpush.android.EXTRA, value: [chat - x]".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged and skipped rather than parsed.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the extra out of the dump, and the loop goes on with
                    // the next key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * Wakes the screen only when it is off. Acquiring with ACQUIRE_CAUSES_WAKEUP turns the display
     * on, and the lock is released at once, so the screen then times out as usual. Failures are
     * logged and ignored.
     */
    private void wackLock(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "matrix");
                wl.acquire();
                wl.release();
            }
        } catch (Exception e) {
            KLog.e("唤醒屏幕失败");
        }

    }
}
