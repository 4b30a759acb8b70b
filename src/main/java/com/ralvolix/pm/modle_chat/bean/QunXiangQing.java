/*
 * Plain data holder for a group detail reply, with no logic of its own: data is a list of
 * DataBean, each holding one group's fields and its groupuser member list.
 */
package com.ralvolix.pm.modle_chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Group detail response: the group's data with its member list (groupuser).
 */
public class QunXiangQing {

    public List<DataBean> data;

    public static class DataBean {
        public int createuserid;
        public String createusername;
        public String groupname;
        public String groupsign;
        public long id;
        public int ret;
        public int userid;
        public String qzlx;
        public String filepath;
        public String isyxtq;
        public int qzrs;
        public String qzzt;
        public int qzts;
        public List<GroupuserBean> groupuser;

        /**
         * Only the member class implements Serializable, so a single member or a list of members
         * can be put into an Intent or Bundle without the surrounding group.
         */
        public static class GroupuserBean implements Serializable {
            public int userid;
            public String groupuserid;
            public String username;
        }
    }
}
