/*
 * Displays chat messages in a RecyclerView, one TextView per row. onCreateViewHolder inflates the
 * row layout and caches its TextView in MyViewHolder. onBindViewHolder hands off to setupView,
 * which reads the MessageBean at that position and builds styled text with the sender's name
 * coloured. The adapter keeps the caller's list reference rather than a copy, so the row count and
 * contents follow that list.
 */
package com.ralvolix.pm.agora_rtc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.model.MessageBean;
import com.ralvolix.pm.utils.Utils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder>
{
    private List<MessageBean> messageBeanList;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageBean> beanList)
    {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.messageBeanList = beanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.msg_item_layout, parent, false);
        MyViewHolder myHolder = new MyViewHolder(itemView);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        setupView(holder, position);
    }

    @Override
    public int getItemCount()
    {
        // The count is read from the shared list on every call, so the caller must notify the
        // adapter after changing that list.
        return messageBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_msg;

        MyViewHolder(View itemView)
        {
            super(itemView);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);

        }
    }

    private void setupView(MyViewHolder holder, int position)
    {
        MessageBean bean = messageBeanList.get(position);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With a message, the row reads name, full-width colon, then message, and the colour span
        // covers the name and colon. For example, name "Li" and message "hi" give "Li：hi", with
        // span 0..3 colouring "Li：". Without a message, only the name is shown and all of it is
        // coloured.
        if (Utils.haveValue(bean.getMessage()))
        {
            String name = bean.getName() + "：";
            builder.append(name + bean.getMessage());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span out of the
            // colour.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#8CC9FF")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_msg.setText(builder);
        } else
        {
            String name = bean.getName();
            builder.append(name);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#8CC9FF")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_msg.setText(builder);
        }
    }


}
