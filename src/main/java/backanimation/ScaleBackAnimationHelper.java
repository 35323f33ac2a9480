/*
 * Shrinks a view toward its bottom edge as a back gesture progresses. On cancel it springs the
 * view back; on commit it either slides the view down out of sight or animates it back to full
 * size. Progress updates flow from onBackProgressed into applyBackProgress once startBackProgress
 * has stored an event. Children are scaled vertically against the parent so their content keeps
 * the parent's horizontal proportion.
 */
package backanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.anim.AnimHelper;
import theme.Dimens;

public class ScaleBackAnimationHelper extends BackAnimationHelper {

    private final float scaleYDistance;
    private final float scaleXDistance;

    public ScaleBackAnimationHelper(View view) {
        super(view);
        Resources res = view.getResources();
        scaleXDistance = res.getDimension(Dimens.scaleXDistance);
        scaleYDistance = res.getDimension(Dimens.scaleYDistance);
    }

    /**
     * Builds an animator that returns the view's X and Y scale and every direct child's Y scale to
     * 1, the values applyBackProgress changes; pivots stay as they were last set.
     */
    private Animator createAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1));

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1));
            }
        }
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        return animatorSet;
    }

    public void cancelBack() {
        if (super.cancelBackProgress() == null) {
            // No Back progress was started so we don't need to cancel any ongoing animation.
            return;
        }
        Animator cancelAnimator = createAnimator();
        cancelAnimator.setDuration(shortDuration);
        cancelAnimator.start();
    }

    /**
     * Slides the view down by its scaled height, then resets its translation and scale.
     */
    public void startBackAnimation(BackEventCompat backEvent, Animator.AnimatorListener animationListener) {
        // Uses the scaled height so that a view already shrunk by progress travels exactly its
        // visible height: height 800 and scaleY 0.9 move it 720 pixels down.
        float height = view.getHeight() * view.getScaleY();
        ObjectAnimator slideDownAnimator =
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, height);
        slideDownAnimator.setInterpolator(new FastOutSlowInInterpolator());
        slideDownAnimator.setDuration(AnimHelper.lerpInt(longDuration, mediumDuration, backEvent.getProgress()));
        slideDownAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the slide ends, the view is put back in place and progress 0 is
                        // re-applied, ready to be shown again; the stored back event is not
                        // cleared here.
                        view.setTranslationY(0);
                        applyBackProgress(0);
                    }
                });
        if (animationListener != null) {
            slideDownAnimator.addListener(animationListener);
        }
        slideDownAnimator.start();
    }

    /**
     * Completes the Back progress 'gracefully' by animating from the current predictive Back
     * progress back to the unscaled state.
     */
    public void finishBackAnimation(BackEventCompat backEvent, Animator.AnimatorListener animationListener) {
        // Shares the scale-reset animator with cancelBack, but uses the progress-dependent
        // long/medium duration instead of shortDuration.
        Animator finishAnimator = createAnimator();
        finishAnimator.setDuration(AnimHelper.lerpInt(longDuration, mediumDuration, backEvent.getProgress()));
        if (animationListener != null) {
            finishAnimator.addListener(animationListener);
        }
        finishAnimator.start();
    }

    public void startBackProgress(BackEventCompat backEvent) {
        super.setBackCallback(backEvent);
    }

    public void applyBackProgress(float progress) {
        float interpolatedProgress = interpolate(progress);

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Skips views that are not laid out yet, which also keeps the divisions below from
        // dividing by zero.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // Fixed pixel distances from resources become scale fractions, so the shrink is the same
        // in pixels whatever the view's size: 48 px on a 960 px wide view gives a factor of 0.05.
        float scaleXFactor = scaleXDistance / viewWidth;
        float scaleYFactor = scaleYDistance / viewHeight;
        float scaleX = 1 - AnimHelper.lerp(0, scaleXFactor, interpolatedProgress);
        float scaleY = 1 - AnimHelper.lerp(0, scaleYFactor, interpolatedProgress);
        view.setScaleX(scaleX);
        // A pivot at the bottom edge keeps the bottom in place while the top edge moves down.
        view.setPivotY(viewHeight);
        view.setScaleY(scaleY);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // A pivot at -top puts each child's pivot on the parent's top edge, so all
                // children scale from one shared line.
                child.setPivotY(-child.getTop());
                // A child Y scale of scaleX / scaleY makes the child's net vertical scale equal
                // scaleX, matching the horizontal shrink: scaleX 0.95 and scaleY 0.9 give 1.056,
                // and 0.9 × 1.056 is 0.95. A zero scaleY falls back to 1 instead of dividing by
                // zero.
                child.setScaleY((scaleY != 0 ? scaleX / scaleY : 1));
            }
        }
    }

    public void onBackProgressed(BackEventCompat backEvent) {
        BackEventCompat previousEvent = super.updateBackCallback(backEvent);
        // No event had been stored, so this update only records the event, and the next update
        // applies progress.
        if (previousEvent == null) {
            return;
        }
        applyBackProgress(backEvent.getProgress());
    }
}
