/*
 * Dot indicator that ignores touches: onTouchEvent returns false, so no touch is consumed here and
 * it goes back to the parent.
 */
package com.cysalin.ui.profile;

import indicator.DotIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UntouchableCircleIndicator extends DotIndicator {
    public UntouchableCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
