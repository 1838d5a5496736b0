/*
 * Text-based wheel data: string item by index, item count, and maximum length.
 */
package com.norreno.datepicker.wheelview;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
