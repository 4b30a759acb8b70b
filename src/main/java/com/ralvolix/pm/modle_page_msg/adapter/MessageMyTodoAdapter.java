/*
 * Drives a RecyclerView that mixes workflow task rows and push-reminder rows, followed by a single
 * footer row. getItemViewType picks the row kind from each task's lcortx field, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder sends each holder to its own bind method.
 * Task rows pass taps and approve/reject choices to the listeners set through setOnclick and
 * setOnYesOrNoClick. Reminder rows can post a rating, a written bad-rating reason or a mark-read
 * request to the server; a successful mark-read removes the row from list, refreshes the view and
 * signals onData and EventBus. Both listeners must be set before rows are tapped, since the click
 * handlers call them without a null check.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.adapter.AdapterFooterHolder;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.modle_chat.preview.PreViewActivity;
import com.ralvolix.pm.modle_page_msg.bean.MessagePjBean;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyRedmineHolder;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyTodoHolder;
import com.ralvolix.pm.modle_page_news.activity.NewsInfoActivity;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.WebPdfActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageMyTodoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; TYPE_LOAD_MORE is used only for the position equal to
     * list.size(), which is the footer slot added by getItemCount.
     */
    private static final int TYPE_TODO = 1;
    private static final int TYPE_WAITREAD = 2;
    private static final int TYPE_LOAD_MORE = 3;
    /**
     * Adapter-owned copy of the rows; it changes through clearALL, addAll and the row removal in
     * biaoweiyidu, and every bind and click handler reads from it by position.
     */
    public List<DaiBanBean.TaskBean> list;
    public Context mContext;
    public String TAG = "MessageMyTodoAdapter";
    /**
     * Receives taps on a task row or its nested items; it is called without a null check, so it
     * must be set before the user can tap.
     */
    public OnClick onClick;
    /**
     * Receives approve ("1") or reject ("3") choices together with the row position; like onClick
     * it is called without a null check.
     */
    public OnYesOrNoClick onYesOrNoClick;
    /**
     * Together with isDaiBan this picks the branch in bindWaitToDo; isFaQi is tested first, so it
     * wins when both are true.
     */
    public boolean isFaQi;
    public boolean isDaiBan;
    /**
     * Optional callback fired after a row is removed by biaoweiyidu, or after rizhihuidiao
     * completes with isRead set; a null value just skips the notification.
     */
    private OnData onData;
    /**
     * Text shown in the footer row; it stays empty until setHASMORE is called.
     */
    private String TEXT_TIP = "";

    /**
     * Copies the entries into a new list so later changes to the caller's list do not reach the
     * adapter; both mode flags stay false, so task rows use the endTime branch. A null list throws
     * in addAll.
     */
    public MessageMyTodoAdapter(List<DaiBanBean.TaskBean> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * Same copying as the two-argument constructor, plus the flags that decide which date, badge
     * and nested-adapter variant bindWaitToDo uses.
     */
    public MessageMyTodoAdapter(List<DaiBanBean.TaskBean> list, Context mContext,boolean isFaQi,boolean isDaiBan) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.isFaQi = isFaQi;
        this.isDaiBan = isDaiBan;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are data rows; the one extra position from getItemCount is the
        // footer. With three rows, positions 0 to 2 are rows and position 3 is the footer.
        if (position < list.size()) {
            // Only the exact value "tx" selects the reminder layout; null or any other value gives
            // a task row.
            if (list.get(position).lcortx != null && list.get(position).lcortx.equals("tx")) {
                return TYPE_WAITREAD;
            } else {
                return TYPE_TODO;
            }
        } else {
            return TYPE_LOAD_MORE;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows one row carrying TEXT_TIP.
        return list.size() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than the view type; each class matches exactly
        // one type created in onCreateViewHolder.
        if (holder instanceof MessageMyTodoHolder) {
            bindWaitToDo(holder, position);
        } else if (holder instanceof MessageMyRedmineHolder) {
            bindWaitRead(holder, position);
        } else if (holder instanceof AdapterFooterHolder) {
            bindLoadMore(holder, position);
        }
    }

    /**
     * Bind load more view holder.
     *
     * @param holder   The holder.
     * @param position The position.
     */
    @SuppressLint("SetTextI18n")
    private void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        AdapterFooterHolder viewHolder = (AdapterFooterHolder) holder;
        // The footer is always made visible and shows whatever TEXT_TIP holds at bind time.
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.tv_load.setText(TEXT_TIP);
    }

    @SuppressLint("SetTextI18n")
    private void bindWaitToDo(RecyclerView.ViewHolder holder, final int position) {
        final MessageMyTodoHolder messageMyTodoHolder = (MessageMyTodoHolder) holder;
        MessageMyTodoItemAdapter adapter;
        // Three modes: initiated items show createTime and a finished or in-progress icon; pending
        // items show createTime and a near-deadline badge; any other mode shows endTime.
        if (isFaQi){
            if (list.get(position).createTime != null) {
                // Keeps only the text before the first space, so a date followed by a time shows
                // just the date part; a value made only of spaces splits to an empty array and
                // takes the else branch.
                String[] split = list.get(position).createTime.split(" ");
                if (split.length >= 1) {
                    // 显示年月日
                    messageMyTodoHolder.tv_data.setText(split[0]);
                } else {
                    messageMyTodoHolder.tv_data.setVisibility(View.GONE);
                }
            } else {
                messageMyTodoHolder.tv_data.setVisibility(View.GONE);
            }
            // Only this branch hands isFaQi to the nested item adapter; the other two branches use
            // its two-argument constructor.
            adapter = new MessageMyTodoItemAdapter(list.get(position),mContext,isFaQi);
            // The finished flag picks between the completed icon and the in-progress icon in
            // iv_sp.
            if (list.get(position).finished){
                messageMyTodoHolder.iv_sp.setImageResource(R.mipmap.spwc);
            }else {
                messageMyTodoHolder.iv_sp.setImageResource(R.mipmap.spz);
            }
        }else {
            if (isDaiBan){
                if (list.get(position).createTime != null) {
                    String[] split = list.get(position).createTime.split(" ");
                    if (split.length >= 1) {
                        // 显示年月日
                        messageMyTodoHolder.tv_data.setText(split[0]);
                    } else {
                        messageMyTodoHolder.tv_data.setVisibility(View.GONE);
                    }
                } else {
                    messageMyTodoHolder.tv_data.setVisibility(View.GONE);
                }
                adapter = new MessageMyTodoItemAdapter(list.get(position), mContext);
                // surplus is expected to be a JSON object string with a jzsj key; it is parsed on
                // every bind.
                String surplus = list.get(position).surplus;
                // Any failure here, such as a null surplus, bad JSON or a missing jzsj key, is
                // caught and printed, and iv_sp is left as it was.
                try {
                    JSONObject jsonObject = new JSONObject(surplus);
                    Log.e("TTT", jsonObject.toString());
                    String jzsj = jsonObject.getString("jzsj");
                    if (!TextUtils.isEmpty(jzsj)){
                        // The badge is shown only when the value returned by
                        // DateUtils.compareSystemTime is 0 or 1; a value of 2 or any negative
                        // value leaves iv_sp unchanged.
                        long diffDate = DateUtils.compareSystemTime(jzsj);
                        if (diffDate >= 0 && diffDate <= 1){
                            messageMyTodoHolder.iv_sp.setVisibility(View.VISIBLE);
                            messageMyTodoHolder.iv_sp.setImageResource(R.mipmap.jjsx);
                        }
                    }else {
                        // An empty jzsj hides the badge altogether.
                        messageMyTodoHolder.iv_sp.setVisibility(View.GONE);
                    }
                }catch (Exception c){
                    c.printStackTrace();
                }
                messageMyTodoHolder.tv_todo.setText("去办");
            }else {
                // The third mode shows the date part of endTime instead of createTime, split the
                // same way.
                if (list.get(position).endTime != null) {
                    String[] split = list.get(position).endTime.split(" ");
                    if (split.length >= 1) {
                        // 显示年月日
                        messageMyTodoHolder.tv_data.setText(split[0]);
                    } else {
                        messageMyTodoHolder.tv_data.setVisibility(View.GONE);
                    }
                } else {
                    messageMyTodoHolder.tv_data.setVisibility(View.GONE);
                }
                adapter = new MessageMyTodoItemAdapter(list.get(position), mContext);
            }
        }

        // Every bind builds a new vertical layout manager and a new nested adapter for this task,
        // so the inner list always reflects the current row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageMyTodoHolder.rv_content.setLayoutManager(linearLayoutManager);
        messageMyTodoHolder.rv_content.setAdapter(adapter);
        // Taps on nested items are forwarded to the same onClick listener as taps on the row
        // itself.
        adapter.setOnclick(new MessageMyTodoItemAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean bean) {
                onClick.click(bean);
            }

        });
        // sfsp 为 0 时显示审批按钮
        if (list.get(position).sfsp != null && list.get(position).sfsp.equals("0")) {
            messageMyTodoHolder.ll_yes_no.setVisibility(View.VISIBLE);
        } else {
            messageMyTodoHolder.ll_yes_no.setVisibility(View.GONE);
        }
        // 判断是否有流程名称
        if (Utils.haveValue(list.get(position).processDefinitionName)) {
            messageMyTodoHolder.tv_danhao.setText(list.get(position).processDefinitionName);
        } else {
            String description = list.get(position).description;
            // 判断描述是否有值
            if (Utils.haveValue(description)) {
                String substring;
                // 判断描述里边是否有( ，处理(..)
                if (description.indexOf("(") != -1 && description.indexOf(")") > description.indexOf("(")) {
                    substring = description.substring(0, description.indexOf("("));
                    substring += description.substring(description.indexOf(")") + 1, description.length());
                } else {
                    substring = description;
                }
                // The caret is escaped because split takes a regular expression; a description
                // with no caret gives one element, and then the businessKey is shown instead.
                String[] split = substring.split("\\^");
                KLog.d(TAG, split.length);
                if (split.length == 1) {
                    messageMyTodoHolder.tv_danhao.setText("单号：" + list.get(position).businessKey);
                } else {
                    messageMyTodoHolder.tv_danhao.setText(split[0]);
                }
            } else {
                messageMyTodoHolder.tv_danhao.setText("单号："+list.get(position).businessKey);
            }
        }
        messageMyTodoHolder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the handler reports whichever row sits at
                // that index when tapped.
                onClick.click(list.get(position));
            }
        });
        messageMyTodoHolder.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The approve button sends "1" and the reject button below sends "3", each with
                // the row and its position.
                onYesOrNoClick.click(list.get(position),"1",position);
            }
        });
        messageMyTodoHolder.tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYesOrNoClick.click(list.get(position),"3",position);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindWaitRead(RecyclerView.ViewHolder holder, final int position) {
        /**
         * 消息推送
         */
        final MessageMyRedmineHolder homeNoticeHolder = (MessageMyRedmineHolder) holder;
        // Reminder holders are never recycled, so each bind works on a fresh view and does not
        // need to undo state left by another row.
        homeNoticeHolder.setIsRecyclable(false);
        if (list.get(position).xxflmc != null && list.get(position).xxflmc.equals("监管")){
            if (list.get(position).expend.contains("ywkey")){
                homeNoticeHolder.rl_top.setVisibility(View.VISIBLE);
            }else {
                homeNoticeHolder.rl_top.setVisibility(View.VISIBLE);
            }
        }else {
            homeNoticeHolder.rl_top.setVisibility(View.VISIBLE);
        }
        // Reminder rows take their date from tssj, split on the first space like the task dates.
        if (list.get(position).tssj != null) {
            String[] split = list.get(position).tssj.split(" ");
            if (split.length >= 1) {
                // 显示年月日
                homeNoticeHolder.tv_data.setText(split[0]);
            } else {
                homeNoticeHolder.tv_data.setVisibility(View.GONE);
            }
        } else {
            homeNoticeHolder.tv_data.setVisibility(View.GONE);
        }
        homeNoticeHolder.tv_danhao.setText(list.get(position).ywmc);
        String xxflmc = list.get(position).xxflmc;
        // The nested reminder list receives the row and its xxflmc category.
        MessageMyToDoRemindItemAdapter messageMyToDoRemindItemAdapter = new MessageMyToDoRemindItemAdapter(list.get(position), mContext,xxflmc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeNoticeHolder.rv_msg.setLayoutManager(linearLayoutManager);
        homeNoticeHolder.rv_msg.setAdapter(messageMyToDoRemindItemAdapter);
        // A url-type row with a non-empty url shows ll_next with its layout label; otherwise
        // ll_next is hidden when sxbz is "1" and shown with the mark-read label in every other
        // case, including a missing sxbz.
        if (list.get(position).wblx != null && list.get(position).wblx.equals("url")) {
            if (list.get(position).url != null && !list.get(position).url.equals("")) {
                homeNoticeHolder.iv2.setVisibility(View.GONE);
                homeNoticeHolder.ll_next.setVisibility(View.VISIBLE);
            } else {
                homeNoticeHolder.iv2.setVisibility(View.GONE);
                if (Utils.haveValue(list.get(position).sxbz)) {
                    if (list.get(position).sxbz.equals("1")) {
                        homeNoticeHolder.ll_next.setVisibility(View.GONE);
                    } else {
                        homeNoticeHolder.ll_next.setVisibility(View.VISIBLE);
                        homeNoticeHolder.tv_todo.setText("标已读");
                    }
                } else {
                    homeNoticeHolder.ll_next.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv_todo.setText("标已读");
                }
            }
        } else {
            // Non-url rows follow the same sxbz rule as url-type rows without a url.
            homeNoticeHolder.iv2.setVisibility(View.GONE);
            if (Utils.haveValue(list.get(position).sxbz)) {
                if (list.get(position).sxbz.equals("1")) {
                    homeNoticeHolder.ll_next.setVisibility(View.GONE);
                } else {
                    homeNoticeHolder.ll_next.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv_todo.setText("标已读");
                }
            } else {
                homeNoticeHolder.ll_next.setVisibility(View.VISIBLE);
                homeNoticeHolder.tv_todo.setText("标已读");
            }
        }
        homeNoticeHolder.ll_more.setVisibility(View.GONE);
        final String ywmc = list.get(position).ywmc;
        final String id = list.get(position).id;
        // expend has doubled quotes collapsed to single quotes before it is parsed; the result is
        // reused by the click handlers below. A null expend throws here.
        final String expend = list.get(position).expend.replace("\"\"","\"");
        // Rating options parsed from expend; the tv1 to tv4 handlers read entries 0 to 3 of this
        // list when tapped.
        final List<MessagePjBean> list_pj = new ArrayList<>();
        homeNoticeHolder.rv1.setVisibility(View.GONE);
        homeNoticeHolder.rv2.setVisibility(View.GONE);
        homeNoticeHolder.rv3.setVisibility(View.GONE);
        homeNoticeHolder.rv4.setVisibility(View.GONE);
        if (Utils.haveValue(expend)){
            try {
                // expend must hold a pj array of objects with name, value and optional bm, plus
                // rzid and ypj; a missing key throws JSONException, which is caught, leaving
                // list_pj with whatever was added before the failure.
                JSONObject jsonObject = new JSONObject(expend);
                JSONArray pj = jsonObject.getJSONArray("pj");
                String rzid = jsonObject.getString("rzid");
                String ypj = jsonObject.getString("ypj");
                for (int i = 0; i < pj.length(); i++) {
                    MessagePjBean messagePjBean = new MessagePjBean();
                    messagePjBean.name = pj.getJSONObject(i).getString("name");
                    messagePjBean.value = pj.getJSONObject(i).getString("value");
                    if (pj.getJSONObject(i).has("bm")){
                        messagePjBean.bm = pj.getJSONObject(i).getString("bm");
                    }
                    // Every option carries the same rzid, which the click handlers later send with
                    // the rating.
                    messagePjBean.rzid = rzid;
                    list_pj.add(messagePjBean);
                }
                KLog.e(TAG,list_pj.size());
                // clickpj ends as the index of the last option whose bm equals ypj, or -1 when
                // none match; with codes "01" and "02" and ypj "02" it becomes 1, highlighting
                // tv2.
                int clickpj = -1;
                for (int i = 0;i<list_pj.size();i++){
                    if (Utils.haveValue(list_pj.get(i).bm)){
                        if (list_pj.get(i).bm.equals(ypj)) {
                            clickpj = i;
                        }
                    }
                }
                // Only the first four options can be highlighted; tv1 uses a literal color string
                // while tv2 to tv4 use the red color resource.
                if (clickpj == 0){
                    homeNoticeHolder.tv1.setTextColor(Color.parseColor("#FFD4212A"));
                    homeNoticeHolder.tv1.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }else if (clickpj == 1){
                    homeNoticeHolder.tv2.setTextColor(mContext.getResources().getColor(R.color.red));
                    homeNoticeHolder.tv2.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }else if (clickpj == 2){
                    homeNoticeHolder.tv3.setTextColor(mContext.getResources().getColor(R.color.red));
                    homeNoticeHolder.tv3.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }else if (clickpj == 3){
                    homeNoticeHolder.tv4.setTextColor(mContext.getResources().getColor(R.color.red));
                    homeNoticeHolder.tv4.setBackgroundResource(R.drawable.btn_bg_red_pj);
                }
                // Each of the first four options gets its own row with "name  value"; options
                // beyond the fourth are not shown.
                if (list_pj.size() == 0){
                    homeNoticeHolder.rv1.setVisibility(View.GONE);
                    homeNoticeHolder.rv2.setVisibility(View.GONE);
                    homeNoticeHolder.rv3.setVisibility(View.GONE);
                    homeNoticeHolder.rv4.setVisibility(View.GONE);
                }else if (list_pj.size() == 1){
                    homeNoticeHolder.rv1.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv1.setText(list_pj.get(0).name+"  "+list_pj.get(0).value);
                    homeNoticeHolder.rv2.setVisibility(View.GONE);
                    homeNoticeHolder.rv3.setVisibility(View.GONE);
                    homeNoticeHolder.rv4.setVisibility(View.GONE);
                }else if (list_pj.size() == 2){
                    homeNoticeHolder.rv1.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv1.setText(list_pj.get(0).name+"  "+list_pj.get(0).value);
                    homeNoticeHolder.rv2.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv2.setText(list_pj.get(1).name+"  "+list_pj.get(1).value);
                    homeNoticeHolder.rv3.setVisibility(View.GONE);
                    homeNoticeHolder.rv4.setVisibility(View.GONE);
                }else if (list_pj.size() == 3){
                    homeNoticeHolder.rv1.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv1.setText(list_pj.get(0).name+"  "+list_pj.get(0).value);
                    homeNoticeHolder.rv2.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv2.setText(list_pj.get(1).name+"  "+list_pj.get(1).value);
                    homeNoticeHolder.rv3.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv3.setText(list_pj.get(2).name+"  "+list_pj.get(2).value);
                    homeNoticeHolder.rv4.setVisibility(View.GONE);
                }else if (list_pj.size() >= 4){
                    homeNoticeHolder.rv1.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv1.setText(list_pj.get(0).name+"  "+list_pj.get(0).value);
                    homeNoticeHolder.rv2.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv2.setText(list_pj.get(1).name+"  "+list_pj.get(1).value);
                    homeNoticeHolder.rv3.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv3.setText(list_pj.get(2).name+"  "+list_pj.get(2).value);
                    homeNoticeHolder.rv4.setVisibility(View.VISIBLE);
                    homeNoticeHolder.tv4.setText(list_pj.get(3).name+"  "+list_pj.get(3).value);
                }
                // When the first option has no bm, all four rating rows are hidden even though
                // options were parsed.
                if (list_pj.size() != 0 && !Utils.haveValue(list_pj.get(0).bm)){
                    homeNoticeHolder.rv1.setVisibility(View.GONE);
                    homeNoticeHolder.rv2.setVisibility(View.GONE);
                    homeNoticeHolder.rv3.setVisibility(View.GONE);
                    homeNoticeHolder.rv4.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        homeNoticeHolder.rv1.setVisibility(View.GONE);
        homeNoticeHolder.rv2.setVisibility(View.GONE);
        homeNoticeHolder.rv3.setVisibility(View.GONE);
        homeNoticeHolder.rv4.setVisibility(View.GONE);
        // For reminders that are not logs (ywmc empty or lacking "日志"), touches on the nested list
        // are passed to rl_message_me, and its result decides whether the touch is consumed.
        if (!Utils.haveValue(ywmc) || !ywmc.contains("日志")){
            homeNoticeHolder.rv_msg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return homeNoticeHolder.rl_message_me.onTouchEvent(motionEvent);
                }
            });
        }
        // Rates with option 0. sfpl is "3" when ypj already equals this option's bm, "1" when ypj
        // is another code other than "00", and "0" when ypj is empty or "00"; with ypj "02",
        // tapping "02" gives "3" and tapping "01" gives "1".
        homeNoticeHolder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading entry 0 needs at least one parsed option in list_pj.
                String bh = list_pj.get(0).bm;
                String rzid = list_pj.get(0).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                // The check reads the raw expend field, but parsing uses the quote-collapsed copy
                // captured at bind time.
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObject = new JSONObject(expend);
                        String ypj = jsonObject.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(0).bm)) {
                                sfpl = "3";
                            } else if (!ypj.equals("00")) {
                                sfpl = "1";
                            } else {
                                sfpl = "0";
                            }
                        } else {
                            sfpl = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A read row (sxbz "1") passes isRead true, so rizhihuidiao ends by calling
                // onData; an unread row passes false, so it ends by marking the row read.
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    // Choosing code "04" when it is not already the current rating first opens the
                    // reason dialog; every other choice posts the rating directly with one set to
                    // 0.
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,true,id);
                    }else {
                        rizhihuidiao(position, 0, pcid, rzid, sfpl, bh, true,id);
                    }
                } else {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,false,id);
                    }else {
                        rizhihuidiao(position,0,pcid,rzid,sfpl,bh,false,id);
                    }
                }
            }
        });
        // Same flow as the tv1 handler, using option 1 of list_pj.
        homeNoticeHolder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bh = list_pj.get(1).bm;
                String rzid = list_pj.get(1).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObject = new JSONObject(expend);
                        String ypj = jsonObject.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(1).bm)) {
                                sfpl = "3";
                            } else if (!ypj.equals("00")) {
                                sfpl = "1";
                            } else {
                                sfpl = "0";
                            }
                        } else {
                            sfpl = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,true,id);
                    }else {
                        rizhihuidiao(position, 0, pcid, rzid, sfpl, bh, true,id);
                    }
                } else {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,false,id);
                    }else {
                        rizhihuidiao(position,0,pcid,rzid,sfpl,bh,false,id);
                    }
                }
            }
        });
        // Same flow as the tv1 handler, using option 2 of list_pj.
        homeNoticeHolder.tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bh = list_pj.get(2).bm;
                String rzid = list_pj.get(2).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObject = new JSONObject(expend);
                        String ypj = jsonObject.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(2).bm)) {
                                sfpl = "3";
                            } else if (!ypj.equals("00")) {
                                sfpl = "1";
                            } else {
                                sfpl = "0";
                            }
                        } else {
                            sfpl = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,true,id);
                    }else {
                        rizhihuidiao(position, 0, pcid, rzid, sfpl, bh, true,id);
                    }
                } else {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,false,id);
                    }else {
                        rizhihuidiao(position,0,pcid,rzid,sfpl,bh,false,id);
                    }
                }
            }
        });
        // Same flow as the tv1 handler, using option 3 of list_pj.
        homeNoticeHolder.tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bh = list_pj.get(3).bm;
                String rzid = list_pj.get(3).rzid;
                String pcid = list.get(position).pcid;
                String sfpl = "";
                if (Utils.haveValue(list.get(position).expend)) {
                    try {
                        JSONObject jsonObject = new JSONObject(expend);
                        String ypj = jsonObject.getString("ypj");
                        if (Utils.haveValue(ypj)) {
                            if (ypj.equals(list_pj.get(3).bm)) {
                                sfpl = "3";
                            } else if (!ypj.equals("00")) {
                                sfpl = "1";
                            } else {
                                sfpl = "0";
                            }
                        } else {
                            sfpl = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,true,id);
                    }else {
                        rizhihuidiao(position, 0, pcid, rzid, sfpl, bh, true,id);
                    }
                } else {
                    if (bh != null && bh.equals("04") && !sfpl.equals("3")){
                        showDialog(position,0,pcid,rzid,sfpl,bh,false,id);
                    }else {
                        rizhihuidiao(position,0,pcid,rzid,sfpl,bh,false,id);
                    }
                }
            }
        });
        // For a read row, log reminders hide rv_read while other reminders hide ll_read; tv_read
        // and view_read are hidden in both the read and unread branches.
        if (Utils.haveValue(list.get(position).sxbz) && list.get(position).sxbz.equals("1")) {
            homeNoticeHolder.iv_msg_read.setImageResource(R.drawable.msg_read_yes);
            if (Utils.haveValue(ywmc) && ywmc.contains("日志")){
                homeNoticeHolder.rv_read.setVisibility(View.GONE);
            }else {
                homeNoticeHolder.ll_read.setVisibility(View.GONE);
            }
            homeNoticeHolder.tv_read.setVisibility(View.GONE);
            homeNoticeHolder.view_read.setVisibility(View.GONE);
        } else {
            homeNoticeHolder.iv_msg_read.setImageResource(R.drawable.msg_read_no);
            homeNoticeHolder.tv_read.setVisibility(View.GONE);
            homeNoticeHolder.view_read.setVisibility(View.GONE);
        }
        // Log reminders post a mark-read through rizhihuidiao with one set to 1 and the rzid from
        // expend, which then chains to biaoweiyidu because isRead is false; other reminders call
        // biaoweiyidu directly.
        homeNoticeHolder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.haveValue(ywmc) && ywmc.contains("日志")) {
                    String pcid = "";
                    String rzid = "";
                    // pcid is read only while the position is still inside the list; otherwise it
                    // stays empty.
                    if (list.size() > position){
                        pcid = list.get(position).pcid;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(expend);
                        rzid = jsonObject.getString("rzid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rizhihuidiao(position,1,pcid,rzid,"","",false,id);
                } else {
                    biaoweiyidu(position, id);
                }
            }
        });
        homeNoticeHolder.rl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps whose captured position no longer fits the list, for example after
                // rows were removed.
                if (position < list.size()) {
                    String wblx = "";
                    if (list.size() != 0) {
                        wblx = list.get(position).wblx;
                    }
                    // Navigation happens only for url-type rows with a url; the mark-read step
                    // further down runs for every unread row either way.
                    if (wblx != null && wblx.equals("url") && list.get(position).url != null && !list.get(position).url.equals("")) {
                        KLog.i(TAG, list.get(position).url);
                        // Absolute urls open a WebActivity when expend contains no "http", a
                        // preview for ".pdf" urls, and a news page otherwise.
                        if (list.get(position).url.contains("http")) {
                            String params2 = list.get(position).expend.replace("\"\"","\"");
                            if (!params2.contains("http")) {
                                Intent intent = new Intent(v.getContext(), WebActivity.class);
                                String web_url = list.get(position).url;
                                // The fixed path prefix is removed before the session parameters
                                // are added.
                                if (web_url.indexOf("/app-web/pages/html/") > -1) {
                                    web_url = web_url.replace("/app-web/pages/html/", "");
                                }
                                String zxbm = Utils.getMsg(mContext, "zxjgbm");//中心
                                String jgjgbm = Utils.getMsg(mContext, "jgbm");//分中心
                                String khbh = Utils.getMsg(mContext, "khbh");
                                String userid = Utils.getMsg(mContext, "userid");
                                String zjhm = Utils.getMsg(mContext, "zjhm");
                                // Parameters are joined with "&" when the url already has a query
                                // and with "?" otherwise, so "a?x=1" becomes "a?x=1&zxbm=..." and
                                // "a" becomes "a?zxbm=...".
                                if (web_url.contains("?")) {
                                    web_url += "&zxbm=" + zxbm + "&jgbm=" + jgjgbm + "&khbh=" + khbh + "&userid=" + userid + "&zjhm=" + zjhm;
                                } else {
                                    web_url += "?zxbm=" + zxbm + "&jgbm=" + jgjgbm + "&khbh=" + khbh + "&userid=" + userid + "&zjhm=" + zjhm;
                                }
                                String userXx = Utils.getMsg(mContext, "UserXx");
                                // The ticket extra is the stored UserXx JSON with grxx added; if
                                // UserXx fails to parse, the ticket is left out but the activity
                                // still starts.
                                try {
                                    JSONObject jsonObject = new JSONObject(userXx);
                                    jsonObject.put("grxx", Utils.getMsg(mContext, "grxx"));
                                    intent.putExtra("ticket", jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("cpbs", "gjj");
                                intent.putExtra("type", "99999");
                                intent.putExtra("web_url", web_url);
                                intent.putExtra("params2", params2);
                                intent.putExtra("tztype", "0012");
                                KLog.d(TAG, "" + params2);
                                v.getContext().startActivity(intent);
                            } else {
                                if (list.get(position).url.contains(".pdf")){
                                    try {
                                        String fileName;
                                        if (list.get(position).url == null){
                                            fileName = "";
                                        }else {
                                            // fileName keeps the last "/" with the name after it,
                                            // so a url ending in "/a.pdf" gives "/a.pdf"; this
                                            // name also sets the MIME type.
                                            fileName = list.get(position).url.substring(list.get(position).url.lastIndexOf("/"));
                                        }
                                        Intent intent0 = new Intent(v.getContext(), PreViewActivity.class);
                                        intent0.putExtra("FILEURL",list.get(position).url);
                                        intent0.putExtra("FILENAME", fileName);
                                        intent0.putExtra("DATA", list.get(position).createTime);
                                        intent0.putExtra("FILETYPE", FileUtil.getMIMEType(fileName));
                                        intent0.putExtra("USERID", "htmlpreview");
                                        mContext.startActivity(intent0);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Intent intent = new Intent(v.getContext(), WebPdfActivity.class);
                                        intent.putExtra("web_url", list.get(position).url);
                                        v.getContext().startActivity(intent);
                                    }
                                }else {
                                    //资讯正文内容
                                    NewsInfoCs _newsInfo = new NewsInfoCs();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("data", _newsInfo);
                                    bundle.putString("url", list.get(position).url);
                                    bundle.putString("title", " ");
                                    Intent intent1 = new Intent(v.getContext(), NewsInfoActivity.class);
                                    intent1.putExtras(bundle);
                                    v.getContext().startActivity(intent1);
                                }
                            }
                        }else if (list.get(position).url.equals("kqdk")) {
                            mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));
                        } else {
                            Intent intent = new Intent(v.getContext(), WebActivity.class);
                            String web_url = list.get(position).url;
                            if (web_url.indexOf("/app-web/pages/html/") > -1) {
                                web_url = web_url.replace("/app-web/pages/html/", "");
                            }
                            // Relative urls get OkGoNetManager.WEB_URL in front; urls containing
                            // "https:" are passed unchanged.
                            if (web_url.contains("https:")){
                                intent.putExtra("web_url", web_url);
                            }else {
                                intent.putExtra("web_url", OkGoNetManager.WEB_URL + web_url);
                            }
                            String params2 = list.get(position).expend.replace("\"\"","\"");
                            intent.putExtra("params2", params2);
                            intent.putExtra("type", "0012");
                            KLog.d(TAG, "" + params2);
                            v.getContext().startActivity(intent);
                        }
                    }
                    // After any navigation, an unread log reminder is marked read through
                    // rizhihuidiao with one set to 1 and other unread reminders through
                    // biaoweiyidu; rows already read (sxbz "1") send nothing.
                    if (Utils.haveValue(ywmc) && ywmc.contains("日志")) {
                        String pcid = "";
                        String rzid = "";
                        if (list.size() > position){
                            pcid = list.get(position).pcid;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(expend);
                            rzid = jsonObject.getString("rzid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!Utils.haveValue(list.get(position).sxbz) || !list.get(position).sxbz.equals("1")) {
                            rizhihuidiao(position,1,pcid,rzid,"","",false,id);
                        }
                    } else {
                        if (!Utils.haveValue(list.get(position).sxbz) || !list.get(position).sxbz.equals("1")) {
                            biaoweiyidu(position, id);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only stores the footer text; it appears once the footer row is bound again.
     */
    public void setHASMORE(String text) {
        this.TEXT_TIP = text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The two data layouts are inflated without a parent, while the footer uses the parent
        // without attaching; null is returned only for a type getItemViewType never produces.
        if (viewType == TYPE_TODO) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_message_my_daiban_new, null);
            return new MessageMyTodoHolder(rootView);
        } else if (viewType == TYPE_WAITREAD) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_message_me, null);
            return new MessageMyRedmineHolder(rootView);
        } else if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_loadmore_layout, parent, false);

            return new AdapterFooterHolder(view);
        }
        return null;
    }

    /**
     * Empties the rows without notifying the view, so the caller must call a notify method
     * afterwards.
     */
    public void clearALL() {
        list.clear();
    }

    /**
     * Appends rows without notifying the view; the caller triggers the refresh.
     */
    public void addAll(List<DaiBanBean.TaskBean> list) {
        this.list.addAll(list);
    }

    public void setOnclick(OnClick onClick) {
        this.onClick = onClick;
    }

    public void setOnYesOrNoClick(OnYesOrNoClick onYesOrNoClick) {
        this.onYesOrNoClick = onYesOrNoClick;
    }

    public interface OnClick {
        void click(DaiBanBean.TaskBean bean);
    }

    /**
     * b carries "1" for approve or "3" for reject, as sent by bindWaitToDo, and position is the
     * row index captured at bind time.
     */
    public interface OnYesOrNoClick {
        void click(DaiBanBean.TaskBean bean, String b, int position);
    }

    /**
     * 日志评论回调
     *
     * @param one     0：评论 1：标记已读
     * @param pcid    流程id
     * @param rzid    日志id
     * @param sfpl    是否是评论
     * @param wdplbm  评价编码
     * @param isRead  是否已读
     */
    private void rizhihuidiao(final int position, final int one, String pcid, String rzid, String sfpl, String wdplbm, final boolean isRead,String id) {
        // ret holds one (0 for a rating, 1 for a read mark) so the response callback can decide
        // whether to show a toast.
        int ret = one;
        HashMap<String, Object> params = new HashMap<>();
        JSONObject userXxObject = null;
        // Fields come from the stored UserXx JSON; if it fails to parse or lacks a key, params
        // stays partly filled and the request is still sent.
        try {
            String userXx = Utils.getMsg(mContext, "UserXx");
            userXxObject = new JSONObject(userXx);
            params.put("zxbm", userXxObject.get("zxjgbm").toString());
            params.put("userid", userXxObject.get("userid").toString());
            params.put("grbh", userXxObject.get("grbh").toString());
            params.put("jgbm", userXxObject.get("jgbm").toString());

            // Fixed request codes; khbh is filled from the same grbh value as grbh.
            params.put("ywfl", "13");
            params.put("ywlb", "1310");
            params.put("khbh", userXxObject.get("grbh").toString());
            params.put("zhbh", ""); //账户编号，非必传
            params.put("ffbm", "344");

            params.put("rzid", rzid);
            params.put("sfpl", sfpl);
            params.put("wdplbm", wdplbm);
            params.put("czlx", "1");
            // The row's pcid travels as ywlsh, next to the log id and the rating fields.
            params.put("ywlsh", pcid);
            params.put("ret", ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 可以用 Map<String,Object> 也可以用 JsonObject ，JsonObject更方便传输数组

        JSONObject jsonObject = new JSONObject(params);
        KLog.e(TAG, jsonObject);
        // Posts the JSON body to APP_URL plus XXTXRZHD, tagged with this adapter.
        OkGo.<String>post(OkGoNetManager.APP_URL +
                OkGoNetManager.XXTXRZHD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            // A toast appears only for a successful rating (ret 0): sfpl "3"
                            // reports the rating as deleted, any other value as a success.
                            if (jsonObject.getBoolean("success")) {
                                if (ret == 0) {
                                    if (sfpl.equals("3")) {
                                        Utils.showShort(mContext,"删除评论");
                                    }else {
                                        Utils.showShort(mContext,"评论成功");
                                    }
                                }
                            }
                            // This step runs whether or not success was true: isRead hands off to
                            // onData, otherwise the row is marked read through biaoweiyidu.
                            if (isRead){
                                if (onData != null){
                                    onData.onData();
                                }
                            }else {
                                biaoweiyidu(position,id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error only the error toast and log appear; no mark-read
                        // follows.
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    /**
     * 标为已读
     */
    private void biaoweiyidu(final int position,String id) {
        // The progress dialog opened here is dismissed in both the success and the error callback.
        Utils.showProgressDialog(mContext,"标记中...",true);
        HashMap<String, String> params = new HashMap<>();
        // Only the reminder id is sent to the mark-read endpoint.
        params.put("id", id);
        JSONObject jsonObject = new JSONObject(params);
        KLog.e(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL +
                OkGoNetManager.XXTXREAD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        // MESSAGE_REMIND is posted for every response that reaches onSuccess,
                        // before the body is parsed. NOTIFY_TIP_REFRESH is posted only after a row
                        // is actually removed.
                        EventBus.getDefault().post(new Notify.Message(Notify.MESSAGE_REMIND));
                        KLog.i(TAG, s);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            if (jsonObject.getBoolean("success")) {
                                // The row is removed only when success is true and the captured
                                // position is still in range; notifyDataSetChanged then rebinds
                                // every row, so click handlers capture the shifted positions.
                                if (position < list.size()){
                                    list.remove(position);
                                    notifyDataSetChanged();
                                    if (onData != null){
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
                        super.onError(call, response, e);
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    /**
     * Registers the callback used after removals and read-state ratings; passing null turns the
     * notification off.
     */
    public void updata(OnData onData) {
        this.onData = onData;
    }

    public interface OnData {
        void onData();
    }

    /**
     * 评论填写
     */
    private void showDialog(final int position, final int one, final String pcid, final String rzid, final String sfpl, final String bm, final boolean isRead, final String id) {
        final EditText inputServer = new EditText(mContext);
        // Limits for the reason text, checked on its trimmed length.
        final int maxLength = 120;
        final int minLength = 10;
        inputServer.setBackgroundColor(Color.WHITE);
        inputServer.setTextSize(16);
        inputServer.setHint("请输入...");
        inputServer.setTextColor(Color.GRAY);
        inputServer.setLines(3);
        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
        builder.setTitle("请输入差评原因").setView(inputServer).setNegativeButton(
                "取消", null);
        // The positive button gets a null listener here and its own click handler after show(), so
        // invalid input keeps the dialog open; getButton returns the button only once the dialog
        // is shown.
        builder.setPositiveButton("确定", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run on the trimmed text. Accepted lengths are 10 to 120 characters.
                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                    Utils.showShort(mContext, "请输入差评原因");
                } else if (inputServer.getText().toString().trim().length() > maxLength) {
                    Utils.showShort(mContext, "最多输入120字");
                } else if (inputServer.getText().toString().trim().length() < minLength) {
                    Utils.showShort(mContext, "最少输入10字");
                } else {
                    String rzsj = "";
                    String shr = "";
                    String shrid = "";
                    // expend must hold a ywkey array; the first entry whose lx is "user" supplies
                    // the reviewer name (key) and id (value).
                    String expend = list.get(position).expend.replace("\"\"","\"");
                    if (Utils.haveValue(expend)) {
                        try {
                            JSONObject jsonObject = new JSONObject(expend);
                            if (jsonObject.has("ywkey")) {

                                JSONArray ywkey = jsonObject.getJSONArray("ywkey");

                                for (int i = 0; i < ywkey.length(); i++) {
                                    if (ywkey.getJSONObject(i).get("lx").equals("user")) {
                                        shrid = ywkey.getJSONObject(i).getString("value");
                                        shr = ywkey.getJSONObject(i).getString("key");
                                        String xxnr = list.get(position).xxnr;
                                        // xxnr is split on "@"; the last segment containing "日期"
                                        // becomes rzsj after its label is removed, the year and
                                        // month characters turn into "-" and the day character is
                                        // dropped.
                                        String[] xxnrs = xxnr.split("@");
                                        for (int j = 0; j < xxnrs.length; j++) {
                                            if (xxnrs[j].contains("日期")) {
                                                rzsj = xxnrs[j].replace("日期：", "").replace("年", "-").replace("月", "-").replace("日","");
                                            }
                                        }
                                        String ywcgz = inputServer.getText().toString().trim();
                                        // The reason is sent through rzpl, which on success posts
                                        // the rating with isRead true, so that rizhihuidiao ends
                                        // by calling onData.
                                        rzpl(ywcgz,rzsj,shr,shrid,position,one,pcid,rzid,sfpl,bm,true,id);
                                        dialog.dismiss();
                                        // Stops at the first reviewer entry; when no entry has lx
                                        // "user", nothing is sent and the dialog stays open.
                                        break;
                                    }
                                }


                            } else {
                                // A missing ywkey, bad JSON or empty expend shows the failure
                                // toast and leaves the dialog open.
                                Utils.showShort(mContext, "评论失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showShort(mContext, "评论失败");
                        }
                    } else {
                        Utils.showShort(mContext, "评论失败");
                    }
                }
            }
        });
    }

    /**
     * 日志评论填写
     *
     * @param ywcgz   评论
     * @param rzsj    日期
     * @param shr     审核人
     * @param shrid   审核人id
     */
    private void rzpl(String ywcgz,String rzsj,String shr,String shrid, final int position, final int one, final String pcid, final String rzid, final String sfpl, final String bm, final boolean b, final String id) {
        // Builds the log-comment request from UserXx plus fixed codes, the trimmed reason, the log
        // date and the reviewer; the rating arguments are kept only for the follow-up call.
        HashMap<String, Object> params = new HashMap<>();
        JSONObject userXxObject = null;
        try {
            String userXx = Utils.getMsg(mContext, "UserXx");
            userXxObject = new JSONObject(userXx);
            params.put("zxbm", userXxObject.get("zxjgbm").toString());
            params.put("userid", userXxObject.get("userid").toString());
            params.put("jgbm", userXxObject.get("jgbm").toString());

            params.put("ywfl", "01");
            params.put("ywlb", "01");
            params.put("zhbh", "");
            params.put("ffbm", "02");
            params.put("ywcgz", ywcgz);
            params.put("czlx", "addrzpl");
            params.put("rzlx", "01");
            params.put("rzsj", rzsj);
            params.put("shr", shr);
            params.put("shrid", shrid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 可以用 Map<String,Object> 也可以用 JsonObject ，JsonObject更方便传输数组

        JSONObject jsonObject = new JSONObject(params);
        KLog.e(TAG, jsonObject);
        // Posts the JSON body to APP_URL plus RZPL, tagged with this adapter.
        OkGo.<String>post(OkGoNetManager.APP_URL +
                OkGoNetManager.RZPL)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            // A data.ret of "0" means the comment was stored, and only then is the
                            // rating posted through rizhihuidiao with isRead true; any other value
                            // or a parse error shows the failure toast.
                            String ret = jsonObject.getJSONObject("data").get("ret").toString();
                            if (ret != null && ret.equals("0")) {
                                rizhihuidiao(position,one,pcid,rzid,sfpl,bm,true,id);
                            }else {
                                Utils.showShort(mContext, "评论失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showShort(mContext, "评论失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error neither the comment nor the rating is sent again.
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG, e.toString());
                    }
                });
    }
}
