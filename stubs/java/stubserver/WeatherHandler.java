package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the weather endpoint (POST getMoJiWeather?v&uuid&idType&channel&aidx, body a JSON
 * array of JSON strings {cityid, isLoc[, location, locName]}). Every number is worked out from the
 * city's climate in stubs/data/weather.json and the date in China: a seasonal temperature curve,
 * a rain share, a base AQI, sun and moon times from the position. The uuid may come inside encdata
 * (EncryptedQuery). The date is today in China, or the day that the property stubserver.date names
 * (yyyy-MM-dd). Unknown ids get no entry; a body that is not such an array, a cityid that is not a
 * number, a request without v and uuid, or encdata that does not decrypt gets HTTP 400 with msg ERROR.
 */
public class WeatherHandler implements HttpHandler {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] MOON = {"新月", "峨眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"};

    private final JsonObject data = WeatherServer.data("weather.json");

    /** One day of one place, drawn from the climate numbers with a seed of city and date. */
    private class Day {
        LocalDate date;
        double mean;
        int high, low, humidity, aqi, wind, power;
        String kind;
        boolean wet;
        double rain;

        Day(String id, JsonObject city, LocalDate date) {
            this.date = date;
            Random r = new Random((id + date).hashCode());
            double jan = city.get("jan").getAsDouble(), jul = city.get("jul").getAsDouble();
            double season = -Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0);
            mean = (jan + jul) / 2 + (jul - jan) / 2 * season + r.nextGaussian() * 2;
            wet = r.nextDouble() < city.get("rain").getAsDouble() * (1 + 0.5 * season);
            kind = wet ? (mean < 1 ? "snow" : r.nextDouble() < 0.3 ? "heavyRain" : "rain")
                    : new String[]{"clear", "cloudy", "overcast"}[r.nextInt(3)];
            double range = city.get("range").getAsDouble();
            high = (int) Math.round(mean + range / 2 - (wet ? 2 : 0));
            low = (int) Math.round(mean - range / 2);
            humidity = Math.min(98, city.get("humidity").getAsInt() + (wet ? 15 : 0) + r.nextInt(11) - 5);
            aqi = (int) Math.max(10, Math.round(city.get("aqi").getAsInt() * (1 - 0.3 * season) * (wet ? 0.6 : 1)) + r.nextInt(21) - 10);
            wind = r.nextInt(8);
            power = 1 + r.nextInt(wet ? 4 : 3);
            rain = wet ? ("heavyRain".equals(kind) ? 10 + r.nextInt(15) : 1 + r.nextInt(9)) : 0;
        }

        String condition() { return cond(kind, 0); }
        String icon() { return cond(kind, 1); }
        /** Temperature at an hour: lowest at 3 o'clock, highest at 15. */
        int tempAt(int hour) { return (int) Math.round((high + low) / 2.0 - (high - low) / 2.0 * Math.cos(2 * Math.PI * (hour - 3) / 24)); }
        String windDir() { return data.getAsJsonArray("winds").get(wind).getAsString(); }
    }

    /** A city of the data file's AQI today in China, as this endpoint answers it. */
    int aqiToday(String id) {
        return new Day(id, data.getAsJsonObject("cities").getAsJsonObject(id), now().toLocalDate()).aqi;
    }

    /** Now in China, or noon of the day that stubserver.date names. */
    private static LocalDateTime now() {
        String date = System.getProperty("stubserver.date");
        return date == null ? LocalDateTime.now(ZONE) : LocalDate.parse(date).atTime(12, 0);
    }

    private String cond(String kind, int field) {
        return data.getAsJsonObject("conditions").getAsJsonArray(kind).get(field).getAsString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<JsonObject> requests = new ArrayList<>();
        try {
            Map<String, String> query = EncryptedQuery.open(exchange);
            if (!"POST".equals(exchange.getRequestMethod()) || !query.containsKey("v") || !query.containsKey("uuid")) {
                throw new IllegalArgumentException("POST with v and uuid expected");
            }
            for (JsonElement item : JsonParser.parseString(WeatherServer.body(exchange)).getAsJsonArray()) {
                if (!item.isJsonNull()) {
                    JsonObject request = JsonParser.parseString(item.getAsString()).getAsJsonObject();
                    if (!request.get("cityid").getAsString().matches("\\d+")) {
                        throw new IllegalArgumentException("cityid " + request.get("cityid"));
                    }
                    requests.add(request);
                }
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("msg", "ERROR");
            error.addProperty("error", "bad request: " + e.getMessage());
            WeatherServer.reply(exchange, 400, error);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", "OK");
        LocalDateTime now = now();
        for (JsonObject request : requests) {
            String id = request.get("cityid").getAsString();
            JsonObject city = data.getAsJsonObject("cities").getAsJsonObject(id);
            if (city != null) {
                answer.add(id, weather(id, city, request, now));
            }
        }
        WeatherServer.reply(exchange, 200, answer);
    }

    private JsonObject weather(String id, JsonObject city, JsonObject request, LocalDateTime now) {
        double lon = city.get("lon").getAsDouble(), lat = city.get("lat").getAsDouble();
        String name = city.get("name").getAsString();
        // A location city is answered for the place it was located at, under its located name.
        if (request.has("isLoc") && request.get("isLoc").getAsInt() == 1 && request.has("location")) {
            String[] lonLat = request.get("location").getAsString().split(",");
            try {
                lon = Double.parseDouble(lonLat[0]);
                lat = Double.parseDouble(lonLat[1]);
            } catch (RuntimeException ignored) {
                // no usable position: the city's own stands
            }
            if (request.has("locName") && !request.get("locName").getAsString().isEmpty()) {
                name = request.get("locName").getAsString();
            }
        }
        List<Day> days = new ArrayList<>();
        for (int d = 0; d < 45; d++) {
            days.add(new Day(id, city, now.toLocalDate().plusDays(d)));
        }
        Day today = days.get(0);
        String update = now.format(MINUTE);

        JsonObject out = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("cityId", id);
        info.addProperty("city_name", name);
        out.add("forecast_information", info);
        out.addProperty("datasource", "stubserver");

        JsonObject current = new JsonObject();
        int temp = today.tempAt(now.getHour());
        current.addProperty("weather", today.condition());
        current.addProperty("temp", String.valueOf(temp));
        current.addProperty("icon", today.icon());
        current.addProperty("humidity", String.valueOf(today.humidity));
        current.addProperty("pressure", String.valueOf(pressure(today)));
        current.addProperty("windspeed", String.valueOf(today.power * 5.5));
        current.addProperty("winddirect", today.windDir());
        current.addProperty("windpower", String.valueOf(today.power)); // a level number: its readers add 级
        current.addProperty("conditionId", today.icon());
        current.addProperty("realFeel", String.valueOf(temp + (today.humidity > 70 && temp > 25 ? 2 : 0) - today.power / 2));
        current.addProperty("tips", dress(today.mean) + "，" + (today.wet ? "出门请带伞" : "适宜出行"));
        current.addProperty("uvi", uv(today));
        // Epoch seconds: the widgets and the voice alarm read it so.
        current.addProperty("update_time", String.valueOf(LocalDateTime.parse(update, MINUTE).atZone(ZONE).toEpochSecond()));
        current.addProperty("visibility", String.valueOf(visibility(today)));
        current.add("air", air(city, today, update, name));
        current.add("indexs", indexes(id, today, days.get(1)));
        current.add("cycomfort", level(String.valueOf(comfort(today)), new String[]{"很冷", "冷", "凉", "舒适", "暖", "热", "炎热"}[comfort(today)]));
        current.add("minutely", minutely(today, now));
        out.add("current_conditions", current);

        JsonArray forecast = new JsonArray();
        for (Day day : days.subList(0, 15)) {
            forecast.add(forecastDay(day, lon, lat, update));
        }
        out.add("forecast_conditions", forecast);
        out.add("stat", stat(days.subList(0, 15), city));
        out.add("hourly", hourly(days, now));
        if (contains(data.getAsJsonArray("limitCities"), id)) {
            out.add("limit", limits(now.toLocalDate()));
        }
        out.add("alert", alerts(days.subList(0, 3), name, update));
        out.add("earthquake_conditions", earthquakes(id, lon, lat, now.toLocalDate()));
        JsonArray season = new JsonArray();
        for (Day day : days.subList(15, 45)) {
            JsonObject item = new JsonObject();
            item.addProperty("date", day.date.format(DAY));
            item.addProperty("updatetime", update);
            item.addProperty("weather", day.condition());
            item.addProperty("icon", day.icon());
            // Long-range days carry one decimal, as an averaged forecast does.
            item.addProperty("tempDay", String.format("%.1f", day.mean + (day.high - day.low) / 2.0));
            item.addProperty("tempNight", String.format("%.1f", day.mean - (day.high - day.low) / 2.0));
            season.add(item);
        }
        out.add("season", season);
        return out;
    }

    private JsonObject forecastDay(Day day, double lon, double lat, String update) {
        JsonObject item = new JsonObject();
        double[] sun = sun(day.date, lon, lat);
        double age = moonAge(day.date);
        item.addProperty("date", day.date.format(DAY));
        item.addProperty("updatetime", update);
        item.addProperty("sunrise", clock(sun[0]));
        item.addProperty("sunset", clock(sun[1]));
        item.addProperty("conditionDay", day.condition());
        item.addProperty("imgDay", day.icon());
        item.addProperty("tempDay", String.valueOf(day.high));
        item.addProperty("winddirectDay", day.windDir());
        item.addProperty("windpowerDay", day.power + "级");
        item.addProperty("windspeedDay", String.valueOf(day.power * 5.5));
        String night = day.wet ? day.kind : day.kind.equals("overcast") ? "cloudy" : "clear";
        item.addProperty("conditionNight", cond(night, 0));
        item.addProperty("imgNight", cond(night, 1));
        item.addProperty("moonphase", MOON[(int) (age / 29.53 * 8 + 0.5) % 8]);
        // The moon rises about 50 minutes later each day of its age and sets 12.4 hours later, on
        // the next day when that passes midnight: both as the app reads them, "yyyy-MM-dd HH:mm:ss".
        double moonrise = (sun[0] + age * 24 / 29.53) % 24;
        item.addProperty("moonrise", day.date.atStartOfDay().plusMinutes(Math.round(moonrise * 60)).format(SECOND));
        item.addProperty("moonset", day.date.atStartOfDay().plusMinutes(Math.round((moonrise + 12.4) * 60)).format(SECOND));
        // The moon at its transit, about 50 minutes later each day of its age than the sun's noon:
        // lit share, seconds to the next full and new moon, distance over the 27.55-day
        // anomalistic month (perigee of 2000-01-19), and azimuth/altitude on the sun's declination.
        double transit = 12 + (120 - lon) / 15 + age * 24 / 29.53;
        double hourAngle = Math.toRadians((transit - 12 - (120 - lon) / 15) * 15), phi = Math.toRadians(lat);
        double dec = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + day.date.getDayOfYear()) / 365.0));
        double altitude = Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(hourAngle));
        double azimuth = Math.toDegrees(Math.atan2(Math.sin(hourAngle), Math.cos(hourAngle) * Math.sin(phi) - Math.tan(dec) * Math.cos(phi))) + 180;
        item.addProperty("altitude", Math.round(Math.toDegrees(altitude) * 100) / 100.0);
        item.addProperty("azimuth", (int) Math.round(azimuth) % 360);
        item.addProperty("moonDist", Math.round(384400 - 21000 * Math.cos(2 * Math.PI * (day.date.toEpochDay() - LocalDate.of(2000, 1, 19).toEpochDay()) / 27.55)));
        item.addProperty("moonIll", Math.round((1 - Math.cos(2 * Math.PI * age / 29.53)) / 2 * 10000) / 100.0);
        item.addProperty("nextFullSec", (int) (((14.765 - age) % 29.53 + 29.53) % 29.53 * 86400));
        item.addProperty("nextNewSec", (int) ((29.53 - age) * 86400));
        item.addProperty("moonTime", clock(transit % 24));
        item.addProperty("moonAge", (int) age);
        item.addProperty("moonFishing", age < 3 || age > 26.5 || Math.abs(age - 14.765) < 3 ? "适宜" : "一般");
        item.addProperty("tempNight", String.valueOf(day.low));
        item.addProperty("winddirectNight", day.windDir());
        item.addProperty("windpowerNight", Math.max(1, day.power - 1) + "级");
        item.addProperty("windspeedNight", String.valueOf(Math.max(1, day.power - 1) * 5.5));
        item.addProperty("pressure", String.valueOf(pressure(day)));
        item.addProperty("humidity", String.valueOf(day.humidity));
        item.addProperty("pm25", String.valueOf(day.aqi * 7 / 10));
        item.addProperty("visibility", String.valueOf(visibility(day)));
        item.addProperty("precipitation", String.valueOf(day.rain));
        item.addProperty("dswrf", String.valueOf(Math.round(cloudRate(day) < 0.5 ? 600 - cloudRate(day) * 400 : 200)));
        item.addProperty("cloudrate", String.valueOf(cloudRate(day)));
        JsonObject aqi = new JsonObject();
        aqi.addProperty("value", String.valueOf(day.aqi));
        item.add("aqiForecast", aqi);
        item.add("cycomfort", level("des", "index", new String[]{"很冷", "冷", "凉", "舒适", "暖", "热", "炎热"}[comfort(day)], String.valueOf(comfort(day))));
        item.add("cycarWashing", level("des", "index", day.wet ? "不宜洗车" : "适宜洗车", day.wet ? "4" : "1"));
        item.add("cyuvi", level("des", "index", "紫外线" + uv(day), uv(day)));
        item.add("cycoldRisk", level("des", "index", day.high - day.low >= 10 || day.mean < 5 ? "感冒易发" : "感冒少发", day.mean < 5 ? "3" : "1"));
        return item;
    }

    private JsonObject air(JsonObject city, Day today, String update, String name) {
        // The rank is this city's place among all cities of the data file on the same day.
        int rank = 1;
        for (Map.Entry<String, JsonElement> other : data.getAsJsonObject("cities").entrySet()) {
            if (new Day(other.getKey(), other.getValue().getAsJsonObject(), today.date).aqi < today.aqi) {
                rank++;
            }
        }
        JsonObject air = new JsonObject();
        air.addProperty("cityName", name);
        // the one reader (the AQI screen) takes it as epoch milliseconds
        air.addProperty("pubtime", String.valueOf(LocalDateTime.parse(update, MINUTE).atZone(ZONE).toInstant().toEpochMilli()));
        air.addProperty("pm10", String.valueOf(today.aqi * 11 / 10));
        air.addProperty("pm25", String.valueOf(today.aqi * 7 / 10));
        air.addProperty("so2", String.valueOf(3 + today.aqi / 20));
        air.addProperty("no2", String.valueOf(10 + today.aqi / 4));
        air.addProperty("co", String.format("%.1f", 0.3 + today.aqi / 200.0));
        air.addProperty("o3", String.valueOf(Math.max(10, 60 + (int) today.mean * 3 - today.aqi / 5)));
        air.addProperty("value", String.valueOf(today.aqi));
        air.addProperty("rank", String.valueOf(rank));
        return air;
    }

    private JsonArray indexes(String id, Day today, Day tomorrow) {
        String[] status = {
                dress(today.mean),
                uv(today),
                today.wet || tomorrow.wet ? "不宜" : "适宜",
                today.high - today.low >= 10 || today.mean < 5 ? "易发" : "少发",
                today.wet ? "较不宜" : "适宜",
                today.aqi > 100 ? "较差" : "良"};
        JsonArray list = new JsonArray();
        JsonArray names = data.getAsJsonArray("indexes");
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i).getAsJsonArray().get(0).getAsString();
            list.add(index(0, name, status[i], name + "指数：" + status[i], names.get(i).getAsJsonArray().get(1).getAsString()));
        }
        // Type 10 is the traffic-limit entry; the app keeps only its icon, for the limit list.
        if (contains(data.getAsJsonArray("limitCities"), id)) {
            list.add(index(10, "限行", limitPrompt(today.date), "尾号限行", "limit"));
        }
        return list;
    }

    private JsonObject index(int type, String name, String status, String desc, String icon) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("day", "今天");
        item.addProperty("name", name);
        item.addProperty("status", status);
        item.addProperty("desc", desc);
        item.addProperty("icon", icon);
        item.addProperty("link", "");
        item.addProperty("pkg", "");
        return item;
    }

    /** Rain intensity per minute for the next hour and two hours: none on a dry day. */
    private JsonObject minutely(Day today, LocalDateTime now) {
        JsonArray hour = new JsonArray();
        JsonArray twoHours = new JsonArray();
        for (int m = 0; m < 120; m++) {
            double value = today.wet ? Math.round(today.rain / 24 * (1 + 0.5 * Math.sin((now.getMinute() + m) / 10.0)) * 100) / 100.0 : 0;
            if (m < 60) {
                hour.add(value);
            }
            twoHours.add(value);
        }
        JsonObject minutely = new JsonObject();
        minutely.addProperty("datasource", "stubserver");
        minutely.addProperty("description", today.wet ? "未来两小时持续有" + today.condition() : "未来两小时不会下雨");
        minutely.addProperty("precipitation", hour.toString());
        minutely.addProperty("precipitation_2h", twoHours.toString());
        return minutely;
    }

    private JsonArray hourly(List<Day> days, LocalDateTime now) {
        JsonArray list = new JsonArray();
        for (int h = 0; h < 24; h++) {
            LocalDateTime time = now.withMinute(0).plusHours(h);
            Day day = days.get(time.toLocalDate().equals(now.toLocalDate()) ? 0 : 1);
            int temp = day.tempAt(time.getHour());
            JsonObject item = new JsonObject();
            item.addProperty("condition", day.condition());
            item.addProperty("hour", String.format("%02d", time.getHour()));
            item.addProperty("humidity", String.valueOf(day.humidity));
            item.addProperty("iconDay", day.icon());
            item.addProperty("iconNight", day.wet ? day.icon() : cond("clear", 1));
            item.addProperty("pressure", String.valueOf(pressure(day)));
            item.addProperty("realFeel", String.valueOf(temp - day.power / 2));
            item.addProperty("temp", String.valueOf(temp));
            item.addProperty("uvi", time.getHour() >= 7 && time.getHour() <= 18 ? uv(day) : "0");
            item.addProperty("windDir", day.windDir());
            item.addProperty("windSpeed", String.valueOf(day.power * 5.5));
            item.addProperty("description", day.condition() + " " + temp + "°");
            item.addProperty("aqi", String.valueOf(day.aqi));
            item.addProperty("pm25", String.valueOf(day.aqi * 7 / 10));
            item.addProperty("visibility", String.valueOf(visibility(day)));
            item.addProperty("fullTime", time.format(MINUTE));
            item.addProperty("precipitation", String.valueOf(day.rain / 24));
            item.addProperty("dswrf", String.valueOf(time.getHour() >= 7 && time.getHour() <= 18 ? Math.round(500 * (1 - cloudRate(day))) : 0));
            item.addProperty("cloudrate", String.valueOf(cloudRate(day)));
            list.add(item);
        }
        return list;
    }

    private JsonObject stat(List<Day> days, JsonObject city) {
        JsonArray wetDates = new JsonArray(), lower = new JsonArray(), rise = new JsonArray();
        Day max = days.get(0), min = days.get(0);
        int sum = 0, biggestDrop = 0, biggestRise = 0;
        for (int i = 0; i < days.size(); i++) {
            Day day = days.get(i);
            if (day.wet) wetDates.add(day.date.format(DAY));
            if (day.high > max.high) max = day;
            if (day.low < min.low) min = day;
            sum += day.high + day.low;
            if (i > 0) {
                int change = day.high - days.get(i - 1).high;
                if (change <= -5) lower.add(day.date.format(DAY));
                if (change >= 5) rise.add(day.date.format(DAY));
                biggestDrop = Math.max(biggestDrop, -change);
                biggestRise = Math.max(biggestRise, change);
            }
        }
        JsonObject stat = new JsonObject();
        stat.add("precip", trend(wetDates.size() - (int) Math.round(city.get("rain").getAsDouble() * days.size()), wetDates));
        stat.add("lowTemp", trend(min.low, dates(min)));
        stat.add("highTemp", trend(max.high, dates(max)));
        stat.add("tempLower", trend(biggestDrop, lower));
        stat.add("tempRise", trend(biggestRise, rise));
        int first = days.get(0).high + days.get(1).high + days.get(2).high;
        int last = days.get(days.size() - 1).high + days.get(days.size() - 2).high + days.get(days.size() - 3).high;
        stat.addProperty("tempTrend", last - first >= 6 ? "升温" : first - last >= 6 ? "降温" : "平稳");
        stat.addProperty("maxTempDay", max.date.format(DAY));
        stat.addProperty("minTempDay", min.date.format(DAY));
        stat.addProperty("avgTemp", Math.round(sum / (2.0 * days.size())));
        return stat;
    }

    private JsonObject trend(int compareValue, JsonArray dates) {
        JsonObject trend = new JsonObject();
        trend.addProperty("cmpVal", compareValue);
        trend.addProperty("count", dates.size());
        trend.addProperty("dates", dates.toString());
        return trend;
    }

    private JsonArray dates(Day day) {
        JsonArray dates = new JsonArray();
        dates.add(day.date.format(DAY));
        return dates;
    }

    /** Weekday tail-number restrictions for the week from today; weekends are free. */
    private JsonArray limits(LocalDate today) {
        JsonArray list = new JsonArray();
        for (int d = 0; d < 7; d++) {
            JsonObject item = new JsonObject();
            item.addProperty("date", today.plusDays(d).format(DAY));
            item.addProperty("prompt", limitPrompt(today.plusDays(d)));
            list.add(item);
        }
        return list;
    }

    /** The app's limit codes: the two tail digits ("38"), or W for a weekend without limits. */
    private String limitPrompt(LocalDate date) {
        int weekday = date.getDayOfWeek().getValue();
        return weekday > 5 ? "W" : weekday + "" + (weekday + 5) % 10;
    }

    /** Alerts for the next three days: heat, cold wave, rainstorm and haze, by their thresholds. */
    private JsonArray alerts(List<Day> days, String place, String update) {
        JsonArray list = new JsonArray();
        for (Day day : days) {
            String when = day.date.getMonthValue() + "月" + day.date.getDayOfMonth() + "日";
            if (day.high >= 35) list.add(alert(place, update, "高温", day.high >= 37 ? "橙色" : "黄色", when + "最高气温将达" + day.high + "℃"));
            if (day.low <= -15) list.add(alert(place, update, "寒潮", "蓝色", when + "最低气温将降至" + day.low + "℃"));
            if ("heavyRain".equals(day.kind)) list.add(alert(place, update, "暴雨", "蓝色", when + "降雨量可达" + day.rain + "毫米"));
            if (day.aqi > 200) list.add(alert(place, update, "霾", "黄色", when + "空气质量指数将达" + day.aqi));
        }
        return list;
    }

    private JsonObject alert(String place, String update, String name, String level, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("content", place + "气象台发布" + name + level + "预警：" + content + "。");
        item.addProperty("infoid", (place + update + name).hashCode() & 0x7fffffff);
        item.addProperty("title", place + "发布" + name + level + "预警");
        item.addProperty("pub_time", update);
        item.addProperty("level", level);
        item.addProperty("name", name);
        item.addProperty("type", name);
        return item;
    }

    /** The data file's quakes within 1000 km, each dated some days back as the seed gives. */
    private JsonArray earthquakes(String id, double lon, double lat, LocalDate today) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("earthquakes")) {
            JsonObject quake = element.getAsJsonObject();
            double qLon = quake.get("lon").getAsDouble(), qLat = quake.get("lat").getAsDouble();
            double km = 6371 * Math.acos(Math.min(1, Math.sin(Math.toRadians(lat)) * Math.sin(Math.toRadians(qLat))
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(qLat)) * Math.cos(Math.toRadians(lon - qLon))));
            if (km <= 1000) {
                String place = quake.get("place").getAsString();
                String mag = quake.get("mag").getAsString();
                String time = today.minusDays(Math.floorMod((id + place).hashCode(), 20)).format(DAY) + " 03:12:00";
                JsonObject item = new JsonObject();
                item.addProperty("m", mag);
                item.addProperty("otime", time);
                item.addProperty("epidepth", quake.get("depth").getAsString());
                item.addProperty("locationc", place);
                item.addProperty("epilon", String.valueOf(qLon));
                item.addProperty("epilat", String.valueOf(qLat));
                JsonObject text = new JsonObject();
                text.addProperty("title", place + "发生" + mag + "级地震");
                text.addProperty("desc", time + "在" + place + "发生" + mag + "级地震，震源深度" + quake.get("depth").getAsString() + "千米，距此约" + Math.round(km) + "千米。");
                item.add("textInfo", text);
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject level(String index, String desc) {
        return level("desc", "index", desc, index);
    }

    private JsonObject level(String descKey, String indexKey, String desc, String index) {
        JsonObject item = new JsonObject();
        item.addProperty(descKey, desc);
        item.addProperty(indexKey, index);
        return item;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) return true;
        }
        return false;
    }

    /** Sunrise and sunset in hours of China time, from declination and the hour angle. */
    private static double[] sun(LocalDate date, double lon, double lat) {
        double declination = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0));
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(declination)))));
        double noon = 12 + (120 - lon) / 15;
        return new double[]{noon - hourAngle / 15, noon + hourAngle / 15};
    }

    /** Days since the last new moon (new moon of 2000-01-06, synodic month 29.53 days). */
    private static double moonAge(LocalDate date) {
        double days = date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay();
        return (days % 29.53 + 29.53) % 29.53;
    }

    private static String clock(double hours) {
        int minutes = (int) Math.round(hours * 60) % (24 * 60);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String dress(double mean) {
        return mean < 5 ? "寒冷" : mean < 15 ? "较冷" : mean < 22 ? "舒适" : mean < 28 ? "较热" : "炎热";
    }

    private static String uv(Day day) {
        return day.wet ? "弱" : "clear".equals(day.kind) ? "强" : "中等";
    }

    private static int comfort(Day day) {
        return (int) Math.max(0, Math.min(6, Math.floor((day.mean + 5) / 6)));
    }

    private static int pressure(Day day) {
        return (int) Math.round(1013 - (day.mean - 15) * 0.5 - (day.wet ? 5 : 0));
    }

    private static int visibility(Day day) {
        return day.aqi > 150 ? 3 : day.wet ? 6 : 15;
    }

    private static double cloudRate(Day day) {
        return day.wet ? 0.9 : "overcast".equals(day.kind) ? 0.8 : "cloudy".equals(day.kind) ? 0.5 : 0.1;
    }
}
