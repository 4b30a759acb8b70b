/*
 * Restarts the chat service whenever the screen turns on or off, the user unlocks, or system
 * dialogs close, and offers helpers that post or cancel a notification through the application's
 * shared chatService. onReceive sends each of those four actions to
 * ChatServiceNew.startChatService and ignores all others. checkServiceStateAndHideNotification
 * polls on a pooled thread until the service is up, then cancels the notification that
 * createNotification posts under the same id.
 */
package com.ralvolix.pm.modle_chat.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.utils.ServiceUtils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

public class KeepAliveBroadCast extends BroadcastReceiver {


    public static   final   String TAG = "KeepAliveBroadCast";

    /**
     * One id shared by both helpers, so hideNotification cancels the notification
     * createNotification posted.
     */
    public static final int NOTIFITATION_ID = 192893;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        try {

            if(Intent.ACTION_SCREEN_ON.equals(action)){
                Log.d(TAG, "screen on");
                ChatServiceNew.startChatService(context);

            }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                Log.d(TAG, "screen off");
                ChatServiceNew.startChatService(context);
            }else if(Intent.ACTION_USER_PRESENT.equals(action)){
                Log.d(TAG, "screen unlock");
                ChatServiceNew.startChatService(context);
            }
            else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())){
                Log.i(TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                ChatServiceNew.startChatService(context);
            }
        }catch (Exception e){
            // A failure to start the service is logged and swallowed, so the broadcast still
            // completes.
            KLog.e(TAG,e.getMessage());
        }
        }


    /**
     * Both helpers do nothing while OaApplication.chatService is null.
     */
    private void createNotification(){
        if(OaApplication.chatService != null){
            OaApplication.chatService.createNotification(NOTIFITATION_ID);
        }
    }

    private void hideNotification(){
        if(OaApplication.chatService != null){
            OaApplication.chatService.cancelNotification(NOTIFITATION_ID);
        }
    }

    public void checkServiceStateAndHideNotification(final Context context){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checks every 100 ms; count reaches 21 on the 21st pass, so after at most 21
                // checks and about 2.1 s of sleep the loop stops without hiding anything.
                int  count = 0;
                while (true){
                    count =  count + 1;
                    // Needs both the static service reference and the system's running-service
                    // check, matched by fully qualified class name, before cancelling.
                    if(OaApplication.chatService != null && ServiceUtils.isServiceRunning(context,"com.ralvolix.pm.modle_chat_new.ChatServiceNew" )){
                        hideNotification();
                        break;
                    }
                    // An interrupt only cuts one sleep short; counting continues.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    if(count > 20){
                        break;
                    }
                }

            }
        });



    }
}
