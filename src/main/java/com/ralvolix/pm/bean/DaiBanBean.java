/*
 * Holds one list response of work items: top-level flags and counts, plus two lists, task and
 * data, that both use TaskBean, so items under either key have the same shape. TaskBean is a flat
 * record of public fields named like the keys in its sample record, and its toString prints them
 * for logging. Nothing here checks or converts values; whatever fills the fields writes them
 * directly, and unset fields keep Java defaults (null, 0, false).
 */
package com.ralvolix.pm.bean;

import java.util.List;

public class DaiBanBean {


    /**
     * Both lists hold TaskBean, so code that walks items can treat task and data alike; a list
     * stays null if nothing assigns it.
     */
    public List<TaskBean> task;
    public List<TaskBean> data;
    /**
     * A String here, while the msg inside TaskBean is typed Object.
     */
    public String msg;
    public int count;
    public boolean success;
    public int totalcount;

    /**
     * Values shown as numbers in the sample, such as processInstanceId and taskId, are kept as
     * String, while userid, width and height are int.
     */
    public static class TaskBean {
        /**
         * businessKey : earlyWarning9461283666353500111
         * channgel : 高级广告服务协议
         * description : 即将于(2018-02-05)到期
         * durationTime : 1.39天
         * finished : false
         * formKey : wbOaEarlyWarningAction_toInitUserSelecte.action
         * fromkey : wbCkProtocolAction!doNew.action
         * processDefinitionName : 通用自动待办流程
         * processInstanceId : 261022
         * source : bpm
         * taskName : 协议催办
         * taskId : 267129
         * taskDefinitionKey : task1
         * sfywlc : N
         * tzurl : null
         * sfsp : N
         * createTime : 2018-02-02 10:54:08
         * endTime :
         * processDefinitionKey : generalEarlyWarningAgendaProcess
         * completeUser :
         * processDefinitionId : generalEarlyWarningAgendaProcess:3:261029
         * xxid : null
         * ywmxlx : null
         * ywlsh : null
         * processunid : null
         * wblx : ckProtocol
         * url : wbCkProtocolAction!doNew.action
         * expend : 3350975843163654449
         * xxfl : null
         * xxflmc : null
         * xxsl :
         * id : 125416
         * userid : 3530167
         * width :
         * height :
         * sxczy :
         * ywbm : null
         * ywmc : null
         * blqd :
         * tssj :
         * jsczyid : null
         * jsczy : null
         * jsgrbh : null
         * sxbz :
         * jsqd : null
         * pcid : na
         * jgbm : null
         * ffbm : null
         * khbh : null
         * zhbh : null
         * ywfl : null
         * ywlb : null
         * zxbm : null
         * zjbzxbm : null
         * czlx : null
         * kssj : null
         * jssj : null
         * grbh : null
         * bpmid : null
         * mc : null
         * jc : null
         * bm : null
         * txfs : null
         * jdh : null
         * sfzekk : null
         * lhh : null
         * msg : null
         * dduserid : null
         * ret : 0
         * count : 0
         * page : 1
         * size : 20
         * lcortx : 流程中
         */

        public String businessKey;
        /**
         * The spelling matches the key in the sample record; keep it if this field is filled by
         * name.
         */
        public String channgel;
        public String description;
        /**
         * Kept as text with the unit suffix shown in the sample, so it cannot be compared as a
         * number without parsing.
         */
        public String durationTime;
        public boolean finished;
        /**
         * formKey and fromkey are separate keys in the sample with different values, so they must
         * not be merged.
         */
        public String formKey;
        public String fromkey;
        public String processDefinitionName;
        public String processInstanceId;
        public String source;
        public String taskName;
        public String taskId;
        public String taskDefinitionKey;
        /**
         * Not in the sample record, but printed by toString; stays null when a response lacks it.
         */
        public String assignee;
        public String sfywlc;
        public String tzurl;
        public String sfsp;
        public String createTime;
        public String endTime;
        public String processDefinitionKey;
        public String completeUser;
        /**
         * Like assignee, absent from the sample but included in toString.
         */
        public String startName;
        public String processDefinitionId;
        /**
         * Fields typed Object had null in the sample, so they hold whatever value type they are
         * given.
         */
        public Object xxid;
        public Object ywmxlx;
        public Object ywlsh;
        public Object processunid;
        public String wblx;
        public String url;
        public String expend;
        public String xxfl;
        public String xxflmc;
        public String xxsl;
        public String id;
        /**
         * Primitive ints default to 0 when unset, so 0 cannot be told apart from a missing value.
         */
        public int userid;
        public int width;
        public int height;
        public String sxczy;
        public Object ywbm;
        public String ywmc;
        public String blqd;
        public String tssj;
        /**
         * Absent from the sample and the only TaskBean field that toString leaves out.
         */
        public String surplus;
        /**
         * Builds one line from the fields in declaration order, including those declared below
         * this method, which Java allows. String fields are wrapped in single quotes and Object
         * and primitive fields are not, so a null tzurl prints as tzurl='null' and a null xxid
         * prints as xxid=null.
         */
        @Override
        public String toString() {
            return "TaskBean{" +
                    "businessKey='" + businessKey + '\'' +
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
                    ", endTime='" + endTime + '\'' +
                    ", processDefinitionKey='" + processDefinitionKey + '\'' +
                    ", completeUser='" + completeUser + '\'' +
                    ", startName='" + startName + '\'' +
                    ", processDefinitionId='" + processDefinitionId + '\'' +
                    ", xxid=" + xxid +
                    ", ywmxlx=" + ywmxlx +
                    ", ywlsh=" + ywlsh +
                    ", processunid=" + processunid +
                    ", wblx='" + wblx + '\'' +
                    ", url='" + url + '\'' +
                    ", expend='" + expend + '\'' +
                    ", xxfl='" + xxfl + '\'' +
                    ", xxflmc='" + xxflmc + '\'' +
                    ", xxsl='" + xxsl + '\'' +
                    ", id='" + id + '\'' +
                    ", userid=" + userid +
                    ", width=" + width +
                    ", height=" + height +
                    ", sxczy='" + sxczy + '\'' +
                    ", ywbm=" + ywbm +
                    ", ywmc='" + ywmc + '\'' +
                    ", blqd='" + blqd + '\'' +
                    ", tssj='" + tssj + '\'' +
                    ", jsczyid=" + jsczyid +
                    ", jsczy=" + jsczy +
                    ", jsgrbh=" + jsgrbh +
                    ", sxbz='" + sxbz + '\'' +
                    ", xxnr='" + xxnr + '\'' +
                    ", jsqd=" + jsqd +
                    ", pcid='" + pcid + '\'' +
                    ", jgbm=" + jgbm +
                    ", ffbm=" + ffbm +
                    ", khbh=" + khbh +
                    ", zhbh=" + zhbh +
                    ", ywfl=" + ywfl +
                    ", ywlb=" + ywlb +
                    ", zxbm=" + zxbm +
                    ", zjbzxbm=" + zjbzxbm +
                    ", czlx=" + czlx +
                    ", kssj=" + kssj +
                    ", jssj=" + jssj +
                    ", grbh=" + grbh +
                    ", bpmid=" + bpmid +
                    ", mc=" + mc +
                    ", jc=" + jc +
                    ", bm=" + bm +
                    ", txfs=" + txfs +
                    ", jdh=" + jdh +
                    ", sfzekk=" + sfzekk +
                    ", lhh=" + lhh +
                    ", msg=" + msg +
                    ", dduserid=" + dduserid +
                    ", ret=" + ret +
                    ", count=" + count +
                    ", page=" + page +
                    ", size=" + size +
                    ", lcortx='" + lcortx + '\'' +
                    '}';
        }

        /**
         * These fields belong to TaskBean just like those above toString, and toString prints
         * every one of them.
         */
        public Object jsczyid;
        public Object jsczy;
        public Object jsgrbh;
        public String sxbz;
        /**
         * Absent from the sample record but printed by toString.
         */
        public String xxnr;
        public Object jsqd;
        public String pcid;
        public Object jgbm;
        public Object ffbm;
        public Object khbh;
        public Object zhbh;
        public Object ywfl;
        public Object ywlb;
        public Object zxbm;
        public Object zjbzxbm;
        public Object czlx;
        public Object kssj;
        public Object jssj;
        public Object grbh;
        public Object bpmid;
        public Object mc;
        public Object jc;
        public Object bm;
        public Object txfs;
        public Object jdh;
        public Object sfzekk;
        public Object lhh;
        /**
         * Typed Object here, unlike the String msg on DaiBanBean itself.
         */
        public Object msg;
        public Object dduserid;
        /**
         * In the sample, ret and count are 0, page is 1 and size is 20.
         */
        public int ret;
        public int count;
        public int page;
        public int size;
        public String lcortx;
    }
}
