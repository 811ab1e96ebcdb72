package com.privorix.sdclip.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for backup and encrypted file names and contents. Encrypted text is URL-safe Base64, so it
 * can be used as a file name.
 */
public class AESUtils {
    public static final String AES_KEY = "c0d1e5f2a3b4c5d6";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static Cipher cipher(String key, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] bytes = cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, FLAGS);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] bytes = cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, FLAGS));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
