/*
 * Four public String fields, all null until assigned, with no behaviour.
 */
package com.ralvolix.pm.modle_page_msg.bean;

public class MessagePjBean {

    public String name;
    public String value;
    public String bm;
    public String rzid;
}
