/*
 * Handles the ringtone button on one file row: it rebuilds the file's path from the record
 * directory and the file name, and passes that path to FileSelectActivity's ringtone options.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;

import java.io.File;

class SetRingClickListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;
    final File file;

    SetRingClickListener(FileListAdapter fileListAdapter, File file) {
        this.adapter = fileListAdapter;
        this.file = file;
    }

    public void onClick(View view) {
        String path = AudioFileManager.getRecordDir(adapter.context) + "/" + file.getName();
        adapter.activity.showRingtoneOptions(path);
    }
}
