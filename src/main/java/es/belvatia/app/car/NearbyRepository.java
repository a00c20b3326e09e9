/*
 * Fetches buildings near a coordinate from a JSON web endpoint and returns them on the main
 * thread. fetchNearby queues the work on a single worker thread. There, request builds the query
 * URL, readAll reads the response body, and parse turns the JSON array into Building objects.
 * Success goes to Callback.onResult and any Exception to Callback.onError, both posted to the main
 * looper so callers can touch the UI directly. Requests run one at a time in submission order, and
 * shutdown ends the worker once queued work is done.
 */
package es.belvatia.app.car;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearby-buildings lookup:
 * <pre>
 * GET /wp-json/catmed/v1/nearby?lat&lng&radius&limit
 * -> [{"id","title","link","lat","lng","tipus","municipi","comarca","distance_km"}, ...]
 * </pre>
 * Results are delivered on the main thread.
 */
final class NearbyRepository {

    /**
     * Receives the outcome of one fetchNearby call; one of the two methods runs, on the main
     * thread.
     */
    interface Callback {
        void onResult(List<Building> buildings);

        void onError(String message);
    }

    private static final String TAG = "CmCarNearby";
    /**
     * The server's base URL comes from this system property, read on each request; by default it
     * is the public site.
     */
    static final String SERVER_PROPERTY = "belvatia.server";
    private static final String DEFAULT_SERVER = "https://www.heritage-sites.example";
    private static final String ENDPOINT_PATH = "/wp-json/catmed/v1/nearby";
    private static final int RADIUS_KM = 25;
    private static final int LIMIT = 12;
    private static final int TIMEOUT_MS = 10_000;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Lets the worker thread end once the queued requests are done; no fetch may follow.
     */
    void shutdown() {
        executor.shutdown();
    }

    void fetchNearby(double lat, double lng, Callback callback) {
        // After shutdown, execute throws RejectedExecutionException on the caller's thread instead
        // of reaching the callback.
        executor.execute(() -> {
            try {
                List<Building> result = request(lat, lng);
                main.post(() -> callback.onResult(result));
            } catch (Exception e) {
                Log.w(TAG, "nearby request failed", e);
                main.post(() -> callback.onError("No s'han pogut carregar les edificacions."));
            }
        });
    }

    private List<Building> request(double lat, double lng) throws Exception {
        // Locale.US keeps the decimal separator a dot whatever the device locale; for example
        // 41.3851, 2.1734 becomes lat=41.385100&lng=2.173400&radius=25&limit=12.
        String url = String.format(Locale.US,
                "%s?lat=%.6f&lng=%.6f&radius=%d&limit=%d",
                System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + ENDPOINT_PATH,
                lat, lng, RADIUS_KM, LIMIT);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int status = connection.getResponseCode();
            // Error responses are read from the error stream so their body can go into the
            // exception message.
            String body = readAll(status >= 200 && status < 300
                    ? connection.getInputStream() : connection.getErrorStream());
            if (status < 200 || status >= 300) {
                throw new IllegalStateException("HTTP " + status + ": " + body);
            }
            return parse(body);
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream stream) throws Exception {
        // getErrorStream may return null when there is no error body, which gives an empty string
        // here.
        if (stream == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped when lines are joined, which does not change the meaning
                // of JSON.
                sb.append(line);
            }
        }
        return sb.toString();
    }

    private static List<Building> parse(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<Building> out = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Missing fields fall back to org.json defaults: 0 for id, empty strings for text and
            // NaN for the coordinates and distance.
            out.add(new Building(
                    o.optLong("id"),
                    o.optString("title"),
                    o.optString("link"),
                    o.optDouble("lat"),
                    o.optDouble("lng"),
                    o.optString("tipus"),
                    o.optString("municipi"),
                    o.optString("comarca"),
                    o.optDouble("distance_km")));
        }
        return out;
    }
}
