package es.belvatia.app.car;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestAppManager;
import androidx.car.app.testing.TestCarContext;
import androidx.lifecycle.Lifecycle;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The car's side, on Robolectric and the car library's app-testing host. */
final class CarHost {

    private CarHost() {
    }

    /** A fix from the car's GPS, as Robolectric's location manager hands it to the app. */
    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The stamps come from the test clocks, so a fix made after advancing them is newer than
        // the one before.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Creates the service's session on the test host, with the car at lat, lng, and starts it. */
    static TestCarContext startSession(boolean locationGranted, double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        if (locationGranted) {
            // Only fine location is granted; without the grant, the screen has to ask for both
            // permissions.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Set before the session exists, so the screen's first query uses this position.
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
        BelvaTiaCarAppService service = Robolectric.setupService(BelvaTiaCarAppService.class);
        TestCarContext car = TestCarContext.createCarContext(app);
        new SessionController(service.onCreateSession(), car, new Intent())
                .moveToState(Lifecycle.State.RESUMED);
        // SessionController moves the session's public lifecycle only; the screen manager follows
        // the car context's, which a real host moves along with it.
        car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.RESUMED);
        return car;
    }

    /** The newest template that the host got, once the screen has left its loading state. */
    static Template awaitTemplate(TestCarContext car) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            // Idling delivers the results that background threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            List<android.util.Pair<androidx.car.app.Screen, Template>> returned =
                    car.getCarService(TestAppManager.class).getTemplatesReturned();
            if (!returned.isEmpty()) {
                Template last = returned.get(returned.size() - 1).second;
                // A loading list is skipped; any other template, such as the detail pane, is
                // returned at once.
                if (!(last instanceof PlaceListMapTemplate) || !((PlaceListMapTemplate) last).isLoading()) {
                    return last;
                }
            }
            Thread.sleep(25);
        }
        // This is reached after 400 tries of 25 ms, about 10 s.
        throw new AssertionError("the car screen stayed loading");
    }
}
