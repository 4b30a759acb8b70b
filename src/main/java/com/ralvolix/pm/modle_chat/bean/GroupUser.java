/*
 * Holds a success flag, a count, untyped Object slots and a list of member records. Each record's
 * select flag starts false and can be changed freely.
 */
package com.ralvolix.pm.modle_chat.bean;

import java.util.List;

public class GroupUser {
    public boolean success;
    public int totalcount;
    public Object msg;
    public Object vdMapList;
    public Object erros;
    public Object results;
    public List<DataBean> data;

    public static class DataBean {
        public int userid;
        public String groupuserid;
        public String username;
        public long id;
        public long groupid;
        public boolean select;
    }
}
