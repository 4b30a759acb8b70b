package com.ralvolix.pm.bean;

import java.util.List;

/**
 * Each field carries the name of a key in the sample below. Keys seen only as null are typed
 * Object.
 */
public class ChangeUserBean {

    /**
     * success : true
     * erros : null
     * vdMapList : null
     * msg : null
     * totalcount : 1
     * results : null
     */

    public boolean success;
    public Object erros;
    public Object vdMapList;
    public Object msg;
    public int totalcount;
    public Object results;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 3503117
         * userid : 3503117
         * czlx : null
         * jgbm : null
         * ffbm : null
         * blqd : null
         * khbh : null
         * zhbh : null
         * ywfl : null
         * ywlb : null
         * zxbm : null
         * zjbzxbm : null
         * size : 20
         * page : 1
         * msg : null
         * count : 0
         * primary_userid : 188855
         * other_userid : 3503117
         * ret : 0
         */

        public String id;
        /**
         * This is an int here, while id, primary_userid and other_userid are Strings even though
         * the sample gives numbers for them.
         */
        public int userid;
        public Object czlx;
        public Object jgbm;
        public Object ffbm;
        public Object blqd;
        public Object khbh;
        public Object zhbh;
        public Object ywfl;
        public Object ywlb;
        public Object zxbm;
        public Object zjbzxbm;
        public int size;
        public int page;
        public Object msg;
        public int count;
        public String primary_userid;
        public String primary_username;
        public String primary_f_name;
        public String other_userid;
        public String other_username;
        public String other_f_name;
        public int ret;
        /**
         * The password fields, with the name fields above, do not appear in the sample.
         */
        public String other_f_password;
        public String primary_f_password;
    }
}
