/*
 * Integer resource IDs for two colors, kept as compile-time constants.
 */
package app.resources3;

public abstract class ColorIds {
    public static final int accentColor = 2131099732;
    public static final int primaryColor = 2131099731;
}
