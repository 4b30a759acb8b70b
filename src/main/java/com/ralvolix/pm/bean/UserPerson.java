package com.ralvolix.pm.bean;

import java.util.List;

/**
 * Only success, totalcount and the data list are read from the response.
 */
public class UserPerson {
    /**
     * success : true
     * totalcount : 1
     */

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * hjxz :
         * hjxzmc :
         * xzz :
         * deptname : 公司
         * userid : 3530162
         * zfbzh :
         * xingbie : 男
         * deptnameall :
         * count : 0
         * rzsj : 2018-01-20 23:59:49
         * f_dept_id : 1
         * gangwei :
         * grbh : 6C2030B08AAE4F2D8EBBDEB6D75167E8
         * zhiwu : 普通员工
         * sfzdqsj : 2119-05-15 23:59:49
         * page : 1
         * id : 8132
         * siling : 0
         * usertype : 1
         * hyzk : 未婚
         * deptid : 1
         * ret : 0
         * fssj : 0
         * sfqy : 0
         * size : 20
         * userids : 1
         */

        public String hjxz;
        public String hjxzmc;
        /**
         * email, sjhm, qq, xingming and hjszd are absent from the sample.
         */
        public String email;
        public String xzz;
        public String deptname;
        public int userid;
        public String zfbzh;
        public String xingbie;
        public String deptnameall;
        public int count;
        public String rzsj;
        public int f_dept_id;
        public String gangwei;
        public String grbh;
        public String zhiwu;
        /**
         * rzsj and sfzdqsj are kept as date-time text in the sample's yyyy-MM-dd HH:mm:ss layout.
         */
        public String sfzdqsj;
        public int page;
        public int id;
        /**
         * siling is a String even though the sample gives 0.
         */
        public String siling;
        public String sjhm;
        public int usertype;
        public String qq;
        public String hyzk;
        /**
         * deptid, f_dept_id, sfqy and fssj are ints, matching their numeric samples.
         */
        public int deptid;
        public int ret;
        public String xingming;
        public int fssj;
        public int sfqy;
        public String hjszd;
        public int size;
        public int userids;
    }
}
