/*
 * Handles the tap-mode file-access permission result. On grant it lists recordings in the record
 * directory with AudioFileManager's filter. If any exist, it opens FileSelectActivity for that
 * path with request code 1, so the result comes back to TapModeActivity. Otherwise, and on denial,
 * it shows a toast.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;
import com.mylhyl.acp.AcpListener;

import java.io.File;
import java.util.List;

class TapModeFilePermissionListener implements AcpListener {

    final TapModeActivity activity;

    TapModeFilePermissionListener(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    @Override
    public void onGranted() {
        String path = AudioFileManager.getRecordDir(activity.context);
        File[] files = new File(path).listFiles(AudioFileManager.fileFilter);
        // A null listing, from a missing or unreadable directory, is handled the same way as an
        // empty one.
        if (files != null && (files.length != 0)) {
            Intent fileSelectIntent = new Intent(activity.context, FileSelectActivity.class);
            fileSelectIntent.putExtra("path", path);
            activity.startActivityForResult(fileSelectIntent, 1);
        } else {
            ToastUtils.showToast(activity.context, String.format(activity.getResources().getString(R.string.no_saved_file), path));
        }
    }

    @Override
    public void onDenied(List<String> list) {
        ToastUtils.showToast(activity.context, activity.getString(R.string.permission_denied));
    }
}
