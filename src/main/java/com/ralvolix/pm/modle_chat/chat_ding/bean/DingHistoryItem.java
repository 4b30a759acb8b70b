package com.ralvolix.pm.modle_chat.chat_ding.bean;

/**
 * One DING in the DING history: its id, sender, the names of all recipients (dAllUserName), the
 * chat it was sent in (toId/toName, dWType its kind), its text and times. In the read-state list
 * it also names the reading user (dUserId).
 */
public class DingHistoryItem {

    private String dId;
    private String dFromId;
    private String dingFromName;
    private String dAllUserName;
    private String dUserId;
    private String dWType;
    private String toId;
    private String toName;
    private String msgContent;
    private long msgTime;
    private long dTime;

    public String getdId() {
        return dId;
    }

    public String getdFromId() {
        return dFromId;
    }

    public String getDingFromName() {
        return dingFromName;
    }

    public String getdAllUserName() {
        return dAllUserName;
    }

    public String getdUserId() {
        return dUserId;
    }

    public String getdWType() {
        return dWType;
    }

    public String getToId() {
        return toId;
    }

    public String getToName() {
        return toName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public long getdTime() {
        return dTime;
    }
}
