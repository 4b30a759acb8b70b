/*
 * Passes each JSON body request through a JSONObject without adding fields and logs it under a
 * fixed tag. The response body is returned as a string.
 */
package com.ralvolix.pm.network.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseBodyRequest;
import com.lzy.okgo.request.BaseRequest;
import com.socks.library.KLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public abstract class MyStringJsonArrayCallBackNew extends AbsCallback<String> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (request instanceof BaseBodyRequest) {
            try {
                BaseBodyRequest request1 = (BaseBodyRequest) request;
                Buffer buffer = new Buffer();
                request1.generateRequestBody().writeTo(buffer);
                // A body that is not a JSON object throws here. The request is then left untouched
                // and the error is only logged.
                JSONObject jsonObject = new JSONObject(buffer.readUtf8());
                KLog.i("MainFragmentWorkJG",jsonObject.toString());
                // Re-sends the parsed object as the JSON body, so key order and formatting may
                // follow JSONObject's output.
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
        // The body text is read before closing.
        response.close();


        return s;
    }
}
