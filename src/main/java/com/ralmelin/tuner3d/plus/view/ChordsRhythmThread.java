/*
 * Worker thread that plays one rhythm pattern over and over while the chords view's playing flag
 * is true. Chords.rhythmPatterns[rhythmIndex] is read as pairs: a value sent as arg1 to the view's
 * handler, followed by a pause in milliseconds before the next pair.
 */
package com.ralmelin.tuner3d.plus.view;

import android.os.Message;

import com.ralmelin.tuner3d.plus.Chords;

class ChordsRhythmThread extends Thread {

    final GuitarChordsView chordsView;
    final int rhythmIndex;

    ChordsRhythmThread(GuitarChordsView view, int rhythmIndex) {
        this.chordsView = view;
        this.rhythmIndex = rhythmIndex;
    }

    @Override
    public void run() {
        super.run();

        while (chordsView.playing) {
            // The loop takes length / 2 steps, so an odd last entry is never read.
            for (int i = 0; i < Chords.rhythmPatterns[rhythmIndex].length / 2; i++) {
                // playing is checked before each step as well, so a stop takes effect within one
                // pause rather than at the end of the pattern.
                if (!chordsView.playing) {
                    break;
                }
                synchronized (chordsView.handler) {
                    // Send sound note to Handler
                    Message msg = chordsView.handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = Chords.rhythmPatterns[rhythmIndex][i * 2];
                    chordsView.handler.sendMessage(msg);

                    try {
                        // The pause runs while the handler's lock is still held. An interrupt only
                        // cuts the pause short, and the loop goes on while playing stays true.
                        Thread.sleep(Chords.rhythmPatterns[rhythmIndex][i * 2 + 1]);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
