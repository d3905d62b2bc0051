package com.ralmelin.tuner3d.plus.activity;

/**
 * Runnable that applies the chosen action mode to the file at the given path.
 */
class FileActionTask implements Runnable {
    final FileSelectActivity activity;
    final String path;
    final int mode;

    FileActionTask(FileSelectActivity a, String p, int rtMode) {
        activity = a;
        this.path = p;
        this.mode = rtMode;
    }

    @Override
    public void run() {
        // Runs setAsRingtone on whichever thread executes this task, passing the path and mode
        // unchanged.
        activity.setAsRingtone(path, mode);
    }
}
