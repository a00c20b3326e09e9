/*
 * Runs the TV screens on Robolectric under television qualifiers and checks what the user sees and
 * where each control leads. The home test waits, through TvHost, for the catalogue to load off the
 * main thread, then reads the browse rows' headers and finds cards by title in the view tree. The
 * slideshow test loads the catalogue itself, because the slideshow works from the already loaded
 * catalogue and closes when there is none. The QR code on the details screen is decoded back to
 * text with ZXing to prove it encodes the page URL.
 */
package es.belvatia.app.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import es.belvatia.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvAppTest {

    /**
     * The catalogue is cached in static fields that outlive a test within the same Robolectric
     * sandbox; without clearing them, the slideshow-before-load test would find a catalogue and
     * not close.
     */
    @Before
    public void freshStart() throws ReflectiveOperationException {
        TvHost.forgetCatalogue();
    }

    @Test
    public void homeGroupsTheCatalogueByTypeAndItsCardsOpenTheirScreens() throws Exception {
        TvMainActivity activity = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        MainBrowseFragment browse = TvHost.home(activity);
        ObjectAdapter rows = browse.getAdapter();

        assertEquals("Patrimoni de Catalunya", browse.getTitle());
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            headers.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        }
        // Each header is the plural type label, two spaces and the count in parentheses; the
        // twelve type rows account for 29 sites (6+5+2+1+1+2+4+1+2+2+2+1).
        assertEquals(List.of("Descobreix", "Castells  (6)", "Monestirs  (5)", "Esglésies  (2)",
                "Esglésies fortificades  (1)", "Ermites  (1)", "Basíliques  (2)", "Catedrals  (4)",
                "Torres  (1)", "Muralles  (2)", "Palaus  (2)", "Ponts  (2)",
                "Altres llocs d'interès  (1)"), headers);

        View screen = activity.getWindow().getDecorView();
        // The card helper walks the view tree depth first, so only cards already laid out can be
        // found; a missing card gives null, and the next line then throws.
        ImageCardView cardona = card(screen, "Castell de Cardona");
        assertEquals("Cardona · Bages", cardona.getContentText().toString());
        assertEquals(View.VISIBLE, cardona.getMainImageView().getVisibility());
        // Cardona's card is expected to show a loaded image rather than an empty image view.
        assertNotNull(cardona.getMainImageView().getDrawable());

        cardona.performClick();
        // Robolectric records the started intent instead of launching it; the site travels in it
        // as a Serializable extra.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Castell de Cardona",
                ((Site) details.getSerializableExtra(SiteDetailsActivity.EXTRA_SITE)).title);

        card(screen, "Passi de diapositives").performClick();
        assertEquals(SlideshowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheSiteAndAQrCodeOfItsPageAndBackCloses() throws Exception {
        // Index 0 of the loaded catalogue is Castell de Cardona.
        Site cardona = TvHost.loadCatalogue().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteDetailsActivity.class)
                .putExtra(SiteDetailsActivity.EXTRA_SITE, cardona);
        SiteDetailsActivity activity = Robolectric.buildActivity(SiteDetailsActivity.class, intent).setup().get();

        assertEquals("Castell de Cardona", text(activity, R.id.details_title));
        assertEquals("Castell  ·  Cardona · Bages", text(activity, R.id.details_subtitle));
        assertEquals("https://www.heritage-sites.example/castell-de-cardona/", text(activity, R.id.details_url));
        ImageView qr = activity.findViewById(R.id.details_qr);
        // Decoding the bitmap checks the text the QR code carries, not just that an image is
        // present.
        assertEquals("https://www.heritage-sites.example/castell-de-cardona/",
                decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        activity.findViewById(R.id.details_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsWithoutASiteCloseAtOnce() {
        // Created with no EXTRA_SITE, the activity is expected to finish already in onCreate.
        assertTrue(Robolectric.buildActivity(SiteDetailsActivity.class).create().get().isFinishing());
    }

    @Test
    public void slideshowMovesWithTheArrowsAndTheTimerUnlessPaused() throws Exception {
        TvHost.loadCatalogue();
        SlideshowActivity activity = Robolectric.buildActivity(SlideshowActivity.class).setup().get();
        String first = text(activity, R.id.slideshow_caption);

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        String second = text(activity, R.id.slideshow_caption);
        assertNotEquals(first, second);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left after right must return to the same site, so each arrow moves exactly one step.
        assertEquals(first, text(activity, R.id.slideshow_caption));

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("En pausa", ShadowToast.getTextOfLatestToast());
        // Twenty seconds of main-looper time run while paused; any scheduled advance would run
        // here, yet the caption must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(first, text(activity, R.id.slideshow_caption));

        press(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals("Reprèn", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Within 9 s of resuming, the test expects exactly one step, so the timer must fire once
        // in that time and not twice.
        assertEquals(second, text(activity, R.id.slideshow_caption));
    }

    @Test
    public void slideshowOpenedBeforeTheCatalogueLoadsSaysSoAndCloses() {
        SlideshowActivity activity = Robolectric.buildActivity(SlideshowActivity.class).create().get();
        // The @Before has cleared the cache, so the slideshow has no catalogue to show.
        assertEquals("El catàleg encara s'està carregant.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends both halves of a key press, as a remote does, so the activity can act on either one.
     */
    private static void press(SlideshowActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ImageCardView card(View view, String title) {
        if (view instanceof ImageCardView && title.contentEquals(((ImageCardView) view).getTitleText())) {
            return (ImageCardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageCardView found = card(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Copies the ARGB pixels into an int array for ZXing's luminance source, binarizes them and
     * reads one QR code; decode throws if it finds no code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
