package com.ralmelin.tuner3d.plus.activity;

import android.support.v7.widget.GridLayoutManager;

/**
 * Splits a 60-span grid across the chord items.
 */
class ChordsLibSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ChordsLibActivity activity;

    ChordsLibSpanSizeLookup(ChordsLibActivity chordsLibActivity) {
        this.activity = chordsLibActivity;
    }

    @Override
    public int getSpanSize(int pos) {
        // the grid is 60 spans wide; the first five items take 12 each and the rest share a row
        int spanSize;
        int itemCount = activity.gridAdapter.getItemCount();
        // With fewer than five items they share one row, e.g. 3 items take 20 spans each; zero
        // items would divide by zero.
        if (itemCount < 5) {
            spanSize = 60 / itemCount;
        } else if (pos < 5) {
            spanSize = 12;
        } else {
            // Example: 8 items put 3 on the second row, each 20 spans wide.
            spanSize = 60 / (itemCount - 5);
        }

        return spanSize;
    }
}
