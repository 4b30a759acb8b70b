/*
 * Feeds a grouped list in which each OrganizationNewDeptChildBean is a group, with a header
 * showing its mc and one row for each entry in its cb list. Each row shows the fixed label 部门 as
 * avatar text, the department name, and then either the sub-department name or a head count,
 * depending on deptdw. No group has a footer.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.bean.OrganizationNewDeptChildBean;
import com.ralvolix.pm.utils.Utils;

import java.util.List;

public class OrganizationDepartment2Adapter extends GroupedRecyclerViewAdapter {
    public List<OrganizationNewDeptChildBean> list;
    public Context mContext;
    public String TAG = "OrganizationDepartment2Adapter";
    /**
     * The constructors without a deptdw argument set it to the empty string, which selects the
     * head-count branch in onBindChildViewHolder.
     */
    public String deptdw;

    /**
     * The constructors without a list leave list null, so it must be assigned before the adapter
     * is asked for its groups.
     */
    public OrganizationDepartment2Adapter(Context context, boolean isShowFooter) {
        super(context, isShowFooter);
        deptdw = "";
    }

    public OrganizationDepartment2Adapter(Context context) {
        super(context);
        deptdw = "";
    }

    public OrganizationDepartment2Adapter(Context context, List<OrganizationNewDeptChildBean> list) {
        super(context);
        this.list = list;
        deptdw = "";
    }

    public OrganizationDepartment2Adapter(Context context, List<OrganizationNewDeptChildBean> list,String deptdw) {
        super(context);
        this.list = list;
        this.deptdw = deptdw;
    }

    /**
     * There is one group per bean; each group's rows come from its cb list, every group has a
     * header and none has a footer.
     */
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

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).cb.size();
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
        String zdeptname = list.get(groupPosition).cb.get(childPosition).zdeptname;
        String deptname = list.get(groupPosition).cb.get(childPosition).deptname;
        int count = list.get(groupPosition).cb.get(childPosition).count;
        // The avatar slot always reads 部门, whatever the row.
        holder.setText(R.id.tv_me_head_name, "部门");
        holder.setText(R.id.tv_item_name, deptname);
        // 06/07/08 show the sub-department name when present, otherwise the head count
        if (deptdw.equals("06") || deptdw.equals("07")
            || deptdw.equals("08")) {
            if (Utils.haveValue(zdeptname)) {
                holder.setText(R.id.tv_item_job, zdeptname);
            } else {
                // For example, deptdw 07 with an empty zdeptname and a count of 12 shows 12人; with
                // deptdw 01, the count shows even when zdeptname has a value.
                holder.setText(R.id.tv_item_job, count + "人");
            }
        } else {
            holder.setText(R.id.tv_item_job, count + "人");
        }
    }

}
