/*
 * Shows buildings near the car as a map with a numbered side list, and pushes a detail screen when
 * a row is tapped. On lifecycle start it checks for location permission or asks for it, then
 * subscribes to network and GPS updates; stop unsubscribes, and destroy shuts the repository down.
 * Each location fix goes through maybeFetch, which throttles queries by distance moved and time
 * elapsed before asking the repository for results. Callbacks update buildings, loading and
 * errorMessage and then call invalidate, so the host calls onGetTemplate again and the template is
 * rebuilt from those three fields.
 */
package es.belvatia.app.car;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.constraints.ConstraintManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarLocation;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Metadata;
import androidx.car.app.model.Place;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.PlaceMarker;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pantalla principal d'Android Auto: mapa amb les edificacions properes + llista lateral.
 */
final class NearbyPlacesScreen extends Screen {

    /**
     * These are passed to the location manager as the minimum time and movement between updates;
     * they limit how often fixes arrive, not how often the repository is queried.
     */
    private static final float MIN_DISTANCE_M = 100f;
    private static final long MIN_TIME_MS = 20_000L;
    /**
     * Once a list is loaded, a fix triggers a new query if it is at least 500 m from the last
     * queried point or if 60 s have passed since that query.
     */
    private static final float REFETCH_MIN_MOVE_M = 500f;
    private static final long REFETCH_MIN_INTERVAL_MS = 60_000L;

    private final NearbyRepository repository = new NearbyRepository();
    /**
     * Starts empty. An empty list forces a fetch on every fix and decides whether the template
     * shows loading, results or the no-items message.
     */
    private List<Building> buildings = Collections.emptyList();
    /**
     * Stays true until the first result or error, so the first template shows the loading state
     * instead of an empty list.
     */
    private boolean loading = true;
    private String errorMessage;

    /**
     * Position and wall-clock time of the last query sent, not of the last fix received; they are
     * only read once buildings is non-empty.
     */
    private double lastFetchLat;
    private double lastFetchLng;
    private long lastFetchTime;

    /**
     * Fixes from both providers arrive here on the main looper, so maybeFetch runs on the main
     * thread for these calls.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            maybeFetch(location);
        }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
    };

    NearbyPlacesScreen(CarContext carContext) {
        super(carContext);
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override public void onStart(LifecycleOwner owner) {
                // Runs on each start, so updates removed in onStop are registered again when the
                // screen returns.
                ensureLocationAccess();
            }
            @Override public void onStop(LifecycleOwner owner) {
                stopLocationUpdates();
            }
            @Override public void onDestroy(LifecycleOwner owner) {
                repository.shutdown();
            }
        });
    }

    @Override
    public Template onGetTemplate() {
        PlaceListMapTemplate.Builder builder = new PlaceListMapTemplate.Builder()
                .setTitle("A prop teu")
                .setHeaderAction(Action.APP_ICON);

        // Loading shows only while nothing has been fetched yet; during a refetch the old list
        // stays visible, because buildings is replaced only when a result arrives.
        if (loading && buildings.isEmpty()) {
            builder.setLoading(true);
        } else {
            builder.setItemList(buildItemList());
        }

        // El botó "ubicació actual" del mapa només s'activa amb permís d'ubicació.
        if (hasLocationPermission()) {
            builder.setCurrentLocationEnabled(true);
        }
        return builder.build();
    }

    private ItemList buildItemList() {
        ItemList.Builder builder = new ItemList.Builder();
        // An empty list shows the stored error if there is one, otherwise the default message; the
        // same branch covers an empty result from the repository.
        if (buildings.isEmpty()) {
            builder.setNoItemsMessage(errorMessage != null ? errorMessage : "Cap edificació en 25 km.");
            return builder.build();
        }
        ConstraintManager constraintManager =
                getCarContext().getCarService(ConstraintManager.class);
        // The host sets how many place rows may be shown. For example, with 12 buildings and a
        // limit of 6, only the first six are listed, numbered 1 to 6 on both marker and row.
        int limit = constraintManager.getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_PLACE_LIST);
        int count = Math.min(buildings.size(), limit);
        for (int i = 0; i < count; i++) {
            Building b = buildings.get(i);
            Place place = new Place.Builder(CarLocation.create(b.lat, b.lng))
                    .setMarker(new PlaceMarker.Builder().setLabel(String.valueOf(i + 1)).build())
                    .build();
            builder.addItem(new Row.Builder()
                    .setTitle(b.title)
                    .addText(b.typeLabel() + " · " + b.municipality)
                    .addText(b.distanceLabel())
                    .setMetadata(new Metadata.Builder().setPlace(place).build())
                    .setBrowsable(true)
                    .setOnClickListener(() -> getScreenManager()
                            .push(new PlaceDetailScreen(getCarContext(), b)))
                    .build());
        }
        return builder.build();
    }

    private void ensureLocationAccess() {
        if (hasLocationPermission()) {
            startLocationUpdates();
        } else {
            try {
                // The callback receives the approved and rejected lists; a single approval, fine
                // or coarse, is enough to start updates.
                getCarContext().requestPermissions(
                        Arrays.asList(
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION),
                        (approved, rejected) -> {
                            if (!approved.isEmpty()) {
                                errorMessage = null;
                                startLocationUpdates();
                            } else {
                                errorMessage = "Cal permís d'ubicació per veure què tens a prop.";
                                loading = false;
                                invalidate();
                            }
                        });
            } catch (Exception e) {
                // If the request cannot be made, loading is turned off and the error message
                // replaces the spinner.
                errorMessage = "No s'ha pogut demanar el permís d'ubicació.";
                loading = false;
                invalidate();
            }
        }
    }

    private void startLocationUpdates() {
        LocationManager lm = getCarContext().getSystemService(LocationManager.class);
        if (lm == null) {
            errorMessage = "Ubicació no disponible en aquest dispositiu.";
            loading = false;
            invalidate();
            return;
        }
        try {
            // Every enabled provider is registered. Each provider's cached last fix is offered to
            // maybeFetch first, so a query can start before any new update arrives.
            String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
            for (String provider : providers) {
                if (lm.isProviderEnabled(provider)) {
                    Location last = lm.getLastKnownLocation(provider);
                    if (last != null) {
                        maybeFetch(last);
                    }
                    lm.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M,
                            locationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // LocationManager throws SecurityException when location permission is missing, so
            // this shows the same message as a refused request.
            errorMessage = "Cal permís d'ubicació per veure què tens a prop.";
            loading = false;
            invalidate();
        }
    }

    private void stopLocationUpdates() {
        LocationManager lm = getCarContext().getSystemService(LocationManager.class);
        if (lm != null) {
            // Removes this listener from every provider it was registered with in
            // startLocationUpdates.
            lm.removeUpdates(locationListener);
        }
    }

    private void maybeFetch(Location location) {
        long now = System.currentTimeMillis();
        // While nothing is loaded, every fix triggers a query, including fixes that arrive after a
        // failed one.
        boolean shouldFetch = buildings.isEmpty();
        if (!shouldFetch) {
            // Es torna a consultar si ens hem mogut prou o si ha passat prou temps.
            float[] distanceOut = new float[1];
            Location.distanceBetween(lastFetchLat, lastFetchLng,
                    location.getLatitude(), location.getLongitude(), distanceOut);
            float distance = distanceOut[0];
            // Example: 320 m moved and 75 s since the last query triggers a query through the time
            // rule; 320 m and 30 s does not.
            shouldFetch = distance >= REFETCH_MIN_MOVE_M || (now - lastFetchTime) >= REFETCH_MIN_INTERVAL_MS;
        }
        if (!shouldFetch) {
            return;
        }
        // The anchor is moved before the request completes, so fixes that arrive while it runs are
        // throttled against this point.
        lastFetchLat = location.getLatitude();
        lastFetchLng = location.getLongitude();
        lastFetchTime = now;
        // Sets loading again after an earlier error, so the no-items message gives way to the
        // loading state.
        if (buildings.isEmpty()) {
            loading = true;
            invalidate();
        }
        repository.fetchNearby(location.getLatitude(), location.getLongitude(),
                new NearbyRepository.Callback() {
                    @Override public void onResult(List<Building> result) {
                        // Each result replaces the whole list and clears any error; an empty
                        // result leads to the no-items message.
                        buildings = result;
                        errorMessage = null;
                        loading = false;
                        invalidate();
                    }

                    @Override public void onError(String message) {
                        loading = false;
                        // An error keeps an existing list on screen and shows its message only
                        // when there is nothing else to show.
                        if (buildings.isEmpty()) {
                            errorMessage = message;
                        }
                        invalidate();
                    }
                });
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission counts as access; both the map's location button and
        // the start of updates depend on it.
        return ContextCompat.checkSelfPermission(
                getCarContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                getCarContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
