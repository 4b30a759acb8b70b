/*
 * Runs every contact-table operation on ThreadPoolManager, so database work stays off the calling
 * thread; each operation uses the greenDAO session from GreenDaoHelper. The read methods post
 * their result back through a main-looper handler, so their callbacks run on the main thread. The
 * write methods report nothing back to the caller. Each call is an independent queued task, and
 * the class keeps no state besides the handler.
 */
package com.ralvolix.pm.modle_maillist.dao;

import android.os.Handler;
import android.os.Looper;

import com.ralvolix.pm.modle_chat.dao.MailItemDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通迅录数据库操作类
 */

public class MailListDaoManager {

    /**
     * Main-looper handler that every read method uses to hand its result back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //获取联系人列表（直接获取）
    public void getMailList(final OnMailListResult mailListResult) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    List<MailItem> list = GreenDaoHelper.getDaoSession().getMailItemDao().queryBuilder().build().list();
                    // An absent result is replaced by an empty list, so the callback never
                    // receives null from this method.
                    if(list==null){
                        list = new ArrayList<>();
                    }
                    if(mailListResult!=null){
                        final List finalList = list;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mailListResult.onMailListResult(finalList);
                            }
                        });
                    }
                }catch (Exception e){
                    // A query failure is only logged, and the callback is then not invoked.
                    KLog.e(e);
                }


            }
        });

    }

    //清空通信列表
    public void cleaerMailList(){

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    GreenDaoHelper.getDaoSession().getMailItemDao().deleteAll();
                }catch (Exception e){
                    KLog.e(e);
                }

            }
        });

    }

    //清空全部然后重新加载
    public void clearAndInsertMailList(final List<MailItem> inserObj){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // deleteAll runs outside the insert transaction, so the table is empty for a
                    // moment between the two steps.
                    GreenDaoHelper.getDaoSession().getMailItemDao().deleteAll();
                    // INSERT OR REPLACE means an item that conflicts on the unique userid replaces
                    // the stored row instead of failing.
                    GreenDaoHelper.getDaoSession().getMailItemDao().insertOrReplaceInTx(inserObj);
                }catch (Exception e){
                    KLog.e(e);
                }
            }
        });
    }

    //根据ID获取联系人的详细情况
    public void getMailInfoById(final long id, final OnMailListItem mailListItem){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Looks up by SQLite row id, and the callback receives null when no row has this
                // id.
                final MailItem result = GreenDaoHelper.getDaoSession().getMailItemDao().loadByRowId(id);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mailListItem!=null){
                            mailListItem.onMailItemResult(result);
                        }
                    }
                });
            }
        });

    }

    //更新联系人信息
    public void updateMailInfo(final MailItem MailItem){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GreenDaoHelper.getDaoSession().getMailItemDao().update(MailItem);
            }
        });
    }

    //添加联系人
    public void insertMailItem(final MailItem MailItem){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An item whose unique userid already exists replaces the stored row.
                GreenDaoHelper.getDaoSession().getMailItemDao().insertOrReplace(MailItem);
            }
        });
    }

    //根据名字或者拼音查询
    public void getMailListByName(final String userName,final OnMailListResult mailListResult){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The term is wrapped in % wildcards and matched against pinyin or name, and
                // results are sorted by pinyin descending; for example, "zh" matches the pinyin
                // "zhangsan". Any % or _ inside the term also acts as a wildcard.
                final List list = GreenDaoHelper.getDaoSession().getMailItemDao().queryBuilder().whereOr(
                        MailItemDao.Properties.Pinyin.like("%" + userName + "%"),
                        MailItemDao.Properties.Xingming.like("%" + userName + "%")).orderDesc(MailItemDao.Properties.Pinyin).build().list();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null-callback check happens on the main thread, after the query has
                        // already run.
                        if(mailListResult!=null){
                            mailListResult.onMailListResult(list);
                        }
                    }
                });

            }
        });

    }

    /**
     * Receives query results on the main thread.
     */
    public interface OnMailListResult{
        void onMailListResult(List<MailItem> list);
    }

    public interface OnMailListItem{
        void onMailItemResult(MailItem mailItem);
    }
}
