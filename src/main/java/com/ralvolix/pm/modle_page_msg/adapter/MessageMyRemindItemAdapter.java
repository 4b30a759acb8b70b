/*
 * Shows one message record as a RecyclerView list, one row per "@"-separated segment of the
 * record's xxnr text. With the title "监管", segment 0 becomes a header row with an avatar, heading
 * text, and either a bracketed link or a name/details block. Later segments get a bold label and,
 * when the record's expend JSON has a ywkey array, become tappable. Any other title shows each
 * segment as plain text. Taps take ids from ywkey entries and open WebActivity with a page URL and
 * a JSON params2 extra. Avatars come from a per-user URL cached through Utils. When none is
 * cached, getUserImage fetches it, stores it and rebinds the row.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.bean.MessageMeBean;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyTodoItemHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a single MessageMeBean.DataBean rather than a list: every row is a slice of the same bean,
 * so position indexes into the split xxnr text, not into a collection.
 */
public class MessageMyRemindItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Holds both the row text (xxnr, split on "@") and the expend JSON that the click handlers and
     * avatar lookup parse. Both are re-read on every bind and tap, while the row count is fixed in
     * the constructor.
     */
    public MessageMeBean.DataBean dataBean;
    /**
     * Log tag for the KLog calls in the click handlers.
     */
    public String TAG = "MessageMyTodoAdapter";
    /**
     * Row count computed once in the constructor. onBindViewHolder splits xxnr again, so xxnr must
     * keep the same number of segments for positions to stay inside the array.
     */
    public int num = -1;
    /**
     * Only the three-argument constructor sets this. When it equals "监管", onBindViewHolder uses
     * the header and label layout; otherwise, including null, each row is plain text.
     */
    public String title;
    public boolean isFaQi;
    /**
     * Index of the first segment containing "客户：", found while binding position 0 in its
     * name/details form; 0 means none found yet. Later positions below this index are hidden
     * because the header already shows segments 1 to 4. The scan writes it only while it is 0, so
     * once set it keeps its value across rebinds.
     */
    private int stop = 0;

    /**
     * String.split drops trailing empty segments, so "a@b@c" and "a@b@c@" both give 3 rows. An
     * empty xxnr gives 1 row holding an empty string, and a null xxnr throws here.
     */
    public MessageMyRemindItemAdapter(MessageMeBean.DataBean dataBean, Context mContext) {
        this.mContext = mContext;
        this.dataBean = dataBean;
        num = dataBean.xxnr.split("@").length;
    }

    /**
     * Same as the two-argument form, but also stores the title that turns on the "监管" layout.
     */
    public MessageMyRemindItemAdapter(MessageMeBean.DataBean dataBean, Context mContext, String title) {
        this.mContext = mContext;
        this.dataBean = dataBean;
        this.title = title;
        num = dataBean.xxnr.split("@").length;

    }

    /**
     * Reports the count fixed at construction, not a fresh split.
     */
    @Override
    public int getItemCount() {
        return num;
    }

    /**
     * Splits xxnr again on every bind and shows the segment at this position. The branch depends
     * on title, on position being 0, on whether segment 0 has a 【】 heading, and on stop. Holders
     * are reused between positions, so each branch sets the visibility of the views it relies on.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast relies on onCreateViewHolder creating every holder as a
        // MessageMyTodoItemHolder.
        MessageMyTodoItemHolder holder1 = (MessageMyTodoItemHolder) holder;
        String[] items = dataBean.xxnr.split("@");
        final String s = items[position];
        // title is null for the two-argument constructor; the null check sends that case to the
        // plain-text branch at the end instead of calling equals on null.
        if (title != null && title.equals("监管")) {
            // Starts from a known state (second line and avatar hidden, text block shown), and the
            // branches below reveal what they need.
            holder1.tv_content2.setVisibility(View.GONE);
            holder1.rl_head.setVisibility(View.GONE);
            holder1.ll_text.setVisibility(View.VISIBLE);
            // Position 0 is the header row. Its form depends on whether segment 0 contains a 【
            // bracket.
            if (position == 0) {
                if (s.contains("【")) {
                    // a and b also bound the clickable range set further down. 】 must follow 【: if
                    // 】 is missing, indexOf returns -1 and substring throws.
                    final int a = s.indexOf("【");
                    int b = s.indexOf("】");
                    String head2 = s.substring(a + 1, b);
                    String head = "";
                    // The avatar placeholder shows at most the last two characters of the heading.
                    // For example, 【ABCD】 gives head2 "ABCD" and head "CD", while 【AB】 stays "AB".
                    if (head2.length() > 2) {
                        head = head2.substring(head2.length() - 2, head2.length());
                    } else {
                        head = head2;
                    }
                    holder1.tv_head.setText(head);

                    // Folds each doubled quote into one before parsing; for example {""ywkey"":[]}
                    // becomes {"ywkey":[]}. The click handler below repeats this step on its own.
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    // When Utils.haveValue rejects expend, the parse is skipped and the else below
                    // shows the segment as bold-label HTML.
                    if (Utils.haveValue(expend)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(expend);
                            // Only a ywkey array makes the header interactive: it reveals the
                            // avatar area and turns the bracketed heading into a link.
                            if (mJsonObject.has("ywkey")) {
                                holder1.rl_head.setVisibility(View.VISIBLE);
                                JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                for (int i1 = 0; i1 < ywkey.length(); i1++) {
                                    // Only entries whose lx is "user" supply an avatar. Each such
                                    // entry is processed in turn, and all of them load into the
                                    // same iv_head.
                                    if (ywkey.getJSONObject(i1).get("lx").equals("user")) {
                                        // yuid is later passed to Integer.parseInt, so it must be
                                        // a decimal integer string.
                                        String yuid = ywkey.getJSONObject(i1).getString("value");
                                        //首次显示该用户时清空缓存的头像地址，以便重新加载
                                        if (!Utils.getMsg(mContext, "loadHeadUrl" + yuid).equals("false")) {
                                            Utils.saveMsg(mContext, "url" + yuid, "");
                                            Utils.saveMsg(mContext, "loadHeadUrl" + yuid, "false");
                                        }
                                        // The flag is written once, so the cache reset runs once
                                        // per user id for as long as the flag is stored. After
                                        // getUserImage saves a URL and calls notifyItemChanged,
                                        // the rebind finds the flag already "false" and keeps the
                                        // new URL.
                                        String userImgUrl = Utils.getMsg(mContext, "url" + yuid);
                                        // A cached URL is preloaded and then loaded into iv_head
                                        // at 80 by 80 pixels with source-data disk caching.
                                        // Without one, getUserImage fetches it and rebinds this
                                        // position.
                                        if (Utils.haveValue(userImgUrl)) {
                                            Glide.with(mContext)
                                                    .load(userImgUrl)
                                                    .override(80, 80)
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .preload();
                                            Glide.with(mContext)
                                                    .load(userImgUrl)
                                                    .override(80, 80)
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .into(holder1.iv_head);
                                        } else {
                                            getUserImage(Integer.parseInt(yuid), position);
                                        }
                                    }
                                }
                                // The span covers a through b inclusive, so both brackets and the
                                // heading between them are clickable and coloured. The rest of the
                                // segment stays plain text.
                                SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
                                spanableInfo.append(s);
                                ClickableSpan clickSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // Parses expend again at tap time rather than reusing the
                                        // bind-time object. Each ywkey entry with lx "user" starts
                                        // its own WebActivity.
                                        final String s = dataBean.expend.replace("\"\"", "\"");
                                        if (Utils.haveValue(s)) {
                                            try {
                                                JSONObject mJsonObject = new JSONObject(s);
                                                if (mJsonObject.has("ywkey")) {
                                                    JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                                    for (int ii = 0; ii < ywkey.length(); ii++) {
                                                        String yuid;
                                                        if (ywkey.getJSONObject(ii).get("lx").equals("user")) {
                                                            Intent i = new Intent(mContext, WebActivity.class);
                                                            String orgCode = Utils.getQyCode();
                                                            yuid = ywkey.getJSONObject(ii).getString("value");
                                                            // grbh from the same entry becomes khbh in the
                                                            // params. An entry lacking grbh throws
                                                            // JSONException, which the catch below logs, and the
                                                            // loop ends.
                                                            String khId = ywkey.getJSONObject(ii).get("grbh").toString();
                                                            Map<String, String> params = new HashMap<>();
                                                            params.put("userid", yuid);
                                                            params.put("khbh", khId);
                                                            JSONObject jsonObject = new JSONObject(params);
                                                            String param1 = jsonObject.toString();
                                                            // The page URL is used as-is when it contains
                                                            // "https:"; otherwise WEB_URL is prefixed. Example:
                                                            // with DANGANNEW equal to a relative path p and org
                                                            // code c, web_url becomes WEB_URL + p +
                                                            // "?organizationcode=c".
                                                            String url = OkGoNetManager.DANGANNEW + "?organizationcode=" + orgCode;
                                                            if (url.contains("https:")) {
                                                                i.putExtra("web_url", url);
                                                            } else {
                                                                String u = OkGoNetManager.WEB_URL + url;
                                                                i.putExtra("web_url", u);
                                                            }
                                                            // WebActivity receives the params JSON as params2
                                                            // plus the type value "0012", which every launch in
                                                            // this file sets.
                                                            i.putExtra("params2", param1);
                                                            i.putExtra("type", "0012");
                                                            KLog.d(TAG, "" + param1);
                                                            mContext.startActivity(i);
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                    }
                                };

                                spanableInfo.setSpan(clickSpan, a, b + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                holder1.tv_content.setText(spanableInfo);
                                // The click span was set and shown first. The colour span is added
                                // over the same range, and setText runs again so the displayed
                                // text carries both spans.
                                spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), a, b + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder1.tv_content.setMovementMethod(LinkMovementMethod.getInstance());     //必须要加这句才能实现
                                holder1.tv_content.setText(spanableInfo);
                            } else {
                                // expend parsed but has no ywkey: the segment is shown as
                                // bold-label HTML with no link and no avatar.
                                holder1.tv_content.setText(Html.fromHtml(setFont(s)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder1.tv_content.setText(Html.fromHtml(setFont(s)));
                    }
                } else {
                    // Name/details form: records in stop the index of the first segment containing
                    // "客户：". Because 0 means unset, a match at index 0 does not stick and the next
                    // match is taken instead.
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].contains("客户：")) {
                            if (stop == 0) {
                                stop = i;
                            }
                        }
                    }

                    // Fields are positional: segment 0 is both the header text and the name, and
                    // segments 1 to 3 fill tv_dangyuan, tv_dept and tv_address. This form needs at
                    // least four segments, or the array access throws before the try below.
                    holder1.tv_head.setText(items[0]);
                    holder1.ll_text.setVisibility(View.GONE);
                    holder1.ll_name.setVisibility(View.VISIBLE);
                    holder1.tv_name.setText(items[0]);
                    holder1.tv_dangyuan.setText(items[1]);
                    holder1.tv_dept.setText(items[2]);
                    holder1.tv_address.setText(items[3]);
                    // Segment 4 is shown as the time only when the customer line comes after it.
                    // Customer at index 5 gives stop 5 and shows items[4]. Customer at index 4
                    // gives stop 4 and hides the time, since items[4] is then the customer line.
                    // No customer line leaves stop 0 and also hides it.
                    if (stop > 4) {
                        holder1.tv_time.setText(items[4]);
                    } else {
                        holder1.tv_time.setVisibility(View.GONE);
                    }
                    // Unlike the bracket form, there is no haveValue check here. Any parse failure
                    // lands in the catch (Exception) at the end, which also skips attaching the
                    // name click listener.
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    try {
                        JSONObject mJsonObject = new JSONObject(expend);
                        if (mJsonObject.has("ywkey")) {
                            holder1.rl_head.setVisibility(View.VISIBLE);
                            JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                            // Same per-user avatar lookup as the bracket form, applied to the
                            // name/details header.
                            for (int i1 = 0; i1 < ywkey.length(); i1++) {
                                if (ywkey.getJSONObject(i1).get("lx").equals("user")) {
                                    String yuid = ywkey.getJSONObject(i1).getString("value");
                                    //首次显示该用户时清空缓存的头像地址，以便重新加载
                                    if (!Utils.getMsg(mContext, "loadHeadUrl" + yuid).equals("false")) {
                                        Utils.saveMsg(mContext, "url" + yuid, "");
                                        Utils.saveMsg(mContext, "loadHeadUrl" + yuid, "false");
                                    }
                                    String userImgUrl = Utils.getMsg(mContext, "url" + yuid);
                                    if (Utils.haveValue(userImgUrl)) {
                                        Glide.with(mContext)
                                                .load(userImgUrl)
                                                .override(80, 80)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .preload();
                                        Glide.with(mContext)
                                                .load(userImgUrl)
                                                .override(80, 80)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(holder1.iv_head);
                                    } else {
                                        getUserImage(Integer.parseInt(yuid), position);
                                    }
                                }
                            }
                        } else {
                            // Without ywkey the segment goes to tv_content, and the listener below
                            // is still attached; a tap then finds no ywkey and starts nothing.
                            holder1.tv_content.setText(Html.fromHtml(setFont(s)));
                        }
                        // Tapping the name opens the same page with the same userid/khbh params as
                        // the bracket link in the other header form, with one launch per user
                        // entry.
                        holder1.tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    JSONObject mJsonObject = new JSONObject(expend);
                                    if (mJsonObject.has("ywkey")) {
                                        JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                        for (int i = 0; i < ywkey.length(); i++) {
                                            String yuid;
                                            if (ywkey.getJSONObject(i).get("lx").equals("user")) {
                                                Intent i1 = new Intent(mContext, WebActivity.class);
                                                String orgCode = Utils.getQyCode();
                                                yuid = ywkey.getJSONObject(i).getString("value");
                                                String khId = ywkey.getJSONObject(i).get("grbh").toString();
                                                Map<String, String> params = new HashMap<>();
                                                params.put("userid", yuid);
                                                params.put("khbh", khId);
                                                JSONObject jsonObject = new JSONObject(params);
                                                String param1 = jsonObject.toString();
                                                String url = OkGoNetManager.DANGANNEW + "?organizationcode=" + orgCode;
                                                if (url.contains("https:")) {
                                                    i1.putExtra("web_url", url);
                                                } else {
                                                    String u = OkGoNetManager.WEB_URL + url;
                                                    i1.putExtra("web_url", u);
                                                }
                                                i1.putExtra("params2", param1);
                                                i1.putExtra("type", "0012");
                                                KLog.d(TAG, "" + param1);
                                                mContext.startActivity(i1);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Rows 1 to stop-1 were already shown inside the header's name/details block, so
                // all their views are hidden; for example, stop 5 hides positions 1 to 4. While
                // stop is 0 (bracket header, no customer line, or position 0 not bound yet),
                // nothing is hidden here.
                if (position < stop) {
                    holder1.rl_head.setVisibility(View.GONE);
                    holder1.ll_name.setVisibility(View.GONE);
                    holder1.ll_text.setVisibility(View.GONE);
                } else {
                    // Later rows only need to know whether ywkey exists. A blank or unparsable
                    // expend leaves has_ywkey false, so the row falls back to bold-label text.
                    final String s1 = dataBean.expend.replace("\"\"", "\"");
                    boolean has_ywkey = false;
                    if (Utils.haveValue(s1)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(s1);
                            has_ywkey = mJsonObject.has("ywkey");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A "|" splits the row in two; split takes a regex, so the pipe is escaped.
                    // Example: "L1：A|L2：B" gives "L1：A" for tv_content and "L2：B" for tv_content2,
                    // which is made visible only on this path.
                    if (s.contains("|")) {
                        String[] split1 = s.split("\\|");
                        if (split1.length == 2) {
                            holder1.tv_content2.setVisibility(View.VISIBLE);
                            final String taskName = split1[0];
                            final String projectName = split1[1];
                            // Each part goes through setOnClick on its own view, so both parts can
                            // become separate links if they carry a recognised label.
                            if (has_ywkey) {
                                setOnClick(holder1.tv_content, taskName);
                                setOnClick(holder1.tv_content2, projectName);
                            } else {
                                holder1.tv_content.setText(Html.fromHtml(setFont(taskName)));
                                holder1.tv_content2.setText(Html.fromHtml(setFont(projectName)));
                            }
                        } else {
                            // With one part, or more than two, only the first part is used when
                            // ywkey exists, but the whole segment is shown otherwise. Example:
                            // "a|b|c" gives "a" with ywkey and "a|b|c" without. "a|" splits to
                            // just "a", because trailing empties are dropped.
                            final String s11 = split1[0];
                            if (has_ywkey) {
                                setOnClick(holder1.tv_content, s11);
                            } else {
                                holder1.tv_content.setText(Html.fromHtml(setFont(s)));
                            }
                        }
                    } else {
                        if (has_ywkey) {
                            setOnClick(holder1.tv_content, s);
                        } else {
                            holder1.tv_content.setText(Html.fromHtml(setFont(s)));
                        }
                    }
                }
            }
        } else {
            // Any other title: the raw segment as plain text, with no HTML, links or visibility
            // changes.
            holder1.tv_content.setText(s);
        }

    }

    /**
     * Builds HTML that bolds everything before the first colon, trying the full-width "：" before
     * the ASCII ":". Two parts give "<b>A</b>：B". One part, as in "A：" where split drops the
     * trailing empty piece, gives "<b>A</b>：". Three or more bold the first part and rejoin the
     * rest with the same colon, so "A：B：C" gives "<b>A</b>：B：C". A leading colon gives an empty
     * bold tag.
     */
    private String setFont(String s) {
        if (s.contains("：")) {
            String[] split = s.split("：");
            String s1 = "";
            // For one or two parts, each pass writes the same value; only the multi-part case
            // builds up s1 across passes.
            for (int i = 0; i < split.length; i++) {
                if (split.length == 2) {
                    s1 = "<b>" + split[0] + "</b>" + "：" + split[1];
                } else if (split.length == 1) {
                    s1 = "<b>" + split[0] + "</b>" + "：";
                } else {
                    if (i == 0) {
                        s1 = "<b>" + split[0] + "</b>";
                    } else {
                        s1 = s1 + "：" + split[i];
                    }
                }
            }
            return s1;
        } else if (s.contains(":")) {
            String[] split = s.split(":");
            String s1 = "";
            for (int i = 0; i < split.length; i++) {
                if (split.length == 2) {
                    s1 = "<b>" + split[0] + "</b>" + ":" + split[1];
                } else if (split.length == 1) {
                    s1 = "<b>" + split[0] + "</b>" + ":";
                } else {
                    if (i == 0) {
                        s1 = "<b>" + split[0] + "</b>";
                    } else {
                        s1 = s1 + ":" + split[i];
                    }
                }
            }
            return s1;
        } else {
            // Text without either colon is returned unchanged. Its characters still go through the
            // caller's Html.fromHtml.
            return s;
        }
    }

    /**
     * Shows s in textView. When s has a project or customer label, the text after the label
     * becomes a link that finds the matching ywkey entry by key at tap time. Labels are checked in
     * order: project full-width, project ASCII, customer full-width, customer ASCII. Anything else
     * is plain bold-label HTML.
     */
    private void setOnClick(TextView textView, String s) {
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
        if (s.contains("项目：")) {
            // replace removes every occurrence of the label. The rest must equal a ywkey entry's
            // key exactly for a tap to start anything.
            final String projectName = s.replace("项目：", "");
            // The builder holds the rendered HTML, so the <b> tags become styling and the label
            // plus colon take the first three characters.
            spanableInfo.append(Html.fromHtml(setFont(s)));
            // 3 is the label's length with its colon, so the link starts just after it when s
            // begins with the label. Example: "项目：Alpha" renders as 8 characters and the link
            // covers indexes 3 to 8, "Alpha".
            int indexOf = 3;
            ClickableSpan clickSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    final String s = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(s)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(s);
                            if (mJsonObject.has("ywkey")) {
                                JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                for (int i = 0; i < ywkey.length(); i++) {
                                    String pro_id;
                                    // Matches by key, not by lx. An entry without key throws
                                    // JSONException, which is caught and ends the scan. Each
                                    // matching entry opens its own WebActivity with xmbh set to
                                    // the entry's value and xmmc set to the name.
                                    if (ywkey.getJSONObject(i).getString("key").equals(projectName)) {
                                        Intent i1 = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        pro_id = ywkey.getJSONObject(i).get("value").toString();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("xmbh", pro_id);
                                        params.put("xmmc", projectName);
                                        JSONObject jsonObject = new JSONObject(params);
                                        String param1 = jsonObject.toString();
                                        // Same "https:"/WEB_URL rule as the header link, applied
                                        // to the XMXQ page.
                                        String url = OkGoNetManager.XMXQ + "?organizationcode=" + orgCode;
                                        if (url.contains("https:")) {
                                            i1.putExtra("web_url", url);
                                        } else {
                                            String u = OkGoNetManager.WEB_URL + url;
                                            i1.putExtra("web_url", u);
                                        }
                                        i1.putExtra("params2", param1);
                                        i1.putExtra("type", "0012");
                                        KLog.d(TAG, "" + param1);
                                        mContext.startActivity(i1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Both spans run from indexOf to the end of the text. The second setText, after the
            // colour span, makes the shown text carry both.
            spanableInfo.setSpan(clickSpan, indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanableInfo);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());     //必须要加这句才能实现
            textView.setText(spanableInfo);

        } else if (s.contains("项目:")) {
            // ASCII-colon form of the branch above. The rendered label is still three characters,
            // so the link again starts at index 3.
            final String projectName = s.replace("项目:", "");
            spanableInfo.append(Html.fromHtml(setFont(s)));
            int indexOf = 3;
            ClickableSpan clickSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    final String s = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(s)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(s);
                            if (mJsonObject.has("ywkey")) {
                                JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                for (int i = 0; i < ywkey.length(); i++) {
                                    String pro_id;
                                    if (ywkey.getJSONObject(i).getString("key").equals(projectName)) {
                                        Intent i1 = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        pro_id = ywkey.getJSONObject(i).get("value").toString();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("xmbh", pro_id);
                                        params.put("xmmc", projectName);
                                        JSONObject jsonObject = new JSONObject(params);
                                        String param1 = jsonObject.toString();
                                        String url = OkGoNetManager.XMXQ + "?organizationcode=" + orgCode;
                                        if (url.contains("https:")) {
                                            i1.putExtra("web_url", url);
                                        } else {
                                            String u = OkGoNetManager.WEB_URL + url;
                                            i1.putExtra("web_url", u);
                                        }
                                        i1.putExtra("params2", param1);
                                        i1.putExtra("type", "0012");
                                        KLog.d(TAG, "" + param1);
                                        mContext.startActivity(i1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            spanableInfo.setSpan(clickSpan, indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanableInfo);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());     //必须要加这句才能实现
            textView.setText(spanableInfo);
        } else if (s.contains("客户：")) {
            // Customer labels look up the ywkey entry by customer name and send only that entry's
            // value, as id, to the KHXQ page.
            final String customerName = s.replace("客户：", "");
            spanableInfo.append(Html.fromHtml(setFont(s)));
            int indexOf = 3;
            ClickableSpan clickSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    final String s = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(s)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(s);
                            if (mJsonObject.has("ywkey")) {
                                JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                for (int i = 0; i < ywkey.length(); i++) {
                                    String customerId;
                                    if (ywkey.getJSONObject(i).getString("key").equals(customerName)) {
                                        Intent i1 = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        customerId = ywkey.getJSONObject(i).get("value").toString();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("id", customerId);
                                        KLog.i(TAG, customerId);
                                        JSONObject jsonObject = new JSONObject(params);
                                        String param1 = jsonObject.toString();
                                        String url = OkGoNetManager.KHXQ + "?organizationcode=" + orgCode;
                                        if (url.contains("https:")) {
                                            i1.putExtra("web_url", url);
                                        } else {
                                            String u = OkGoNetManager.WEB_URL + url;
                                            i1.putExtra("web_url", u);
                                        }
                                        i1.putExtra("params2", param1);
                                        i1.putExtra("type", "0012");
                                        KLog.d(TAG, "" + param1);
                                        mContext.startActivity(i1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            spanableInfo.setSpan(clickSpan, indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanableInfo);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());     //必须要加这句才能实现
            textView.setText(spanableInfo);
        } else if (s.contains("客户:")) {
            // ASCII-colon form of the customer branch. It differs only in not logging the id
            // before building params.
            final String customerName = s.replace("客户:", "");
            spanableInfo.append(Html.fromHtml(setFont(s)));
            int indexOf = 3;
            ClickableSpan clickSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    final String s = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(s)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(s);
                            if (mJsonObject.has("ywkey")) {
                                JSONArray ywkey = mJsonObject.getJSONArray("ywkey");
                                for (int i = 0; i < ywkey.length(); i++) {
                                    String customerId;
                                    if (ywkey.getJSONObject(i).getString("key").equals(customerName)) {
                                        Intent i1 = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        customerId = ywkey.getJSONObject(i).get("value").toString();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("id", customerId);
                                        JSONObject jsonObject = new JSONObject(params);
                                        String param1 = jsonObject.toString();
                                        String url = OkGoNetManager.KHXQ + "?organizationcode=" + orgCode;
                                        if (url.contains("https:")) {
                                            i1.putExtra("web_url", url);
                                        } else {
                                            String u = OkGoNetManager.WEB_URL + url;
                                            i1.putExtra("web_url", u);
                                        }
                                        i1.putExtra("params2", param1);
                                        i1.putExtra("type", "0012");
                                        KLog.d(TAG, "" + param1);
                                        mContext.startActivity(i1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            spanableInfo.setSpan(clickSpan, indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanableInfo);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), indexOf, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());     //必须要加这句才能实现
            textView.setText(spanableInfo);
        } else {
            // No recognised label: bold-label HTML without a click span.
            textView.setText(Html.fromHtml(setFont(s)));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout regardless of viewType. View.inflate with a null parent
        // does not apply the layout root's layout_ attributes, so the LayoutManager's default
        // layout params size the row.
        View itemView2 = View.inflate(viewGroup.getContext(), R.layout.item_message_my_redmina_item, null);
        return new MessageMyTodoItemHolder(itemView2);
    }

    /**
     * Asks the server for the avatar of userid. On a non-empty path it rebinds position, and the
     * bind then reads the URL cached below. The request is asynchronous, so the bind that started
     * it leaves iv_head as it was.
     */
    public void getUserImage(final int userid, final int position) {
        Map<String, Object> params2 = new HashMap<>();
        try {
            // The current user's record is read from the "UserXx" value as JSON. If it fails to
            // parse or lacks a field, the catch logs it and the request is still sent with only
            // the fields put before the failure, possibly none.
            JSONObject mJsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            // The literal codes are sent as given. Only zxbm, jgbm, khbh, ywlsh and userId come
            // from stored data or the argument.
            params2.put("ffbm", "11");
            params2.put("zxbm", mJsonObject.get("zxjgbm").toString());
            params2.put("jgbm", mJsonObject.get("jgbm").toString());
            params2.put("ywfl", "09");
            params2.put("ywlb", "11");
            params2.put("easywfl", "01");
            params2.put("easywlb", "0301");
            // khbh and ywlsh both come from the current user's grbh; only userId refers to the
            // avatar being fetched.
            params2.put("khbh", mJsonObject.get("grbh").toString());
            params2.put("ywlsh", mJsonObject.get("grbh").toString());
            params2.put("zhbh", "");
            params2.put("blqd", "app_02");
            params2.put("materialcode", "01");
            params2.put("pxfs", "asc");
            params2.put("wjpt", "0");
            params2.put("imagesize", "100,100");
            params2.put("watermark", "");
            params2.put("userId", userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(params2);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        String path = OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE;
        // Posted as a JSON body to APP_URL + OTHERIMAGE and tagged with this adapter, so OkGo can
        // cancel it by that tag.
        OkGo.post(path)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            // Uses only the first element of data. An empty or missing data array
                            // throws JSONException, which is caught, and nothing is cached.
                            JSONObject mJsonObject = new JSONObject(s);
                            JSONArray datas = mJsonObject.getJSONArray("data");
                            JSONObject json = datas.getJSONObject(0);
                            String userImgUrl = json.getString("path");
                            String grbm = json.getString("ywlsh");
                            // The keys match what onBindViewHolder reads: "url" plus the same
                            // numeric id. Example: userid 42 stores under url42, and the rebind
                            // with yuid "42" reads url42.
                            Utils.saveMsg(mContext, "url" + userid, userImgUrl);
                            Utils.saveMsg(mContext, "grbm" + userid, grbm);
                            if (!TextUtils.isEmpty(userImgUrl)) {
                                // Uses the position captured when the request was made, so the row
                                // at that index is rebound.
                                notifyItemChanged(position);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request is only logged and handed to MyArrayCallBack; nothing
                        // is cached and no row is rebound.
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);

                    }
                });

    }
}
