/*
 * Tells the server that the stored user is logging out and, once the server answers, clears local
 * login data through DatebaseLoginOutManager.
 */
package com.ralvolix.pm.web.webevent;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.modle_chat.dao.helper.DatebaseLoginOutManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyStringJsonObjectCallBack;
import com.ralvolix.pm.utils.Utils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WebJsUtil {
    private String TAG = "WebJsUtil";



    /**
     * Posts a JSON body with the fixed "ffbm" value and the saved "userid" to APP_URL + UNLOGIN.
     * Tagging the request with mContext lets OkGo cancel it by that tag.
     */
    public static void UpLogin(final Context mContext) {
        HashMap<String,String> map = new HashMap<>();
        map.put("ffbm","12");
        map.put("userid",Utils.getMsg(mContext,"userid"));
        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.post(OkGoNetManager.getInstance()
                .APP_URL + OkGoNetManager.UNLOGIN)
                .tag(mContext)
                .upJson(jsonObject.toString());
        postRequest.execute(new MyStringJsonObjectCallBack() {
            /**
             * 回调
             */
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DatebaseLoginOutManager.loginOut();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // On failure the local login data is kept, and only a toast is shown.
                super.onError(call, response, e);
                Utils.CustomToast(mContext, "网络错误", "error");
            }
        });

    }


}
