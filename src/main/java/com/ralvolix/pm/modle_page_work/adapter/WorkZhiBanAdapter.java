/*
 * Shows duty entries two to a row as "title:  mc" text. The constructor copies the given list, so
 * later changes to the caller's list do not show here. It also fixes the row count from that
 * list's size, and row p binds entries 2p and 2p+1.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;
import com.ralvolix.pm.modle_page_work.holder.WorkZhiBanHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 值班值守-适配器
 */
public class WorkZhiBanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkZhiBanAdapter";
    public Context mContext;
    private int num;//控件item数
    public List<WorkShowBean.PapiBean> list;

    public WorkZhiBanAdapter(List<WorkShowBean.PapiBean> list, Context mContext) {
        this.mContext = mContext;
        // A null list becomes an empty copy with 0 rows.
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }

        if (list == null || list.size() == 0) {
            num = 0;
            return;
        }
        // Rounds up so an odd last entry gets its own row: 3 entries give 3/2+1 = 2 rows.
        if (list.size() % 2 != 0) {
            num = list.size() / 2 + 1;
        } else {
            num = list.size() / 2;
        }

    }

    @Override
    public int getItemCount() {
        return num;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkZhiBanHolder myholder = (WorkZhiBanHolder) holder;
        myholder.tv1.setText(list.get(position * 2).getTitle() + ":  " + list.get(position * 2).getMc());
        // 数据为奇数条时最后一行只有一项
        if (list.size() > position * 2 + 1) {
            myholder.tv2.setText(list.get(position * 2 + 1).getTitle() + ":  " + list.get(position * 2 + 1).getMc());
        } else {
            // Clears the second text so a reused holder does not keep an earlier row's entry. With
            // 3 entries, row 1 checks 3 > 3 and lands here.
            myholder.tv2.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_page_work_data_zhiban, null);
        WorkZhiBanHolder holder = new WorkZhiBanHolder(view);
        return holder;
    }
}
