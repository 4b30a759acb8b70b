/*
 * Builds and sends the Ait requests of group chat: sending one, deleting those of a group, and
 * paging through their history. Each request puts its fields into a string map, turns it into
 * JSON, RSA-encrypts it with the shared public key, Base64-encodes it, URL-encodes it twice and
 * carries the result as a sign value. Send and delete go out as text frames on the application's
 * chat websocket. History is a POST through OkGo whose parsed messages come back through the
 * OnAitHistory callback. Exceptions while building or sending are logged and swallowed, so callers
 * get no error signal from the websocket methods.
 */
package com.ralvolix.pm.modle_chat.presenter.chatview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.presenter.chatview.AitInterface.OnAitHistory;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChatAitPresenter {
    private static final String TAG = "ChatAitPresenter";
    /**
     * Sent as the num field with every history request, fixing how many records one page asks for.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * These codes go in the payload's type field: 17 for sending and 18 for deleting.
     */
    private static final int TYPE_AIT_ONLINE = 17;
    private static final int TYPE_DEKETE_AIT = 18;
    /**
     * Every sign built in this class is encrypted with this key, taken from ChatServiceNew rather
     * than stored here.
     */
    private static final String PUBLIC_KEY = com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY;

    public ChatAitPresenter() {

    }

    /**
     * Static, unlike the other two methods, so it needs no presenter instance. The message's
     * toUserId is sent as toGroup, so it must hold the group id. OaApplication.chatService and its
     * ws must already exist.
     */
    public static void sendAitMessage(Message message) {
        try {
            HashMap<String, String> resMap = new HashMap<>();
            resMap.put("content", message.content);
            resMap.put("uqIdentNo", message.uqIdentNo);
            resMap.put("toGroup", message.toUserId);
            resMap.put("type", "" + TYPE_AIT_ONLINE);
            byte[] msgBytes = JSONObject.toJSON(resMap).toString().getBytes(StandardCharsets.UTF_8.name());
            // RSA-encrypt the payload, Base64 it and URL-encode it twice
            String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(msgBytes, PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            // The sign goes into a hand-built JSON envelope without escaping; URL-encoded output
            // holds only letters, digits and characters such as % and +, never quotes or
            // backslashes.
            String api = "{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}";
            OaApplication.chatService.ws.sendText(api);
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }

    }

    /**
     * Only the group id and type 18 are sent; a null groupId is sent as the text "null".
     */
    public void deleteAitMessage(Long groupId) {
        try {
            HashMap<String, String> resMap = new HashMap<>();
            resMap.put("toGroup", groupId + "");
            resMap.put("type", "" + TYPE_DEKETE_AIT);
            byte[] msgBytes = JSONObject.toJSON(resMap).toString().getBytes(StandardCharsets.UTF_8.name());
            String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(msgBytes, PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            String api = "{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}";
            OaApplication.chatService.ws.sendText(api);
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }



    /**
     * Results arrive later on the callback, not as a return value. The request is tagged with this
     * presenter so OkGo can cancel it by that tag.
     */
    public void getAitMessageHistory(int page,String uqIdentNo,Long groupId,OnAitHistory onAitHistory) {
        try {
            HashMap<String, String> resMap = new HashMap<>();
            resMap.put("group", "" + groupId);
            resMap.put("num", "" + PAGE_SIZE);
            resMap.put("page", "" + page);
            resMap.put("uqIdentNo", uqIdentNo);
            byte[] msgBytes = JSONObject.toJSON(resMap).toString().getBytes(StandardCharsets.UTF_8.name());
            String sign = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(msgBytes, PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            // The sign travels as a query parameter, which is why it is URL-encoded on top of
            // Base64.
            String url = OkGoNetManager.APP_URL + OkGoNetManager.GET_AIT_LIST + "?systemName=APM&sign=" + sign;
            OkGo.post(url)
                    .tag(this)
                    .execute(new MyArrayCallBack()
                    {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Expects a body shaped like {"groupMap":{"groupId":[...]}}, and each
                            // array element is mapped onto a Message.
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            JSONObject jsonObject2 = jsonObject.getJSONObject("groupMap");
                            JSONArray jsonArray = jsonObject2.getJSONArray("groupId");
                            // An empty array is taken as the end of history and reported through
                            // onHistoryFail, so callers can only tell it from a network error by
                            // the message text.
                            if (jsonArray.size() > 0) {
                                List<Message> historyMessage = new ArrayList<>();
                                for (Object obj : jsonArray) {
                                    JSONObject jobj = (JSONObject) obj;
                                    Message message = JSON.toJavaObject(jobj, Message.class);
                                    // Messages sent by the current user are flipped so they show as outgoing
                                    if (message.toUserId.equals(Utils.getMsg(OaApplication.application, "userid"))){
                                        String temp = message.fromUserId;
                                        message.fromUserId = message.toUserId;
                                        message.toUserId = temp;
                                        String nameTemp = message.fromUserName;
                                        message.fromUserName = message.groupName;
                                        message.toUserName = nameTemp;
                                        // respType 2 marks the flipped, outgoing layout; the other
                                        // branch keeps the direction, sets respType 1 and uses the
                                        // group name as the recipient name.
                                        message.respType = 2;
                                    } else {
                                        message.toUserName = message.groupName;
                                        message.respType = 1;
                                    }
                                    historyMessage.add(message);
                                }
                                // The whole page goes to the callback in one call, in the server's
                                // order.
                                onAitHistory.onHistorySuccess(historyMessage);
                            } else {
                                onAitHistory.onHistoryFail("没有更多历史记录");
                            }
                        }
                        // Network errors are logged and reported to onAitHistory through
                        // onHistoryFail.
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The base callback's handling runs first, then the error is logged.
                            super.onError(call, response, e);
                            KLog.e(TAG, e.getMessage());
                            onAitHistory.onHistoryFail("获取历史记录失败");
                        }
                    });
        } catch (Exception e) {
            // Failures while building the request, such as an encryption error, are only logged,
            // and onAitHistory is then never called.
            KLog.e(TAG, e.getMessage());
        }
    }
}
