/*
 * One group for OrganizationSeriorAdminAdapter: mc titles the row, and each UbBean in ub becomes a
 * grid cell whose fields become TongXunPersonActivityNew extras on tap.
 */
package com.ralvolix.pm.modle_page_org.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @描述：中高管人员
 */
public class OrganizationQyzggChildBean implements Serializable{



    public String bm;
    public String mc;

    public List<UbBean> ub;

    public static class UbBean implements Serializable{

        public String grbh;
        public String gangwei;
        public String type;
        public String sjhm;
        public String username;
        public int userid;
        public String xingbie;

    }


}
