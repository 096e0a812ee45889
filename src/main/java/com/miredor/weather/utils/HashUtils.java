package com.miredor.weather.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** Base64 (no wrap) of the MD5 of the string's UTF-8 bytes, as the stored signature hash. */
    public static String hash(String text) {
        return Base64.encodeToString(md5(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Hex MD5 of the bytes (32 lowercase chars), safe in a file name. */
    public static String digest(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
