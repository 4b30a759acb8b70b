/*
 * One parsed entry with code bm, name mc and userid, plus a cb list of CbBean department records
 * carrying id, name, count, URL and related text fields.
 */
package com.ralvolix.pm.modle_page_org.bean;

import java.io.Serializable;
import java.util.List;


public class OrganizationNewDeptChildBean implements Serializable {

    public String bm;
    public String mc;
    public int userid;
    public List<CbBean> cb;
    public static class CbBean implements Serializable{

        public int count;
        public String deptdw;
        public int deptid;
        public String deptname;
        public String depturl;
        public String deptzz;
        public int userid;
        public String zdeptname;
    }
}
