/*
 * Handler for the notes sent by ChordsRhythmThread. An arg1 of 7 stops MIDI playback; any other
 * value picks a string counted from 1, which is bounced, labelled with its note tip and played.
 */
package com.ralmelin.tuner3d.plus.view;

import android.os.Handler;
import android.os.Message;

import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.MidiPlayer;

class ChordsHandler extends Handler {

    final GuitarChordsView chordsView;

    ChordsHandler(GuitarChordsView view) {
        this.chordsView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 == 7) {
            MidiPlayer.stop();
        } else {
            // arg1 counts from 1, so 3 bounces string index 2 and plays stringNames[2]; an arg1 of
            // 0 would index -1.
            chordsView.bounceString(msg.arg1-1);
            chordsView.showNoteTip(msg.arg1-1, FretboardManager.stringNames[msg.arg1 - 1], 0, 0);
            MidiPlayer.play(FretboardManager.stringNames[msg.arg1 - 1], chordsView.context);
        }
    }
}
