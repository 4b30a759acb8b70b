/*
 * Response wrapper with msg, a nullable Integer code and the ChatWindowItem list.
 */
package com.ralvolix.pm.modle_chat.bean;

import java.util.List;

public class ChatWindowListBean {

    public String msg;
    public Integer code;
    public List<ChatWindowItem> data;
}
