/*
 * Holds a parsed news list response: a success flag, totalcount, and a list of DataBean items.
 * Each DataBean is a flat record of public fields named after keys in its sample; some fields,
 * such as newstype, author and news_url, do not appear in the sample, and the sample key img_ip2
 * has no field.
 */
package com.ralvolix.pm.bean;

import java.util.List;

public class FirstNewsBean {
    /**
     * success : true
     * totalcount : 1
     */

    public boolean success;
    public int totalcount;
    /**
     * Stays null when nothing assigns it, so callers must check before looping.
     */
    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 2922
         * creatdate : 2018-02-04 18:18:59
         * img_ip2 : http://192.168.0.13:8080/wxx/upload/img_url/2922/20180204_181825xwwx37.jpg
         * out_url :
         * tjlx : 图文
         * img_ip : http://192.168.0.13:8080/wxx/upload/img_url/2922/20180204_181825xwwx37.jpg
         * userid : 3530162
         * title : ing
         * img_url : http://192.168.0.13:8080/wxx/upload/img_url/2922/20180204_181825xwwx37.jpg
         * page : 1
         * toplevel : 1
         * size : 20
         */
        public String id;
        public String creatdate;
        public String newstype;
        public String tjlx;

        public String author;
        public String img_ip;
        public String out_url;
        public int userid;
        public String title;
        public String img_url;
        public int page;
        /**
         * A String even though the sample value is 1, so it is compared as text.
         */
        public String toplevel;
        public int size;
        public String news_url;
    }
}
