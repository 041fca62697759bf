/*
 * Subclasses supply the axis, the item size in pixels and the touch coordinate; this class keeps a
 * float position in items and gets the current item by rounding it. Dragging maps the finger's
 * travel to a position, release projects a fling from the velocity, and settle animates to the
 * nearest whole item, then tells the scrolling listeners. Each drag and settle frame goes through
 * scrollTo, which clamps the position and tells changing listeners only when the rounded item
 * changes. The adapter's views become the children and are rebuilt whenever the data observer
 * fires.
 */
package com.raltanor.flashlight.caller.screen.show.view.spinnerwheel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import base.helper.AnimationHelper;

import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.adapters.LightScaleSelectAdapter;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's items, moved by dragging or flinging and settling on one item. The
 * scroll position counts items along the wheel's axis: item i rests at position i.
 */
public abstract class AbstractWheel extends ViewGroup {
    /**
     * How far a fling reaches: velocity times 0.15 s, in pixels, turned into items and added to
     * the position.
     */
    private static final float FLING_SECONDS = 0.15f;
    private static final long SETTLE_MS = 300;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    /**
     * Fractional item index the wheel shows; mCurrentItem is its rounded value.
     */
    private float mPosition;
    /**
     * The touch coordinate and the position at ACTION_DOWN; each move is measured from these, not
     * from the last event.
     */
    private float mDownCoordinate;
    private float mDownPosition;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mSettleAnimator;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    /**
     * Any change or invalidation of the adapter's data rebuilds the children.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size of one item along the axis, in pixels.
     */
    protected abstract int getItemSize();

    /**
     * Where the event lies along the axis.
     */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /**
     * Distance of the current item from its resting place, in pixels.
     */
    protected float getItemOffset() {
        // Example: item 3 at position 3.25 with 40 px items gives -10 px.
        return (mCurrentItem - mPosition) * getItemSize();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter loses the observer first so its changes no longer rebuild this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Clearing all children means no view from the old adapter is offered for reuse.
        removeAllViews();
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range indices, including every index on an empty wheel, are ignored.
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // A running settle is cancelled first; otherwise it would keep moving the position away
        // from the index.
        stopSettling();
        mPosition = index;
        changeCurrentItem(index);
        requestLayout();
    }

    /**
     * The flash level of the current item: 3, 2, 1, 0, or -1 for SOS.
     */
    public int getCurrentSpeed() {
        // Adapters other than LightScaleSelectAdapter, and an empty wheel, give 0.
        if (!(mViewAdapter instanceof LightScaleSelectAdapter) || getItemsCount() == 0) {
            return 0;
        }
        LightScaleSelectAdapter adapter = (LightScaleSelectAdapter) mViewAdapter;
        return adapter.getQueryMap().get(adapter.getItemText(mCurrentItem).toString());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    private void changeCurrentItem(int index) {
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // Iterating a copy lets a listener add or remove listeners during the call.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void rebuildItems() {
        int count = getItemsCount();
        // When the adapter shrinks, extra children are removed from the end.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View cached = i < getChildCount() ? getChildAt(i) : null;
            // The child at the same index is offered to the adapter for reuse; only a different
            // returned view replaces it.
            View item = mViewAdapter.getItem(i, cached, this, 0);
            if (item != cached) {
                if (cached != null) {
                    removeViewAt(i);
                }
                addView(item, i);
            }
        }
        requestLayout();
    }

    /**
     * Moves to a scroll position, kept within the first and last items.
     */
    private void scrollTo(float position) {
        // Example with 5 items: -0.4 clamps to 0 and 4.7 to 4. With no items the upper bound is
        // -1, and Math.max then gives 0.
        mPosition = Math.max(0, Math.min(position, getItemsCount() - 1));
        // Rounding picks the current item: 2.49 gives item 2, and 2.5 gives 3.
        changeCurrentItem(Math.round(mPosition));
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event leaves the whole gesture to others; it also keeps the
        // divisions by item size below from seeing 0.
        if (!isEnabled() || getItemsCount() == 0 || getItemSize() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                mDownCoordinate = getMotionEventPosition(event);
                mDownPosition = mPosition;
                // Stops the parent from taking the gesture as a scroll of its own.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger forward along the axis lowers the position: with 40 px items,
                // a drag of +80 px from down position 3 gives 1.
                scrollTo(mDownPosition - (getMotionEventPosition(event) - mDownCoordinate) / getItemSize());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = isHorizontal() ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity();
                // The tracker is recycled at the end of each gesture, and a new one is obtained on
                // the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Example: position 2.2, velocity -400 px/s, 40 px items: 2.2 + 400 x 0.15 / 40 =
                // 3.7, which settles on item 4.
                settle(mPosition - velocity * FLING_SECONDS / getItemSize());
                break;
        }
        return true;
    }

    protected abstract boolean isHorizontal();

    /**
     * Glides from the current position to the item nearest the projected one, then tells the
     * scrolling listeners that the wheel stopped.
     */
    private void settle(float projected) {
        // The target is clamped, so a hard fling stops at the first or last item.
        int target = Math.max(0, Math.min(Math.round(projected), getItemsCount() - 1));
        mSettleAnimator = ValueAnimator.ofFloat(mPosition, target);
        mSettleAnimator.setDuration(SETTLE_MS);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through scrollTo, so the current item and its changing listeners
                // update during the glide.
                scrollTo((Float) animation.getAnimatedValue());
            }
        });
        mSettleAnimator.addListener(new AnimationHelper.AnimatorListener() {
            // onAnimationEnd also runs after a cancel, so this flag keeps a settle cancelled by a
            // new touch or setCurrentItem from reporting that scrolling finished.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                    listener.onScrollingFinished(AbstractWheel.this);
                }
            }
        });
        mSettleAnimator.start();
    }

    /**
     * Cancelling fires the listener's cancel and end callbacks; the field is cleared so a later
     * call does nothing.
     */
    private void stopSettling() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
    }
}
