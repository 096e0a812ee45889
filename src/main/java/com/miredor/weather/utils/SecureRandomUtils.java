/*
 * Builds a string of the requested length from 62 letters and digits, each picked on its own by
 * one shared SecureRandom.
 */
package com.miredor.weather.utils;

import java.security.SecureRandom;

/**
 * Random letters and digits, used as one-time AES keys.
 */
public class SecureRandomUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        // Length 0 gives an empty string, and a negative length makes the StringBuilder throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
