/*
 * Acts on the permission result for tap-mode playback, so the play entry both starts and stops it.
 * A started playback reports through a MonitorEventListener, which also clears playingFlag itself
 * once the events end. A denial only shows a toast.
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
class TapModeMonitorPermissionListener implements AcpListener {

    final TapModeActivity activity;

    TapModeMonitorPermissionListener(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    @Override
    public void onGranted() {
        if (!activity.playingFlag) {
            AudioFileManager.startPlayback(activity.context, new MonitorEventListener(this));
            activity.playingFlag = true;
        } else {
            // Both this stop and the end-of-events path in MonitorEventListener clear playingFlag,
            // so either one leaves the next grant ready to start a new playback.
            AudioFileManager.stopPlayback();
            activity.playingFlag = false;
        }
    }

    @Override
    public void onDenied(List<String> list) {
        ToastUtils.showToast(activity.context, activity.getString(R.string.permission_denied));
    }
}
