package com.ralvolix.pm.modle_page_news.bean;

/**
 * One choice of the share sheet: its label, icon and the action number the sheet's caller acts on.
 */
public class ShareTypeBean {

    public String name;
    public int resId;
    public int type;

    public ShareTypeBean(String name, int resId, int type) {
        this.name = name;
        this.resId = resId;
        this.type = type;
    }
}
