/*
 * Update prompt that back presses and outside taps cannot close. It has two panels: a message
 * panel and a progress panel. Each show() resets it to the message panel. A tap on update, or any
 * setProgress call, switches it to the progress panel. The caller sets the text with setContent,
 * starts the download from the update listener, and then feeds setProgress and setPersont with
 * fractions and setSpeed with bytes per second.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.socks.library.KLog;

/**
 * 更新弹窗
 */
public class NewUpdateDialog extends Dialog {
    private TextView tv_content, tv_update, tv_persent, tv_speed;
    private Context context;
    private dialogOnclickListener dialogOnclickListener;
    private LinearLayout ll_progress;
    private RelativeLayout rl_message;
    private ProgressBar cp_main;


    public NewUpdateDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_new);
        initView();
        initData();
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        cp_main = findViewById(R.id.pb_progress);
        rl_message = findViewById(R.id.rl_message);
        ll_progress = findViewById(R.id.ll_progress);
        tv_update = findViewById(R.id.tv_update);
        tv_persent = findViewById(R.id.tv_persent);
        tv_speed = findViewById(R.id.tv_speed);
        // The panels switch only when a listener is set; without one, the tap does nothing.
        tv_update.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogOnclickListener != null) {
                    rl_message.setVisibility(android.view.View.GONE);
                    ll_progress.setVisibility(android.view.View.VISIBLE);
                    dialogOnclickListener.onClick(view);
                }
            }
        });
        // After this, only code can close the dialog through dismiss() or hide().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnDialogOnclickListener(dialogOnclickListener dialogOnclickListener) {
        this.dialogOnclickListener = dialogOnclickListener;
    }

    /**
     * tv_content exists only after the dialog has been created, which the first show() does, so
     * call this after showing.
     */
    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * The thresholds are strictly greater than and integer division truncates. For example, 1536
     * gives "1KB/S", exactly 1048576 gives "1024KB/S" and 3500000 gives "3M/S".
     */
    public void setSpeed(long speed) {
        try {
            if (speed > 1024 * 1024) {
                tv_speed.setText(speed / 1024 / 1024 + "M/S");
            } else if (speed > 1024) {
                tv_speed.setText(speed / 1024 + "KB/S");
            } else {
                tv_speed.setText(speed + "B/S");
            }
        } catch (Exception e) {
            KLog.e("update", e.getMessage());
        }
    }

    /**
     * Expects a fraction. It is scaled by 100 and truncated, so 0.427 shows "更新中：42%".
     */
    public void setPersont(float persont) {
        try {
            tv_persent.setText("更新中：" + (int) (persont * 100) + "%");
        } catch (Exception e) {
            KLog.e("update", e.getMessage());
        }
    }

    /**
     * The panels are reset on every show, so progress calls must come after show() or their panel
     * switch is undone.
     */
    @Override
    public void show() {
        super.show();
        rl_message.setVisibility(android.view.View.VISIBLE);
        ll_progress.setVisibility(android.view.View.GONE);
    }

    /**
     * The fraction is scaled by 100 into the bar, so 0.5 sets 50. Any exception, such as a call
     * before the dialog exists, is caught and ignored.
     */
    public void setProgress(float progress) {
        try {
            rl_message.setVisibility(android.view.View.GONE);
            ll_progress.setVisibility(android.view.View.VISIBLE);
            cp_main.setProgress((int) (progress * 100));
        } catch (Exception e) {

        }
    }

    private void initData() {

    }

    public interface dialogOnclickListener {
        void onClick(View view);
    }
}
