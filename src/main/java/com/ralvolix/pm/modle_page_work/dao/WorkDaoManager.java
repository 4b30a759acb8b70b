/*
 * Caches several sets of records in the greenDAO session from GreenDaoHelper: centers, job types,
 * work items, subtitle entries and working-list people. Each set has a reader and a
 * clear-and-insert writer. Writers run on the ThreadPoolManager pool and return at once, and the
 * async readers query on the pool and then post their result to the main thread through handler.
 * getCenterList is the one reader that runs synchronously on the caller's thread. Exceptions are
 * logged with KLog and swallowed, so callers see only empty or null results, and nothing here
 * makes a read wait for an earlier write to finish.
 */
package com.ralvolix.pm.modle_page_work.dao;

import android.os.Handler;
import android.os.Looper;

import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;
import com.ralvolix.pm.modle_page_work.bean.WorkStubTitleBean;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class WorkDaoManager {
    private Handler handler;

    {
        // Bound to the main looper in an instance initializer, so callbacks land on the main
        // thread no matter which thread built this manager.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取中心
     * @return
     */
    public List<SJJGdeptBean.DataBean> getCenterList() {
        List<SJJGdeptBean> list1 = null;
        List<SJJGdeptBean.DataBean> resultList = null;
        try {
            // Only the first stored SJJGdeptBean row is used, and its data list becomes the
            // result.
            list1 = GreenDaoHelper.getDaoSession().getSJJGdeptBeanDao().queryBuilder().build().list();
            if (list1 != null && list1.size() > 0) {
                resultList = list1.get(0).getData();
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        // Never returns null: no rows, an exception, or a first row whose data is null all give an
        // empty list.
        if (resultList == null) resultList = new ArrayList<>();
        return resultList;
    }

    /**
     * 插入中心
     * @param inserObj
     */
    public void clearAndInsertCenter(SJJGdeptBean inserObj) {

        // The work runs later on the pool, so the caller cannot tell when the replacement has
        // finished.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // deleteAll runs outside the insert's transaction, so if the insert throws,
                    // the table is left empty and the error is only logged.
                    GreenDaoHelper.getDaoSession().getSJJGdeptBeanDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getSJJGdeptBeanDao().insertOrReplaceInTx(inserObj);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }

    /**
     * 获取类型列表
     * @param onWorkListListener
     */
    public void getWorkListByType(final OnWorkListListener onWorkListListener) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<WorkBeibeiJobArr> resultList = null;
                try {
                    resultList = GreenDaoHelper.getDaoSession().getWorkBeibeiJobArrDao().queryBuilder().build().list();
                    // Only a null result is turned into an empty list; if the query throws,
                    // resultList stays null and the listener receives null.
                    if (resultList == null) {
                        resultList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    KLog.e(e);
                }
                // A final copy is needed so the anonymous Runnable posted to the main thread can
                // capture the result.
                final List<WorkBeibeiJobArr> finalResultList = resultList;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked on the main thread just before use, so a null
                        // listener still runs the query but drops the result.
                        if (onWorkListListener != null) {
                            onWorkListListener.onWorkListListener(finalResultList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加工作类型列表
     * @param insertObj
     * @param centerId
     */
    public void clearAndInsertWorkList(final List<WorkBeibeiJobArr> insertObj, final String centerId) {

        // Uses the same delete-then-insert steps as clearAndInsertCenter, replacing every
        // WorkBeibeiJobArr row with insertObj.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GreenDaoHelper.getDaoSession().getWorkBeibeiJobArrDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getWorkBeibeiJobArrDao().insertOrReplaceInTx(insertObj);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });

    }

    /**
     * 工作信息列表
     * @param onWorkShowListener
     */
    public void getWorkShowList(final OnWorkShowListener onWorkShowListener) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<WorkShowBean> resultList = null;
                try {
                    // Unlike getWorkListByType there is no empty-list default, so the listener
                    // gets null whenever the query throws.
                    resultList = GreenDaoHelper.getDaoSession().getWorkShowBeanDao().queryBuilder().build().list();
                } catch (Exception e) {
                    KLog.e(e);
                }
                final List<WorkShowBean> finalResultList = resultList;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onWorkShowListener != null) {
                            onWorkShowListener.onWorkShowListener(finalResultList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 插入工作信息
     * @param insertObj
     */
    public void clearAndInsertWorkShowList(final List<WorkShowBean> insertObj) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GreenDaoHelper.getDaoSession().getWorkShowBeanDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getWorkShowBeanDao().insertOrReplaceInTx(insertObj);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }

    /**
     * Reads the subtitle entries as the data list of the first stored WorkStubTitleBean. That list
     * is rebuilt from its string column by WorkStubTitleBean.Data's converter, which yields an
     * empty list for a null or empty column.
     */
    public void getStubTitleList(final OnSubTitleListener onSubTitleListener) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<WorkStubTitleBean.Data> resultList = null;
                try {
                    List<WorkStubTitleBean> workStubTitleBeans = GreenDaoHelper.getDaoSession().getWorkStubTitleBeanDao().queryBuilder().build().list();
                    // No rows or an exception leaves resultList null, and null is what the
                    // listener receives.
                    if (workStubTitleBeans.size() > 0) {
                        resultList = workStubTitleBeans.get(0).getData();
                    }
                } catch (Exception e) {
                    KLog.e(e);
                }
                final List<WorkStubTitleBean.Data> finalResultList = resultList;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onSubTitleListener != null) {
                            onSubTitleListener.onSubTitleListener(finalResultList);
                        }
                    }
                });
            }
        });
    }


    /**
     * Stores one bean; because deleteAll runs first, it becomes the only row, which is the row
     * getStubTitleList reads with get(0).
     */
    public void clearAndInsertStubTitleList(final WorkStubTitleBean item) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GreenDaoHelper.getDaoSession().getWorkStubTitleBeanDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getWorkStubTitleBeanDao().insertOrReplace(item);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }

    /**
     * 从数据库中查找出所有工作人员列表数据
     */
    public void getWorkWoringListFromDb(final OnWorkWorkingListListener onWorkItemListener) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            // Starts as an empty list, so when the query throws, the listener receives an empty
            // list rather than null; only the exception message is logged.
            List<WorkWorkingListItem> list = new ArrayList<>();
            try {
                list = GreenDaoHelper.getDaoSession().getWorkWorkingListItemDao().queryBuilder().build().list();
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }

                final List<WorkWorkingListItem> finalResult = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onWorkItemListener != null) {
                            onWorkItemListener.onWorkListListener(finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * 清空数据库并添加新的数据
     *
     * @param list
     */
    public void clearAndInsertWorkWorkingList(final List<WorkWorkingListItem> list) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GreenDaoHelper.getDaoSession().getWorkWorkingListItemDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getWorkWorkingListItemDao().insertOrReplaceInTx(list);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }

    /**
     * Callback for getWorkListByType, invoked on the main thread.
     */
    public interface OnWorkListListener {
        public void onWorkListListener(List<WorkBeibeiJobArr> list);
    }

    public interface OnWorkShowListener {
        public void onWorkShowListener(List<WorkShowBean> list);
    }

    public interface OnSubTitleListener {
        public void onSubTitleListener(List<WorkStubTitleBean.Data> list);
    }

    /**
     * Shares the method name onWorkListListener with OnWorkListListener but takes
     * WorkWorkingListItem rows, so a class implementing both tells them apart only by parameter
     * type.
     */
    public interface OnWorkWorkingListListener {
        public void onWorkListListener(List<WorkWorkingListItem> item);
    }

    /**
     * Uses the same method name again, but for a single WorkWorkingListItem rather than a list.
     */
    public interface OnWorkItemListener{
        public void onWorkListListener(WorkWorkingListItem item);
    }

    /**
     * Wipes all five cached tables on the pool in a fixed order with no try/catch. An exception in
     * one deleteAll therefore skips the tables after it and escapes into the pool's worker instead
     * of being logged, and no callback reports completion.
     */
    public void clear(){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //删除数据库中所有中心数据
                GreenDaoHelper.getDaoSession().getSJJGdeptBeanDao().deleteAll();
                //删除数据库中所有工作类型数据
                GreenDaoHelper.getDaoSession().getWorkBeibeiJobArrDao().deleteAll();
                //删除数据库中所有工作信息
                GreenDaoHelper.getDaoSession().getWorkShowBeanDao().deleteAll();
                //删除数据库中所有的标题数据
                GreenDaoHelper.getDaoSession().getWorkStubTitleBeanDao().deleteAll();
                //删除数据库中所有的工作人员列表数据
                GreenDaoHelper.getDaoSession().getWorkWorkingListItemDao().deleteAll();
            }
        });
    }
}
