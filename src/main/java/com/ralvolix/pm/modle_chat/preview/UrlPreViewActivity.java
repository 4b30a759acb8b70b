/*
 * Shows the page whose address comes in the intent's "url" extra, with the page's own title in the
 * bar and a progress bar while it loads. The back key steps back through the page history before
 * it closes the activity, and the WebView is destroyed with the activity.
 */
package com.ralvolix.pm.modle_chat.preview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;

/**
 * 打开聊天消息中的网址（extra "url"），页面内的链接继续在本页打开
 */
public class UrlPreViewActivity extends BasicActivity {

    private WebView wv_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_preview);
        final TextView tv_title = (TextView) findViewById(R.id.tv_url_title);
        final ProgressBar pb_url = (ProgressBar) findViewById(R.id.pb_url);
        wv_url = (WebView) findViewById(R.id.wv_url);
        findViewById(R.id.abc_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_url.getSettings().setJavaScriptEnabled(true);
        wv_url.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps tapped links loading in this WebView instead of handing them
        // to another app.
        wv_url.setWebViewClient(new WebViewClient());
        wv_url.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_url.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when the next page
                // starts loading.
                pb_url.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });
        wv_url.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (wv_url.canGoBack()) {
            wv_url.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the activity ends.
        wv_url.destroy();
        super.onDestroy();
    }
}
