/*
 * Shows DjDataBean name/value pairs two per row, so row i draws entries 2i and 2i+1 of the
 * caller's list, which is kept by reference, not copied. The row count is computed once in the
 * constructor, so entries added to that list later are not counted.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.DjDataBean;
import com.ralvolix.pm.modle_page_work.holder.WorkDjDataHolder;

import java.util.List;

public class WorkDjDataCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkBeibeiJobArrAdapter";
    public Context mContext;
    public List<DjDataBean> djDataBeans;
    private int num;


    public WorkDjDataCountAdapter(List<DjDataBean> djDataBeans,Context context) {
        mContext = context;
        this.djDataBeans = djDataBeans;
        int size = djDataBeans.size();
        // The row count is the ceiling of size/2: five entries give 5/2 + 1 = 3 rows, four give 2,
        // and none give 0.
        if(size%2==0){
            num = size/2;
        }else{
            num = (size/2)+1;
        }
    }

    @Override
    public int getItemCount() {
        return num;
    }


    /**
     * 从这开始读取主数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkDjDataHolder workDjDataHolder = (WorkDjDataHolder)holder;
        holder.setIsRecyclable(false);


        // For example, row 2 of five entries reads index 4 into the left slot.
        workDjDataHolder.tv_name1.setText(djDataBeans.get(2*position).getName());
        workDjDataHolder.tv_value1.setText(djDataBeans.get(2*position).getValue());

        // The right slot is filled only when entry 2*position+1 exists. In the last row of an
        // odd-sized list (row 2 of five, since 5 < 6), it keeps whatever the layout defines.
        if(djDataBeans.size()>=(position+1)*2){
            workDjDataHolder.tv_name2.setText(djDataBeans.get(2*position+1).getName());
            workDjDataHolder.tv_value2.setText(djDataBeans.get(2*position+1).getValue());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjdj_data_count, null);
        return new WorkDjDataHolder(view);
    }

}
