/*
 * Applies a tapped chord to the shared FretboardManager. A highlighted chord sets all six strings
 * to its frets from getString1Nums, and any other chord sets them back to fret 0. Each tap logs a
 * ChordsConvert event, which carries the chord's full name only when the chord is highlighted.
 */
package com.ralmelin.tuner3d.plus.view;

import android.view.View;

import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.ItemClickListener;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;

class ChordsItemClickListener implements ItemClickListener<ChordDef> {

    final GuitarChordsView chordsView;

    ChordsItemClickListener(GuitarChordsView view) {
        this.chordsView = view;
    }


    @Override
    public void onItemClick(View view, ChordDef item, int position) {
        boolean selected = item.isHighlighted();
        if (selected) {
            HashMap<String, String> params = new HashMap<>();
            params.put("chords", item.getFullName());
            EventTracker.logEventWithParams("ChordsConvert", params);
        } else {
            EventTracker.logEvent("ChordsConvert");
        }

        if (selected) {
            for (int i = 0; i < 6; i++) {
                // getString1Nums must hold at least six entries. Index i is passed as both the
                // first and the second argument.
                FretboardManager.getInstance().setStringFret(i, i, item.getString1Nums()[i]);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                FretboardManager.getInstance().setStringFret(i, i, 0);
            }
        }
        // The chord's frets are logged even when the strings were just reset to 0.
        LogUtils.log(GuitarChordsView.TAG, "clicked note " + Arrays.toString(item.getString1Nums()));
        LogUtils.log(GuitarChordsView.TAG, "clicked" + Arrays.toString(FretboardManager.stringNames));
    }
}
