package com.ralvolix.pm.modle_page_work.bean;

/**
 * One name and value pair of the data block on the DJ work page (MainFragmentWorkDJ).
 */
public class DjDataBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
