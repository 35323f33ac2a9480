/*
 * Holds one fixed style resource id in a static constant.
 */
package app.resources4;

public abstract class StyleIds {

    public static final int styleResId;

    static {
        styleResId = 2131951768;
    }
}
