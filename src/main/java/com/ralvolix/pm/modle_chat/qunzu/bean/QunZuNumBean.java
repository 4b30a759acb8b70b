/*
 * Maps a response carrying totalcount, a success flag and a data list of CountItem entries, each
 * pairing a gid with a qzrs value, as in the sample above.
 */
package com.ralvolix.pm.modle_chat.qunzu.bean;

import java.util.List;

/**
 * 功能描述: 群组已经加入人数
 */
public class QunZuNumBean {

    /**
     * totalcount : 3
     * data : [{"gid":3,"qzrs":5},{"gid":2,"qzrs":3},{"gid":1,"qzrs":2}]
     * success : true
     */

    public Integer totalcount;
    public Boolean success;
    public List<CountItem> data;

    public class CountItem {
        /**
         * gid : 3
         * qzrs : 5
         */

        public Long gid;
        public Integer qzrs;

        public CountItem() {

        }

    }
}
