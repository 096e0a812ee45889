package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the nationwide air-quality ranking (GET airranking): every city of
 * stubs/data/weather.json with its AQI of today, the one the weather endpoint gives, ordered from
 * the cleanest air up. The list goes as a JSON string: {rankings: "[{code, name, prov, aqi}]"},
 * code being the city's weather code (weathercnid of the city database).
 */
public class AirRankingHandler implements HttpHandler {

    private final WeatherHandler weather = new WeatherHandler();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<JsonObject> cities = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : WeatherServer.data("weather.json").getAsJsonObject("cities").entrySet()) {
            JsonObject city = entry.getValue().getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("code", city.get("code"));
            item.add("name", city.get("name"));
            item.add("prov", city.get("province"));
            item.addProperty("aqi", weather.aqiToday(entry.getKey()));
            cities.add(item);
        }
        cities.sort(Comparator.comparingInt(item -> item.get("aqi").getAsInt()));
        JsonArray rankings = new JsonArray();
        cities.forEach(rankings::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("rankings", rankings.toString());
        WeatherServer.reply(exchange, 200, answer);
    }
}
