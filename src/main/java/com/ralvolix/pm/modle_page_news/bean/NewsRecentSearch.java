package com.ralvolix.pm.modle_page_news.bean;

/**
 * One recent news search: the searched text and when it was last searched. Kept in the
 * NEWS_RECENT_SEARCH table.
 */
public class NewsRecentSearch {

    public long id;
    public String content;
    public long searchTime;

    public NewsRecentSearch() {
    }

    public NewsRecentSearch(long id, String content, long searchTime) {
        this.id = id;
        this.content = content;
        this.searchTime = searchTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
