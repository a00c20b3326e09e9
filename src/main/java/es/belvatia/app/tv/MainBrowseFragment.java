/*
 * Sets up the leanback browse screen and asks CatalogRepository for the catalogue. Once it
 * arrives, one row per site type is added below a fixed slideshow row. Clicking a Site opens
 * SiteDetailsActivity with the site as an extra, and clicking the slideshow card opens
 * SlideshowActivity. The entrance transition is prepared before loading and started when the rows
 * are built.
 */
package es.belvatia.app.tv;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import es.belvatia.app.R;

import java.util.List;
import java.util.Map;

/**
 * Main screen: a leanback BrowseSupportFragment with one horizontal row per
 * site type (Castells, Monestirs, ...), styled like a streaming app's home.
 */
public final class MainBrowseFragment extends BrowseSupportFragment {

    private final CatalogRepository repository = new CatalogRepository();
    private ArrayObjectAdapter rowsAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.tv_browse_title));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(ContextCompat.getColor(requireContext(), R.color.tv_brand_red));

        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);

        setOnItemViewClickedListener(new ItemClickListener());

        prepareEntranceTransition();
        // The callbacks arrive on the main thread, possibly after the fragment is detached;
        // isAdded keeps requireContext from throwing and stops rows being built for a screen that
        // is gone.
        repository.load(requireContext(), new CatalogRepository.Callback() {
            @Override
            public void onLoaded(List<Site> all, Map<String, List<Site>> byType) {
                if (isAdded()) {
                    buildRows(byType);
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void buildRows(Map<String, List<Site>> byType) {
        // Clearing first means a second onLoaded does not duplicate rows.
        rowsAdapter.clear();

        // Row 0: "Descobreix" - a dedicated entry point to the full-screen
        // slideshow, sitting above the per-type content rows.
        ArrayObjectAdapter slideshowRowAdapter = new ArrayObjectAdapter(new SlideshowCardPresenter());
        slideshowRowAdapter.add(SlideshowCard.INSTANCE);
        rowsAdapter.add(new ListRow(new HeaderItem(0, "Descobreix"), slideshowRowAdapter));

        // One presenter instance is shared by all type rows.
        CardPresenter cardPresenter = new CardPresenter();
        // Header id 0 belongs to the slideshow row, so type rows count from 1.
        long headerId = 1;
        for (Map.Entry<String, List<Site>> entry : byType.entrySet()) {
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(cardPresenter);
            // Rows follow the map's iteration order, which CatalogRepository gives as the
            // canonical type order.
            rowAdapter.addAll(0, entry.getValue());
            // A row of 42 castell sites gets the header "Castells  (42)"; an unknown slug is
            // labelled "Altres".
            HeaderItem header = new HeaderItem(
                    headerId++,
                    Site.pluralLabel(entry.getKey()) + "  (" + entry.getValue().size() + ")");
            rowsAdapter.add(new ListRow(header, rowAdapter));
        }
        startEntranceTransition();
    }

    private final class ItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Items of any other class are ignored.
            if (item instanceof Site) {
                Site site = (Site) item;
                Intent intent = new Intent(requireContext(), SiteDetailsActivity.class);
                // Site is Serializable, so it travels whole in the Intent and the details screen
                // needs no catalogue lookup.
                intent.putExtra(SiteDetailsActivity.EXTRA_SITE, site);
                startActivity(intent);
            } else if (item instanceof SlideshowCard) {
                startActivity(new Intent(requireContext(), SlideshowActivity.class));
            }
        }
    }
}
