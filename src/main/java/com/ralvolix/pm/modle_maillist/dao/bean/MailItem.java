package com.ralvolix.pm.modle_maillist.dao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Unique;

@Entity
public class MailItem {
    @Unique
    public long userid;    //用户ID
    public double xjgz;
    public String rzsj;    //入职时间
    public int djczyid;
    public String dwbh;    //单位编号
    public String ejbm;    //二级部门
    public String ejbmbh;  //二级部门编号
    public String fno;
    public double gongzi;
    public String grbh;     //个人编号
    public String gwbm;     //岗位编码
    public double gwgz;      //岗位工资
    public String gwmc;      //岗位名称
    public double gzjs;
    public int id;
    public String iszz;
    public double jbgz;        //基本工资
    public double njts;        //年假天数
    public int page;
    public int pxid;
    public String qydw;        //签约单位
    public String qydwbh;      //签约单位编码
    public int ret;
    public int size;
    public String sjhm;         //手机号码
    public double sygz;        //试用工资
    public double txts;
    public String xingbie;       //性别
    public String xingming;      //姓名
    public double zzgz;         //转正工资
    public String firstChar;
    public String pinyin;          //拼音
    public String headimg;         //头像
    public String ryzt;            //人员状态

    public int getDjczyid() {
        return djczyid;
    }

    public void setDjczyid(int djczyid) {
        this.djczyid = djczyid;
    }

    public String getDwbh() {
        return dwbh;
    }

    public void setDwbh(String dwbh) {
        this.dwbh = dwbh;
    }

    public String getEjbm() {
        return ejbm;
    }

    public void setEjbm(String ejbm) {
        this.ejbm = ejbm;
    }

    public String getEjbmbh() {
        return ejbmbh;
    }

    public void setEjbmbh(String ejbmbh) {
        this.ejbmbh = ejbmbh;
    }

    public String getFno() {
        return fno;
    }

    public void setFno(String fno) {
        this.fno = fno;
    }

    public double getGongzi() {
        return gongzi;
    }

    public void setGongzi(double gongzi) {
        this.gongzi = gongzi;
    }

    public String getGrbh() {
        return grbh;
    }

    public void setGrbh(String grbh) {
        this.grbh = grbh;
    }

    public String getGwbm() {
        return gwbm;
    }

    public void setGwbm(String gwbm) {
        this.gwbm = gwbm;
    }

    public double getGwgz() {
        return gwgz;
    }

    public void setGwgz(double gwgz) {
        this.gwgz = gwgz;
    }

    public String getGwmc() {
        return gwmc;
    }

    public void setGwmc(String gwmc) {
        this.gwmc = gwmc;
    }

    public double getGzjs() {
        return gzjs;
    }

    public void setGzjs(double gzjs) {
        this.gzjs = gzjs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIszz() {
        return iszz;
    }

    public void setIszz(String iszz) {
        this.iszz = iszz;
    }

    public double getJbgz() {
        return jbgz;
    }

    public void setJbgz(double jbgz) {
        this.jbgz = jbgz;
    }

    public double getNjts() {
        return njts;
    }

    public void setNjts(double njts) {
        this.njts = njts;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPxid() {
        return pxid;
    }

    public void setPxid(int pxid) {
        this.pxid = pxid;
    }

    public String getQydw() {
        return qydw;
    }

    public void setQydw(String qydw) {
        this.qydw = qydw;
    }

    public String getQydwbh() {
        return qydwbh;
    }

    public void setQydwbh(String qydwbh) {
        this.qydwbh = qydwbh;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getRzsj() {
        return rzsj;
    }

    public void setRzsj(String rzsj) {
        this.rzsj = rzsj;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public double getSygz() {
        return sygz;
    }

    public void setSygz(double sygz) {
        this.sygz = sygz;
    }

    public double getTxts() {
        return txts;
    }

    public void setTxts(double txts) {
        this.txts = txts;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getXingbie() {
        return xingbie;
    }

    public void setXingbie(String xingbie) {
        this.xingbie = xingbie;
    }

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public double getXjgz() {
        return xjgz;
    }

    public void setXjgz(double xjgz) {
        this.xjgz = xjgz;
    }

    public double getZzgz() {
        return zzgz;
    }

    public void setZzgz(double zzgz) {
        this.zzgz = zzgz;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getRyzt() {
        return ryzt;
    }

    public void setRyzt(String ryzt) {
        this.ryzt = ryzt;
    }

    @Generated(hash = 1560073412)
    public MailItem(int djczyid, String dwbh, String ejbm, String ejbmbh, String fno, double gongzi, String grbh,
                    String gwbm, double gwgz, String gwmc, double gzjs, int id, String iszz, double jbgz, double njts, int page,
                    int pxid, String qydw, String qydwbh, int ret, String rzsj, int size, String sjhm, double sygz, double txts,
                    long userid, String xingbie, String xingming, double xjgz, double zzgz, String firstChar, String pinyin,
                    String headimg, String ryzt) {
        this.djczyid = djczyid;
        this.dwbh = dwbh;
        this.ejbm = ejbm;
        this.ejbmbh = ejbmbh;
        this.fno = fno;
        this.gongzi = gongzi;
        this.grbh = grbh;
        this.gwbm = gwbm;
        this.gwgz = gwgz;
        this.gwmc = gwmc;
        this.gzjs = gzjs;
        this.id = id;
        this.iszz = iszz;
        this.jbgz = jbgz;
        this.njts = njts;
        this.page = page;
        this.pxid = pxid;
        this.qydw = qydw;
        this.qydwbh = qydwbh;
        this.ret = ret;
        this.rzsj = rzsj;
        this.size = size;
        this.sjhm = sjhm;
        this.sygz = sygz;
        this.txts = txts;
        this.userid = userid;
        this.xingbie = xingbie;
        this.xingming = xingming;
        this.xjgz = xjgz;
        this.zzgz = zzgz;
        this.firstChar = firstChar;
        this.pinyin = pinyin;
        this.headimg = headimg;
        this.ryzt = ryzt;
    }

    @Generated(hash = 1650064720)
    public MailItem() {
    }
}
