package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the app's update check (not the real service): GET
 * /ddn_app/AppUpdate?aidx=..&apkname=NAME&currentversion=CODE answers {isUpdate: 1} when
 * stubs/data/appupdate.json lists a later version code for NAME, else {isUpdate: 0}; a missing or
 * non-numeric currentversion gets HTTP 400.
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
        boolean newer = name != null && latest.has(name) && latest.get(name).getAsInt() > current;
        answer.addProperty("isUpdate", newer ? 1 : 0);
        WeatherServer.reply(exchange, 200, answer);
    }
}
