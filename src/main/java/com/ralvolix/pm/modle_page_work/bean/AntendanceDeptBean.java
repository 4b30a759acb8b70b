/*
 * Plain data holder for a response with a success flag, a total count and a list of DataBean rows;
 * it has no behaviour.
 */
package com.ralvolix.pm.modle_page_work.bean;

import java.io.Serializable;
import java.util.List;

public class AntendanceDeptBean implements Serializable {

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    /**
     * One row of identifying strings plus int counters and paging fields, each int starting at 0
     * until it is set.
     */
    public static class DataBean {

        public String fno;
        public String deptid;
        public String deptname;
        public String sfhyxjbm;
        public int cdrs;
        public int qkrs;
        public int wqrs;
        public int cqrs;
        public int page;
        public int size;
        public int count;
        public int ret;
        public int cdrss;
        public int qkrss;
        public int wqrss;
        public int cqrss;
        public int bmzrs;
        public int userid;
        public int bmzrss;
    }
}
