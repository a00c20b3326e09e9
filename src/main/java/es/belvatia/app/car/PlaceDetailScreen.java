/*
 * Builds a car-screen pane for one Building with two actions: navigating to its coordinates
 * through the car's navigation app, and opening its web page on the phone, which only works while
 * parked.
 */
package es.belvatia.app.car;

import android.content.Intent;
import android.net.Uri;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.ParkedOnlyOnClickListener;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

/** Detail for one nearby building: distance + ways to go (hand the destination to the car's navigation app). */
final class PlaceDetailScreen extends Screen {

    private final Building building;

    PlaceDetailScreen(CarContext carContext, Building building) {
        super(carContext);
        this.building = building;
    }

    @Override
    public Template onGetTemplate() {
        Pane.Builder pane = new Pane.Builder();
        // The second line reads like "Cardona · Bages"; when the county is empty, only the
        // municipality is shown, with no separator.
        pane.addRow(new Row.Builder()
                .setTitle(building.typeLabel())
                .addText(building.municipality
                        + (building.county.isEmpty() ? "" : " · " + building.county))
                .build());
        pane.addRow(new Row.Builder()
                .setTitle("A " + building.distanceLabel())
                .addText("Des de la teva posició actual")
                .build());

        pane.addAction(new Action.Builder()
                .setTitle("Navega-hi")
                .setFlags(Action.FLAG_PRIMARY)
                .setBackgroundColor(CarColor.RED)
                .setOnClickListener(this::navigate)
                .build());
        pane.addAction(new Action.Builder()
                .setTitle("Obre al mòbil")
                .setOnClickListener(ParkedOnlyOnClickListener.create(this::openOnPhone))
                .build());

        return new PaneTemplate.Builder(pane.build())
                .setTitle(building.title)
                .setHeaderAction(Action.BACK)
                .build();
    }

    private void navigate() {
        // geo: intent → the car routes to the point via its own navigation.
        Uri uri = Uri.parse("geo:" + building.lat + "," + building.lng
                + "?q=" + building.lat + "," + building.lng
                + "(" + Uri.encode(building.title) + ")");
        getCarContext().startCarApp(new Intent(CarContext.ACTION_NAVIGATE, uri));
    }

    private void openOnPhone() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.heritage-sites.example" + building.link));
        // The car context is not an Activity, so a new task is required to start an activity from
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCarContext().startActivity(intent);
    }
}
