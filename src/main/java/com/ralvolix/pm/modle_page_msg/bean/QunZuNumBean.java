/*
 * Public-field holder for a result with a total count, a success flag, a list of DataBean group
 * rows and Object-typed extras. In DataBean only page, ret, createuserid, id, size, qzrs, userid
 * and gid have fixed types. groupname and the other Object fields must be checked or cast by
 * readers.
 */
package com.ralvolix.pm.modle_page_msg.bean;

import java.util.List;

public class QunZuNumBean {

    public int totalcount;
    public boolean success;
    public Object erros;
    public Object results;
    public Object msg;
    public Object vdMapList;
    public List<DataBean> data;

    public static class DataBean {

        public Object czlx;
        public Object qzlx;
        public Object groupuser;
        public Object sfpb;
        public int page;
        public int ret;
        public Object zhbh;
        public Object zxbm;
        public Object groupuserid;
        public int createuserid;
        public String gid;
        public Object createusername;
        public Object filepath;
        public int id;
        public Object blqd;
        public Object zjbzxbm;
        public Object createdate;
        public Object ffbm;
        public Object isyxtq;
        public Object jgbm;
        public Object khbh;
        public Object ywlb;
        public Object ywfl;
        public int size;
        public int qzrs;
        public Object apikey;
        public Object msg;
        public int userid;
        public Object groupname;
        public Object groupsign;
    }
}
