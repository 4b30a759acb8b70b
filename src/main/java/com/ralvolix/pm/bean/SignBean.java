package com.ralvolix.pm.bean;

/**
 * data is a single DataBean here, not a list as in the other beans.
 */
public class SignBean {
    /**
     * success : true
     * data : {"kqzmc":"门店","dqzb":"1212,2425","sfwjz":null,"zjkqzb":null,"sbdkwz":"万水","isqj":null,"sbdkzt":"迟到","xbsj":null,"blqd":null,"czlx":null,"jgbm":"C2FD99374B1B48A0A88E16F9FAC6D86D","ywfl":"8A8115C6611C1DC4016120E3C64C002C","kqzid":"8a8115c6611fd8d10161202ba3c00053","xbsfwifi":null,"xbdkzt":null,"dksj":"2018-01-03 12:02:01","iscc":null,"xbdkwz":null,"dqfw":null,"id":9924,"sfkqfwn":"是","shijian":"12:02","sbdkbz":"无","ret":0,"xbtx":null,"zjkqdmc":null,"kqfw":"150","iswifi":"否","wifimac":null,"page":1,"sbkqycmc":"迪斯科","zhbh":null,"sbsj":"2018-01-03 09:00","xtsj":null,"ffbm":"C2FD99374B1B48A0A88E16F9FAC6D86D","xbkqycmc":null,"khbh":null,"sbdkbz2":null,"userid":3530162,"jw":null,"msg":null,"zxbm":null,"xbdksj":null,"sbsiswifi":null,"sbtx":null,"wifiname":null,"dkfs":"刷卡","count":0,"size":20,"bancimc":"测试班次","xbdkbz":null,"sbdkwz2":null,"zjkqzb":null,"kqzid":"8a8115c6611fd8d10161202ba3c00053","sfgxdk":"否","zjkqdmc":null,"dksj":"2018-01-03 12:02:01","sfgzr":"否","zjkqzb":null,"sbkorxbk":"5","isxb":null,"sbdkzt":"迟到","blqd":null,"czlx":null,"ffbm":"C2FD99374B1B48A0A88E16F9FAC6D86D","zjkqzb":null,"sfcykq":"否","khbh":null,"iswifi":"否","sfyxwqdk":"否","dqzb":"1212,2425"}
     * totalcount : 1
     */

    public boolean success;
    public DataBean data;
    public int totalcount;

    /**
     * The sample repeats several keys, including dksj, kqzid, zjkqzb, sbdkzt and dqzb. Each field
     * can hold only one value.
     */
    public static class DataBean {
        /**
         * kqzmc : 门店
         * dqzb : 1212,2425
         * sfwjz : null
         * zjkqzb : null
         * sbdkwz : 万水
         * isqj : null
         * sbdkzt : 迟到
         * xbsj : null
         * blqd : null
         * czlx : null
         * jgbm : C2FD99374B1B48A0A88E16F9FAC6D86D
         * ywfl : 8A8115C6611C1DC4016120E3C64C002C
         * kqzid : 8a8115c6611fd8d10161202ba3c00053
         * xbsfwifi : null
         * xbdkzt : null
         * dksj : 2018-01-03 12:02:01
         * iscc : null
         * xbdkwz : null
         * dqfw : null
         * id : 9924
         * sfkqfwn : 是
         * shijian : 12:02
         * sbdkbz : 无
         * ret : 0
         * xbtx : null
         * zjkqdmc : null
         * kqfw : 150
         * iswifi : 否
         * wifimac : null
         * page : 1
         * sbkqycmc : 迪斯科
         * zhbh : null
         * sbsj : 2018-01-03 09:00
         * xtsj : null
         * ffbm : C2FD99374B1B48A0A88E16F9FAC6D86D
         * xbkqycmc : null
         * khbh : null
         * sbdkbz2 : null
         * userid : 3530162
         * jw : null
         * msg : null
         * zxbm : null
         * xbdksj : null
         * sbsiswifi : null
         * sbtx : null
         * wifiname : null
         * dkfs : 刷卡
         * count : 0
         * size : 20
         * bancimc : 测试班次
         * xbdkbz : null
         * sbdkwz2 : null
         * zjkqzb : null
         * kqzid : 8a8115c6611fd8d10161202ba3c00053
         * sfgxdk : 否
         * zjkqdmc : null
         * dksj : 2018-01-03 12:02:01
         * sfgzr : 否
         * zjkqzb : null
         * sbkorxbk : 5
         * isxb : null
         * sbdkzt : 迟到
         * blqd : null
         * czlx : null
         * ffbm : C2FD99374B1B48A0A88E16F9FAC6D86D
         * zjkqzb : null
         * sfcykq : 否
         * khbh : null
         * iswifi : 否
         * sfyxwqdk : 否
         * dqzb : 1212,2425
         */

        public String kqzmc;
        /**
         * The sample's dqzb packs two numbers into one comma-separated String: 1212,2425. Callers
         * must split it themselves.
         */
        public String dqzb;
        /**
         * dkzb, ywlb, sbsfwifi and dkwifimc do not appear in the sample.
         */
        public String dkzb;
        public String zjkqzb;
        public String sbdkwz;
        public String isqj;
        public String sbdkzt;
        public String xbsj;
        public String blqd;
        public String czlx;
        public String jgbm;
        public String ywfl;
        public String ywlb;
        public String kqzid;
        public String xbsfwifi;
        public String sbsfwifi;
        public String xbdkzt;
        public String dksj;
        public String iscc;
        public String xbdkwz;
        /**
         * id, ret, page, userid, count and size are the only ints. Every other field is a String,
         * even when its sample is numeric, such as kqfw 150.
         */
        public int id;
        /**
         * Flags such as sfkqfwn, iswifi, sfgxdk and sfgzr arrive as the text 是 or 否. They are not
         * booleans, so they must be compared as strings.
         */
        public String sfkqfwn;
        /**
         * In the sample, shijian is the hour and minute of dksj, without seconds.
         */
        public String shijian;
        public String sbdkbz;
        public int ret;
        public String xbtx;
        public String zjkqdmc;
        /**
         * kqfw is numeric text, and sbkorxbk is the text 5.
         */
        public String kqfw;
        public String iswifi;
        public String wifimac;
        public int page;
        public String sbkqycmc;
        public String zhbh;
        public String sbsj;
        public String xtsj;
        public String ffbm;
        public String xbkqycmc;
        public String khbh;
        public int userid;
        public String msg;
        public String zxbm;
        public String xbdksj;
        public String sbtx;
        public String wifiname;
        public String dkwifimc;
        public String dkfs;
        public int count;
        public int size;
        public String bancimc;
        public String xbdkbz;
        public String sfgxdk;
        public String sfgzr;
        public String sbkorxbk;
        public String sfcykq;
        public String sfyxwqdk;
    }
}
