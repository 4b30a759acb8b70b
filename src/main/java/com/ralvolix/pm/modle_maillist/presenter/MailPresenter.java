/*
 * Loads the contact list for a MailView, either from the local database or from the server.
 * isNeedRefreshMailList asks the server for the contact count and compares it with the count saved
 * in shared preferences. If they match and the table has rows, those rows go to the view with
 * islocal true. Otherwise getMailListFromNet downloads the list and saves its total. A pool thread
 * then replaces the table, fills in each item's pinyin key and posts the list to the main thread
 * with islocal false.
 */
package com.ralvolix.pm.modle_maillist.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasePresenter;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.dao.bean.MailListBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailPresenter extends BasePresenter {
    private static final String TAG = "MailPresenter";
    /**
     * Set in the constructor and nulled by destory; callbacks check it before use.
     */
    private MailView mailView;
    private MailListDaoManager mailListDaoManager;
    /**
     * Shared-preferences key for the contact total, saved after a full download and compared on
     * the next refresh check.
     */
    private static final String MAIL_COUNT_KEY = "txcount";

    public MailPresenter(MailView mailView) {
        this.mailView = mailView;
        mailListDaoManager = new MailListDaoManager();
    }

    /**
     * 判断通讯录是否需要刷新，如果需要，那么就去刷新，
     */
    public void isNeedRefreshMailList() {
        //先去获取通讯录更新数量，与本地比较，若相同从数据库获取显示，不同从网络加载
        HashMap<String, Object> paramMap = new HashMap<>();
        // Same body as getMailListFromNet except that ffbm is "26" and the endpoint is TX_NUM.
        // userid is parsed as an int, so a missing or non-numeric stored value throws out of this
        // method before any request is sent.
        paramMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        paramMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm")); //机构编码
        paramMap.put("ywfl", "01"); //业务分类
        paramMap.put("ywlb", "01"); //业务类别
        paramMap.put("zhbh", ""); //帐号编号
        paramMap.put("blqd", "app_02"); //办理渠道
        paramMap.put("ffbm", "26");
        paramMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"))); //用户Id
        JSONObject paramJson = new JSONObject(paramMap);
        KLog.i(TAG, "入参" + paramJson);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.TX_NUM)
                .tag(this)
                .upJson(paramJson.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject reposeJson = new JSONObject(s);
                            JSONArray dataArr = reposeJson.getJSONArray("data");
                            // Only data[0].count is read; a missing data key or an empty array
                            // throws and ends in the catch below, with nothing shown.
                            String count = dataArr.getJSONObject(0).getString("count");
                            if (!TextUtils.isEmpty(count)) {
                                //数量相同且数据库有数据时从数据库显示，否则从网络更新
                                final String spMailCount = getMailListCountFromSP(); //本地保存的通讯录数量
                                //从本地数据库获取
                                getMailLsitFromDb(new MailListDaoManager.OnMailListResult() {
                                    @Override
                                    public void onMailListResult(List<MailItem> mailList) {
                                        // Both counts are strings. Example: a server "120", a
                                        // saved "120" and a non-empty table show the table with
                                        // islocal true; a different count, an empty table or a
                                        // null mailView all take the network branch.
                                        if (spMailCount.equals(count) && mailList != null && mailList.size() > 0
                                                && mailView != null) {
                                            mailView.onMailResult(true, mailList);
                                        } else {
                                            //网络获取
                                            getMailListFromNet();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            KLog.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                    }
                });
    }

    /**
     * 从网络获取通讯录列表并保存
     */
    public void getMailListFromNet() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        paramMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm")); //机构编码
        paramMap.put("ywfl", "01"); //业务分类
        paramMap.put("ywlb", "01"); //业务类别
        paramMap.put("zhbh", ""); //帐号编号
        paramMap.put("blqd", "app_02"); //办理渠道
        paramMap.put("ffbm", "24");
        paramMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"))); //用户Id
        JSONObject paramJson = new JSONObject(paramMap);
        KLog.i(TAG, paramJson);
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.TXL)
                .tag(this)
                .upJson(paramJson.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            // Gson maps the whole response into MailListBean; a parse failure or a
                            // null result falls into the catch below.
                            MailListBean mailListBean = new Gson().fromJson(s, MailListBean.class);
                            if (mailListBean.success) {
                                //存储通讯录总数
                                setMailListCountInSP("" + mailListBean.totalcount);
                                //保存通信录列表
                                clearAndInsertMailList(mailListBean);
                            } else {
                                // When success is false nothing is saved and the view is not
                                // called.
                                KLog.e(TAG, "获取通讯录列表失败");
                            }
                        } catch(Exception e){
                            KLog.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure is only logged; the view gets no result.
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    /**
     * 从sharepreference中获取通讯录数量
     */
    public String getMailListCountFromSP() {
        String result = Utils.getMsg(OaApplication.application, MAIL_COUNT_KEY);
        // Only null is replaced; an empty saved string is returned as it is.
        if (result == null) {
            result = "0";
        }
        return result;
    }

    /**
     * 保存通讯录总数量到本地
     */
    public void setMailListCountInSP(String count) {
        Utils.saveMsg(OaApplication.application, MAIL_COUNT_KEY, count);
    }

    /**
     * 从数据库取数据的方法
     */
    public void getMailLsitFromDb(MailListDaoManager.OnMailListResult result) {
        // Delegates to the DAO, whose callback delivers the rows.
        mailListDaoManager.getMailList(result);
    }

    /**
     * 在后台更新通讯录数据
     * 不要在主线程中执行
     */
    public void clearAndInsertMailList(final MailListBean mailListBean) {
        // The database work runs on a pool thread; onMailResult(false, ...) is posted to the main
        // thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null bean or null data ends the task with no database change, and the view is
                // never notified.
                if (mailListBean != null && mailListBean.data != null) {
                    // The table is fully replaced and pinyin is filled in before the view is
                    // told, so items handed to the view are not changed afterwards.
                    mailListDaoManager.clearAndInsertMailList(mailListBean.data);
                    // Runs on this pool thread and writes each item again after the bulk insert.
                    updateMailPinYinName(mailListBean);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mailView != null) {
                                mailView.onMailResult(false, mailListBean.data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新通讯录数据的拼音字段
     * 后台请求使用异步
     */
    public void updateMailPinYinName(MailListBean mailListBean) {
        try {
            List<MailItem> datas = mailListBean.data;
            // For each item: rename it if it is the logged-in user, give it a pinyin key, then
            // update it in the database, one row at a time.
            for (int i = 0; i < datas.size(); i++) {
                //通讯录id与userid，若相等则显示文件小助手
                String userId = Utils.getMsg(OaApplication.application, "userid");
                MailItem mailItem = datas.get(i);
                // A userid of 0 never matches; the numeric id is compared as text against the
                // stored string.
                if (mailItem.userid != 0 && userId.equals(mailItem.userid + "")) {
                    KLog.i(TAG, "文件小助手");
                    mailItem.xingming = "文件小助手";
                }
                // "#" is kept when conversion throws, for example on a null name.
                String pinyinName = "#";
                try {
                    pinyinName = PinyinHelper.convertToPinyinString(mailItem.xingming, "", PinyinFormat.WITHOUT_TONE)
                            .toUpperCase();//转拼音：歌乐山 --> GELAOSHAN
                } catch (Exception e) {
                }
                // Any spaces left in the converted name are removed before it is stored.
                mailItem.pinyin = pinyinName.replace(" ", "");
                mailListDaoManager.updateMailInfo(mailItem);
            }
        } catch (Exception e) {
            KLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 从数据库中根据姓名获取数据
     *
     * @param name
     * @param result 需要是异步的功能
     */
    public void getMailListFromDbByName(String name, MailListDaoManager.OnMailListResult result) {
        // Filtering by name is done by the DAO; results come back through the callback.
        mailListDaoManager.getMailListByName(name, result);
    }

    @Override
    public void destory() {
        // Clears the view so pending network or pool-thread results skip it; the DAO is kept.
        if (mailView != null) {
            mailView = null;
        }
    }
}
