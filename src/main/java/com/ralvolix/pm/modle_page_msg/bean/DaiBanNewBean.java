/*
 * Holds a result made of a success flag, a count and a list of TaskBean entries, each a flat set
 * of public fields describing one task and its process; there is no logic, so values are whatever
 * code assigns.
 */
package com.ralvolix.pm.modle_page_msg.bean;

import java.util.List;

public class DaiBanNewBean {

    public boolean success;
    public int count;
    public List<TaskBean> task;

    /**
     * When unset, numeric fields stay 0 and String fields stay null, so readers must expect null
     * for url, taskName and the other text fields.
     */
    public static class TaskBean {

        public int ret;
        public int sfsp;
        public String url;
        public int width;
        public String createTime;
        public int height;
        public String expend;
        public String id;
        public String processDefinitionId;
        public String processDefinitionKey;
        public String processDefinitionName;
        public String processInstanceId;
        public String businessKey;
        public String taskDefinitionKey;
        public String taskName;
        public String taskId;
        public String source;
        public String ywmc;
        public String channgel;
        public String description;
        public String formKey;
        public int size;
        public String sfywlc;
        public String lcortx;
        public String sxczy;
        public String blqd;
        public int xxsl;
        public String xxnr;
        public String tssj;

        public int page;
        public int count;
        public int userid;
    }
}
