/*
 * Holds one nearby building as an immutable value, plus the two display strings the car list shows
 * for it: a readable type label and a rounded distance. Type slugs map to labels through a static
 * table that is filled once, when the class loads.
 */
package es.belvatia.app.car;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Building {

    /**
     * Keys are the slugs held in type; any slug missing here, or a null type, falls back to the
     * generic label in typeLabel.
     */
    private static final Map<String, String> TYPE_LABELS = new HashMap<>();
    static {
        TYPE_LABELS.put("castell", "Castell");
        TYPE_LABELS.put("epoca-carlina", "Època carlina");
        TYPE_LABELS.put("muralles", "Muralles");
        TYPE_LABELS.put("torre", "Torre");
        TYPE_LABELS.put("casa-forta", "Casa forta");
        TYPE_LABELS.put("palau", "Palau");
        TYPE_LABELS.put("pont", "Pont");
        TYPE_LABELS.put("torre-colomer", "Torre colomer");
        TYPE_LABELS.put("basilica", "Basílica");
        TYPE_LABELS.put("catedral", "Catedral");
        TYPE_LABELS.put("ermita", "Ermita");
        TYPE_LABELS.put("esglesia", "Església");
        TYPE_LABELS.put("esglesia-fortificada", "Església fortificada");
        TYPE_LABELS.put("monestir", "Monestir");
        TYPE_LABELS.put("altres-llocs-dinteres", "Altres llocs d'interès");
    }

    final long id;
    final String title;
    final String link;
    final double lat;
    final double lng;
    final String type;
    final String municipality;
    final String county;
    final double distanceKm;

    Building(long id, String title, String link, double lat, double lng,
             String type, String municipality, String county, double distanceKm) {
        this.id = id;
        // The title is trimmed once here, so it must not be null; the other strings are stored as
        // given.
        this.title = title.trim();
        this.link = link;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
        this.municipality = municipality;
        this.county = county;
        this.distanceKm = distanceKm;
    }

    String typeLabel() {
        String label = TYPE_LABELS.get(type);
        return label != null ? label : "Edificació";
    }

    String distanceLabel() {
        // From 975 m on, the metres would round to 1000, so the kilometre format takes over.
        if (distanceKm < 0.975) {
            // Rounds to the nearest 50 m: 0.43 km gives 430 / 50 = 8.6, which rounds to 9, and 9 ×
            // 50 = 450 m.
            long m = Math.round(distanceKm * 1000d / 50d) * 50L;
            return m + " m";
        }
        // Uses one decimal in the Catalan locale, so 1.26 km prints as 1,3 km with a comma
        // separator.
        return String.format(new Locale("ca", "ES"), "%.1f km", distanceKm);
    }
}
