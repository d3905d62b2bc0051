/*
 * Acts on the permission result for chords-mode playback, so the same menu action both starts and
 * stops it. A started playback reports back through a ChordsModeMonitorEventListener, which also
 * clears playingFlag when the events run out. A denial only shows a toast.
 */
package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;
import com.mylhyl.acp.AcpListener;

import java.util.List;

/**
 * Starts playback when none is running and stops it otherwise; playingFlag tracks which of the
 * two is active.
 */
class ChordsModeMonitorPermissionListener implements AcpListener {

    final ChordsModeActivity activity;

    ChordsModeMonitorPermissionListener(ChordsModeActivity chordsModeActivity) {
        this.activity = chordsModeActivity;
    }

    @Override
    public void onGranted() {
        if (!activity.playingFlag) {
            // The flag is set only after startPlayback returns, so an exception thrown there
            // leaves it false.
            AudioFileManager.startPlayback(activity.context, new ChordsModeMonitorEventListener(this));
            activity.playingFlag = true;
        } else {
            AudioFileManager.stopPlayback();
            activity.playingFlag = false;
        }
    }

    @Override
    public void onDenied(List<String> list) {
        ToastUtils.showToast(activity.context, activity.getString(R.string.permission_denied));
    }
}
