/*
 * Holds the fixed integer constant placeholderImage for shared use.
 */
package app.resources;

public abstract class PlaceholderIds {
    public static final int placeholderImage = 2131230848;
}
