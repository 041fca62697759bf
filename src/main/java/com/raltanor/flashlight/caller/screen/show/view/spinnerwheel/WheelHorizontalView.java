/*
 * Lays out the wheel's item views side by side, each one seventh of the view's width, and shifts
 * the whole row so the current item sits in the middle slot, moved by the scroll offset. The item
 * size, the touch position along x and the horizontal flag reach AbstractWheel through this
 * class's overrides.
 */
package com.raltanor.flashlight.caller.screen.show.view.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The wheel laid out in a row, the current item in the middle, VISIBLE_ITEMS items wide.
 */
public class WheelHorizontalView extends AbstractWheel {
    private static final int VISIBLE_ITEMS = 7;

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemSize() {
        return getWidth() / VISIBLE_ITEMS;
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(width / VISIBLE_ITEMS, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(itemWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = (r - l) / VISIBLE_ITEMS;
        // The first term puts a left edge at the middle slot, subtracting currentItem widths moves
        // child number currentItem there, and the rounded offset follows a scroll. Example: width
        // 700, item 100, current item 3, offset 0 gives 300 - 300 = 0, so child 3 spans 300 to
        // 400.
        int firstLeft = (r - l - itemWidth) / 2 + Math.round(getItemOffset()) - getCurrentItem() * itemWidth;
        for (int i = 0; i < getChildCount(); i++) {
            int left = firstLeft + i * itemWidth;
            getChildAt(i).layout(left, 0, left + itemWidth, b - t);
        }
    }
}
