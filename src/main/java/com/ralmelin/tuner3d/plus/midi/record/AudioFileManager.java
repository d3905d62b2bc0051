package com.ralmelin.tuner3d.plus.midi.record;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ralmelin.tuner3d.plus.tab.TabFileCodec;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The record folder and its files: records the notes MidiPlayer plays into a .midi file and
 * plays a recording back to a listener in time.
 */
public class AudioFileManager {
    /**
     * Guards events, startTime, recordDir, playFile and playback; no storage or file work runs
     * while it is held.
     */
    private static final String TAG = "AudioFileManager";

    /** Accepts the recordings: files ending ".midi" or ".dat". */
    public static final FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            return file.isFile() && (name.endsWith(".midi") || name.endsWith(".dat"));
        }
    };

    private static final Object lock = new Object();
    /**
     * Null whenever no recording is running; addEvent drops notes then.
     */
    private static ArrayList<MidiEvent> events;
    private static long startTime;
    private static File recordDir;
    private static String playFile;
    private static Playback playback;

    /**
     * The record folder on external storage, created when missing.
     */
    public static String getRecordDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Guitar3D/record");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        return dir.getPath();
    }

    /**
     * Starts a new recording; the notes played from now on are kept until stopRecording.
     */
    public static void startRecording(Context context) {
        // The folder is resolved before taking the lock, so storage access never holds up
        // addEvent.
        File dir = new File(getRecordDir(context));
        synchronized (lock) {
            recordDir = dir;
            events = new ArrayList<>();
            // Set in the same lock as the new list, so no event is timed against an older
            // recording's start.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Called by MidiPlayer for each note it starts (144) or stops (128); kept only while
     * recording, timed from the start of the recording.
     */
    public static void addEvent(int command, String note) {
        synchronized (lock) {
            if (events != null) {
                events.add(new MidiEvent(command, note, System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Ends the recording and writes its events to a new "yyyyMMdd_HHmmss.midi" file in the
     * record folder, which becomes the play file. Does nothing when not recording.
     */
    public static void stopRecording() {
        ArrayList<MidiEvent> recorded;
        File dir;
        synchronized (lock) {
            // Taking the list and nulling it in one step ends the recording: later addEvent calls
            // drop their notes and a second stopRecording returns at once.
            recorded = events;
            dir = recordDir;
            events = null;
        }
        if (recorded == null) {
            return;
        }
        // Fixed-width fields make name order the same as time order, which newestRecording relies
        // on.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".midi");
        // Two recordings within one second get a numbered name, which still sorts after the first.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".midi");
        }
        // Written outside the lock, so addEvent calls never wait on the file.
        try {
            new TabFileCodec().write(file, recorded);
            setPlayFile(file.getPath());
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot write the recording " + file, e);
        }
    }

    /**
     * The file the next startPlayback plays.
     */
    public static void setPlayFile(String path) {
        synchronized (lock) {
            playFile = path;
        }
    }

    /**
     * Plays the play file, or when none is set (or it is gone) the newest recording in the record
     * folder by name, on its own thread: the listener gets each event at its time, then null at
     * the end (at once when there is nothing to play). A playback already running is stopped
     * first.
     */
    public static void startPlayback(Context context, MidiEventListener listener) {
        String dir = getRecordDir(context);
        Playback old;
        Playback started;
        synchronized (lock) {
            old = playback;
            // The play file is read now; a later setPlayFile does not change a running playback.
            started = new Playback(playFile, dir, listener);
            playback = started;
        }
        // Cancelled outside the lock, for the same reason as in stopPlayback.
        if (old != null) {
            old.cancel();
        }
        // Registered before it starts, so a stopPlayback made right away still finds it.
        started.start();
    }

    /**
     * Ends the running playback, if any, without calling its listener again. The playback thread
     * itself may call this from the listener.
     */
    public static void stopPlayback() {
        Playback old;
        synchronized (lock) {
            old = playback;
            playback = null;
        }
        // Cancelled outside the lock: the listener may be adding events while it holds the
        // playback's own lock.
        if (old != null) {
            old.cancel();
        }
    }

    /**
     * Copies src to dst, creating the destination folder; false when anything fails.
     */
    public static boolean copyFile(String src, String dst) {
        File source = new File(src);
        File target = new File(dst);
        if (!source.isFile()) {
            return false;
        }
        try {
            // Copying a file onto itself would empty it.
            if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        File parent = target.getParentFile();
        // A bare file name has no parent and needs no folder.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The streams are closed before this returns; a failing close lands in the catch and
            // gives false.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot copy " + src + " to " + dst, e);
            return false;
        }
    }

    /**
     * Stops the playback.
     */
    public static void release() {
        stopPlayback();
    }

    /**
     * One playback: reads the file, then hands the events on at their times.
     */
    private static class Playback extends Thread {
        private final String path;
        private final String dir;
        private final MidiEventListener listener;
        /**
         * Read and written only under this thread's own monitor, in cancel and deliver.
         */
        private boolean cancelled;

        Playback(String path, String dir, MidiEventListener listener) {
            super("AudioFileManager playback");
            this.path = path;
            this.dir = dir;
            this.listener = listener;
        }

        synchronized void cancel() {
            cancelled = true;
            // Wakes a deliver that is waiting, so a cancel takes effect at once, not at the next
            // event's time.
            notifyAll();
        }

        @Override
        public void run() {
            // Stays empty when there is no file or it cannot be read; the listener then gets only
            // the closing null.
            ArrayList<MidiEvent> list = new ArrayList<>();
            // A play file renamed or deleted since it was set gives way to the newest recording.
            File file = path != null && new File(path).isFile() ? new File(path) : newestRecording();
            if (file != null) {
                try {
                    list = new TabFileCodec().read(file);
                } catch (RuntimeException e) {
                    Log.e(TAG, "cannot read " + file, e);
                }
            }
            // Taken after reading, so the time spent reading does not delay the first event.
            long start = System.currentTimeMillis();
            for (MidiEvent event : list) {
                // Times are offsets from start; an event already due is delivered at once.
                if (!deliver(event, start + event.getTime())) {
                    return;
                }
            }
            // The closing null, not sent after a cancel.
            deliver(null, start);
        }

        /**
         * Waits until the given time and hands the event on; false once cancelled. The lock is
         * held while the listener runs, so no event follows a cancel made on another thread.
         */
        private synchronized boolean deliver(MidiEvent event, long at) {
            long wait = at - System.currentTimeMillis();
            // wait(0) would wait with no limit, so only positive waits are made; the time is
            // measured again after each wake-up, which may come early.
            while (!cancelled && wait > 0) {
                try {
                    wait(wait);
                } catch (InterruptedException e) {
                    // An interrupt counts as a cancel.
                    cancelled = true;
                }
                wait = at - System.currentTimeMillis();
            }
            if (cancelled) {
                return false;
            }
            listener.onEvent(event);
            return true;
        }

        private File newestRecording() {
            File[] files = new File(dir).listFiles(fileFilter);
            File newest = null;
            if (files != null) {
                for (File f : files) {
                    // Newest by name, not by modification time; the names stopRecording gives sort
                    // by time.
                    if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
                        newest = f;
                    }
                }
            }
            return newest;
        }
    }
}
