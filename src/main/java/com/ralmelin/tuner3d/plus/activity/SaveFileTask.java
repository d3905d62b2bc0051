/*
 * Copies the chosen file into the target folder under the same name, then posts the result to the
 * activity's handler. The message has what 505 and the copy result as obj, and carries the
 * destination folder under the "path" key, which SaveResultHandler reads.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Bundle;
import android.os.Message;

import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;

import java.io.File;

/**
 * Background task for saving the record file.
 */
class SaveFileTask implements Runnable {
    final FileSaveCallback owner;
    final String path;

    SaveFileTask(FileSaveCallback callback, String path) {
        owner = callback;
        this.path = path;
    }

    @Override
    public void run() {
        File dst = new File(path, owner.file.getName());
        boolean copied = AudioFileManager.copyFile(owner.file.getPath(), dst.getPath());
        Message message = owner.activity.handler.obtainMessage(
                505, copied);
        Bundle bundle = new Bundle();
        bundle.putString("path", dst.getParent());
        message.setData(bundle);
        owner.activity.handler.sendMessage(message);
    }
}
