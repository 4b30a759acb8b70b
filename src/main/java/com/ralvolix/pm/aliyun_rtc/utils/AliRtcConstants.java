/*
 * Shared RTC constants: service base URLs and SDK result codes for heartbeat and polling timeouts.
 */
package com.ralvolix.pm.aliyun_rtc.utils;

public class AliRtcConstants {
    /**
     *地址
     */
    public static final  String GSLB_TEST = "https://rtc-auth.example/";
    /**
     *认证服务地址（OaApplication 的服务器设置可指向别处）
     */
    public static String AUTH_URL = "https://service.example/";
    public final static String COMMON_UA_STR = "";
    /**
     *服务器心跳包超时退出
     */
    public static final int SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT = 0x0102020C;
    /**
     *服务器轮询超时退出
     */
    public static final int  SOPHON_SERVER_ERROR_POLLING           = 0x02010105;
}
