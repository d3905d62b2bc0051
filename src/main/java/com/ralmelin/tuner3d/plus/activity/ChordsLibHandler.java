/*
 * Turns messages from the chord-library player into sound and UI changes on the handler's thread.
 * A message with what 1 plays one note of the chord, and what 69 restores the play icon once a
 * strum has ended.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Handler;
import android.os.Message;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.MidiPlayer;

class ChordsLibHandler extends Handler {
    final ChordsLibActivity activity;

    ChordsLibHandler(ChordsLibActivity chordsLibActivity) {
        this.activity = chordsLibActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                // arg1 is the string, arg2 the fret; -1 means the string is not played
                if (msg.arg2 != -1){
                    // The note table is indexed by string and then by fret; the play thread sends
                    // strings 5 down to 0.
                    MidiPlayer.playNote(Chords.notes[msg.arg1][msg.arg2], activity.context);
                }
                break;
            case 69:
                activity.playIcon.setImageResource(R.mipmap.ic_play);
                break;
        }
    }
}
