/*
 * Shows people grouped under titled headers in one flat RecyclerView using
 * GroupedRecyclerViewAdapter, which asks for group and child counts and binds headers and children
 * separately. Each OrganizationYxslChildBean is a group: its mc fills the header and its ub
 * entries become child rows laid out with item_organization_staff. Only the two-argument
 * constructor stores list. With the other constructors, list stays unset until a caller assigns
 * it, and getGroupCount and the bind methods read it.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.bean.OrganizationYxslChildBean;

import java.util.List;

/**
 * 按分组展示人员的适配器
 */
public class OrganizationYxsl2Adapter extends GroupedRecyclerViewAdapter {


    public String TAG="OrganizationYxsl2Adapter";

    public Context mContext;
    public List<OrganizationYxslChildBean> list;

    public OrganizationYxsl2Adapter(Context context) {
        super(context);
    }

    public OrganizationYxsl2Adapter(Context context, List<OrganizationYxslChildBean> list) {
        super(context);
        this.list = list;
    }

    public OrganizationYxsl2Adapter(Context context, boolean isStickyHeaderEnabled) {
        super(context, isStickyHeaderEnabled);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's ub must be non-null, since its size is the child count.
        return list.get(groupPosition).ub.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // No group has a footer, so the footer layout and footer bind methods are left empty.
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_organization_serior_admin_title;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_organization_staff;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_home_buttom_info_project, list.get(groupPosition).mc);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

        String username = list.get(groupPosition).ub.get(childPosition).username;
        // Same two-character avatar label as the other staff rows: "李四" stays "李四", and "欧阳修文"
        // becomes "修文".
        String substring = username.substring(Math.max(0, username.length() - 2), username.length());
        String type = list.get(groupPosition).ub.get(childPosition).type;

        holder.setText(R.id.tv_me_head_name, substring)
                .setText(R.id.tv_item_name, username)
                .setText(R.id.tv_item_job, type);
    }


}
