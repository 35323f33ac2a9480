/*
 * build() returns an oval GradientDrawable outlined in the builder's colour by a stroke three
 * density-independent pixels wide. If setColor is never called, the colour stays the int default
 * 0.
 */
package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds the ring drawn by the loading spinners in the given colour.
 */
public class DrawableFactory {

    public static class DrawableBuilder {
        private final Context context;
        private int color;

        public DrawableBuilder(Context context) {
            this.context = context;
        }

        public DrawableBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public Drawable build() {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            float density = context.getResources().getDisplayMetrics().density;
            // Converts 3 dp to whole pixels. Density 2.0 gives round(6.0) = 6 px, and density 1.5
            // gives round(4.5) = 5 px.
            ring.setStroke(Math.round(3 * density), color);
            return ring;
        }
    }
}
