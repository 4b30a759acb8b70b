/*
 * Shows name/value entries from a list of JGSJBean two per row, so a list of n entries gives n/2
 * rows rounded up. The row count is fixed in the constructor from the list size at that moment.
 * Row p binds entry 2p, and entry 2p+1 when it exists, into the holder's two name/value slots.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.JGSJBean;
import com.ralvolix.pm.modle_page_work.holder.WorkSjjgDataHolder;

import java.util.List;

/**
 * 描述: 数据统计适配器类,每行展示两条数据
 */
public class WorkSjjgDataCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkBeibeiJobArrAdapter";
    public Context mContext;
    public List<JGSJBean> jgsjBeans;
    private int num;// 计算item行数

    public WorkSjjgDataCountAdapter(List<JGSJBean> jgsjBeans, Context mContext) {
        this.mContext = mContext;
        this.jgsjBeans = jgsjBeans;

        // Rounds up so an odd last entry still gets a row: 5 entries give 5/2+1 = 3 rows, 4
        // entries give 2, and an empty list gives 0.
        int size = jgsjBeans.size();
        if (size % 2 == 0) {
            num = size / 2;
        } else {
            num = size / 2 + 1;
        }
    }

    @Override
    public int getItemCount() {
        return num;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkSjjgDataHolder myholder = (WorkSjjgDataHolder) holder;
        holder.setIsRecyclable(false);

        myholder.tv_name1.setText(jgsjBeans.get(position * 2).getName());
        myholder.tv_value1.setText(jgsjBeans.get(position * 2).getValue());

        // The second slot is filled only when entry 2p+1 exists: with 5 entries, row 2 needs a
        // size of 6, so it shows only entry 4.
        if (jgsjBeans.size() >= (position + 1) * 2) {
            myholder.tv_name2.setText(jgsjBeans.get(position * 2 + 1).getName());
            myholder.tv_value2.setText(jgsjBeans.get(position * 2 + 1).getValue());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjjg_data_count, null);
        WorkSjjgDataHolder holder = new WorkSjjgDataHolder(view);
        return holder;
    }


}
