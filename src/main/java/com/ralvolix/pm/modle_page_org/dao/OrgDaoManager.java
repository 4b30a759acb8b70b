/*
 * Keeps a local copy of organization view data in the GreenDao table reached through
 * `getOrgViewBeanDao()`. Each public method wraps its database work in a `Runnable` and hands it
 * to `ThreadPoolManager`, then returns at once. Only the read reports back: its result is posted
 * through a `Handler` on the main looper, so the listener runs on the UI thread. This class puts
 * no ordering between a write and a later read.
 */
package com.ralvolix.pm.modle_page_org.dao;

import android.os.Handler;
import android.os.Looper;

import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.List;

/*
 * 组织数据本地缓存管理
 * */
public class OrgDaoManager {

    /**
     * Bound to the main looper in the constructor, so results reach the UI thread whichever thread
     * built the manager.
     */
    private Handler handler;

    public OrgDaoManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /*
     * 读取本地组织数据，在主线程回调第一条
     * */
    public void getOrgObj(final OnOrgResultListener onOrgResultListener) {
        // The query and the callback are split: the query runs inside this `Runnable`, and only
        // the delivery of its first row is posted back to the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Stays `null` if the query throws, which means the listener is never called.
                List<OrgViewBean> result = null;
                try {
                    result = GreenDaoHelper.getDaoSession().getOrgViewBeanDao().queryBuilder().build().list();
                } catch (Exception e) {
                    KLog.e(e);
                }
                // `result` is assigned twice, so the anonymous inner class cannot capture it; this
                // final copy is what the posted `Runnable` reads.
                final List<OrgViewBean> finalResultList = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A `null` listener, a failed query or an empty table all end with no
                        // callback at all, so the caller gets no signal in those cases.
                        if (onOrgResultListener != null && finalResultList != null && finalResultList.size() > 0) {

                            // Only the first row is delivered. After a successful
                            // `clearAndInsertOrg` the table holds just one bean.
                            onOrgResultListener.onOrgListResult(finalResultList.get(0));
                        }
                    }
                });
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /*
     * 删除所有组织数据并添加
     * */
    public void clearAndInsertOrg(final OrgViewBean orgViewBean) {
        // Delete runs before insert, so afterwards the table holds only the given bean. If
        // `deleteAll` throws, the insert is skipped and the old rows stay. If the insert throws,
        // the table is left empty. Either way the error is only logged and the caller is not told.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 删除所有原有数据
                    GreenDaoHelper.getDaoSession().getOrgViewBeanDao().deleteAll();
                    // 添加新数据
                    GreenDaoHelper.getDaoSession().getOrgViewBeanDao().insertOrReplace(orgViewBean);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /*
     * 删除所有组织数据
     * */
    public void clear() {
        // Removes every row on the pool thread; the method returns before the deletion has run.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                GreenDaoHelper.getDaoSession().getOrgViewBeanDao().deleteAll();
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }


    /**
     * Receives the single cached bean, on the main thread.
     */
    public interface OnOrgResultListener {
        void onOrgListResult(OrgViewBean orgViewBean);
    }
}
