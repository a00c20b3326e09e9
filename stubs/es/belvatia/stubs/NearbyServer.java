// Stand-in for the web service's nearby endpoint, which can't be reached here: a small HTTP server on
// 127.0.0.1 that answers GET /wp-json/catmed/v1/nearby?lat&lng&radius&limit from the bundled
// catalogue (src/main/assets/catalunya-markers.json). Compiled with the tests; the car start and
// the car tests point the belvatia.server property at it.
package es.belvatia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NearbyServer implements AutoCloseable {

    public static final Path CATALOGUE = Paths.get("src/main/assets/catalunya-markers.json");
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final JSONArray catalogue;
    private final HttpServer server;

    /** Starts serving the catalogue on a free port of 127.0.0.1. */
    public NearbyServer(Path catalogue) throws IOException, JSONException {
        this.catalogue = new JSONArray(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-json/catmed/v1/nearby", this::nearby);
        server.start();
    }

    /** The value for the belvatia.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void nearby(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            double radiusKm = Double.parseDouble(query.get("radius"));
            int limit = Integer.parseInt(query.get("limit"));
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject site = new JSONObject(catalogue.getJSONObject(i).toString());
                double km = distanceKm(lat, lng, site.getDouble("lat"), site.getDouble("lng"));
                if (km <= radiusKm) {
                    hits.add(site.put("distance_km", km));
                }
            }
            hits.sort(Comparator.comparingDouble(site -> site.optDouble("distance_km")));
            body = new JSONArray(hits.subList(0, Math.min(limit, hits.size()))).toString();
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = "{\"message\": \"lat, lng, radius and limit are required numbers\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    /** Great-circle distance by the haversine formula. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
