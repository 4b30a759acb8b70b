/*
 * Wraps a grouped-people response: success flag, total count and the OrganizationYxslChildBean
 * groups.
 */
package com.ralvolix.pm.modle_page_org.bean;

import java.io.Serializable;
import java.util.List;

public class OrganizationYxslBean implements Serializable {


    public boolean success;
    public int totalcount;

    public List<OrganizationYxslChildBean> data;

}
