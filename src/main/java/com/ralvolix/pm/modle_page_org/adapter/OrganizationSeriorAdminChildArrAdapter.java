/*
 * Fills the inner three-column grid of one manager group, one cell per UbBean, and opens a person
 * detail screen when a cell is tapped. OrganizationSeriorAdminAdapter creates one instance per
 * group row and passes that group's ub list and the context. Each cell inflates
 * item_organization_staff through OrganizationSeriorAdminChildItemHolder and shows a short avatar
 * label, the full username and type.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.activity.TongXunPersonActivityNew;
import com.ralvolix.pm.modle_page_org.bean.OrganizationQyzggChildBean;
import com.ralvolix.pm.modle_page_org.holder.OrganizationSeriorAdminChildItemHolder;

import java.util.List;

/**
 * @描述：中高管人员适配器
 * 适配器----第二层
 */
public class OrganizationSeriorAdminChildArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "OrganizationSeriorAdminChildArrAdapter";
    List<OrganizationQyzggChildBean.UbBean> list;
    public Context mContext;

    public OrganizationSeriorAdminChildArrAdapter(List<OrganizationQyzggChildBean.UbBean> list, Context mContext) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrganizationSeriorAdminChildItemHolder myHolder = (OrganizationSeriorAdminChildItemHolder) holder;
        // With recycling turned off, each cell's views stay bound to the person they were first
        // filled for.
        holder.setIsRecyclable(false);

        if (list.size() > 0) {
            // 头像处显示姓名的最后两个字（不足两个字时显示全部）
            myHolder.tv_me_head_name.setText(list.get(position).username.substring(Math.max(0, list.get(position).username.length() - 2), list.get(position).username.length()));
            myHolder.tv_item_name.setText(list.get(position).username);
            myHolder.tv_item_job.setText(list.get(position).type);
        }
        // Runs on every bind and replaces any earlier listener, so a tap always refers to the
        // UbBean now at this position.
        itemClickListener(myHolder, list.get(position));

    }

    /**
     * Starts TongXunPersonActivityNew with the person's fields as extras. dpt is always the fixed
     * manager label, and toUser is the int userid turned into text, so 1024 becomes "1024".
     */
    private void itemClickListener(OrganizationSeriorAdminChildItemHolder myHolder, OrganizationQyzggChildBean.UbBean now_msgInfo) {
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TongXunPersonActivityNew.class);
                intent.putExtra("grbh", now_msgInfo.grbh);
                intent.putExtra("username", now_msgInfo.username);
                intent.putExtra("dpt", "中高管人员");
                intent.putExtra("type", now_msgInfo.type);
                intent.putExtra("sjhm", now_msgInfo.sjhm);
                intent.putExtra("xingbie", now_msgInfo.xingbie);
                intent.putExtra("toUser", "" + now_msgInfo.userid);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_organization_staff, null);
        OrganizationSeriorAdminChildItemHolder holder = new OrganizationSeriorAdminChildItemHolder(inflate);
        return holder;
    }

}
