package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.view.TextListener;

/**
 * Scrolls the library to the first chord of the root touched on the side bar; null text or a root
 * with no chord leaves the list where it is.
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
