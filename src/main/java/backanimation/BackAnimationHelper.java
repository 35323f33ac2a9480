/*
 * Holds the state shared by back-gesture animations: the target view, an interpolator and three
 * durations resolved from the theme once in the constructor, and the latest back event. Subclasses
 * store the event when progress starts, swap it on each update and take it out on cancel. A null
 * stored event therefore marks that no gesture is under way, and the previous event each call
 * returns lets subclasses ignore updates or cancels that arrive out of order.
 */
package backanimation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.activity.BackEventCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import theme.Attrs;

/**
 * Base class for helpers that animate a view based on back progress.
 */
public abstract class BackAnimationHelper {

    protected final int longDuration;
    protected final int mediumDuration;
    protected final int shortDuration;
    private final TimeInterpolator interpolator;
    protected final View view;
    /**
     * Latest back event of the current gesture, or null between gestures; only the setter, the
     * updater and the two clearing methods write it.
     */
    private BackEventCompat backCallback;

    public BackAnimationHelper(View view) {
        this.view = view;
        Context context = view.getContext();
        // The path curve with control points (0,0) and (0,1) is passed as the fallback argument
        // next to the theme attribute; the durations below do the same with fixed millisecond
        // values.
        interpolator = ThemeMotion.resolveInterpolator(context, Attrs.easingInterpolator,
                PathInterpolatorCompat.create(0.0F, 0.0f, 0.0f, 1.0f));
        longDuration = ThemeMotion.resolveDuration(context, Attrs.durationLong, 300);
        mediumDuration = ThemeMotion.resolveDuration(context, Attrs.durationMedium, 150);
        shortDuration = ThemeMotion.resolveDuration(context, Attrs.durationShort, 100);
    }

    public float interpolate(float input) {
        return interpolator.getInterpolation(input);
    }

    /**
     * Clears the stored back event and returns it, warning if none was stored.
     */
    protected BackEventCompat cancelBackProgress() {
        // Only warns: the stored event is still cleared and null is returned, which callers treat
        // as nothing to cancel.
        if (backCallback == null) {
            Log.w("MaterialBackHelper", "Must call startBackProgress() and updateBackProgress() before "
                    + "cancelBackProgress()");
        }
        BackEventCompat finishedBackEvent = backCallback;
        backCallback = null;
        return finishedBackEvent;
    }

    /**
     * Same as cancelBackProgress without the warning.
     */
    public BackEventCompat clearBackCallback() {
        BackEventCompat callback = backCallback;
        backCallback = null;
        return callback;
    }

    protected void setBackCallback(BackEventCompat backEvent) {
        backCallback = backEvent;
    }

    /**
     * Returns the replaced event, so null tells the caller that no start was recorded; the new
     * event is stored either way, so later updates in the same gesture go through.
     */
    protected BackEventCompat updateBackCallback(BackEventCompat newBackEvent) {
        if (backCallback == null) {
            Log.w("MaterialBackHelper", "Must call startBackProgress() before " + "updateBackProgress()");
        }

        BackEventCompat oldEvent = backCallback;
        backCallback = newBackEvent;
        return oldEvent;
    }
}
