/*
 * Handles the more button on one file row: it logs an analytics event and asks the owning
 * FileSelectActivity to show its menu for the File captured at bind time.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.utils.EventTracker;

import java.io.File;

class FileMoreClickListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;
    final File file;
    FileMoreClickListener(FileListAdapter fileListAdapter, File file) {
        this.adapter = fileListAdapter;
        this.file = file;
    }

    public void onClick(View view) {
        EventTracker.logEvent("FileListItemMore");
        adapter.activity.showFileMenu(file);
    }
}
