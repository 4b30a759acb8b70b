package com.ralvolix.pm.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the QR codes and the web pages' data: AES/ECB/PKCS5Padding, text as Base64 without line
 * breaks. The key is the one shared with the server; a placeholder stands here.
 */
public class AESUtils {

    private static final String KEY = "YOUR_AES_KEY_16B";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Throws when the text cannot be encrypted, so that the caller answers with its error.
     */
    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] data = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Null when the text is not something encrypt made, such as a plain QR code.
     */
    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            byte[] data = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
