/*
 * Feeds a grouped list of senior staff in which each OrganizationQyzggChildBean is a group, with a
 * header showing its mc and one row for each user in its ub list. Each row shows avatar text made
 * from the last two characters of the user name, the full name, and the user's type in the job
 * slot. No group has a footer.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.bean.OrganizationQyzggChildBean;

import java.util.List;

public class OrganizationSeriorAdmin2Adapter extends GroupedRecyclerViewAdapter {
    public List<OrganizationQyzggChildBean> list;
    public Context mContext;
    public String TAG = "OrganizationSeriorAdminAdapter";

    /**
     * Without a list argument, list stays null and must be assigned before the adapter is asked
     * for its groups.
     */
    public OrganizationSeriorAdmin2Adapter(Context context, boolean isShowFooter) {
        super(context, isShowFooter);
    }

    public OrganizationSeriorAdmin2Adapter(Context context) {
        super(context);
    }

    public OrganizationSeriorAdmin2Adapter(Context context, List<OrganizationQyzggChildBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    /**
     * Rows come from the group's ub list, and the header is not counted among them.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).ub.size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_organization_serior_admin_title;
    }

    /**
     * No footer layout is given, which matches hasFooter returning false for every group.
     */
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
        //公司标签部门名称
        holder.setText(R.id.tv_home_buttom_info_project, list.get(groupPosition).mc);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // username must not be null, because its length is read for the avatar text.
        String username = list.get(groupPosition).ub.get(childPosition).username;
        // Avatar text is the last two characters of username, e.g. "ABCD" gives "CD". A username
        // shorter than two characters is shown whole.
        String headName = username.substring(Math.max(0, username.length() - 2), username.length());
        String type = list.get(groupPosition).ub.get(childPosition).type;
        // The calls chain because setText returns the holder, which fills the avatar, name and job
        // slots in one statement.
        holder.setText(R.id.tv_me_head_name, headName).setText(R.id.tv_item_name, username).setText(R.id.tv_item_job, type);
    }

}
