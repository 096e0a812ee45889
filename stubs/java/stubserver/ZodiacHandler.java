package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the horoscope endpoint (not the real service): GET ?xingzuo=SIGN&apn=PAGE&aps=SIZE
 * answers {SIGN: {today, tomorrow, week, month, year}, xzarticle: [page PAGE of SIZE articles]} from
 * stubs/data/xingzuo.json, the article links on this server; an unknown sign gets 404 and no body.
 */
public class ZodiacHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = WeatherServer.query(exchange);
        JsonObject data = WeatherServer.data("xingzuo.json");
        String sign = query.getOrDefault("xingzuo", "");
        if (sign.equals("xzarticle") || !data.has(sign)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int page = Math.max(1, parse(query.get("apn"), 1));
        int size = Math.max(1, parse(query.get("aps"), 5));
        JsonArray all = data.getAsJsonArray("xzarticle");
        JsonArray articles = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            // the data file holds paths; the links point at this server
            JsonObject article = all.get(i).getAsJsonObject().deepCopy();
            article.addProperty("artimg", WeatherServer.baseUrl() + article.get("artimg").getAsString());
            article.addProperty("arturl", WeatherServer.baseUrl() + article.get("arturl").getAsString());
            articles.add(article);
        }
        JsonObject answer = new JsonObject();
        answer.add(sign, data.get(sign));
        answer.add("xzarticle", articles);
        WeatherServer.reply(exchange, 200, answer);
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
