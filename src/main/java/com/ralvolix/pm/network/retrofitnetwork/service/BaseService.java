/*
 * Declares a Retrofit service whose three calls each take the full URL per call: a string-body
 * POST with fixed headers, a plain GET and a form-encoded POST. Each emits the raw Response of
 * String as an RxJava Observable.
 */
package com.ralvolix.pm.network.retrofitnetwork.service;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface BaseService {
    /**
     * These fixed headers apply only to postInfo; the other two calls add none of their own.
     */
    @Headers({"M-Sy-AppId:YOUR_APP_ID", "M-Sy-Service:BBPTBZB", "M-Sy-Version:1.0.1", "encipherment:beibeiAES"})
    @POST
    Observable<Response<String>> postInfo(@Url String url, @Body String requestBody);

    @GET
    Observable<Response<String>> getInFo(@Url String url);

    @POST
    @FormUrlEncoded
    Observable<Response<String>> postForm(@Url String url, @FieldMap Map<String, Object> map );

}
