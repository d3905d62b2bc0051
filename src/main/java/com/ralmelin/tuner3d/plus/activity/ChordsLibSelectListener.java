/*
 * Handles a chord chosen by item click. It logs an analytics event, shows the chord on the
 * selector and name label, scrolls the library list to the row with the same full name, and logs
 * the chord's fret numbers.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.ItemClickListener;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

import java.util.Arrays;

class ChordsLibSelectListener implements ItemClickListener<ChordDef> {

    final ChordsLibActivity activity;

    ChordsLibSelectListener(ChordsLibActivity chordsLibActivity) {
        this.activity = chordsLibActivity;
    }

    @Override
    public void onItemClick(View v, ChordDef chordDef, int pos) {
        EventTracker.logEvent("ChordsLibSelectedClicked");
        activity.chordsSelector.setChord(chordDef);
        activity.nameText.setText(chordDef.getFullName());
        // The row is looked up by name rather than taken from pos, because pos indexes the clicked
        // list, which need not be the library list.
        int idx = activity.adapter.indexOfName(chordDef.getFullName());
        activity.listView.setSelection(idx);
        LogUtils.debug(activity.logTag, (new StringBuilder()).append("clicked note ").append(Arrays.toString(chordDef.getString1Nums())).toString());
    }
}
