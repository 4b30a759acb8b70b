package com.ralvolix.pm.modle_chat.chat_ding.bean;

import java.util.List;

/**
 * DING history response: code 0 on success, else msg tells why; data is one page of DINGs.
 */
public class DingHistoryBean {

    private int code;
    private String msg;
    private List<DingHistoryItem> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DingHistoryItem> getData() {
        return data;
    }
}
