package app.tracking;

/**
 * Implemented by screens that can reload their content when asked.
 */
public interface Refreshable {
    void refresh();
}
