package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the life-index descriptions (ApiUrls.lifeIndexUrl, not the real service):
 * GET ?channel=life_index answers {code: 0, data: [{name, value}]}, one entry per index of the
 * channel in stubs/data/lifeindex.json; an unknown channel gets {code: 1, msg}.
 */
public class LifeIndexHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String channel = WeatherServer.query(exchange).get("channel");
        JsonObject data = WeatherServer.data("lifeindex.json");
        JsonObject reply = new JsonObject();
        if (channel == null || !data.has(channel)) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", "unknown channel");
        } else {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> index : data.getAsJsonObject(channel).entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", index.getKey());
                item.addProperty("value", index.getValue().getAsString());
                list.add(item);
            }
            reply.addProperty("code", 0);
            reply.add("data", list);
        }
        WeatherServer.reply(exchange, 200, reply);
    }
}
