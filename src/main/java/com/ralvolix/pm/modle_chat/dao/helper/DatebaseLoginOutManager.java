/*
 * Logs the current user out in two stages: on the calling thread it clears the saved head image
 * and, if a chat service exists, closes its socket and stops it; then on a pool thread it runs
 * LoginUserDao.loginOut and clears the chat window list cache.
 */
package com.ralvolix.pm.modle_chat.dao.helper;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_page_me.dao.LoginUserDao;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

public class DatebaseLoginOutManager {
    private static final String TAG = "DabaseManager";
    public static final boolean ISLOGIN_OUT = false;


    public static void loginOut() {

        //退出登录 清除登录头像图标
        Utils.saveMsg(OaApplication.application, "headimage", "");

        //关闭通信连接
        try {
            if (OaApplication.chatService != null) {
                OaApplication.chatService.ws.sendClose();
                OaApplication.chatService.stopSelf();
            }
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }


        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions in this block are only logged, and if loginOut throws, the cache
                // clear after it is skipped.
                try {
                    LoginUserDao.loginOut();

                    ChatWindowListDaoManager.clearCache();
                } catch (Exception e) {
                    KLog.e(TAG, e.getMessage());
                }
            }
        });
    }

}
