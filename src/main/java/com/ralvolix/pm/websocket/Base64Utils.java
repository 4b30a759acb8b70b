package com.ralvolix.pm.websocket;

import android.util.Base64;

public class Base64Utils {

    /**
     * Standard Base64 on one line, with no breaks, as it goes into a sign parameter.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
