/*
 * Keeps per-type lists of DaiBanItemKindBean rows in the local GreenDao database and refreshes
 * them from the server. Five type codes from 1 to 5 partition the rows, and each read, delete and
 * insert here works on one code. Database work runs on ThreadPoolManager threads, and results
 * return through a main-looper Handler, so listeners run on the main thread and may be null.
 * Writers take the DaiBanKindsManager class lock across all instances. getNewsWaitTypeFromDb
 * fetches all five lists at once but stores only the requested type.
 */
package com.ralvolix.pm.modle_page_msg.dao;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.dao.DaiBanItemKindBeanDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_msg.bean.DaiBanItemKindBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办种类管理类
 */

public class DaiBanKindsManager {
    //待办
    public static final int TYPE_WAIT = 1;
    //已办
    public static final int TYPE_ALLREADYDO = 2;
    //已发
    public static final int TYPE_ALLREADYSEND = 3;
    //未读
    public static final int TYPE_UNREAD = 4;
    //已读
    public static final int TYPE_READ = 5;

    private String TAG = "DaiBanKindsManager";

    /*
    回调方法
     */
    public interface OnKindsByTypeListener {
        /**
         * Receives the stored rows for one type on the main thread; the list is whatever the query
         * returned and may be empty.
         */
        void onTypeListResult(List<DaiBanItemKindBean> list);
    }

    /**
     * Bound to the main looper, so each posted listener call runs on the UI thread whichever pool
     * thread finished the work.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /*
    根据类型获取本地种类
     */
    public void getKindsByType(final int type, final OnKindsByTypeListener onKindsByTypeListener) {
        // The query runs off the main thread, so the result arrives only through the listener,
        // after this method has returned.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Returns only rows whose stored type equals the argument; type 1, for example,
                // gives the to-do kinds, including the summary row written by
                // getNewsWaitTypeFromDb.
                final List<DaiBanItemKindBean> resultList = GreenDaoHelper.getDaoSession().getDaiBanItemKindBeanDao().queryBuilder().where(DaiBanItemKindBeanDao.Properties.Type.eq(type)).build().list();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onKindsByTypeListener != null) {
                            onKindsByTypeListener.onTypeListResult(resultList);
                        }
                    }
                });
            }
        });
    }

    /*
    删除之前本地的全部类型,并且添加网络种类
     */
    public synchronized void clearAndInsertByType(final int type, final List<DaiBanItemKindBean> inList, final OnCompleteListener onCompleteListener) {
        // The method lock is held only while the task is handed to the pool. The delete and
        // inserts run later, under the class lock.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With an empty inList this only deletes the rows of that type, and the listener
                // still fires.
                synchronized (DaiBanKindsManager.class) {
                //删除之前的
                GreenDaoHelper.getDaoSession().getDaiBanItemKindBeanDao().queryBuilder().where(DaiBanItemKindBeanDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
                //添加新的数据到数据库
                for (int i = 0; i < inList.size(); i++) {
                    DaiBanItemKindBean bean = inList.get(i);
                    // Overwrites each bean's type with the argument, changing the caller's
                    // objects, so a list of mixed types is stored entirely under this type.
                    bean.setType(type);
                    // Each bean gets its own transaction; a bean whose key already exists replaces
                    // that row.
                    GreenDaoHelper.getDaoSession().getDaiBanItemKindBeanDao().insertOrReplaceInTx(bean);
                }
                }
                // Posted after the lock is released; this path always reports zero counts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCompleteListener != null) {
                            onCompleteListener.onCompleteResult(0, 0, 0);
                        }
                    }
                });
            }
        });
    }


    public interface OnCompleteListener {
        /**
         * Carries the to-do, done and sent totals from a refresh; clearAndInsertByType passes
         * zeros.
         */
        void onCompleteResult(int doCount, int completeCount, int send);
    }

    /*
    获取网络种类,删除本地该分类种类后存入本地数据库
     */
    public void getNewsWaitTypeFromDb(final int type, final OnCompleteListener onCompleteListener) {
        //待办种类访问接口
        Map<String, Object> map = new HashMap<>();
        // Request fields come from stored values, and the value stored under "khbh" is sent as
        // grbh.
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("grbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("blqd", "app_02");
        // userid is sent as a number; parseInt throws NumberFormatException to the caller, before
        // any request, if the stored value is not a decimal integer.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        JSONObject jObject = new JSONObject(map);
        KLog.i(TAG, jObject);
        // post 方法  待办
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.DAIBAN_KINDS)
                .tag(this)
                .upJson(jObject.toString());
        // Parsing and storing happen in the callback; this method returns as soon as the request
        // is queued.
        request.execute(new MyArrayCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                //json解析
                JSONObject object = null;
                try {
                    KLog.e(TAG, s);
                    object = new JSONObject(s);
                    // getJSONArray throws if any of the five keys is missing or not an array; the
                    // catch at the end swallows that, so nothing is stored and the listener is not
                    // called.
                    JSONArray array1 = object.getJSONArray("todo"); //待办
                    JSONArray array2 = object.getJSONArray("complete");  //已办
                    JSONArray array3 = object.getJSONArray("startByMe"); //发件

                    JSONArray array4 = object.getJSONArray("unread"); //未读
                    JSONArray array5 = object.getJSONArray("read"); //已读

                    String todoArray = array1.toString();
                    String completeArray = array2.toString();
                    String startByMeArray = array3.toString();

                    String unreadArray = array4.toString();
                    String readArray = array5.toString();

                    //分类为空时不处理
                    if (TextUtils.isEmpty(todoArray)) {
                        // Leaving here skips both the database write and the listener call.
                        return;
                    }

                    // Receives only the list for the requested type; it is final so the pool task
                    // below can read it.
                    final List<DaiBanItemKindBean> listAll = new ArrayList<>();
                    //待办
                    DaiBanItemKindBean itemAll = new DaiBanItemKindBean();
                    // Each type's list gets a summary row named "全部" at index 0, whose count is
                    // the sum of the parsed rows. To-do rows with counts 3 and 5 give a summary
                    // count of 8 and the stored order [summary(8), row(3), row(5)].
                    itemAll.setProcessName("全部");
                    // One Gson instance parses all five arrays; the anonymous TypeToken subclass
                    // keeps the generic List<DaiBanItemKindBean> type that erasure would otherwise
                    // lose.
                    Gson gson = new Gson();
                    List<DaiBanItemKindBean> todoList = gson.fromJson(todoArray, new TypeToken<List<DaiBanItemKindBean>>() {
                    }.getType());
                    int count = 0;
                    // Stamps each parsed row with its type so the local query by type finds it; an
                    // empty array gives a count of 0 and a list holding only the summary row.
                    for (DaiBanItemKindBean bean : todoList) {
                        count += bean.getCount();
                        //设置类型
                        bean.setType(TYPE_WAIT);
                    }
                    itemAll.setType(TYPE_WAIT);
                    itemAll.setCount(count);
                    todoList.add(0, itemAll);

                    //已办
                    DaiBanItemKindBean itemAll2 = new DaiBanItemKindBean();
                    itemAll2.setProcessName("全部");
                    // The same summing, stamping and summary insertion repeats for each remaining
                    // array, each with its own type code.
                    List<DaiBanItemKindBean> completeList = gson.fromJson(completeArray, new TypeToken<List<DaiBanItemKindBean>>() {
                    }.getType());
                    int count2 = 0;
                    for (DaiBanItemKindBean bean : completeList) {
                        count2 += bean.getCount();
                        bean.setType(TYPE_ALLREADYDO);
                    }
                    itemAll2.setCount(count2);
                    itemAll2.setType(TYPE_ALLREADYDO);
                    completeList.add(0, itemAll2);

                    //已发
                    DaiBanItemKindBean itemAll3 = new DaiBanItemKindBean();
                    itemAll3.setProcessName("全部");
                    List<DaiBanItemKindBean> startByMeList = gson.fromJson(startByMeArray, new TypeToken<List<DaiBanItemKindBean>>() {
                    }.getType());
                    int count3 = 0;
                    for (DaiBanItemKindBean bean : startByMeList) {
                        count3 += bean.getCount();
                        bean.setType(TYPE_ALLREADYSEND);
                    }
                    itemAll3.setType(TYPE_ALLREADYSEND);
                    itemAll3.setCount(count3);
                    startByMeList.add(0, itemAll3);

                    //未读
                    DaiBanItemKindBean itemAll4 = new DaiBanItemKindBean();
                    itemAll4.setProcessName("全部");
                    List<DaiBanItemKindBean> unreadList = gson.fromJson(unreadArray, new TypeToken<List<DaiBanItemKindBean>>() {
                    }.getType());
                    int count4 = 0;
                    for (DaiBanItemKindBean bean : unreadList) {
                        count4 += bean.getCount();
                        bean.setType(TYPE_UNREAD);
                    }
                    itemAll4.setCount(count4);
                    itemAll4.setType(TYPE_UNREAD);
                    unreadList.add(0, itemAll4);


                    //已读
                    DaiBanItemKindBean itemAll5 = new DaiBanItemKindBean();
                    itemAll5.setProcessName("全部");
                    List<DaiBanItemKindBean> readList = gson.fromJson(readArray, new TypeToken<List<DaiBanItemKindBean>>() {
                    }.getType());
                    int count5 = 0;
                    for (DaiBanItemKindBean bean : readList) {
                        count5 += bean.getCount();
                        bean.setType(TYPE_READ);
                    }
                    itemAll5.setCount(count5);
                    itemAll5.setType(TYPE_READ);
                    readList.add(0, itemAll5);

                    // A type outside 1 to 5 leaves listAll empty, so the task below only deletes
                    // that type's rows.
                    if (type == TYPE_WAIT) {  //待办
                        listAll.addAll(todoList);
                    } else if (type == TYPE_ALLREADYDO) {
                        listAll.addAll(completeList);
                    } else if (type == TYPE_ALLREADYSEND) {
                        listAll.addAll(startByMeList);
                    } else if (type == TYPE_READ) {
                        listAll.addAll(readList);
                    } else if (type == TYPE_UNREAD) {
                        listAll.addAll(unreadList);
                    }

                    // The listener receives the to-do, done and sent totals in that order,
                    // matching the OnCompleteListener parameters.
                    final int finalCompleteCount = count2;
                    final int finalTodoCount = count;
                    final int finalStartByMeCount = count3;
                    //插入本地数据库
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DaiBanKindsManager.class) {
                                //删除旧有数据
                                GreenDaoHelper.getDaoSession().getDaiBanItemKindBeanDao().queryBuilder().where(DaiBanItemKindBeanDao.Properties.Type.eq(type)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
                                // One transaction covers the whole list, summary row included, and
                                // rows with an existing key are replaced.
                                GreenDaoHelper.getDaoSession().getDaiBanItemKindBeanDao().insertOrReplaceInTx(listAll);
                                // Posted while the lock is still held, but the listener runs later
                                // on the main thread, after the lock is released.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onCompleteListener != null) {
                                            Log.e("TTT", "执行了回调");
                                            onCompleteListener.onCompleteResult(finalTodoCount, finalCompleteCount, finalStartByMeCount);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network error only the base handler runs, and onCompleteListener is not
                // called.
                super.onError(call, response, e);
            }
        });

    }

}
