/*
 * Shows a list of chat file messages as rows, each with the file name, the sender and formatted
 * time, and a thumbnail for images or a generic file icon for anything else. Tapping a row hands
 * its message to ChatRvAdapter.openFile, which shows images in a full-screen dialog and sends
 * other files to the preview screen. The list is kept by reference and read on every bind, so the
 * caller must notify the adapter after changing it.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.FileUtil;

import java.util.List;

/**
 * 聊天文件列表：文件名、发送人和时间，点击预览（图片直接查看）。
 * type "0" 为群文件，"1" 为单聊文件，两者的行显示相同。
 */
public class ChatQueryFilesAdapter extends RecyclerView.Adapter<ChatQueryFilesAdapter.FileHolder> {

    public List<Message> list;
    private Context mContext;

    public ChatQueryFilesAdapter(List<Message> list, Context mContext, String type) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_query_files, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final Message message = list.get(position);
        holder.tv_name.setText(message.fileName);
        // A missing sender leaves the time alone, while a present sender is followed by two spaces
        // before the time, so a row reads as the sender, two spaces, then the chat-formatted time.
        holder.tv_info.setText((message.fromUserName == null ? "" : message.fromUserName + "  ")
                + DateUtils.stampToChatTime(message.time));
        // getDealFileTyppe returning 1 marks an image, which is the same test openFile uses, so a
        // row with a thumbnail also opens in the image dialog when tapped.
        if (FileUtil.getDealFileTyppe(message.fileName) == 1) {
            Glide.with(mContext).load(message.fileUrl).placeholder(R.mipmap.image_holder).into(holder.iv_file);
        } else {
            holder.iv_file.setImageResource(R.mipmap.wjxzs);
        }
        // A new listener is set on every bind so that a recycled row opens the message now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRvAdapter.openFile(mContext, message);
            }
        });
    }

    /**
     * Looks up the three views once per inflated row so binds only set their contents.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        ImageView iv_file;
        TextView tv_name, tv_info;

        FileHolder(View itemView) {
            super(itemView);
            iv_file = (ImageView) itemView.findViewById(R.id.iv_query_file);
            tv_name = (TextView) itemView.findViewById(R.id.tv_query_file_name);
            tv_info = (TextView) itemView.findViewById(R.id.tv_query_file_info);
        }
    }
}
