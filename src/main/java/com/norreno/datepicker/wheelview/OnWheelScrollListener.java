/*
 * Callback contract with separate start and finish notifications for a wheel.
 */
package com.norreno.datepicker.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
