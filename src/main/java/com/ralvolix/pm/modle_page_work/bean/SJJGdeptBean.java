/*
 * Holds a response of DataBean rows and doubles as their storage format. The inner DataBean is
 * both a row and a greenDAO PropertyConverter that packs a List<DataBean> into one text column and
 * back. Writing turns each row into Gson JSON followed by the "///" separator. Reading splits on
 * that separator and parses each non-empty piece with a fresh Gson. The outer class adds a
 * nullable Long key, sjjId, beside the success flag, total count and row list. Reading and writing
 * must agree on the separator and JSON form, or stored text will no longer split back into rows.
 */
package com.ralvolix.pm.modle_page_work.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Serializable, so the whole object, rows included, can be written with Java serialization as long
 * as the list held in data is itself serializable.
 */
public class SJJGdeptBean implements Serializable {

    /**
     * Pinning the id means that adding or removing fields does not by itself make earlier
     * serialized copies unreadable; Java serialization gives new fields their default values.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long so it can be null, unlike the primitive fields, which start at false and 0.
     */
    private Long sjjId;
    private boolean success;
    private int totalcount;
    /**
     * Held by reference: the constructor and setData store the caller's list without copying it,
     * so later changes to that list show here.
     */
    private List<DataBean> data;

    /**
     * Takes every field, key included, and stores each argument as given with no checks, so a null
     * key or a null list is accepted.
     */
    public SJJGdeptBean(Long sjjId, boolean success, int totalcount, List<DataBean> data) {
        this.sjjId = sjjId;
        this.success = success;
        this.totalcount = totalcount;
        this.data = data;
    }

    /**
     * Leaves sjjId and data null, success false and totalcount 0 until the setters run.
     */
    public SJJGdeptBean() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Returns the held list itself, so callers that change it also change this object's rows.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public Long getSjjId() {
        return sjjId;
    }

    public void setSjjId(Long sjjId) {
        this.sjjId = sjjId;
    }

    /**
     * Reads the same field as isSuccess; the two accessors differ only in name, so code that
     * expects either naming style finds one.
     */
    public boolean getSuccess() {
        return this.success;
    }

    /**
     * Each row is also the converter for a whole row list. The conversion methods never read the
     * row fields of the instance they run on, so any DataBean, even an empty one, can do the
     * conversion.
     */
    public static class DataBean implements PropertyConverter<List<DataBean>, String>, Serializable {

        /**
         * bmjb, zjbzxbm, ywzxbm, deptname and fno are strings and read back as null when their key
         * is absent from a stored piece. Every other row field is an int and reads back as 0,
         * since Gson leaves absent fields at their Java defaults.
         */
        private String bmjb;
        private String zjbzxbm;
        private String ywzxbm;
        private int usertype;
        private String deptname;
        /**
         * Gson's default naming uses field names unchanged as JSON keys, so this value is stored
         * under f_dept_id, underscores included.
         */
        private int f_dept_id;
        private int deptid;
        private int sxrs;
        private int snhtrs;
        private int enhtrs;
        private int ynhtrs;
        private int lzrs;
        private int qtlzrs;
        private int sqlzrs;
        private int yxsjzprs;
        private int kysjzprs;
        private int khfwsjzprs;
        private int hqsjzprs;
        private int gjglsjzprs;
        private int zjglsjzprs;
        private int znglsjzprs;
        private int yxyjzprs;
        private int kyyjzprs;
        private int khfwyjzprs;
        private int hqyjzprs;
        private int gjglyjzprs;
        private int zjglyjzprs;
        private int znglyjzprs;
        private int rzrs;
        private int gsrs;
        private int zsrs;
        private int bzzrs;
        private int wxqhtrs;
        private int wprs;
        private int fssj;
        private int postid;
        private int userids;
        private int userid;
        private int id;
        /**
         * The paging and result ints live in every row, so convertToDatabaseValue writes them into
         * each stored piece as well.
         */
        private int page;
        private int size;
        private int count;
        private int ret;
        private String fno;
        private int sfqy;
        private int countt;

        public String getBmjb() {
            return bmjb;
        }

        public void setBmjb(String bmjb) {
            this.bmjb = bmjb;
        }

        public String getZjbzxbm() {
            return zjbzxbm;
        }

        public void setZjbzxbm(String zjbzxbm) {
            this.zjbzxbm = zjbzxbm;
        }

        public int getUsertype() {
            return usertype;
        }

        public void setUsertype(int usertype) {
            this.usertype = usertype;
        }

        public String getDeptname() {
            return deptname;
        }

        public void setDeptname(String deptname) {
            this.deptname = deptname;
        }

        public int getDeptid() {
            return deptid;
        }

        public void setDeptid(int deptid) {
            this.deptid = deptid;
        }

        public int getPostid() {
            return postid;
        }

        public void setPostid(int postid) {
            this.postid = postid;
        }

        public int getUserids() {
            return userids;
        }

        public void setUserids(int userids) {
            this.userids = userids;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public int getCountt() {
            return countt;
        }

        public void setCountt(int countt) {
            this.countt = countt;
        }

        public String getFno() {
            return fno;
        }

        public void setFno(String fno) {
            this.fno = fno;
        }

        public int getF_dept_id() {
            return f_dept_id;
        }

        public void setF_dept_id(int f_dept_id) {
            this.f_dept_id = f_dept_id;
        }

        public int getSfqy() {
            return sfqy;
        }

        public void setSfqy(int sfqy) {
            this.sfqy = sfqy;
        }

        public String getYwzxbm() {
            return ywzxbm;
        }

        public void setYwzxbm(String ywzxbm) {
            this.ywzxbm = ywzxbm;
        }

        public int getSxrs() {
            return sxrs;
        }

        public void setSxrs(int sxrs) {
            this.sxrs = sxrs;
        }

        public int getSnhtrs() {
            return snhtrs;
        }

        public void setSnhtrs(int snhtrs) {
            this.snhtrs = snhtrs;
        }

        public int getEnhtrs() {
            return enhtrs;
        }

        public void setEnhtrs(int enhtrs) {
            this.enhtrs = enhtrs;
        }

        public int getYnhtrs() {
            return ynhtrs;
        }

        public void setYnhtrs(int ynhtrs) {
            this.ynhtrs = ynhtrs;
        }

        public int getLzrs() {
            return lzrs;
        }

        public void setLzrs(int lzrs) {
            this.lzrs = lzrs;
        }

        public int getQtlzrs() {
            return qtlzrs;
        }

        public void setQtlzrs(int qtlzrs) {
            this.qtlzrs = qtlzrs;
        }

        public int getSqlzrs() {
            return sqlzrs;
        }

        public void setSqlzrs(int sqlzrs) {
            this.sqlzrs = sqlzrs;
        }

        public int getYxsjzprs() {
            return yxsjzprs;
        }

        public void setYxsjzprs(int yxsjzprs) {
            this.yxsjzprs = yxsjzprs;
        }

        public int getKysjzprs() {
            return kysjzprs;
        }

        public void setKysjzprs(int kysjzprs) {
            this.kysjzprs = kysjzprs;
        }

        public int getKhfwsjzprs() {
            return khfwsjzprs;
        }

        public void setKhfwsjzprs(int khfwsjzprs) {
            this.khfwsjzprs = khfwsjzprs;
        }

        public int getHqsjzprs() {
            return hqsjzprs;
        }

        public void setHqsjzprs(int hqsjzprs) {
            this.hqsjzprs = hqsjzprs;
        }

        public int getGjglsjzprs() {
            return gjglsjzprs;
        }

        public void setGjglsjzprs(int gjglsjzprs) {
            this.gjglsjzprs = gjglsjzprs;
        }

        public int getZjglsjzprs() {
            return zjglsjzprs;
        }

        public void setZjglsjzprs(int zjglsjzprs) {
            this.zjglsjzprs = zjglsjzprs;
        }

        public int getZnglsjzprs() {
            return znglsjzprs;
        }

        public void setZnglsjzprs(int znglsjzprs) {
            this.znglsjzprs = znglsjzprs;
        }

        public int getYxyjzprs() {
            return yxyjzprs;
        }

        public void setYxyjzprs(int yxyjzprs) {
            this.yxyjzprs = yxyjzprs;
        }

        public int getKyyjzprs() {
            return kyyjzprs;
        }

        public void setKyyjzprs(int kyyjzprs) {
            this.kyyjzprs = kyyjzprs;
        }

        public int getKhfwyjzprs() {
            return khfwyjzprs;
        }

        public void setKhfwyjzprs(int khfwyjzprs) {
            this.khfwyjzprs = khfwyjzprs;
        }

        public int getHqyjzprs() {
            return hqyjzprs;
        }

        public void setHqyjzprs(int hqyjzprs) {
            this.hqyjzprs = hqyjzprs;
        }

        public int getGjglyjzprs() {
            return gjglyjzprs;
        }

        public void setGjglyjzprs(int gjglyjzprs) {
            this.gjglyjzprs = gjglyjzprs;
        }

        public int getZjglyjzprs() {
            return zjglyjzprs;
        }

        public void setZjglyjzprs(int zjglyjzprs) {
            this.zjglyjzprs = zjglyjzprs;
        }

        public int getZnglyjzprs() {
            return znglyjzprs;
        }

        public void setZnglyjzprs(int znglyjzprs) {
            this.znglyjzprs = znglyjzprs;
        }

        public int getRzrs() {
            return rzrs;
        }

        public void setRzrs(int rzrs) {
            this.rzrs = rzrs;
        }

        public int getGsrs() {
            return gsrs;
        }

        public void setGsrs(int gsrs) {
            this.gsrs = gsrs;
        }

        public int getZsrs() {
            return zsrs;
        }

        public void setZsrs(int zsrs) {
            this.zsrs = zsrs;
        }

        public int getBzzrs() {
            return bzzrs;
        }

        public void setBzzrs(int bzzrs) {
            this.bzzrs = bzzrs;
        }

        public int getWxqhtrs() {
            return wxqhtrs;
        }

        public void setWxqhtrs(int wxqhtrs) {
            this.wxqhtrs = wxqhtrs;
        }

        public int getWprs() {
            return wprs;
        }

        public void setWprs(int wprs) {
            this.wprs = wprs;
        }

        public int getFssj() {
            return fssj;
        }

        public void setFssj(int fssj) {
            this.fssj = fssj;
        }

        /**
         * Returns a new empty list for a null column, never null, so a list stored as null reads
         * back as an empty list.
         */
        @Override
        public List<DataBean> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return new ArrayList<>();
            } else {
                // The separator has no regex metacharacters, so split matches it literally. Split
                // also drops trailing empty pieces, so '{"deptid":1}///{"deptid":2}///' yields
                // exactly two pieces.
                String[] split = databaseValue.split("///");
                List<String> strings = Arrays.asList(split);
                List<DataBean> dataBeanList = new ArrayList<>();
                for (String a : strings) {
                    // Skips empty pieces, such as the single "" that split returns for an empty
                    // column. Without this check, Gson would turn an empty piece into null and put
                    // a null row in the list.
                    if (!TextUtils.isEmpty(a)) {
                        // A fresh Gson parses each piece. A piece that is not valid JSON makes
                        // fromJson throw, which ends the whole conversion with no partial list
                        // returned.
                        dataBeanList.add(new Gson().fromJson(a, DataBean.class));
                    }
                }
                // Rows come back in stored order, which is the order in which
                // convertToDatabaseValue wrote them.
                return dataBeanList;
            }
        }

        /**
         * Writes every row with the separator after it, the last one included. A null list becomes
         * null, and an empty list becomes the empty string, which reads back as an empty list.
         */
        @Override
        public String convertToDatabaseValue(List<DataBean> entityProperty) {
            if (entityProperty == null)
                return null;
            else {
                StringBuilder sb = new StringBuilder();
                for (DataBean listDate : entityProperty) {
                    // Gson reads the private fields directly rather than the getters, so every row
                    // field is written; null strings are left out, because Gson omits nulls by
                    // default.
                    sb.append(new Gson().toJson(listDate));
                    // Appended after each row, so two rows with deptid 1 and 2 give two JSON
                    // objects each followed by ///, which the reader splits back into the same two
                    // rows.
                    sb.append("///");
                }
                return sb.toString();
            }
        }

    }
}
