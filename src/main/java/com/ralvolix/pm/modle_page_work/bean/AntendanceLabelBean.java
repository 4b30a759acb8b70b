/*
 * Holds a labels response and builds it from raw JSON text through parse. The DataBean rows
 * implement Serializable, as the outer object does.
 */
package com.ralvolix.pm.modle_page_work.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;

public class AntendanceLabelBean implements Serializable {

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    /** The labels of a server answer, or null for an empty body or an error page. */
    public static AntendanceLabelBean parse(String json) {
        // A new Gson is made on each call. Only JsonSyntaxException is caught, so any other
        // runtime error from Gson still reaches the caller.
        try {
            return new Gson().fromJson(json, AntendanceLabelBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static class DataBean implements Serializable{

        public int rs;
        public String mc;
        public int userid;
        public int id;
        public int page;
        public int size;
        public String bs;
        public int count;
        public int ret;
    }
}
