/*
 * Receives events while a recorded file plays. Each non-null note-on event is sounded through
 * MidiPlayer, and other commands are only logged. A null event marks the end, which stops playback
 * and clears the activity's playing flag.
 */
package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.midi.record.MidiEventListener;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

class RecordEventListener implements MidiEventListener {
    final PlayItemClickListener owner;

    RecordEventListener(PlayItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(MidiEvent event) {
        if (event != null) {
            LogUtils.log(
                    owner.activity.logTag,
                    "recordd event coming " + event.toString());
            // Only note-on events make a sound here; note-off and other commands produce none.
            if (event.getCommand() == MidiEvent.NOTE_ON) {
                MidiPlayer.play(event.getNote(),
                        owner.activity.context);
            }

        } else {
            AudioFileManager.stopPlayback();
            // Playback has ended, so the next click on a row starts a file again.
            owner.activity.playing = false;
        }
    }
}
