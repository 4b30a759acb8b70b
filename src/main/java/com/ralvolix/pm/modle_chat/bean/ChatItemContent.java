/*
 * Holds one stored chat record, whose content is a Message, and also acts as the greenDAO
 * converter that turns such records to and from a JSON text column with Gson. Both conversion
 * methods ignore the fields of the converter instance itself.
 */
package com.ralvolix.pm.modle_chat.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.socks.library.KLog;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ChatItemContent implements PropertyConverter<ChatItemContent, String> {

    public Long id;
    public String uqIdentNo;
    public String channel;    //处理的渠道 [1-pc 2-版版 3-微信]
    public Integer type;    //终端通信类型 为协议客户端类型
    public Integer status;    //消息重发次数 或失败后无需重试
    public String fromCsUserId;  //发送者ID
    public String toCsUserId;  //接收者ID
    public String createTime;
    public String updateTime;    //修改时间
    public String time;
    public Message content; //消息体

    public ChatItemContent() {
    }

    @Override
    public ChatItemContent convertToEntityProperty(String databaseValue) {
        // Null and "" both skip parsing and yield null, so the "" written below for a null entity
        // reads back as null.
        if (!TextUtils.isEmpty(databaseValue)) {
            try {
                return new Gson().fromJson(databaseValue, ChatItemContent.class);
            } catch (Exception e) {
                // Malformed JSON is logged and swallowed, and the method falls through to return
                // null instead of failing the database read.
                KLog.e("ConvertGson", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public String convertToDatabaseValue(ChatItemContent entityProperty) {
        if (entityProperty != null) {
            try {
                return new Gson().toJson(entityProperty, ChatItemContent.class);
            } catch (Exception e) {
                KLog.e("ConvertGson", e.getMessage());
            }
        }
        return "";
    }

}
