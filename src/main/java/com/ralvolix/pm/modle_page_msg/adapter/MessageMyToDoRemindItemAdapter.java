/*
 * Binds one to-do task into a RecyclerView, with one row for each "@"-separated segment of the
 * task's xxnr text. When the title is "监管", row 0 becomes a header. The header is either a short
 * head label taken from a 【…】 prefix, or, when there are more than three segments, initiator,
 * department, address and time fields. Later rows get bold labels through setFont, and when the
 * task's expend JSON holds a ywkey array, project and customer names become links through
 * setOnClick that open WebActivity. A missing head image is fetched by getUserImage, which saves
 * the path and calls notifyItemChanged so the row binds again and Glide loads it. The stop field,
 * set while row 0 binds, decides which later rows are hidden because the header already shows
 * them.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ralvolix.pm.bean.DaiBanBean;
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
 * 待办页面适配器
 */
public class MessageMyToDoRemindItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag for the KLog calls made before WebActivity opens; getUserImage logs under its own
     * literal tag instead.
     */
    public String TAG = "MessageMyTodoAdapter";
    /**
     * Used for Glide loads, the preference reads and writes done through Utils, and starting
     * WebActivity.
     */
    public Context mContext;
    /**
     * The single task shown: its xxnr text is split into rows and its expend JSON holds the ywkey
     * link targets, which the click handlers read again at click time.
     */
    public DaiBanBean.TaskBean dataBean;
    public boolean isFaQi;
    /**
     * Row count returned by getItemCount, equal to the number of "@"-separated segments; "a@b@c"
     * gives 3, and "a@b@" gives 2 because split drops trailing empty parts. It keeps -1 when the
     * three-argument constructor sees a null xxnr.
     */
    public int num = -1;
    /**
     * Only the exact value "监管" switches onBindViewHolder to the header and label layout; null or
     * any other value shows each segment as plain text.
     */
    public String title;
    /**
     * Index of the first segment after segment 0 that contains "客户：", found while row 0 binds
     * without a 【 prefix. Rows 1 to stop-1 are hidden and rows from stop on are drawn. It stays 0
     * until that scan finds a match, and once non-zero it is never recomputed.
     */
    private int stop = 0;

    /**
     * Leaves title null, so every row shows its raw segment; xxnr must be non-null here because it
     * is split without a check.
     */
    public MessageMyToDoRemindItemAdapter(DaiBanBean.TaskBean listBean, Context mContext) {
        this.mContext = mContext;
        this.dataBean = listBean;
        num = dataBean.xxnr.split("@").length;
    }

    /**
     * Form used for the 监管 layout; a null xxnr leaves num at -1 instead of throwing.
     */
    public MessageMyToDoRemindItemAdapter(DaiBanBean.TaskBean listBean, Context mContext, String title) {
        this.mContext = mContext;
        this.dataBean = listBean;
        this.title = title;
        if (dataBean.xxnr != null) {
            num = dataBean.xxnr.split("@").length;
        }
    }


    @Override
    public int getItemCount() {
        return num;
    }

    /**
     * Splits xxnr again on every bind, so position indexes the same segments that num counted.
     * With the 监管 title, row 0 is built as a header and later rows as label rows; any other title
     * shows the raw segment.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MessageMyTodoItemHolder
        // instances.
        final MessageMyTodoItemHolder viewHolder = (MessageMyTodoItemHolder) holder;
        final String[] xxnr = dataBean.xxnr.split("@");
        String str = xxnr[position];
        if (title != null && title.equals("监管")) {
            // Base visibility for every 监管 row; the branches below hide or show further groups on
            // top of it.
            viewHolder.tv_content2.setVisibility(View.GONE);
            viewHolder.rl_head.setVisibility(View.GONE);
            viewHolder.ll_text.setVisibility(View.VISIBLE);
            viewHolder.tv_time.setVisibility(View.VISIBLE);
            // Row 0 is the header: a head-label row when the segment has a 【…】 prefix, otherwise
            // the initiator block.
            if (position == 0) {
                // The segment must also hold a 】 after the 【, since substring(i + 1, i1) needs i1
                // greater than i.
                if (str.contains("【")) {
                    int i = str.indexOf("【");
                    int i1 = str.indexOf("】");
                    str = str.substring(i + 1, i1);
                    // Keeps only the last two characters for the head label, so bracket text
                    // "ABCD" becomes "CD"; shorter text is used whole.
                    if (str.length() > 2) {
                        str = str.substring(str.length() - 2, str.length());
                    }
                    viewHolder.tv_head.setText(str);
                    // expend arrives with doubled quotes; replacing "" with " makes it parseable,
                    // so {""ywkey"":[]} becomes {"ywkey":[]}.
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(expend)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(expend);
                            // A ywkey array turns the bracket text into a link and drives the
                            // head-image lookup; without it, the row falls back to bold-label
                            // text.
                            if (jsonObject.has("ywkey")) {
                                viewHolder.rl_head.setVisibility(View.GONE);
                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                for (int j = 0; j < ywkey.length(); j++) {
                                    // Only entries whose lx is "user" carry a user id in value;
                                    // other entries are skipped here.
                                    if (ywkey.getJSONObject(j).get("lx").equals("user")) {
                                        String userId = ywkey.getJSONObject(j).getString("value");
                                        // While the loadHeadUrl flag for this user is not yet
                                        // "false", the cached url is cleared and the flag set. The
                                        // first bind therefore always makes one fresh getUserImage
                                        // request, and later binds reuse the saved url.
                                        if (!Utils.getMsg(mContext, "loadHeadUrl" + userId).equals("false")) {
                                            Utils.saveMsg(mContext, "url" + userId, "");
                                            Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
                                        }
                                        // An empty url, such as the one just cleared above, sends
                                        // the row to getUserImage.
                                        String url = Utils.getMsg(mContext, "url" + userId);
                                        // With a stored url, Glide preloads and then shows the
                                        // image at 80x80, caching the source data on disk.
                                        if (Utils.haveValue(url)) {
                                            Glide.with(mContext)
                                                    .load(url)
                                                    .override(80, 80)
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .preload();
                                            Glide.with(mContext)
                                                    .load(url)
                                                    .override(80, 80)
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .into(viewHolder.iv_head);
                                        } else {
                                            // userId must be a decimal integer string for
                                            // Integer.parseInt. When the path arrives,
                                            // getUserImage rebinds this position and the branch
                                            // above loads it.
                                            getUserImage(Integer.parseInt(userId), position);
                                        }
                                    }
                                }
                                // The span offsets i and i1 come from the full segment, so the
                                // link covers 【…】 inclusive; "【AB】x" gets a link over [0, 4).
                                SpannableStringBuilder spBuilder = new SpannableStringBuilder();
                                spBuilder.append(xxnr[position]);
                                ClickableSpan clickSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        // expend is read and parsed again at click time rather
                                        // than captured from the bind.
                                        final String expend = dataBean.expend.replace("\"\"", "\"");
                                        if (Utils.haveValue(expend)) {
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(expend);
                                                if (jsonObject.has("ywkey")) {
                                                    JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                                    for (int j = 0; j < ywkey.length(); j++) {
                                                        // Opens the profile page once for each user entry,
                                                        // with userid taken from value and khbh taken from
                                                        // grbh.
                                                        if (ywkey.getJSONObject(j).get("lx").equals("user")) {
                                                            Intent intent = new Intent(mContext, WebActivity.class);
                                                            String orgCode = Utils.getQyCode();
                                                            String userId = ywkey.getJSONObject(j).getString("value");
                                                            // A missing grbh makes get throw JSONException,
                                                            // which ends the loop and is only printed.
                                                            String grbh = ywkey.getJSONObject(j).get("grbh").toString();
                                                            Map<String, Object> map = new HashMap<>();
                                                            map.put("userid", userId);
                                                            map.put("khbh", grbh);
                                                            JSONObject json = new JSONObject(map);
                                                            // organizationcode is appended first. The result is
                                                            // used as is when it already holds "https:",
                                                            // otherwise it is treated as a path under WEB_URL.
                                                            String url2 = OkGoNetManager.DANGANNEW + "?organizationcode=" + orgCode;
                                                            if (url2.contains("https:")) {
                                                                intent.putExtra("web_url",url2);
                                                            } else {
                                                                intent.putExtra("web_url",OkGoNetManager.WEB_URL + url2);
                                                            }
                                                            // WebActivity receives the page URL in web_url, the
                                                            // JSON parameters in params2 and the fixed type
                                                            // "0012"; every link in this adapter passes these
                                                            // three extras.
                                                            intent.putExtra("params2", json.toString());
                                                            intent.putExtra("type", "0012");
                                                            KLog.d(TAG, "" + json.toString());
                                                            mContext.startActivity(intent);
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
                                        // Removes the default link underline; the blue color comes
                                        // from the separate ForegroundColorSpan.
                                        ds.setUnderlineText(false);
                                    }
                                };
                                spBuilder.setSpan(clickSpan, i, i1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                viewHolder.tv_content.setText(spBuilder);

                                ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
                                spBuilder.setSpan(linkColorSpan, i, i1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // LinkMovementMethod routes taps to the ClickableSpan. The text is
                                // set a second time after the color span and movement method are
                                // in place, and that second set is what the view ends up showing.
                                viewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                                viewHolder.tv_content.setText(spBuilder);
                            } else {
                                // No ywkey: the row shows the whole segment with its label bolded
                                // by setFont.
                                viewHolder.tv_content.setText(Html.fromHtml(setFont(xxnr[position])));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty expend also falls back to plain bold-label text with no link.
                        viewHolder.tv_content.setText(Html.fromHtml(setFont(xxnr[position])));
                    }

                } else {
                    // Scans every segment for the customer line. A match at index 0 leaves stop at
                    // 0, so the first later match is the one kept; a match at index 5 gives stop =
                    // 5.
                    for (int i = 0; i < xxnr.length; i++) {
                        if (xxnr[i].contains("客户：") && stop == 0) {
                            stop = i;
                        }
                    }

                    // More than three segments means a structured header: segment 0 is the
                    // initiator, and segments 1, 2 and 3 fill tv_dangyuan, tv_dept and tv_address.
                    if (xxnr.length > 3) {
                        viewHolder.tv_head.setText(xxnr[0]);
                        viewHolder.ll_text.setVisibility(View.GONE);
                        viewHolder.ll_name.setVisibility(View.VISIBLE);
                        final String name = "<b>" + "发起人" + "</b>" + "：" + xxnr[0];
                        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
                        spBuilder.append(Html.fromHtml(name));
                        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
                        // After Html.fromHtml the text reads 发起人： followed by segment 0, so offset
                        // 4 skips the three-character label and its colon and colors only the
                        // name; a two-character name is colored over [4, 6).
                        spBuilder.setSpan(linkColorSpan, 4, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // tv_name carries no ClickableSpan; taps on it are handled by the
                        // OnClickListener set below.
                        viewHolder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.tv_name.setText(spBuilder);
                        viewHolder.tv_dangyuan.setText(Html.fromHtml(setFont(xxnr[1])));
                        viewHolder.tv_dept.setText(Html.fromHtml(setFont(xxnr[2])));
                        viewHolder.tv_address.setText(Html.fromHtml(setFont(xxnr[3])));
                        // Segment 4 is shown as the time only when the customer line sits at index
                        // 5 or later; when stop is 4 or less, including 0 for no match, the time
                        // view is hidden.
                        if (stop > 4) {
                            viewHolder.tv_time.setText(Html.fromHtml(setFont(xxnr[4])));
                        } else {
                            viewHolder.tv_time.setVisibility(View.GONE);
                        }
                        // expend is parsed here without a haveValue check; an unparseable value
                        // lands in the catch below and leaves tv_name without its click listener.
                        final String expend = dataBean.expend.replace("\"\"", "\"");
                        try {
                            JSONObject jsonObject = new JSONObject(expend);
                            if (jsonObject.has("ywkey")) {
                                viewHolder.rl_head.setVisibility(View.GONE);
                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                for (int j = 0; j < ywkey.length(); j++) {
                                    if (ywkey.getJSONObject(j).get("lx").equals("user")) {
                                        String userId = ywkey.getJSONObject(j).getString("value");
                                        if (!Utils.getMsg(mContext, "loadHeadUrl" + userId).equals("false")) {
                                            Utils.saveMsg(mContext, "url" + userId, "");
                                            Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
                                        }
                                        String url = Utils.getMsg(mContext, "url" + userId);
                                        if (Utils.haveValue(url)) {
                                            Glide.with(mContext)
                                                    .load(url)
                                                    .override(80, 80)
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .preload();
                                            Glide.with(mContext)
                                                    .load(url)
                                                    .override(80, 80)
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .into(viewHolder.iv_head);
                                        } else {
                                            getUserImage(Integer.parseInt(userId), position);
                                        }
                                    }
                                }
                            } else {
                                // Without ywkey, the header row also puts segment 0 into
                                // tv_content with a bold label.
                                viewHolder.tv_content.setText(Html.fromHtml(setFont(xxnr[position])));
                            }
                            // Tapping the initiator name opens the profile page for each user
                            // entry in ywkey, the same way the 【…】 link does.
                            viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(expend);
                                        if (jsonObject.has("ywkey")) {
                                            JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                            for (int j = 0; j < ywkey.length(); j++) {
                                                if (ywkey.getJSONObject(j).get("lx").equals("user")) {
                                                    Intent intent = new Intent(mContext, WebActivity.class);
                                                    String orgCode = Utils.getQyCode();
                                                    String userId = ywkey.getJSONObject(j).getString("value");
                                                    String grbh = ywkey.getJSONObject(j).get("grbh").toString();
                                                    Map<String, Object> map = new HashMap<>();
                                                    map.put("userid", userId);
                                                    map.put("khbh", grbh);
                                                    JSONObject json = new JSONObject(map);
                                                    String url2 = OkGoNetManager.DANGANNEW + "?organizationcode=" + orgCode;
                                                    if (url2.contains("https:")) {
                                                        intent.putExtra("web_url",url2);
                                                    } else {
                                                        intent.putExtra("web_url",OkGoNetManager.WEB_URL + url2);
                                                    }
                                                    intent.putExtra("params2", json.toString());
                                                    intent.putExtra("type", "0012");
                                                    KLog.d(TAG, "" + json.toString());
                                                    mContext.startActivity(intent);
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


                    } else {
                        // Three or fewer segments: row 0 shows its raw text.
                        viewHolder.tv_content.setText(str);
                    }
                }

            } else {
                // Rows before stop already appear in the header fields, so they are hidden below.
                // stop is set only while row 0 binds, so until then it is 0 and every row passes
                // this check.
                if (position >= stop) {
                    String expend = dataBean.expend.replace("\"\"", "\"");
                    boolean isRel = false;
                    if (Utils.haveValue(expend)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(expend);
                            // isRel only records that ywkey exists; matching a label's name to an
                            // entry happens later, in setOnClick's click handler.
                            isRel = jsonObject.has("ywkey");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (str.contains("|")) {
                        // split takes a regex, so | is escaped to split on the literal bar;
                        // trailing empty parts are dropped, so "a|" gives one part and "a|b" gives
                        // two.
                        String[] split = str.split("\\|");
                        // Exactly two parts fill tv_content and tv_content2. With one part or more
                        // than two, only the first part is shown as a link when ywkey exists, so
                        // "a|b|c" shows just "a"; otherwise the whole segment is shown.
                        if (split.length == 2) {
                            viewHolder.tv_content2.setVisibility(View.VISIBLE);
                            String content1 = split[0];
                            String content2 = split[1];
                            if (isRel) {
                                setOnClick(viewHolder.tv_content, content1);
                                setOnClick(viewHolder.tv_content2, content2);
                            } else {
                                viewHolder.tv_content.setText(Html.fromHtml(setFont(content1)));
                                viewHolder.tv_content2.setText(Html.fromHtml(setFont(content2)));
                            }

                        } else {
                            final String content1 = split[0];
                            if (isRel) {
                                setOnClick(viewHolder.tv_content, content1);
                            } else {
                                viewHolder.tv_content.setText(Html.fromHtml(setFont(str)));
                            }
                        }
                    } else {
                        if (isRel) {
                            setOnClick(viewHolder.tv_content, str);
                        } else {
                            viewHolder.tv_content.setText(Html.fromHtml(setFont(str)));
                        }
                    }
                } else {
                    // Hides the head, name and text groups for rows whose segments are already
                    // shown in the header.
                    viewHolder.rl_head.setVisibility(View.GONE);
                    viewHolder.ll_name.setVisibility(View.GONE);
                    viewHolder.ll_text.setVisibility(View.GONE);
                }
            }
        } else {
            // Any title other than 监管 shows each segment unformatted in tv_content.
            viewHolder.tv_content.setText(str);
        }
    }

    /**
     * Shows str with a bold label. When str begins with a project or customer label, in full-width
     * or ASCII colon form, the name after the label becomes a link that looks up the ywkey entry
     * whose key equals that name. The link starts at offset 3, the length of labels such as 项目：,
     * so the label must open the string. Any other text is shown bold-labeled without a link.
     */
    private void setOnClick(final TextView textView, final String str) {
        final SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        if (str.contains("项目：")) {
            // name is str with the label removed; it must equal an entry's key exactly for a click
            // to open anything.
            final String name = str.replace("项目：", "");
            spBuilder.append(Html.fromHtml(setFont(str)));
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(expend)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(expend);
                            if (jsonObject.has("ywkey")) {
                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                for (int j = 0; j < ywkey.length(); j++) {
                                    // Each ywkey entry whose key equals the project name opens the
                                    // project detail page, with xmbh taken from value and xmmc set
                                    // to the name.
                                    if (ywkey.getJSONObject(j).getString("key").equals(name)) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        String xmbh = ywkey.getJSONObject(j).get("value").toString();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("xmbh", xmbh);
                                        map.put("xmmc", name);
                                        JSONObject json = new JSONObject(map);
                                        // The same https: check as the profile link decides
                                        // whether XMXQ is prefixed with WEB_URL.
                                        String url2 = OkGoNetManager.XMXQ + "?organizationcode=" + orgCode;
                                        if (url2.contains("https:")) {
                                            intent.putExtra("web_url",url2);
                                        } else {
                                            intent.putExtra("web_url",OkGoNetManager.WEB_URL + url2);
                                        }
                                        intent.putExtra("params2", json.toString());
                                        intent.putExtra("type", "0012");
                                        KLog.d(TAG, "" + json.toString());
                                        mContext.startActivity(intent);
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
            // Offset 3 skips 项目：, so only the project name is clickable; 项目：AB gets the span [3,
            // 5).
            spBuilder.setSpan(clickSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spBuilder);

            ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
            spBuilder.setSpan(linkColorSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spBuilder);
        } else if (str.contains("项目:")) {
            // The same project handling for the label written with an ASCII colon.
            final String name = str.replace("项目:", "");
            spBuilder.append(Html.fromHtml(setFont(str)));
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(expend)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(expend);
                            if (jsonObject.has("ywkey")) {
                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                for (int j = 0; j < ywkey.length(); j++) {
                                    if (ywkey.getJSONObject(j).getString("key").equals(name)) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        String xmbh = ywkey.getJSONObject(j).get("value").toString();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("xmbh", xmbh);
                                        map.put("xmmc", name);
                                        JSONObject json = new JSONObject(map);
                                        String url2 = OkGoNetManager.XMXQ + "?organizationcode=" + orgCode;
                                        if (url2.contains("https:")) {
                                            intent.putExtra("web_url",url2);
                                        } else {
                                            intent.putExtra("web_url",OkGoNetManager.WEB_URL + url2);
                                        }
                                        intent.putExtra("params2", json.toString());
                                        intent.putExtra("type", "0012");
                                        KLog.d(TAG, "" + json.toString());
                                        mContext.startActivity(intent);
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
            spBuilder.setSpan(clickSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spBuilder);

            ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
            spBuilder.setSpan(linkColorSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spBuilder);
        } else if (str.contains("客户：")) {
            // Customer labels open the customer detail page, sending value as id instead of
            // project parameters.
            final String name = str.replace("客户：", "");
            spBuilder.append(Html.fromHtml(setFont(str)));
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(expend)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(expend);
                            if (jsonObject.has("ywkey")) {
                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                for (int j = 0; j < ywkey.length(); j++) {
                                    if (ywkey.getJSONObject(j).getString("key").equals(name)) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        // customerId is taken from the matching entry's value and
                                        // sent to the KHXQ page as id.
                                        String customerId = ywkey.getJSONObject(j).get("value").toString();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("id", customerId);
                                        KLog.i(TAG, customerId);
                                        JSONObject json = new JSONObject(map);
                                        String url2 = OkGoNetManager.KHXQ + "?organizationcode=" + orgCode;
                                        if (url2.contains("https:")) {
                                            intent.putExtra("web_url",url2);
                                        } else {
                                            intent.putExtra("web_url",OkGoNetManager.WEB_URL + url2);
                                        }
                                        intent.putExtra("params2", json.toString());
                                        intent.putExtra("type", "0012");
                                        KLog.d(TAG, "" + json.toString());
                                        mContext.startActivity(intent);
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
            spBuilder.setSpan(clickSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spBuilder);

            ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
            spBuilder.setSpan(linkColorSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spBuilder);
        } else if (str.contains("客户:")) {
            // The ASCII-colon form of the customer label, handled the same way.
            final String name = str.replace("客户:", "");
            spBuilder.append(Html.fromHtml(setFont(str)));
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    final String expend = dataBean.expend.replace("\"\"", "\"");
                    if (Utils.haveValue(expend)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(expend);
                            if (jsonObject.has("ywkey")) {
                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");
                                for (int j = 0; j < ywkey.length(); j++) {
                                    if (ywkey.getJSONObject(j).getString("key").equals(name)) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        String orgCode = Utils.getQyCode();
                                        String customerId = ywkey.getJSONObject(j).get("value").toString();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("id", customerId);
                                        JSONObject json = new JSONObject(map);
                                        String url2 = OkGoNetManager.KHXQ + "?organizationcode=" + orgCode;
                                        if (url2.contains("https:")) {
                                            intent.putExtra("web_url",url2);
                                        } else {
                                            intent.putExtra("web_url",OkGoNetManager.WEB_URL + url2);
                                        }
                                        intent.putExtra("params2", json.toString());
                                        intent.putExtra("type", "0012");
                                        KLog.d(TAG, "" + json.toString());
                                        mContext.startActivity(intent);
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
            spBuilder.setSpan(clickSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spBuilder);

            ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
            spBuilder.setSpan(linkColorSpan, 3, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spBuilder);
        } else {
            // No recognized label: the text is shown with its label bolded and no link.
            textView.setText(Html.fromHtml(setFont(str)));
        }
    }

    /**
     * Turns "label：value" into HTML with the label in bold, for Html.fromHtml. The full-width ： is
     * checked before the ASCII :, so "时间：10:30" splits only on ： and gives <b>时间</b>：10:30. Text
     * with no colon is returned unchanged.
     */
    private String setFont(String str) {
        String content = "";
        if (str.contains("：")) {
            String[] split = str.split("：");
            for (int i = 0; i < split.length; i++) {
                // Two parts give a bold label plus value. Trailing empty parts are dropped by
                // split, so "名称：" has one part and becomes <b>名称</b>：. A string made only of
                // colons splits into no parts and returns an empty string.
                if (split.length == 2) {
                    content = "<b>" + split[0] + "</b>" + "：" + split[1];
                } else if (split.length == 1) {
                    content = "<b>" + split[0] + "</b>" + "：";
                } else {
                    if (i == 0) {
                        content = "<b>" + split[0] + "</b>";
                    } else {
                        content = content + "：" + split[i];
                    }

                }
            }
        } else if (str.contains(":")) {
            // The same handling for text that has only ASCII colons.
            String[] split = str.split(":");
            for (int i = 0; i < split.length; i++) {
                if (split.length == 2) {
                    content = "<b>" + split[0] + "</b>" + ":" + split[1];
                } else if (split.length == 1) {
                    content = "<b>" + split[0] + "</b>" + ":";
                } else {
                    if (i == 0) {
                        content = "<b>" + split[0] + "</b>";
                    } else {
                        content = content + ":" + split[i];
                    }

                }
            }
        } else {
            return str;
        }
        return content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout_width and layout_height are not
        // applied; RecyclerView supplies its default layout params when it adds the view.
        @SuppressLint("InflateParams") View inflate = View.inflate(parent.getContext(), R.layout.item_message_my_redmina_item, null);
        return new MessageMyTodoItemHolder(inflate);
    }

    /**
     * Requests one user's image path and, on success, saves it under "url" + userId, so the next
     * bind of position finds it. The body mixes fixed codes with organization and grbh values from
     * the current user's saved UserXx JSON. If that JSON cannot be read, only the keys added
     * before the failure are sent.
     */
    public void getUserImage(final int userId, final int position) {
        Map<String, Object> map = new HashMap<>();
        try {
            // UserXx is read as JSON, and zxjgbm, jgbm and grbh must all be present in it.
            JSONObject object = new JSONObject(Utils.getMsg(mContext, "UserXx"));

            map.put("ffbm", "11");
            map.put("zxbm", object.get("zxjgbm").toString());
            map.put("jgbm", object.get("jgbm").toString());
            map.put("ywfl", "09");

            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", object.get("grbh").toString());
            map.put("ywlsh", object.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");

            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");//水印
            // userId identifies whose image is wanted; the grbh values above belong to the stored
            // current user.
            map.put("userId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject(map);
        KLog.i("ChatRvAdapter", json.toString());
        // The adapter itself is the OkGo tag for these requests.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            // Only the first element of data is read; an empty array throws
                            // JSONException, and then nothing is saved.
                            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String path = jsonObject.getString("path");
                            String ywlsh = jsonObject.getString("ywlsh");
                            Utils.saveMsg(mContext, "url" + userId, path);
                            // ywlsh is stored under "grbm" + userId alongside the path.
                            Utils.saveMsg(mContext, "grbm" + userId, ywlsh);
                            // Rebinds only when a non-empty path came back, so the rebind takes
                            // the Glide branch. An empty path causes no rebind, and the next bind
                            // of that row requests again.
                            if (!TextUtils.isEmpty(path)) {
                                notifyItemChanged(position);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        // Logs the error, then hands it to MyArrayCallBack's own onError.
                        super.onError(call, response, e);
                    }
                });
    }
}
