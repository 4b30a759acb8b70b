/*
 * Mutable holder for string identifiers plus tab and table badge/image values. Each of its three
 * constructors fills a different subset of fields and leaves the others null. After that, every
 * field is read and changed through a plain getter and setter pair.
 */
package com.ralvolix.pm.modle_page_news.bean;

public class ExpandAndId {

    private String tabbar;
    private String tabbarBadge;

    private String msg_id;

    private String section;
    private String row;

    private String tableBadge;
    private String tableImage;



    /**
     * Sets only section and row; tabbar, tabbarBadge, tableBadge, tableImage, msg_id, channel_id
     * and content_id all stay null.
     */
    public ExpandAndId(String section, String row) {
        this.section = section;
        this.row = row;
    }

    /**
     * Section/row form that also carries the tab and table fields; channel_id and content_id stay
     * null. msg_id is the last argument, after tableImage, so callers must pass it in that
     * position rather than in field declaration order.
     */
    public ExpandAndId(String tabbar, String tabbarBadge, String section, String row, String tableBadge, String tableImage, String msg_id) {
        this.tabbar = tabbar;
        this.tabbarBadge = tabbarBadge;
        this.section = section;
        this.row = row;
        this.tableBadge = tableBadge;
        this.tableImage = tableImage;
        this.msg_id = msg_id;
    }



    /**
     * Keyed by channel_id and content_id instead of section and row, which stay null along with
     * tableBadge and tableImage.
     */
    public ExpandAndId(String tabbar, String tabbarBadge, String channel_id, String content_id, String msg_id) {
        this.tabbar = tabbar;
        this.tabbarBadge = tabbarBadge;
        this.channel_id = channel_id;
        this.content_id = content_id;
        this.msg_id = msg_id;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getTabbar() {
        return tabbar;
    }

    public void setTabbar(String tabbar) {
        this.tabbar = tabbar;
    }

    public String getTabbarBadge() {
        return tabbarBadge;
    }

    public void setTabbarBadge(String tabbarBadge) {
        this.tabbarBadge = tabbarBadge;
    }

    public String getTableBadge() {
        return tableBadge;
    }

    public void setTableBadge(String tableBadge) {
        this.tableBadge = tableBadge;
    }

    public String getTableImage() {
        return tableImage;
    }

    public void setTableImage(String tableImage) {
        this.tableImage = tableImage;
    }

    /**
     * Declared after the constructors, but Java lets those constructors assign these fields
     * regardless of their position in the class.
     */
    private String channel_id;
    private String content_id;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
