/*
 * Shows groups for picking, filling each row like the group list (name, sign, combined head image,
 * type label, member count) plus a check icon. The icon's state comes from whether mList holds a
 * Message whose toUserId matches the group id. A tap builds a group Message and hands it, with its
 * position, to the OnClick set through setOnclick. The caller decides how mList changes and
 * refreshes the list.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_page_msg.holder.MessagePageItemHolder;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QunZuSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "QunZuAdapter";
    public Context mContext;
    public List<QunZuItemInfoBean> list;
    private GroupListPresenter groupListPresenter;
    /**
     * Messages currently picked; read on each bind and never modified here, so the caller owns
     * changes to it and must notify the adapter afterwards.
     */
    public List<Message> mList;
    public String type;
    public OnClick onClick;


    public QunZuSelectAdapter(List<QunZuItemInfoBean> list, GroupListPresenter groupListPresenter, Context context, String type, List<Message> mList) {
        this.mContext = context;
        this.list = list;
        this.type = type;
        this.mList = mList;
        this.groupListPresenter = groupListPresenter;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MessagePageItemHolder messagePageItemHolder = ((MessagePageItemHolder) holder);
        messagePageItemHolder.tv_name.setText(list.get(position).groupname);
        messagePageItemHolder.tv_msg.setText(list.get(position).groupsign);
        messagePageItemHolder.tv_name.setMaxLines(1);
        messagePageItemHolder.tv_msg.setMaxLines(1);
        String perString = list.get(position).groupname;
        if (perString.length() > 2) {
            perString = perString.substring(perString.length() - 2, perString.length());
        }
        messagePageItemHolder.tv_icon.setText(perString);
        String filepath = list.get(position).filepath;
        messagePageItemHolder.iv_headlist.setVisibility(View.GONE);
        messagePageItemHolder.tv_icon.setBackgroundResource(R.color.white);
        messagePageItemHolder.tv_icon.setText("");
        setHeadImage(messagePageItemHolder.iv_headlist, filepath);
        String typename = groupListPresenter.getGroupTypeName(list.get(position).qzlx);
        messagePageItemHolder.tv_ryzt.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
        messagePageItemHolder.tv_ryzt.setBackgroundResource(R.drawable.btn_bg_blue_zt);
        messagePageItemHolder.tv_ryzt.setText(typename);
        messagePageItemHolder.tv_num.setVisibility(View.VISIBLE);
        messagePageItemHolder.tv_num.setTextColor(mContext.getResources().getColor(R.color.font_buttom_on));
        messagePageItemHolder.tv_num.setBackgroundResource(R.drawable.btn_bg_blue_zt);
        messagePageItemHolder.tv_num.setText(list.get(position).qzrs + "人");
        // Only type "1" shows the check icon; "0" and any other value hide it. The icon image
        // below is still set either way.
        if (type.equals("0")) {
            messagePageItemHolder.iv_select.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            messagePageItemHolder.iv_select.setVisibility(View.VISIBLE);
        } else {
            messagePageItemHolder.iv_select.setVisibility(View.GONE);
        }

            // The scan runs over the whole list with no early exit. For example, group id 7 and an
            // entry with toUserId "7" give select_yes.
            boolean isContains = false;
            for (int i=0;i<mList.size();i++){
                if (mList.get(i).toUserId.equals(""+list.get(position).id)){
                    isContains = true;
                }
            }
            if (isContains){
                KLog.e(TAG, "选中");
                messagePageItemHolder.iv_select.setImageResource(R.mipmap.select_yes);
            }else{
                KLog.e(TAG, "取消");
                messagePageItemHolder.iv_select.setImageResource(R.mipmap.select_no);
            }
        itemClickListener(messagePageItemHolder, list.get(position), position);
    }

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
     * toGroup and toUserId both carry the group id and type is "4". Because the selection check
     * compares toUserId, a tapped Message added to mList shows as selected on the next bind.
     */
    private void itemClickListener(MessagePageItemHolder holder, final QunZuItemInfoBean group, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.groupName = group.groupname;
                message.toGroup = group.id + "";
                message.toUserId = group.id + "";
                message.toUserName = group.groupname;
                message.type = "4";
                // onClick must be set through setOnclick before any row can be tapped, or this
                // call throws NullPointerException.
                onClick.click(message, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_page_message_info, parent, false);
        holder = new MessagePageItemHolder(view);
        return holder;
    }

    public void setOnclick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void click(Message message, int position);
    }
}
