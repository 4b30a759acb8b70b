package com.ralvolix.pm.bean;

import java.util.List;

/**
 * The envelope keys vdMapList, msg, results and erros are sampled as null, so they are typed
 * Object.
 */
public class NewUserPersonBean {


    /**
     * success : true
     * data : [{"dname":"信息技术部","zwgw":"","uname":"管理员","jgbm":"C2FD99374B1B48A0A88E16F9FAC6D86D","zzmm":"10","grbh":"6C2030B08AAE4F2D8EBBDEB6D75167E8","userid":3530162,"wz":"http://192.168.0.13:8080/wxx/upload/img_url/3530162/20180201_191900xwwx98.jpg","filepath":""}]
     * totalcount : 1
     * vdMapList : null
     * msg : null
     * results : null
     * erros : null
     */

    public boolean success;
    public int totalcount;
    public Object vdMapList;
    public Object msg;
    public Object results;
    public Object erros;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * dname : 信息技术部
         * zwgw :
         * uname : 管理员
         * jgbm : C2FD99374B1B48A0A88E16F9FAC6D86D
         * zzmm : 10
         * grbh : 6C2030B08AAE4F2D8EBBDEB6D75167E8
         * userid : 3530162
         * wz : http://192.168.0.13:8080/wxx/upload/img_url/3530162/20180201_191900xwwx98.jpg
         * filepath :
         */

        public String dname;
        /**
         * In the sample, zwgw and filepath are empty strings rather than null.
         */
        public String zwgw;
        public String uname;
        /**
         * jgbm and grbh are 32-character hex strings in the sample.
         */
        public String jgbm;
        /**
         * zzmm is a String even though the sample value is the digits 10.
         */
        public String zzmm;
        public String grbh;
        public int userid;
        /**
         * The sample's wz holds an image URL.
         */
        public String wz;
        public String filepath;
    }
}
