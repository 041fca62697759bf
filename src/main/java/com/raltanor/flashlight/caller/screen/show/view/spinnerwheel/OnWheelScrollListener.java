package com.raltanor.flashlight.caller.screen.show.view.spinnerwheel;

/**
 * Hears a drag or fling start and the wheel settle on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
