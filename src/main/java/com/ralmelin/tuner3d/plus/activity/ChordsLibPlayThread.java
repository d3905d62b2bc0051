/*
 * Strums the selected chord off the UI thread by posting one note message per string to the
 * activity's handler. When both passes are done it clears the activity's playing flag and has the
 * handler restore the play icon.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Message;

class ChordsLibPlayThread extends Thread {
    final ChordsLibActivity activity;

    ChordsLibPlayThread(ChordsLibActivity chordsLibActivity) {
        this.activity = chordsLibActivity;
    }

    public void run() {
        int i;
        super.run();
        try {
            // strum the strings slowly, pause, then strum them again quickly
            for (i = 5; i > -1 && activity.playing; i--) {
                synchronized (activity.handler) {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = i;
                    // The chord is read again for each note, so a chord changed mid-strum affects
                    // the strings still to come. A fret of -1 is passed through, and the handler
                    // skips it.
                    msg.arg2 = activity.chordsSelector.getChord().getString1Nums()[i];
                    activity.handler.sendMessage(msg);
                    Thread.sleep(166L);
                }
            }

            // With six strings the slow pass takes about 996 ms (6 × 166) before this pause, and
            // the quick pass then spans about 90 ms (6 × 15). If playing was cleared during the
            // first pass, the pause still runs and the second loop exits at once.
            Thread.sleep(500L);
            for (i = 5; i > -1 && activity.playing; i--) {
                synchronized (activity.handler) {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = i;
                    msg.arg2 = activity.chordsSelector.getChord().getString1Nums()[i];
                    activity.handler.sendMessage(msg);
                    Thread.sleep(15L);
                }
            }

            // An interrupted sleep jumps to the catch, which leaves playing set and the icon
            // unchanged.
            activity.playing = false;
            activity.handler.sendEmptyMessage(69);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
