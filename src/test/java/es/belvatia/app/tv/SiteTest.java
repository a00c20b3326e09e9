/*
 * Checks that Site's location text joins municipality and county with " · " and drops whichever is
 * empty, and checks its fallbacks for an unknown type and a missing photo.
 */
package es.belvatia.app.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SiteTest {

    private static Site site(String img, String type, String municipality, String county) {
        return new Site(1, "Torre X", "/torre-x/", 41.0, 2.0, img, type, municipality, county);
    }

    @Test
    public void locationLeavesOutWhatIsMissing() {
        assertEquals("Vic · Osona", site("", "torre", "Vic", "Osona").location());
        assertEquals("Osona", site("", "torre", "", "Osona").location());
        assertEquals("Vic", site("", "torre", "Vic", "").location());
    }

    @Test
    public void unknownTypesAndMissingPhotosFallBack() {
        Site unknown = site("", "molí", "Vic", "Osona");
        assertEquals("Edificació", unknown.typeLabel());
        assertEquals("Altres", Site.pluralLabel("molí"));
        // An empty image field is expected to give null, not an empty URL.
        assertNull(unknown.imageUrl());
    }
}
