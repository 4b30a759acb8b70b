/*
 * Builds the work page's outer list, where every group becomes one row with its own vertical
 * RecyclerView. Positions below list_center.size() take a WorkSjgjjUsersCountArr group; the rest
 * take a WorkBeibeiJobArr group at position minus that size. Every bind creates a fresh inner
 * adapter and layout manager, and the public fields keep only the latest ones. Both lists are
 * copied in the constructor, so onFlash redraws from the adapter's own lists, which callers can
 * change through the public fields.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobArrHolder;
import com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountArrHolder;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 外层列表先显示统计数据分组，再显示工作入口分组，每组内部再嵌套一个RecyclerView
 */
public class WorkPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public String TAG = "WorkPageAdapter";

    private Context mContext;
    public List<WorkSjgjjUsersCountArr> list_center = new ArrayList<>();
    public List<WorkBeibeiJobArr> list_buttom;
    /**
     * getItemViewType returns only these two view types, chosen purely by position.
     */
    private static final int VIEW_TYPE_SJGJJ_USER_COUNT = 2;
    private static final int VIEW_TYPE_JOB_INFO = 3;

    public WorkBeibeiJobArrAdapter adapter_item;
    public WorkSjgjjUsersCountArrAdapter adapter_work_sjgjj_users_count;

    public LinearLayoutManager llLayoutManager;
    public GridLayoutManager ggLayoutManager;

    public WorkPageAdapter(List<WorkSjgjjUsersCountArr> list_center,List<WorkBeibeiJobArr> list_buttom,Context context) {
        // Both lists are copied into new ArrayLists; the groups inside them are shared with the
        // caller.
        this.list_center.addAll(list_center);
        this.list_buttom = new ArrayList<>();
        this.list_buttom.addAll(list_buttom);

        KLog.i(TAG,"list_center" + list_center.size());
        KLog.i(TAG,"list_buttom" + list_buttom.size());
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // For example, 2 center groups and 3 bottom groups give 5 rows.
        return list_center.size()+list_buttom.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < list_center.size()) {
            return VIEW_TYPE_SJGJJ_USER_COUNT;
        }else{
            return VIEW_TYPE_JOB_INFO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_SJGJJ_USER_COUNT) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjgjj_users_count_arr, null);
            return new WorkSjgjjUsersCountArrHolder(view);
        }else if (viewType == VIEW_TYPE_JOB_INFO) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_arr, null);
            return new WorkBeibeiJobArrHolder(view);
        }
        // Not reached for the types getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SJGJJ_USER_COUNT:
                onBindCenterViewHolder(holder,position);
                break;
            case VIEW_TYPE_JOB_INFO:
                onBindButtomViewHolder(holder, position);
                break;
        }
    }

    private void onBindCenterViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ( holder instanceof WorkSjgjjUsersCountArrHolder) {
            // A non-recyclable holder keeps each row tied to the inner adapter set on it.
            holder.setIsRecyclable(false);
            KLog.d(TAG,"list_center:"+list_center.size());
            //得到升级用户信息
            WorkSjgjjUsersCountArr mWorkSjgjjUsersCountArr = list_center.get(position);

            // A new inner adapter and layout manager are made on every bind, so
            // adapter_work_sjgjj_users_count and llLayoutManager point at whichever row was bound
            // last.
            adapter_work_sjgjj_users_count = new WorkSjgjjUsersCountArrAdapter(mWorkSjgjjUsersCountArr,mContext);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayout.VERTICAL);
            WorkSjgjjUsersCountArrHolder workSjgjjUsersCountArrHolder = (WorkSjgjjUsersCountArrHolder) holder;
            workSjgjjUsersCountArrHolder.rv.setLayoutManager(llLayoutManager);
            workSjgjjUsersCountArrHolder.rv.setAdapter(adapter_work_sjgjj_users_count);
        }
    }

    private void onBindButtomViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ( holder instanceof WorkBeibeiJobArrHolder) {
            holder.setIsRecyclable(false);
            // Bottom groups are offset by the center count: with 2 center groups, position 3 reads
            // list_buttom index 1.
            WorkBeibeiJobArr mWorkBeibeiJobArr = list_buttom.get(position - list_center.size());
            // The inner adapter shows the whole group as one row whose own grid holds the entries.
            adapter_item = new WorkBeibeiJobArrAdapter(mWorkBeibeiJobArr,mContext);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayout.VERTICAL);
            WorkBeibeiJobArrHolder workBeibeiJobArrHolder = (WorkBeibeiJobArrHolder) holder;
            workBeibeiJobArrHolder.rv.setLayoutManager(llLayoutManager);
            workBeibeiJobArrHolder.rv.setAdapter(adapter_item);
        }
    }

    //刷新
    public void onFlash(){
        // Rebinds every row from the adapter's copies and rebuilds all inner adapters. Changes to
        // the lists passed to the constructor are not seen unless they are made through
        // list_center or list_buttom.
        notifyDataSetChanged();
    }

}
