/*
 * Back button handler for the file list: it logs a FileListBack event and then closes the
 * activity.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.utils.EventTracker;

class FileListBackListener implements View.OnClickListener {
    final FileSelectActivity activity;
    FileListBackListener(FileSelectActivity a) {
        activity = a;
    }
    @Override
    public void onClick(View view) {
        EventTracker.logEvent("FileListBack");
        activity.finish();
    }
}
