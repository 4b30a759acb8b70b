/*
 * Lists department names in a popup and reports which one the user taps. Each bound row shows the
 * department's name and gets a click listener that passes that row's DataBean to the
 * OnTitleChanged callback. The callback is registered through setOnTitleChanged and must be set
 * before any row can be clicked.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.holder.WorkTitlePopupHolder;

import java.util.List;

/**
 * 描述: 标题popupWindow部门列表适配器类
 */
public class WorkTitlePopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkTitlePopupAdapter";
    public Context mContext;
    private OnTitleChanged onTitleChanged;

    public List<SJJGdeptBean.DataBean> list_dept;


    public WorkTitlePopupAdapter(List<SJJGdeptBean.DataBean> list_dept, Context mContext) {
        this.mContext = mContext;
        this.list_dept = list_dept;
    }


    @Override
    public int getItemCount() {
        return list_dept.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkTitlePopupHolder myholder = (WorkTitlePopupHolder) holder;
        holder.setIsRecyclable(false);
        myholder.tv.setText(list_dept.get(position).getDeptname());
        // The listener is replaced on every bind, so a tap reports the bean of the position last
        // bound to this text view.
        itemClickListener(myholder.tv, list_dept.get(position));

    }

    private void itemClickListener(TextView tv, final SJJGdeptBean.DataBean dataBean) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a callback set after binding is still the
                // one called.
                onTitleChanged.onTitleChanged(dataBean);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_page_work_title_data_count, null);
        WorkTitlePopupHolder holder = new WorkTitlePopupHolder(view);
        return holder;
    }

    public void setOnTitleChanged(OnTitleChanged onTitleChanged) {
        this.onTitleChanged = onTitleChanged;
    }

    /**
     * Receives the department bean of the tapped row.
     */
    public interface OnTitleChanged {
        void onTitleChanged(SJJGdeptBean.DataBean dept);
    }
}
