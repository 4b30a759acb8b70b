/*
 * Binds rows of message beans into a RecyclerView: each row shows ywmc, a nested item list, up to
 * four evaluation options parsed from the bean's expend JSON, a read marker, and a tap target that
 * opens the bean's url in one of several activities. Taps feed two network calls: rizhihuidiao
 * posts an evaluation or log acknowledgement built from the stored user info and, on success,
 * chains into biaoweiyidu unless the row was already read. biaoweiyidu posts the mark-read
 * request, removes the matching row by id and notifies the OnData callback and EventBus listeners.
 * The adapter shares its list object with the caller, so removals, clearALL and addAll change the
 * caller's list too, and none of setList, clearALL or addAll refresh the view by themselves.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.preview.PreViewActivity;
import com.ralvolix.pm.modle_page_msg.bean.MessageMeBean;
import com.ralvolix.pm.modle_page_msg.bean.MessagePjBean;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyRedmineHolder;
import com.ralvolix.pm.modle_page_news.activity.NewsInfoActivity;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.WebPdfActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every holder it creates is a MessageMyRedmineHolder, and onBindViewHolder casts to that type
 * without checking, so any other holder type would fail the cast.
 */
public class MessageMyRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list object itself; every bind, click and network callback indexes into
     * it, so it must be non-null and each DataBean in it must carry a non-null expend, which
     * onBindViewHolder dereferences for every row.
     */
    public List<MessageMeBean.DataBean> list;
    public Context mContext;//上下文
    private OnData onData;
    /**
     * Optional tab title; when it equals the literal tested in onBindViewHolder, rows whose expend
     * contains "ywkey" hide their top bar. It is also handed to every nested item adapter.
     */
    public String title;

    public String TAG = "MessageMyRemindAdapter";

    /**
     * Stores data itself as the list, so later removals and clearALL or addAll act on the caller's
     * list; title stays null, so every row shows its top bar.
     */
    public MessageMyRemindAdapter(List<MessageMeBean.DataBean> data, Context context) {
        mContext = context;
        list = new ArrayList<>();
        list = data;
    }

    /**
     * Same as the two-argument form, plus the title that controls top-bar hiding and is passed on
     * to the nested adapters.
     */
    public MessageMyRemindAdapter(List<MessageMeBean.DataBean> data, Context context, String title) {
        mContext = context;
        list = new ArrayList<>();
        list = data;
        this.title = title;
    }

    /**
     * Swaps the backing list without notifying; call notifyDataSetChanged afterwards so the view
     * matches the new list.
     */
    public void setList(List<MessageMeBean.DataBean> data) {
        this.list = data;
    }


    @Override
    public int getItemCount() {
        // Reads the size directly, so a null list passed to a constructor or setList throws here.
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageMyRedmineHolder redmineHolder = (MessageMyRedmineHolder) holder;
        // Keeps this holder from being reused for another position, so the colors, visibility and
        // listeners set below never carry over into a different row.
        redmineHolder.setIsRecyclable(false);

        // Only under the matching title is the bar hidden, and then only when expend contains
        // "ywkey"; with any other or a null title the bar is always shown.
        if (title != null && title.equals("监管")) {
            if (list.get(position).expend.contains("ywkey")) {
                //包含ywkey时隐藏顶部栏
                redmineHolder.rl_top.setVisibility(View.GONE);
            } else {
                redmineHolder.rl_top.setVisibility(View.VISIBLE);
            }
        } else {
            //不为监管时，显示顶部栏
            redmineHolder.rl_top.setVisibility(View.VISIBLE);
        }
        redmineHolder.tv_danhao.setText((list.get(position).ywmc));
        MessageMyRemindItemAdapter adapter;

        // A new nested adapter and vertical layout manager are built on every bind; the adapter
        // gets the whole row bean, so the nested list shows that bean's own items.
        adapter = new MessageMyRemindItemAdapter(list.get(position), mContext,title);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        redmineHolder.rv_msg.setLayoutManager(manager);
        redmineHolder.rv_msg.setAdapter(adapter);
        // iv2 is shown only for wblx "url" with a non-null, non-empty url; a null wblx, any other
        // wblx, a null url or an empty url all hide it. The row click below uses the same test to
        // decide whether to open anything.
        String wblx = list.get(position).wblx;//消息附件的类型

        //根据wblx和url判断是否显示更多按钮
        if (wblx != null && wblx.equals("url")) {
            if (list.get(position).url != null) {
                if (list.get(position).url.equals("")) {
                    redmineHolder.iv2.setVisibility(View.GONE);
                } else {
                    redmineHolder.iv2.setVisibility(View.VISIBLE);
                }
            } else {
                redmineHolder.iv2.setVisibility(View.GONE);
            }
        } else {
            redmineHolder.iv2.setVisibility(View.GONE);
        }
        //隐藏更多选项
        redmineHolder.ll_more.setVisibility(View.GONE);

        String ywmc = list.get(position).ywmc;
        String id = list.get(position).id;
        // Collapses doubled quotes before parsing, so a value such as {""rzid"":""5""} becomes
        // {"rzid":"5"} and can be read by JSONObject; the click listeners reuse this cleaned copy.
        String expend=list.get(position).expend.replace("\"\"","\"");
        List<MessagePjBean> list_pj = new ArrayList<>();
        // All four evaluation rows start hidden so that a row whose expend is empty, or fails to
        // parse, shows no options at all.
        redmineHolder.rv1.setVisibility(View.GONE);
        redmineHolder.rv2.setVisibility(View.GONE);
        redmineHolder.rv3.setVisibility(View.GONE);
        redmineHolder.rv4.setVisibility(View.GONE);

        //解析出来评价的值
        if (Utils.haveValue(expend)) {
            try {
                // getJSONArray and getString throw when pj, rzid or ypj is missing or an entry
                // lacks name or value; the catch below then leaves every evaluation row hidden,
                // since all visibility changes come after parsing.
                JSONObject jsonObj = new JSONObject(expend);
                JSONArray jsonlist_pj = jsonObj.getJSONArray("pj");//评价列表
                String rzid = jsonObj.getString("rzid");//日志ID
                String ypj = jsonObj.getString("ypj");// 本人评价内容
                //获取评价的值
                for (int j = 0; j < jsonlist_pj.length(); j++) {
                    MessagePjBean messagePjBean = new MessagePjBean();
                    messagePjBean.name = jsonlist_pj.getJSONObject(j).getString("name");
                    messagePjBean.value = jsonlist_pj.getJSONObject(j).getString("value");
                    // bm is optional; entries without it keep whatever bm the bean holds, and
                    // Utils.haveValue decides below whether such an entry can be matched or shown.
                    if (jsonlist_pj.getJSONObject(j).has("bm")){
                        messagePjBean.bm = jsonlist_pj.getJSONObject(j).getString("bm");
                    }
                    // Every entry gets the same top-level rzid, so a click on any option reports
                    // the same log id.
                    messagePjBean.rzid = rzid;
                    list_pj.add(messagePjBean);
                }
                KLog.e(TAG, list_pj.size());

                // Scans all entries without breaking, so the last match wins: with bm values A, B,
                // A and ypj A, currentIndex ends at 2 and the third option turns red. A match past
                // index 3, or no match, restyles nothing.
                int currentIndex = -1;//本人已评价的index
                for (int k=0;k<list_pj.size();k++){
                    if (Utils.haveValue(list_pj.get(k).bm) && list_pj.get(k).bm.equals(ypj)){
                        currentIndex = k;
                    }
                }
                //颜色标红
                if(currentIndex == 0){
                    redmineHolder.tv1.setTextColor(Color.parseColor("#FFD4212A"));
                    redmineHolder.tv1.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }else if(currentIndex == 1){
                    redmineHolder.tv2.setTextColor(mContext.getResources().getColor(R.color.red));
                    redmineHolder.tv2.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }else if(currentIndex == 2){
                    redmineHolder.tv3.setTextColor(mContext.getResources().getColor(R.color.red));
                    redmineHolder.tv3.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }else if(currentIndex == 3){
                    redmineHolder.tv4.setTextColor(mContext.getResources().getColor(R.color.red));
                    redmineHolder.tv4.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }


                //根据评价的个数显示view
                if (list_pj.size() == 0) {
                    redmineHolder.rv1.setVisibility(View.GONE);
                    redmineHolder.rv2.setVisibility(View.GONE);
                    redmineHolder.rv3.setVisibility(View.GONE);
                    redmineHolder.rv4.setVisibility(View.GONE);
                } else if (list_pj.size() == 1) {
                    redmineHolder.rv1.setVisibility(View.VISIBLE);
                    redmineHolder.tv1.setText(list_pj.get(0).name + "  " + list_pj.get(0).value);
                    redmineHolder.rv2.setVisibility(View.GONE);
                    redmineHolder.rv3.setVisibility(View.GONE);
                    redmineHolder.rv4.setVisibility(View.GONE);
                } else if (list_pj.size() == 2) {
                    redmineHolder.rv1.setVisibility(View.VISIBLE);
                    redmineHolder.tv1.setText(list_pj.get(0).name + "  " + list_pj.get(0).value);
                    redmineHolder.rv2.setVisibility(View.VISIBLE);
                    redmineHolder.tv2.setText(list_pj.get(1).name + "  " + list_pj.get(1).value);
                    redmineHolder.rv3.setVisibility(View.GONE);
                    redmineHolder.rv4.setVisibility(View.GONE);
                } else if (list_pj.size() == 3) {
                    redmineHolder.rv1.setVisibility(View.VISIBLE);
                    redmineHolder.tv1.setText(list_pj.get(0).name + "  " + list_pj.get(0).value);
                    redmineHolder.rv2.setVisibility(View.VISIBLE);
                    redmineHolder.tv2.setText(list_pj.get(1).name + "  " + list_pj.get(1).value);
                    redmineHolder.rv3.setVisibility(View.VISIBLE);
                    redmineHolder.tv3.setText(list_pj.get(2).name + "  " + list_pj.get(2).value);
                    redmineHolder.rv4.setVisibility(View.GONE);
                } else if (list_pj.size() >= 4) {
                    redmineHolder.rv1.setVisibility(View.VISIBLE);
                    redmineHolder.tv1.setText(list_pj.get(0).name + "  " + list_pj.get(0).value);
                    redmineHolder.rv2.setVisibility(View.VISIBLE);
                    redmineHolder.tv2.setText(list_pj.get(1).name + "  " + list_pj.get(1).value);
                    redmineHolder.rv3.setVisibility(View.VISIBLE);
                    redmineHolder.tv3.setText(list_pj.get(2).name + "  " + list_pj.get(2).value);
                    redmineHolder.rv4.setVisibility(View.VISIBLE);
                    redmineHolder.tv4.setText(list_pj.get(3).name + "  " + list_pj.get(3).value);
                }

                //评价项没有编码时不显示评价
                if (list_pj.size() != 0 && !Utils.haveValue(list_pj.get(0).bm)) {
                    redmineHolder.rv1.setVisibility(View.GONE);
                    redmineHolder.rv2.setVisibility(View.GONE);
                    redmineHolder.rv3.setVisibility(View.GONE);
                    redmineHolder.rv4.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Builds the request for option 0 at click time from list_pj and the cleaned expend
        // captured at bind time. For an unread row it calls only rizhihuidiao, whose success
        // handler then marks the row read.
        redmineHolder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pjzbm = list_pj.get(0).bm;
                String rzid = list_pj.get(0).rzid;
                String pcid = list.get(position).pcid;
                // sfpl stays empty when expend has no value or lacks ypj; otherwise, for a clicked
                // bm of B, ypj B gives "3", ypj A gives "1", and ypj "00" or an empty ypj gives
                // "0".
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObj = new JSONObject(expend);
                        // 本人评价内容
                        String ypj = jsonObj.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(0).bm)) {
                                //已评价过该项，删除评价
                                sfpl = "3";
                            } else {
                                if (!ypj.equals("00")){
                                    sfpl = "1";
                                }else{
                                    sfpl = "0";
                                }
                            }
                        }else {
                            sfpl = "0";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Read rows pass isRead true, so rizhihuidiao only calls onData afterwards; unread
                // rows pass false, so its success handler goes on to biaoweiyidu.
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    //手动已读
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, true, id);
                } else {
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, false, id);
                }
            }
        });

        // Same sfpl rules as the first option, applied to list_pj entry 1; for an unread row it
        // also posts the mark-read request straight away, before the evaluation request.
        redmineHolder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pjzbm = list_pj.get(1).bm;
                String rzid = list_pj.get(1).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObj = new JSONObject(expend);
                        // 本人评价内容
                        String ypj = jsonObj.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(1).bm)) {
                                //已评价过该项，删除评价
                                sfpl = "3";
                            } else {
                                if (!ypj.equals("00")){
                                    sfpl = "1";
                                }else{
                                    sfpl = "0";
                                }
                            }
                        }else {
                            sfpl = "0";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    //手动已读
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, true, id);
                } else {
                    // Both requests are sent without waiting for each other; rizhihuidiao's
                    // success handler later calls biaoweiyidu again, and that call removes nothing
                    // if the first one has already taken the row out by id.
                    biaoweiyidu(position, list.get(position).id);
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, false, id);
                }
            }
        });

        // Same handling as the second option, for list_pj entry 2.
        redmineHolder.tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pjzbm = list_pj.get(2).bm;
                String rzid = list_pj.get(2).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObj = new JSONObject(expend);
                        // 本人评价内容
                        String ypj = jsonObj.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(2).bm)) {
                                //已评价过该项，删除评价
                                sfpl = "3";
                            } else {
                                if (!ypj.equals("00")){
                                    sfpl = "1";
                                }else{
                                    sfpl = "0";
                                }
                            }
                        }else {
                            sfpl = "0";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    //手动已读
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, true, id);
                } else {
                    biaoweiyidu(position, list.get(position).id);
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, false, id);
                }
            }
        });

        // Same handling as the second option, for list_pj entry 3.
        redmineHolder.tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pjzbm = list_pj.get(3).bm;
                String rzid = list_pj.get(3).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObj = new JSONObject(expend);
                        // 本人评价内容
                        String ypj = jsonObj.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(3).bm)) {
                                //已评价过该项，删除评价
                                sfpl = "3";
                            } else {
                                if (!ypj.equals("00")){
                                    sfpl = "1";
                                }else{
                                    sfpl = "0";
                                }
                            }
                        }else {
                            sfpl = "0";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    //手动已读
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, true, id);
                } else {
                    biaoweiyidu(position, list.get(position).id);
                    rizhihuidiao(position, 0, pcid, rzid, sfpl, pjzbm, false, id);
                }
            }
        });

        //类型是否已读的判断
        if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
            // For a read row the hidden view depends on ywmc: rows whose ywmc contains the log
            // marker hide rv_read, all others hide ll_read.
            redmineHolder.iv_msg_read.setImageResource(R.drawable.msg_read_yes);
            if (Utils.haveValue(ywmc) && ywmc.contains("日志")) {
                redmineHolder.rv_read.setVisibility(View.GONE);
            } else {
                redmineHolder.ll_read.setVisibility(View.GONE);
            }
        } else {
            //未读
            redmineHolder.iv_msg_read.setImageResource(R.drawable.msg_read_no);
            redmineHolder.tv_read.setVisibility(View.VISIBLE);
        }

        // Log rows are acknowledged through rizhihuidiao, which marks the row read once it
        // succeeds; every other row is marked read directly.
        redmineHolder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.haveValue(ywmc) && ywmc.contains("日志")) {
                    String pcid = "";
                    String rzid = "";
                    // pcid is read only while position still lies inside the list, since a removal
                    // may have shortened it after binding; otherwise ywlsh goes out empty.
                    if (list.size() > position) {
                        pcid = list.get(position).pcid;
                    }
                    try {
                        // Parses the cleaned expend from bind time; if it is not JSON or lacks
                        // rzid, rzid stays empty and the request is still sent.
                        JSONObject jsonObj = new JSONObject(expend);
                        rzid = jsonObj.getString("rzid");//日志ID
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // ret 1 with empty sfpl and wdplbm: the success handler shows no toast and,
                    // since isRead is false, then marks the row read.
                    rizhihuidiao(position, 1, pcid, rzid, "", "", false, id);
                } else {
                    biaoweiyidu(position, id);
                }

            }
        });

        // Opens the row's target only when wblx is "url" and url is non-empty, then, in a second
        // step, marks other unread rows read.
        redmineHolder.rl_message_me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String wblx1 = "";//wblx
                // An empty list leaves wblx1 empty, so nothing opens.
                if (list.size() != 0) {
                    wblx1 = list.get(position).wblx;
                }
                if (wblx1 != null && wblx1.equals("url")) {
                    if (list.get(position).url != null) {
                        if (!list.get(position).url.equals("")) {
                            // The row is marked read as soon as a usable url is found, before the
                            // screen to open is chosen.
                            biaoweiyidu(position, list.get(position).id);
                            KLog.d(TAG, list.get(position).url);
                            // Dispatch order: a url containing "http" and ".pdf" goes to the
                            // preview, any other "http" url to NewsInfoActivity, exactly "kqdk" to
                            // SignWorkingActivity, and anything else to WebActivity.
                            if (list.get(position).url.contains("http")) {
                                if (list.get(position).url.contains(".pdf")) {
                                    // Any exception while building or starting the preview intent
                                    // falls to the catch branch, which hands the full url to
                                    // WebPdfActivity instead.
                                    try {//预览pdf
                                        // Keeps the slash: a url ending in /docs/a.pdf gives a
                                        // FILENAME of /a.pdf, and that name also picks the MIME
                                        // type sent as FILETYPE.
                                        String pdfUrl = "";
                                        if (list.get(position).url != null)
                                            pdfUrl = list.get(position).url.substring(list.get(position).url.lastIndexOf("/"));
                                        Intent intent = new Intent(v.getContext(), PreViewActivity.class);
                                        intent.putExtra("FILEURL", list.get(position).url);
                                        intent.putExtra("FILENAME", pdfUrl);
                                        intent.putExtra("DATA", list.get(position).tssj);
                                        intent.putExtra("FILETYPE", FileUtil.getMIMEType(pdfUrl));
                                        intent.putExtra("USERID", "htmlpreview");
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {

                                        //用软件自带浏览器打开pdf
                                        Intent intent = new Intent(v.getContext(), WebPdfActivity.class);
                                        intent.putExtra("web_url", list.get(position).url);
                                        v.getContext().startActivity(intent);
                                    }
                                } else {
                                    // The bundle carries an empty NewsInfoCs as data, the url, and
                                    // a single space as title.
                                    Intent intent = new Intent(v.getContext(), NewsInfoActivity.class);//打开Web页面的Activity
                                    Bundle ChatInfoBundle = new Bundle();
                                    NewsInfoCs newsListInfo = new NewsInfoCs();
                                    ChatInfoBundle.putParcelable("data", newsListInfo);
                                    ChatInfoBundle.putString("url", list.get(position).url);
                                    ChatInfoBundle.putString("title", " ");
                                    intent.putExtras(ChatInfoBundle);

                                    v.getContext().startActivity(intent);
                                }
                            } else if (list.get(position).url.equals("kqdk")) {
                                //考勤外勤打卡  跳转至打卡页面
                                mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));
                            } else {
                                // Reached only for urls without "http"; the path prefix is
                                // stripped and the rest appended to OkGoNetManager.WEB_URL, so
                                // /app-web/pages/html/form.html opens as WEB_URL plus form.html.
                                Intent intent = new Intent(v.getContext(), WebActivity.class);   //打开Web页面的Activity
                                String web_url = list.get(position).url;
                                //取消前面不完整的字样
                                if (web_url.indexOf("/app-web/pages/html/") > -1) {
                                    web_url = web_url.replace("/app-web/pages/html/", "");
                                }
                                if (web_url.contains("https:")) {
                                    intent.putExtra("web_url", web_url);
                                } else {
                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + web_url);
                                }
                                //传递评价内容参数，以及评价标识
                                //给字符串赋值把字符串中所有的两个引号换成一个引号
                                String dataJson=list.get(position).expend.replace("\"\"","\"");
                                // params2 carries expend with doubled quotes collapsed, the same
                                // cleaning as at bind time; type is the fixed "0012".
                                intent.putExtra("params2", dataJson);
                                intent.putExtra("type", "0012");
                                KLog.d(TAG, "" + dataJson);
                                v.getContext().startActivity(intent);
                            }
                        }
                    }
                }


                // Runs after the open step on every tap: a row whose ywmc lacks the log marker and
                // whose sxbz is not "1" posts the mark-read request here too, whether or not a
                // screen was opened.
                if (Utils.haveValue(ywmc) && ywmc.contains("日志")) {
                    String pcid = "";
                    String rzid = "";
                    if (list.size() > position) {
                        pcid = list.get(position).pcid;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(expend);
                        rzid = jsonObj.getString("rzid");//日志ID
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!Utils.haveValue(list.get(position).sxbz) || !list.get(position).sxbz.equals("1")) {
                    biaoweiyidu(position, id);
                }

            }
        });


    }

    //标为已读
    private void biaoweiyidu(int position, String id) {
        // Posts {"id": id} to mark a message read. On success the row whose id matches is removed,
        // wherever it now sits in the list. If no row matches, nothing is removed.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        JSONObject jsonObject = new JSONObject(map);
        KLog.e(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.XXTXREAD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        // Posted before the body is parsed, so it fires even when success is false
                        // or the body is not JSON. Event NOTIFY_TIP_REFRESH follows only after an
                        // actual removal.
                        EventBus.getDefault().post(new Notify.Message(Notify.MESSAGE_REMIND));
                        KLog.i(TAG, data);
                        try {
                            JSONObject jsonObj = new JSONObject(data);
                            // getBoolean throws when success is missing or not a boolean; the
                            // catch then leaves the list untouched.
                            boolean success = jsonObj.getBoolean("success");
                            if (success) {
                                int index = -1;
                                for (int i = 0; i < list.size(); i++) {
                                    if (TextUtils.equals(id, list.get(i).id)) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    list.remove(index);
                                    // A full refresh is used because removing one row shifts the
                                    // positions of every row after it.
                                    notifyDataSetChanged();
                                    if (null != onData) {
                                        onData.onData();
                                    }
                                    EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_TIP_REFRESH));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the row stays in the list and neither EventBus event is
                        // posted; only a toast and a log line follow.
                        super.onError(call, response, e);
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    //日志评价回调
    private void rizhihuidiao(int position, int ret, String ywlsh, String rzid, String sfpl, String wdplbm, boolean isRead, String id) {
        // User fields come from the JSON stored under "UserXx"; if it does not parse or lacks a
        // key, the catch leaves only the entries put before the failure, and the request is still
        // sent with that partial body.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObj = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("zxbm", jsonObj.get("zxjgbm").toString());
            map.put("userid", jsonObj.get("userid").toString());
            map.put("grbh", jsonObj.get("grbh").toString());
            map.put("jgbm", jsonObj.get("jgbm").toString());
            map.put("ywfl", "13");
            map.put("ywlb", "1310");
            // khbh repeats grbh; ywlsh carries the pcid passed in by the caller.
            map.put("khbh", jsonObj.get("grbh").toString());
            map.put("zhbh", "");
            map.put("ffbm", "344");
            map.put("rzid", rzid);
            map.put("sfpl", sfpl);
            map.put("wdplbm", wdplbm);
            map.put("czlx", "1");
            map.put("ywlsh", ywlsh);
            // ret is put as an int, so it is serialized as a JSON number while every other value
            // goes out as a string.
            map.put("ret", ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.e(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.XXTXRZHD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        KLog.i(TAG, data);
                        try {
                            JSONObject jsonObj = new JSONObject(data);
                            boolean success = jsonObj.getBoolean("success");
                            if (success) {
                                // A toast appears only for evaluation clicks (ret 0) that succeed;
                                // its text depends on whether sfpl was "3".
                                if (ret == 0) {
                                    if (sfpl.equals("3")) {
                                        Utils.showShort(mContext, "删除评论");
                                    } else {
                                        Utils.showShort(mContext, "评论成功");
                                    }
                                }
                            }
                            //自动标为已读的刷新
                            if (isRead) {
                                if (null != onData) {
                                    onData.onData();
                                }
                            } else {
                                biaoweiyidu(position, id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure no mark-read request follows, so an unread row stays unread
                        // and in the list.
                        super.onError(call, response, e);
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same item layout and holder type, which onBindViewHolder relies
        // on when it casts.
        MessageMyRedmineHolder holder;
        //新建Item
        View view = View.inflate(parent.getContext(), R.layout.item_message_me, null);
        holder = new MessageMyRedmineHolder(view);
        return holder;
    }

    /**
     * Registers the single callback run after biaoweiyidu removes a row and after rizhihuidiao
     * finishes for a read row; a later call replaces the earlier one, and null turns it off.
     */
    public void updata(OnData onData) {
        this.onData = onData;
    }

    public interface OnData {
        void onData();
    }

    /**
     * Empties the shared list in place without notifying; pair it with notifyDataSetChanged so no
     * stale rows remain on screen.
     */
    public void clearALL() {
        list.clear();

    }

    /**
     * Appends to the shared list without notifying; a null argument throws from addAll.
     */
    public void addAll(List<MessageMeBean.DataBean> data) {
        list.addAll(data);

    }
}
