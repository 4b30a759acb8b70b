/*
 * Response wrapper whose data holds a count and a list of user id strings.
 */
package com.ralvolix.pm.modle_chat.bean;

import java.util.List;

/**
 * 分组成员是否被读
 */

public class ChatIsReadBean {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public int num;
        public List<String> userIds;
    }
}
