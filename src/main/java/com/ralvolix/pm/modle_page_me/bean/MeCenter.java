package com.ralvolix.pm.modle_page_me.bean;

import com.ralvolix.pm.utils.Utils;

import org.json.JSONObject;

/**
 * One entry of the "me" page's function list: code (bm), title, icon url and the page it opens.
 */
public class MeCenter {

    public String bm;
    public String title;
    public String imgurl;
    public String url;

    /**
     * Takes "bm", "title", "imgurl" and "url" from the object.
     */
    public MeCenter(JSONObject json) {
        Utils.inSetter(this, json);
    }
}
