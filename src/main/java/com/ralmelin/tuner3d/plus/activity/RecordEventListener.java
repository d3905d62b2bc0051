package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.midi.record.OnRecordEventListener;
import com.ralmelin.tuner3d.plus.midi.record.RecordEvent;
import com.ralmelin.tuner3d.plus.midi.record.RecordManager;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

class RecordEventListener implements OnRecordEventListener {
    final PlayItemClickListener owner;

    RecordEventListener(PlayItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordEvent(RecordEvent event) {
        // A null event is treated as the end of the stream and stops playback.
        if (event != null) {
            LogUtils.log(
                    owner.activity.logTag,
                    "recordd event coming " + event.toString());
            // 144 is the MIDI note-on status byte
            if (event.getStatus() == 144) {
                MidiPlayer.play(event.getData(),
                        owner.activity.context);
            }

        } else {
            RecordManager.stopPlaying();
        }
    }
}
