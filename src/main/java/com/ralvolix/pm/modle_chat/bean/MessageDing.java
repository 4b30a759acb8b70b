package com.ralvolix.pm.modle_chat.bean;

/**
 * type	string	0为群聊发送消息，1为确认已读，2为@确认状态
 dFromId	int	发送人id
 dFromName	String	发送人姓名
 dToIds	String	@人员的id
 dToNames	String	@人员的人员名称
 toId	String	群组id
 toName	String	群组name
 msgContent	String	消息内容
 msgTime	long	消息时间
 uqIdentNo	String	消息id
 dId	String	钉钉id
 dWType	String	0被钉担人发送（确认消息），1钉担人发送钉消息,默认为0
 //这个字段，确认消息，如果消息中定钉的id跟本地的消息id一样，就是消息接收人发送的确认消息
 boolean	boolean	0-成功 1-失败
 msgStatus	int	0-未确认（默认），1-已确认
 */
public class MessageDing {
    private int type; //type	string	0为群聊发送消息，1为确认已读，2为@确认状态

    private String dFromId; //dFromId	int	发送人id
    private String dFromName;	 //dFromName	String	发送人姓名
    private String dToIds; //dToIds	int	@人员的id
    private String dToNames;	 //dToNames	String	@人员的人员名称
    private String toId;	 //toId	String	群组id
    private String toName;	 //toName	String	群组name
    private String uqIdentNo;	 //uqIdentNo	String	消息id

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Accessors keep a lower-case letter after get and set, as in getdFromId, following the field
     * names as written.
     */
    public String getdFromId() {
        return dFromId;
    }

    public void setdFromId(String dFromId) {
        this.dFromId = dFromId;
    }

    public String getdFromName() {
        return dFromName;
    }

    public void setdFromName(String dFromName) {
        this.dFromName = dFromName;
    }

    public String getdToIds() {
        return dToIds;
    }

    public void setdToIds(String dToIds) {
        this.dToIds = dToIds;
    }

    public String getdToNames() {
        return dToNames;
    }

    public void setdToNames(String dToNames) {
        this.dToNames = dToNames;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getUqIdentNo() {
        return uqIdentNo;
    }

    public void setUqIdentNo(String uqIdentNo) {
        this.uqIdentNo = uqIdentNo;
    }

    public String getdWType() {
        return dWType;
    }

    public void setdWType(String dWType) {
        this.dWType = dWType;
    }

    /**
     * Defaults to 0, which the list above calls success, so an unset ack reads as success.
     */
    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Boxed and possibly null; unboxing it into a long throws NullPointerException.
     */
    public Long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    /**
     * Carries the msgStatus value from the list above, held as a String.
     */
    public String getdState() {
        return dState;
    }

    public void setdState(String dState) {
        this.dState = dState;
    }

    private String dWType; //dWType	String	0被钉担人发送（确认消息），1钉担人发送钉消息,默认为0

    //这个字段，确认消息，如果消息中定钉的id跟本地的消息id一样，就是消息接收人发送的确认消息
    private int ack;	 //boolean	0-成功 1-失败
    private String msgContent;	 //msgContent	String	消息内容
    private Long msgTime;	 //msgTime	long	消息时间
    private String dId;	 //dId	String	钉钉id
    private String dState; //msgStatus	int	0-未确认（默认），1-已确认
}
