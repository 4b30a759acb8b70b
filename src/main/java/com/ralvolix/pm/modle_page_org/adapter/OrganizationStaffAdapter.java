/*
 * Lists the staff of one department as rows with a two-character avatar label, the full name and
 * the job type, and opens TongXunPersonActivityNew for the tapped person. The list and the
 * department name dpt come in through the constructor. dpt is not shown in the row but is
 * forwarded with every click. Rows inflate item_organization_staff via OrganizationStaffHolder.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXPersonBean;
import com.ralvolix.pm.modle_page_org.activity.TongXunPersonActivityNew;
import com.ralvolix.pm.modle_page_org.holder.OrganizationStaffHolder;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：员工列表
 * 适配器
 */
public class OrganizationStaffAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "OrganizationStaffAdapter";
    public List<TXPersonBean.DataBean> list;
    public Context mContext;
    /**
     * Department label, passed unchanged as the dpt extra on every click.
     */
    public String dpt;


    public OrganizationStaffAdapter(List<TXPersonBean.DataBean> list, Context mContext, String dpt) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list = list;
        this.dpt = dpt;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders here stay recyclable, so every field and the click listener are set again on
        // each bind to overwrite what a reused row showed before.
        OrganizationStaffHolder myHolder = (OrganizationStaffHolder) holder;

        String username = list.get(position).username;
        // Takes the last two characters. "王小明" has length 3, so the start is max(0, 1) = 1, giving
        // "小明". A one-character name gives a start of max(0, -1) = 0 and is shown whole. username
        // must not be null.
        String substring = username.substring(Math.max(0, username.length() - 2), username.length());
        myHolder.tv_img_name.setText(substring);
        myHolder.tv_name.setText(list.get(position).username);
        myHolder.tv_job.setText(list.get(position).type);

        itemClickListener(myHolder, list.get(position));

    }

    private void itemClickListener(OrganizationStaffHolder myHolder, TXPersonBean.DataBean now_msgInfo) {
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TongXunPersonActivityNew.class);
                intent.putExtra("grbh", now_msgInfo.grbh);
                intent.putExtra("username", now_msgInfo.username);
                intent.putExtra("type", now_msgInfo.type);
                intent.putExtra("sjhm", now_msgInfo.sjhm);
                intent.putExtra("xingbie", now_msgInfo.xingbie);
                intent.putExtra("toUser", "" + now_msgInfo.userid);
                intent.putExtra("dpt", dpt);
                // Logs the record id and the userid under TAG via KLog before launching.
                KLog.d(TAG, now_msgInfo.id + "---" + now_msgInfo.userid);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_organization_staff, null);
        OrganizationStaffHolder holder = new OrganizationStaffHolder(inflate);
        return holder;
    }

}
