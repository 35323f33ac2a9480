package theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * The accent colour of the current theme, used to tint progress spinners.
 */
public class ColorResolver {

    public static int getColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a colour given by reference comes back as its value.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        // Stays 0 when the theme has no colorAccent.
        return value.data;
    }
}
