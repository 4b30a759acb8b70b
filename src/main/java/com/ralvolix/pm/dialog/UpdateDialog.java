/*
 * Shows a non-cancelable update prompt that switches from a message panel to a download-progress
 * panel. The caller sets a listener, calls show(), then fills title and content and pushes speed,
 * percentage and progress into it. The setters need a prior show(), because the views are looked
 * up in onCreate, which Dialog runs on first show.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.socks.library.KLog;

public class UpdateDialog extends Dialog {

    private TextView tv_title,tv_content,tv_persent,tv_speed;
    private Button btn_update ;
    private ProgressBar cp_main ;
    private LinearLayout ll_message,ll_progress ;
    private Context context;
    private dialogOnclickListener dialogOnclickListener ;
    public UpdateDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);//标题
        tv_content = (TextView)findViewById(R.id.tv_content);//内容
        cp_main = (ProgressBar)findViewById(R.id.pb_progress);//进度条
        ll_message = (LinearLayout)findViewById(R.id.ll_message);
        ll_progress = (LinearLayout)findViewById(R.id.ll_progress);
        btn_update = (Button) findViewById(R.id.btn_update);
        tv_persent = (TextView) findViewById(R.id.tv_persent);
        tv_speed = (TextView) findViewById(R.id.tv_speed);

        // With no listener set the tap does nothing. Otherwise the panels switch before the
        // listener runs, so the progress view is already showing when it is called.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogOnclickListener != null) {
                    ll_message.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.VISIBLE);
                    dialogOnclickListener.onClick(view);
                }
            }
        });

        // Neither the back key nor an outside touch closes the dialog, so the caller must dismiss
        // it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private void initData() {
    }
    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and writes into the layout's
     * title view instead of the window title.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }
    public void setOnDialogOnclickListener(dialogOnclickListener dialogOnclickListener){
        this.dialogOnclickListener=dialogOnclickListener;
    }

    public void setContent(String content){
        this.tv_content.setText(content);
    }

    /**
     * Takes bytes per second, and integer division truncates. For example, 1572864 gives
     * 1572864/1024/1024 = 1, shown as "1M/S". Exactly 1048576 is not above the limit, so it shows
     * "1024KB/S".
     */
    public void setSpeed(long speed) {
        try {
            if(speed>1048576){
                tv_speed.setText(speed/1024/1024+"M/S");
            }else if(speed>1024){
                tv_speed.setText(speed/1024+"KB/S");
            }else{
                tv_speed.setText(speed+"B/S");
            }
        }catch (Exception e){
            KLog.e("update",e.getMessage());
        }

    }

    /**
     * Takes a fraction from 0 to 1. For example, 0.456 becomes 45.6 and is truncated to "45%".
     */
    public void setPersont(float persont) {
        try {
            tv_persent.setText(((int)(persont*100))+"%");
        }catch (Exception e){
            KLog.e("update",e.getMessage());
        }

    }

    public  interface dialogOnclickListener {
        public void onClick(View view);
    }

    @Override
    public void show() {
        // Resets to the message panel after super.show(), since the first show creates the views
        // touched here.
        super.show();
        ll_message.setVisibility(View.VISIBLE);
        ll_progress.setVisibility(View.GONE);
    }
    public void setProgress(float progress) {
        try {
            ll_message.setVisibility(View.GONE);
            ll_progress.setVisibility(View.VISIBLE);
            // Also scales a 0..1 fraction by 100, so 0.5 becomes 50. Any exception is ignored.
            cp_main.setProgress((int) (progress * 100));
        }catch (Exception e){

        }

    }
}
