/*
 * Lists the entry groups one per row and gives each row its own one-item WorkBeibeiBTAdapter,
 * stacked vertically. A group's getBm value becomes the type, and its cols field becomes the
 * column count, which the inner adapters use to lay out and pad that group's grid.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobHolder;

import java.util.List;

public class WorkBeibeiBTButtonArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkBeibeiBTButtonArrAdapter";
    public Context mContext;
    private WorkBeibeiBTAdapter workBeibeiBTAdapter;
    public List<WorkBeibeiJobArr> list;

    public WorkBeibeiBTButtonArrAdapter(List<WorkBeibeiJobArr> list, Context context) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // One row per group, so an empty list shows no rows.
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiJobHolder workBeibeiJobHolder = (WorkBeibeiJobHolder) holder;
        holder.setIsRecyclable(false);

        // This row's own title bar is hidden; the inner WorkBeibeiBTAdapter handles the group's
        // text.
        workBeibeiJobHolder.rl_title.setVisibility(View.GONE);
        // A new inner adapter is built on each bind from the group at this position, so a group's
        // grid always reflects its current bm and cols.
        workBeibeiBTAdapter = new WorkBeibeiBTAdapter(list.get(position),mContext, list.get(position).getBm(), list.get(position).cols);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        workBeibeiJobHolder.rv.setLayoutManager(linearLayoutManager);
        workBeibeiJobHolder.rv.setAdapter(workBeibeiBTAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_new, null);
        return new WorkBeibeiJobHolder(itemView);
    }

}
