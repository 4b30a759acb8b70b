/*
 * Draws work entries as grid cells, each with an icon loaded through Glide and a title, plus a dot
 * badge when tznum is not "0". A tap opens another screen. The count is padded to a multiple of
 * four so that blank cells complete the last row of a four-column grid. The badges map links each
 * cell's view to its badge so the click handler can hide it. A click is throttled and needs a
 * network connection, then starts SignWorkingActivity or one of two web screens.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;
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
import com.ralvolix.pm.web.WebActivity_Heng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class WorkBeibeiJobDJAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkBeibeiJobAdapter";
    public Context mContext;
    public List<WorkBeibeiJob> list;
    private Badge badge;
    /**
     * Keyed by each cell's itemView. An entry is added when tznum is not "0" and removed
     * otherwise, and the click handler reads this map to hide the tapped cell's badge.
     */
    private final Map<View, Badge> badges = new HashMap<>();

    public WorkBeibeiJobDJAdapter(List<WorkBeibeiJob> list,Context context) {
        mContext = context;
        this.list = new ArrayList<>();
        // The adapter keeps its own copy of the list, so later changes to the caller's list do not
        // change the count or the cells.
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Rounds up to the next multiple of four: five entries give 5 + (4 - 1) = 8 cells, eight
        // give 8, and an empty list gives 0.
        if(list.size()%4==0){
            return list.size();
        }else{
            return list.size()+(4-list.size()%4);
        }
    }


    /**
     * 从这开始读取主数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiJobItemHolder workBeibeiJobItemHolder = (WorkBeibeiJobItemHolder)holder;
        holder.setIsRecyclable(false);
        //读取数据
        if(position < list.size()){
            WorkBeibeiJob workBeibeiJob = list.get(position);
            // Glide shows the same image while loading and if loading fails.
            Glide.with(mContext)
                    .load(workBeibeiJob.img_url)
                    .placeholder(R.mipmap.xmjh)
                    .error(R.mipmap.xmjh)
                    .into(workBeibeiJobItemHolder.mImageView);
            // 消息数量
            if(!workBeibeiJob.tznum.equals("0")){
                // A single space as badge text gives a small dot rather than a number, pinned to
                // the icon's top-end corner.
                badge = new QBadgeView(mContext).bindTarget(workBeibeiJobItemHolder.mImageView);
                badge.setBadgeGravity(Gravity.END|Gravity.TOP);
                badge.setBadgeText(" ");
                badge.setBadgeTextSize(8,false);
                badges.put(workBeibeiJobItemHolder.itemView, badge);
            }else{
                badges.remove(workBeibeiJobItemHolder.itemView);
            }

            if(Utils.haveValue(workBeibeiJob.title)){
                workBeibeiJobItemHolder.mTextView.setText(workBeibeiJob.title);
            }else{
                workBeibeiJobItemHolder.mTextView.setText("");
            }

            // The listener is set only for real entries, so padding cells do nothing when tapped.
            itemClickListener(workBeibeiJobItemHolder, workBeibeiJob);
        }else{
            // Padding cell: INVISIBLE hides the icon but keeps its space, so the grid rows keep
            // their height.
            workBeibeiJobItemHolder.mImageView.setVisibility(View.INVISIBLE);
            workBeibeiJobItemHolder.mTextView.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_info, null);

        // Every holder creation reinstalls a thread policy that logs disk reads, disk writes and
        // network use on the calling thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        // Only in debuggable builds, the VM policy also ends the process when a SQLite or closable
        // object is leaked, because penaltyDeath is set.
        if ((parent.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }


        return new WorkBeibeiJobItemHolder(view);
    }

    private void itemClickListener(final WorkBeibeiJobItemHolder workBeibeiJobItemHolder, final WorkBeibeiJob msgInfo){
        workBeibeiJobItemHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //防止重复点击
                        if(!Utils.isFastClick(workBeibeiJobItemHolder.itemView)){
                            if(!new Utils().isNetworkAvailable(mContext)){
                                Utils.CustomToast(mContext, "网络错误", "error");
                            }else{
                            //点击跳转WEB页面
                                if (msgInfo.title != null && msgInfo.title.contains("打卡") ){
                                    //跳转打卡页面
                                    Intent intent = new Intent(mContext, SignWorkingActivity.class);
                                    mContext.startActivity(intent);
                                }else{
                                    Utils.saveMsg(mContext,"close_web","MainFragmentWork");
                                    Utils.saveMsg(mContext,"close_on","false");
                                    //清空提示数量
                                    Badge itemBadge = badges.get(workBeibeiJobItemHolder.itemView);
                                    if(itemBadge!=null){
                                        itemBadge.hide(false);
                                    }
                                    Intent intent = null;
                                    // URLs containing rotateScreen open WebActivity_Heng. First,
                                    // String.replace turns every "https" into "http" and every
                                    // "6007" into "6008" anywhere in the text. Then a fixed host
                                    // prefix, if present, is cut from the string.
                                    if (msgInfo.url.contains("rotateScreen")) {
                                        intent = new Intent(view.getContext(), WebActivity_Heng.class);
                                        String url = msgInfo.url.replace("https", "http").replace("6007", "6008");
                                        if (url.contains("rotateScreen")) {
                                            intent.putExtra("web_url",url.replace("http://www.gjj.example:6008/", ""));
                                        } else {
                                            intent.putExtra("web_url",url);
                                        }
                                    } else {
                                        intent = new Intent(view.getContext(), WebActivity.class);
                                        intent.putExtra("web_url",msgInfo.url);
                                    }
                                    //设置web的title和编码
                                    intent.putExtra("web_title",msgInfo.title);
                                    intent.putExtra("bm",msgInfo.bm);
                                    // Both web screens receive the title, the bm value and a fixed
                                    // type value under the same extra keys.
                                    intent.putExtra("type","0003");
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }
                }
        );
    }
}
