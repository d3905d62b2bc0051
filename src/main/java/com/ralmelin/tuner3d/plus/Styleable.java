package com.ralmelin.tuner3d.plus;

import com.ralmelin.plus.tuner3d.R;

/**
 * Attribute arrays for obtainStyledAttributes. Each array lists its attrs in the order the view
 * reads them by index, which is also their declaration order in attrs.xml, so the ids ascend as
 * obtainStyledAttributes requires.
 */
public class Styleable {

    /**
     * ScrollerNumberPicker: 0 normal text colour, 1 normal text size, 2 selected text colour,
     * 3 selected text size, 4 item height, 5 visible item count, 6 line colour, 7 item width,
     * 8 snap enabled, 9 enabled.
     */
    public static final int[] NumberPicker = {
            R.attr.normalTextColor,
            R.attr.normalTextSize,
            R.attr.selectedTextColor,
            R.attr.selectedTextSize,
            R.attr.itemHeight,
            R.attr.visibleCount,
            R.attr.lineColor,
            R.attr.itemWidth,
            R.attr.snapEnabled,
            R.attr.pickerEnabled
    };
}
