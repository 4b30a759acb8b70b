package com.ralvolix.pm.modle_page_work.bean;

import com.ralvolix.pm.utils.Utils;

import org.json.JSONObject;

/**
 * One digit of a work page figure, shown in its own box.
 */
public class WorkSjgjjUsersCount {

    public String num;

    /**
     * Takes "num" from the object.
     */
    public WorkSjgjjUsersCount(JSONObject json) {
        Utils.inSetter(this, json);
    }
}
