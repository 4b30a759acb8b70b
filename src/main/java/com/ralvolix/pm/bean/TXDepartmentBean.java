/*
 * Holds a parsed department list response: a success flag, totalcount, and a list of DataBean
 * records whose public fields follow the keys in the sample. Numeric keys become int, while
 * deptid, deptname, depturl and deptzz stay text.
 */
package com.ralvolix.pm.bean;

import java.util.List;

public class TXDepartmentBean {

    /**
     * success : true
     * data : [{"depturl":"","ret":0,"userids":1,"sfqy":0,"deptid":"2C0F6EBAE76F4AEA96653FB914208098","size":20,"deptname":"股权总经办","userid":3525775,"count":0,"page":1,"fssj":0,"f_dept_id":1,"deptzz":"","id":7520,"usertype":0}]
     * totalcount : 1
     */

    public boolean success;
    public int totalcount;
    /**
     * Stays null when nothing assigns it.
     */
    public List<DataBean> data;

    public static class DataBean {
        /**
         * depturl :
         * ret : 0
         * userids : 1
         * sfqy : 0
         * deptid : 2C0F6EBAE76F4AEA96653FB914208098
         * size : 20
         * deptname : 股权总经办
         * userid : 3525775
         * count : 0
         * page : 1
         * fssj : 0
         * f_dept_id : 1
         * deptzz :
         * id : 7520
         * usertype : 0
         */

        public String depturl;
        public int ret;
        public int userids;
        public int sfqy;
        /**
         * Text because the sample value is a long hexadecimal string, not a number.
         */
        public String deptid;
        public int size;
        public String deptname;
        public int userid;
        public int count;
        public int page;
        public int fssj;
        /**
         * An int, so a missing value reads as 0, the same as an explicit 0.
         */
        public int f_dept_id;
        public String deptzz;
        public int id;
        public int usertype;
    }
}
