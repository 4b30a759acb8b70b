/*
 * Shows one row per department with the department name, an "attended/total" count and a progress
 * bar that animates up to the attended percentage, and opens AttendanceActivity for that
 * department when the row is tapped. The constructor copies the given list into the adapter's own
 * ArrayList, so later changes to the caller's list are not seen. clearALL and addAll change only
 * that copy and notify nothing, so the caller must call a RecyclerView notify method afterwards.
 * The time given to the constructor is passed on to every opened screen as "kqrq".
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralvolix.pm.R;
import com.ralvolix.pm.holder.AntendanceDeptHolder;
import com.ralvolix.pm.modle_page_work.activity.AttendanceActivity;
import com.ralvolix.pm.modle_page_work.bean.AntendanceDeptBean;

import java.util.ArrayList;
import java.util.List;

public class AntendanceCountDeptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<AntendanceDeptBean.DataBean> list;
    public String TAG = "AntendanceCountDeptAdapter";
    public String time;

    public AntendanceCountDeptAdapter(List<AntendanceDeptBean.DataBean> list, Context mContext, String time) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.time = time;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AntendanceDeptHolder deptHolder = (AntendanceDeptHolder) holder;
        deptHolder.tv_bm_name.setText(list.get(position).deptname);

        int zrs = list.get(position).bmzrs;
        int cqrs = list.get(position).cqrs;
        deptHolder.tv_cqrsb.setText(cqrs + "/" + zrs);

        // A zero head count would divide by zero, so either zero shows an empty bar.
        if (zrs == 0 || cqrs == 0) {
            setAnimation(deptHolder.pba, 0);
        } else {
            // Multiplying before dividing keeps the integer percentage: cqrs 7 and zrs 9 give 700
            // / 9 = 77, whereas 7 / 9 * 100 would give 0.
            setAnimation(deptHolder.pba, cqrs * 100 / zrs);
        }


        deptHolder.ll_kaoqin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttendanceActivity.class);
                // The extras carry the row's department name, id and sfhyxjbm flag, plus the
                // constructor's time.
                intent.putExtra("deptname", list.get(position).deptname);
                intent.putExtra("deptid", list.get(position).deptid);
                intent.putExtra("kqrq", time);
                intent.putExtra("sfhyxjbm", list.get(position).sfhyxjbm);
                mContext.startActivity(intent);

            }
        });
    }


    private void setAnimation(final ProgressBar view, int progress) {
        // The bar runs from 0 to the target over 3000 ms, and each bind starts a new animator, so
        // a rebound row replays the fill from 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress).setDuration(3000);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.setProgress(value);
            }
        });
        valueAnimator.start();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflating without a parent means the item root's layout params from the XML are not
        // applied against the RecyclerView.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_antendance_count_dept, null);

        return new AntendanceDeptHolder(view);
    }


    public void clearALL() {
        list.clear();
    }

    public void addAll(List<AntendanceDeptBean.DataBean> msgItem) {
        list.addAll(msgItem);
    }

}
