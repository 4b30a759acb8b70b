/*
 * Builds the operations work page as an optional header row followed by one row per
 * WorkBeibeiJobArr group. The header exists only when the JGSJBean list given to the constructor
 * is non-empty. It holds a nested vertical list driven by WorkSjjgDataCountAdapter, and a finger
 * lift over that list opens WebActivity on a fixed operations report page. Each group row holds a
 * nested vertical list driven by a new NewWorkBeibeiJobArrAdapter, which receives the group and
 * its getBm() value. Both input lists are copied at construction, and onFlash only redraws those
 * copies.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.JGSJBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobArrHolder;
import com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountArrHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class WorkPageJGAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_SJGJJ_USER_COUNT = 2;
    private static final int VIEW_TYPE_JOB_INFO = 3;

    public String TAG = "WorkPageAdapter";
    public List<JGSJBean> list_center;
    public List<WorkBeibeiJobArr> list_buttom;
    public LinearLayoutManager llLayoutManager;
    public GridLayoutManager ggLayoutManager;
    /**
     * Either 0 or 1, depending on whether header data exists. Every position lookup subtracts it
     * to reach list_buttom.
     */
    public int num;
    public WorkSjgjjUsersCountArrAdapter adapter_work_sjgjj_users_count;
    public WorkBeibeiJobArrAdapter adapter_item;
    public NewWorkBeibeiJobArrAdapter adapter_bottom;
    public WorkSjjgDataCountAdapter workSjjgDataCountAdapter;
    private Context mContext;

    /**
     * Copies both lists and fixes the header count once. Later changes to the caller's list_center
     * do not add or remove the header.
     */
    public WorkPageJGAdapter(List<JGSJBean> list_center, List<WorkBeibeiJobArr> list_buttom, Context mContext) {
        this.list_center = new ArrayList<JGSJBean>();
        this.list_center.addAll(list_center);
        this.list_buttom = new ArrayList<WorkBeibeiJobArr>();
        this.list_buttom.addAll(list_buttom);
        // Empty header data gives num 0, so the first group row then sits at position 0.
        if (list_center == null || list_center.size() == 0) {
            this.num = 0;
        } else {
            this.num = 1;
        }
        KLog.i(TAG, "list_center" + list_center.size());
        KLog.i(TAG, "list_buttom" + list_buttom.size());
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // With header data and 2 groups this is 1 + 2 = 3; without header data it is 2.
        return list_buttom.size() + num;
    }

    @Override
    public int getItemViewType(int position) {
        // When num is 0 no position is below it, so every row is a group row.
        if (position < num) {
            return VIEW_TYPE_SJGJJ_USER_COUNT;
        } else {
            return VIEW_TYPE_JOB_INFO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_SJGJJ_USER_COUNT) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjjg_data_count_arr, null);
            viewHolder = new WorkSjgjjUsersCountArrHolder(view);
        } else if (viewType == VIEW_TYPE_JOB_INFO) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_arr_new, null);
            viewHolder = new WorkBeibeiJobArrHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_SJGJJ_USER_COUNT:
                onBindCenterViewHolder(holder, position);
                break;
            case VIEW_TYPE_JOB_INFO:
                onBindButtomViewHolder(holder, position);
                break;

            default:
                break;
        }
    }

    /**
     * 对RecyclerView:position Center区域
     */
    private void onBindCenterViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorkSjgjjUsersCountArrHolder) {
            // With recycling off, the nested adapter and touch listener stay bound to this header
            // holder.
            holder.setIsRecyclable(false);
            // A new nested adapter and layout manager are created on every bind, and the shared
            // fields keep only the latest.
            workSjjgDataCountAdapter = new WorkSjjgDataCountAdapter(list_center, mContext);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            WorkSjgjjUsersCountArrHolder myHolder = (WorkSjgjjUsersCountArrHolder) holder;
            myHolder.rv.setLayoutManager(llLayoutManager);
            myHolder.rv.setAdapter(workSjjgDataCountAdapter);

            itemClickListener(myHolder);
        }
    }

    /**
     * 对RecyclerView:position:ButtomItem区域
     */
    private void onBindButtomViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorkBeibeiJobArrHolder) {
            holder.setIsRecyclable(false);
            // position - num maps a row back to its group. Position 1 gives index 0 when a header
            // exists and index 1 when it does not.
            WorkBeibeiJobArr workBeibeiJobArr = list_buttom.get(position - num);
            adapter_bottom = new NewWorkBeibeiJobArrAdapter(workBeibeiJobArr, mContext, list_buttom.get(position - num).getBm(), 0);

            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            WorkBeibeiJobArrHolder myHolder = (WorkBeibeiJobArrHolder) holder;
            myHolder.rv.setLayoutManager(llLayoutManager);
            myHolder.rv.setAdapter(adapter_bottom);
        }
    }


    /**
     * Redraws from the copied lists only. The header count stays as the constructor set it.
     */
    public void onFlash() {
        this.notifyDataSetChanged();
    }

    /**
     * RV事件监听
     */
    private void itemClickListener(final WorkSjgjjUsersCountArrHolder holder) {
        // The inner RecyclerView takes the touches over the header, so navigation is triggered on
        // its ACTION_UP. The URL, title and extras are fixed and do not depend on list_center.
        // Returning false lets the list keep scrolling, and any finger lift, even after a scroll,
        // opens the page.
        holder.rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e(TAG, "RV冲突");
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + "/yybg/yybg_main.html?organizationcode=BZB001&version=2");
                    intent.putExtra("web_title", "运营");
                    intent.putExtra("bm", "05");
                    intent.putExtra("type", "0003");
                    mContext.startActivity(intent);
                }
                return false;//true 事件只处理一次 |false ACTION_DOWN ACTION_MOVE ACTION_UP都执行
            }
        });
    }
}
