package com.ralvolix.pm.websocket;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the chat's sign parameter: "RSA/ECB/PKCS1Padding", keys as Base64 text (X.509 public,
 * PKCS#8 private). Data longer than one block is done block by block.
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block.
     */
    private static final int PADDING = 11;

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return doBlocks(cipher, data, blockSize(key) - PADDING);
    }

    /**
     * The plain text of a sign made by encryptByPublicKey and Base64Utils.encode, whether or not
     * it was then URL-encoded (once or twice), decrypted with privateKey. Only for logging: null
     * when it cannot be decrypted, such as with a key that does not fit.
     */
    public static String getValue(String sign, String privateKey) {
        try {
            String text = sign;
            // Base64 has no '%', so decoding stops once the URL encoding is undone.
            while (text.indexOf('%') >= 0) {
                text = URLDecoder.decode(text, "UTF-8");
            }
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = doBlocks(cipher, Base64.decode(text, Base64.DEFAULT), blockSize(key));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static int blockSize(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doBlocks(Cipher cipher, byte[] data, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
