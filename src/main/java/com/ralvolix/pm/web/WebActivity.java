package com.ralvolix.pm.web;

import android.os.Bundle;
import android.view.View;

import com.ralvolix.pm.R;

/**
 * A web page in portrait with its title bar: WebActivity_Heng (the landscape screen, which hides
 * the title bar) does the loading, the page's calls into the app and back; WebActivityWithBridge
 * adds the calls through DSBridge.
 */
public class WebActivity extends WebActivityWithBridge {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
    }
}
