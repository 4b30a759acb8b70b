/*
 * OkGo request callback that rewrites a body request just before it is sent. It reads the body
 * back as a JSON object, adds four organisation fields and sends it again as JSON. The response
 * body is handed to onSuccess as a plain string, with no checks.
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

public abstract class MyArrayCallBack extends AbsCallback<String> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Only body requests carry a body to rewrite, so other requests pass through unchanged.
        if (request instanceof BaseBodyRequest) {
            try {
                BaseBodyRequest request1 = (BaseBodyRequest) request;
                Buffer buffer = new Buffer();
                request1.generateRequestBody().writeTo(buffer);
                // Throws if the body is not a JSON object, for example form data. The catch then
                // logs the error and the request is sent as it was.
                JSONObject jsonObject = new JSONObject(buffer.readUtf8());
                // put overwrites any value the caller set under the same key.
                jsonObject.put("organizationcode", Utils.getMsg(OaApplication.application, "qycode"));
                jsonObject.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
                jsonObject.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
                jsonObject.put("blqd", Utils.getMsg(OaApplication.application, "blqd"));
                KLog.i("MyArratCallBack", Utils.getMsg(OaApplication.application, "blqd"));
                KLog.i("MyArratCallBack", Utils.getMsg(OaApplication.application, "zxjgbm"));

                request1.upJson(jsonObject);
            } catch (Exception e) {
                KLog.e(toString(e));
            }
        }
    }

    /**
     * A null message is appended as the text "null" before the stack trace.
     */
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

        return s;
    }
}
