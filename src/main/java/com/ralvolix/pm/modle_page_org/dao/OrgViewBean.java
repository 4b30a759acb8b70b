/*
 * Holds one cached organization view: a `Long` id, a title and a list of `OrgBeanNew.DataBean`
 * items, with a full and an empty constructor plus getters and setters. `OrgDaoManager` writes and
 * reads it through the DAO session.
 */
package com.ralvolix.pm.modle_page_org.dao;

import com.ralvolix.pm.modle_page_org.bean.OrgBeanNew;

import java.util.List;

public class OrgViewBean {
    private Long orgViewId;
    private String title;
    private List<OrgBeanNew.DataBean> orgItem;

    public OrgViewBean(Long orgViewId, String title, List<OrgBeanNew.DataBean> orgItem) {
        this.orgViewId = orgViewId;
        this.title = title;
        this.orgItem = orgItem;
    }
    public OrgViewBean() {}
    

    public Long getOrgViewId() {
        return orgViewId;
    }

    public void setOrgViewId(Long orgViewId) {
        this.orgViewId = orgViewId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public List<OrgBeanNew.DataBean> getOrgItem() {
        return orgItem;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up through
     * `getOrgItem`.
     */
    public void setOrgItem(List<OrgBeanNew.DataBean> orgItem) {
        this.orgItem = orgItem;
    }
}
