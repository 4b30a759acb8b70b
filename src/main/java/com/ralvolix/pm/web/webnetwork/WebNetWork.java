/*
 * Performs HTTP GET and POST calls for web-page bridge requests through the Retrofit/RxJava
 * service from BeiRetrofitHelper, and answers the page by completing the CompletionHandler with a
 * JSON envelope of data, errorCode and msg. A successful response gives errorCode 0 with the body
 * as a nested JSON object, or as a string when it does not parse. An HTTP failure gives the status
 * code and message, and a transport error gives -1. The isIoThread flag only decides whether
 * callbacks are re-delivered on Schedulers.io() (false) or left where the observable emits them
 * (true).
 */
package com.ralvolix.pm.web.webnetwork;

import com.ralvolix.pm.network.retrofitnetwork.BeiRetrofitHelper;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.schedulers.Schedulers;

import wendu.dsbridge.CompletionHandler;

public class WebNetWork {



    /**
     * baseUrl both selects the Retrofit service and is the address passed to getInFo. The two
     * branches install the same observer and differ only in observeOn, so any change to reply
     * handling must be made in both.
     */
    public static void get(boolean isIoThread,String baseUrl, final CompletionHandler handler){
        if(isIoThread){
            // With no observeOn, onNext and onError run on whatever thread the getInFo observable
            // emits on.
            BeiRetrofitHelper.getWebAPI(baseUrl).getInFo(baseUrl).subscribe(new Observer<Response<String>>() {
                @Override
                public void onCompleted() {
                    KLog.e("NETWORK", "请求完成");
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // A failure before any response arrives, such as a dropped connection, is
                        // reported with errorCode -1 and the exception message.
                        handler.complete(getErrorResult(-1, e.getMessage()).toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.e("NETWORK", e.getMessage());
                }

                @Override
                public void onNext(Response<String> re) {
                    KLog.e("NETWORK", "得到结果" + re.message());
                    // isSuccessful means HTTP 200 to 299. For example, a 404 "Not Found" gives
                    // {"data":"","errorCode":404,"msg":"Not Found"}.
                    if (re.isSuccessful()) {
                        try {
                            // The body is first embedded as a nested JSON object. A body that is
                            // not a JSON object, such as an array or plain text, throws and drops
                            // to the string form in the catch.
                            handler.complete(getNormalResult(new JSONObject(re.body())).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.complete(getNormalResult(re.body()).toString());
                        }
                    } else {
                        try {
                            // The error envelope uses the status line, not the response body, so
                            // any error payload the server sent does not reach the page.
                            handler.complete(getErrorResult(re.code(), re.message()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            // Callbacks are moved onto the RxJava io scheduler before the observer sees them.
            BeiRetrofitHelper.getWebAPI(baseUrl).getInFo(baseUrl).observeOn(Schedulers.io()).subscribe(new Observer<Response<String>>() {
                @Override
                public void onCompleted() {
                    KLog.e("NETWORK", "请求完成");
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        handler.complete(getErrorResult(-1, e.getMessage()).toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.e("NETWORK", e.getMessage());
                }

                @Override
                public void onNext(Response<String> re) {
                    KLog.e("NETWORK", "得到结果" + re.message());
                    KLog.e("NETWORK", "得到结果" + re.body());
                    KLog.e("NETWORK", "得到结果" + re.isSuccessful());
                    if (re.isSuccessful()) {
                        try {
                            handler.complete(getNormalResult(new JSONObject(re.body())).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.complete(getNormalResult(re.body()).toString());
                        }
                    } else {
                        try {
                            handler.complete(getErrorResult(re.code(), re.message()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }




    }

    /**
     * Sends the fields of body as a form through postForm, and builds the same envelope as get.
     */
    public static void post(boolean isIoThread, JSONObject body, String baseUrl, final CompletionHandler<String> handler) {
        // Only top-level keys become form fields, and nested objects or arrays stay as JSONObject
        // or JSONArray values in the map.
        Map<String, Object> map = jsonToMap(body);
        if(isIoThread){
            BeiRetrofitHelper.getWebAPI(baseUrl).postForm(baseUrl, map).subscribe(new Observer<Response<String>>() {

                @Override
                public void onError(Throwable e) {
                    try {
                        handler.complete(getErrorResult(-1, e.getMessage()).toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.e("NETWORK", e.getMessage());
                }

                @Override
                public void onNext(Response<String> stringResponse) {
                    // A 2xx response with a JSON-object body yields errorCode 0 and that object as
                    // data. Any other 2xx body is passed on as a string.
                    if (stringResponse.isSuccessful()) {
                        try {
                            handler.complete(getNormalResult(new JSONObject(stringResponse.body())).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.complete(getNormalResult(stringResponse.body()).toString());
                        }
                    } else {
                        try {
                            handler.complete(getErrorResult(stringResponse.code(), stringResponse.message()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Nothing is done on completion, because onNext or onError has already completed
                // the handler.
                @Override
                public void onCompleted() {

                }
            });
        }else{
            KLog.i("NETWORK","开始请求"+baseUrl);
            // Same observer as the branch above, but delivered on Schedulers.io(). This branch
            // also logs the start, result and completion.
            BeiRetrofitHelper.getWebAPI(baseUrl).postForm(baseUrl, map).observeOn(Schedulers.io()).subscribe(new Observer<Response<String>>() {

                @Override
                public void onCompleted() {
                    KLog.i("NETWORK","请求完成");

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        handler.complete(getErrorResult(-1, e.getMessage()).toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.i("NETWORK", e.getMessage());
                }

                @Override
                public void onNext(Response<String> stringResponse) {
                    KLog.i("NETWORK","请求结果"+stringResponse.body());
                    if (stringResponse.isSuccessful()) {
                        try {
                            handler.complete(getNormalResult(new JSONObject(stringResponse.body())).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.complete(getNormalResult(stringResponse.body()).toString());
                        }
                    } else {
                        try {
                            handler.complete(getErrorResult(stringResponse.code(), stringResponse.message()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends body as a raw string through postInfo instead of form fields. Envelope building and
     * the isIoThread choice match the form overload.
     */
    public static void post(boolean isIoThread ,String body, final String baseUrl, final CompletionHandler handler) {
        KLog.e("NETWORK","开始请求"+baseUrl);
        if(isIoThread){
            BeiRetrofitHelper.getWebAPI(baseUrl).postInfo(baseUrl, body).subscribe(new Observer<Response<String>>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        handler.complete(getErrorResult(-1, e.getMessage()).toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.e("NETWORK", e.getMessage());
                }

                @Override
                public void onNext(Response<String> stringResponse) {
                    // The raw body is logged before success is checked, so failed responses are
                    // logged as well.
                    KLog.e("NETWORK",stringResponse.body());
                    if (stringResponse.isSuccessful()) {
                        try {
                            handler.complete(getNormalResult(new JSONObject(stringResponse.body())).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.complete(getNormalResult(stringResponse.body()).toString());
                        }
                    } else {
                        try {
                            handler.complete(getErrorResult(stringResponse.code(), stringResponse.message()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            // Callbacks are re-delivered on the io scheduler, and completion logs the final
            // baseUrl.
            BeiRetrofitHelper.getWebAPI(baseUrl).postInfo(baseUrl, body).observeOn(Schedulers.io()).subscribe(new Observer<Response<String>>() {

                @Override
                public void onCompleted() {
                    KLog.e("NETWORK","请求完成"+baseUrl);

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        handler.complete(getErrorResult(-1, e.getMessage()).toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.e("NETWORK", e.getMessage());
                }

                @Override
                public void onNext(Response<String> stringResponse) {
                    KLog.e("NETWORK","请求结果"+stringResponse.body());
                    if (stringResponse.isSuccessful()) {
                        try {
                            handler.complete(getNormalResult(new JSONObject(stringResponse.body())).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.complete(getNormalResult(stringResponse.body()).toString());
                        }
                    } else {
                        try {
                            handler.complete(getErrorResult(stringResponse.code(), stringResponse.message()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }


    /**
     * Builds the failure envelope, where data is always an empty string. With org.json, putting a
     * null value removes the key, so an exception with no message produces an envelope without
     * "msg".
     */
    public static JSONObject getErrorResult(int code, String message) throws JSONException {
        JSONObject errorResult = new JSONObject();
        errorResult.put("data", "");
        errorResult.put("errorCode", code);
        errorResult.put("msg", message);
        return errorResult;
    }

    /**
     * For example, body {"a":1} becomes {"data":{"a":1},"errorCode":0,"msg":...} with the fixed
     * success text.
     */
    public static JSONObject getNormalResult(JSONObject body) throws JSONException {
        JSONObject normalResult = new JSONObject();
        normalResult.put("data", body);
        normalResult.put("errorCode", 0);
        normalResult.put("msg", "接口调用成功");
        return normalResult;
    }


    /**
     * Used as the fallback when the body is not a JSON object, and stores the body verbatim as a
     * string. Errors are caught here, so the method returns null instead of throwing.
     */
    public static JSONObject getNormalResult(String data) {
        try {
            JSONObject normalResult = new JSONObject();
            normalResult.put("data", data);
            normalResult.put("errorCode", 0);
            normalResult.put("msg", "接口调用成功");
            return normalResult;
        } catch (Exception e) {
            KLog.e(e.getMessage());
            return null;
        }
    }

    /**
     * JSONObject转成Map<>
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        // Makes a shallow copy of the top-level entries. An empty object gives an empty map, and
        // explicit JSON nulls stay as the JSONObject.NULL sentinel rather than Java null.
        Map<String, Object> map = new HashMap<>();

        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            String key = iter.next();
            // opt is used because key comes from keys(), so a value is always present and getter
            // exceptions cannot occur.
            map.put(key, json.opt(key));
        }

        return map;
    }
}
