// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), written from this app's
// callers: the push service's answers to the sequence-numbered tag requests arrive as a broadcast
// (ACTION) and are handed to onTagOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> tags = intent.getStringArrayListExtra("tags");
        if (tags != null) {
            onTagOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getIntExtra("errorCode", 0), new LinkedHashSet<>(tags), null));
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
