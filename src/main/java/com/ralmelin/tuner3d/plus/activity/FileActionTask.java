package com.ralmelin.tuner3d.plus.activity;

/**
 * Runnable that applies the chosen ringtone option to the file at the given path.
 */
class FileActionTask implements Runnable {
    final FileSelectActivity activity;
    final String path;
    final int option;

    FileActionTask(FileSelectActivity a, String path, int option) {
        activity = a;
        this.path = path;
        this.option = option;
    }

    @Override
    public void run() {
        // Runs setAsRingtone on whichever thread executes this task, passing the path and option
        // unchanged.
        activity.setAsRingtone(path, option);
    }
}
