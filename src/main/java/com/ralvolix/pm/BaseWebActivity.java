/*
 * Lets a subclass add a button to any container; tapping it logs, shows a short toast and opens a
 * popup at the bottom of that container listing the rows held in msgContainer. The popup and its
 * adapter are built once in onCreate, so addMsg refreshes the list whenever it is called after
 * that. Callers build each UrlItem themselves and pick its type, which decides how the row is
 * drawn. The popup's clear button empties the list and its close button dismisses the popup.
 */
package com.ralvolix.pm;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolix.pm.view.MoveScaleRotateView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebActivity extends BasicActivity {
    /**
     * 消息显示
     */
    private PopupWindow popupWindow;
    /**
     * Set in onCreate before the popup is built, because building it inflates layouts through this
     * context.
     */
    private Context context;
    /**
     * Assigned by createPoupWindow during onCreate; if addMsg runs earlier it is still null and
     * only the list grows.
     */
    private BaseWebActivity.CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The popup is built eagerly here, unlike BaseWebWithAdapterActivity, which waits for the
        // first tap.
        createPoupWindow();
    }

    /**
     * The button is added with the container's default layout params, and the same container
     * anchors the popup when the button is tapped.
     */
    public void addView(ViewGroup container) {
        MoveScaleRotateView moveScaleRotateView = new MoveScaleRotateView(context);
        container.addView(moveScaleRotateView);
        moveScaleRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("TTT", "点击事件");
                Log.e("TTT", "点击事件");
                Toast.makeText(context, "点击了", Toast.LENGTH_SHORT).show();
                // The popup is built by createPoupWindow in onCreate.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    private void createPoupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.total_show_view, null, false);
        // The popup gets only a size here and its content view on the next line; its touch and
        // focus flags keep the PopupWindow defaults.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        TextView tv_clear = view.findViewById(R.id.tv_clear);
        TextView tv_close = view.findViewById(R.id.tv_close);
        RecyclerView rc_item = view.findViewById(R.id.rc_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rc_item.setLayoutManager(layoutManager);
        // Stacking from the end keeps the newest rows at the bottom edge when there are few of
        // them.
        layoutManager.setStackFromEnd(true);
        customAdapter = new CustomAdapter();
        rc_item.setAdapter(customAdapter);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing and notifying, the popup stays empty until addMsg appends again.
                msgContainer.clear();
                customAdapter.notifyDataSetChanged();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only hides the popup; it stays built, so the next tap shows it again
                // with the same rows.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Finds each text view once and caches it, so rebinding a recycled holder skips the lookup.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView tv_address;
        private TextView tv_time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public TextView getTv_address() {
            if (tv_address == null) {
                tv_address = view.findViewById(R.id.tv_address);
            }
            return tv_address;
        }

        public TextView getTv_time() {
            if (tv_time == null) {
                tv_time = view.findViewById(R.id.tv_time);
            }
            return tv_time;
        }
    }

    class CustomAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.total_show_view_item, parent, false);
            return new BaseWebActivity.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder above, which only creates this
            // ItemViewHolder type.
            BaseWebActivity.ItemViewHolder itemViewHolder = (BaseWebActivity.ItemViewHolder) holder;
            BaseWebActivity.UrlItem urlItem = msgContainer.get(position);
            // Type 1 shows both lines, each label followed by a line break; time is printed as
            // stored with no unit change, so 1500 shows as "1500".
            if (urlItem.getType() == 1) {
                itemViewHolder.getTv_address().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_time().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_address().setTextColor(context.getResources().getColor(R.color.black));
                itemViewHolder.getTv_time().setTextColor(context.getResources().getColor(R.color.font_grey_dark));
                itemViewHolder.getTv_address().setText("加载地址：" + "\n" + urlItem.getUrl());
                itemViewHolder.getTv_time().setText("加载耗时：" + "\n" + urlItem.getTime());

            } else if (urlItem.getType() == 2) {
                itemViewHolder.getTv_address().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_time().setVisibility(View.GONE);
                itemViewHolder.getTv_address().setTextColor(context.getResources().getColor(R.color.red));
                itemViewHolder.getTv_address().setText("加载地址：" + "\n" + urlItem.getUrl());


            } else if (urlItem.getType() == 3) {
                itemViewHolder.getTv_address().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_time().setVisibility(View.GONE);
                itemViewHolder.getTv_address().setTextColor(context.getResources().getColor(R.color.yellow_alpha_100));
                itemViewHolder.getTv_address().setText("加载地址：" + "\n" + urlItem.getUrl());
            }
        }

        @Override
        public int getItemCount() {
            return msgContainer.size();
        }
    }

    /**
     * Row data passed to addMsg; being an inner class, code outside the activity has to create it
     * as activity.new UrlItem().
     */
    class UrlItem {
        private String url;
        private long time;
        private int type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Created at construction, so addMsg can append even before the popup and adapter exist.
     */
    private List<BaseWebActivity.UrlItem> msgContainer = new ArrayList<>();


    /**
     * Stores the caller's object itself, so changing that item later changes its row on the next
     * redraw; notifyDataSetChanged rebinds all rows.
     */
    public void addMsg(BaseWebActivity.UrlItem urlItem) {
        msgContainer.add(urlItem);
        if (customAdapter != null) {
            customAdapter.notifyDataSetChanged();
        }
    }
}
