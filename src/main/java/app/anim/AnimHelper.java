/*
 * Shares five ready-made interpolator instances and three stateless linear-interpolation helpers
 * that animation code can call on each frame.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class AnimHelper {
    public final static TimeInterpolator linearInterpolator = new LinearInterpolator();
    public final static TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    public final static TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    public final static TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    public final static TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * No clamping is done, so a fraction below 0 or above 1 extrapolates past from or to.
     */
    public static float lerp(float from, float to, float fraction) {
        return from + fraction * (to - from);
    }

    /**
     * Maps fraction onto the window [start, end] and holds at from before it and at to after it;
     * for example from 0, to 100, start 0.2, end 0.6 and fraction 0.4 give (0.4 - 0.2) / 0.4 =
     * 0.5, so 50. When start equals end, one of the two early returns always fires, so the
     * division is never reached.
     */
    public static float lerpClamped(float from, float to, float start, float end, float fraction) {
        if (fraction <= start) {
            return from;
        }
        if (fraction >= end) {
            return to;
        }
        return lerp(from, to, (fraction - start) / (end - start));
    }

    /**
     * Only the offset is rounded, so from 10, to 13 and fraction 0.5 give 10 + round(1.5) = 12.
     */
    public static int lerpInt(int from, int to, float fraction) {
        return from + Math.round(fraction * (to - from));
    }
}
