package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the info items request (GET infoitems?channel=NAME): the items of that channel in
 * stubs/data/infoitems.json, {code: 0, data: [{id, value}]}; a channel the file lacks gets code 1
 * and no data. The knowledge channel holds the six pollutant descriptions, life_index the
 * life-index tips ({name, value}) that RemoteDataUpdater stores.
 */
public class InfoItemsHandler implements HttpHandler {

    private final JsonObject channels = WeatherServer.data("infoitems.json");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String channel = WeatherServer.query(exchange).get("channel");
        JsonObject answer = new JsonObject();
        if (channel != null && channels.has(channel)) {
            answer.addProperty("code", 0);
            answer.add("data", channels.getAsJsonArray(channel));
        } else {
            answer.addProperty("code", 1);
            answer.add("data", new JsonArray());
        }
        WeatherServer.reply(exchange, 200, answer);
    }
}
