/*
 * Converts strings to Base64 ciphertext and back with AES, using a key fixed in this class. Both
 * methods build a new Cipher on every call. On any exception they log the message under the
 * CryptoUtils tag and return an empty string instead of throwing, so a null input to encrypt also
 * yields "".
 */
package com.mirinor.qb_lib.storage;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据字段的加解密：AES 加密后 Base64 编码，服务端用同一密钥
 */
public class CryptoUtils {

    private static final String KEY = "QbMob#DataKey@16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            // NO_WRAP keeps the Base64 output on one line without line breaks, and decrypt decodes
            // with the same flag so the two round-trip.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("CryptoUtils", "encrypt_" + e.getMessage());
            return "";
        }
    }

    /** 解密失败时返回 "" */
    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            Log.e("CryptoUtils", "decrypt_" + e.getMessage());
            return "";
        }
    }
}
