/*
 * Carries one message as public fields with matching accessors. It sits inside
 * ChatItemContent.content, so it is written and read as part of that converter's Gson JSON; Gson
 * binds fields by name and ignores the accessors. Equality and hashing rest only on uqIdentNo, so
 * copies of one message collapse to a single entry in sets and maps. It is Serializable under a
 * fixed serialVersionUID and Cloneable through a shallow copy. Nothing here checks values: coded
 * fields such as type, isRead, status and dingType are plain Strings or ints, with meanings given
 * in the field comments.
 */
package com.ralvolix.pm.modle_chat.bean;

import java.io.Serializable;

/**
 * 无论什么消息类型  都要封装成Message发送或者构建，否则消息无法回执
 */
public class Message implements Serializable, Cloneable {

    /**
     * Fixed stream version. Java serialization still accepts older streams after fields are added
     * or removed as long as this value stays the same, but changing it makes previously serialized
     * messages unreadable.
     */
    public static final long serialVersionUID = 88888L;

    /**
     * This is also the only key for equals and hashCode below. Changing it while the message sits
     * in a HashSet or HashMap leaves that entry unreachable.
     */
    public String uqIdentNo;                      // 消息回执唯一标识
    /**
     * Held as a String, so codes must be compared with equals, as in "10001".equals(type), not ==.
     */
    public String type;                            // 客户端消息类型 [1-聊天消息 2-通知 3-公告 4-正在输入 5-定制]  10001是状态变更  默认用id赋值
    /**
     * Kept as text beside the numeric time field; nothing here ties the two together, so setting
     * one does not update the other.
     */
    public String date;                            // 时间戳
    public String fromUserId;                      // 发送方id
    public String fromUserName;                    // 发送方姓名
    public String toUserId;                        // 来源方id
    public String toUserName;                      // 来源方姓名
    /**
     * The message body text. It is distinct from ChatItemContent.content, which holds this whole
     * Message object.
     */
    public String content;                         //----------消息类型------
    /*
        CHAT_MESSAGE(2041, "发送消息"),--------------聊天消息
        SEND_MESSAGE_BACK(2042, "发送消息回执"),
        RECEIVE_MESSAGE(2043, "接收消息"),
        RECEIVE_MESSAGE_BACK(2044, "接收消息回执"),
        BUSSINESS_NOTIFY(2045, "业务通知的消息"),--------业务通知
        BUSSINESS_SEND_BACK_NOTIFY(2046, "业务通知消息的回执"),
        BUSSINESS_READ_BACK_NOTIFY(2047, "业务通知消息已读的回执"),
        UN_READ_NOTIFY(2048, "返回未读消息个数"),
        TASK_DAIBAN_NOTIFY(2049, "待办消息"),
        TASK_DAIBAN_RETURN_NOTIFY(2050, "返回待办消息"),
        REQUEST_FRIEND(2051, "申请添加好友"),
        RESPONSE_FRIEND(2052, "申请好友反馈");
    */

    public int respType;                          // 0表示未回执、 1表示已回执
    public String result;
    public long time;                              //发送时的时间戳，也就是13位的毫秒 new Date().getTime()
    public String msg;
    /**
     * Held as a String, so an unset value is null rather than "0". Check for null before reading
     * it as a read flag.
     */
    public String isRead;                          // 0未读  1已读
    /**
     * A boxed Long, so it stays null, not 0, until assigned.
     */
    public Long chatId;
    //发送向的人员或分组id
    public String myId;


    /**
     * headType is a boxed Integer, so this returns null when unset, and unboxing the result into
     * an int then throws NullPointerException.
     */
    public Integer getHeadType() {
        return headType;
    }

    public void setHeadType(Integer headType) {
        this.headType = headType;
    }

    //头像类型 0 群聊  1单人
    public Integer headType;

    /**
     * Separate from toUserId; nothing here derives one from the other.
     */
    public String toGroup;  //群组ID

    public int sendStatus;
    //小版程序使用
    public String parms1;
    public String parms2;
    public String parms3;

    /**
     * The three parms fields have getters only and are left out of both the all-fields constructor
     * and toString. They are filled only by direct field access or by field-binding parsers such
     * as Gson.
     */
    public String getParms1() {
        return parms1;
    }

    public String getParms2() {
        return parms2;
    }

    public String getParms3() {
        return parms3;
    }

    public String fileName;
    public String fileUrl;
    public double speechTime;

    /**
     * A primitive double, so an unset duration reads 0.0.
     */
    public double getSpeechTime() {
        return speechTime;
    }

    public void setSpeechTime(double speechTime) {
        this.speechTime = speechTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Leaves every field at its default: null, 0, false or 0.0. Gson uses this constructor when it
     * creates an instance and then fills fields by name.
     */
    public Message() {
    }

    /**
     * Assigns each argument to the field of the same name, strictly by position. Many neighbouring
     * parameters share the type String or int, such as status, topTag and notReadNum, so a swapped
     * argument compiles without warning. headType, userIds and parms1 to parms3 are not parameters
     * and keep their defaults. groupName, dingType and mType, declared further down, are set here
     * as well.
     */
    public Message(Long chatId, String content, String date, String fromUserId, String fromUserName, String msg, int respType, String result, long time, String toUserId, String toUserName, String type, String uqIdentNo, String groupName, String toGroup, int sendStatus, String isRead, String myId, String fileName, String fileUrl, double speechTime, String ceshi, int viewType, String isDaiBan, String businessKey, String channgel, String description, String durationTime, boolean finished, String formKey, String fromkey, String processDefinitionName, String processInstanceId, String source, String taskName, String taskId, String taskDefinitionKey, String assignee, String sfywlc, String tzurl, String sfsp, String createTime, String operationType, String group, int status, int topTag, int notReadNum, long fromLastReadTime, long toLastReadTime, String draft, String dToNames, String beDingId, String beDingName, String dingId, int dingStatus, int dingType, int mType) {
        this.chatId = chatId;
        this.content = content;
        this.date = date;
        this.fromUserId = fromUserId;
        this.fromUserName = fromUserName;
        this.msg = msg;
        this.respType = respType;
        this.result = result;
        this.time = time;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.type = type;
        this.uqIdentNo = uqIdentNo;
        this.groupName = groupName;
        this.toGroup = toGroup;
        this.sendStatus = sendStatus;
        this.isRead = isRead;
        this.myId = myId;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.speechTime = speechTime;
        this.ceshi = ceshi;
        this.viewType = viewType;
        this.isDaiBan = isDaiBan;
        this.businessKey = businessKey;
        this.channgel = channgel;
        this.description = description;
        this.durationTime = durationTime;
        this.finished = finished;
        this.formKey = formKey;
        this.fromkey = fromkey;
        this.processDefinitionName = processDefinitionName;
        this.processInstanceId = processInstanceId;
        this.source = source;
        this.taskName = taskName;
        this.taskId = taskId;
        this.taskDefinitionKey = taskDefinitionKey;
        this.assignee = assignee;
        this.sfywlc = sfywlc;
        this.tzurl = tzurl;
        this.sfsp = sfsp;
        this.createTime = createTime;
        this.operationType = operationType;
        this.group = group;
        this.status = status;
        this.topTag = topTag;
        this.notReadNum = notReadNum;
        this.fromLastReadTime = fromLastReadTime;
        this.toLastReadTime = toLastReadTime;
        this.draft = draft;
        this.dToNames = dToNames;
        this.beDingId = beDingId;
        this.beDingName = beDingName;
        this.dingId = dingId;
        this.dingStatus = dingStatus;
        this.dingType = dingType;
        this.mType = mType;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getToGroup() {
        return toGroup;
    }

    public void setToGroup(String toGroup) {
        this.toGroup = toGroup;
    }

    /*
        上述接口新增字段：
    2040-小程序端消息特有字段
    status消息业务状态[业务状态]：0 - 待办 (代表消息状态为未读状态)；100 - 完成(代表消息状态为已读状态)
    topTag置顶标志[1-置顶]
    notReadNum未读消息数
    fromLastReadTime自己最后读时间[置顶消息]
    toLastReadTime对方最后读时间[置顶消息]
    draft草稿
     */
    //自己发送的消息类型，群默认为0，单聊为1
    public int mType;

    /**
     * These capital-M accessor names do not matter to Gson, which binds the field name mType.
     */
    public int getMType() {
        return mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Being an int, an unset value reads 0, which the field's coding treats as a chat message, not
     * an assistant message.
     */
    public int viewType;      //0聊天消息 1助手消息

    public String groupName;  //群组，接收消息方自己的群组名称
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUqIdentNo() {
        return uqIdentNo;
    }

    public void setUqIdentNo(String uqIdentNo) {
        this.uqIdentNo = uqIdentNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Returns the raw millisecond count; 0 means it was never set, since the field is a primitive
     * long.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns 0 for a message never acknowledged, because the int field defaults to 0 and its
     * coding reads 0 as not acknowledged.
     */
    public int getRespType() {
        return respType;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }


    public String ceshi;
    /*
    * 待办面板里的参数
    *
    * */

    public String isDaiBan;//1待办，0非待办为空
    public String businessKey;//待办人的id
    public String channgel;//渠道来源
    public String description;//描述
    public String durationTime;
    public boolean finished;//状态2未完成1已完成
    public String formKey;//模型
    public String fromkey;//待办人的id
    public String processDefinitionName;//流程模型类型(待办)组
    public String processInstanceId;//流程实例名称
    public String source;//来源
    public String taskName;//待办事项
    public String taskId;//流程任务id
    public String taskDefinitionKey;
    public String assignee;//流程任务接收人的id
    public String sfywlc;//是否业务流程
    public String tzurl;//业务流程地址
    public String sfsp;//是否审批
    public String createTime;//任务发起时间
    public String operationType;
    public String group;
    /**
     * An unset status reads 0, which the coding above treats as pending and unread. 100 marks it
     * done and read.
     */
    public int status;//待办状态0待办，100已办
    /**
     * Also defaults to 0, the not-pinned value, when never assigned.
     */
    public int topTag;//置顶0非置顶，1已置顶


    /**
     * A counter of its own, separate from ChatWindowItem.unReadCount; nothing here keeps the two
     * in step.
     */
    public int notReadNum;//未读消息数量
    public long fromLastReadTime;  //自己已读最后时间
    public long toLastReadTime;    //对方已读最后时间
    public String draft;   //草稿

    public String getCeshi() {
        return ceshi;
    }

    public void setCeshi(String ceshi) {
        this.ceshi = ceshi;
    }


    public String getIsDaiBan() {
        return isDaiBan;
    }

    public void setIsDaiBan(String isDaiBan) {
        this.isDaiBan = isDaiBan;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getChanngel() {
        return channgel;
    }

    public void setChanngel(String channgel) {
        this.channgel = channgel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getFromkey() {
        return fromkey;
    }

    public void setFromkey(String fromkey) {
        this.fromkey = fromkey;
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getSfywlc() {
        return sfywlc;
    }

    public void setSfywlc(String sfywlc) {
        this.sfywlc = sfywlc;
    }

    public String getTzurl() {
        return tzurl;
    }

    public void setTzurl(String tzurl) {
        this.tzurl = tzurl;
    }

    public String getSfsp() {
        return sfsp;
    }

    public void setSfsp(String sfsp) {
        this.sfsp = sfsp;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getTopTag() {
        return topTag;
    }

    public void setTopTag(int topTag) {
        this.topTag = topTag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public long getFromLastReadTime() {
        return fromLastReadTime;
    }

    public void setFromLastReadTime(long fromLastReadTime) {
        this.fromLastReadTime = fromLastReadTime;
    }

    public long getToLastReadTime() {
        return toLastReadTime;
    }

    public void setToLastReadTime(long toLastReadTime) {
        this.toLastReadTime = toLastReadTime;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /*
        自定义面板里的参数
        */
    public String userIds;

    /**
     * A single String rather than a list. It is not a constructor parameter and toString does not
     * print it.
     */
    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    /*
    以下都是钉钉 新接口字段
    */
    public String dToNames;
    public String beDingId;//	被@人员的id
    public String beDingName; //被@的name(暂预留)
    public String dingId;    //@返回的id
    /**
     * Defaults to 0, the unconfirmed state.
     */
    public int dingStatus; //0-未确认（默认），1-已确认


    /**
     * One of two accessor pairs over the same dToNames field. A value set through either pair is
     * seen by both.
     */
    public String getdToNames() {
        return dToNames;
    }

    public void setdToNames(String dToNames) {
        this.dToNames = dToNames;
    }

    public String getBeDingId() {
        return beDingId;
    }

    public void setBeDingId(String beDingId) {
        this.beDingId = beDingId;
    }

    public String getBeDingName() {
        return beDingName;
    }

    public void setBeDingName(String beDingName) {
        this.beDingName = beDingName;
    }

    public String getDingId() {
        return dingId;
    }

    public void setDingId(String dingId) {
        this.dingId = dingId;
    }

    public int getDingStatus() {
        return dingStatus;
    }

    public void setDingStatus(int dingStatus) {
        this.dingStatus = dingStatus;
    }


    /**
     * Builds a one-line dump of most fields for logging. headType, parms1 to parms3, userIds and
     * the mention fields dToNames, beDingId, beDingName, dingId, dingStatus and dingType are left
     * out, so they never appear in log output. A null String prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "Message{" +
                "chatId=" + chatId +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", msg='" + msg + '\'' +
                ", respType=" + respType +
                ", result='" + result + '\'' +
                ", time=" + time +
                ", toUserId='" + toUserId + '\'' +
                ", toUserName='" + toUserName + '\'' +
                ", type='" + type + '\'' +
                ", uqIdentNo='" + uqIdentNo + '\'' +
                ", groupName='" + groupName + '\'' +
                ", toGroup='" + toGroup + '\'' +
                ", sendStatus=" + sendStatus +
                ", isRead='" + isRead + '\'' +
                ", myId='" + myId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", speechTime=" + speechTime +
                ", ceshi='" + ceshi + '\'' +
                ", viewType=" + viewType +
                ", isDaiBan='" + isDaiBan + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", channgel='" + channgel + '\'' +
                ", description='" + description + '\'' +
                ", durationTime='" + durationTime + '\'' +
                ", finished=" + finished +
                ", formKey='" + formKey + '\'' +
                ", fromkey='" + fromkey + '\'' +
                ", processDefinitionName='" + processDefinitionName + '\'' +
                ", processInstanceId='" + processInstanceId + '\'' +
                ", source='" + source + '\'' +
                ", taskName='" + taskName + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskDefinitionKey='" + taskDefinitionKey + '\'' +
                ", assignee='" + assignee + '\'' +
                ", sfywlc='" + sfywlc + '\'' +
                ", tzurl='" + tzurl + '\'' +
                ", sfsp='" + sfsp + '\'' +
                ", createTime='" + createTime + '\'' +
                ", operationType='" + operationType + '\'' +
                ", group='" + group + '\'' +
                ", status=" + status +
                ", topTag=" + topTag +
                ", notReadNum=" + notReadNum +
                ", fromLastReadTime=" + fromLastReadTime +
                ", toLastReadTime=" + toLastReadTime +
                ", draft='" + draft + '\'' +
                ", mType=" + mType +
                '}';
    }

    /**
     * Makes a shallow copy through Object.clone, which succeeds because the class implements
     * Cloneable. Every field is a primitive or an immutable String, Long or Integer, so the copy
     * shares no mutable state with the original. The copy also equals the original, because
     * uqIdentNo is copied. The method is protected, so only this package and subclasses can call
     * it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Second accessor pair for dToNames; it behaves exactly like getdToNames and setdToNames.
     */
    public String getDToNames() {
        return dToNames;
    }

    public void setDToNames(String dToNames) {
        this.dToNames = dToNames;
    }

    public int getDingType() {
        return dingType;
    }

    public void setDingType(int dingType) {
        this.dingType = dingType;
    }

    /**
     * Defaults to 0, which the coding reads as a new group message.
     */
    public int dingType;     //0为群聊新消息，1为已确认， 2为@确认状态(特定人可以请求接口)

    /**
     * Equality rests on uqIdentNo alone. Any argument that is not a Message gives false. A message
     * without a uqIdentNo equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if(!(obj instanceof Message)){
            return false;
        }
        Message msg = (Message) obj;
        // For example, two objects that both carry uqIdentNo "a1" but have different content are
        // equal, so a Set keeps only the first one added. A subclass instance with the same
        // uqIdentNo also compares equal.
        return this == msg || (this.uqIdentNo != null && this.uqIdentNo.equals(msg.uqIdentNo));
    }

    @Override
    public int hashCode() {
        // A null uqIdentNo hashes to 0. Equal messages share a non-null uqIdentNo and therefore
        // the same String hash, which keeps this consistent with equals.
        return uqIdentNo == null ? 0 : uqIdentNo.hashCode();
    }
}
