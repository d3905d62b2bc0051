package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.view.TextListener;

/**
 * Scrolls the library to the first entry matching the typed key; null text or a key with no match
 * leaves the list where it is.
 */
class ChordsLibSearchListener implements TextListener {

    final ChordsLibActivity activity;

    ChordsLibSearchListener(ChordsLibActivity chordsLibActivity) {
        this.activity = chordsLibActivity;
    }

    @Override
    public void onText(String text) {
        if (text != null) {
            int i = activity.adapter.indexOfRoot(text);

            if (i != -1) {
                activity.listView.setSelection(i);
            }
        }
    }
}
