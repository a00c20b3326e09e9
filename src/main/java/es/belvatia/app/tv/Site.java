package es.belvatia.app.tv;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One pin from catalunya-markers.json:
 * {id, title, link, lat, lng, img, tipus, municipi, comarca}.
 *
 * <p>Implements {@link Serializable} so it can be passed to the details
 * screen as an Intent extra.
 */
public final class Site implements Serializable {

    private static final String SITE_BASE = "https://www.heritage-sites.example";

    /** Singular and plural Catalan labels per type slug. */
    private static final Map<String, String> SINGULAR_LABELS = new HashMap<>();
    private static final Map<String, String> PLURAL_LABELS = new HashMap<>();

    /** Canonical display order of the type rows. */
    @SuppressWarnings("SpellCheckingInspection")
    static final String[] TYPE_ORDER = {
            "castell", "monestir", "esglesia", "esglesia-fortificada",
            "ermita", "basilica", "catedral", "torre", "torre-colomer",
            "muralles", "epoca-carlina", "palau", "casa-forta", "pont",
            "altres-llocs-dinteres",
    };

    static {
        put("castell", "Castell", "Castells");
        put("monestir", "Monestir", "Monestirs");
        put("esglesia", "Església", "Esglésies");
        put("esglesia-fortificada", "Església fortificada", "Esglésies fortificades");
        put("ermita", "Ermita", "Ermites");
        put("basilica", "Basílica", "Basíliques");
        put("catedral", "Catedral", "Catedrals");
        put("torre", "Torre", "Torres");
        put("torre-colomer", "Torre colomer", "Torres colomer");
        // Some types use the same word for singular and plural.
        put("muralles", "Muralles", "Muralles");
        put("epoca-carlina", "Època carlina", "Època carlina");
        put("palau", "Palau", "Palaus");
        put("casa-forta", "Casa forta", "Cases fortes");
        put("pont", "Pont", "Ponts");
        put("altres-llocs-dinteres", "Altres llocs d'interès", "Altres llocs d'interès");
    }

    private static void put(String slug, String singular, String plural) {
        SINGULAR_LABELS.put(slug, singular);
        PLURAL_LABELS.put(slug, plural);
    }

    public final long id;
    public final String title;
    /** URL path relative to the site base. */
    public final String link;
    public final double lat;
    public final double lng;
    /** Raw URL as stored in the marker data, may be empty. */
    public final String img;
    public final String type;
    public final String municipality;
    public final String county;

    Site(long id, String title, String link, double lat, double lng, String img,
         String type, String municipality, String county) {
        this.id = id;
        // The title is trimmed so stray whitespace from the data doesn't show in cards or headers.
        this.title = title.trim();
        this.link = link;
        this.lat = lat;
        this.lng = lng;
        this.img = img;
        this.type = type;
        this.municipality = municipality;
        this.county = county;
    }

    static String pluralLabel(String type) {
        String label = PLURAL_LABELS.get(type);
        // Fallback for slugs not in the table.
        return label != null ? label : "Altres";
    }

    public String typeLabel() {
        String label = SINGULAR_LABELS.get(type);
        return label != null ? label : "Edificació";
    }

    public String location() {
        // Example: "" and "Osona" gives "Osona". "Vic" and "" gives "Vic". Both set gives "Vic ·
        // Osona".
        if (municipality.isEmpty()) {
            return county;
        }
        return county.isEmpty() ? municipality : municipality + " · " + county;
    }

    public String pageUrl() {
        // Concatenated directly, with no separator added between base and link.
        return SITE_BASE + link;
    }

    /** The img value as a loadable URL, or null if absent. */
    public String imageUrl() {
        // Empty becomes null so callers show the placeholder instead of attempting a load.
        if (img.isEmpty()) {
            return null;
        }
        return img;
    }
}
