/*
 * Holds one response as a success flag, a count, a single DataBean of figures and a list of
 * ResultsBean rows. Every field is public and there are no accessors or logic, so callers read and
 * write the fields directly. DataBean is mostly int counters, with some double and String fields
 * and a nested papi wrapper, while ResultsBean carries three strings per row.
 */
package com.ralvolix.pm.modle_page_work.bean;

import java.util.List;

public class WorkShowNewBean {

    public boolean success;
    /**
     * Kept apart from results, and nothing here ties it to results.size(), so the two values can
     * differ.
     */
    public int totalcount;
    public DataBean data;
    public List<ResultsBean> results;

    /**
     * Primitive fields that are never set read 0 or 0.0 and reference fields read null, so a
     * missing value cannot be told apart from a real zero at this level.
     */
    public static class DataBean {

        public int tqfive;
        public int tqfivecs;
        public int bkcs;
        public int xqdy;
        public int yf;
        public int wc;
        public int ywjbjggs;
        public int wcbc1;
        public int wcbc2;
        public int wcbcwjc1;
        public int wcbcwjc2;
        public int glbgs;
        public int ksgs;
        public int gggs;
        public int zxgs;
        public int kggsgs;
        public int dtccgs;
        public int nsjggs;
        public int cygsgs;
        public int qkcsgs;
        public int cdcsgs;
        public int rjgs;
        public int rjgs2;
        public int qzzgsgs;
        public int qjcsgs;
        public int cypjrygs;
        public int dcrs;
        public int ztrs;
        public int wqrs;
        public int qjrs;
        public int cczts;
        public double qjts;
        public int drrs;
        public int jsrs;
        public int bmrsxs;
        public int qjtsgs;
        public int dkwqrs;
        public int dkcdrs;
        public int dkrs;
        public int cdrs;
        public int lzrs;
        public int rzrs;
        public int zbrs;
        public int bmrs;
        public int zgs;
        public int zcxbrs;
        public int fzxgs;
        public int dtrzrs;
        public int bzrs;
        public double sjcqts;
        public int tqthirty;
        public int zbrsnew;
        public int fzbrsnew;
        public int fzbrs;
        public int rsgz;
        public int czfx;
        public int xzgz;
        public int ssgz;
        public int shfw;
        public int sqfw;
        public double cql;
        /**
         * page and size sit inside DataBean rather than on the outer bean, so they are read as
         * data.page and data.size.
         */
        public int page;
        public int size;
        /**
         * The entries are reached as data.papi.papi, because PapiBeanX only wraps a list of
         * PapiBean entries.
         */
        public PapiBeanX papi;
        public int cswdk;
        public int xbten;
        public int xbtencs;
        public int xbtenzh;
        public int xbtenzq;
        public double gzsc;
        public int cs;
        public int jbts;
        public int jbcs;
        public double jbzsc;
        public int cdcs;
        public double cdzsc;
        public double ycqts;
        public double qqts;
        public double rjsc;
        public double bz;
        public double avg_bz;
        public int cczcs;
        public int wqwlyrs;
        public String url;
        public double wcjcl1;
        public double wcjcl2;
        public int wcjcwbc1;
        public int wcjcwbc2;
        public String tzurl;
        public double rztjl;
        public int bmzs;
        public int khbf;
        public int fwkh;
        public int tbgz;
        public int gwzs;
        public int ajhjx;
        public int bmid;
        public int cwgz;
        public int glgz;
        public int jbrs;
        public int kf;
        public int khjd;
        public int ksrs;
        public int yq;
        public String zbry;
        public int zmjbts;

        /**
         * Has a single list field, so callers need to check both data.papi and data.papi.papi for
         * null before reading entries.
         */
        public static class PapiBeanX {
            public List<PapiBean> papi;

            public static class PapiBean {

                public String mc;
                public String title;
            }
        }
    }

    /**
     * One row of results, in which all three fields are Strings, so no numeric conversion happens
     * at this level.
     */
    public static class ResultsBean {

        public String bm;
        public String title;
        public String sx;
    }
}
