package com.ralmelin.tuner3d.plus.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One row of a ScrollerNumberPicker: its text and its position in the wheel.
 */
class NumberPickerItem {

    final ScrollerNumberPicker picker;

    int id;
    String itemText = "";
    int x;
    /**
     * Top of the row, without the temporary offset of a drag in progress.
     */
    int y;
    /**
     * Offset from the touch start, cleared when an offset is committed.
     */
    private volatile int moveOffset = 0;
    private Paint textPaint;

    NumberPickerItem(ScrollerNumberPicker picker) {
        this.picker = picker;
    }

    /**
     * Shows the item moved by offset from where it was at the touch start.
     */
    void move(int offset) {
        moveOffset = offset;
    }

    /**
     * Makes offset part of the position and drops the temporary offset.
     */
    void commitMove(int offset) {
        // The settle task calls this for all items under the picker's lock.
        y += offset;
        moveOffset = 0;
    }

    /**
     * Top of the row as it is drawn now.
     */
    private float top() {
        return y + moveOffset;
    }

    /**
     * Centre of the middle row.
     */
    private float middle() {
        return picker.wheelHeight / 2;
    }

    /**
     * The offset that puts this item's centre on the centre of the middle row.
     */
    float offsetToSelected() {
        // Positive moves the item down: with wheelHeight 300, itemHeight 60 and top 100 it is 150
        // - 130 = 20.
        return middle() - (top() + picker.itemHeight / 2f);
    }

    /**
     * True when this item's centre lies in the middle row. The row is half open, so with rows
     * one itemHeight apart only one item is selected at a time.
     */
    boolean isSelected() {
        float centre = top() + picker.itemHeight / 2f;
        float half = picker.itemHeight / 2f;
        return centre >= middle() - half && centre < middle() + half;
    }

    /**
     * Draws the text centred in its row, between x and the picker's width.
     */
    void drawSelf(Canvas canvas) {
        // Made once and reused; only size and colour change per draw.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (isSelected()) {
            textPaint.setTextSize(picker.selectedTextSize);
            textPaint.setColor(picker.selectedTextColor);
        } else {
            textPaint.setTextSize(picker.normalTextSize);
            textPaint.setColor(picker.normalTextColor);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The view width, not viewWidth: onMeasure leaves viewWidth 0 until a second layout pass.
        float centreX = (x + picker.getWidth()) / 2f;
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs on
        // the row's centre.
        float baseline = top() + picker.itemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        // A null text draws as empty.
        canvas.drawText(itemText == null ? "" : itemText, centreX, baseline, textPaint);
    }
}
