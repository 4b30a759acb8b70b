/*
 * Shows a DING alert as a small card at the top of the screen, built in code from the application
 * context so it needs no running activity. show() hops to the main thread, then shows the card as
 * an overlay window if overlay drawing is allowed, or falls back to a long Toast with the same
 * text. The card closes only through its own close label, which removes the window.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.MessageDing;

/**
 * 收到 DING 提醒时在屏幕顶部弹出的提示框：谁在哪个群 DING 了你、内容是什么，点“知道了”关闭。
 * 由聊天服务在任意线程调用 show()，所以用悬浮窗显示；没有悬浮窗权限时改用 Toast 显示同样的文字。
 */
public class DingPopupWindow {
    /**
     * The DING shown by this popup; text() reads its sender, chat name and content each time it is
     * called.
     */
    private MessageDing ding;
    private Context context;
    /**
     * The window currently added for this instance, or null once it has been closed; the close
     * handler uses it to avoid removing the same view twice.
     */
    private View view;

    /**
     * Uses the application context, so the popup can be created from a service or a background
     * thread without an activity.
     */
    public DingPopupWindow(MessageDing ding) {
        this.ding = ding;
        this.context = OaApplication.application;
    }

    /**
     * WindowManager and Toast calls must run on the main thread, so the work is posted to the main
     * looper and show() can be called from any thread.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canDrawOverlays()) {
                    showWindow();
                } else {
                    Toast.makeText(context, "DING " + text(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * From Android 6.0 the user grants overlay drawing in system settings, so only
     * Settings.canDrawOverlays reflects it; on older versions the manifest permission check is
     * enough.
     */
    private boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With sender A, chat B and content hi, this gives A（B）：hi; with an empty chat name it gives
     * A：hi, and null content leaves just A：.
     */
    private String text() {
        String from = TextUtils.isEmpty(ding.getToName()) ? ding.getdFromName() : ding.getdFromName() + "（" + ding.getToName() + "）";
        return from + "：" + (ding.getMsgContent() == null ? "" : ding.getMsgContent());
    }

    /**
     * All sizes scale with screen density: at density 2 the padding is 32 px, the bottom and inner
     * paddings are 16 px, the corner radius is 16 px and the card sits 64 px below the top.
     */
    private void showWindow() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        bg.setStroke((int) density, context.getResources().getColor(R.color.colorPrimary));
        root.setBackgroundDrawable(bg);

        TextView title = new TextView(context);
        title.setText("DING");
        title.setTextSize(18);
        title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        root.addView(title);

        TextView content = new TextView(context);
        content.setText(text());
        content.setTextSize(15);
        content.setTextColor(context.getResources().getColor(R.color.font_text_work));
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);

        TextView close = new TextView(context);
        close.setText("知道了");
        close.setTextSize(15);
        close.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        close.setPadding(pad, pad / 2, 0, pad / 2);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        root.addView(close, closeParams);
        // Removing the view and then clearing the field makes a second tap do nothing instead of
        // asking the WindowManager to remove a view it no longer holds.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    windowManager.removeView(view);
                    view = null;
                }
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0 on, and older versions use
        // TYPE_PHONE for the same kind of floating window.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input keeps going to the app underneath while touches on the card
        // still reach the close label.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        params.y = pad * 2;
        view = root;
        windowManager.addView(view, params);
    }
}
