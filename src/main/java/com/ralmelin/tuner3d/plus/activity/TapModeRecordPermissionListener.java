/*
 * Toggles recording in tap mode once the permission request is granted. recordingFlag decides
 * between starting and stopping, and the record icon is swapped to match. A denial only shows a
 * toast.
 */
package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;
import com.mylhyl.acp.AcpListener;

import java.util.List;

class TapModeRecordPermissionListener implements AcpListener {

    final TapModeActivity activity;

    TapModeRecordPermissionListener(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    @Override
    public void onGranted() {
        if (!activity.recordingFlag) {
            // The icon changes to the recording drawable only after startRecording returns, so the
            // button shows the state just entered.
            AudioFileManager.startRecording(activity.context);
            activity.recordingFlag = true;
            activity.recordIcon.setImageResource(R.drawable.btn_recording);
        } else {
            AudioFileManager.stopRecording();
            activity.recordingFlag = false;
            activity.recordIcon.setImageResource(R.drawable.btn_record);
        }
    }

    @Override
    public void onDenied(List<String> list) {
        ToastUtils.showToast(activity.context, activity.getString(R.string.permission_denied));
    }
}
