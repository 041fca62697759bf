package com.raltanor.flashlight.caller.screen.show.view.spinnerwheel;

/**
 * Hears each change of the wheel's current item.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
