/*
 * Base activity that styles the status bar, registers itself with DavikActivityUtils' screen
 * manager for its lifetime, and reports resume and pause to MobclickAgent. onSaveInstanceState
 * writes a flag that onCreate reads back: when the activity is recreated from saved state, it
 * checks the chat service held on OaApplication. It starts that service again if the service, its
 * ws connection, or an open connection is missing.
 */
package com.ralvolix.pm;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.ralvolix.pm.modle_chat.utiles.ServerLogUtil;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.DavikActivityUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

public class BasicActivity extends AppCompatActivity {

    private Context mContext;

    private LinearLayout rootLayout; // 根布局控件
    /**
     * Bundle key written as true in onSaveInstanceState; finding it in a restored bundle is what
     * triggers the socket check.
     */
    String SAVEKEY = "HasDestory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setStatusBar();
        // Paired with removeActivity in onDestroy, so the manager lists this activity only until
        // it is destroyed.
        DavikActivityUtils.getScreenManager().addActivity(this);
        // savedInstanceState is null on a first launch, and getBoolean gives false when the key is
        // absent, so the check only runs on recreation.
        if (savedInstanceState != null && savedInstanceState.getBoolean(SAVEKEY)) {
            try {
                //拉起socket
                ServerLogUtil.getIns().print("被回收判断Socket链接状态");
                // Starts the service in three cases: no service object, a service without ws, or a
                // ws that is not open.
                if (OaApplication.chatService == null) {
                    ChatServiceNew.startChatService(this);
                } else {
                    if (OaApplication.chatService.ws == null) {
                        ChatServiceNew.startChatService(this);
                    } else {
                        if (!OaApplication.chatService.ws.isOpen()) {
                            ChatServiceNew.startChatService(this);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the check or the restart is logged here, so onCreate still
                // finishes.
                KLog.e("BasicActivity", e.getMessage());
            }
        }

    }

    /**
     * Protected so subclasses can replace the styling; onCreate calls it before registering the
     * activity.
     */
    protected void setStatusBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.common_titlebar_bg_color));
        StatusBarUtil.setTranslucent(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // 在UI主线程停留的时间,为Activity 或Fragment等组件中重写的 onPause() 和 onResume()方法所记录的时间。如果开发者将它用于其他编程语言或环境中，请注意使用相对应的统计接口，如果没有对应接口则该统计数据是无效的。
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在UI主线程停留的时间,为Activity 或Fragment等组件中重写的 onPause() 和 onResume()方法所记录的时间。如果开发者将它用于其他编程语言或环境中，请注意使用相对应的统计接口，如果没有对应接口则该统计数据是无效的。
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to the screen manager.
        DavikActivityUtils.getScreenManager().removeActivity(this);
    }

    /**
     * 标记状态已保存，重建时据此检查Socket连接
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The flag goes into the same bundle that onCreate gets on recreation, which turns on the
        // socket check there.
        savedInstanceState.putBoolean(SAVEKEY, true);
    }

    //重构环境环境
    public void setDebugEnvermoent(EditText editText, String label) {
            // Neither editText nor label is read: each call sets the app, web, chat, chat file and
            // news comment URLs to their _TRUE constants and the ticket comment URL to
            // TICKET_COMMENT_URL.
            OkGoNetManager.setAppUrl(OkGoNetManager.APP_URL_TRUE);
            OkGoNetManager.setWebUrl(OkGoNetManager.WEB_URL_TRUE);
            OkGoNetManager.setChatUrl(OkGoNetManager.CHAT_URL_TRUE);
            OkGoNetManager.setChatUrlFile(OkGoNetManager.CHAT_URL_FILE_TRUE);
            OkGoNetManager.setNewsCommentUrl(OkGoNetManager.NEWS_COMMENT_TRUE);
            OkGoNetManager.setTicketCommentUrl(OkGoNetManager.TICKET_COMMENT_URL);
    }

}
