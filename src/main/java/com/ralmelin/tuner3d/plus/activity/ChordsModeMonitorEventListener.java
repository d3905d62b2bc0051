package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.midi.record.MidiEventListener;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

/**
 * Logs each playback event and plays the note of each note-on event; a null event ends playback.
 */
class ChordsModeMonitorEventListener implements MidiEventListener {

    final ChordsModeMonitorPermissionListener parent;

    ChordsModeMonitorEventListener(ChordsModeMonitorPermissionListener chordsModeMonitorPermissionListener) {
        this.parent = chordsModeMonitorPermissionListener;
    }

    @Override
    public void onEvent(MidiEvent eventt) {
        if (eventt != null) {
            LogUtils.debug(parent.activity.logTag, (new StringBuilder()).append("recordd event coming ").append(eventt.toString()).toString());
            // 144 is a MIDI note-on command
            if (eventt.getCommand() == 144) {
                MidiPlayer.playNote(eventt.getNote(), parent.activity.context);
            }
        } else {
            // A null event clears the flag, so the next toggle starts playback again rather than
            // calling stop.
            AudioFileManager.stopPlayback();
            parent.activity.settingsFlag = false;
        }
    }
}
