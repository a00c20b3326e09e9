/*
 * Leanback presenter that creates focusable image cards of a fixed size and fills them from Site
 * items. It loads photos with Glide and falls back to a placeholder drawable. Binding starts an
 * image load and unbinding cancels it, so recycled cards do not show a stale photo.
 */
package es.belvatia.app.tv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import es.belvatia.app.R;

/**
 * Shared card look for every row: image on top, title + "location" subtitle
 * underneath. This class only builds views and binds data.
 */
final class CardPresenter extends Presenter {

    static final int CARD_WIDTH = 320;
    static final int CARD_HEIGHT = 240;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        ImageCardView card = new ImageCardView(context);
        // Cards must take focus to be reachable and selectable with a D-pad.
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setInfoAreaBackgroundColor(ContextCompat.getColor(context, R.color.tv_card_info_bg));
        card.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Site site = (Site) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(site.title);
        card.setContentText(site.location());

        String url = site.imageUrl();
        if (url == null) {
            card.setMainImage(ContextCompat.getDrawable(card.getContext(), R.drawable.tv_card_placeholder));
        } else {
            // Glide is keyed to the application context, so the request is not tied to an activity
            // lifecycle; onUnbindViewHolder clears it explicitly.
            Glide.with(card.getContext().getApplicationContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.tv_card_placeholder)
                    .error(R.drawable.tv_card_placeholder)
                    .into(card.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        Glide.with(card.getContext().getApplicationContext()).clear(card.getMainImageView());
        // Dropping the drawable releases the image while the card sits in the recycle pool.
        card.setMainImage(null);
    }
}
