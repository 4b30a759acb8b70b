/*
 * Public-field holder for a result with a total count, a success flag, a DataBean list and four
 * Object-typed extras. Many DataBean fields are also typed Object, so a value stored in them can
 * be of any type and must be checked or cast before use. Only the String and int fields have a
 * fixed type.
 */
package com.ralvolix.pm.modle_page_msg.bean;

import java.util.List;

public class MessageMeBean {

    public int totalcount;
    public boolean success;
    public Object erros;
    public Object results;
    public Object msg;
    public Object vdMapList;
    public List<DataBean> data;

    /**
     * xxsl is a String here, while DaiBanNewBean.TaskBean declares it as an int, so code that
     * copies between the two must convert it.
     */
    public static class DataBean {

        public Object lhh;
        public Object xxid;
        public Object mc;
        public Object czlx;
        public Object jsczy;
        public Object jsczyid;
        public Object jssj;
        public Object jdh;
        public String pcid;
        public Object zhbh;
        public String xxflmc;
        public Object jsgrbh;
        public Object jsqd;
        public Object grbh;
        public int page;
        public Object source;
        public int ret;
        public Object sfzekk;
        public String id;
        public String tssj;
        public String blqd;
        public Object processunid;
        public String expend;
        public int height;
        public Object ywlsh;
        public Object ywlb;
        public String ywmc;
        public String sxbz;
        public String sxczy;
        public Object ywbm;
        public Object bpmid;
        public int userid;
        public String wblx;
        public Object jc;
        public Object khbh;
        public String xxfl;
        public Object bm;
        public Object msg;
        public String xxnr;
        public int size;
        public Object txfs;
        public Object kssj;
        public Object ffbm;
        public Object zxbm;
        public Object dduserid;
        public String xxsl;
        public int count;
        public Object ywfl;
        public int width;
        public Object jgbm;
        public String url;
        public Object zjbzxbm;
        public Object ywmxlx;
    }
}
