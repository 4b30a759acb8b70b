/*
 * Hashes a string with MD5 into lowercase hex; a null input or a missing MD5 algorithm gives an
 * empty string.
 */
package com.ralvolix.pm.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits; null gives "".
     */
    public static String string2MD5(String inStr) {
        if (inStr == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(inStr.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0-255, and values below 16 get a leading
                // zero so each byte is two digits; 0x0a gives "0a", not "a".
                int v = b & 0xff;
                if (v < 16) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(v));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
