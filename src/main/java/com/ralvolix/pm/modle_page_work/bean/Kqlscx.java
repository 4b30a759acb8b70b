/*
 * Plain data holder for a response whose DataBean rows carry many numeric per-user figures; it has
 * no behaviour and is filled and read field by field.
 */
package com.ralvolix.pm.modle_page_work.bean;

import java.util.List;

public class Kqlscx {

    /**
     * These are typed as Object, so no shape is enforced on the values they hold.
     */
    public Object vdMapList;
    public boolean success;
    public int totalcount;
    public Object results;
    public Object msg;
    public Object erros;
    public List<DataBean> data;

    /**
     * Mixes int and double fields: the int fields hold only whole numbers, while the double fields
     * keep fractional values.
     */
    public static class DataBean {

        public int id;
        public int page;
        public int size;
        public int userid;
        public double jbgz;
        public double yzcs;
        public double yccs;
        public int zyzz;
        public double ccts;
        public double qkcs;
        public double njts;
        public double qjts;
        public double cqts;
        public int bbpm;
        public int zspcs;
        public double txts;
        public double ndcql;
        public double cdztcs;
        public double rzsl;
        public int spcs;
        public double spsl;
        public double wdrw;
        public double wccs;
        public double gzjs;
        public double zzgz;
        public double gwgz;
        public double xjgz;
        public double jpyd;
        public double gongzi;
        public double sygz;
        public int ret;
        public int pxid;
        public int djczyid;
        public int wqcs;
    }
}
