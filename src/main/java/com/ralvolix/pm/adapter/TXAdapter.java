/*
 * Shows department names in TXHolder rows with the more arrow visible. A tap opens
 * OrganizationDetailActivity with the row's deptid and deptname, started from the adapter's
 * context.
 */
package com.ralvolix.pm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.holder.TXHolder;
import com.ralvolix.pm.modle_page_org.activity.OrganizationDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 组织架构以及更多的适配器
 */
public class TXAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG="MessageMyTodoAdapter";
    public Context mContext;
    public List<TXDepartmentBean.DataBean> list;

    public TXAdapter(List<TXDepartmentBean.DataBean> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        // The list passed in is the one kept, so changes the caller makes to it appear after a
        // notify call.
        this.list=list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //当前item的bean

        final TXHolder tXHolder= (TXHolder) holder;
        tXHolder.tv_title.setText(list.get(position).deptname);
        // Set visible on every bind because the contact adapters hide iv_more on the same holder
        // type.
        tXHolder.iv_more.setVisibility(View.VISIBLE);
        // A fresh listener on each bind makes a recycled row open the department it now shows.
        itemClickListener(tXHolder,list.get(position));
    }

    private void itemClickListener(TXHolder holder, final TXDepartmentBean.DataBean msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, OrganizationDetailActivity.class);
                // The detail screen receives the department id and name under the "deptid" and
                // "deptname" keys.
                intent.putExtra("deptid",msgInfo.deptid);
                intent.putExtra("deptname",msgInfo.deptname);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(), R.layout.item_tx,null);
        return new TXHolder(view);
    }



}
