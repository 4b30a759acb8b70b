// Plain stand-in for the Alipay sign-in SDK's AuthTask (a sign-in service that is not rebuilt),
// written from this app's callers. It answers as a phone without the Alipay app would: the
// sign-in is cancelled (resultStatus 6001) and no auth code is given.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
