/*
 * Lists groups. Each row shows the group name, a preview of the group's newest locally stored
 * message (the group name when there is none), a combined head image built from comma-separated
 * file paths, a type label from GroupListPresenter, and the member count. Tapping a row opens
 * ChatActivity for that group. The preview is queried from the greenDAO message table on every
 * bind.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_page_msg.holder.MessagePageGroupItemHolder;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.view.GroupHeadImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QunZuAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<QunZuItemInfoBean> list;
    private GroupListPresenter groupListPresenter;

    public QunZuAdapter(GroupListPresenter groupListPresenter, List<QunZuItemInfoBean> list, Context context) {
        this.mContext = context;
        this.list = list;
        this.groupListPresenter =groupListPresenter;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * getLastMessage runs twice per bind, each time a database query: once to test for a preview
     * and once to display it.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MessagePageGroupItemHolder messagePageItemHolder = ((MessagePageGroupItemHolder) holder);
        messagePageItemHolder.tv_name.setText(list.get(position).groupname);
        if (!TextUtils.isEmpty(getLastMessage("" + list.get(position).id))) {
            messagePageItemHolder.tv_msg.setText(getLastMessage("" + list.get(position).id));
        } else {
            messagePageItemHolder.tv_msg.setText(list.get(position).groupname);
        }
        String perString = list.get(position).groupname;
        if (perString.length() > 2) {
            perString = perString.substring(perString.length() - 2, perString.length());
        }
        messagePageItemHolder.tv_icon.setText(perString);
        itemClickListener(messagePageItemHolder, list.get(position));
        String filepath = list.get(position).filepath;
        // The text icon is blanked with a white background and the head image view is hidden, then
        // setHeadImage makes it visible again, so the combined image replaces the text icon.
        messagePageItemHolder.iv_headlist.setVisibility(View.GONE);
        messagePageItemHolder.tv_icon.setBackgroundResource(R.color.white);
        messagePageItemHolder.tv_icon.setText("");
        setHeadImage(messagePageItemHolder.iv_headlist, filepath);
        // The label text comes from the presenter mapping the group's qzlx value.
        String typename = groupListPresenter.getGroupTypeName(list.get(position).qzlx);
        messagePageItemHolder.tv_ryzt.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
        messagePageItemHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_blue_zt);
        messagePageItemHolder.tv_ryzt.setText(typename);
        messagePageItemHolder.tv_num.setVisibility(View.VISIBLE);
        messagePageItemHolder.tv_num.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
        messagePageItemHolder.tv_num.setBackgroundResource(R.drawable.btn_bg_blue_zt);
        // A count of 12 shows as "12人".
        messagePageItemHolder.tv_num.setText(list.get(position).qzrs + "人");
    }

    /**
     * Passes the group id as "toUser" and type "4", the same type that QunZuSelectAdapter puts on
     * the Message it builds for a group.
     */
    private void itemClickListener(MessagePageGroupItemHolder holder, final QunZuItemInfoBean group) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("toUser", group.id + "");
                intent.putExtra("toUserName", group.groupname);
                intent.putExtra("type", "4");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_page_message_group_info, parent, false);
        holder = new MessagePageGroupItemHolder(view);
        return holder;
    }

    /**
     * "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"], and a null path becomes the single entry ".", so
     * setImages always gets a non-empty list. Arrays.asList returns a fixed-size list.
     */
    private void setHeadImage(GroupHeadImageView view, String path) {
        view.setVisibility(View.VISIBLE);
        List<String> filepathlist = new ArrayList<>();
        if (path != null) {
            filepathlist = Arrays.asList(path.split(","));
        } else {
            filepathlist.add(".");
        }
        view.setImages(filepathlist);
    }

    /**
     * Takes the single newest message whose ToUserId equals the group id, ordered by Date
     * descending, and returns "" when there is none.
     */
    private String getLastMessage(String toUid) {
        String data = "";
        List<Message> messages = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.ToUserId.eq(toUid))
                .orderDesc(MessageDao.Properties.Date)
                .limit(1)
                .build()
                .list();
        if (messages.size() > 0) {
            // status 2: message was recalled
            if (messages.get(0).getStatus() != 2) {
                data = messages.get(0).getContent();
                // Empty content means a media message, classified by file name. A ".mp3" name with
                // non-zero speechTime is voice, FileUtil type 1 is an image, and anything else is
                // a file with its name appended. respType 1 is prefixed "我", any other value by
                // toUserName. For example, respType 0, toUserName "A", file "x.mp3" and speechTime
                // 5 give "A:[语音]".
                if (TextUtils.isEmpty(data)) {
                    String filename = messages.get(0).fileName;
                    if (filename.contains(".mp3") && messages.get(0).speechTime != 0) {
                        if (messages.get(0).respType == 1) {
                            data = "我:[语音]";
                        } else {
                            data = messages.get(0).toUserName + ":[语音]";
                        }
                    } else if (FileUtil.getDealFileTyppe(filename) == 1) {
                        if (messages.get(0).respType == 1) {
                            data = "我:[图片]";
                        } else {
                            data = messages.get(0).toUserName + ":[图片]";
                        }
                    } else {
                        if (messages.get(0).respType == 1) {
                            data = "我:[文件]" + filename;
                        } else {
                            data = messages.get(0).toUserName + ":[文件]" + filename;
                        }
                    }
                }
            } else {
                // A recalled message with respType 1 reads "你撤回了一条消息", and any other value puts
                // toUserName in front of "撤回了一条消息".
                if (messages.get(0).respType == 1) {
                    data = "你撤回了一条消息";
                } else {
                    data = messages.get(0).toUserName + "撤回了一条消息";
                }
            }
        }
        return data;
    }
}
