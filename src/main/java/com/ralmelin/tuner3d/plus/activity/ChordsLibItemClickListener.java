/*
 * Applies a tapped library row as the current chord. The definition comes from the clicked list's
 * own adapter, and it then drives the fretboard selector, the name label and the adapter's
 * highlighted name.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralmelin.tuner3d.plus.adapter.ChordsLibAdapter;
import com.ralmelin.tuner3d.plus.model.ChordDef;

class ChordsLibItemClickListener implements AdapterView.OnItemClickListener {

    final ChordsLibActivity activity;

    ChordsLibItemClickListener(ChordsLibActivity chordsLibActivity) {
        this.activity = chordsLibActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The cast assumes the clicked list is backed by a ChordsLibAdapter; any other adapter
        // throws ClassCastException here.
        ChordsLibAdapter adapter = (ChordsLibAdapter) adapterView.getAdapter();
        ChordDef def = adapter.getItemAt(position);
        activity.chordsSelector.setChord(def);
        activity.nameText.setText(def.getFullName());
        activity.adapter.setSelectedName(def.getFullName());
    }
}
