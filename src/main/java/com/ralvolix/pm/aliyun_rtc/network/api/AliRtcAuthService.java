/*
 * Retrofit definition of the RTC login request. It sends the user id and room as query parameters
 * and returns the parsed RTCAuthInfo as an Observable.
 */
package com.ralvolix.pm.aliyun_rtc.network.api;

import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * rtc认证
 */

public interface AliRtcAuthService {
    @GET("rtcapp/v1/login?passwd=PASSWORD_PLACEHOLDER")
    Observable<RTCAuthInfo> getRTCAuthInfo(@Query("user") String userId, @Query("room") String sessionNumber);
}
