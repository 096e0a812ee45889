package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's doWhat endpoint (not the real service), which takes two form requests:
 * MainActivity's holiday-data version check, one encrypted field "data=", goes to
 * CalendarVersionHandler; StartActivity's config request (aidx, source, currentversion, imei,
 * apkname, mac, apiv) gets {preps: bits}, the runtime permissions to ask for, by the form's source
 * channel from stubs/data/config.json (its "default" for other channels). A config form without
 * aidx or currentversion gets HTTP 400 with msg ERROR.
 */
public class DoWhatHandler implements HttpHandler {
    private final CalendarVersionHandler calendarVersion = new CalendarVersionHandler();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : WeatherServer.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (form.containsKey("data")) {
            calendarVersion.handle(exchange);
            return;
        }
        JsonObject reply = new JsonObject();
        if (!form.containsKey("aidx") || !form.containsKey("currentversion")) {
            reply.addProperty("msg", "ERROR");
            WeatherServer.reply(exchange, 400, reply);
            return;
        }
        JsonObject preps = WeatherServer.data("config.json").getAsJsonObject("preps");
        String source = form.get("source");
        reply.addProperty("preps", source != null && preps.has(source) ? preps.get(source).getAsInt() : preps.get("default").getAsInt());
        WeatherServer.reply(exchange, 200, reply);
    }
}
