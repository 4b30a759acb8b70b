package com.ralvolix.pm.modle_page_work.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class WorkWorkingListItem {
    private String xingming;
    private String bmmc;
    private String khbh;
    private String zblx;
    private String sjhm;
    @Id
    private int userid;

    public WorkWorkingListItem(String xingming, String bmmc, String khbh, String zblx, String sjhm, int userid) {
        this.xingming = xingming;
        this.bmmc = bmmc;
        this.khbh = khbh;
        this.zblx = zblx;
        this.sjhm = sjhm;
        this.userid = userid;
    }

    @Generated(hash = 327963785)
    public WorkWorkingListItem() {
    }


    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getKhbh() {
        return khbh;
    }

    public void setKhbh(String khbh) {
        this.khbh = khbh;
    }

    public String getZblx() {
        return zblx;
    }

    public void setZblx(String zblx) {
        this.zblx = zblx;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
