package com.ralvolix.pm.modle_page_me.bean;

/**
 * Header of the "me" page: the user's name, department, small photo (base64) and avatar url.
 */
public class MeHeard {

    private String username;
    private String deptname;
    private String base64image;
    private String imageurl;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setBase64image(String base64image) {
        this.base64image = base64image;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
