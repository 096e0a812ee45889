package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the city-id lookup (GET getMoJiCityId?district&city&province, as LocationHelper and
 * LocationHelper2 ask it after a fix that the app's city database lacks). It looks the place up
 * in the cities of stubs/data/weather.json: the district first, then the city, each in the given
 * province, names compared without their 省/市/区/县 suffix. A match answers
 * {msg:"OK", data:{cityId, name}}; none gets HTTP 404 with msg NOT_FOUND, a request without
 * province or without both city and district HTTP 400 with msg ERROR.
 */
public class CityIdHandler implements HttpHandler {

    private final JsonObject cities = WeatherServer.data("weather.json").getAsJsonObject("cities");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = WeatherServer.query(exchange);
        String province = plain(query.get("province"));
        String district = plain(query.get("district"));
        String city = plain(query.get("city"));
        JsonObject answer = new JsonObject();
        if (province.isEmpty() || (district.isEmpty() && city.isEmpty())) {
            answer.addProperty("msg", "ERROR");
            WeatherServer.reply(exchange, 400, answer);
            return;
        }
        String id = find(province, district);
        if (id == null) {
            id = find(province, city);
        }
        if (id == null) {
            answer.addProperty("msg", "NOT_FOUND");
            WeatherServer.reply(exchange, 404, answer);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("cityId", id);
        data.addProperty("name", cities.getAsJsonObject(id).get("name").getAsString());
        answer.addProperty("msg", "OK");
        answer.add("data", data);
        WeatherServer.reply(exchange, 200, answer);
    }

    private String find(String province, String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : cities.entrySet()) {
            JsonObject city = entry.getValue().getAsJsonObject();
            if (province.equals(plain(city.get("province").getAsString())) && name.equals(plain(city.get("name").getAsString()))) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** "广东省" -> "广东", "深圳市" -> "深圳"; the app sends "null" for a name the fix lacks. */
    private static String plain(String name) {
        if (name == null || name.equals("null")) {
            return "";
        }
        return name.trim().replaceAll("(省|市|区|县)$", "");
    }
}
