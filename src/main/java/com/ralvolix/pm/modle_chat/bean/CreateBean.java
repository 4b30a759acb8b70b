/*
 * Holds a success flag, a totalcount and one nested DataBean whose public fields are mostly
 * strings plus a few ints. None of them has logic, so each keeps its Java default, null or 0,
 * until assigned.
 */
package com.ralvolix.pm.modle_chat.bean;

public class CreateBean {

    public boolean success;
    public DataBean data;
    public int totalcount;

    public static class DataBean {
        public int ret;
        public String msg;
        public String groupuserid;
        public String ffbm;
        public int userid;
        public String groupname;
        public String jgbm;
        public String zxbm;
        public String zhbh;
        public String khbh;
        public int id;
        public String blqd;
        public int createuserid;
        public String gid;
        public String czlx;
        public String ywlb;
        public String ywfl;
    }
}
