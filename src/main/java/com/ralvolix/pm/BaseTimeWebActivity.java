/*
 * Adds a button to a caller's container that, when tapped, opens a bottom popup listing recorded
 * loads with their times. onCreate builds the popup and its RecyclerView adapter at once, so
 * addItem and addTotal can append rows to msgContainer and refresh the list at any later point.
 * The popup's clear button empties that same list, and its close button dismisses the popup. This
 * class keeps its own popup, adapter and list, apart from the ones BaseWebWithAdapterActivity
 * builds for its inherited addView(ViewGroup).
 */
package com.ralvolix.pm;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvolix.pm.utils.DensityUtils;
import com.ralvolix.pm.view.MoveScaleRotateView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示消息
 */

public abstract class BaseTimeWebActivity extends BaseWebWithAdapterActivity {
    /**
     * 消息显示
     */
    private PopupWindow popupWindow;
    /**
     * Set to this activity in onCreate; used for inflating layouts, reading resources and creating
     * the added button.
     */
    private Context context;
    /**
     * Created by setPopupWindow and replaced on every call to it; null only before onCreate has
     * run.
     */
    private CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setPopupWindow, which inflates its layout through context.
        context = this;
        // Building the popup here means the adapter exists before any row is added, so addItem and
        // addTotal refresh the list right away.
        setPopupWindow();
    }

    /**
     * Overloads the inherited addView(ViewGroup): container receives the new 90x45 dp button,
     * while location is the view the popup is shown against on each tap.
     */
    public void addView(ViewGroup container, View location) {
        MoveScaleRotateView moveScaleRotateView = new MoveScaleRotateView(context);
        moveScaleRotateView.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_blue));
        // dip2px turns the dp sizes into pixels for this device's screen density.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 90), DensityUtils.dip2px(context, 45));
        moveScaleRotateView.setText("查看速度");
        container.addView(moveScaleRotateView, layoutParams);
        moveScaleRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("TTT", "点击事件");
                createPoupWindow(location);
            }
        });
    }

    /**
     * Rebuilds the popup if it is missing, then shows it at the bottom of location's window with
     * no offset.
     */
    public void createPoupWindow(View location) {
        if (popupWindow == null) {
            setPopupWindow();
        }

        popupWindow.showAtLocation(location, Gravity.BOTTOM, 0, 0);
        // Pushes the popup's current settings to the window that is now showing.
        popupWindow.update();
    }


    /**
     * Each call inflates a new popup and a new adapter and overwrites both fields; msgContainer is
     * left alone, so rows survive a rebuild.
     */
    public void setPopupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.total_show_view, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        TextView tv_clear = view.findViewById(R.id.tv_clear);
        TextView tv_close = view.findViewById(R.id.tv_close);
        RecyclerView rc_item = view.findViewById(R.id.rc_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rc_item.setLayoutManager(layoutManager);
        // Stacking from the end anchors rows to the bottom, so the newest appended row sits at the
        // lower edge when the list is short.
        layoutManager.setStackFromEnd(true);
        customAdapter = new CustomAdapter();
        rc_item.setAdapter(customAdapter);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list and redraws, so the popup shows no rows until addItem or
                // addTotal adds more.
                msgContainer.clear();
                customAdapter.notifyDataSetChanged();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Looks up its two text views on first access and caches them, so rebinding a recycled row
     * skips repeated findViewById calls.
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

    /**
     * Draws msgContainer in list order; each row's type decides colors, which lines show and what
     * text they get.
     */
    class CustomAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.total_show_view_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders only come from onCreateViewHolder above, which always returns an
            // ItemViewHolder.
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            UrlItem urlItem = msgContainer.get(position);
            // Type 1 rows come from addItem: a black address with its label and a dark grey time
            // line.
            if (urlItem.getType() == 1) {
                itemViewHolder.getTv_address().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_time().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_address().setTextColor(context.getResources().getColor(R.color.black));
                itemViewHolder.getTv_time().setTextColor(context.getResources().getColor(R.color.font_grey_dark));
                itemViewHolder.getTv_address().setText("当前加载项：" + urlItem.getUrl());
                // Casting to double before dividing keeps the fraction: a time of 1500 shows as
                // "1.5s", where long division would give "1s".
                itemViewHolder.getTv_time().setText("加载耗时：" + ((double) urlItem.getTime() / 1000) + "s");

            } else if (urlItem.getType() == 2) {
                itemViewHolder.getTv_address().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_time().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_address().setTextColor(context.getResources().getColor(R.color.red));
                itemViewHolder.getTv_time().setTextColor(context.getResources().getColor(R.color.red));
                itemViewHolder.getTv_address().setText(urlItem.getUrl());
                itemViewHolder.getTv_time().setText("耗时：" + ((double) urlItem.getTime() / 1000) + "s");
            } else if (urlItem.getType() == 3) {
                itemViewHolder.getTv_address().setVisibility(View.VISIBLE);
                itemViewHolder.getTv_time().setVisibility(View.GONE);
                itemViewHolder.getTv_address().setTextColor(context.getResources().getColor(R.color.yellow_alpha_100));
            }
        }

        @Override
        public int getItemCount() {
            return msgContainer.size();
        }
    }


    /**
     * One popup row: url, time and a type code of 1, 2 or 3 read by onBindViewHolder; as an inner
     * class it is always tied to an enclosing activity.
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
     * The field initializer runs during construction, so the list exists before onCreate and
     * before any add call.
     */
    private List<UrlItem> msgContainer = new ArrayList<>();


    /**
     * Appends a type 2 row and redraws every row; the null check covers calls made before onCreate
     * has built the adapter.
     */
    public void addTotal(String url, long time) {
        UrlItem urlItem = new UrlItem();
        urlItem.setTime(time);
        urlItem.setType(2);
        urlItem.setUrl(url);
        msgContainer.add(urlItem);
        if (customAdapter != null) {
            customAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Appends a type 1 row, which the list shows in black with its time in seconds, and redraws
     * the same way as addTotal.
     */
    public void addItem(String url, long time) {
        UrlItem urlItem = new UrlItem();
        urlItem.setTime(time);
        urlItem.setType(1);
        urlItem.setUrl(url);
        msgContainer.add(urlItem);
        if (customAdapter != null) {
            customAdapter.notifyDataSetChanged();
        }
    }
}
