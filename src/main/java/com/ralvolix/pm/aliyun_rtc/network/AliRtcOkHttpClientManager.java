package com.ralvolix.pm.aliyun_rtc.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that the RTC auth requests share, so they share its connection pool.
 */
public class AliRtcOkHttpClientManager {

    private static final int TIMEOUT_SECONDS = 15;

    private final OkHttpClient mOkHttpClient;

    private AliRtcOkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    private static class HelpHolder {
        private static final AliRtcOkHttpClientManager INSTANCE = new AliRtcOkHttpClientManager();
    }

    public static AliRtcOkHttpClientManager getInstance() {
        return HelpHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
