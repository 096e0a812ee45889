package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the holiday-data version check that MainActivity posts to city/ApiConfig's doWhat
 * URL (not the real service): {extra: {"calendar<year>": date}}, the date each year's arrangement
 * in stubs/data/holidays.json was published. The request body is not read.
 */
public class CalendarVersionHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        JsonObject extra = new JsonObject();
        for (Map.Entry<String, JsonElement> year : WeatherServer.data("holidays.json").entrySet()) {
            extra.addProperty("calendar" + year.getKey(), year.getValue().getAsJsonObject().get("published").getAsString());
        }
        JsonObject reply = new JsonObject();
        reply.add("extra", extra);
        WeatherServer.reply(exchange, 200, reply);
    }
}
