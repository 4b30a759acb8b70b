package com.ralvolix.pm.modle_chat.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.notify.Notify;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

public class NetworkBroadcast extends BroadcastReceiver {

    /**
     * Holds the last known state. It starts true, so a first "connected" broadcast posts nothing;
     * only a change posts a message.
     */
    public boolean isConnect = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            //获取网络信息
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();


            // Every available-network broadcast asks chatService to reconnect, even when the state
            // has not changed. NETWORK_OPREN is posted only on a change from disconnected.
            if(info != null && info.isAvailable()){
                KLog.e("网络连接");
                if(OaApplication.chatService != null){
                    OaApplication.chatService.reconnect(1);
                }

                if(!isConnect) {
                    isConnect =  true;
                    Notify.Message message = new Notify.Message(Notify.NETWORK_OPREN);
                    EventBus.getDefault().post(message);
                }

        }else{
                KLog.e("网络断开");
              // NETWORK_CLOSE is posted once per drop, and repeated disconnect broadcasts post
              // nothing more.
              if(isConnect){
                  isConnect = false;
                  Notify.Message message = new Notify.Message(Notify.NETWORK_CLOSE);
                 EventBus.getDefault().post(message);
              }
        }

        }
    }
}
