/*
 * Shows one WorkBeibeiJobArr group as a single row whose nested RecyclerView lays out the group's
 * job entries in a three-column grid through a WorkBeibeiJobAdapter. The constructor only stores
 * the group and context, and all view work happens in onBindViewHolder.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobHolder;

import java.util.List;

public class WorkBeibeiJobArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public String TAG = "WorkBeibeiJobArrAdapter";
    public WorkBeibeiJobArr mWorkBeibeiJobArr;
    public Context mContext;
    List<WorkBeibeiJob> list_item;

    public WorkBeibeiJobArrAdapter(WorkBeibeiJobArr WorkBeibeiJobArr, Context mContext) {
        this.mContext = mContext;
        this.mWorkBeibeiJobArr = WorkBeibeiJobArr;
    }

    @Override
    public int getItemCount() {
        // Always one row, because the whole group is one cell and its entries live in the inner
        // grid.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiJobHolder workBeibeiJobHolder = (WorkBeibeiJobHolder)holder;
        // The holder is marked non-recyclable, so the inner adapter attached here stays with this
        // view.
        holder.setIsRecyclable(false);

        list_item = mWorkBeibeiJobArr.getList_buttom_info();
        // With an empty entry list, no layout manager or adapter is attached and the inner list
        // stays blank.
        if(list_item.size()>0){
            WorkBeibeiJobAdapter adapter = new WorkBeibeiJobAdapter(list_item,mContext);
            GridLayoutManager myGridLayoutManager = new GridLayoutManager(mContext,3);
            workBeibeiJobHolder.rv.setLayoutManager(myGridLayoutManager);
            workBeibeiJobHolder.rv.setAdapter(adapter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_dj, null);
        return new WorkBeibeiJobHolder(view);
    }
}
