/*
 * Shows today's on-duty list, first from the local database and then from the server. init builds
 * the adapter over an empty list and must run before initData, whose database callback fills the
 * adapter. Only after that callback does the network request start. A successful, non-empty server
 * answer replaces both the shown list and the stored rows through WorkDaoManager; any other answer
 * leaves the database rows on screen.
 */
package com.ralvolix.pm.modle_page_msg.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.adapter.WorkingListAdapter;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListBean;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;
import com.ralvolix.pm.modle_page_work.dao.WorkDaoManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WorkingListActivity extends BasicActivity implements View.OnClickListener{

    private Context mContext = this;

    private ImageView abc_title_back;
    private WorkingListAdapter mAdapter;
    private WorkDaoManager workDaoManager;
    private RecyclerView rc_working_list;
    /**
     * Replaced as a whole on each load rather than edited, and the adapter's list field is pointed
     * at the new list each time.
     */
    private List<WorkWorkingListItem> workWorkingDatas;
    private static final String TAG = "WorkingListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_list);
        init();
        initData();
    }

    private void init() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        workDaoManager = new WorkDaoManager();
        rc_working_list = (RecyclerView) findViewById(R.id.rc_working_list);
        workWorkingDatas = new ArrayList<>();
        // Starts empty so the screen can draw before the database answers.
        mAdapter = new WorkingListAdapter(workWorkingDatas,mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_working_list.setLayoutManager(linearLayoutManager);
        rc_working_list.setAdapter(mAdapter);
    }


    private void initData() {
        //先从数据库查询,然后请求网络
        workDaoManager.getWorkWoringListFromDb(new WorkDaoManager.OnWorkWorkingListListener() {
            @Override
            public void onWorkListListener(List<WorkWorkingListItem> workWorkingListItems) {
                // The adapter holds its own list reference, so assigning this field alone would
                // not change what is shown. mAdapter.list is set as well before the adapter is
                // notified.
                workWorkingDatas = workWorkingListItems;
                mAdapter.list = workWorkingDatas;
                mAdapter.notifyDataSetChanged();
                //展示数据库结果后再请求网络
                getTodyInfo();
            }
        });
    }

    /**
     * 请求今日值班人员,成功后刷新列表并更新数据库
     */
    private void getTodyInfo() {
        Map<String, Object> httpMap = new HashMap<>();
        // userid is sent as the stored string here, not parsed to an integer.
        httpMap.put("userid", Utils.getMsg(mContext,"userid"));
        httpMap.put("zxbm", Utils.getMsg(mContext,"zxjgbm"));
        JSONObject jsonObject = new JSONObject(httpMap);
        OkGo.post(OkGoNetManager.APP_URL+OkGoNetManager.WORKTODYINFO)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            KLog.e(TAG,s);
                            WorkWorkingListBean mWorkingListBean = new Gson().fromJson(s,WorkWorkingListBean.class);
                            // The body must parse as WorkWorkingListBean with success set to true.
                            // When success is false, the server's msg text is shown instead.
                            if(mWorkingListBean != null && mWorkingListBean.isSuccess()){
                                // An empty or missing data list keeps the database rows on screen
                                // and only shows a toast.
                                if(mWorkingListBean != null && mWorkingListBean.getData() != null && mWorkingListBean.getData().size() > 0){
                                    workWorkingDatas = mWorkingListBean.getData();
                                    mAdapter.list = workWorkingDatas;
                                    mAdapter.notifyDataSetChanged();
                                    //更新数据库
                                    workDaoManager.clearAndInsertWorkWorkingList(workWorkingDatas);
                                }else{
                                    Utils.showShort(mContext,"暂无值班人员");
                                }
                            }else{
                                Utils.showShort(mContext,mWorkingListBean.getMsg());
                            }
                        }catch (Exception e){
                            // Any parse or read error is only logged, and the list stays as it
                            // was.
                            KLog.e("接口数据格式错误");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors are only logged, so the database rows stay shown.
                        KLog.e("网络错误" + e.getMessage());
                    }
                });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.abc_title_back:
                finish();
                break;
        }
    }

}
