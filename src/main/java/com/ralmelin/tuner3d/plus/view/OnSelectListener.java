package com.ralmelin.tuner3d.plus.view;

/**
 * Told which item of a ScrollerNumberPicker is in the middle row.
 */
public interface OnSelectListener {

    /**
     * The wheel has stopped with this item selected.
     */
    void endSelect(int id, String text);

    /**
     * This item passes through the middle row while the wheel is dragged.
     */
    void selecting(int id, String text);
}
