/*
 * One group for OrganizationYxsl2Adapter: mc fills the header, and each UbBean in ub becomes a
 * child row showing its username, a two-character avatar label and type.
 */
package com.ralvolix.pm.modle_page_org.bean;

import java.io.Serializable;
import java.util.List;

public class OrganizationYxslChildBean implements Serializable {
    public String bm;
    public String mc;
    public int userid;
    public String ywfl;

    public List<UbBean> ub;

    public static class UbBean implements Serializable{

        public String bmmc;
        public String gangwei;
        public String grbh;
        public String sjhm;
        public String type;
        public String username;
        public int userid;
        public String xingbie;
        public String zhiwu;
    }
}
