/*
 * Static helpers that treat lists of group members as sets keyed by getId(). They check
 * membership, remove or merge into a fresh copy, and join ids into a comma string.
 */
package com.ralvolix.pm.modle_chat.qunzu.utils;

import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;

import java.util.ArrayList;
import java.util.List;

public class QunZuUtils {

    //判断是否在list中已经存在
    public static boolean isContain(List<QunZuChengYuan> oldSelect, int  selectId) {
        // The loop does not stop at the first hit; the result is true if any element has the id,
        // and false for an empty list.
        boolean Contain = false;
        for (int i = 0; i < oldSelect.size(); i++) {
            if (oldSelect.get(i).getId() == selectId) {
                Contain = true;
            }
        }
        return Contain;
    }

    //移除
    public static List<QunZuChengYuan> remove(List<QunZuChengYuan> oldData, int removeId) {
        List<QunZuChengYuan> removeData;
        // Works on a copy, so the caller's list is left unchanged.
        removeData = new ArrayList<>();
        removeData.addAll(oldData);
        for (int i = 0; i < removeData.size(); i++) {
            if (removeData.get(i).getId() == removeId) {
                removeData.remove(i);
            }
        }
        return removeData;
    }

    /**
     * Each added member is checked against the growing result, so duplicates inside addData are
     * dropped too. For example, old [1,2] plus add [2,3,3] gives [1,2,3].
     */
    public static List<QunZuChengYuan> add(List<QunZuChengYuan> oldData, List<QunZuChengYuan> addData) {
        List<QunZuChengYuan> dataBeans = new ArrayList<>();
        dataBeans.addAll(oldData);
        for (int i = 0; i < addData.size(); i++) {
            //先判断是否存在
            if(!isContain(dataBeans, addData.get(i).getId())){
                dataBeans.add(addData.get(i));
            }
        }
        return dataBeans;
    }

    //拼接所选成员的ID，以逗号分隔
    public static String getSelect(List<QunZuChengYuan> selects) {
        // Every id is followed by a comma, so ids 4 and 7 give "4,7,", and an empty list gives an
        // empty result.
        String ids = "";
        for (int i = 0; i < selects.size(); i++) {
            ids = ids + selects.get(i).getId() + ",";
        }
        return ids;
    }
}
