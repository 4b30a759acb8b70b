/*
 * Holds one OkHttpClient with 30-second connect, read and write timeouts, built once and handed
 * out through getInstance to every caller.
 */
package com.ralvolix.pm.network.retrofitnetwork;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that every BeiRetrofitHelper request shares (统一的client).
 */
public class BeiOkHttpClientManager {

    private static final int TIMEOUT_SECONDS = 30;

    private final OkHttpClient mOkHttpClient;

    private BeiOkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that happen once even across threads.
     */
    private static class HelpHolder {
        private static final BeiOkHttpClientManager INSTANCE = new BeiOkHttpClientManager();
    }

    public static BeiOkHttpClientManager getInstance() {
        return HelpHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
