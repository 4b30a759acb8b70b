// Plain stand-in for the ZIM face-check SDK's ZIMCallback (a sign-in service that is not
// rebuilt), written from this app's callers.
package com.alipay.mobile.security.zim.api;

public interface ZIMCallback {

    boolean response(ZIMResponse response);
}
