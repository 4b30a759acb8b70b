/*
 * Fills a horizontal row of number tiles, one per WorkSjgjjUsersCount, each showing its num in an
 * italic digital font loaded from assets. Each bind picks the tile background from the stored
 * "zxjgbm" value. Entries without a num show blank text.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountItemHolder;
import com.ralvolix.pm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;

public class WorkSjgjjUsersCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkSjgjjUsersCountAdapter";
    public Context mContext;
    /**
     * Copy of the input list made in the constructor; a null input throws at addAll.
     */
    public List<WorkSjgjjUsersCount> list;
    private Badge badge;

    public WorkSjgjjUsersCountAdapter(List<WorkSjgjjUsersCount> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<WorkSjgjjUsersCount>();
        this.list.addAll(list);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only produces WorkSjgjjUsersCountItemHolder, so this cast holds for
        // each bind.
        WorkSjgjjUsersCountItemHolder myHolder = (WorkSjgjjUsersCountItemHolder) holder;

        holder.setIsRecyclable(false);//标记为不循环

        // RecyclerView only binds positions below getItemCount, which equals list.size(), so this
        // branch is taken for each normal bind.
        if (position < list.size()) {
            WorkSjgjjUsersCount workSjgjjUsersCount = list.get(position);
            if (Utils.haveValue(workSjgjjUsersCount.num)) {
                // The font is loaded from assets on every bind.
                Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/digital-7.ttf");
                myHolder.mTextView.setTypeface(mTypeface, Typeface.ITALIC);
                myHolder.mTextView.setText(workSjgjjUsersCount.num);

                // Utils.getMsg must return a non-null string here because equals is called on it.
                // The value "02" selects the red tile, and any other value selects the default
                // tile.
                if (Utils.getMsg(mContext, "zxjgbm").equals("02")) {
                    myHolder.mTextView.setBackgroundResource(R.mipmap.work_sjgjj_users_count_num_red);
                } else {
                    myHolder.mTextView.setBackgroundResource(R.mipmap.work_sjgjj_users_count_num);
                }
            } else {
                // Entries whose num has no value get empty text, and the font and background stay
                // as the layout defines them.
                myHolder.mTextView.setText("");
            }

        } else {
            myHolder.mTextView.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjgjj_users_count_num, null);

        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = new WorkSjgjjUsersCountItemHolder(view);

        return viewHolder;
    }
}
