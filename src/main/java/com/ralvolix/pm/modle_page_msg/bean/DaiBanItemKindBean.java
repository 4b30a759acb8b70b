package com.ralvolix.pm.modle_page_msg.bean;

/**
 * One process kind of the to-do lists with its item count. type tells the list it belongs to
 * (to-do, done, started by me...) and isChecked marks the kind currently selected as filter.
 * Filled from the server's kind arrays and kept in the DAI_BAN_ITEM_KIND_BEAN table.
 */
public class DaiBanItemKindBean {

    private String processKey;
    private Long id;
    private String processName;
    private int count;
    private int type;
    private boolean isChecked;

    public DaiBanItemKindBean() {
    }

    public DaiBanItemKindBean(String processKey, Long id, String processName, int count, int type,
                              boolean isChecked) {
        this.processKey = processKey;
        this.id = id;
        this.processName = processName;
        this.count = count;
        this.type = type;
        this.isChecked = isChecked;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
