package com.ralmelin.tuner3d.plus.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.utils.EventTracker;

import java.io.File;

/**
 * ListView item click listener responsible for playing/stopping.
 */
class PlayItemClickListener implements AdapterView.OnItemClickListener {
    final FileSelectActivity activity;
    final String dirPath;

    PlayItemClickListener(FileSelectActivity a, String dir) {
        activity = a;
        dirPath = dir;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A click while playing stops playback, and otherwise starts the clicked file.
        if (activity.playing) {
            AudioFileManager.stopPlayback();
        } else {
            EventTracker.logEvent("FileListItemPlay");
            FileListAdapter adapter = (FileListAdapter) adapterView.getAdapter();
            File file = adapter.getFile(position);
            // The play path is built from the listener's directory plus the file name, not from
            // the file's own path.
            AudioFileManager.setPlayFile(dirPath + "/" + file.getName());
            AudioFileManager.startPlayback(activity.context,
                    new RecordEventListener(this));

        }
        // The flag flips on every click, including stop clicks; the end of playback clears it.
        activity.playing = !activity.playing;
    }
}
