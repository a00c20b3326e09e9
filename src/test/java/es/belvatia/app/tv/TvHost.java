package es.belvatia.app.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import es.belvatia.app.R;

/** Waits, on the Robolectric host, for the work that the TV screens hand to other threads. */
final class TvHost {

    private TvHost() {
    }

    /** The home screen's browse fragment, once the catalogue has loaded and its rows are built. */
    static MainBrowseFragment home(TvMainActivity activity) throws InterruptedException {
        MainBrowseFragment browse = (MainBrowseFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tv_browse_container);
        // This gives up after 200 tries of 25 ms, about 5 s, and returns the fragment even if it
        // is still empty, so the caller's assertions report the failure.
        for (int i = 0; i < 200 && browse.getAdapter().size() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return browse;
    }

    /** Loads the bundled catalogue as the home screen does, and returns it. */
    static List<Site> loadCatalogue() throws InterruptedException {
        // The callback does nothing; completion is read from the static cache instead.
        new CatalogRepository().load(RuntimeEnvironment.getApplication(), new CatalogRepository.Callback() {
            @Override public void onLoaded(List<Site> all, Map<String, List<Site>> byType) {}
            @Override public void onError(String message) {}
        });
        // cachedAll stays null until loading ends, and null is returned if it never does.
        for (int i = 0; i < 200 && CatalogRepository.cachedAll() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return CatalogRepository.cachedAll();
    }

    /** Drops the catalogue that an earlier test of this sandbox cached, as a fresh start would. */
    static void forgetCatalogue() throws ReflectiveOperationException {
        for (String name : new String[] {"cachedAll", "cachedByType"}) {
            // The fields are found by name, so renaming them in CatalogRepository makes this throw
            // NoSuchFieldException.
            Field field = CatalogRepository.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
