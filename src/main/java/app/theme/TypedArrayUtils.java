/*
 * Reads styled attribute values, preferring a lookup through ThemeResources for colour lists and
 * drawables. It falls back to the TypedArray's own getter when the attribute holds no resource id
 * or that lookup returns null. Dimension reads also resolve a value that is itself a theme
 * attribute reference, using the context's current theme. The other helpers read the
 * configuration's font scale, choose between two attribute indexes, and build a TextViewHelper
 * from a font resource id. All methods are static and keep no state between calls.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import app.resources.ThemeResources;

public abstract class TypedArrayUtils {

    public static ColorStateList getColorStateList(final Context context, final TypedArray a,
                                            final int index) {
        // A resource id of 0 means the attribute is unset or holds an inline value, so both checks
        // guard the ThemeResources lookup.
        if (a.hasValue(index)) {
            final int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ThemeResources
                        .getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        // Fallback to TypedArray.getColorStateList() if no resource is set or
        // retrieval fails
        return a.getColorStateList(index);
    }

    public static ColorStateList getColorStateListCompat(final Context context,
            final TintTypedArray a,
            final int index) {
        // Same order as getColorStateList above, but for the appcompat TintTypedArray wrapper.
        if (a.hasValue(index)) {
            final int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ThemeResources
                        .getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        // Fallback to TintTypedArray.getColorStateList() if no resource is set or
        // retrieval fails
        return a.getColorStateList(index);
    }

    /**
     * Same lookup and fallback order as getColorStateList, returning a Drawable instead.
     */
    public static Drawable getDrawable(final Context context, final TypedArray a, final int index) {
        if (a.hasValue(index)) {
            final int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = ThemeResources
                        .getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        // Fallback to TypedArray.getDrawable() if no resource is set or
        // retrieval fails
        return a.getDrawable(index);
    }

    public static int getDimensionPixelSize(final Context context, final TypedArray a,
                                              final int index, final int defValue) {
        // See if the TypedArray holds a theme attribute reference
        final TypedValue value = new TypedValue();
        // TYPE_ATTRIBUTE marks an unresolved theme attribute reference whose data field holds the
        // attribute id, which is read from a one-element styled array, hence index 0 below.
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            // Resolve the attribute against the current theme
            final TypedArray resource = context.getTheme().obtainStyledAttributes(
                    new int[]{value.data});
            final int res = resource.getDimensionPixelSize(0, defValue);
            // The styled array must be recycled after reading, so the result is copied into res
            // first.
            resource.recycle();
            return res;
        }

        // Otherwise fallback to using TypedArray.getDimensionPixelSize(). If that fails it will
        // fallback to using defValue
        return a.getDimensionPixelSize(index, defValue);
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * Returns index when that attribute is present, else defIndex, so callers can read a fallback
     * attribute in its place.
     */
    static int resolveAttrIndex(TypedArray a, int index, int defIndex) {
        return a.hasValue(index) ? index : defIndex;
    }

    public static TextViewHelper createTextHelper(Context context, TypedArray a, int fontResId) {
        // Returns null rather than a helper when the attribute is missing or its resource id is 0.
        if (a.hasValue(fontResId)) {
            final int resourceId = a.getResourceId(fontResId, 0);
            if (resourceId != 0) {
                return new TextViewHelper(context, resourceId);
            }
        }
        return null;
    }

    public static boolean isLargeFont(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // A scale of exactly 1.3 counts as large, and 2.0 or more is both large and extra large.
        return fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        return fontScale >= 2.0f;
    }
}
