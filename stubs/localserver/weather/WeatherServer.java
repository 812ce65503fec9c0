/*
 * Stands in for the QWeather web API: a small local HTTP server on 127.0.0.1 that answers the paths
 * that com.qweather.sdk.c.e requests (/v2/city/lookup, /v7/weather/now|7d|15d|24h, /v7/air/now) from
 * a JSON data file it is given:
 *   {"cities": [{"id", "name", "adm2", "adm1", "country", "lat", "lon",
 *                "now": {...}, "daily": [{...}], "hourly": [{...}], "air": {...}}]}
 * A location is a city id, a city name, or "lon,lat" (the nearest city). Point the app at it with
 * the system property qweather.base.url. Run: java localserver.weather.WeatherServer DATA.json [PORT]
 */
package localserver.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    private final JsonArray cities;
    private HttpServer server;

    public WeatherServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            cities = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("cities");
        }
    }

    /** Starts on the port (0 for any free one) and returns the base URL to set as qweather.base.url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The key, lang and unit parameters are never read, unlike QWeather, which checks the key and
     * localizes or converts by lang and unit; every answer goes out with HTTP 200 and holds only
     * the code plus the data part, without the update time and links that QWeather's responses
     * carry.
     */
    JsonObject answer(String path, Map<String, String> query) {
        String location = query.get("location");
        if (location == null || location.isEmpty()) {
            return code("400");
        }
        List<JsonObject> found = find(location);
        if (found.isEmpty()) {
            return code("404");
        }
        JsonObject city = found.get(0);
        JsonObject result = code("200");
        switch (path) {
            case "/v2/city/lookup":
                JsonArray list = new JsonArray();
                // The count is not held to QWeather's range of 1 to 20, and a name must match
                // exactly here, where QWeather's city lookup also matches partial names.
                int number = query.containsKey("number") ? Integer.parseInt(query.get("number")) : 10;
                for (JsonObject each : found.subList(0, Math.min(number, found.size()))) {
                    JsonObject item = each.deepCopy();
                    item.remove("now");
                    item.remove("daily");
                    item.remove("hourly");
                    item.remove("air");
                    list.add(item);
                }
                result.add("location", list);
                return result;
            // The weather and air paths accept a city name too, while QWeather takes only a
            // location id or coordinates there.
            case "/v7/weather/now":
                return withPart(result, "now", city.get("now"));
            case "/v7/air/now":
                return withPart(result, "now", city.get("air"));
            case "/v7/weather/7d":
                return withPart(result, "daily", first(city.getAsJsonArray("daily"), 7));
            case "/v7/weather/15d":
                return withPart(result, "daily", first(city.getAsJsonArray("daily"), 15));
            case "/v7/weather/24h":
                return withPart(result, "hourly", first(city.getAsJsonArray("hourly"), 24));
            default:
                return code("404");
        }
    }

    /** Cities matching an id or name, or all cities nearest first for "lon,lat". */
    private List<JsonObject> find(String location) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : cities) {
            found.add(each.getAsJsonObject());
        }
        String[] lonLat = location.split(",");
        if (lonLat.length == 2) {
            final double lon = Double.parseDouble(lonLat[0].trim());
            final double lat = Double.parseDouble(lonLat[1].trim());
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lon, lat), distance(b, lon, lat));
                }
            });
            return found;
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject city : found) {
            if (location.equals(text(city, "id")) || location.equals(text(city, "name"))) {
                matching.add(city);
            }
        }
        return matching;
    }

    private static double distance(JsonObject city, double lon, double lat) {
        double dLon = Double.parseDouble(text(city, "lon")) - lon;
        double dLat = Double.parseDouble(text(city, "lat")) - lat;
        return dLon * dLon + dLat * dLat;
    }

    private static String text(JsonObject city, String name) {
        return city.has(name) ? city.get(name).getAsString() : null;
    }

    private static JsonObject withPart(JsonObject result, String name, JsonElement part) {
        if (part == null) {
            return code("204");
        }
        result.add(name, part);
        return result;
    }

    private static JsonArray first(JsonArray all, int count) {
        if (all == null) {
            return null;
        }
        JsonArray part = new JsonArray();
        for (int i = 0; i < Math.min(count, all.size()); i++) {
            part.add(all.get(i));
        }
        return part;
    }

    private static JsonObject code(String code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(new File(args[0]));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8091));
    }
}
