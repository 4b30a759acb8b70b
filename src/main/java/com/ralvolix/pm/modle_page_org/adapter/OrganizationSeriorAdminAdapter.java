/*
 * Shows groups of managers in a vertical list, where each row has a title and a nested
 * three-column grid of people. On each bind the title comes from the group's mc and is hidden when
 * mc has no value. A new OrganizationSeriorAdminChildArrAdapter is then built over that group's ub
 * list and attached with its own GridLayoutManager. Rows inflate item_organization_serior_admin
 * and use OrganizationSeriorAdminChildArrHolder for the tv, rl_title and rv views.
 */
package com.ralvolix.pm.modle_page_org.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.bean.OrganizationQyzggChildBean;
import com.ralvolix.pm.modle_page_org.holder.OrganizationSeriorAdminChildArrHolder;
import com.ralvolix.pm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：中高管人员适配器
 * 适配器----最外层
 */
public class OrganizationSeriorAdminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "OrganizationSeriorAdminAdapter";
    List<OrganizationQyzggChildBean> list;
    public Context mContext;

    public OrganizationSeriorAdminAdapter(List<OrganizationQyzggChildBean> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrganizationSeriorAdminChildArrHolder myHolder = (OrganizationSeriorAdminChildArrHolder) holder;
        // Marks this holder as not recyclable, so RecyclerView keeps each row's views and nested
        // grid instead of reusing them for another position.
        holder.setIsRecyclable(false);

        String mc = list.get(position).mc;
        // The concatenation turns a null mc into the text "null" before the check. When the check
        // fails, the title text is cleared and its container is taken out of layout with GONE.
        if (Utils.haveValue("" + mc)) {
            myHolder.tv.setText(mc);
            myHolder.rl_title.setVisibility(View.VISIBLE);
        } else {
            myHolder.tv.setText("");
            myHolder.rl_title.setVisibility(View.GONE);
        }

        if (list.size() > 0) {

            OrganizationSeriorAdminChildArrAdapter adapter = new OrganizationSeriorAdminChildArrAdapter(list.get(position).ub, mContext);
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);

            myHolder.rv.setLayoutManager(manager);
            myHolder.rv.setAdapter(adapter);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_organization_serior_admin, null);
        OrganizationSeriorAdminChildArrHolder holder = new OrganizationSeriorAdminChildArrHolder(inflate);
        return holder;
    }

}
