package com.ralvolix.pm.bean;

import java.util.List;

/**
 * Only success, totalcount and the data list are read from the response.
 */
public class TXCostomerBean {


    /**
     * success : true
     * totalcount : 1
     */

    public boolean success;
    public int totalcount;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * khzjtd : 客户组建图
         * dqzlid : 1
         * id : 9987
         * szcs : 北京市_北京市_西城区
         * jzfwfzrid : 3530167
         * szsf : 16
         * dwmc : 本部
         * lrrid : 0
         * dzyx : null
         * gslxdh : null
         * khzjtdid : bed68de861785ad132c64ec6d174a4b
         * jbzhyhzh : null
         * ret : 0
         * dwfrdbxm : null
         * dqzl : 总部
         * dwbh : null
         * size : 20
         * dwdz : null
         * page : 1
         * count : 0
         * khfj :
         * url : wgzCustomerAction!queryCustomer.action
         * userid : 3530162
         */

        public String khzjtd;
        /**
         * dqzlid and jzfwfzrid are Strings, while id, lrrid and userid are ints.
         */
        public String dqzlid;
        public int id;
        /**
         * The sample's szcs joins three names with underscores in one String.
         */
        public String szcs;
        public String jzfwfzrid;
        public String szsf;
        public String dwmc;
        public int lrrid;
        public String dzyx;
        public String gslxdh;
        public String khzjtdid;
        public String jbzhyhzh;
        public int ret;
        public String dwfrdbxm;
        /**
         * jzfwfzrmc, jbremail and jbrsjhm are absent from the sample.
         */
        public String jzfwfzrmc;
        public String dqzl;
        public String dwbh;
        public int size;
        public String dwdz;
        public int page;
        public String jbremail;
        public int count;
        public String khfj;
        public String jbrsjhm;
        public String url;
        public int userid;
    }
}
