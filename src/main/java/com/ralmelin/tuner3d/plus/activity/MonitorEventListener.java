/*
 * Receives events from a tap-mode playback started by TapModeMonitorPermissionListener. Each
 * note-on is sounded through MidiPlayer and other commands are ignored. A null event marks the
 * end: it stops playback and clears playingFlag, so the next play request starts a new playback.
 */
package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.midi.record.MidiEventListener;

class MonitorEventListener implements MidiEventListener {
    final TapModeMonitorPermissionListener parent;
    MonitorEventListener(TapModeMonitorPermissionListener tapModeMonitorPermissionListener) {
        this.parent = tapModeMonitorPermissionListener;
    }

    @Override
    public void onEvent(MidiEvent midiEvent) {
        if (midiEvent != null) {
            if (midiEvent.getCommand() == MidiEvent.NOTE_ON) {
                MidiPlayer.playNote(midiEvent.getNote(), parent.activity.context);
            }
        } else {
            AudioFileManager.stopPlayback();
            parent.activity.playingFlag = false;
        }
    }
}
