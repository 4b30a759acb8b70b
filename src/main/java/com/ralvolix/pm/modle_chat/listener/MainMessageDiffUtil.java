/*
 * Tells DiffUtil when two Message entries are the same item and when a matched entry needs
 * rebinding.
 */
package com.ralvolix.pm.modle_chat.listener;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.ralvolix.pm.modle_chat.bean.Message;

public class MainMessageDiffUtil extends DiffUtil.ItemCallback<Message> {
    @Override
    public boolean areItemsTheSame(Message oldItem, Message newItem) {
        // TextUtils.equals is null-safe, so two messages that both have a null toUserId count as
        // the same item.
        return TextUtils.equals(oldItem.toUserId, newItem.toUserId);
    }

    @Override
    public boolean areContentsTheSame(Message oldItem, Message newItem) {
        // Contents are compared through toString, so any field that Message.toString leaves out is
        // ignored.
        return oldItem.toString().equals(newItem.toString());
    }

    @Override
    public Object getChangePayload(Message oldItem, Message newItem) {
        // The default payload is null, so each changed item is fully rebound.
        return super.getChangePayload(oldItem, newItem);
    }
}
