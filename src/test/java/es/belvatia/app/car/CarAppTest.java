/*
 * Drives the car app's session end to end on Robolectric and the car library's test host, against
 * a local nearby server that is started before each test and reached through the system property
 * that NearbyRepository reads. Each test starts a session at chosen coordinates through CarHost
 * and waits for the first template that has left its loading state. It then flattens the place
 * list or detail pane into strings, so whole rows can be compared at once. The map marker label
 * leads each row string, so the expected lists also check the nearest-first order. Clicks go
 * through the click delegates, and the main looper is then idled, so pushed screens and started
 * intents are in place before the assertions.
 */
package es.belvatia.app.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;

import androidx.car.app.CarContext;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarText;
import androidx.car.app.model.Item;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.car.app.validation.HostValidator;
import androidx.lifecycle.Lifecycle;

import es.belvatia.stubs.NearbyServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// Instrumenting the app's car classes makes their System.currentTimeMillis() follow Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "es.belvatia.app.car")
public class CarAppTest {

    /**
     * The centre of Barcelona, used where a test wants many sites in range and a known nearest
     * one.
     */
    private static final double BARCELONA_LAT = 41.3870;
    private static final double BARCELONA_LNG = 2.1700;

    /**
     * A fresh server for each test; one test stops it early to make the app's request fail.
     */
    private NearbyServer server;

    @Before
    public void startServer() throws Exception {
        server = new NearbyServer(NearbyServer.CATALOGUE);
        // Set before any session starts so the app's requests reach this test's server, whose port
        // each NearbyServer picks anew.
        System.setProperty(NearbyRepository.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.close();
        // Cleared so no later test finds a leftover address that points at a stopped server.
        System.clearProperty(NearbyRepository.SERVER_PROPERTY);
    }

    @Test
    public void validatorFollowsTheBuildAndTheSessionOpensOnTheNearbyList() {
        BelvaTiaCarAppService service = Robolectric.setupService(BelvaTiaCarAppService.class);
        HostValidator release = service.createHostValidator();
        assertTrue(release.getAllowedHosts().containsKey("com.google.android.projection.gearhead"));

        // The validator is built on each call and follows the application's debuggable flag, so
        // setting the flag here turns the allow-list into the allow-all validator.
        service.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertSame(HostValidator.ALLOW_ALL_HOSTS_VALIDATOR, service.createHostValidator());

        TestCarContext car = TestCarContext.createCarContext(RuntimeEnvironment.getApplication());
        // Moving only to CREATED is enough for the session to push its first screen.
        new SessionController(service.onCreateSession(), car, new Intent())
                .moveToState(Lifecycle.State.CREATED);
        assertTrue(car.getCarService(TestScreenManager.class).getTop() instanceof NearbyPlacesScreen);
    }

    @Test
    public void listsTheSitesNearTheCarNearestFirst() throws Exception {
        // A point near Figueres, where the nearest site is Castell de Sant Ferran at 850 m.
        TestCarContext car = CarHost.startSession(true, 42.2653, 2.9581);

        List<String> rows = rows(CarHost.awaitTemplate(car));
        assertEquals(List.of(
                "1 Castell de Sant Ferran | Castell · Figueres | 850 m",
                "2 Santa Maria de Vilanova de la Muga | Església fortificada · Castelló d'Empúries | 7,5 km",
                "3 Basílica de Santa Maria de Castelló d'Empúries | Basílica · Castelló d'Empúries | 9,6 km",
                "4 Castell de Requesens | Castell · La Jonquera | 17,1 km",
                "5 Monestir de Sant Pere de Rodes | Monestir · El Port de la Selva | 18,3 km",
                "6 Pont Vell de Besalú | Pont · Besalú | 22,6 km"), rows);
    }

    @Test
    public void theHostsContentLimitCutsTheList() throws Exception {
        // Nine sites lie within 25 km of the centre of Barcelona; the place-list limit is six.
        TestCarContext car = CarHost.startSession(true, BARCELONA_LAT, BARCELONA_LNG);
        assertEquals(6, rows(CarHost.awaitTemplate(car)).size());
    }

    @Test
    public void withoutPermissionTheScreenAsksTheCarAndExplainsARefusal() throws Exception {
        // Location is not granted, so the screen has to ask the car host for it.
        TestCarContext car = CarHost.startSession(false, BARCELONA_LAT, BARCELONA_LNG);

        TestCarContext.PermissionRequestInfo request = car.getLastPermissionRequestInfo();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), request.getPermissionsRequested());
        // Granting nothing and rejecting both permissions is the refusal that should produce the
        // explanatory message.
        request.getListener().onRequestPermissionsResult(
                Collections.emptyList(), request.getPermissionsRequested());
        assertEquals("Cal permís d'ubicació per veure què tens a prop.",
                noItemsMessage(CarHost.awaitTemplate(car)));
    }

    @Test
    public void saysSoWhenNoSiteIsInRangeOrTheServerFails() throws Exception {
        // 40.5, 4.0 is open sea, with no catalogued site within 25 km, so the query returns an
        // empty list.
        TestCarContext atSea = CarHost.startSession(true, 40.5, 4.0);
        assertEquals("Cap edificació en 25 km.", noItemsMessage(CarHost.awaitTemplate(atSea)));

        // With the server stopped, the next session's request fails, and the screen reports this
        // as a load error rather than as an empty area.
        server.close();
        TestCarContext offline = CarHost.startSession(true, BARCELONA_LAT, BARCELONA_LNG);
        assertEquals("No s'han pogut carregar les edificacions.",
                noItemsMessage(CarHost.awaitTemplate(offline)));
    }

    @Test
    public void fetchesAgainAfterAMoveOf500mOrAMinute() throws Exception {
        TestCarContext car = CarHost.startSession(true, BARCELONA_LAT, BARCELONA_LNG);
        assertEquals("1 Palau de la Música Catalana | Palau · Barcelona | 450 m",
                rows(CarHost.awaitTemplate(car)).get(0));
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

        // About 330 m south, within the minute: the list stays as it was.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        // 41.3870 − 41.3840 = 0.003° of latitude, about 0.003 × 111.2 km ≈ 334 m, after 21 s, so
        // neither the 500 m nor the one-minute trigger fires.
        shadowOf(lm).simulateLocation(CarHost.fix(41.3840, BARCELONA_LNG));
        assertEquals("1 Palau de la Música Catalana | Palau · Barcelona | 450 m",
                rows(CarHost.awaitTemplate(car)).get(0));

        // A minute after the first query, the same small move is enough.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        // From the first query point this is 0.0043°, about 478 m, still under 500 m, so only the
        // 61 s since that query can cause the refetch.
        shadowOf(lm).simulateLocation(CarHost.fix(41.3827, BARCELONA_LNG));
        assertEquals("1 Catedral de Barcelona | Catedral · Barcelona | 550 m",
                awaitFirstRowChange(car, "1 Palau de la Música Catalana | Palau · Barcelona | 450 m"));

        // Over 500 m away, at once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        // This is 0.0057° (about 634 m) from the last fix and 0.0100° (about 1.1 km) from the
        // first query point, so distance alone triggers a refetch 21 s after the previous one.
        shadowOf(lm).simulateLocation(CarHost.fix(41.3770, BARCELONA_LNG));
        assertEquals("1 Palau Güell | Palau · Barcelona | 400 m",
                awaitFirstRowChange(car, "1 Catedral de Barcelona | Catedral · Barcelona | 550 m"));
    }

    @Test
    public void aRowOpensTheDetailWhoseActionsNavigateAndOpenThePage() throws Exception {
        TestCarContext car = CarHost.startSession(true, 42.2653, 2.9581);
        // The nearest row of the Figueres list; clicking it should push the detail screen.
        Row first = (Row) ((PlaceListMapTemplate) CarHost.awaitTemplate(car)).getItemList().getItems().get(0);
        click(first.getOnClickDelegate());

        TestScreenManager screens = car.getCarService(TestScreenManager.class);
        assertTrue(screens.getTop() instanceof PlaceDetailScreen);
        PaneTemplate detail = (PaneTemplate) screens.getTop().onGetTemplate();
        assertEquals("Castell de Sant Ferran", detail.getTitle().toString());
        assertEquals(List.of("Castell | Figueres · Alt Empordà", "A 850 m | Des de la teva posició actual"),
                texts(detail.getPane().getRows()));

        List<Action> actions = detail.getPane().getActions();
        assertEquals("Navega-hi", actions.get(0).getTitle().toString());
        click(actions.get(0).getOnClickDelegate());
        Intent navigate = car.getStartCarAppIntents().get(0);
        assertEquals(CarContext.ACTION_NAVIGATE, navigate.getAction());
        // The geo URI gives the site's coordinates, not the car's, twice: the second time with the
        // title as a label in parentheses, percent-encoded so that spaces become %20.
        assertEquals("geo:42.2706,2.9503?q=42.2706,2.9503(Castell%20de%20Sant%20Ferran)",
                navigate.getDataString());

        assertEquals("Obre al mòbil", actions.get(1).getTitle().toString());
        // The action is marked parked-only, yet the test host still runs its click, which starts
        // an ACTION_VIEW activity with the site's web page.
        assertTrue(actions.get(1).getOnClickDelegate().isParkedOnly());
        click(actions.get(1).getOnClickDelegate());
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.heritage-sites.example/castell-de-sant-ferran/", view.getDataString());
    }

    /**
     * Sends a click with a callback that does nothing, then idles the main looper so the screen
     * push or intent started by the click has happened before the caller asserts.
     */
    private static void click(androidx.car.app.model.OnClickDelegate delegate) {
        delegate.sendClick(new OnDoneCallback() {});
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 400 times with 25 ms pauses, each poll also waiting inside
     * CarHost.awaitTemplate, and returns the first row once it differs; on timeout it returns the
     * old row, so the caller's assertEquals fails with a readable message.
     */
    private static String awaitFirstRowChange(TestCarContext car, String before) throws Exception {
        for (int i = 0; i < 400; i++) {
            String first = rows(CarHost.awaitTemplate(car)).get(0);
            if (!first.equals(before)) {
                return first;
            }
            Thread.sleep(25);
        }
        return before;
    }

    /**
     * Requires an empty PlaceListMapTemplate list: any other template type fails the cast, and any
     * row fails the assertion before the message is read.
     */
    private static String noItemsMessage(androidx.car.app.model.Template template) {
        ItemList list = ((PlaceListMapTemplate) template).getItemList();
        assertTrue(list.getItems().isEmpty());
        return list.getNoItemsMessage().toString();
    }

    /** Each row as "marker title | text | text". */
    private static List<String> rows(androidx.car.app.model.Template template) {
        List<String> out = new ArrayList<>();
        for (Item item : ((PlaceListMapTemplate) template).getItemList().getItems()) {
            Row row = (Row) item;
            // The marker label is the number shown on the map, such as "1", so each string starts
            // with the row's position; texts supplies the title and the texts joined by " | ".
            out.add(row.getMetadata().getPlace().getMarker().getLabel() + " " + texts(List.of(row)).get(0));
        }
        return out;
    }

    /**
     * Builds "title | text | text" for each row and relies on CarText's toString giving its plain
     * text.
     */
    private static List<String> texts(List<Row> rows) {
        List<String> out = new ArrayList<>();
        for (Row row : rows) {
            StringBuilder line = new StringBuilder(row.getTitle().toString());
            for (CarText text : row.getTexts()) {
                line.append(" | ").append(text);
            }
            out.add(line.toString());
        }
        return out;
    }
}
