/*
 * Serializable wrapper around a single list of MeCenter items, exposed both as a public field and
 * through a getter and setter.
 */
package com.ralvolix.pm.modle_page_me.bean;

import java.io.Serializable;
import java.util.List;

public class MeCenterArr implements Serializable
{
    public List<MeCenter> list_center;

    public List<MeCenter> getList_center() {
        return list_center;
    }

    public void setList_center(List<MeCenter> list_center) {
        this.list_center = list_center;
    }
}
