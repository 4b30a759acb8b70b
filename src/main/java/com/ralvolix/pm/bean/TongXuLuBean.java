package com.ralvolix.pm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The nested DataBean must also be Serializable, or serializing the data list fails. Neither class
 * fixes serialVersionUID, so the default changes whenever fields change.
 */
public class TongXuLuBean implements Serializable {

    /**
     * success : true
     * totalcount : 1
     */

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * firstChar : N
         * pxid : 921
         * xingbie : 男
         * size : 20
         * gwmc :
         * gongzi : 888
         * count : 0
         * njts : 0
         * grbh : 9AF989B451D34928A7BAB7DF31A17799
         * xjgz : 0
         * zzgz : 0
         * ret : 0
         * sygz : 0
         * id : 68827
         * jbgz : 0
         * txts : 0
         * djczyid : 1
         * iszz : 否
         * rzsj : 2017-12-31 23:59:32
         * ejbm :
         * gzjs : 888
         * qydwbh : C2FD99374B1B48A0A88E16F9FAC6D86D
         * qydw : 区域管理中心
         * ejbmbh :
         * gwgz : 0
         * page : 1
         * fno :
         * gwbm :
         * userid : 3530167
         */

        public String firstChar;
        /**
         * pxid, id, djczyid and userid are ints.
         */
        public int pxid;
        public String xingbie;
        public int size;
        public String gwmc;
        /**
         * Amount-like fields are doubles, so whole numbers such as 888 in the sample read back as
         * 888.0.
         */
        public double gongzi;
        public int count;
        public double njts;
        public String grbh;
        public double xjgz;
        public double zzgz;
        public int ret;
        public double sygz;
        public int id;
        public double jbgz;
        public double txts;
        public int djczyid;
        /**
         * dwbh, xingming, pinyin and sjhm are absent from the sample.
         */
        public String dwbh;
        public String xingming;
        /**
         * The sample gives iszz as the text 否, not a boolean.
         */
        public String iszz;
        public String rzsj;
        public String pinyin;
        public String ejbm;
        public double gzjs;
        public String qydwbh;
        public String sjhm;
        public String qydw;
        public String ejbmbh;
        public double gwgz;
        public int page;
        public String fno;
        public String gwbm;
        public int userid;
    }
}
