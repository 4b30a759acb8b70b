package com.ralvolix.pm.modle_page_msg.bean;

/**
 * A person or group recently opened from the home search: its id (the key, so opening the same
 * one again replaces its row), name, chat type and the time it was last opened. Kept in the
 * HOME_RECENT_SEARCH_BEAN table.
 */
public class HomeRecentSearchBean {

    private String userOrGroupId;
    private String name;
    private String type;
    private long searchTime;

    public HomeRecentSearchBean() {
    }

    public HomeRecentSearchBean(String userOrGroupId, String name, String type, long searchTime) {
        this.userOrGroupId = userOrGroupId;
        this.name = name;
        this.type = type;
        this.searchTime = searchTime;
    }

    public String getUserOrGroupId() {
        return userOrGroupId;
    }

    public void setUserOrGroupId(String userOrGroupId) {
        this.userOrGroupId = userOrGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
