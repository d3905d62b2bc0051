/*
 * Receives the folder picked in the save dialog and copies the file there on a new thread. An
 * empty or null path does nothing.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.text.TextUtils;

import com.fotoable.filepicker.OnPathSelectedListener;

import java.io.File;

/**
 * File save dialog result callback.
 */
class FileSaveCallback implements OnPathSelectedListener {
    final FileSelectActivity activity;
    final File file;
    FileSaveCallback(FileSelectActivity a, File f) {
        activity = a;
        file = f;
    }
    @Override
    public void onPathSelected(String path) {
        if (!TextUtils.isEmpty(path)) {
            Thread t = new Thread(new SaveFileTask(this, path));
            t.start();
        }
    }
}
