/*
 * Shows one Site passed as a Serializable extra: its title, type and location, its page URL, a
 * photo, and a QR code of that URL generated at 480 px. Without the extra the activity closes at
 * once.
 */
package es.belvatia.app.tv;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import es.belvatia.app.R;

/** Full details for one site, with a locally-generated QR code to open it on a phone. */
public final class SiteDetailsActivity extends FragmentActivity {

    static final String EXTRA_SITE = "site";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_details);

        Site site = (Site) getIntent().getSerializableExtra(EXTRA_SITE);
        if (site == null) {
            finish();
            return;
        }

        ImageView photo = findViewById(R.id.details_photo);
        TextView title = findViewById(R.id.details_title);
        TextView subtitle = findViewById(R.id.details_subtitle);
        TextView url = findViewById(R.id.details_url);
        ImageView qr = findViewById(R.id.details_qr);
        Button back = findViewById(R.id.details_back);

        title.setText(site.title);
        // Example subtitle: "Castell  ·  Cardona · Bages".
        subtitle.setText(site.typeLabel() + "  ·  " + site.location());
        url.setText(site.pageUrl());

        String imageUrl = site.imageUrl();
        if (imageUrl != null) {
            // Glide.with(this) ties the load to this activity, so it is cancelled when the
            // activity is destroyed.
            Glide.with(this)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.tv_card_placeholder)
                    .error(R.drawable.tv_card_placeholder)
                    .into(photo);
        } else {
            photo.setImageResource(R.drawable.tv_card_placeholder);
        }

        // The QR holds the same URL shown in the text line above, so a phone can open the page by
        // scanning it.
        Bitmap qrBitmap = QrCodes.encode(site.pageUrl(), 480);
        if (qrBitmap != null) {
            qr.setImageBitmap(qrBitmap);
        } else {
            qr.setVisibility(View.GONE);
        }

        back.setOnClickListener(v -> finish());
        // Giving the back button focus lets a D-pad user leave with a single press.
        back.requestFocus();
    }
}
