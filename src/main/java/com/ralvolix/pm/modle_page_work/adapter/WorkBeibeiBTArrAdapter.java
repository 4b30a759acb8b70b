/*
 * Builds the top card of the work page: a greeting with the stored user name, a title line, a
 * tappable latest-news line, and below them a vertical list of entry groups. The adapter reports a
 * single item, and each bind creates a new WorkBeibeiBTButtonArrAdapter over the current list,
 * which in turn gives each group its own grid. The three setters each swap one input and call
 * notifyDataSetChanged, so the card is rebound with the new data. Tapping the news line opens a
 * web page, a PDF viewer or the in-app news screen, depending on that news entry's fields.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_news.activity.NewsInfoActivity;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.holder.WorkBeibeiBTHolder;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.WebPdfActivity;
import com.socks.library.KLog;

import java.util.List;

public class WorkBeibeiBTArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "WorkBeibeiBTArrAdapter";
    public Context mContext;
    private WorkBeibeiBTButtonArrAdapter workBeibeiBTButtonArrAdapter;
    public List<WorkBeibeiJobArr> list;
    private static final int WITHE_VIDEO = 2;
    /**
     * Compared with the parsed newstype, so a newstype of 3 sends the news tap to the PDF viewer.
     */
    private static final int WITHE_PDF = 3;
    private List<NewsInfoCs> list_news;
    private String title;

    public WorkBeibeiBTArrAdapter(List<WorkBeibeiJobArr> list, Context context, List<NewsInfoCs> list_news, String title) {
        this.mContext = context;
        this.list = list;
        this.list_news = list_news;
        KLog.i(TAG,title);
        this.title = title;

    }
    /**
     * Each setter replaces one input and rebinds the card, and the rebind also recreates the
     * nested group adapter.
     */
    public void setTitle(String title){
        this.title = title;
        notifyDataSetChanged();
    }
    public void setList(List<WorkBeibeiJobArr> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public void setListNews(List<NewsInfoCs> list_news){
        this.list_news = list_news;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkBeibeiBTHolder workBeibeiBTHolder = (WorkBeibeiBTHolder) holder;
        holder.setIsRecyclable(false);

        // The greeting uses the value saved under the key "name" through Utils.getMsg.
        String name = Utils.getMsg(mContext, "name");

        workBeibeiBTHolder.tv_name.setText("你好，" + name);
        KLog.i(TAG,"------"+title);
        workBeibeiBTHolder.tv_content.setText(title);
        // Only the first news entry is shown; with a null or empty list, the news views keep
        // whatever the layout gives them and no click listener is attached.
        if (list_news != null && list_news.size() > 0) {
            workBeibeiBTHolder.tv_news_title.setText(list_news.get(0).title);
            // The spans are set while the builder holds only the " 最新资讯 " label, which is 6
            // characters long, so they cover 0 to 6. With SPAN_INCLUSIVE_EXCLUSIVE, the news text
            // appended afterwards stays outside them, so only the label gets the background
            // colour, white text and 10dp size.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(" 最新资讯 ");
            ssb.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.bt_bg)), 0, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(),//0代表开始的下标
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//ssb.length()代表结束位置
            ssb.setSpan(new AbsoluteSizeSpan(10, true), 0, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append("   " + list_news.get(0).txt);
            workBeibeiBTHolder.tv_news_content.setText(ssb);

            itemClickListener(workBeibeiBTHolder.rl_news, list_news.get(0));
        }

        KLog.i(TAG, list.size());
        // A new nested adapter is made on every bind, which is how a list passed to setList
        // reaches the group rows.
        workBeibeiBTButtonArrAdapter = new WorkBeibeiBTButtonArrAdapter(list, mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        workBeibeiBTHolder.rv.setLayoutManager(linearLayoutManager);
        workBeibeiBTHolder.rv.setAdapter(workBeibeiBTButtonArrAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_page_work_beibei_bt, null);
        return new WorkBeibeiBTHolder(itemView);
    }

    /**
     * Non-numeric text gives 0, which matches no type, so that news falls through to the in-app
     * news screen. For example, "3" gives 3 and the PDF viewer, while "abc" gives 0.
     */
    private static int parseNewsType(String newstype) {
        try {
            return Integer.parseInt(newstype);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Picks the target when the news row is tapped, in priority order: a non-blank out_url comes
     * first, then newstype 3, then the news detail screen.
     */
    private void itemClickListener(RelativeLayout info, NewsInfoCs msgInfo) {
        info.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View view) {
                KLog.i(TAG, msgInfo.share);
                // out_url is trimmed only for the blank check; the untrimmed value is what goes
                // out as web_url.
                if (msgInfo.out_url != null && !TextUtils.isEmpty(msgInfo.out_url.trim())) {
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", msgInfo.out_url);
                    intent.putExtra("type", "-1");
                    Log.e("TTT", msgInfo.out_url);
                } else if (!TextUtils.isEmpty(msgInfo.newstype) && WITHE_PDF == parseNewsType(msgInfo.newstype)) {
                    intent = new Intent(view.getContext(), WebPdfActivity.class);
                    // The PDF address is img_ip and img_url joined with no separator added.
                    intent.putExtra("web_url", msgInfo.img_ip + msgInfo.img_url);
                    intent.putExtra("title", "");
                } else {
                    intent = new Intent(view.getContext(), NewsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole news object travels as a Parcelable under "data", with news_url
                    // and a single-space title beside it.
                    bundle.putParcelable("data", msgInfo);
                    bundle.putString("url", msgInfo.news_url);
                    bundle.putString("title", " ");
                    intent.putExtras(bundle);
                }
                // The intent field is reassigned on each tap before this call, so a tap launches
                // only the target it just chose.
                view.getContext().startActivity(intent);
            }
        });
    }

}
