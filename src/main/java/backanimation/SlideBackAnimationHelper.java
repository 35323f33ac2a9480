/*
 * Scales a side-anchored view while a back gesture progresses, then on commit slides it off its
 * side. It grows or shrinks the view horizontally depending on which screen edge the swipe began
 * at and which side gravity anchors the view to. Progress reaches applyBackProgress through
 * onBackProgressed once startBackProgress has stored an event, and cancelBack quickly animates the
 * scale back. Children are counter-scaled around the parent's opposite edges so their content
 * keeps its aspect ratio while the parent stretches.
 */
package backanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.anim.AnimHelper;
import theme.Dimens;

/**
 * Performs Back progress animations on a content view. The view is scaled down
 * when Back progress starts, and translated horizontally when Back is completed.
 */
public class SlideBackAnimationHelper extends BackAnimationHelper {

    /**
     * These three pixel distances are turned into scale fractions for the current view size in
     * applyBackProgress, so the visible change in pixels stays the same whatever the view
     * measures.
     */
    private final float scaleXDistance;
    private final float scaleXGrowDistance;
    private final float scaleYDistanceMax;

    public SlideBackAnimationHelper(View view) {
        super(view);
        Resources res = view.getResources();
        scaleXDistance = res.getDimension(Dimens.slideScaleXShrinkDistance);
        scaleXGrowDistance = res.getDimension(Dimens.slideScaleXGrowDistance);
        scaleYDistanceMax = res.getDimension(Dimens.slideScaleYDistance);
    }

    private boolean hasGravity(int gravity, int flag) {
        // Resolves START and END against the view's layout direction before masking, and requires
        // every bit of flag, so an END-gravity view in a right-to-left layout counts as on the
        // left.
        return (GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view)) & flag) == flag;
    }

    /**
     * Returns the horizontal margin on the given side.
     *
     * <p>If the layout params carry no margins, it returns 0.
     */
    private int getMargin(boolean left) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int margin = 0;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margin = left ? margins.leftMargin : margins.rightMargin;
        }
        return margin;
    }

    public void cancelBack() {
        if (super.cancelBackProgress() == null) {
            // No Back progress was started so we don't need to clear any ongoing animation.
            return;
        }

        // Resets the view's X and Y scale and each direct child's Y scale to 1; the pivots set
        // during progress are left as they are.
        AnimatorSet clearContentAnimator = new AnimatorSet();
        clearContentAnimator.playTogether(
                ObjectAnimator.ofFloat(this.view, View.SCALE_X, 1),
                ObjectAnimator.ofFloat(this.view, View.SCALE_Y, 1));

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                clearContentAnimator.playTogether(ObjectAnimator.ofFloat(child, View.SCALE_Y, 1));
            }
        }

        // Back progress should be cleared away quickly.
        clearContentAnimator.setDuration(shortDuration);
        clearContentAnimator.start();
    }

    /**
     * Completes the Back progress by sliding the view off screen horizontally before invoking
     * any additional callback.
     */
    public void startBackAnimation(
            BackEventCompat backEvent,
            int gravity,
            Animator.AnimatorListener animationListener,
            ValueAnimator.AnimatorUpdateListener appListener) {
        // Whether the gesture started from the left edge.
        boolean toSwapOrientation = backEvent.getSwipeEdge() == 0;
        // Gravity alone decides which side the view leaves by; the swipe edge only feeds the final
        // re-application of progress 0.
        boolean targetIsOnTheLeft = hasGravity(gravity, Gravity.LEFT);

        float childTranslationX =
                (view.getWidth() * view.getScaleX())
                        // Adds on the margin so the view is fully animated off the screen.
                        + getMargin(targetIsOnTheLeft);

        // Negated for a left-anchored view so that it exits to the left: width 300, scaleX 0.95
        // and a 16 px margin give -301, or +301 on the right.
        childTranslationX = targetIsOnTheLeft ? -childTranslationX : childTranslationX;

        ObjectAnimator slideOutAnimator =
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, childTranslationX);
        if (appListener != null) {
            // The caller's update listener receives every animation frame of the slide.
            slideOutAnimator.addUpdateListener(appListener);
        }
        slideOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        slideOutAnimator.setDuration(AnimHelper.lerpInt(longDuration, mediumDuration, backEvent.getProgress()));
        boolean finalToSwapOrientation = toSwapOrientation;
        slideOutAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setTranslationX(0);
                        // After the slide, the translation is cleared and progress 0 is applied
                        // with the same swipe edge and gravity, putting the view back in place;
                        // the stored back event is left untouched.
                        applyBackProgress(0, finalToSwapOrientation, gravity);
                    }
                });
        if (animationListener != null) {
            slideOutAnimator.addListener(animationListener);
        }
        slideOutAnimator.start();
    }

    public void startBackProgress(BackEventCompat backEvent) {
        super.setBackCallback(backEvent);
    }

    public void applyBackProgress(float progress, boolean toSwapOrientation, int gravity) {
        float interpolatedProgress = interpolate(progress);

        boolean targetIsOnTheLeft = hasGravity(gravity, Gravity.LEFT);
        // True when the swipe starts on the view's own side: left edge with left gravity, or any
        // other edge with non-left gravity. It is false for the two mixed cases.
        boolean shouldSwapOrientation = toSwapOrientation == targetIsOnTheLeft;

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Returns before scaling views that are not laid out, which also avoids dividing by a zero
        // size below.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // Each pixel distance becomes a scale fraction for this view size: 30 px over a 600 px
        // width is 0.05.
        float scaleXFactor = scaleXDistance / viewWidth;
        float scaleXGrowFactor = scaleXGrowDistance / viewWidth;
        float allowedScaleYFactor = scaleYDistanceMax / viewHeight;

        // Emulate a pivot point on the inner side of the view.
        view.setPivotX(targetIsOnTheLeft ? 0 : viewWidth);

        // The view grows horizontally when the orientation is swapped and shrinks otherwise.
        float scaleXTranslationFactor = shouldSwapOrientation ? scaleXGrowFactor : -scaleXFactor;

        // The offset is positive when growing and negative when shrinking; scaleX is 1 plus the
        // offset, so 0.05 gives 1.05 and -0.05 gives 0.95.
        float scaleXOffset = AnimHelper.lerp(0, scaleXTranslationFactor, interpolatedProgress);
        float scaleX = 1 + scaleXOffset;
        view.setScaleX(scaleX);

        // The vertical scale shrinks in both orientations and depends only on scaleYDistanceMax.
        float scaleY = 1 - AnimHelper.lerp(0, allowedScaleYFactor, interpolatedProgress);
        view.setScaleY(scaleY);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Puts each child's pivot on the parent's edge opposite the parent's own pivot.
                // For a left-anchored view this is the parent's right edge, because viewWidth -
                // right + width equals viewWidth - left in child coordinates; otherwise it is the
                // parent's left edge, at -left.
                child.setPivotX(
                        targetIsOnTheLeft
                                ? viewWidth - child.getRight() + child.getWidth()
                                : -child.getLeft());
                // The vertical pivot sits on the parent's top edge and is shared by all children.
                child.setPivotY(-child.getTop());

                // When the parent grows, the children shrink by the same offset to counter the
                // stretch: an offset of 0.05 makes the parent 1.05 wide and the children 0.95, a
                // net 0.9975. When the parent shrinks, the children keep scale 1.
                float localScaleX = shouldSwapOrientation ? (1 - scaleXOffset) : 1;
                // Chosen so the net child height (scaleY × localScaleY) equals the net child width
                // (scaleX × localScaleX): scaleX 1.05, scaleY 0.9 and localScaleX 0.95 give 1.108.
                // A zero scaleY falls back to 1.
                float localScaleY = (scaleY != 0 ? scaleX / scaleY * localScaleX : 1);

                child.setScaleX(localScaleX);
                child.setScaleY(localScaleY);
            }
        }
    }

    public void onBackProgressed(BackEventCompat backEvent, int gravity) {
        BackEventCompat previousEvent = super.updateBackCallback(backEvent);
        // Without a stored start event, this update is only recorded and progress waits for the
        // next one.
        if (previousEvent == null) {
            return;
        }

        // Swipe edge 0 is BackEventCompat.EDGE_LEFT; the flag is recomputed from each event rather
        // than kept from the start of the gesture.
        boolean toSwapOrientation = backEvent.getSwipeEdge() == 0;
        applyBackProgress(backEvent.getProgress(), toSwapOrientation, gravity);
    }
}
