/*
 * Public-field container pairing ret and msg strings with a list of DataBean entries.
 */
package com.ralvolix.pm.modle_page_news.bean;

import java.util.List;

public class News3  {




    public String ret;

    public String msg;

    public List<DataBean> data;

}
