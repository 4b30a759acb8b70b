/*
 * Builds a two-button confirm dialog entirely in code. The layout is a title text, a thin divider,
 * then cancel and confirm buttons that share the row equally. Each button has this dialog as its
 * click listener. onClick hands the clicked view to the single registered listener, or dismisses
 * the dialog when no listener is set. The fields hold views that only exist once onCreate has run.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.Utils;

/**
 * 提示弹窗：一行提示文字，下面是取消、确定两个按钮。
 * 两个按钮的点击都交给监听者（按 view id tv_cancle / tv_sure 区分），关闭与否由监听者决定；
 * 没有监听者时点击只关闭弹窗。setTitle 等方法要在 show() 之后调用。
 */
public class DialogAlert extends Dialog implements View.OnClickListener {
    private TextView tv_title, tv_cancle, tv_sure;
    private Context context;
    private dialogOnclickListener dialogOnclickListener;

    public DialogAlert(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content comes from initView, not from a layout resource, so every view field is
        // assigned here and nowhere else.
        setContentView(initView());
    }

    private View initView() {
        int pad = Utils.Dp2Px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The minimum width stops a short title from shrinking the button row.
        root.setMinimumWidth(Utils.Dp2Px(context, 270));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(context.getResources().getColor(R.color.white));
        bg.setCornerRadius(Utils.Dp2Px(context, 8));
        root.setBackgroundDrawable(bg);

        tv_title = new TextView(context);
        tv_title.setTextSize(16);
        tv_title.setTextColor(context.getResources().getColor(R.color.font_text_work));
        tv_title.setGravity(Gravity.CENTER);
        // Top and bottom padding are twice pad, while the sides get pad once.
        tv_title.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(tv_title);

        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
        // The divider height is a raw 2 that is not passed through Dp2Px, so it is 2 pixels on
        // every screen.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));

        LinearLayout buttons = new LinearLayout(context);
        // The ids set on these buttons are what a listener compares against. No layout file
        // assigns them.
        tv_cancle = button(R.id.tv_cancle, "取消", R.color.font_grey_dark, pad);
        tv_sure = button(R.id.tv_sure, "确定", R.color.font_buttom_on, pad);
        // Width 0 with weight 1 on each button splits the row in half. When setCancleShow(false)
        // makes cancel GONE, confirm takes the whole row.
        buttons.addView(tv_cancle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tv_sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    /**
     * Creates one text-view button from the given id, label, colour resource and vertical padding,
     * and registers this dialog as its click listener.
     */
    private TextView button(int id, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(context.getResources().getColor(color));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, pad, 0, pad);
        tv.setOnClickListener(this);
        return tv;
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    /**
     * Confirm text comes first and cancel text second, the reverse of their order on screen.
     */
    public void setSureAndCancle(String sure, String cancle) {
        tv_sure.setText(sure);
        tv_cancle.setText(cancle);
    }

    /**
     * false 时只留确定按钮。
     */
    public void setCancleShow(boolean show) {
        tv_cancle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnDialogOnclickListener(dialogOnclickListener dialogOnclickListener) {
        this.dialogOnclickListener = dialogOnclickListener;
    }

    /**
     * Only the two buttons reach this handler. The title and divider have no click listener.
     */
    @Override
    public void onClick(View view) {
        if (dialogOnclickListener != null) {
            dialogOnclickListener.onClick(view);
        } else {
            dismiss();
        }
    }

    public interface dialogOnclickListener {
        void onClick(View view);
    }
}
