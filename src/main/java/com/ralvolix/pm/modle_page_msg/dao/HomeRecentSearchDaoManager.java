package com.ralvolix.pm.modle_page_msg.dao;

import com.ralvolix.pm.modle_chat.dao.HomeRecentSearchBeanDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_msg.bean.HomeRecentSearchBean;

import java.util.List;

/**
 * 首页下的常用搜索人员管理辅助类
 */

public class HomeRecentSearchDaoManager {

    //查询全部
    public List<HomeRecentSearchBean> selectAll() {
        // Newest first, by SearchTime.
        return GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao().queryBuilder().orderDesc(HomeRecentSearchBeanDao.Properties.SearchTime).build().list();
    }


    /*
    插入数据,插入之前判断数据库是否已经存在10条数据, 如果有,需要删除最早的一条
     */
    public void insertRecentPeople(HomeRecentSearchBean bean) {
        // Keeps at most ten rows. At ten or more, the single oldest row by SearchTime is deleted
        // before inserting a bean whose key is not yet stored, so ten rows become nine, then ten again.
        HomeRecentSearchBeanDao dao = GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao();
        if (selectAll().size() >= 10 && dao.load(dao.getKey(bean)) == null) {
            List<HomeRecentSearchBean> list = GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao().queryBuilder().orderAsc(HomeRecentSearchBeanDao.Properties.SearchTime).limit(1).build().list();
            if (list.size() > 0) {
                GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao().delete(list.get(0));
            }
        }
        //插入新数据
        GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao().insertOrReplace(bean);
    }

    //删除所有最近联系人
    public void clearRecentPeople() {
        // Removes every stored recent-search row.
        GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao().deleteAll();
    }

    //更新对象
    public void update(HomeRecentSearchBean bean) {
        // Writes the row matching this bean's key.
        GreenDaoHelper.getDaoSession().getHomeRecentSearchBeanDao().update(bean);
    }
}
