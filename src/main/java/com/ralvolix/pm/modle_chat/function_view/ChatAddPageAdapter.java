/*
 * Binds the chat "+" action items to grid cells and turns a tap into an action. onCreateViewHolder
 * inflates each cell into a ChatAddItemHolder, and onBindViewHolder loads the item's drawable id
 * with Glide, sets its title and attaches a fresh click listener for that item. Actions leave in
 * two ways: as EventBus posts, or as an intent passed to the GetIntentOnClick callback that the
 * owner registers and then launches.
 */
package com.ralvolix.pm.modle_chat.function_view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.preview.imagepicker.ImageGridActivity;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天+号adapter
 * ClassName: ChatAddPageAdapter
 */
public class ChatAddPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GetIntentOnClick getIntentOnClick;
    public String TAG = ChatAddPageAdapter.class.getSimpleName();
    public Context mContext;
    public List<ChatAddItemBean> mList;

    public ChatAddPageAdapter(List<ChatAddItemBean> mList, Context mContext) {
        this.mContext = mContext;
        // The empty list made here is replaced at once, so mList is the caller's own list object;
        // a null list would make getItemCount throw.
        this.mList = new ArrayList<>();
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatAddItemHolder chatAddItemHolder = (ChatAddItemHolder) holder;

        if (Utils.haveValue("" + mList.get(position).imgId)) {
            // The drawable id is boxed as an Integer, so Glide loads it as a resource id.
            Glide.with(mContext).load(Integer.valueOf(mList.get(position).imgId)).into(chatAddItemHolder.iv_img);
        }


        if (Utils.haveValue(mList.get(position).title)) {
            chatAddItemHolder.tv_name.setText(mList.get(position).title);
        }
        // A new listener is set on every bind, so a recycled cell acts on the item it now shows,
        // not on the one it held before.
        itemClickListener(chatAddItemHolder, mList.get(position));
    }

    private void itemClickListener(final ChatAddItemHolder chatAddItemHolder, final ChatAddItemBean dataBean) {
        chatAddItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the displayed title, and an unmatched title does
                // nothing. "拍照" and "文件" are posted over EventBus as Notify.ChatPaiZhao and
                // Notify.ChatWenJian; "图片" goes through the callback.
                if (dataBean.getTitle().equals("拍照")) {
                    EventBus.getDefault().post(new Notify.Message(Notify.ChatPaiZhao));     //启动拍照
                } else if (dataBean.getTitle().equals("图片")) {
                    Intent intent = new Intent(mContext, ImageGridActivity.class);
                    // The callback must be registered via setGetIntentOnClick before a "图片" click, or
                    // this call throws NullPointerException.
                    getIntentOnClick.OnClick(intent);
                } else if (dataBean.getTitle().equals("摄像")) {
                    Utils.showShort(mContext, dataBean.getTitle() + "功能正在开发中...");
                } else if (dataBean.getTitle().equals("文件")) {
                    EventBus.getDefault().post(new Notify.Message(Notify.ChatWenJian));     //启动文件选择
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout params on the XML root.
        View view = View.inflate(parent.getContext(), R.layout.item_chat_add_item, null);
        return new ChatAddItemHolder(view);
    }

    //回调图片选择界面
    public interface GetIntentOnClick {
        /**
         * Receives the intent for the image grid screen; the implementer decides how to start it,
         * for example for a result.
         */
        public void OnClick(Intent intent);
    }

    public void setGetIntentOnClick(GetIntentOnClick getIntentOnClick) {
        this.getIntentOnClick = getIntentOnClick;
    }


}
