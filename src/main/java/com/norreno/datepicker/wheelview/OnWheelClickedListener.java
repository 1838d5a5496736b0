/*
 * Callback contract taking a wheel and the index of a clicked item.
 */
package com.norreno.datepicker.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
