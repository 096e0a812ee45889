package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the holiday endpoints (not the real service): POST queryHolidayDesc (the year's
 * holiday list) and queryHolidays (day by day: type 1 day off, 2 make-up working day), form key +
 * paramd, taken as sent (the app does not URL-encode its Base64). key is a 16-character AES key
 * wrapped with the RSA public key that the app's CryptoUtils holds (this side holds the private
 * one); paramd is "year=YYYY" under that AES key (CipherUtils).
 * The reply {ret, data, key} carries the answer under a fresh AES key, which key wraps as
 * {"value": ...} with the private key. Answers are worked out from stubs/data/holidays.json; a
 * year it lacks gets an empty list. ETag is a hash of the answer: a matching If-None-Match gets 304.
 * A request that does not decrypt gets HTTP 400 with {ret: 1}.
 */
public class HolidayHandler implements HttpHandler {
    private static final BigInteger MODULUS = new BigInteger("116309458945375063781348573646200749528125964270009379148539266925614659291972773011222472335999655561390136287238505808518193345365065950542458319722409270266321343917785391979870560038697103394407354102349925128062131790299151637688324547764929878855088037207217554578616658118710703834795693445681284440637");
    private static final BigInteger PRIVATE_EXPONENT = new BigInteger("33375279383046575971924886338868902995650348414816002933723384558388532930174404828555622240120993064795503349524807974655433481131809973997916767027780159771532705249100844903576461613577518194189673557291832870449936383949037145288020066955688599031080962643177728022106173672949953285379384804063686006401");
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy 00:00:00 'GMT'", Locale.US);
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = WeatherServer.body(exchange);
        String year;
        try {
            String key = null, paramd = null;
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("key")) key = kv[1];
                if (kv.length == 2 && kv[0].equals("paramd")) paramd = kv[1];
            }
            String aesKey = new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(key)), StandardCharsets.UTF_8);
            String params = new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(paramd)), StandardCharsets.UTF_8);
            year = params.replaceAll(".*year=(\\d{4}).*", "$1");
            if (!year.matches("\\d{4}")) throw new IllegalArgumentException(params);
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("ret", 1);
            WeatherServer.reply(exchange, 400, error);
            return;
        }
        JsonObject yearData = WeatherServer.data("holidays.json").getAsJsonObject(year);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", exchange.getRequestURI().getPath().endsWith("queryHolidayDesc") ? list(yearData) : days(yearData));
        String plain = answer.toString();
        String etag = "\"" + hash(plain) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (yearData != null) {
            exchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(LocalDate.parse(yearData.get("published").getAsString())));
        }
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        try {
            String replyKey = randomKey();
            JsonObject keyObj = new JsonObject();
            keyObj.addProperty("value", replyKey);
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 0);
            reply.addProperty("data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, replyKey, plain.getBytes(StandardCharsets.UTF_8))));
            reply.addProperty("key", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, keyObj.toString().getBytes(StandardCharsets.UTF_8))));
            WeatherServer.reply(exchange, 200, reply);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** One entry per holiday: id (first day), name, range, exchange (make-up days), days. */
    private static JsonArray list(JsonObject yearData) {
        JsonArray list = new JsonArray();
        if (yearData == null) return list;
        for (JsonElement element : yearData.getAsJsonArray("holidays")) {
            JsonObject holiday = element.getAsJsonObject();
            LocalDate from = LocalDate.parse(holiday.get("from").getAsString());
            LocalDate to = LocalDate.parse(holiday.get("to").getAsString());
            StringBuilder exchange = new StringBuilder();
            for (JsonElement work : holiday.getAsJsonArray("work")) {
                LocalDate day = LocalDate.parse(work.getAsString());
                exchange.append(exchange.length() > 0 ? "、" : "").append(monthDay(day))
                        .append("（周").append(WEEK[day.getDayOfWeek().getValue() - 1]).append("）");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", from.toString());
            item.addProperty("name", holiday.get("name").getAsString());
            item.addProperty("range", from.equals(to) ? monthDay(from) : monthDay(from) + "至" + monthDay(to));
            item.addProperty("exchange", exchange.length() > 0 ? exchange + "上班" : "");
            item.addProperty("days", to.toEpochDay() - from.toEpochDay() + 1);
            list.add(item);
        }
        return list;
    }

    /** One entry per date of the arrangement: date, name, type 1 (day off) or 2 (working day). */
    private static JsonArray days(JsonObject yearData) {
        JsonArray days = new JsonArray();
        if (yearData == null) return days;
        for (JsonElement element : yearData.getAsJsonArray("holidays")) {
            JsonObject holiday = element.getAsJsonObject();
            String name = holiday.get("name").getAsString();
            LocalDate to = LocalDate.parse(holiday.get("to").getAsString());
            for (LocalDate day = LocalDate.parse(holiday.get("from").getAsString()); !day.isAfter(to); day = day.plusDays(1)) {
                days.add(day(day.toString(), name, 1));
            }
            for (JsonElement work : holiday.getAsJsonArray("work")) {
                days.add(day(work.getAsString(), name, 2));
            }
        }
        return days;
    }

    private static JsonObject day(String date, String name, int type) {
        JsonObject day = new JsonObject();
        day.addProperty("date", date);
        day.addProperty("name", name);
        day.addProperty("type", type);
        return day;
    }

    private static String monthDay(LocalDate day) {
        return day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
    }

    private static byte[] rsa(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(MODULUS, PRIVATE_EXPONENT)));
        return cipher.doFinal(input);
    }

    private static byte[] aes(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    private static String randomKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String hash(String text) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
