/*
 * Shows the catalogue sites that have an image URL as a full-screen, shuffled slideshow driven by
 * a main-thread timer. onCreate builds and shuffles the photo list. show() loads the current photo
 * with Glide and sets its caption, and schedule() queues the advance runnable. Every change of
 * index or pause state goes through schedule(), which clears any pending advance before posting,
 * so at most one advance is ever queued. onStop cancels the timer and onResume starts it again.
 */
package es.belvatia.app.tv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import es.belvatia.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Slideshow (passi de diapositives): plays the catalogue's photos one after
 * another in random order. Each photo is shown for {@link #INTERVAL_MS}.
 * Left/right arrows skip manually, OK/Enter pauses/resumes.
 */
public final class SlideshowActivity extends FragmentActivity {

    private static final long INTERVAL_MS = 9_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Site> photos = new ArrayList<>();
    private ImageView imageView;
    private TextView caption;
    private int index;
    private boolean paused;

    private final Runnable advance = new Runnable() {
        @Override public void run() {
            // photos.size() is never zero here, because the runnable is posted only through
            // schedule(), which runs only after onCreate has kept at least one photo.
            index = (index + 1) % photos.size();
            show();
            schedule();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        imageView = findViewById(R.id.slideshow_image);
        caption = findViewById(R.id.slideshow_caption);

        // A null result means the catalogue is not loaded yet, so the activity shows a message and
        // closes instead of waiting.
        List<Site> all = CatalogRepository.cachedAll();
        if (all == null) {
            Toast.makeText(this, "El catàleg encara s'està carregant.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Sites with no image URL are dropped so that show() always has something to load.
        for (Site s : all) {
            if (s.imageUrl() != null) photos.add(s);
        }
        if (photos.isEmpty()) {
            finish();
            return;
        }
        // The shuffle happens only once, and index starts at 0, so the first photo shown is the
        // first in the shuffled list.
        Collections.shuffle(photos);
        show();
        schedule();
    }

    private void show() {
        Site s = photos.get(index);
        Glide.with(this).load(s.imageUrl()).centerCrop().into(imageView);
        caption.setText(s.title + "  ·  " + s.location());
    }

    private void schedule() {
        // Clearing the pending advance first means a manual skip restarts the full interval rather
        // than letting the old timer fire early.
        handler.removeCallbacks(advance);
        if (!paused) handler.postDelayed(advance, INTERVAL_MS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                index = (index + 1) % photos.size();
                show();
                schedule();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Adding the size before the modulo keeps the result non-negative: with 5 photos
                // and index 0, (0 - 1 + 5) % 5 = 4, the last photo, whereas Java's -1 % 5 would
                // give -1.
                index = (index - 1 + photos.size()) % photos.size();
                show();
                schedule();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // While paused, schedule() only removes the pending advance, and the arrow keys
                // still change photos without restarting the timer.
                paused = !paused;
                Toast.makeText(this, paused ? "En pausa" : "Reprèn", Toast.LENGTH_SHORT).show();
                schedule();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the timer keeps photos from advancing while the screen is not visible; the
        // paused flag is kept as it is.
        handler.removeCallbacks(advance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume a fresh full interval starts, unless the activity is paused.
        if (!photos.isEmpty()) schedule();
    }
}
