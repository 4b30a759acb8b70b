package com.ralvolix.pm;

import android.app.Application;

import com.ralvolix.pm.agora_rtc.rtmtutorial.ChatManager;
import com.ralvolix.pm.aliyun_rtc.utils.AliRtcConstants;
import com.ralvolix.pm.android_ocr.global.Constant;
import com.ralvolix.pm.jpush.MyLifecycleHandler;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.ACache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds what the screens share (the chat service, the cache, the notification
 * id of each conversation) and reads the server setting once at start-up.
 */
public class OaApplication extends Application {

    /**
     * The setting (a system property) that points every address the code names at another
     * server, e.g. "app=http://127.0.0.1:8080,chat=ws://127.0.0.1:8081". Unset, the code's own
     * addresses stay.
     */
    public static final String SERVER_SETTING = "pm.server";

    public static OaApplication application;
    public static ChatServiceNew chatService;
    public static ACache mACache;
    public static boolean isVideoConference = false;
    /** The shown notification's id for each conversation (user id or group id). */
    public static Map<String, Integer> receiverMap = new HashMap<>();
    /** WeChat, for sharing. */
    public static IWXAPI api;
    private ChatManager mChatManager;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mACache = ACache.get(this);
        api = WXAPIFactory.createWXAPI(this, null);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        String setting = System.getProperty(SERVER_SETTING);
        if (setting != null) {
            pointAt(setting);
        }
    }

    public static OaApplication the() {
        return application;
    }

    /** The app's one RTM client holder, made when a screen first needs it. */
    public ChatManager getChatManager() {
        if (mChatManager == null) {
            mChatManager = new ChatManager(this);
        }
        return mChatManager;
    }

    public static ACache getmACache() {
        return mACache;
    }

    private static void pointAt(String setting) {
        Map<String, String> values = new HashMap<>();
        for (String pair : setting.split(",")) {
            int i = pair.indexOf('=');
            values.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
        }
        String app = values.get("app");
        if (app != null) {
            OkGoNetManager.APP_URL_TRUE = app;
            OkGoNetManager.CHAT_URL_FILE_TRUE = app;
            OkGoNetManager.WEB_URL_TRUE = app + "/";
            OkGoNetManager.NEWS_COMMENT_TRUE = app;
            OkGoNetManager.TICKET_URL_TRUE = app + "/";
            OkGoNetManager.TICKET_COMMENT_URL = app + "/";
            OkGoNetManager.IMG_URL = app + "/";
            OkGoNetManager.SHINEYUEEWS = app;
            Constant.OCR_URL = app + "/";
            AliRtcConstants.AUTH_URL = app + "/";
        }
        if (values.get("chat") != null) {
            OkGoNetManager.CHAT_URL_TRUE = values.get("chat");
        }
        if (values.get("key") != null) {
            ChatServiceNew.PUBLIC_KEY = values.get("key");
        }
        OkGoNetManager.setAppUrl(OkGoNetManager.APP_URL_TRUE);
        OkGoNetManager.setWebUrl(OkGoNetManager.WEB_URL_TRUE);
        OkGoNetManager.setChatUrl(OkGoNetManager.CHAT_URL_TRUE);
        OkGoNetManager.setChatUrlFile(OkGoNetManager.CHAT_URL_FILE_TRUE);
        OkGoNetManager.setNewsCommentUrl(OkGoNetManager.NEWS_COMMENT_TRUE);
    }
}
