/*
 * Shows one grouped section of work entries as a single row that holds a nested grid. The row
 * takes its text from the WorkBeibeiJobArr project field and its cells from getList_buttom_info,
 * which it hands to a WorkBeibeiBTItemAdapter along with type and cols. The grid's column count
 * follows the same cols-then-type rule that WorkBeibeiBTItemAdapter uses to pad its cell count, so
 * the padded cells fill out the last grid row.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobHolder;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.MarginDecoration;

import java.util.List;

public class WorkBeibeiBTAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkBeibeiJobArrAdapter";
    public Context mContext;
    public String type;
    public int cols;
    public WorkBeibeiJobArr mWorkBeibeiJobArr;

    List<WorkBeibeiJob> list_item;

    public WorkBeibeiBTAdapter(WorkBeibeiJobArr mWorkBeibeiJobArr, Context context,
                               String type, int cols) {
        this.mContext = context;
        this.mWorkBeibeiJobArr = mWorkBeibeiJobArr;
        this.type = type;
        this.cols = cols;
    }

    @Override
    public int getItemCount() {
        // Exactly one item: the whole section lives in this one row, and the per-entry cells live
        // in its inner RecyclerView.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiJobHolder workBeibeiJobHolder = (WorkBeibeiJobHolder) holder;
        // Marking the holder non-recyclable keeps RecyclerView from reusing this view for another
        // position, so the inner grid set up below stays with this row.
        holder.setIsRecyclable(false);

        String txt = mWorkBeibeiJobArr.getProject();
        // The title row ends up hidden in both branches and only the text differs; a null project
        // becomes the string "null" before Utils.haveValue sees it.
        if (Utils.haveValue("" + txt)) {
            workBeibeiJobHolder.tv.setText(txt);
            workBeibeiJobHolder.rl_title.setVisibility(View.GONE);
        } else {
            workBeibeiJobHolder.tv.setText("");
            workBeibeiJobHolder.rl_title.setVisibility(View.GONE);
        }

        list_item = mWorkBeibeiJobArr.getList_buttom_info();
        // An empty entry list leaves the inner RecyclerView with no adapter and no layout manager.
        if (list_item.size() > 0) {

            WorkBeibeiBTItemAdapter workBeibeiBTItemAdapter = new WorkBeibeiBTItemAdapter
                    (list_item, mContext, type, cols);

            GridLayoutManager gridLayoutManager;
            // Example: cols 0 with type "01" gives a 4-column grid and any other type gives 5,
            // while a nonzero cols such as 3 overrides type.
            if (cols != 0) {
                gridLayoutManager = new GridLayoutManager(mContext, cols);
            } else {
                if (type.equals("01")) {
                    gridLayoutManager = new GridLayoutManager(mContext, 4);
                } else {
                    gridLayoutManager = new GridLayoutManager(mContext, 5);
                }
            }

            MarginDecoration itemDecoration;
            itemDecoration = new MarginDecoration(mContext,cols);


            workBeibeiJobHolder.rv.addItemDecoration(itemDecoration);
            workBeibeiJobHolder.rv.setLayoutManager(gridLayoutManager);
            workBeibeiJobHolder.rv.setAdapter(workBeibeiBTItemAdapter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_new, null);
        return new WorkBeibeiJobHolder(itemView);
    }
}
