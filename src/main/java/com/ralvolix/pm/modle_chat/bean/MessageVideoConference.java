package com.ralvolix.pm.modle_chat.bean;

/**
 * A video call (type 23) frame from the chat socket: the result code and message, whether it is an
 * acknowledgement (ack, 0 for a new invitation), the meeting id, who started it, who is invited
 * (comma-joined ids and names), the conversation target and wType (1 single chat, 2 group).
 */
public class MessageVideoConference {

    private String result;
    private String msg;
    private int ack;
    private String mettingId;
    private String lanchUserId;
    private String lanchUserName;
    private String invitedUserIds;
    private String invitedUserNames;
    private String toId;
    private String toName;
    private int wType;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getAck() {
        return ack;
    }

    public String getMettingId() {
        return mettingId;
    }

    public String getLanchUserId() {
        return lanchUserId;
    }

    public String getLanchUserName() {
        return lanchUserName;
    }

    public String getInvitedUserIds() {
        return invitedUserIds;
    }

    public String getInvitedUserNames() {
        return invitedUserNames;
    }

    public String getToId() {
        return toId;
    }

    public String getToName() {
        return toName;
    }

    public int getwType() {
        return wType;
    }
}
