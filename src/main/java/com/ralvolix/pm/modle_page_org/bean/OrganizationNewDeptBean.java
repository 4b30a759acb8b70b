/*
 * Wraps a department list response: success flag, total count, message text and the
 * OrganizationNewDeptChildBean entries.
 */
package com.ralvolix.pm.modle_page_org.bean;

import java.io.Serializable;
import java.util.List;


public class OrganizationNewDeptBean implements Serializable {

    public boolean success;
    public int totalcount;
    public String msg;
    public List<OrganizationNewDeptChildBean> data;

}
