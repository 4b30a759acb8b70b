/*
 * Image viewer dialog. setUrl stores an address, and when the dialog is created Glide loads it
 * into a zoomable PhotoView, showing the zhanwei drawable while loading and on failure. A tap on
 * the photo is forwarded to photoOnclickListener, for example so the caller can close the dialog.
 */
package com.ralvolix.pm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralvolix.pm.R;

public class PhotoDialog extends Dialog {
    private Context context;
    private photoOnclickListener photoOnclickListener;
    private PhotoView iv;
    /**
     * Read only in initData, which onCreate runs once. setUrl must therefore come before the first
     * show(), and later calls do not reload the image.
     */
    private String url;

    public PhotoDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
        initView();
        initData();
    }

    private void initView() {
        iv = findViewById(R.id.iv_photo);
        iv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps on the photo are ignored.
                if (photoOnclickListener != null) {
                    photoOnclickListener.onClick();
                }
            }
        });
    }

    private void initData() {
        // A null url skips loading, so the photo view shows whatever the layout gives it.
        if (url != null) {
            // dontAnimate skips Glide's transition animation, so the image replaces the
            // placeholder at once.
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.drawable.zhanwei)
                    .error(R.drawable.zhanwei)
                    .into(iv);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnphotoOnclickListener(photoOnclickListener photoOnclickListener) {
        this.photoOnclickListener = photoOnclickListener;
    }

    public interface photoOnclickListener {
        void onClick();
    }
}
