package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the hot-city list (GET /maya_https/weather/MoJiHotCitys): every city of
 * stubs/data/weather.json in the file's order, as the JSON array [{cityid, city}] that the add-city
 * screen reads.
 */
public class HotCityHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonArray cities = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : WeatherServer.data("weather.json").getAsJsonObject("cities").entrySet()) {
            JsonObject city = new JsonObject();
            city.addProperty("cityid", entry.getKey());
            city.add("city", entry.getValue().getAsJsonObject().get("name"));
            cities.add(city);
        }
        byte[] bytes = cities.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
