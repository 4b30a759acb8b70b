/*
 * Wraps the manager-group response: success flag, total count and the OrganizationQyzggChildBean
 * groups.
 */
package com.ralvolix.pm.modle_page_org.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @描述：中高管人员
 */
public class OrganizationQyzggBean implements Serializable{


    public boolean success;
    public int totalcount;

    public List<OrganizationQyzggChildBean> data;

}
