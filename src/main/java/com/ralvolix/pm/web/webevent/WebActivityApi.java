/*
 * Exposes JavaScript-callable methods that turn a web page's JSON-string argument into a
 * JSONObject and hand it to one shared EventDispatchUtil, which replies through the
 * CompletionHandler. Two methods relay requests, and two relay a "data" string for encryption or
 * decryption. If parsing fails with JSONException, the method answers the page itself with a fixed
 * error prefix plus the parser message.
 */
package com.ralvolix.pm.web.webevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralvolix.pm.network.OkGoNetManager;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class WebActivityApi {
    private Context context;
    private EventDispatchUtil eventDispatchUtil;

    /**
     * The dispatcher is created once per bridge object, so every bridge method shares it and this
     * context.
     */
    public WebActivityApi(Context context) {
        this.context = context;
        eventDispatchUtil = new EventDispatchUtil(context);
    }

    @JavascriptInterface
    public void requestBeiBei(Object msg, final CompletionHandler<String> handler) {
        try {
            Log.e("TTT", "传入值" + msg);
            JSONObject json = new JSONObject((String) msg);
            String url =json.getString("url");
            if(!TextUtils.isEmpty(url)){
                json.put("url", OkGoNetManager.APP_URL+url);
            }
            eventDispatchUtil.request(json, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("入参格式不正确" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void request(Object msg, final CompletionHandler<String> handler) {
        try {
            Log.e("TTT", "传入值" + msg);
            // Unlike requestBeiBei, the url is left exactly as the page sent it.
            JSONObject json = new JSONObject((String) msg);
            Log.e("TTT", "传入值" + json.toString());
            eventDispatchUtil.request(json, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("入参格式不正确" + e.getMessage());
        }
    }


    @JavascriptInterface
    public void encrypt(Object msg, final CompletionHandler<String> handler) {
        try {
            JSONObject json = new JSONObject((String) msg);
            //原数据加密
            String reqData = json.getString("data");
            eventDispatchUtil.dataEncrypt(reqData, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("入参格式不正确" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void decrypt(Object msg, final CompletionHandler<String> handler) {
        try {
            JSONObject json = new JSONObject((String) msg);
            String reqData = json.getString("data");
            eventDispatchUtil.dataDecrypt(reqData, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("入参格式不正确" + e.getMessage());
        }
    }

}
