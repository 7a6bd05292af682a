package com.dalvatec.dalvatec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the values the server expects encrypted: AES/ECB/PKCS5Padding with the key's UTF-8
 * bytes, then URL-safe Base64 on one line, so the result fits in a URL path segment.
 */
public class Security {

    /**
     * Throws a RuntimeException when the key is no valid AES key (16, 24 or 32 bytes).
     */
    public static String encrypt(String value, String key) {
        try {
            // The key's UTF-8 byte count, not its character count, must be 16, 24 or 32.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // ECB uses no IV, so the same value and key always give the same output, and an id
            // encodes the same on every request.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("encrypt failed: " + e, e);
        }
    }
}
