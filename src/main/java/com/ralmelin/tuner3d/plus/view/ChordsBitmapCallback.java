/*
 * Bitmap callback for the chords view: each bitmap goes to the superclass method a first, then
 * onNotReady is called on the view.
 */
package com.ralmelin.tuner3d.plus.view;

import android.graphics.Bitmap;

class ChordsBitmapCallback extends com.facebook.imagepipeline.l.a_2 {

    final GuitarChordsView chordsView;

    ChordsBitmapCallback(GuitarChordsView view) {
        this.chordsView = view;
    }

    @Override
    public void a(Bitmap bitmap) {
        super.a(bitmap);
        chordsView.onNotReady();
    }
}
