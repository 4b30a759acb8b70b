/*
 * Lists departments from TXDepartmentBean data as text-only rows of a shortened name and a head
 * count. A tap opens the department detail screen with the department id, name and deptzz, plus a
 * fixed depttitle for department duties.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.modle_page_org.activity.OrganizationDetailActivity;
import com.ralvolix.pm.modle_page_org.holder.OrganizationDepartmentHolder;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<TXDepartmentBean.DataBean> list;
    public String TAG = "OrganizationDepartmentAdapter";

    /**
     * Keeps the caller's list object itself; it must not be null because getItemCount reads its
     * size.
     */
    public OrganizationDepartmentAdapter(List<TXDepartmentBean.DataBean> list, Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The cast holds because onCreateViewHolder creates only OrganizationDepartmentHolder
     * instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        OrganizationDepartmentHolder holder = (OrganizationDepartmentHolder) viewHolder;
        // A ten-character name shows as its first six characters plus ..., while a seven-character
        // name shows whole.
        if (list.get(position).deptname.length() <= 7) {
            holder.tv_name.setText(list.get(position).deptname);
        } else {
            String substring = list.get(position).deptname.substring(0, 6) + "...";
            holder.tv_name.setText(substring);
        }
        // The count gets 人 appended, so 5 shows as 5人.
        holder.tv_num.setText(list.get(position).count + "人");
        itemClickListener(holder, list.get(position));
    }

    /**
     * 为item 的view设置点击监听，调用监听的具体方法
     */
    private void itemClickListener(OrganizationDepartmentHolder holder, final TXDepartmentBean.DataBean msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same extras OrganizationCompanyAdapter sends, except that
                // depttitle carries 部门职责 here.
                Intent intent = new Intent(mContext, OrganizationDetailActivity.class);
                intent.putExtra("deptid", msgInfo.deptid);
                intent.putExtra("deptname", msgInfo.deptname);
                intent.putExtra("deptzz", msgInfo.deptzz);
                intent.putExtra("depttitle", "部门职责");
                mContext.startActivity(intent);
            }
        });
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A null parent means the item layout's root layout parameters are not applied by the
        // inflater.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_organization_department, null);
        OrganizationDepartmentHolder holder = new OrganizationDepartmentHolder(inflate);
        return holder;
    }
}
