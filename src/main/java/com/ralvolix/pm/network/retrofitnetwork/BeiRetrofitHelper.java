/*
 * Builds Retrofit-backed BaseService clients that share one OkHttp client, parse responses as
 * strings and return RxJava types.
 */
package com.ralvolix.pm.network.retrofitnetwork;

import com.ralvolix.pm.network.retrofitnetwork.convertfactory.StringConverterFactory;
import com.ralvolix.pm.network.retrofitnetwork.service.BaseService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class BeiRetrofitHelper {

    private BeiRetrofitHelper(){}

    /**
     * Holder idiom: the shared builder is created on the first call to getRetrofitBuilder, and
     * class initialisation makes that thread-safe.
     */
    private static class HelpHolder {
        private static final Retrofit.Builder INSTANCE = new Retrofit.Builder();
    }

    public static Retrofit.Builder getRetrofitBuilder() {
        return HelpHolder.INSTANCE;
    }

    /**
     * 实例化retrofit，baseUrl缺少结尾的"/"时补上
     */
    private static Retrofit getRetrofit(String url) {
        // Retrofit requires a base URL to end with a slash; for example, "base/api" becomes
        // "base/api/".
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        return new Retrofit.Builder()
                .client(BeiOkHttpClientManager.getInstance().getOkHttpClient()) //统一的client
                .addConverterFactory(StringConverterFactory.create())//返回内容按字符串解析
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//统一的rxjava 支持
                .baseUrl(url)
                .build();
    }

     /**
      * Builds a new Retrofit on every call rather than reusing one.
      */
     public static BaseService getWebAPI(String url){
       return getRetrofit(url).create(BaseService.class);
    }
}
