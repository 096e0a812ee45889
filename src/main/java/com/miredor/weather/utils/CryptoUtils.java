package com.miredor.weather.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps the per-request AES key with the server's RSA public key (PKCS1, Base64 without line
 * breaks), and unwraps the key object that the server signs with its private key.
 */
public class CryptoUtils {
    private static final String MODULUS = "116309458945375063781348573646200749528125964270009379148539266925614659291972773011222472335999655561390136287238505808518193345365065950542458319722409270266321343917785391979870560038697103394407354102349925128062131790299151637688324547764929878855088037207217554578616658118710703834795693445681284440637";

    private static Cipher cipher(int mode) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(MODULUS), BigInteger.valueOf(65537)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public static String encodeKey(String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decodeKey(String wrapped) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(wrapped, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
