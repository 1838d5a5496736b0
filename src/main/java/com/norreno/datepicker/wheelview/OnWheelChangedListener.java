/*
 * Callback contract taking a wheel plus its old and new value.
 */
package com.norreno.datepicker.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
