/*
 * Gives each chord cell a span size out of 60. With fewer than five items, all of them share one
 * row equally. Otherwise the first five take 12 each and the remaining items share 60.
 */
package com.ralmelin.tuner3d.plus.view;

import android.support.v7.widget.GridLayoutManager;

import com.ralmelin.tuner3d.plus.adapter.ChordsViewAdapter;

class ChordsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final GuitarChordsView chordsView;
    final ChordsViewAdapter adapter;

    ChordsSpanSizeLookup(GuitarChordsView view, ChordsViewAdapter adapter) {
        this.chordsView = view;
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {

        int itemCount = adapter.getItemCount();

        if (itemCount < 5) {
            // With 4 items each takes 15. Sizes are truncated, so 7 items would get 8 each.
            return 60 / itemCount;
        } else {

            if (position < 5) {
                return 12;
            } else {
                // With 8 items, positions 5 to 7 get 60 / 3 = 20.
                return 60 / (itemCount - 5);
            }
        }
    }
}
