/*
 * Shows one row per person with a two-character avatar text, the full name, the department and the
 * sign-in status text, and opens SignQueryActivity for that person on tap. The constructor copies
 * the given list, and clearALL and addAll change only that copy without notifying, so the caller
 * must call a notify method afterwards.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.holder.AntendanceInfoHolder;
import com.ralvolix.pm.modle_page_work.activity.SignQueryActivity;
import com.ralvolix.pm.modle_page_work.bean.AntendanceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class AntendanceCountInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<AntendanceInfoBean.DataBean> list;
    public String TAG = "AntendanceCountInfoAdapter";
    /**
     * The constructor never assigns this field, and no method here reads it.
     */
    public String time;

    public AntendanceCountInfoAdapter(List<AntendanceInfoBean.DataBean> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AntendanceInfoHolder infoHolder = (AntendanceInfoHolder) holder;

        String xingming = list.get(position).xingming;
        // avatar text: the last two characters of the name (or the whole name if shorter)
        infoHolder.tv_me_head_name.setText(xingming.substring(Math.max(0, xingming.length() - 2), xingming.length()));
        infoHolder.tv_name.setText(list.get(position).xingming);
        infoHolder.tv_dept.setText(list.get(position).deptname);
        infoHolder.tv_kqzt.setText(list.get(position).sbdkzt);

        infoHolder.rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SignQueryActivity.class);

                // Prefixing with "" turns userid into a String whatever its type, and a null value
                // becomes the text "null".
                intent.putExtra("userid", "" + list.get(position).userid);
                intent.putExtra("xingming", "" + list.get(position).xingming);

                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The item is inflated without a parent, so the root's XML layout params are not measured
        // against the RecyclerView.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_antendance_count_info, null);

        return new AntendanceInfoHolder(view);
    }


    public void clearALL() {
        list.clear();
    }

    /**
     * Appends after the existing items, so calling clearALL first replaces the whole list.
     */
    public void addAll(List<AntendanceInfoBean.DataBean> msgItem) {
        list.addAll(msgItem);
    }

}
