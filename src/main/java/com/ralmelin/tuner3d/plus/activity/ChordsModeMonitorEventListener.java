/*
 * Receives events from a chords-mode playback started by ChordsModeMonitorPermissionListener and
 * sounds each note-on through MidiPlayer. A null event marks the end: it stops playback and clears
 * the activity's playingFlag, so the next play request starts a new playback.
 */
package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.midi.record.MidiEventListener;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

class ChordsModeMonitorEventListener implements MidiEventListener {

    final ChordsModeMonitorPermissionListener parent;

    ChordsModeMonitorEventListener(ChordsModeMonitorPermissionListener chordsModeMonitorPermissionListener) {
        this.parent = chordsModeMonitorPermissionListener;
    }

    @Override
    public void onEvent(MidiEvent event) {
        if (event != null) {
            LogUtils.debug(parent.activity.logTag, "recordd event coming " + event);
            // Any command other than note-on is logged but not played.
            if (event.getCommand() == MidiEvent.NOTE_ON) {
                MidiPlayer.playNote(event.getNote(), parent.activity.context);
            }
        } else {
            AudioFileManager.stopPlayback();
            parent.activity.playingFlag = false;
        }
    }
}
