/*
 * Stands in for the maker's unpublished com.tang.project module: AES (ECB, PKCS5 padding) with the
 * key's UTF-8 bytes (16, 24 or 32 of them), the cipher text as Base64 without line breaks.
 */
package com.tang.project.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypUtil {

    private static final String TAG = "AESEncrypUtil";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String Encrypt(String src, String key) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /** Gives null when src is not Base64 of a text encrypted with this key. */
    public static String Decrypt(String src, String key) {
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(src, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
