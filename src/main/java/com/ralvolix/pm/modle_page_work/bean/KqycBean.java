package com.ralvolix.pm.modle_page_work.bean;

/**
 * One reason offered for an abnormal attendance punch (考勤异常): its text (title) and the value sent
 * with the punch.
 */
public class KqycBean {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
