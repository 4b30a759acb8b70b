/*
 * Plain data holder for a response with a success flag, a total count and a list of DataBean rows.
 */
package com.ralvolix.pm.modle_page_work.bean;

import java.io.Serializable;
import java.util.List;

public class AntendanceInfoBean implements Serializable {

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    /**
     * One row of status strings, a display name and int identifiers and paging fields.
     */
    public static class DataBean {

        public String sbdkzt;
        public String xbdkzt;
        public String xingming;
        public String deptname;
        public int id;
        public int page;
        public int size;
        public int count;
        public int ret;
        public int userid;
    }
}
