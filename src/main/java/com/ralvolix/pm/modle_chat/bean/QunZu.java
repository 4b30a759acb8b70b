package com.ralvolix.pm.modle_chat.bean;

import java.util.List;

/**
 * The group list response: the groups the user belongs to.
 */
public class QunZu {

    public List<QunZuItemInfoBean> data;
}
