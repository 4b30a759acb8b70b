/*
 * Holds a list response: total count, success flag and contact items.
 */
package com.ralvolix.pm.modle_maillist.dao.bean;

import java.util.List;

public class MailListBean {

    public int totalcount;
    public boolean success;
    public List<MailItem> data;

}
