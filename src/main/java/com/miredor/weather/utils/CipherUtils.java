package com.miredor.weather.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16-character key, Base64 text without line breaks: the cipher of
 * the holiday requests and replies, and of the weather request's encdata. A key that is not 16, 24
 * or 32 bytes long (the weather key: 16 random characters and a fixed suffix) is first hashed into a
 * 256-bit key with SHA-256.
 */
public class CipherUtils {
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            bytes = MessageDigest.getInstance("SHA-256").digest(bytes);
        }
        return new SecretKeySpec(bytes, "AES");
    }
}
