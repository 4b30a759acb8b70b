/*
 * Fills a grid of job tiles, each with an icon loaded by Glide, an optional dot badge and a title.
 * The item count is padded up to a full last row, and the padding cells show nothing. Tapping a
 * tile whose title contains 考勤 opens SignWorkingActivity. Any other tile opens WebActivity with a
 * URL built from the tile's url plus stored user values, with extras that depend on the tile's
 * zfgzt flag. Badges are stored per holder so that a tap can hide the badge on its own tile, and
 * holders are marked non-recyclable so that this pairing stays fixed.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiJobItemHolder;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class NewWorkBeibeiJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkBeibeiJobAdapter";
    public Context mContext;
    public List<WorkBeibeiJob> list;
    public String type;
    private String project;
    private int cols;
    /**
     * Holds only the most recently created badge; per-tile lookups go through the badges map
     * instead.
     */
    private Badge badge;
    private final Map<WorkBeibeiJobItemHolder, Badge> badges = new HashMap<>();

    public NewWorkBeibeiJobAdapter(List<WorkBeibeiJob> list, Context mContext, String type, int cols, String project) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.type = type;
        this.cols = cols;
        this.project = project;

    }

    @Override
    public int getItemCount() {
        // Rounds the count up to a multiple of the column count: 7 items with cols 3 gives 7 % 3 =
        // 1, so 7 + 2 = 9 cells. When cols is 0, type "01" uses 4 columns and any other type uses
        // 5.
        if (cols != 0) {
            return list.size() % cols == 0 ? list.size() : list.size() + (cols - list.size() % cols);
        } else {
            if (type.equals("01")) {
                return list.size() % 4 == 0 ? list.size() : list.size() + (4 - list.size() % 4);
            } else {

                return list.size() % 5 == 0 ? list.size() : list.size() + (5 - list.size() % 5);
            }
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        WorkBeibeiJobItemHolder jobHolder = (WorkBeibeiJobItemHolder) holder;
        // Keeping holders out of reuse keeps each badge attached to its own tile and keeps the
        // holder keys in the badges map pointing at the same tile.
        holder.setIsRecyclable(false);

        // Positions at or past list.size() are the padding cells added by getItemCount.
        if (i < list.size()) {
            WorkBeibeiJob job = list.get(i);
            if (job == null) {
                // A null entry leaves the cell as freshly inflated, with no click listener.
                return;
            }
                        // R.mipmap.xmjh is shown while the image loads and when loading fails, and
                        // the transformed result is what is cached on disk.
                        Glide.with(mContext).load(job.img_url).placeholder(R.mipmap.xmjh).error(R.mipmap.xmjh)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(jobHolder.mImageView);

            if (job.tznum != null && !job.tznum.equals("0")) {
                // Any tznum other than null or "0" shows a dot badge with blank text. Each tile's
                // badge is kept per holder, and a tap on a non-attendance item hides its own badge.
                badge = new QBadgeView(mContext).bindTarget(jobHolder.mImageView);
                badges.put(jobHolder, badge);
                badge.setBadgeGravity(Gravity.END | Gravity.TOP);
                badge.setBadgeText(" ");
                badge.setBadgeTextSize(8, false);
            }

            // A title that Utils.haveValue rejects is shown as empty text.
            if (Utils.haveValue(job.title)) {
                jobHolder.mTextView.setText(job.title);
            } else {
                jobHolder.mTextView.setText("");
            }

            itemClickListener(jobHolder, job);

        } else {

            // INVISIBLE rather than GONE keeps the padding cell's size, so the grid rows stay
            // aligned.
            jobHolder.mImageView.setVisibility(View.INVISIBLE);
            jobHolder.mTextView.setText("");

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = null;

        // Fewer than 5 columns, including the 0 default, uses the larger tile layout; 5 or more
        // uses the compact one.
        if (cols < 5) {

            view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_beibei_job_info_new, null);
        } else {

            view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_beibei_jobcy_info, null);
        }

        return new WorkBeibeiJobItemHolder(view);
    }


    private void itemClickListener(final WorkBeibeiJobItemHolder jobHolder, final WorkBeibeiJob msgInfo) {


        jobHolder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastClick returning true means the tap is ignored.
                if (Utils.isFastClick(jobHolder.info)) {

                } else {

                    if (msgInfo.title != null && msgInfo.title.contains("考勤")) {

                        KLog.i(TAG, "sign");
                        Intent intent = new Intent(mContext, SignWorkingActivity.class);
                        mContext.startActivity(intent);

                    } else {

                        // These flags go into Utils' stored messages before the page opens.
                        Utils.saveMsg(mContext, "close_web", "MainFragmentWork");
                        Utils.saveMsg(mContext, "close_on", "false");
                        Badge tileBadge = badges.get(jobHolder);
                        if (tileBadge != null) {
                            tileBadge.hide(false);
                        }

                        Intent intent = new Intent(v.getContext(), WebActivity.class);

                        String zxbm = Utils.getMsg(mContext, "zxjgbm");
                        String sjjgbm = Utils.getMsg(mContext, "jgbm");
                        String khbh = Utils.getMsg(mContext, "khbh");
                        String user_id = Utils.getMsg(mContext, "userid");
                        String zhjm = Utils.getMsg(mContext, "zjhm");

                        String webURL = "";
                        // A url that already has a query gets the parameters joined with "&"
                        // ("a?x=1" becomes "a?x=1&zxbm=…"); any other url starts them with "?".
                        if (msgInfo.url.contains("?")) {

                            webURL = msgInfo.url + "&zxbm=" + zxbm + "&jgbm=" + sjjgbm + "&khbh=" + khbh + "&userid=" + user_id + "&zjhm=" + zhjm;
                        } else {

                            webURL = msgInfo.url + "?zxbm=" + zxbm + "&jgbm=" + sjjgbm + "&khbh=" + khbh + "&userid=" + user_id + "&zjhm=" + zhjm;
                        }

                        // Only zfgzt equal to "1" selects type "99999" with tztype "0003", a cpbs
                        // value and a ticket; every other value, null included, sends type "0003".
                        if (msgInfo.zfgzt != null && msgInfo.zfgzt.equals("1")) {

                            intent.putExtra("type", "99999");
                            intent.putExtra("tztype", "0003");

                            if (!Utils.haveValue(msgInfo.cpbs)) {

                                // The default is written back into the job object, so later taps
                                // on the same tile send "gjj" too.
                                msgInfo.cpbs = "gjj";
                            }

                            intent.putExtra("cpbs", msgInfo.cpbs);
                            KLog.i(TAG, msgInfo.cpbs);

                            String UserXx = Utils.getMsg(mContext, "UserXx");

                            try {

                                // If the stored UserXx string is not valid JSON, the exception is
                                // printed and the intent goes out without a ticket.
                                JSONObject jsonObject = new JSONObject(UserXx);
                                jsonObject.put("grxx", Utils.getMsg(mContext, "grxx"));
                                intent.putExtra("ticket", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {


                            intent.putExtra("type", "0003");
                        }

                        // These extras go to every web tile whatever its zfgzt value: the built
                        // URL, the title, the project passed in as "titleParms", the tile's bm and
                        // the adapter's type as "flbm".
                        intent.putExtra("web_url", webURL);
                        intent.putExtra("web_title", msgInfo.title);
                        intent.putExtra("titleParms", project);
                        intent.putExtra("bm", msgInfo.bm);
                        intent.putExtra("flbm", type);
                        KLog.i(TAG, webURL);
                        mContext.startActivity(intent);
                    }

                }

            }
        });

    }


}
