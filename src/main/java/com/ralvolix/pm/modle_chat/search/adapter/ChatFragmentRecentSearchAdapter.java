/*
 * Shows the stored recent-search entries as a list of names. Tapping a row opens ChatActivity for
 * that user or group, then stamps the entry with the current time and saves it through
 * HomeRecentSearchDaoManager. The adapter keeps a reference to the caller's list without copying
 * it, so the caller must use the usual notify methods after changing that list. Every row uses one
 * ItemHolder, which looks up its name TextView once and caches it.
 */
package com.ralvolix.pm.modle_chat.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_page_msg.bean.HomeRecentSearchBean;
import com.ralvolix.pm.modle_page_msg.dao.HomeRecentSearchDaoManager;

import java.util.List;

/**
 * @describe 最近搜索Adapter
 */

public class ChatFragmentRecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "ChatFragmentRecentSearchAdapter";
    /**
     * Backing rows in display order. getItemCount and every bind read this list directly, so it
     * must not be null.
     */
    private List<HomeRecentSearchBean> list;
    public Context mContext;
    /**
     * Created once per adapter and used only to save the new search time of a tapped entry.
     */
    private HomeRecentSearchDaoManager homeRecentSearchDaoManager;

    public ChatFragmentRecentSearchAdapter(List<HomeRecentSearchBean> list, Context context){
        this.mContext = context;
        this.list = list;
        homeRecentSearchDaoManager = new HomeRecentSearchDaoManager();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder){
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.getTv_name().setText(list.get(position).getName());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // The entry's id, display name and type are copied into the Intent at click
                    // time from the entry at the bound position.
                    intent.putExtra("toUser", list.get(position).getUserOrGroupId());
                    intent.putExtra("toUserName", list.get(position).getName());
                    intent.putExtra("type", list.get(position).getType());
                    mContext.startActivity(intent);

                    // The chat screen is started first. The tapped entry is then changed in place
                    // and written back, so its stored search time reflects this tap. The order of
                    // the visible list is not changed here.
                    HomeRecentSearchBean bean = list.get(position);
                    bean.setSearchTime(System.currentTimeMillis());
                    homeRecentSearchDaoManager.update(bean);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recent_search_item,null,false);
        return new ItemHolder(view);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView tv_name;
        public ItemHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public TextView getTv_name(){
            // findViewById runs only on the first access, and later binds of a recycled holder
            // reuse the cached view.
            if (tv_name == null ){
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }
    }
}
