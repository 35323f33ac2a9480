/*
 * Holds three size identifiers, small to large, as compile-time int constants.
 */
package app.resources2;

public abstract class SizeIds {
    public static final int sizeSmall = 2131165423;
    public static final int sizeMedium = 2131165424;
    public static final int sizeLarge = 2131165425;
}
