package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in side (not the real service) of the weather request's encrypted form, as WeatherRepository
 * sends it: encdata is the JSON {idType, uuid} under AES/ECB/PKCS5 with the key enckey + the app's
 * fixed suffix (hashed with SHA-256 into a 256-bit key, as utils.CipherUtils does), Base64 as sent
 * (not URL-encoded). open() returns the query with idType and uuid of encdata added.
 */
class EncryptedQuery {
    private static final String KEY_SUFFIX = "KEY_SUFFIX_PLACEHOLDER";

    /** The request's query; encdata that does not decrypt throws IllegalArgumentException. */
    static Map<String, String> open(HttpExchange exchange) throws IOException {
        Map<String, String> query = WeatherServer.query(exchange);
        if (query.containsKey("encdata") && query.containsKey("enckey")) {
            String encdata = exchange.getRequestURI().getRawQuery().replaceAll("(^|.*&)encdata=([^&]*).*", "$2");
            try {
                byte[] key = MessageDigest.getInstance("SHA-256").digest((query.get("enckey") + KEY_SUFFIX).getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                String plain = new String(cipher.doFinal(Base64.getDecoder().decode(encdata)), StandardCharsets.UTF_8);
                JsonObject params = JsonParser.parseString(plain).getAsJsonObject();
                query.put("idType", params.get("idType").getAsString());
                query.put("uuid", params.get("uuid").getAsString());
            } catch (Exception e) {
                throw new IllegalArgumentException("encdata does not decrypt", e);
            }
        }
        return query;
    }
}
