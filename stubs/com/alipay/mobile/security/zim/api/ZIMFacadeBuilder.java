// Plain stand-in for the ZIM face-check SDK's ZIMFacadeBuilder (a sign-in service that is not
// rebuilt), written from this app's callers.
package com.alipay.mobile.security.zim.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
