/*
 * Checks Building's two labels: distances below a kilometre rounded to steps of 50 m, farther ones
 * in kilometres with one decimal and a decimal comma, and a generic type label for unknown or null
 * types.
 */
package es.belvatia.app.car;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BuildingTest {

    private static Building at(String type, double distanceKm) {
        return new Building(1, "Torre X", "/torre-x/", 41.0, 2.0, type, "Vic", "Osona", distanceKm);
    }

    @Test
    public void distancesUnderAKilometreGoBy50mAndFartherOnesInKilometres() {
        assertEquals("0 m", at("torre", 0.020).distanceLabel());
        // 0.437 km is 437 m, which is nearer 450 than 400, so it rounds up; 0.020 km rounds down
        // to 0 m.
        assertEquals("450 m", at("torre", 0.437).distanceLabel());
        assertEquals("12,3 km", at("torre", 12.34).distanceLabel());
    }

    @Test
    public void unknownTypesGetTheGenericLabel() {
        assertEquals("Edificació", at("molí", 1).typeLabel());
        assertEquals("Edificació", at(null, 1).typeLabel());
    }
}
