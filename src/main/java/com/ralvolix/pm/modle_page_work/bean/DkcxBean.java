/*
 * Plain data holder for a response with a success flag, a total count, untyped Object slots and a
 * list of DataBean rows.
 */
package com.ralvolix.pm.modle_page_work.bean;

import java.util.List;

public class DkcxBean {

    public Object vdMapList;
    public boolean success;
    public int totalcount;
    public Object results;
    public Object msg;
    public Object erros;
    public List<DataBean> data;

    public static class DataBean {

        public String rq;
        public int userid;
        public String kqzt;
        public Object yd;
    }
}
