/*
 * Describes one entry of the chat window list: the peer id, the own id, a pin flag, an unread
 * count, pinyin and toUserName strings, and the latest ChatItemContent. ChatWindowListBean carries
 * these entries in its data list. The nested adapter lets Gson turn a content value that is a JSON
 * object into ChatItemContent, and it drops any other JSON form to null.
 */
package com.ralvolix.pm.modle_chat.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ChatWindowItem {

    /**
     * Its serializer and deserializer handle different types: it writes Strings and reads
     * ChatItemContent. Each side takes effect only for the type it is registered under.
     */
    public static class ContentItemDefault0Adapter implements JsonSerializer<String>, JsonDeserializer<ChatItemContent> {
        @Override
        public ChatItemContent deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context)
                throws JsonParseException {
            // For example, {"id":1} becomes a ChatItemContent with id 1. A fresh Gson is used, so
            // adapters registered on the calling Gson are not applied to the nested fields.
            if (json.isJsonObject()) {
                return new Gson().fromJson(json.getAsJsonObject(), ChatItemContent.class);
            }
            // A string, number or array in the content slot, for example "", yields null rather
            // than an exception.
            return null;
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            // The String is written unchanged as a JSON string primitive.
            return new JsonPrimitive(src);
        }
    }


    public Long id;
    public Integer type;
    //对方的人员id
    public String toUserId;
    //自己的人员id
    public String fromUserId;

    public int topTag;
    public ChatItemContent content;
    //未读消息数量
    public int unReadCount;


    public String pinyin;
    public String toUserName;



    public ChatWindowItem() {
    }


    /**
     * Arguments map by position, and their order differs from the field order. unReadCount comes
     * before topTag, and both are int, so swapping them still compiles. content is last and is
     * stored by reference as given.
     */
    public ChatWindowItem(Long id, Integer type, String toUserId, String fromUserId, int unReadCount, int topTag, String pinyin, String toUserName, ChatItemContent content) {
        this.id = id;
        this.type = type;
        this.toUserId = toUserId;
        this.fromUserId = fromUserId;
        this.unReadCount = unReadCount;
        this.topTag = topTag;
        this.pinyin = pinyin;
        this.toUserName = toUserName;


        this.content = content;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }


    public ChatItemContent getContent() {
        return content;
    }

    public void setContent(ChatItemContent content) {
        this.content = content;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }



    public int getTopTag() {
        return topTag;
    }

    public void setTopTag(int topTag) {
        this.topTag = topTag;
    }
}
