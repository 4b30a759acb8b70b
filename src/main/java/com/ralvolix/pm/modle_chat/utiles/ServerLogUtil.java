/*
 * Forwards log text to the server as JSON. The single lazily created instance owns a Handler on
 * the main looper. The Handler passes a message's obj, cast to String, to printLogsInServer, which
 * POSTs it with OkGo to APP_URL plus SERVERLOG. The reply or the error is then logged through
 * KLog.
 */
package com.ralvolix.pm.modle_chat.utiles;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 这个工具类的作用是用于记录服务器错误日志
 */

public class ServerLogUtil {
    private static ServerLogUtil serverLogUtil;

    public static ServerLogUtil getIns() {
        if (serverLogUtil == null) {
            serverLogUtil = new ServerLogUtil();
        }
        return serverLogUtil;
    }

    public void print(String str) {
    }

    /**
     * Any exception, including a ClassCastException when obj is not a String, is swallowed;
     * returning false lets the Handler's own handleMessage also run.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean handleMessage(Message message) {
            try {
                String str = (String) message.obj;
                printLogsInServer(str);
            } catch (Exception e) {
            }
            return false;
        }
    });


    /**
     * 在服务器上打印日志
     */
    private void printLogsInServer(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("chanel", "Android");
        map.put("msg", msg);
        JSONObject jsonObject = new JSONObject(map);
        // The "ServerLogUtil" tag groups these requests so OkGo can cancel them by tag.
        OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.SERVERLOG).tag("ServerLogUtil").upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ServerLogUtil", s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ServerLogUtil", e.toString());
                super.onError(call, response, e);
            }
        });
    }
}
