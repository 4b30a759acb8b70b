package com.ralvolix.pm.aliyun_rtc.network;

import com.ralvolix.pm.network.retrofitnetwork.BeiOkHttpClientManager;

import okhttp3.OkHttpClient;

/**
 * The OkHttpClient that the RTC auth requests use: the app's one shared client, so they share
 * its connection pool.
 */
public class AliRtcOkHttpClientManager {

    private static final AliRtcOkHttpClientManager INSTANCE = new AliRtcOkHttpClientManager();

    public static AliRtcOkHttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return BeiOkHttpClientManager.getInstance().getOkHttpClient();
    }
}
