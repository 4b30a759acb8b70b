/*
 * Keeps recent search strings in the NewsRecentSearch table through the DAO from GreenDaoHelper's
 * session. addRecent, selectSameMessage and clearRecent run on the calling thread. update and
 * getRecentSearch instead pass their work to ThreadPoolManager.execute, so the recent list is
 * delivered through the OnRecentSerchResult callback rather than returned.
 */
package com.ralvolix.pm.modle_page_news.dao;

import com.ralvolix.pm.modle_chat.dao.NewsRecentSearchDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_news.bean.NewsRecentSearch;
import com.ralvolix.pm.utils.async.ThreadPoolManager;

import org.greenrobot.greendao.query.Query;

import java.util.List;

public class NewsDaoManager {
    /**
     * Repeated content only refreshes the first matching row's searchTime, through the
     * asynchronous update, instead of adding a duplicate row. New content gets a row whose id and
     * searchTime both come from currentTimeMillis; the clock is read twice, so the two values can
     * differ by a millisecond.
     */
    public void addRecent(String content) {
        List<NewsRecentSearch> newsRecentSearches = selectSameMessage(content);
        if (newsRecentSearches.size() > 0) {
            NewsRecentSearch newsRecentSearch = newsRecentSearches.get(0);
            newsRecentSearch.setSearchTime(System.currentTimeMillis());
            update(newsRecentSearch);
        } else {
            NewsRecentSearch newsRecentSearch = new NewsRecentSearch();
            newsRecentSearch.setId(System.currentTimeMillis());
            newsRecentSearch.setContent(content);
            newsRecentSearch.setSearchTime(System.currentTimeMillis());
            GreenDaoHelper.getDaoSession().getNewsRecentSearchDao().insertOrReplaceInTx(newsRecentSearch);
        }
    }

    public void getRecentSearch(final OnRecentSerchResult onRecentSerchResult) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Newest searches first, capped at 25 rows. When the callback is null, the query
                // still runs but its result is dropped.
                List<NewsRecentSearch> list = GreenDaoHelper.getDaoSession().getNewsRecentSearchDao().queryBuilder()
                        .orderDesc(NewsRecentSearchDao.Properties.SearchTime).limit(25).list();
                if (onRecentSerchResult != null)
                    onRecentSerchResult.onResult(list);
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Exact equality match on content, run synchronously; it returns an empty list when nothing
     * matches, which addRecent treats as new content.
     */
    public List<NewsRecentSearch> selectSameMessage(String content) {
        Query<NewsRecentSearch> query = GreenDaoHelper.getDaoSession().getNewsRecentSearchDao().queryBuilder()
                .where(NewsRecentSearchDao.Properties.Content.eq(content)).build();
        return query.list();
    }

    public void update(final NewsRecentSearch newsRecentSearch) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                GreenDaoHelper.getDaoSession().getNewsRecentSearchDao().update(newsRecentSearch);
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Removes every stored recent search synchronously on the calling thread.
     */
    public void clearRecent() {
        GreenDaoHelper.getDaoSession().getNewsRecentSearchDao().deleteAll();
    }

    public interface OnRecentSerchResult {
        void onResult(List<NewsRecentSearch> list);
    }
}
