/*
 * Applies custom typefaces from the app's assets to groups of views. Each weight has its own
 * static cache, filled from the first view's context on first use and reused by later calls, so
 * each cache reads its asset once per process. For each view the typeface is set through the first
 * matching widget type in the if chain. applyMediumToCheckable keeps its own cache apart from
 * applyMedium, though both load the same asset file.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public abstract class ViewUtils {

    /**
     * Cached typefaces stay null until the matching apply method first runs and are never cleared
     * once set.
     */
    private static Typeface lightFont;
    private static Typeface boldFont;
    private static Typeface semiBoldFont;
    private static Typeface mediumFont;

    /**
     * A null array returns at once, and otherwise views[0] must be non-null so its context can
     * load the font.
     */
    public static void applyMediumToCheckable(View... views) {
        if (views == null) return;
        // Filled independently of mediumFont, so the first call here creates a second typeface
        // from the same asset.
        if (mediumFontAlt == null) {
            mediumFontAlt = Typeface.createFromAsset(views[0].getContext().getAssets(), "fonts/Raleway-Medium_0.ttf");
        }

        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // Views that are not text widgets are skipped without error.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(mediumFontAlt);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(mediumFontAlt);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(mediumFontAlt);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(mediumFontAlt);
            } else if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) view).setTypeface(mediumFontAlt);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(mediumFontAlt);
            } else if (view instanceof CheckedTextView) {
                ((Button) view).setTypeface(mediumFontAlt);
            }
        }
    }

    /**
     * Sets the medium weight on each text widget in the array, loading it once into mediumFont.
     */
    public static void applyMedium(View... views) {
        if (views == null) return;
        if (mediumFont == null) {
            mediumFont = Typeface.createFromAsset(views[0].getContext().getAssets(), "fonts/Raleway-Medium_0.ttf");
        }
        // Null entries fail every instanceof test and are skipped.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];

            if (view instanceof TextView) {
                ((TextView) view).setTypeface(mediumFont);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(mediumFont);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(mediumFont);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(mediumFont);
            } else if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) view).setTypeface(mediumFont);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(mediumFont);
            }
        }
    }

    /**
     * Cache used only by applyMediumToCheckable.
     */
    private static Typeface mediumFontAlt;

    /**
     * Same pattern as applyMedium, with the bold weight cached in boldFont.
     */
    public static void applyBold(View... views) {
        if (views == null) return;
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(views[0].getContext().getAssets(), "fonts/Raleway-Bold_0.ttf");
        }
        // Non-text views and null entries fall through the chain untouched.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];

            if (view instanceof TextView) {
                ((TextView) view).setTypeface(boldFont);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(boldFont);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(boldFont);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(boldFont);
            } else if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) view).setTypeface(boldFont);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(boldFont);
            }
        }
    }

    /**
     * Same pattern, with the light weight cached in lightFont.
     */
    public static void applyLight(View... views) {
        if (views == null) return;
        // The cache is checked before the loop, so only the first call pays for reading the asset.
        if (lightFont == null) {
            lightFont = Typeface.createFromAsset(views[0].getContext().getAssets(), "fonts/Raleway-Light_0.ttf");
        }

        for (int i = 0; i < views.length; i++) {
            View view = views[i];

            if (view instanceof TextView) {
                ((TextView) view).setTypeface(lightFont);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(lightFont);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(lightFont);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(lightFont);
            } else if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) view).setTypeface(lightFont);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(lightFont);
            }
        }
    }

    /**
     * Same pattern, with the semi-bold weight cached in semiBoldFont.
     */
    public static void applySemiBold(View... views) {
        if (views == null) return;
        // The asset path is relative to the app's assets folder, reached through the first view's
        // context.
        if (semiBoldFont == null) {
            semiBoldFont = Typeface.createFromAsset(views[0].getContext().getAssets(), "fonts/Raleway-SemiBold_0.ttf");
        }

        for (int i = 0; i < views.length; i++) {
            View view = views[i];

            if (view instanceof TextView) {
                ((TextView) view).setTypeface(semiBoldFont);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(semiBoldFont);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(semiBoldFont);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(semiBoldFont);
            } else if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) view).setTypeface(semiBoldFont);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(semiBoldFont);
            }
        }
    }
}
