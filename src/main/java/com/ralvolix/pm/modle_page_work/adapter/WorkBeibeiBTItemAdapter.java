/*
 * Fills a grid of entry cells, each with an icon, a title and an optional dot badge, and pads the
 * cell count with blank cells so the last grid row is full. The padding and the chosen cell layout
 * both depend on cols and type, which must match the column count the caller gives its
 * GridLayoutManager. Badges are remembered per entry object so that a tap can hide the one
 * belonging to its cell. A tap opens either the sign-in screen or a WebActivity whose URL carries
 * identity values read from stored settings.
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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class WorkBeibeiBTItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkBeibeiJobAdapter";
    public Context mContext;
    public List<WorkBeibeiJob> list;
    public String type;
    private int cols;

    private Badge badge;
    /**
     * Keyed by object identity rather than equals, so two entries with equal fields still map to
     * separate badges; binding the same entry again replaces its badge.
     */
    private final Map<WorkBeibeiJob, Badge> badges = new IdentityHashMap<>();

    public WorkBeibeiBTItemAdapter(List<WorkBeibeiJob> list, Context context, String type, int cols) {
        this.mContext = context;
        // The entries are copied into a new ArrayList, so adding or removing items in the caller's
        // list later does not change this grid.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.type = type;
        this.cols = cols;
    }

    @Override
    public int getItemCount() {
        // Rounds the entry count up to a multiple of the column count. Example: 7 entries with
        // cols 3 give 7 + (3 - 1) = 9. With cols 0 and type "01" the width is 4, so 7 becomes 8,
        // and 8 entries stay 8.
        if (cols != 0) {
            if (list.size() % cols == 0) {
                return list.size();
            } else {
                return list.size() + (cols - list.size() % cols);
            }
        } else {
            if (type.equals("01")){
                if (list.size() % 4 == 0) {
                    return list.size();
                } else {
                    return list.size() + (4 - list.size() % 4);
                }
            }else {
                if (list.size() % 5 == 0) {
                    return list.size();
                } else {
                    return list.size() + (5 - list.size() % 5);
                }
            }

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiJobItemHolder jobHolder = (WorkBeibeiJobItemHolder) holder;
        holder.setIsRecyclable(false);

        // Positions past the real entries are the padding cells added by getItemCount.
        if (position < list.size()) {
            WorkBeibeiJob msgInfo = list.get(position);
            // A null entry leaves the cell as inflated, with no listener attached.
            if (msgInfo != null) {
                Glide.with(mContext).load(msgInfo.img_url)
                        .placeholder(R.mipmap.xmjh)
                        .error(R.mipmap.xmjh)
                        .into(jobHolder.mImageView);
                // A tznum of null or "0" means no badge; any other value shows a blank dot at the
                // icon's top end, not the number itself.
                if (msgInfo.tznum == null || msgInfo.tznum.equals("0")) {
                } else {
                    // Each item's badge is kept, so a tap hides that cell's own badge.
                    badge = new QBadgeView(mContext).bindTarget(jobHolder.mImageView);
                    badge.setBadgeGravity(Gravity.TOP | Gravity.END);
                    badge.setBadgeText(" ");
                    badge.setBadgeTextSize(8, false);
                    badges.put(msgInfo, badge);
                }

                if (Utils.haveValue(msgInfo.title)) {
                    jobHolder.mTextView.setText(msgInfo.title);
                } else {
                    jobHolder.mTextView.setText("");
                }

                itemClickListener(jobHolder, msgInfo);
            }
        } else {
            // Padding cells hide the icon, clear the text and get no click listener.
            jobHolder.mImageView.setVisibility(View.INVISIBLE);
            jobHolder.mTextView.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // The layout is chosen by cols: 3 uses the info_bt layout, 5 or more uses the jobcy
        // layout, and every other value, including 0, uses the info_new layout.
        if (cols < 5 && cols != 3) {
            itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_job_info_new, null);
        } else {
            if (cols == 3) {
                itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_info_bt, null);
            } else {
                itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_jobcy_info, null);
            }
        }
        return new WorkBeibeiJobItemHolder(itemView);
    }

    /**
     * Taps are dropped when Utils.isFastClick reports true for this cell's view.
     */
    private void itemClickListener(WorkBeibeiJobItemHolder jobHolder, WorkBeibeiJob msgInfo) {
        jobHolder.info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick(jobHolder.info)) {
                    // A title containing 考勤 opens the sign-in screen instead of a web page.
                    if (msgInfo.title != null && msgInfo.title.contains("考勤")) {
                        KLog.i(TAG, "sign");
                        mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));

                    } else {
                        // These two settings are saved only on the web path, not when the sign-in
                        // screen opens.
                        Utils.saveMsg(mContext, "close_web", "MainFragmentWork");//close_web
                        Utils.saveMsg(mContext, "close_on", "false");
                        // This hides the badge created for this cell's item, if any.
                        Badge cellBadge = badges.get(msgInfo);
                        if (cellBadge != null) {
                            cellBadge.hide(false);
                        }

                        Intent intent = new Intent(view.getContext(), WebActivity.class);
                        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
                        String jgbm = Utils.getMsg(mContext, "jgbm");
                        String khbh = Utils.getMsg(mContext, "khbh");
                        String user = Utils.getMsg(mContext, "userid");
                        String zjhm = Utils.getMsg(mContext, "zjhm");
                        String u = "";
                        // Appends the stored identity values as query parameters, joined with &
                        // when the URL already has a query and with ? otherwise. Example: a url
                        // "p" becomes "p?zxbm=…", while "p?a=1" becomes "p?a=1&zxbm=…".
                        if (msgInfo.url.contains("?")) {
                            u = "&zxbm=" + zxjgbm + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + user + "&zjhm=" + zjhm;
                        } else {
                            u ="?zxbm=" + zxjgbm + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + user + "&zjhm=" + zjhm;
                        }
                        String url = msgInfo.url + u;

                        // Entries with zfgzt "1" get type 99999, tztype 0003, a cpbs value and a
                        // ticket, while every other entry only gets type 0003.
                        if (msgInfo.zfgzt != null && msgInfo.zfgzt.equals("1")) {
                            intent.putExtra("type", "99999");
                            intent.putExtra("tztype", "0003");
                            // An empty cpbs is written back to the entry as "gjj", so later taps
                            // on it send that value as well.
                            if (!Utils.haveValue(msgInfo.cpbs)) {
                                msgInfo.cpbs = "gjj";
                            }
                            intent.putExtra("cpbs", msgInfo.cpbs);
                            String s = Utils.getMsg(mContext, "UserXx");
                            // The ticket is the stored UserXx JSON with the stored grxx string
                            // added under "grxx". If UserXx does not parse, the ticket extra is
                            // left out and the page still opens.
                            try {
                                JSONObject UserObj = new JSONObject(s);
                                String grxx = Utils.getMsg(mContext, "grxx");
                                UserObj.put("grxx", grxx);
                                intent.putExtra("ticket", UserObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            intent.putExtra("type", "0003");
                        }
                        intent.putExtra("web_url", url);
                        intent.putExtra("web_title", msgInfo.title);
                        intent.putExtra("bm", msgInfo.bm);
                        // flbm carries this grid's type, the group code handed in by the caller.
                        intent.putExtra("flbm", type);
                        KLog.i(TAG, url);
                        mContext.startActivity(intent);
                    }
                }
            }

        });
    }

}
