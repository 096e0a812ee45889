package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the app's update check (not the real service): GET
 * /ddn_app/AppUpdate?aidx=..&apkname=NAME&currentversion=CODE answers, when stubs/data/appupdate.json
 * lists a later versionCode for NAME, {isUpdate: 1} with that version's name, updatedesc, apkUrl
 * (its apk on this server's /download/, see ApkHandler), updaterate (days between two showings of
 * the dialog) and updatetimes (how often it shows); else {isUpdate: 0}. A missing or non-numeric
 * currentversion gets HTTP 400.
 */
public class AppUpdateHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = WeatherServer.query(exchange);
        JsonObject answer = new JsonObject();
        int current;
        try {
            current = Integer.parseInt(query.get("currentversion"));
        } catch (NumberFormatException e) {
            answer.addProperty("msg", "ERROR");
            WeatherServer.reply(exchange, 400, answer);
            return;
        }
        JsonObject latest = WeatherServer.data("appupdate.json");
        String name = query.get("apkname");
        JsonObject later = name != null && latest.has(name) ? latest.getAsJsonObject(name) : null;
        boolean newer = later != null && later.get("versionCode").getAsInt() > current;
        answer.addProperty("isUpdate", newer ? 1 : 0);
        if (newer) {
            answer.addProperty("version", later.get("version").getAsString());
            answer.addProperty("updatedesc", later.get("updatedesc").getAsString());
            answer.addProperty("apkUrl", WeatherServer.baseUrl() + "/download/" + later.get("apk").getAsString());
            answer.addProperty("updaterate", later.get("updaterate").getAsInt());
            answer.addProperty("updatetimes", later.get("updatetimes").getAsInt());
        }
        WeatherServer.reply(exchange, 200, answer);
    }
}
