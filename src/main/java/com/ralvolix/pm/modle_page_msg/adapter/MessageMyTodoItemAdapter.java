/*
 * Shows the segments of one task's description as rows, with an optional leading row naming the
 * current approvers. The constructors parse the description once to fix the row count num, and
 * onBindViewHolder parses it again for every row with the same rules: the first parenthesised span
 * is cut out, the rest is split on '^', and a segment holding '|' is split across two text views.
 * When there are several segments the first is never shown. Every row's tap passes the whole task
 * to the OnClick set through setOnclick, which must be set before a row is tapped.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyTodoItemHolder;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

public class MessageMyTodoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public String TAG = "MessageMyTodoAdapter";
    /**
     * Both constructors overwrite this, so it is never -1 once construction ends.
     */
    public int num = -1;
    public DaiBanBean.TaskBean taskBean;
    public boolean isFaQi;
    public MessageMyTodoItemAdapter(DaiBanBean.TaskBean taskBean, Context mContext) {
        this.mContext = mContext;
        this.taskBean = taskBean;
        String allContent = taskBean.description;
        int startIndex;
        int endIndex;
        if (Utils.haveValue(allContent)){
            // Only the first '(' and the first ')' are used, and the span is cut only when ')'
            // comes after '('; e.g. "a(b)c^d" becomes "ac^d", while "a)b(c" is left as it is.
            if (allContent.indexOf("(") != -1){
                 startIndex = allContent.indexOf("(");
                 endIndex = allContent.indexOf(")");
                if (endIndex > startIndex) allContent = allContent.substring(0,startIndex)+allContent.substring(endIndex+1,allContent.length());
            }
            String s = "\\^";
            // String.split drops trailing empty strings, so "x^y^" gives two segments, not three.
            String[] allContents = allContent.split(s);
            KLog.i(TAG,allContents.length);
            // One segment yields one row; n segments (n ≥ 2) yield n - 1 rows, since binding skips
            // the first segment; e.g. "t^a^b" gives 2. A missing or empty description gives 0
            // rows.
            if (allContents.length == 1){
                num = 1;
            }else {
                num = allContents.length-1;
            }
        }else {
            num = 0;
        }
    }

    /**
     * Same parsing as the other constructor; isFaQi adds the approver row at position 0, counted
     * in getItemCount.
     */
    public MessageMyTodoItemAdapter(DaiBanBean.TaskBean taskBean, Context mContext, boolean isFaQi) {
        this.mContext = mContext;
        this.taskBean = taskBean;
        this.isFaQi = isFaQi;
        String allContent = taskBean.description;
        int startIndex;
        int endIndex;
        if (Utils.haveValue(allContent)){
            if (allContent.indexOf("(") != -1){
                startIndex = allContent.indexOf("(");
                endIndex = allContent.indexOf(")");
                if (endIndex > startIndex) allContent = allContent.substring(0,startIndex)+allContent.substring(endIndex+1,allContent.length());
            }
            String s = "\\^";
            String[] allContents = allContent.split(s);
            KLog.d(TAG,allContents.length);
            if (allContents.length == 1){
                num = 1;
            }else {
                num = allContents.length-1;
            }
        }else {
            num = 0;
        }
    }

    @Override
    public int getItemCount() {
        if (isFaQi){
            return num+1;
        }
        return num;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MessageMyTodoItemHolder itemHolder = (MessageMyTodoItemHolder) holder;
        String allContent;
        // Both views are reset on every bind because a reused holder may still show the second
        // text view from an earlier row.
        itemHolder.tv_content.setVisibility(View.VISIBLE);
        itemHolder.tv_content2.setVisibility(View.GONE);
        if (isFaQi){
            if (position == 0){
                // For a finished task the approver row stays in the count but its text view is
                // hidden.
                if (taskBean.finished){
                    itemHolder.tv_content.setVisibility(View.GONE);
                }else {
                    allContent = taskBean.assignee;
                    // The suffixes _柜台 and _APP are stripped so entries differing only by these
                    // suffixes collapse to one name; e.g. "A_APP,A_柜台,B" becomes "A,A,B" and then
                    // "A,B".
                    allContent = allContent.contains("_柜台") || allContent.contains("_APP") ? allContent.replace("_柜台","").replace("_APP","") : allContent;
                    String[] allContents = allContent.split(",");
                    String approvers = "";
                    for (int k = 0; k<allContents.length;k++){
                        // The duplicate test is a substring check on the joined text, so a name
                        // contained inside an already added name is also skipped.
                        if (!approvers.contains(allContents[k])){
                            approvers = Utils.haveValue(approvers) ? approvers +","+allContents[k] : approvers +allContents[k];
                        }
                    }
                    itemHolder.tv_content.setText("当前审批人:"+approvers);
                }
            }else {
                allContent = taskBean.description;
                if (Utils.haveValue(allContent)){
                    int startIndex;
                    int endIndex;
                    if (allContent.indexOf("(") != -1){
                        startIndex = allContent.indexOf("(");
                        endIndex = allContent.indexOf(")");
                        if (endIndex > startIndex) allContent = allContent.substring(0,startIndex)+allContent.substring(endIndex+1,allContent.length());
                    }
                    String s = "\\^";
                    String[] allContents = allContent.split(s);
                    KLog.d(TAG,allContents.length);
                    // With one segment num is 1, so only position 1 reaches here and reads segment
                    // 0; with several, position p reads segment p, so segment 0 is skipped.
                    if (allContents.length == 1){
                        if (allContents[position-1].contains("|")){
                            String s2 = "\\|";
                            String[] allContents2 = allContents[position-1].split(s2);
                            // Exactly two parts fill both views; otherwise only the first part is
                            // shown, e.g. "a|b|c" shows "a", and "a|" splits to just "a".
                            if (allContents2.length == 2){
                                itemHolder.tv_content2.setVisibility(View.VISIBLE);
                                itemHolder.tv_content.setText(allContents2[0]);
                                itemHolder.tv_content2.setText(allContents2[1]);
                            }else {
                                itemHolder.tv_content.setText(allContents2[0]);
                            }
                        }else {
                            itemHolder.tv_content.setText(allContents[position-1]);
                        }
                    }else if (allContents.length >=2){
                        if (allContents[position].contains("|")){
                            String s2 = "\\|";
                            String[] allContents2 = allContents[position].split(s2);
                            if (allContents2.length == 2){
                                itemHolder.tv_content2.setVisibility(View.VISIBLE);
                                itemHolder.tv_content.setText(allContents2[0]);
                                itemHolder.tv_content2.setText(allContents2[1]);
                            }else {
                                itemHolder.tv_content.setText(allContents2[0]);
                            }
                        }else {
                            itemHolder.tv_content.setText(allContents[position]);
                        }

                    }
                }



            }
        }else {
            allContent = taskBean.description;
            if (Utils.haveValue(allContent)){
                int startIndex;
                int endIndex;
                if (allContent.indexOf("(") != -1){
                    startIndex = allContent.indexOf("(");
                    endIndex = allContent.indexOf(")");
                    if (endIndex > startIndex) allContent = allContent.substring(0,startIndex)+allContent.substring(endIndex+1,allContent.length());
                }
                String s = "\\^";
                String[] allContents = allContent.split(s);
                KLog.d(TAG,allContents.length);
                // Without the approver row the offsets shift by one: a single segment is shown at
                // position 0, and with several, position p reads segment p + 1.
                if (allContents.length == 1){
                    if (allContents[position].contains("|")){
                        String s2 = "\\|";
                        String[] allContents2 = allContents[position].split(s2);
                        if (allContents2.length == 2){
                            itemHolder.tv_content2.setVisibility(View.VISIBLE);
                            itemHolder.tv_content.setText(allContents2[0]);
                            itemHolder.tv_content2.setText(allContents2[1]);
                        }else {
                            itemHolder.tv_content.setText(allContents2[0]);
                        }
                    }else {
                        itemHolder.tv_content.setText(allContents[position]);
                    }
                }else if (allContents.length >=2){
                    if (allContents[position+1].contains("|")){
                        String s2 = "\\|";
                        String[] allContents2 = allContents[position+1].split(s2);
                        if (allContents2.length == 2){
                            itemHolder.tv_content2.setVisibility(View.VISIBLE);
                            itemHolder.tv_content.setText(allContents2[0]);
                            itemHolder.tv_content2.setText(allContents2[1]);
                        }else {
                            itemHolder.tv_content.setText(allContents2[0]);
                        }
                    }else {
                        itemHolder.tv_content.setText(allContents[position+1]);
                    }
                }

            }
        }

        itemHolder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole task rather than the row's segment, so every row of one adapter
                // reports the same task.
                onClick.click(taskBean);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_message_my_daiban_item, null);
        return new MessageMyTodoItemHolder(view);
    }
    public interface OnClick{
        public void click(DaiBanBean.TaskBean taskBean);
    }
    public OnClick onClick;
    public void setOnclick(OnClick onClick){
        this.onClick = onClick;
    }
}
