package com.ralvolix.pm.bean;

/**
 * success and msg come back together. In the sample, msg 已删除 pairs with success true.
 */
public class NewsOperateBean {

    /**
     * success : true
     * msg : 已删除
     */

    public boolean success;
    public String msg;
}
