/*
 * Debug screen that inflates debug_activity and looks up its buttons, checkbox, list and text
 * fields in initView. Only the cache-clearing button gets a click listener, and that is the
 * activity itself. A tap on it goes through onClick, which dispatches on the view id to
 * clearWebCache. clearWebCache wipes the web storage held for the app's WebViews.
 */
package com.ralvolix.pm.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;

/**
 * The activity is its own click listener, so every registered view ends up in onClick and is told
 * apart by its id.
 */
public class DebugActivity extends BasicActivity implements View.OnClickListener {
    private Button gl_clearCache, gl_clearAllCache, logout;
    private Context context;
    private CheckBox cb_time;
    private ListView lv_select;
    private EditText et_ip, et_main, et_web, et_chat, et_chatfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity);
        context = this;
        initView();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; called
     * earlier it returns null and the setOnClickListener call would throw.
     */
    private void initView() {
        gl_clearCache = findViewById(R.id.gl_clearCache);
        gl_clearCache.setOnClickListener(this);
        gl_clearAllCache = findViewById(R.id.gl_clearAllCache);
        logout = findViewById(R.id.logout);
        cb_time = findViewById(R.id.cb_time);
        lv_select = findViewById(R.id.lv_select);
        et_ip = findViewById(R.id.et_ip);
        et_main = findViewById(R.id.et_main);
        et_web = findViewById(R.id.et_web);
        et_chat = findViewById(R.id.et_chat);
        et_chatfile = findViewById(R.id.et_chatfile);
    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall to default and do nothing, so a newly registered view also needs
        // its own case here.
        switch (view.getId()) {
            case R.id.gl_clearCache:
                clearWebCache();
                break;
            default:
        }
    }

    private void clearWebCache() {
        // Clears all data kept through the JavaScript storage APIs, such as Web SQL and HTML5 Web
        // Storage, for every origin in this app's WebViews.
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Reports a count of zero, so a list bound to it never asks getView for a row.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }
}
