/*
 * Starts every car session on the nearby places screen, built from that session's car context.
 */
package es.belvatia.app.car;

import android.content.Intent;

import androidx.car.app.Screen;
import androidx.car.app.Session;

public final class BelvaTiaSession extends Session {

    @Override
    public Screen onCreateScreen(Intent intent) {
        return new NearbyPlacesScreen(getCarContext());
    }
}
