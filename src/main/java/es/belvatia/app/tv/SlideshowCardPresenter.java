/*
 * Builds the Leanback card for the slideshow entry, with a fixed drawable, title, subtitle and
 * brand-red info area. All content is set once when the view is created, so binding and unbinding
 * have nothing to do.
 */
package es.belvatia.app.tv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import es.belvatia.app.R;

/**
 * Paints the "Passi de diapositives" tile. Always shows the bundled promo image.
 */
final class SlideshowCardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        ImageCardView card = new ImageCardView(context);
        // The card must be focusable so the D-pad can select it.
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setInfoAreaBackgroundColor(ContextCompat.getColor(context, R.color.tv_brand_red));
        // The card reuses CardPresenter's width and height so it is the same size as the other
        // cards.
        card.setMainImageDimensions(CardPresenter.CARD_WIDTH, CardPresenter.CARD_HEIGHT);
        card.setMainImage(ContextCompat.getDrawable(context, R.drawable.tv_slideshow_card));
        card.setTitleText("Passi de diapositives");
        card.setContentText("Fotos a l'atzar");
        return new ViewHolder(card);
    }

    /**
     * The item is ignored, and a reused view holder already shows the same fixed content, so it
     * needs no reset.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Static content — nothing to bind.
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // no-op
    }
}
