/*
 * Adds four organisation fields to JSON body requests, then checks the response. The body must be
 * a JSON object, and its ret field decides between returning the text and failing with msg; ret is
 * looked up inside data when data exists. On success the full original body text is returned, not
 * the data part.
 */
package com.ralvolix.pm.network.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseBodyRequest;
import com.lzy.okgo.request.BaseRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public abstract class MyStringJsonObjectCallBack extends AbsCallback<String> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (request instanceof BaseBodyRequest) {
            try {
                BaseBodyRequest request1 = (BaseBodyRequest) request;
                Buffer buffer = new Buffer();
                request1.generateRequestBody().writeTo(buffer);
                JSONObject jsonObject = new JSONObject(buffer.readUtf8());
                jsonObject.put("organizationcode", Utils.getMsg(OaApplication.application, "qycode"));
                jsonObject.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
                jsonObject.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
                jsonObject.put("blqd", Utils.getMsg(OaApplication.application, "blqd"));
                request1.upJson(jsonObject);
            } catch (Exception e) {
                KLog.e(toString(e));
            }
        }
    }

    private static String toString(Exception e) {
        StringWriter writer = new StringWriter();
        writer.append(e.getMessage()).append("\n");
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 解析网络返回的 response 对象,生产onSuccess回调中需要的数据对象
     */
    @Override
    public String convertSuccess(Response response) throws Exception {

        String s = response.body().string();
        // Throws JSONException if the body is not a JSON object, which fails the request.
        JSONObject jsonObject = new JSONObject(s);
        KLog.i(s);
        /**
         * 如果存在data，取出返回的data,再判断data中的ret；ret为0或99时返回数据，否则抛出msg
         */

        if (jsonObject.has("data")){
            // data must itself be a JSON object; an array or a string here throws.
            jsonObject = new JSONObject(new JSONObject(s).get("data").toString());
        }
        if (jsonObject.has("ret")) {
            response.close();


            // ret is compared with Integer 0 and 99, so only a numeric ret matches. For example,
            // {"data":{"ret":5,"msg":"busy"}} throws with the message "busy".
            if (jsonObject.get("ret").equals(0)||jsonObject.get("ret").equals(99)) {

                return s;
            } else {
                // A missing msg gives the message "null".
                throw new IllegalStateException("" + jsonObject.opt("msg"));
            }
        }
        // Without ret, the body is accepted as it is.
        response.close();
        return s;
    }
}
