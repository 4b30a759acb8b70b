/*
 * Shows a vertical work page list with one fixed header row followed by one row per
 * WorkBeibeiJobArr group. The header row holds a nested vertical RecyclerView driven by
 * WorkDjDataCountAdapter over the copied DjDataBean list. A tap on the header, or a finger lift
 * over its inner list, opens WebActivity on the statistics page for the current organization code.
 * Each group row holds its own nested vertical RecyclerView driven by a new
 * WorkBeibeiJobArrDJAdapter. Both input lists are copied at construction, so adding or removing
 * items in the caller's lists later does not change what onFlash redraws.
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
import com.ralvolix.pm.modle_page_work.bean.DjDataBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobArrHolder;
import com.ralvolix.pm.modle_page_work.holder.WorkSjdjUsersCountArrHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkPageDJAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; it only needs to differ from VIEW_TYPE_JOB_INFO.
     */
    private static final int VIEW_TYPE_SJGJJ_USER_COUNT = 2;
    private static final int VIEW_TYPE_JOB_INFO = 3;

    public String TAG = "WorkPageAdapter";
    /**
     * Private copy of the header data, filled once in the constructor and handed to each new
     * WorkDjDataCountAdapter.
     */
    public List<DjDataBean> list_dj;
    public List<WorkBeibeiJobArr> list_buttom;
    public LinearLayoutManager llLayoutManager;
    public GridLayoutManager ggLayoutManager;
    /**
     * Count of header rows placed before the group rows. It is set to 1 in the constructor and not
     * changed here, so the header row exists even when list_dj is empty.
     */
    private int num;
    public WorkSjgjjUsersCountArrAdapter adapter_work_sjgjj_users_count;
    public WorkBeibeiJobArrDJAdapter adapter_item;
    public WorkDjDataCountAdapter workDjDataCountAdapter;
    private Context mContext;

    /**
     * Copies both input lists into new ArrayLists. Passing null for either list throws at addAll.
     */
    public WorkPageDJAdapter(List<DjDataBean> list_center, List<WorkBeibeiJobArr> list_buttom, Context mContext) {
        this.list_dj = new ArrayList<DjDataBean>();
        list_dj.addAll(list_center);
        this.list_buttom = new ArrayList<WorkBeibeiJobArr>();
        this.list_buttom.addAll(list_buttom);
        KLog.i(TAG, "list_center" + list_center.size());
        KLog.i(TAG, "list_buttom" + list_buttom.size());
        this.num = 1;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // Header count plus group count. For example, 3 groups give 1 + 3 = 4 rows.
        return list_buttom.size() + num;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below num belong to the header, so with num at 1 only position 0 does.
        if (position < num) {
            return VIEW_TYPE_SJGJJ_USER_COUNT;
        } else {
            return VIEW_TYPE_JOB_INFO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null only if viewType matches neither constant, and getItemViewType returns
        // only these two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_SJGJJ_USER_COUNT) {
            // The view is inflated with a null parent, so the layout's root layout parameters are
            // not resolved against the list.
            View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjdj_data_count_arr, null);
            viewHolder = new WorkSjdjUsersCountArrHolder(view);
        } else if (viewType == VIEW_TYPE_JOB_INFO) {
            View view = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_arr, null);
            viewHolder = new WorkBeibeiJobArrHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, not read from the holder. Both agree as long
        // as num does not change between creation and binding.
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
        if (holder instanceof WorkSjdjUsersCountArrHolder) {
            // With recycling off, this holder is not reused for another position, so the nested
            // adapter and listeners set below stay with this row.
            holder.setIsRecyclable(false);

            // With no header data the clickable area is hidden, but the listeners and the nested
            // adapter are still attached below.
            if (list_dj.size() == 0) {
                ((WorkSjdjUsersCountArrHolder) holder).ll.setVisibility(View.GONE);
            }

            WorkSjdjUsersCountArrHolder myHolder = (WorkSjdjUsersCountArrHolder) holder;
            // A tap on the header area opens the statistics web page, with Utils.getQyCode()
            // appended as the organizationcode query parameter.
            myHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the stored user info does not parse as JSON, the exception is caught
                        // below and no page opens.
                        JSONObject msgInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                        String qyCode = Utils.getQyCode();
                        KLog.i(TAG, qyCode);

                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.DJSJ + "?organizationcode=" + qyCode);
                        intent.putExtra("web_title", "统计");
                        intent.putExtra("type", "0001");
                        mContext.startActivity(intent);

                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            });

            //RV监听
            myHolder.rv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KLog.e(TAG, "RV冲突");
                    // Touches over the inner list go to that RecyclerView instead of the click
                    // listener on ll, so the same page is opened here on ACTION_UP. Any finger
                    // lift counts, including the end of a scroll.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            JSONObject msgInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                            String qyCode = Utils.getQyCode();

                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.DJSJ + "?organizationcode=" + qyCode);
                            intent.putExtra("web_title", "统计");
                            intent.putExtra("type", "0001");
                            mContext.startActivity(intent);

                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                    // Returning false leaves the event to the RecyclerView, so scrolling inside it
                    // keeps working.
                    return false;//true 事件只处理一次 |false ACTION_DOWN ACTION_MOVE ACTION_UP都执行
                }
            });

            // A new nested adapter and layout manager are built on every bind, and the shared
            // fields keep only the most recent ones.
            workDjDataCountAdapter = new WorkDjDataCountAdapter(list_dj, mContext);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            myHolder.rv.setLayoutManager(llLayoutManager);
            myHolder.rv.setAdapter(workDjDataCountAdapter);
        }
    }

    /**
     * 对RecyclerView:position:ButtomItem区域
     */
    private void onBindButtomViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorkBeibeiJobArrHolder) {
            holder.setIsRecyclable(false);//标记为不循环

            // Group rows start after the header, so position 1 maps to list_buttom index 0.
            WorkBeibeiJobArr workBeibeiJobArr = list_buttom.get(position - num);

            adapter_item = new WorkBeibeiJobArrDJAdapter(workBeibeiJobArr, mContext);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            WorkBeibeiJobArrHolder myHolder = (WorkBeibeiJobArrHolder) holder;
            myHolder.rv.setLayoutManager(llLayoutManager);
            myHolder.rv.setAdapter(adapter_item);
        }
    }

    /**
     * Redraws every row from the copied lists; it does not read the caller's lists again.
     */
    public void onFlash() {
        this.notifyDataSetChanged();
    }

}
