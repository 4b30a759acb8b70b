/*
 * Lists recent search strings in a RecyclerView. Tapping a row stamps its entry with the current
 * time and saves it through NewsDaoManager before the content is handed to the OnItemClick
 * listener.
 */
package com.ralvolix.pm.modle_page_news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_news.bean.NewsRecentSearch;
import com.ralvolix.pm.modle_page_news.dao.NewsDaoManager;

import java.util.List;

public class NewsRecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "ChatFragmentRecentSearchAdapter";
    public Context mContext;
    private List<NewsRecentSearch> list;
    private NewsDaoManager newsDaoManager;

    public NewsRecentSearchAdapter(List<NewsRecentSearch> list, NewsDaoManager newsDaoManager, Context mContext) {
        this.mContext = mContext;
        this.list = list;
        this.newsDaoManager = newsDaoManager;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default single view type, so every row is an ItemHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.getTv_name().setText(list.get(position).getContent());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the entry by the position captured at bind time. The new search time
                    // is written before update so the stored record carries it.
                    NewsRecentSearch newsRecentSearch = list.get(position);
                    newsRecentSearch.setSearchTime(System.currentTimeMillis());
                    newsDaoManager.update(newsRecentSearch);
                    // The listener is optional; without it a tap only updates the record.
                    if (onItemClick != null) {
                        onItemClick.onItemClick(newsRecentSearch.getContent());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the XML root's layout params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recent_search_item, null, false);
        return new ItemHolder(view);
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView tv_name;

        public ItemHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        /**
         * Looks the TextView up once on first use and caches it for later binds.
         */
        public TextView getTv_name() {
            if (tv_name == null) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(String name);
    }
}
