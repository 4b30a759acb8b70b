/*
 * Public-field holder for a result with a total count, a success flag and a list of DataBean rows;
 * every field stays 0, false or null until assigned.
 */
package com.ralvolix.pm.modle_page_msg.bean;

import java.util.List;

public class MessageCountBean {

    public int totalcount;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean {

        public int count;
        public int size;
        public int fssj;
        public int ret;
        public int page;
        public String apptitle;
        public int f_dept_id;
        public int deptid;
        public int id;
        public String message;
        public int sfqy;
        public int userids;
        public int userid;
        public int usertype;
    }
}
