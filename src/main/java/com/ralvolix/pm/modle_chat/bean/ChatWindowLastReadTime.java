package com.ralvolix.pm.modle_chat.bean;

import java.util.List;

public class ChatWindowLastReadTime {


    //toUserId  窗口的id
    //fromUserId
    //toLastReadTime -- 对方最后读取时间
    //fromLastReadTime -- 自己最后读取时间
    //notReadNum -- 未读消息数量

    public String msg;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String toUserId;
        public String fromUserId;
        /**
         * Both read times are long and read as 0 when the server omits them.
         */
        public long toLastReadTime;
        public long fromLastReadTime;
        public int notReadNum;
        public int type;  //1单聊 2群聊 3消息助手
    }

}
