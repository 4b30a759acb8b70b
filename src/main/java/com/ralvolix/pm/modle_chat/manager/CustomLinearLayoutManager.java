/*
 * Adds nothing to LinearLayoutManager: its one constructor hands the context on, so items start
 * laid out vertically.
 */
package com.ralvolix.pm.modle_chat.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表用的 LinearLayoutManager，方向由调用方设置。
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
