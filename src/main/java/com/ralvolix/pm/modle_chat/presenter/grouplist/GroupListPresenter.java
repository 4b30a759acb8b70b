/*
 * Serves the group list screen from a local group table that it refreshes from the server.
 * getGroupListFromNet downloads the full list, replaces the stored rows and notifies the view. It
 * then starts a member-count request and a background pinyin pass, and both write back into those
 * rows. Filtered reads ask the DAO either from a thread-pool task (getGroupListByType) or directly
 * from the calling thread (getGroupListCountByType). Every callback checks the shared view
 * reference, which destory nulls.
 */
package com.ralvolix.pm.modle_chat.presenter.grouplist;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasePresenter;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuNumBean;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager.OnGroupCountResultListener;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager.OnGroupItemResultListener;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager.OnGroupListResultListener;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GroupListPresenter extends BasePresenter {

    /**
     * ALL_GROUP and CREATE_BY_ME select query modes; the two-digit codes are passed to the DAO as
     * the group type to filter on.
     */
    public static final String ALL_GROUP = "-1";
    public static final String CREATE_BY_ME = "-2";
    public static final String CREATE_SELF = "01";
    public static final String CREATE_ITEM = "02";
    public static final String CREATE_ORGANIZE = "03";
    public static final String CREATE_USER = "04";

    private static final String[] GROUP_TYPES = new String[]{"自建群", "项目群", "组织群", "客户群", "群组"};

    private static final String TAG = "GroupListPresenter";
    private GroupListView groupListView;
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;

    public GroupListPresenter(GroupListView groupListView) {
        this.groupListView = groupListView;
        this.qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
    }

    /**
     * Any type not listed in the switch matches no case, so the view is
     * never called. A null type throws inside the pool task.
     */
    public void getGroupListByType(final String type) {
        // The DAO call is made from a pool thread rather than the caller's thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh QunZu is built per call, and only its data field is filled from the DAO
                // result.
                final QunZu qunZu = new QunZu();
                switch (type) {
                    case ALL_GROUP:
                        qunZuItemInfoDaoManager.getGroupList(new OnGroupListResultListener() {
                            @Override
                            public void onGroupListResult(List<QunZuItemInfoBean> groupItemInfos) {
                                qunZu.data = groupItemInfos;
                                if (groupListView != null)
                                    groupListView.onGroupListResult(qunZu);
                            }
                        });
                        break;
                    case CREATE_SELF:
                    case CREATE_ITEM:
                    case CREATE_ORGANIZE:
                    case CREATE_USER:
                        qunZuItemInfoDaoManager.getGroupListByType(type, new OnGroupListResultListener() {
                            @Override
                            public void onGroupListResult(List<QunZuItemInfoBean> groupItemInfos) {
                                qunZu.data = groupItemInfos;
                                if (groupListView != null)
                                    groupListView.onGroupListResult(qunZu);
                            }
                        });
                        break;
                    case CREATE_BY_ME:
                        // Created-by-me is resolved with the userid string stored for the current
                        // user.
                        qunZuItemInfoDaoManager.getGroupListByCreateUser(Utils.getMsg(OaApplication.application, "userid"), new OnGroupListResultListener() {
                            @Override
                            public void onGroupListResult(List<QunZuItemInfoBean> groupItemInfos) {
                                qunZu.data = groupItemInfos;
                                if (groupListView != null)
                                    groupListView.onGroupListResult(qunZu);
                            }
                        });
                        break;
                }

            }
        });
    }


    /**
     * Same type dispatch as getGroupListByType, but it runs on the calling thread and reports only
     * the list size; a type outside the cases never calls the listener, and a null type makes the
     * String switch throw NullPointerException.
     */
    public void getGroupListCountByType(String type, final OnGroupCountResultListener onGroupCountResultListener) {

        switch (type) {

            case ALL_GROUP:
                qunZuItemInfoDaoManager.getGroupList(new OnGroupListResultListener() {
                    @Override
                    public void onGroupListResult(List<QunZuItemInfoBean> groupItemInfos) {
                        if(onGroupCountResultListener!=null)
                            onGroupCountResultListener.onGroupCountResult(groupItemInfos.size());
                    }
                });
                break;
            case CREATE_SELF:
            case CREATE_ITEM:
            case CREATE_ORGANIZE:
            case CREATE_USER:
                qunZuItemInfoDaoManager.getGroupListByType(type, new OnGroupListResultListener() {
                    @Override
                    public void onGroupListResult(List<QunZuItemInfoBean> groupItemInfos) {
                        if(onGroupCountResultListener!=null)
                            onGroupCountResultListener.onGroupCountResult( groupItemInfos.size());
                    }
                });
                break;
            case CREATE_BY_ME:
                qunZuItemInfoDaoManager.getGroupListByCreateUser(Utils.getMsg(OaApplication.application, "userid"), new OnGroupListResultListener() {
                    @Override
                    public void onGroupListResult(List<QunZuItemInfoBean> groupItemInfos) {
                        if(onGroupCountResultListener!=null)
                            onGroupCountResultListener.onGroupCountResult( groupItemInfos.size());
                    }
                });
                break;
        }

    }

    public void getGroupListFromNet() {
        // 组织查询机构的参数

        HashMap<String, Object> params = new HashMap<>();
        // ffbm "11" requests the full group list for the current user, with no paging fields.
        params.put("ffbm", "11");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // Throws before any request if the stored userid does not parse as an int.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");

        JSONObject jsonObject = new JSONObject(params);
        KLog.e(TAG, jsonObject.toString());

        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.getInstance().QUNZU)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            KLog.e(TAG, s);
                            QunZu qunZu = new Gson().fromJson(s, QunZu.class);
                            // Nothing happens when the reply has no data list, so the view keeps
                            // its previous list.
                            if (qunZu != null && qunZu.data != null) {
                                // 更新群组数据库信息
                                clearAndInsertGroupInfo(qunZu.data);
                                if (groupListView != null)
                                    groupListView.onGroupListResult(qunZu);
                                refreshItemCountFromNet(); // 更新群成员数量
                                refreshBdPinYin(qunZu.data);

                            }
                        } catch (Exception e) {
                            // Any exception in parsing or in the steps above is caught here, so
                            // the view gets no callback for that reply.
                            e.toString();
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
     * ffbm "13" asks for member counts per group, sending only userid and zxbm.
     */
    public void refreshItemCountFromNet() {
        // 组织查询机构的参数

        HashMap<String, Object> params = new HashMap<>();
        params.put("ffbm", "13");
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(params);
        KLog.e(TAG, jsonObject.toString());

        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.getInstance().QUNZU)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        QunZuNumBean qunZuNumBean = new Gson().fromJson(s, QunZuNumBean.class);
                        if (qunZuNumBean != null && qunZuNumBean.data != null) {
                            // Each count item that has a gid triggers a database lookup, and its
                            // qzrs is written into the matching row.
                            for (final QunZuNumBean.CountItem countItem : qunZuNumBean.data) {
                                if (countItem.gid != null)
                                    qunZuItemInfoDaoManager.getGroupInfoById(countItem.gid, new OnGroupItemResultListener() {
                                        @Override
                                        public void onGroupItemResult(QunZuItemInfoBean groupItemInfo) {
                                            if (groupItemInfo != null)
                                                groupItemInfo.setQzrs(countItem.qzrs);
                                            updateGroupItemBean(groupItemInfo);

                                        }
                                    });
                            }
                            // Called once after all lookups have been started, so the view can
                            // reload counts from the table.
                            if (groupListView != null)
                                groupListView.onGroupItemNumRefresh();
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
     * For each group the name is turned into uppercase pinyin without tones, for example 项目群
     * becomes XIANGMUQUN. If conversion throws, the value is "#". Spaces are stripped, and each
     * bean is written back one at a time on a pool thread.
     */
    private void refreshBdPinYin(final List<QunZuItemInfoBean> groupItemInfos) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < groupItemInfos.size(); i++) {
                    QunZuItemInfoBean qunZuItemInfoBean = groupItemInfos.get(i);
                    String pinYin;
                    try {
                        pinYin = PinyinHelper.convertToPinyinString(qunZuItemInfoBean.groupname,
                                "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                    } catch (Exception e) {
                        pinYin = "#";
                    }
                    qunZuItemInfoBean.pinyin = pinYin.replace(" ", "");
                    qunZuItemInfoDaoManager.updateGroupInfo(qunZuItemInfoBean);
                }
            }
        });
    }

    /**
     * Hands the whole list to the DAO's clear-and-insert call in one step.
     */
    public void clearAndInsertGroupInfo(List<QunZuItemInfoBean> qunZuItemInfoBeans) {
        qunZuItemInfoDaoManager.clearAndInsertGroupList(qunZuItemInfoBeans);
    }


    /**
     * A gid that is not a valid long is swallowed by the catch, and the listener is never called.
     */
    public void getGroupInfoFromDb(String gid, OnGroupItemResultListener onGroupItemResultListener) {
        try {
            long id = Long.parseLong(gid);
            qunZuItemInfoDaoManager.getGroupInfoById(id, onGroupItemResultListener);
        } catch (Exception e) {
        }
    }


    public void searchGroupInfo(String goupname, OnGroupListResultListener onGroupListResultListener) {
        qunZuItemInfoDaoManager.searchGoupInfo(goupname, onGroupListResultListener);
    }


    public void updateGroupItemBean(QunZuItemInfoBean groupItemInfo) {
        qunZuItemInfoDaoManager.updateGroupInfo(groupItemInfo);
    }

    public void deleteGroupById(Long groupId) {
        qunZuItemInfoDaoManager.deleteGroupItemInfo(groupId);
    }

    /**
     * Clears the view so pending callbacks skip it; requests and DAO work continue.
     */
    @Override
    public void destory() {
        this.groupListView = null;
    }

    /**
     * Returns the same label for every type; the argument is not read.
     */
    public String getGroupTypeName(String type) {
        return "群";
    }
}
