/*
 * Lists departments from TXDepartmentBean data as tiles with a server icon, a shortened name and a
 * head count. A tap opens the department detail screen with the department id, name and deptzz,
 * plus a fixed depttitle for the company view.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.modle_page_org.activity.OrganizationDetailActivity;
import com.ralvolix.pm.modle_page_org.holder.OrganizationCompanyHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationCompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<TXDepartmentBean.DataBean> list;
    public String TAG = "OrganizationCompanyAdapter";

    /**
     * Keeps the caller's list object itself; it must not be null because getItemCount reads its
     * size.
     */
    public OrganizationCompanyAdapter(List<TXDepartmentBean.DataBean> list, Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        OrganizationCompanyHolder holder = (OrganizationCompanyHolder) viewHolder;
        // depturl is a relative path appended to IMG_URL, so a depturl of a/b.png loads IMG_URL
        // followed by a/b.png; an entry without a value gets no Glide call.
        if (Utils.haveValue(list.get(position).depturl)) {
            Glide.with(mContext).load(OkGoNetManager.IMG_URL + list.get(position).depturl).dontAnimate()
                    .placeholder(R.mipmap.xmjh).error(R.mipmap.xmjh).into(holder.iv_img);
        }
        // A nine-character name keeps characters 0 to 5 and gains three dots, so it still shows as
        // nine characters.
        if (list.get(position).deptname.length() <= 7) {
            holder.tv_name.setText(list.get(position).deptname);
        } else {
            String name = list.get(position).deptname.substring(0, 6) + "...";
            holder.tv_name.setText(name);
        }
        // The count is shown with 人 appended, so 12 becomes 12人.
        holder.tv_num.setText(list.get(position).count + "人");
        itemClickListener(holder, list.get(position));
    }

    /**
     * 为item 的view设置点击监听，调用监听的具体方法
     */
    private void itemClickListener(OrganizationCompanyHolder holder, final TXDepartmentBean.DataBean msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrganizationDepartmentAdapter sends these same extras, and only the depttitle
                // text differs between the two.
                Intent intent = new Intent(mContext, OrganizationDetailActivity.class);
                intent.putExtra("deptid", msgInfo.deptid);
                intent.putExtra("deptname", msgInfo.deptname);
                intent.putExtra("deptzz", msgInfo.deptzz);
                intent.putExtra("depttitle", "公司定位");
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A null parent means the item layout's root layout parameters are not applied by the
        // inflater.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_organization_company, null);
        OrganizationCompanyHolder holder = new OrganizationCompanyHolder(inflate);
        return holder;
    }
}
