package app.model;

/**
 * A named link parsed from a profile's *_unsafe_urls lists.
 */
public class SearchLink {
    /**
     * Name, target and kind of a single link.
     */
    public String text, url, type;

    public SearchLink() {
    }
}
