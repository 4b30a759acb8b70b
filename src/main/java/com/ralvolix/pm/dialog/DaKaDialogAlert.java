/*
 * Builds a button-less dialog in code that shows one centred text in a white box with rounded
 * corners. The view is created in onCreate, which Dialog runs on the first show(). Until then
 * tv_title is null.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.Utils;

/**
 * 打卡结果提示弹窗：只显示一段文字，没有按钮，由调用方定时关闭。
 * setTitle 要在 show() 之后调用。
 */
public class DaKaDialogAlert extends Dialog {
    private TextView tv_title;
    private Context context;

    public DaKaDialogAlert(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Padding (24), minimum width (240) and corner radius (8) all go through the same
        // Utils.Dp2Px call.
        int pad = Utils.Dp2Px(context, 24);
        tv_title = new TextView(context);
        tv_title.setTextSize(16);
        tv_title.setTextColor(context.getResources().getColor(R.color.font_text_work));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setPadding(pad, pad, pad, pad);
        tv_title.setMinWidth(Utils.Dp2Px(context, 240));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(context.getResources().getColor(R.color.white));
        bg.setCornerRadius(Utils.Dp2Px(context, 8));
        tv_title.setBackgroundDrawable(bg);
        setContentView(tv_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle so that the text goes into the content view instead of a
        // window title.
        tv_title.setText(title);
    }
}
