/*
 * Shows a full-width popup at the bottom, built in code: an optional centered title, a row of
 * share entries that split the width evenly, and a cancel bar. showPopupWindow rebuilds and shows
 * the content on each call and returns the popup, so callBack can be chained after it. The handler
 * is read only when an entry is clicked. Entry clicks and cancel both dismiss the popup, and only
 * entry clicks reach the handler.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_news.bean.ShareTypeBean;

import java.util.List;

/**
 * 底部分享面板：一行图标加名称的分享方式，下面一个取消按钮。
 * 点中一项先关闭面板，再把位置和该项交给 callBack 设置的 OnConfirm。
 */
public class SharePop extends PopupWindow {
    /**
     * Used in showPopupWindow to create views and read resources and density.
     */
    private Context context;
    private OnConfirm onConfirm;

    public SharePop(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.AnimTools);
    }

    /**
     * @param title    面板标题，为空时不显示
     * @param iconSize 图标边长，单位 dp
     */
    public SharePop showPopupWindow(View parent, final List<ShareTypeBean> data, String title, int iconSize) {
        // Sizes given in dp are multiplied by density. At density 2, the 12 dp padding is 24 px
        // and an iconSize of 40 is 80 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(title)) {
            TextView tv_title = new TextView(context);
            tv_title.setText(title);
            tv_title.setTextColor(context.getResources().getColor(R.color.font_text_work));
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setPadding(pad, pad, pad, 0);
            root.addView(tv_title);
        }

        LinearLayout items = new LinearLayout(context);
        items.setPadding(0, pad, 0, pad);
        // One entry for each element of data, in list order. An empty list leaves only the padded
        // empty row.
        for (int i = 0; i < data.size(); i++) {
            // Final copies give each click handler its own index and bean. position is the index
            // within the data of this call.
            final int position = i;
            final ShareTypeBean bean = data.get(i);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(bean.resId);
            int size = (int) (iconSize * density);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(bean.name);
            name.setTextColor(context.getResources().getColor(R.color.font_grey_dark));
            name.setPadding(0, pad / 2, 0, 0);
            item.addView(name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onConfirm != null) {
                        onConfirm.confirm(position, bean);
                    }
                }
            });
            // Zero width with weight 1 gives every entry an equal share; four entries each get a
            // quarter of the row.
            items.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(items);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(context.getResources().getColor(R.color.font_text_work));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        // Replaces content from any earlier call, so the same popup can be shown again with other
        // data.
        setContentView(root);
        // parent only supplies the window; the popup is pinned to that window's bottom with no
        // offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return this;
    }

    public void callBack(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    public interface OnConfirm {
        void confirm(int position, ShareTypeBean bean);
    }
}
