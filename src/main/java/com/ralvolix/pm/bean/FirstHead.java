/*
 * Holds one headline item (link, title, image URL) as a Serializable object, filled by hand
 * through the no-argument constructor and setters or from a JSONObject.
 */
package com.ralvolix.pm.bean;

import com.ralvolix.pm.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class FirstHead implements Serializable {

    private static final long serialVersionUID = -7861116526347869124L;
    public String news_url;
    public String title;
    public String imgurl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public FirstHead() {
    }

    public FirstHead(JSONObject jo) {
        // Passes this object and the JSON to Utils.inSetter to fill the fields.
        Utils.inSetter(this, jo);

    }
}
