/*
 * Plain bean for one group row with public fields, a no-argument and a full constructor, and
 * getters and setters that copy values in and out without checks. Numeric fields use wrapper
 * types, so a value the source left out stays null instead of becoming 0.
 */
package com.ralvolix.pm.modle_chat.bean;

/**
 * One chat group (群组) as the group list returns it: creator, name, sign, type (qzlx), whether
 * its messages are blocked (sfpb), member count (qzrs) and the pinyin key used for sorting and
 * search. Kept in the QUN_ZU_ITEM_INFO_BEAN table.
 */
public class QunZuItemInfoBean {

    /**
     * Integer rather than int, so callers must null-check before unboxing; comparing two of these
     * with == compares references, not values, outside the small cached range.
     */
    public Integer createuserid;
    public String createusername;
    public String groupname;
    public String groupsign;
    /**
     * The id is a Long, so null means no id has been set yet; equal ids in two beans must be
     * compared with equals.
     */
    public Long id;
    public Integer ret;
    public Integer userid;
    public String qzlx;
    public String sfpb;
    public String filepath;
    public String isyxtq;
    public Integer qzrs;
    public String pinyin;
    public String khbh;
    public String sfjy;

    /**
     * An empty bean whose fields all start as null, to be filled later through the setters or the
     * public fields.
     */
    public QunZuItemInfoBean() {
    }

    /**
     * Takes every field in declaration order. Several neighbouring arguments share a type
     * (groupname and groupsign, qzlx and sfpb), so swapping two of them still compiles and
     * silently stores the values in the wrong fields.
     */
    public QunZuItemInfoBean(Integer createuserid, String createusername, String groupname, String groupsign, Long id, Integer ret, Integer userid, String qzlx, String sfpb, String filepath, String isyxtq, Integer qzrs, String pinyin, String khbh, String sfjy) {
        this.createuserid = createuserid;
        this.createusername = createusername;
        this.groupname = groupname;
        this.groupsign = groupsign;
        this.id = id;
        this.ret = ret;
        this.userid = userid;
        this.qzlx = qzlx;
        this.sfpb = sfpb;
        this.filepath = filepath;
        this.isyxtq = isyxtq;
        this.qzrs = qzrs;
        this.pinyin = pinyin;
        this.khbh = khbh;
        this.sfjy = sfjy;
    }

    /**
     * The fields are also public, so a getter and a direct field read always return the same
     * value; no accessor converts or validates anything.
     */
    public Integer getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(Integer createuserid) {
        this.createuserid = createuserid;
    }

    public String getCreateusername() {
        return createusername;
    }

    public void setCreateusername(String createusername) {
        this.createusername = createusername;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupsign() {
        return groupsign;
    }

    public void setGroupsign(String groupsign) {
        this.groupsign = groupsign;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRet() {
        return ret;
    }

    public void setRet(Integer ret) {
        this.ret = ret;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getQzlx() {
        return qzlx;
    }

    public void setQzlx(String qzlx) {
        this.qzlx = qzlx;
    }

    public String getSfpb() {
        return sfpb;
    }

    public void setSfpb(String sfpb) {
        this.sfpb = sfpb;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getIsyxtq() {
        return isyxtq;
    }

    public void setIsyxtq(String isyxtq) {
        this.isyxtq = isyxtq;
    }

    public Integer getQzrs() {
        return qzrs;
    }

    public void setQzrs(Integer qzrs) {
        this.qzrs = qzrs;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getKhbh() {
        return khbh;
    }

    public void setKhbh(String khbh) {
        this.khbh = khbh;
    }

    public String getSfjy() {
        return sfjy;
    }

    public void setSfjy(String sfjy) {
        this.sfjy = sfjy;
    }
}
