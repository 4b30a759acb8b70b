package com.ralvolix.pm.modle_page_work.bean;

import java.util.List;

/**
 * One figure of the work page (e.g. a user count): title, the value and its digits, and where a
 * tap leads (ret "0" allows it; url, or else id, gives the page and jumptitle its title).
 */
public class WorkSjgjjUsersCountArr {

    public String id;
    public String title;
    public String value;
    public String ret;
    public String url;
    public String jumptitle;
    public List<WorkSjgjjUsersCount> list_sjgjj_userscount_num;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumptitle() {
        return jumptitle;
    }

    public void setJumptitle(String jumptitle) {
        this.jumptitle = jumptitle;
    }

    public List<WorkSjgjjUsersCount> getList_sjgjj_userscount_num() {
        return list_sjgjj_userscount_num;
    }

    public void setList_sjgjj_userscount_num(List<WorkSjgjjUsersCount> list_sjgjj_userscount_num) {
        this.list_sjgjj_userscount_num = list_sjgjj_userscount_num;
    }
}
