/*
 * Shapes and fills a MsgView badge through its RelativeLayout parameters. The int overload picks a
 * dot, a circle or a pill from the count. The String overload shows any text in a small wrapping
 * pill. setSize forces a square size in raw pixels.
 */
package com.ralvolix.pm.view.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvolix.pm.view.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    public static void show(MsgView msgView, int num) {
        if (msgView == null) return;
        // The cast requires the MsgView to sit in a RelativeLayout. Otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // A zero or negative count shows a text-less 5dp dot. At density 2 that is 10px square.
        if (num <= 0) { //圆点,小白点
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            // Counts from 1 to 9 use an 18dp circle. Counts from 10 to 99 wrap the text with 6dp
            // side padding. Counts of 100 or more show "99+".
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {//圆
                lp.width = (int) (18 * dm.density);
                msgView.setText(num + "");
            } else if (num > 9 && num < 100) {//圆角矩形,两位数
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(num + "");
            } else { //大于两位数
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }

    /**
     * 显示未读信息点
     */
    public static void show(MsgView msgView, String unreadMsg) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // Width wraps any text, with small padding and 9sp text. The height keeps whatever the
        // layout already set.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        msgView.setPadding((int) (2.5 * dm.density), (int) (1 * dm.density), (int) (2.5 * dm.density), (int) (1 * dm.density));
        msgView.setText(unreadMsg);
        msgView.setTextSize(9f);
        msgView.setLayoutParams(lp);
    }


    /**
     * 设置高宽
     */
    public static void setSize(MsgView msgView, int size) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // The size is used as pixels and is not scaled by density.
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }
}
