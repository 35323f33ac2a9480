/*
 * Integer resource ID of one layout, kept as a compile-time constant.
 */
package app.resources3;

public abstract class LayoutIds {
    public static final int bannerLayout = 2130968792;
}
