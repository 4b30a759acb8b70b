package com.ralvolix.pm.modle_page_org.bean;

/**
 * One entry of the organization page's grid: icon, title, the kind of page it opens (type) and
 * the unit code (deptdw) handed to that page.
 */
public class OrgBean {

    public int imgId;
    public String title;
    public String type;
    public String deptdw;

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeptdw() {
        return deptdw;
    }

    public void setDeptdw(String deptdw) {
        this.deptdw = deptdw;
    }
}
