package com.ralvolix.pm.modle_page_news.bean;

/**
 * News column: name (mc) and column id (xwid). Filled from the column list response and kept in
 * the DATA_BEAN table.
 */
public class DataBean {

    public Long id;
    public String mc;
    public String xwid;

    public DataBean() {
    }

    public DataBean(Long id, String mc, String xwid) {
        this.id = id;
        this.mc = mc;
        this.xwid = xwid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getXwid() {
        return xwid;
    }

    public void setXwid(String xwid) {
        this.xwid = xwid;
    }
}
