/*
 * Fetches one group's detail from the server, saves it into the local group table, and passes the
 * parsed result to a GroupDetailView. getGroupDetailInfoFromNet posts a JSON request and parses
 * the reply with Gson. It then looks the group up by id through the DAO: an existing row gets its
 * type and avatar path refreshed, and a missing one is built from the reply and inserted. destory
 * drops the view so later network callbacks skip it, while the database writes still happen.
 */
package com.ralvolix.pm.modle_chat.presenter.groupdetail;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasePresenter;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GroupDetailPresenter extends BasePresenter {

    private static final String TAG = "GroupDetailPresenter";
    private GroupDetailView groupDetailView;
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;

    public GroupDetailPresenter(GroupDetailView groupDetailView) {
        this.groupDetailView = groupDetailView;
        this.qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
    }

    /**
     * The postition varargs are not sent to the server; they are handed back unchanged to the view
     * so the caller can tell which request the answer belongs to.
     */
    public void getGroupDetailInfoFromNet(long groupId, final int... postition) {
        // 组织查询机构的参数

        HashMap<String, Object> params = new HashMap<>();
        params.put("ffbm", "12");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // The stored userid must parse as an int; otherwise parseInt throws here, before any
        // request is sent.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zqqbh", "");

        // Paging is fixed at the first page of 10, and only the first entry of data is used below.
        params.put("page", 1);
        params.put("size", 10);
        params.put("id", groupId);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);

        // The request is tagged with this presenter, and the body is the JSON text of the params
        // map.
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.getInstance().QUNZU)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // Declared outside the try so that a parse failure still reaches the view
                        // below, as null.
                        QunXiangQing qunXiangQing = null;
                        try {
                            // The guard that follows requires a non-empty data list whose first
                            // entry has at least one groupuser; otherwise the local table is left
                            // untouched.
                            qunXiangQing = new Gson().fromJson(s, QunXiangQing.class);
                            // 更新群组数据库信息
                            if (qunXiangQing != null && qunXiangQing.data != null && qunXiangQing.data.size() > 0 && qunXiangQing.data.get(0).groupuser != null && qunXiangQing.data.get(0).groupuser.size() > 0) {

                                final int createuserid = qunXiangQing.data.get(0).createuserid;
                                final String createusername = qunXiangQing.data.get(0).createusername;
                                final String groupname = qunXiangQing.data.get(0).groupname;
                                final String groupsign = qunXiangQing.data.get(0).groupsign;
                                final int ret = qunXiangQing.data.get(0).ret;
                                final int userid = qunXiangQing.data.get(0).userid;

                                final String qzlx = qunXiangQing.data.get(0).qzlx;
                                final String headList = qunXiangQing.data.get(0).filepath;
                                final long id = qunXiangQing.data.get(0).id;

                                // 更新状态
                                getGroupInfoFromDb(id + "", new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                                    @Override
                                    public void onGroupItemResult(QunZuItemInfoBean groupItemInfo) {
                                        // An existing row keeps its stored fields, and only qzlx
                                        // and filepath are overwritten from the reply.
                                        if (groupItemInfo != null) {
                                            groupItemInfo.setQzlx(qzlx);
                                            groupItemInfo.setFilepath(headList);
                                            updateGroupInfo(groupItemInfo);
                                        } else {
                                            // 新建群组信息
                                            groupItemInfo = new QunZuItemInfoBean();

                                            groupItemInfo.setCreateuserid(createuserid);
                                            groupItemInfo.setCreateusername(createusername);
                                            groupItemInfo.setGroupname(groupname);
                                            groupItemInfo.setGroupsign(groupsign);
                                            groupItemInfo.setRet(ret);
                                            groupItemInfo.setUserid(userid);
                                            groupItemInfo.setSfpb("0");

                                            // 创建群：01 自建群 02 项目群 03 组织群
                                            // 04客户群 05普通群组
                                            groupItemInfo.setQzlx(qzlx);
                                            groupItemInfo.setId(id);
                                            groupItemInfo.setFilepath(headList);

                                            insertGroupInfo(groupItemInfo);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            KLog.i(TAG, e.toString());
                        }
                        // Runs after the try, so the view is called whether parsing succeeded or
                        // not, possibly with null; onError only logs, so the view gets no callback
                        // on a network error.
                        if (groupDetailView != null)
                            groupDetailView.onGroupInfoDetail(qunXiangQing, postition);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    /**
     * A gid that is not a valid long makes parseLong throw, and the exception is swallowed, so the
     * listener is never called.
     */
    public void getGroupInfoFromDb(String gid, QunZuItemInfoDaoManager.OnGroupItemResultListener onGroupItemResultListener) {
        try {
            long id = Long.parseLong(gid);
            qunZuItemInfoDaoManager.getGroupInfoById(id, onGroupItemResultListener);
        } catch (Exception e) {
        }
    }

    public void updateGroupInfo(QunZuItemInfoBean qunZuItemInfoBean) {
        qunZuItemInfoDaoManager.updateGroupInfo(qunZuItemInfoBean);
    }

    public void insertGroupInfo(QunZuItemInfoBean qunZuItemInfoBean) {
        qunZuItemInfoDaoManager.insertGroupInfo(qunZuItemInfoBean);
    }

    /**
     * Only the view is cleared; in-flight requests and the DAO manager stay in place.
     */
    @Override
    public void destory() {
        this.groupDetailView = null;
    }
}
