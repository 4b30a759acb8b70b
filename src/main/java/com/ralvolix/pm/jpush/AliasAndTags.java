/*
 * Keeps the JPush alias and tags for this device in step with the signed-in user and that user's
 * groups. init asks JPush for the current tags. The answer reaches onTagOperatorResult, which
 * records in ISLOADED whether any tags came back and then calls initObjectAliasAndGroup with the
 * saved user id. That method sets the alias and, when no tags were found, fetches the group list.
 * onGroupListResult then rebuilds tagsSet from baseTagsSet plus group ids and pushes it with
 * setTags; each JPush request carries a sequence constant so its result can be told apart.
 */
package com.ralvolix.pm.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签和别名的工具类
 */

public class AliasAndTags implements GroupListView {


    private String TAG = "AliasAndTags";
    private Context context;
    /**
     * Local copy of the device's tags: replaced by the server's set after a successful query and
     * rebuilt from baseTagsSet on each group list result.
     */
    private Set<String> tagsSet = new HashSet<>();
    /**
     * Tags kept through every rebuild in onGroupListResult; this class only adds to it.
     */
    private Set<String> baseTagsSet = new HashSet<>();
    /**
     * Null until the tag query answers, then 1 if tags came back and 0 if none came back or the
     * query failed; only 0 lets the group list be fetched.
     */
    private Integer ISLOADED = null;
    /**
     * Set when the group fetch starts and never reset here, so later initObjectAliasAndGroup calls
     * return before setting the alias.
     */
    private boolean HASLOADED = false;
    private GroupListPresenter groupListPresenter;
    private static AliasAndTags aliasAndTags;

    //设置标签
    private static final int TAGS = 0x0002;
    //设置别名
    private static final int ALIAS = 0x0001;
    //刪除標簽
    private static final int DELETE = 0x0003;
    //查询当前分组标签
    private static final int GETALL = 0x0004;
    //查询当前别名
    private static final int GETALIAS = 0x0005;
    //清除所有标签
    private static final int CLEARTAGS = 0x0006;
    //为当前设备设置标签
    private static final int SETTAGS = 0x0007;


    private AliasAndTags() {

    }


    /**
     * Lazily creates the single shared instance, so every caller shares its tag sets and load
     * flags.
     */
    public static AliasAndTags getIns() {

        if (AliasAndTags.aliasAndTags == null) {
            aliasAndTags = new AliasAndTags();
        }

        return aliasAndTags;
    }

    /**
     * 获取当前标签
     * @param context
     */

    public void init(Context context) {

        this.context = context;
        //获取当前所有标签
        JPushInterface.getAllTags(OaApplication.application, GETALL);
    }

    /**
     * 设置别名
     * @param alias
     */

    public void setAlias(String alias) {

        JPushInterface.setAlias(OaApplication.application, ALIAS, alias);

    }


    /**
     * 添加标签
     */

    public void addTag(String tag) {


        //是否有该标签
        if (hasTag(tag)) {
            return;
        }

        tagsSet.add(tag);

        // filterValidTags returns a filtered set, so the field is replaced; a tag that fails the
        // filter is added and then dropped.
        tagsSet = JPushInterface.filterValidTags(tagsSet);

    }

    /**
     * 添加baseTag
     */

    public void addBaseTag(String tag) {

        KLog.e(TAG, "希望添加BASEtag" + tag);

        if (baseTagsSet.contains(tag)) {
            return;
        }

        KLog.e(TAG, "添加了BASEtag" + tag);
        baseTagsSet.add(tag);


        KLog.e(TAG,"添加后大小"+baseTagsSet.size());

        baseTagsSet = JPushInterface.filterValidTags(baseTagsSet);

        KLog.e(TAG,"过滤后大小"+baseTagsSet.size());
    }


    /**
     * 设置标签
     */

    public void setTags() {

        KLog.e(TAG, "设置了TAG" + tagsSet.size());

        // Filters again so that tags taken from the server query, which bypass addTag, are checked
        // too.
        tagsSet = JPushInterface.filterValidTags(tagsSet);


        // An empty set is never sent, so this cannot clear remote tags; clearTag does that.
        if (tagsSet.size() > 0) {
            //设置标签
            JPushInterface.setTags(OaApplication.application, SETTAGS, tagsSet);
        }

    }

    /**
     * 删除标签
     */

    public void deleteTag(String tag) {

        // Only tags already in the local set are deleted remotely; an unknown tag returns without
        // a JPush call.
        if (!hasTag(tag)) {
            return;
        }

        Set<String> deleteTag = new HashSet<String>();

        tagsSet.remove(tag);
        deleteTag.add(tag);
        //删除标签
        JPushInterface.deleteTags(OaApplication.application, DELETE, deleteTag);

    }

    /**
     * 清除所有标签和别名
     */

    public void clearTag() {

        // Clears the local set, then the remote tags, then the alias; baseTagsSet and the load
        // flags stay as they are.
        tagsSet.clear();

        JPushInterface.cleanTags(OaApplication.application,CLEARTAGS);

        JPushInterface.deleteAlias(OaApplication.application,ALIAS);
    }

    private boolean hasTag(String tag) {

        return tagsSet.contains(tag);
    }


    /**
     * 处理标签操作结果
     * @param context
     * @param jPushMessage
     */

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The sequence echoes the constant sent with the request; only GETALL and SETTAGS results
        // are acted on.
        int sequence = jPushMessage.getSequence();

        if (sequence == GETALL) {

            if (jPushMessage.getErrorCode() == 0) {

                tagsSet = jPushMessage.getTags();
                ISLOADED = 1;

                if (tagsSet.size() <= 0) {
                    ISLOADED = 0;
                }
            } else {
                ISLOADED = 0;
                KLog.e(TAG, "查询tag失败" + jPushMessage.getErrorCode());
                KLog.e(TAG, jPushMessage.getSequence());
                KLog.e(TAG, jPushMessage.getCheckTag());
            }

            // Runs whether or not the query worked, so the alias is still set after a failure, and
            // ISLOADED 0 also triggers the group fetch.
            initObjectAliasAndGroup(Utils.getMsg(OaApplication.application, "userid"));
        } else if (sequence == SETTAGS) {

            KLog.e(TAG, "设置TAG失败3S后重试" + jPushMessage.getErrorCode());
            // Retry delay by error code: 6021 waits 15000 ms, 6011 waits 5000 ms, any other
            // nonzero code 20000 ms; code 0 schedules nothing.
            long finalTime = 20000;
            if (jPushMessage.getErrorCode() == 6021) {
                finalTime = 15000;
            } else if (jPushMessage.getErrorCode() == 6011) {
                finalTime = 5000;
            }
            if (jPushMessage.getErrorCode() != 0) {
                final long finalTime1 = finalTime;
                // The wait runs on a pool thread, and setTags is then posted to the main looper. A
                // failing retry comes back here and schedules another, without a limit.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Thread.sleep(finalTime1);

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    setTags();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }

    }


    /**
     * 初始化当前别名和标签
     * @param userId
     */

    public void initObjectAliasAndGroup(String userId) {

        // An empty user id or an earlier group fetch ends the call before anything is sent.
        if (TextUtils.isEmpty(userId) || HASLOADED) {
            return;
        }

        //然后设置别名
        setAlias(userId);

        // With ISLOADED still null only the alias is set; the group fetch waits until the query
        // result calls this method again.
        if (ISLOADED != null && ISLOADED == 0) {

            // Set before the fetch, so a second call while the request is running does not start
            // another one.
            HASLOADED = true;
            reloadData();
        }
    }


    /**
     * 重新加载数据-获取当前用户的分组信息
     */
    public void reloadData() {

        groupListPresenter = new GroupListPresenter(this);

        groupListPresenter.getGroupListFromNet();
    }


    @Override
    public void onGroupListResult(QunZu qunZu) {

        // A null result or null data leaves the local and remote tags untouched.
        if (qunZu != null && qunZu.data != null) {

            tagsSet.clear();
            tagsSet.addAll(baseTagsSet);
            List<QunZuItemInfoBean> data1 = qunZu.data;
            int size = data1.size();
            for (int i = 0; i < size; i++) {

                // Only groups whose sfpb is "0" become tags, by id. Example: base {"a"} with group
                // 5 (sfpb "0") and group 6 (sfpb "1") gives {"a", "5"}.
                if (data1.get(i).sfpb != null && data1.get(i).sfpb.equals("0")) {
                    addTag(data1.get(i).id + "");
                }
            }

            //设置标签
            setTags();
        }

        // The presenter is destroyed whether or not the result held data.
        if (groupListPresenter != null) {

            groupListPresenter.destory();
            groupListPresenter = null;
        }

    }

    @Override
    public void onGroupItemNumRefresh() {

    }
}
