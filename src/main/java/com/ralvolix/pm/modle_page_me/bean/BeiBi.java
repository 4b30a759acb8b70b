/*
 * Plain Serializable data holder with no logic: a success flag, a total count and a list of
 * DataBean records, each a flat set of public int, long and string fields.
 */
package com.ralvolix.pm.modle_page_me.bean;

import java.io.Serializable;
import java.util.List;

public class BeiBi implements Serializable
{

     public boolean success;
    public int totalcount;
     public List<DataBean> data;

    public static class DataBean implements Serializable
    {
         public int count;
         public int size;
         public int page;
         public int ret;
         public int id;
         public int userid;
         public String jjgz;
         public String grbh;
         public String gzbm;
         public String jlbz;
         public long id1;
         public String bz;
         public String ph;
         public String bt;
         public String xgrq;
         public String ms;
    }
}
