/*
 * Opens the database for user 1001, stores three recent searches of which 通知 comes twice, and
 * checks that the repeat leaves two rows in all and one for 通知.
 */
package com.ralvolix.pm;

import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_news.dao.NewsDaoManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DaoTest extends AppTest {

    @Test
    public void recentSearchesAreStoredOnceEach() throws Exception {
        GreenDaoHelper.initDatabase("1001");
        NewsDaoManager manager = new NewsDaoManager();
        manager.addRecent("通知");
        // Each pause puts the next addition at least two milliseconds after the one before.
        Thread.sleep(2);
        manager.addRecent("会议");
        Thread.sleep(2);
        manager.addRecent("通知");
        assertEquals(2, GreenDaoHelper.getDaoSession().getNewsRecentSearchDao().count());
        assertEquals(1, manager.selectSameMessage("通知").size());
    }
}
