/*
 * Fills a three-column grid of entry cells, each with an icon, a title and an optional dot badge,
 * padding the count with blank cells up to a multiple of three. Each cell stores its own badge in
 * the item view's tag, and the click handler reads it back from there to hide it. A tap first
 * checks the network: without a connection, a toast reports a network error; with one, the entry
 * opens either the sign-in screen or a WebActivity with the entry's URL passed unchanged.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobItemHolder;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class WorkBeibeiJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkBeibeiJobAdapter";
    public Context mContext;
    public List<WorkBeibeiJob> list;
    private Badge badge;

    public WorkBeibeiJobAdapter(List<WorkBeibeiJob> list, Context context) {
        this.mContext = context;
        // The entries are copied, so later additions or removals in the caller's list do not
        // change this grid.
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Example: 4 entries give 4 + (3 - 1) = 6 cells, 6 entries stay at 6, and an empty list
        // gives 0.
        if (list.size() % 3 == 0) {
            return list.size();
        } else {
            return list.size() + (3 - list.size() % 3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiJobItemHolder jobHolder = (WorkBeibeiJobItemHolder) holder;
        // The non-recyclable holder keeps the tag-held badge and the click listener tied to this
        // one position.
        holder.setIsRecyclable(false);

        if (position < list.size()) {
            WorkBeibeiJob msgInfo = list.get(position);
            Glide.with(mContext).load(msgInfo.img_url)
                    .placeholder(R.mipmap.xmjh)
                    .error(R.mipmap.xmjh)
                    .into(jobHolder.mImageView);
            // A badge appears only when tznum is non-null and not "0". Each cell keeps its own
            // badge in its tag.
            jobHolder.itemView.setTag(null);
            // Any tznum other than null or "0" shows a blank dot, not the count.
            if (msgInfo.tznum != null && !msgInfo.tznum.equals("0")) {
                badge = new QBadgeView(mContext).bindTarget(jobHolder.mImageView);
                badge.setBadgeGravity(Gravity.TOP | Gravity.END);
                badge.setBadgeText(" ");
                badge.setBadgeTextSize(8, false);
                jobHolder.itemView.setTag(badge);
            }
            if (Utils.haveValue(msgInfo.title)) {
                jobHolder.mTextView.setText(msgInfo.title);
            } else {
                jobHolder.mTextView.setText("");
            }

            itemClickListener(jobHolder, msgInfo);
        } else {
            // Padding cells hide the icon, clear the text and get no click listener.
            jobHolder.mImageView.setVisibility(View.INVISIBLE);
            jobHolder.mTextView.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This adapter uses one cell layout for every cell, unlike WorkBeibeiBTItemAdapter, which
        // picks a layout by column count.
        View itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_info, null);
        return new WorkBeibeiJobItemHolder(itemView);
    }

    private void itemClickListener(final WorkBeibeiJobItemHolder jobHolder, WorkBeibeiJob msgInfo) {
        jobHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps flagged by Utils.isFastClick are dropped before the network check runs.
                if (!Utils.isFastClick(jobHolder.itemView)) {
                    boolean isNetwork = new Utils().isNetworkAvailable(mContext);
                    if (isNetwork) {
                        // A title containing 打卡 opens the sign-in screen.
                        if (msgInfo.title != null && msgInfo.title.contains("打卡")) {
                            KLog.i(TAG, "sign");
                            mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));

                        } else {

                            // These two settings are saved only on the web path, not before the
                            // sign-in screen.
                            Utils.saveMsg(mContext,"close_web","MainFragmentWork");//close_web
                            Utils.saveMsg(mContext,"close_on","false");

                            // This hides the badge bound in this cell, if any.
                            Object cellBadge = jobHolder.itemView.getTag();
                            if (cellBadge instanceof Badge){
                                ((Badge) cellBadge).hide(false);
                            }
                            Intent intent = new Intent(view.getContext(), WebActivity.class);
                            intent.putExtra("web_url", msgInfo.url);
                            intent.putExtra("web_title", msgInfo.title);
                            intent.putExtra("bm", msgInfo.bm);
                            // type is 0003 for every entry here; this grid has no zfgzt branch and
                            // adds no stored identity values to the URL.
                            intent.putExtra("type", "0003");
                            mContext.startActivity(intent);
                        }
                    } else {
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                }
            }
        });
    }

}
