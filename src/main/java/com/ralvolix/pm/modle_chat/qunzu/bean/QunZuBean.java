/*
 * Holds the group selection as four static lists shared by every screen that uses them, so data
 * set here outlives any single screen. Getters hand out the live list rather than a copy, and
 * setters replace the reference. Only add and remove work on mList_select, and both match members
 * by id.
 */
package com.ralvolix.pm.modle_chat.qunzu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 群组基础数据类
 */
public class QunZuBean {
    //不可反选 自己
    public static List<QunZuChengYuan> mList_selectSelf = new ArrayList<>();
    //已选数据
    public static List<QunZuChengYuan> mList_selectAdd = new ArrayList<>();
    //不可反选
    public static List<QunZuChengYuan> mList_select_base = new ArrayList<>();
    //群创建人和成员
    public static List<QunZuChengYuan> mList_select = new ArrayList<>();

    public static List<QunZuChengYuan> getmList_selectSelf() {
        return mList_selectSelf;
    }

    public static void setmList_selectSelf(List<QunZuChengYuan> mList_selectSelf) {
        QunZuBean.mList_selectSelf = mList_selectSelf;
    }

    public static List<QunZuChengYuan> getmList_selectAdd() {
        return mList_selectAdd;
    }

    public static void setmList_selectAdd(List<QunZuChengYuan> mList_selectAdd) {
        QunZuBean.mList_selectAdd = mList_selectAdd;
    }

    public static List<QunZuChengYuan> getmList_select_base() {
        return mList_select_base;
    }

    public static void setmList_select_base(List<QunZuChengYuan> mList_select_base) {
        QunZuBean.mList_select_base = mList_select_base;
    }

    public static List<QunZuChengYuan> getmList_select() {
        return mList_select;
    }

    public static void setmList_select(List<QunZuChengYuan> mList_select) {
        QunZuBean.mList_select = mList_select;
    }

    /**
     * Scans the whole list and keeps the last member whose id matches, then removes that one
     * entry. Any other entries with the same id stay. Exceptions are printed and swallowed.
     */
    public static void remove(int id) {
        try {
            QunZuChengYuan qunchengyuan = null;
            for (QunZuChengYuan qunZuChengYuan : mList_select) {
                if (qunZuChengYuan.getId() == id) {
                    qunchengyuan = qunZuChengYuan;
                }
            }
            if (qunchengyuan != null) {
                mList_select.remove(qunchengyuan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a member carrying only the id when none matches, so calling it twice with the same id
     * leaves one entry. Exceptions are printed and swallowed.
     */
    public static void add(int id) {
        try {
            QunZuChengYuan qunchengyuan = null;
            for (QunZuChengYuan qunZuChengYuan : mList_select) {
                if (qunZuChengYuan.getId() == id) {
                    qunchengyuan = qunZuChengYuan;
                }
            }
            if (qunchengyuan == null) {
                qunchengyuan = new QunZuChengYuan();
                qunchengyuan.setId(id);
                mList_select.add(qunchengyuan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
