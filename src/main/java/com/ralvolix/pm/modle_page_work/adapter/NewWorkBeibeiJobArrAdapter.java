/*
 * Shows a single card: an optional project title header above a nested grid RecyclerView whose
 * cells NewWorkBeibeiJobAdapter fills from the project's bottom list. The column count is picked
 * by the same rule that adapter uses to pad its item count, so the padded last row exactly fills
 * the grid.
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

public class NewWorkBeibeiJobArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkBeibeiJobArrAdapter";
    public Context mContext;
    public WorkBeibeiJobArr mWorkBeibeiJobArr;
    public int cols;
    List<WorkBeibeiJob> list_item;
    public String type;

    public NewWorkBeibeiJobArrAdapter(WorkBeibeiJobArr mWorkBeibeiJobArr, Context mContext, String type, int cols) {
        this.mContext = mContext;
        this.mWorkBeibeiJobArr = mWorkBeibeiJobArr;
        this.type = type;
        this.cols = cols;
    }

    @Override
    public int getItemCount() {

        // The whole project is one card, so there is always exactly one item.
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        WorkBeibeiJobHolder jobHolder = (WorkBeibeiJobHolder) holder;
        // With one non-recyclable holder, its nested RecyclerView is not reused for another
        // binding.
        holder.setIsRecyclable(false);

        String title = mWorkBeibeiJobArr.getProject();

        // Concatenating with "" hands Utils.haveValue a non-null string, and the null case becomes
        // the text "null".
        if (Utils.haveValue("" + title)) {
            jobHolder.tv.setText(title);
            jobHolder.rl_title.setVisibility(View.VISIBLE);
        } else {
            jobHolder.tv.setText("");
            jobHolder.rl_title.setVisibility(View.GONE);
        }

        list_item = mWorkBeibeiJobArr.getList_buttom_info();
        // An empty bottom list leaves the nested RecyclerView with no adapter or layout manager.
        if (list_item.size() > 0) {

            // The project title goes to the child adapter, which passes it to WebActivity as
            // "titleParms".
            NewWorkBeibeiJobAdapter mWorkBeibeiJobAdapter = new NewWorkBeibeiJobAdapter(list_item, mContext, type, cols,
                    title);
            GridLayoutManager gridLayoutManager = null;

            // This mirrors NewWorkBeibeiJobAdapter.getItemCount: an explicit cols wins, otherwise
            // type "01" gets 4 columns and any other type gets 5.
            if (cols != 0) {

                gridLayoutManager = new GridLayoutManager(mContext, cols);
            } else {

                if (type.equals("01")) {

                    gridLayoutManager = new GridLayoutManager(mContext, 4);
                } else {

                    gridLayoutManager = new GridLayoutManager(mContext, 5);
                }
            }

            // MarginDecoration receives the raw cols value, which is 0 when the 4 or 5 column
            // default is used.
            MarginDecoration marginDecoration = new MarginDecoration(mContext, cols);
            jobHolder.rv.addItemDecoration(marginDecoration);
            jobHolder.rv.setLayoutManager(gridLayoutManager);
            jobHolder.rv.setAdapter(mWorkBeibeiJobAdapter);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_beibei_job_new, null);

        return new WorkBeibeiJobHolder(view);
    }


}
