/*
 * Receives JPush operation results. Only tag results are handled here: they go, with their
 * context, to AliasAndTags.getIns(). All other callbacks keep the base class behaviour.
 */
package com.ralvolix.pm.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送操作结果的接收器：标签操作的结果交给 AliasAndTags
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        AliasAndTags.getIns().onTagOperatorResult(context, jPushMessage);
    }
}
