package com.ralvolix.pm.modle_page_news.bean;

import java.util.List;

/**
 * News list response: success flag, the server message and one page of news items.
 */
public class NewsListBean {

    private boolean success;
    private String msg;
    private List<NewsInfoCs> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<NewsInfoCs> getData() {
        return data;
    }
}
