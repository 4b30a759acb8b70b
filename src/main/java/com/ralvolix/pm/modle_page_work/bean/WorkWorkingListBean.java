package com.ralvolix.pm.modle_page_work.bean;

import java.util.List;

/**
 * Response of today's on-duty list: success flag, the server message and the people on duty.
 */
public class WorkWorkingListBean {

    private boolean success;
    private String msg;
    private List<WorkWorkingListItem> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<WorkWorkingListItem> getData() {
        return data;
    }
}
