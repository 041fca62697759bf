/*
 * Two ObjectAnimators move the scrollX and scrollY properties from their current values over the
 * same duration. They start together but are not linked, so a new call runs alongside any that is
 * still going.
 */
package com.raltanor.flashlight.caller.screen.show.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that can glide to a place over a chosen time.
 */
public class SlowScrollView extends HorizontalScrollView {

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothScrollToSlow(int x, int y, int durationMs) {
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(durationMs).start();
        ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(durationMs).start();
    }
}
