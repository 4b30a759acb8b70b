package com.ralvolix.pm.web;

import android.os.Bundle;

import com.ralvolix.pm.R;
import com.ralvolix.pm.web.webevent.WebActivityApi;

import wendu.dsbridge.DWebView;

/**
 * A web page whose script also calls the app through DSBridge: WebActivityApi answers it.
 */
public class WebActivityWithBridge extends WebActivity_Heng {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DWebView) findViewById(R.id.webView)).addJavascriptObject(new WebActivityApi(this), null);
    }
}
