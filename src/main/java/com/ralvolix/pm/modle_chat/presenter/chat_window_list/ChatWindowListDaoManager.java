/*
 * Keeps the chat window list in a static ConcurrentHashMap keyed by item id and mirrors it in a
 * GreenDao table, running most work as tasks on ThreadPoolManager. Reads try the cache first and
 * fall back to the database. List and single-item results are posted to the main thread through
 * the Handler, while OnInsertComplete runs on the pool thread. The static cache and the
 * cacheFullyLoaded flag are shared by every instance: resetInsert sets the flag and clearCache
 * clears it, and getWindowList and searchChatWindowByName only trust the cache while the flag is
 * set.
 */
package com.ralvolix.pm.modle_chat.presenter.chat_window_list;

import android.os.Handler;
import android.os.Looper;

import com.ralvolix.pm.modle_chat.bean.ChatItemContent;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.dao.ChatWindowItemDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天窗口数据库管理器
 */

public class ChatWindowListDaoManager{
    /**
     * Bound to the main looper, so the listeners of getWindowList, getWindowInfoById and
     * searchChatWindowByName are called on the UI thread whatever thread built this manager.
     */
    private Handler handler;
    //数据缓存
    public static Map<Long,ChatWindowItem> chatListCache = new ConcurrentHashMap<>();
    //缓存是否已由完整列表填充
    private static volatile boolean cacheFullyLoaded = false;
    public ChatWindowListDaoManager(){
        handler = new Handler(Looper.getMainLooper());
    }
    //获取列表
    public void getWindowList(final OnChatWindowListResultListener onChatWindowListResultListener){
        // Runs on a pool thread. A non-empty cache that holds a full list is used as is; otherwise
        // a full table load runs, which also refills the cache.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                List<ChatWindowItem> data = null;
                //首先先查询缓存，没有再从数据库查询
                if(cacheFullyLoaded && chatListCache.size()>0){
                    // The cache values are copied into a new list, so later cache changes don't
                    // alter what the listener receives; the order is the map's iteration order,
                    // not the table's.
                    data = new ArrayList<>(chatListCache.values());
                }
                // An empty cache also lands here even when the flag is set; for example, if the
                // table has zero rows, each call queries it again because the cache stays empty.
                if(data == null || data.size()<=0){
                    try{
                        // Loads every row with no ordering.
                        data =  GreenDaoHelper.getDaoSession().getChatWindowItemDao().queryBuilder().build().list();
                        if(data==null){
                            data = new ArrayList<>();
                        }
                        // Refills the cache and marks it complete. If the query throws, data stays
                        // null and the listener is handed null.
                        resetInsert(data);
                    }catch (Exception e){
                        KLog.e(e);
                    }
                }
                final List<ChatWindowItem> finalData = data;
                handler.post(new Runnable() {
                    @Override public void run() {
                        if(onChatWindowListResultListener!=null){
                            onChatWindowListResultListener.onChatWindowListResult(finalData);
                        }

                    }
                });
            }
        });
    }
    //清空列表
    public void cleaerWindowList(){
        // Clears the cache before the table but leaves cacheFullyLoaded as it is; the empty cache
        // still sends the next getWindowList to the database.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
               try{
                   chatListCache.clear();
                   GreenDaoHelper.getDaoSession().getChatWindowItemDao().deleteAll();
               }catch (Exception e){
                   KLog.e(e);
               }
            }
        });
    }
    //清空缓存
    public static void clearCache(){
        // Runs on the caller's thread and leaves the table alone; the next getWindowList reloads
        // from the database and refills the cache.
        cacheFullyLoaded = false;
        chatListCache.clear();
    }
    //添加数据集合(清空之前的集合)
    public void clearAndInsertWindowList(final List<ChatWindowItem> inserObj){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                try{
                    // The cache is replaced before the table is rewritten, so reads on other
                    // threads see the new list before the write finishes.
                    resetInsert(inserObj);
                    GreenDaoHelper.getDaoSession().getChatWindowItemDao().deleteAll();
                    GreenDaoHelper.getDaoSession().getChatWindowItemDao().insertOrReplaceInTx(inserObj);
                }catch (Exception e){
                    KLog.e(e);
                }

            }
        });
    }

    /**
     * Replaces the whole cache with the given items keyed by id; with duplicate ids the last item
     * wins. An empty list leaves an empty cache that is still flagged complete.
     */
    public void resetInsert(List<ChatWindowItem> inserObj){
        chatListCache.clear();
        for(ChatWindowItem item:inserObj){
            chatListCache.put(item.id,item);
        }
        cacheFullyLoaded = true;
    }

    //根据id获取聊天列表中信息
    public void getWindowInfoById(final Long toUserId, final OnChatWindowItemResultListener onChatWindowItemResultListener){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                //首先先从缓存中查询，没有再从数据库中查询
                ChatWindowItem chatWindowItem = chatListCache.get(toUserId);
                if(chatWindowItem==null){
                    // Reads by SQLite row id. A row found here is not added to the cache, and if
                    // no row exists the listener receives null.
                    chatWindowItem = GreenDaoHelper.getDaoSession().getChatWindowItemDao().loadByRowId(toUserId);
                }
                final ChatWindowItem finalChatWindowItem = chatWindowItem;
                handler.post(new Runnable() {
                    @Override public void run() {
                        if(onChatWindowItemResultListener!=null){
                            onChatWindowItemResultListener.onChatWindowItemResult(
                                    finalChatWindowItem);
                        }
                    }
                });

            };
        });
    }

    //更新数据
    public void updateChatWindowInfo(final ChatWindowItem chatWindowItem,
        final OnInsertComplete onInsertComplete){

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                //先更新缓存，在更新数据库
                KLog.e("更新缓存");
                // A null item is ignored and onInsertComplete is not called. Otherwise the cache
                // is written before the table, and the callback runs on the pool thread even when
                // the database write failed.
                if(chatWindowItem!=null){
                    KLog.e("更新缓存"+(chatWindowItem.content!=null?chatWindowItem.content.content:null));
                    chatListCache.put(chatWindowItem.id,chatWindowItem);
                    try{
                        GreenDaoHelper.getDaoSession().getChatWindowItemDao().insertOrReplace(
                                chatWindowItem);
                    }catch (Exception e){
                        KLog.e("ChatWindLostDaoManager",e.getMessage());
                    }
                    if(onInsertComplete!=null){
                        onInsertComplete.onInsertComplete();
                    }

                }
            };
        });

    }

    //插入数据
    public void insertChatWindowItemInfo(final ChatWindowItem chatWindowItem,
        final OnInsertComplete onInsertComplete){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                // Unlike updateChatWindowInfo there is no null check, so a null item throws here
                // before any write or callback.
                chatListCache.put(chatWindowItem.id,chatWindowItem);
                try{
                    GreenDaoHelper.getDaoSession().getChatWindowItemDao().insertOrReplaceInTx(
                            chatWindowItem
                    );
                }catch (Exception e){
                    KLog.e("ChatWindLostDaoManager",e.getMessage());
                }

                if(onInsertComplete!=null){
                    onInsertComplete.onInsertComplete();
                }
            };
        });

    }

    //删除聊天
    public void deleteChatWindows(final long id){
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override public void run() {
                    // The long id is boxed to match the cache's Long keys; no exception is caught,
                    // so a database error ends the task.
                    chatListCache.remove(id);
                    GreenDaoHelper.getDaoSession().getChatWindowItemDao().deleteByKeyInTx(id);
                }
            });
    }

    /**
     * Called on the pool thread, not the main thread.
     */
    public interface OnInsertComplete{
        void onInsertComplete();
    }
    //根据聊天id添加消息
    public void updateChatWindowItemByToUserId(final Message message,final OnInsertComplete onInsertComplete){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                // The class lock makes these read-modify steps run one at a time. A non-numeric
                // toUserId throws NumberFormatException, which is logged, and a missing row does
                // nothing, so the callback is never called in either case.
                synchronized (ChatWindowListDaoManager.class) {
                    try {
                        ChatWindowItem mNowItem =
                                GreenDaoHelper.getDaoSession().getChatWindowItemDao()
                                        .loadByRowId(Long.parseLong(message.toUserId));
                        if(mNowItem!=null){
                            if(mNowItem.content==null){
                                mNowItem.content = new ChatItemContent();
                            }
                            //保留置顶参数
                            message.topTag = mNowItem.topTag;
                            mNowItem.content.content= message;
                            // This schedules another pool task, so the lock is released before the
                            // cache and table are written.
                            updateChatWindowInfo(mNowItem,onInsertComplete);
                        }
                    } catch (Exception e){
                        KLog.e(e.getMessage());
                    }
                }
            }
        });
    }

    public interface OnChatWindowListResultListener{
        void onChatWindowListResult(List<ChatWindowItem> result);
    }

    public interface OnChatWindowItemResultListener{
        void onChatWindowItemResult(ChatWindowItem chatWindowItem);
    }

    //识别关键字排列聊天列表
    public void  searchChatWindowByName(final String name,final OnChatWindowListResultListener onChatWindowListResultListener){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                List<ChatWindowItem> result = new ArrayList<>();
                try{
                    // Cache matching uses String.contains, which is case-sensitive, and gives
                    // results in the map's order.
                    if(cacheFullyLoaded && chatListCache!=null && chatListCache.size()>0){
                        for(Long key:chatListCache.keySet()){
                            ChatWindowItem chatWindowItem = chatListCache.get(key);
                            if((chatWindowItem.pinyin!=null && chatWindowItem.pinyin.contains(name))||(chatWindowItem.toUserName!=null && chatWindowItem.toUserName.contains(name))){
                                result.add(chatWindowItem);
                            }
                        }
                    }
                    // With no cache hits, the database is searched with LIKE, ordered by pinyin
                    // descending. In SQLite, LIKE ignores ASCII case, so for example "ab" can miss
                    // "AB" in the cache yet match it here; a % or _ inside name acts as a
                    // wildcard.
                    if(result.size()<=0){
                        result =  GreenDaoHelper.getDaoSession().getChatWindowItemDao()
                                .queryBuilder().whereOr(ChatWindowItemDao.Properties.Pinyin.like("%"+name+"%"), ChatWindowItemDao.Properties.ToUserName.like("%"+name+"%"))
                                .orderDesc(ChatWindowItemDao.Properties.Pinyin).
                                        build().list();
                    }
                    final List<ChatWindowItem> finalResult = result;
                    // Exceptions thrown before this point are only logged, and the listener is not
                    // called.
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if(onChatWindowListResultListener!=null){
                                onChatWindowListResultListener.onChatWindowListResult(finalResult);
                            }
                        }
                    });

                }catch (Exception e){
                    KLog.e(e.getMessage());
                }
            }
        });
    }
}
