/*
 * Builds Retrofit clients for the RTC auth API. Each getAuthAPI call creates a new Retrofit bound
 * to the given base URL. It uses the OkHttp client from AliRtcOkHttpClientManager, Gson to parse
 * response bodies and the RxJava adapter, so service methods can return Observables.
 */
package com.ralvolix.pm.aliyun_rtc.network;

import com.ralvolix.pm.aliyun_rtc.network.api.AliRtcAuthService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AliRtcRetrofitHelper {

    private AliRtcRetrofitHelper() {

    }

    /**
     * Holder-class idiom: the shared builder is created the first time getRetrofitBuilder is
     * called, when the JVM initializes this nested class.
     */
    private static class HelpHolder {
        private static final Retrofit.Builder INSTANCE = new Retrofit.Builder();
    }

    /**
     * 获得Retrofit Builder
     */
    public static Retrofit.Builder getRetrofitBuilder() {
        return HelpHolder.INSTANCE;
    }

    /**
     * 获得Retrofit
     */
    private static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .client(AliRtcOkHttpClientManager.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 获取认证地址
     */
    public static AliRtcAuthService getAuthAPI(String baseUrl) {
        return getRetrofit(baseUrl).create(AliRtcAuthService.class);
    }
}
