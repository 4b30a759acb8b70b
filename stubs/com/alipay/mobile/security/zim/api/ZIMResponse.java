// Plain stand-in for the ZIM face-check SDK's ZIMResponse (a sign-in service that is not
// rebuilt), written from this app's callers: the fields that they read. 1000 means the check
// passed; any other code means it did not.
package com.alipay.mobile.security.zim.api;

import java.util.Map;

public class ZIMResponse {

    public int code;
    public String reason;
    public String msg;
    public String bizData;
    public Map<String, String> extInfo;
}
