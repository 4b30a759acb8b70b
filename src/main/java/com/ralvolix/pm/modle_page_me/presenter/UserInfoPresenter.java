/*
 * Fetches the current user's head image path from the server and hands it to a listener.
 * getUserImage builds a JSON body from fixed codes and values stored through Utils, then posts it
 * to the image endpoint. On success it takes the "path" of the first entry in the response's
 * "data" array, saves it under "url" plus the user id, and passes it to the listener. A parse
 * failure gives the listener an empty string, and a network error never reaches the listener.
 */
package com.ralvolix.pm.modle_page_me.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter {
    /**
     * Read only inside the response callback, so a listener set after getUserImage is called but
     * before the reply arrives still gets the result; null means the result is only stored.
     */
    private OnHeadImageResultListener onHeadImageResultListener;

    public void setOnHeadImageResultListener(OnHeadImageResultListener onHeadImageResultListener) {
        this.onHeadImageResultListener = onHeadImageResultListener;
    }

    public void getUserImage() {
        // Final because the callback reads it after this method returns, to build the storage key.
        final String userid = Utils.getMsg(OaApplication.application, "userid");
        Map<String, String> parmap = new HashMap<>();
        parmap.put("ffbm", "11");
        parmap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        parmap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        parmap.put("ywfl", "09");
        parmap.put("ywlb", "11");
        parmap.put("easywfl", "01");
        parmap.put("easywlb", "0301");
        parmap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        parmap.put("ywlsh", Utils.getMsg(OaApplication.application, "khbh"));
        parmap.put("zhbh", "");
        parmap.put("blqd", "app_02");
        parmap.put("materialcode", "01");
        parmap.put("pxfs", "asc");
        parmap.put("wjpt", "0");
        parmap.put("imagesize", "100,100");
        parmap.put("watermark", "");
        parmap.put("userId", userid);
        // The map becomes the raw JSON request body through upJson, and tag(this) groups the
        // request under this presenter instance.
        JSONObject jsonObject = new JSONObject(parmap);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        PostRequest stringPostRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(jsonObject.toString());
        stringPostRequest.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Only the first element is read; an empty array or a missing "path" throws
                    // JSONException, so the catch block sends "" to the listener instead.
                    JSONObject data1 = data.getJSONObject(0);
                    String path = data1.getString("path");
                    // The key joins "url" and the user id (user id 42 gives "url42"), so each
                    // user's path is stored separately.
                    Utils.saveMsg(OaApplication.application, "url" + userid, path);
                    if (onHeadImageResultListener != null) {
                        onHeadImageResultListener.onHeadImageResult(path);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (onHeadImageResultListener != null) {
                        onHeadImageResultListener.onHeadImageResult("");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter", e.toString());
                // Only logs and defers to the base callback; the listener is not notified here.
                super.onError(call, response, e);
            }
        });
    }

    public interface OnHeadImageResultListener {
        void onHeadImageResult(String path);
    }
}
