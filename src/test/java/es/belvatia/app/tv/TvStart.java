/*
 * Renders the home screen with Robolectric's native graphics, so the saved image holds real
 * pixels, and asserts nothing, so it fails only if loading, drawing or writing the file throws.
 */
package es.belvatia.app.tv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the TV app on its host, Robolectric: launches TvMainActivity, lets the catalogue load,
 * prints the rows and cards of the home screen and saves it as target/tv-home.png.
 * Run with: mvn -B test -Dtest=TvStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvStart {

    @Test
    public void start() throws Exception {
        TvMainActivity activity = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        // If the catalogue has not loaded after TvHost's 200 waits of 25 ms, the adapter is still
        // empty, and only the title is printed.
        MainBrowseFragment browse = TvHost.home(activity);
        ObjectAdapter rows = browse.getAdapter();

        System.out.println(browse.getTitle());
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            System.out.println(row.getHeaderItem().getName());
            ObjectAdapter cards = row.getAdapter();
            for (int j = 0; j < cards.size(); j++) {
                Object card = cards.get(j);
                // Any card that is not a Site is taken to be the slideshow card.
                System.out.println("    " + (card instanceof Site
                        ? ((Site) card).title + "  ·  " + ((Site) card).location()
                        : "Passi de diapositives"));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as laid out under the 960×540 dp qualifier; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the module root under
        // Maven, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/tv-home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/tv-home.png");
    }
}
