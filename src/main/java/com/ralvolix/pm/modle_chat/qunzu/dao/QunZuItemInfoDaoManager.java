/*
 * Keeps group records in a GreenDao table with a static in-memory map in front of it, shared by
 * every instance. Each public operation runs on the ThreadPoolManager pool, and those that return
 * data post the result to the main thread through handler. Reads try the cache first and query the
 * database only when the cache yields nothing. getGroupList is the read that fills an empty cache,
 * and clearAndInsertGroupList replaces both stores. Update and insert write to the cache only when
 * it already holds data, because any non-empty cache is taken as the complete group list.
 */
package com.ralvolix.pm.modle_chat.qunzu.dao;

import android.os.Handler;
import android.os.Looper;

import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.dao.QunZuItemInfoBeanDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述: 群组管理类
 */
public class QunZuItemInfoDaoManager {

    /**
     * Keyed by group id and static, so every instance shares it. An empty map means the cache has
     * not been loaded.
     */
    private static Map<Long, QunZuItemInfoBean> groupCache = new HashMap<Long, QunZuItemInfoBean>();

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void getGroupList(final OnGroupListResultListener onGroupListResultListener) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<QunZuItemInfoBean> list = null;
                //群组缓存读取
                if (groupCache.size() > 0) {
                    list = new ArrayList<>(groupCache.values());
                } else {
                    try {
                        list = GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().queryBuilder().build().list();
                        // Guard so that resetInsert never iterates over null.
                        if (list == null) {
                            list = new ArrayList<QunZuItemInfoBean>();
                        }
                        // Fills the cache from the query so that later calls skip the database. An
                        // empty table leaves the cache empty, so the next call queries again.
                        resetInsert(list);
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                }

                // If the query threw, list is still null and the listener receives null.
                final List<QunZuItemInfoBean> finalList = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onGroupListResultListener != null) {
                            onGroupListResultListener.onGroupListResult(finalList);
                        }
                    }
                });
            }
        });

    }

    /**
     * 根据类型获取群组列表
     *
     * @param qzlx
     * @param onGroupListResultListener
     */
    public void getGroupListByType(final String qzlx, final OnGroupListResultListener onGroupListResultListener) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<QunZuItemInfoBean> resultListBean = new ArrayList<>();
                try {
                    Set<Long> keySet = groupCache.keySet();
                    for (Long aLong : keySet) {
                        QunZuItemInfoBean qunZuItemInfoBean = groupCache.get(aLong);
                        if (qunZuItemInfoBean.qzlx.equals(qzlx)) {
                            resultListBean.add(qunZuItemInfoBean);
                        }
                    }
                    // A loaded cache with no group of this type still leads to a database query.
                    if (resultListBean.size() <= 0) {
                        List<QunZuItemInfoBean> daoresultListBean = GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().queryBuilder().where(QunZuItemInfoBeanDao.Properties.Qzlx.eq(qzlx)).build().list();
                        resultListBean.addAll(daoresultListBean);
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onGroupListResultListener != null) {
                            onGroupListResultListener.onGroupListResult(resultListBean);
                        }
                    }
                });
            }
        });

    }

    /**
     * 根据创建人获取群组列表
     *
     * @param userid
     * @param onGroupListResultListener
     */
    public void getGroupListByCreateUser(final String userid, final OnGroupListResultListener onGroupListResultListener) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<QunZuItemInfoBean> resultListBean = new ArrayList<>();
                try {
                    Set<Long> keySet = groupCache.keySet();
                    for (Long aLong : keySet) {
                        QunZuItemInfoBean qunZuItemInfoBean = groupCache.get(aLong);
                        if (qunZuItemInfoBean.createuserid.equals(userid)) {
                            resultListBean.add(qunZuItemInfoBean);
                        }
                    }
                    if (resultListBean.size() <= 0) {
                        List<QunZuItemInfoBean> daoresultListBean = GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().queryBuilder().where(QunZuItemInfoBeanDao.Properties.Createuserid.eq(userid)).build().list();
                        resultListBean.addAll(daoresultListBean);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onGroupListResultListener != null) {
                                onGroupListResultListener.onGroupListResult(resultListBean);
                            }
                        }
                    });
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }

            }
        });

    }

    /**
     * 清理缓存数据添加
     *
     * @param list
     */
    public void resetInsert(List<QunZuItemInfoBean> list) {

        groupCache.clear();
        for (QunZuItemInfoBean qunZuItemInfoBean : list) {
            groupCache.put(qunZuItemInfoBean.id, qunZuItemInfoBean);
        }
    }

    /**
     * 删除缓存的群列表
     */
    public void cleaerGroupList() {
        // Empties both the cache and the table on a pool thread; errors are logged.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    groupCache.clear();
                    GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().deleteAll();
                } catch (Exception e) {
                    KLog.e(e);
                }

            }
        });
    }

    /**
     * 从新保存群列表
     */
    public void clearAndInsertGroupList(final List<QunZuItemInfoBean> inserObj) {
        // The cache is replaced before the table is written, so if the delete or insert throws,
        // the cache holds the new list while the table may not. insertOrReplaceInTx writes every
        // bean in one transaction.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    resetInsert(inserObj);
                    GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().insertOrReplaceInTx(inserObj);
                } catch (Exception e) {
                    KLog.e(e);
                }

            }
        });
    }

    /**
     * Uses the cached bean when its id is present; otherwise it loads the row by row id, which
     * gives null when no row matches. The listener is called without a null check, so it must not
     * be null. Nothing here catches exceptions.
     */
    public void getGroupInfoById(final long id, final OnGroupItemResultListener onGroupItemResultListener){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final QunZuItemInfoBean finalQunZuItemInfoBean;
                if (groupCache.containsKey(id)){
                    finalQunZuItemInfoBean = groupCache.get(id);
                }else {
                    finalQunZuItemInfoBean = GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().loadByRowId(id);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGroupItemResultListener.onGroupItemResult(finalQunZuItemInfoBean);
                    }
                });
            }
        });
    }
    /**
     * A null bean is ignored. The try covers only handing the task to the pool; the database
     * update inside the task runs outside it.
     */
    public void updateGroupInfo(final QunZuItemInfoBean qunZuItemInfoBean) {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (qunZuItemInfoBean != null) {
                        // Only a loaded cache is updated. Putting one bean into an empty cache
                        // would make getGroupList return that single group.
                        if (groupCache.size() > 0) {
                            groupCache.put(qunZuItemInfoBean.id, qunZuItemInfoBean);
                        }

                        GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().update(qunZuItemInfoBean);
                    }
                }
            });
        } catch (Exception e) {
            KLog.e("QunZuItemInfoDaoManager", e.getMessage());
        }
    }

    /**
     * insertInTx inserts a new row; errors, such as a clash with an existing key, are logged and
     * dropped.
     */
    public void insertGroupInfo(final QunZuItemInfoBean qunZuItemInfoBean) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A loaded cache is updated before the insert, so if the insert fails the cache
                    // still holds the bean.
                    if (groupCache.size() > 0) {
                        groupCache.put(qunZuItemInfoBean.id, qunZuItemInfoBean);
                    }
                    GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().insertInTx(qunZuItemInfoBean);
                } catch (Exception e) {
                    KLog.e("QunZuItemInfoDaoManager", e.getMessage());
                }
            }
        });
    }

    /**
     * Matches inputName as a substring of pinyin or groupname. It searches the cache first and
     * queries the table with LIKE '%input%' only when the cache gives no match. For example, input
     * "zh" matches a group whose pinyin is "zhangsan". Cache results come in map order, while
     * database results are sorted by pinyin descending. The listener must not be null, and it is
     * not called if anything throws.
     */
    public void searchGoupInfo(final String inputName, final OnGroupListResultListener onGroupListResultListener) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<QunZuItemInfoBean> list = new ArrayList<>();
                try {
                    if (groupCache != null && groupCache.size() > 0) {
                        Set<Long> keys = groupCache.keySet();
                        for (Long key : keys) {
                            QunZuItemInfoBean qunZuItemInfoBean = groupCache.get(key);
                            // && binds tighter than ||, so each side checks its own field for null
                            // before calling contains.
                            if (qunZuItemInfoBean.pinyin != null && qunZuItemInfoBean.pinyin.contains(inputName) || qunZuItemInfoBean.groupname != null && qunZuItemInfoBean.groupname.contains(inputName)) {
                                list.add(qunZuItemInfoBean);
                            }
                        }
                    }
                    List<QunZuItemInfoBean> allList;
                    if (list.size() <= 0) {
                        allList = GreenDaoHelper.getDaoSession()
                                .getQunZuItemInfoBeanDao().queryBuilder()
                                .whereOr(QunZuItemInfoBeanDao.Properties.Pinyin.like("%" + inputName + "%"), QunZuItemInfoBeanDao.Properties.Groupname.like("%" + inputName + "%"))
                                .orderDesc(QunZuItemInfoBeanDao.Properties.Pinyin).build()
                                .list();
                    } else {
                        allList = list;
                    }
                    final List<QunZuItemInfoBean> finalResult = allList;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onGroupListResultListener.onGroupListResult(finalResult);
                        }
                    });
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }


            }
        });
    }

    /**
     * Receives group lists on the main thread. The list can be empty, and getGroupList can deliver
     * null.
     */
    public interface OnGroupListResultListener {
        void onGroupListResult(List<QunZuItemInfoBean> info);
    }

    /**
     * Receives a single group, or null when it is in neither the cache nor the table.
     */
    public interface OnGroupItemResultListener {
        void onGroupItemResult(QunZuItemInfoBean info);
    }

    public interface OnGroupCountResultListener {
        void onGroupCountResult(int count);
    }

    /**
     * Removes the group from both the cache and the table by id; a missing id leaves both
     * unchanged.
     */
    public void deleteGroupItemInfo(final long groupId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                groupCache.remove(groupId);
                GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().deleteByKeyInTx(groupId);
            }
        });
    }
}
