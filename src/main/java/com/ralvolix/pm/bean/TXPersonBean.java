package com.ralvolix.pm.bean;

import java.util.List;

/**
 * Only success, totalcount and the data list are read from the response.
 */
public class TXPersonBean {

    /**
     * success : true
     * totalcount : 1
     */

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * f_dept_id : 1
         * size : 20
         * gangwei : 秘书
         * url :
         * deptid : 26
         * userids : 42
         * userid : 3525815
         * usertype : 1
         * xingbie : 男
         * count : 0
         * page : 1
         * fssj : 0
         * grbh : C44A88046F7447CFA539CB9574E18576
         * sfqy : 0
         * type : user
         * id : 7560
         * ret : 0
         */

        public int f_dept_id;
        /**
         * sjhm and username are absent from the sample.
         */
        public String sjhm;
        public String username;
        public int size;
        public String gangwei;
        public String url;
        /**
         * deptid is an int here but a String in TXDepartmentBean.
         */
        public int deptid;
        public int userids;
        public int userid;
        public int usertype;
        public String xingbie;
        public int count;
        public int page;
        public int fssj;
        public String grbh;
        public int sfqy;
        /**
         * The sample gives type as the text user.
         */
        public String type;
        public int id;
        public int ret;
    }
}
