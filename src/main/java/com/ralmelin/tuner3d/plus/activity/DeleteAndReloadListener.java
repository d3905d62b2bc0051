package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.view.SaveFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class DeleteAndReloadListener implements View.OnClickListener {
    final FileSelectActivity activity;
    final File file;
    final SaveFileDialog dialog;

    DeleteAndReloadListener(FileSelectActivity a, File f, SaveFileDialog d) {
        activity = a;
        file = f;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Only regular files are deleted; a missing file or a directory is left alone and the list
        // is still reloaded.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        File dir = new File(AudioFileManager.getRecordDir(activity.context));
        // The list is reread from disk instead of removing one item, so it matches the directory;
        // listFiles returns null if the directory cannot be read, which leaves the list empty.
        File[] files = dir.listFiles(AudioFileManager.fileFilter);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new FileSortComparator(this));
        activity.fileAdapter.setFiles(
                new ArrayList<File>(Arrays.asList(files)));
        dialog.dismiss();
    }
}
