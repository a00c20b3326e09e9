package es.belvatia.app.tv;

/**
 * Marker model for the "Passi de diapositives" card.
 * {@link SlideshowCardPresenter} paints the tile.
 */
final class SlideshowCard {
    /**
     * A single shared instance, since the card carries no data; the private constructor stops
     * others from creating more.
     */
    static final SlideshowCard INSTANCE = new SlideshowCard();

    private SlideshowCard() {}
}
