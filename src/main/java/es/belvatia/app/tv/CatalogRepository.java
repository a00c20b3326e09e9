/*
 * Reads the bundled marker JSON asset on a worker thread, parses it into Site objects and groups
 * them by type in display order. The first successful load stores both the flat list and the
 * grouped map, read-only, in static fields shared by every instance. Later load calls post those
 * cached values straight back without touching the asset. Results and errors are delivered through
 * the main looper, and cachedAll gives synchronous access that stays null until a load has
 * succeeded.
 */
package es.belvatia.app.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads bundled assets/catalunya-markers.json off the main thread and caches
 * the parsed catalogue in memory.
 */
final class CatalogRepository {

    interface Callback {
        /** Called on the main thread once the catalogue is parsed. */
        void onLoaded(List<Site> all, Map<String, List<Site>> byType);

        /** Called on the main thread if the asset fails to load/parse. */
        void onError(String message);
    }

    private static final String TAG = "CmTvCatalog";
    private static final String ASSET = "catalunya-markers.json";

    private static volatile List<Site> cachedAll;
    private static volatile Map<String, List<Site>> cachedByType;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    void load(Context context, Callback callback) {
        // Even on a cache hit the callback is posted rather than called directly, so it runs after
        // load returns, as on the slow path.
        if (cachedAll != null) {
            // Already parsed: serve the cached catalogue.
            main.post(() -> callback.onLoaded(cachedAll, cachedByType));
            return;
        }
        // Only the application context is kept by the worker, so a finishing activity is not held
        // while the asset loads.
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try {
                List<Site> all = parse(readAsset(appContext));
                // LinkedHashMap keeps the canonical type order instead of
                // whatever arbitrary order the JSON happens to list types in.
                Map<String, List<Site>> byType = groupByType(all);
                // Both fields are set before the callback is posted; a failed parse leaves them
                // null, so the next load tries again.
                cachedAll = Collections.unmodifiableList(all);
                cachedByType = Collections.unmodifiableMap(byType);
                main.post(() -> callback.onLoaded(cachedAll, cachedByType));
            } catch (Exception e) {
                Log.e(TAG, "failed to load catalogue", e);
                main.post(() -> callback.onError("No s'ha pogut carregar el catàleg."));
            }
        });
    }

    static List<Site> cachedAll() {
        return cachedAll;
    }

    private static String readAsset(Context context) throws Exception {
        // Presized to 1 << 20 = 1,048,576 chars to limit buffer growth while a large asset is
        // read.
        StringBuilder sb = new StringBuilder(1 << 20);
        try (InputStream in = context.getAssets().open(ASSET);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            char[] buf = new char[8192];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        }
        return sb.toString();
    }

    private static List<Site> parse(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<Site> out = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, which fails the whole load
            // through onError.
            JSONObject o = array.getJSONObject(i);
            out.add(new Site(
                    o.optLong("id"),
                    o.optString("title"),
                    o.optString("link"),
                    o.optDouble("lat"),
                    o.optDouble("lng"),
                    o.optString("img"),
                    o.optString("tipus"),
                    o.optString("municipi"),
                    o.optString("comarca")));
        }
        return out;
    }

    private static Map<String, List<Site>> groupByType(List<Site> all) {
        Map<String, List<Site>> map = new LinkedHashMap<>();
        // Creating a bucket for each TYPE_ORDER slug first fixes the map order; unknown types are
        // appended after them in first-seen order.
        for (String type : Site.TYPE_ORDER) {
            map.put(type, new ArrayList<>());
        }
        for (Site site : all) {
            // A type missing from TYPE_ORDER still gets its own bucket
            // instead of being silently dropped.
            List<Site> bucket = map.get(site.type);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(site.type, bucket);
            }
            bucket.add(site);
        }
        // For a catalogue holding only castell and pont sites, every other pre-created bucket is
        // removed here, leaving {castell, pont}.
        map.values().removeIf(List::isEmpty);
        return map;
    }
}
