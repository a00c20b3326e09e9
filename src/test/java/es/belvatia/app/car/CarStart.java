package es.belvatia.app.car;

import androidx.car.app.OnDoneCallback;
import androidx.car.app.model.CarText;
import androidx.car.app.model.Item;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;

import es.belvatia.stubs.NearbyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the car app on its host, the car library's app-testing classes on Robolectric, against the
 * stub nearby server: prints the nearby list and then the detail pane of its first row.
 * The car stands in the centre of Barcelona. Run with: mvn -B test -Dtest=CarStart
 */
@RunWith(RobolectricTestRunner.class)
public class CarStart {

    @Test
    public void start() throws Exception {
        // The try-with-resources stops the server even when a cast or a call throws.
        try (NearbyServer server = new NearbyServer(NearbyServer.CATALOGUE)) {
            // Set before the session starts so that its first query reaches the local server.
            System.setProperty(NearbyRepository.SERVER_PROPERTY, server.baseUrl());
            // These are the same Barcelona coordinates as in CarAppTest, where nine sites are in
            // range but only six rows fit.
            TestCarContext car = CarHost.startSession(true, 41.3870, 2.1700);

            PlaceListMapTemplate list = (PlaceListMapTemplate) CarHost.awaitTemplate(car);
            System.out.println(list.getTitle());
            for (Item item : list.getItemList().getItems()) {
                print((Row) item);
            }
            // With no rows there is nothing to open, so the run stops after the message.
            if (list.getItemList().getItems().isEmpty()) {
                System.out.println(list.getItemList().getNoItemsMessage());
                return;
            }

            ((Row) list.getItemList().getItems().get(0)).getOnClickDelegate().sendClick(new OnDoneCallback() {});
            PaneTemplate detail = (PaneTemplate) car.getCarService(TestScreenManager.class).getTop().onGetTemplate();
            System.out.println();
            System.out.println(detail.getTitle());
            for (Row row : detail.getPane().getRows()) {
                print(row);
            }
            // The actions are printed in brackets, in the order the pane holds them.
            detail.getPane().getActions().forEach(action -> System.out.println("[" + action.getTitle() + "]"));
        }
    }

    private static void print(Row row) {
        StringBuilder line = new StringBuilder("  " + row.getTitle());
        for (CarText text : row.getTexts()) {
            line.append("  ·  ").append(text);
        }
        System.out.println(line);
    }
}
