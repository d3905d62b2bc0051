package com.ralmelin.tuner3d.plus;

import android.Manifest;
import android.app.Application;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: install-time permissions, real touches, letting time pass, and the notes
 * heard in the PCM the app writes to its AudioTracks.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Only tests that need storage call this. Tests expecting a refusal leave it out.
     */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Dispatches one touch event to the view as the window would, in the view's coordinates.
     */
    public static void touch(View view, int action, float x, float y) {
        // Down time equals event time, and no window offset is applied: x and y are already in the
        // view's own coordinates.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        // Nothing idles between the down and the up; work posted by the down runs only after both.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Real time passes (for the app's threads) while the main looper runs.
     */
    public static void waitMs(long ms) {
        // Steps are 10 ms, so a time that is not a multiple of 10 rounds up. For example,
        // waitMs(25) waits 30 ms.
        for (long done = 0; done < ms; done += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /**
     * Collects the PCM written to each AudioTrack, in the order the tracks first write.
     */
    public static final class Ear implements ShadowAudioTrack.OnAudioDataWrittenListener {
        /**
         * Keeps first-write order. Every access is synchronized because the listener may be called
         * from audio threads.
         */
        private final Map<AudioTrack, ByteArrayOutputStream> tracks = new LinkedHashMap<>();

        /**
         * Notes still sounding from before are cut first, so only new ones are heard.
         */
        public Ear() {
            MidiPlayer.stop();
            ShadowAudioTrack.addAudioDataListener(this);
        }

        @Override
        public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, android.media.AudioFormat format) {
            ByteArrayOutputStream out = tracks.get(track);
            if (out == null) {
                out = new ByteArrayOutputStream();
                tracks.put(track, out);
            }
            out.write(data, 0, data.length);
        }

        /**
         * The note names heard so far, one per track that wrote enough to tell its pitch, waiting up
         * to two seconds for at least count.
         */
        public List<String> notes(int count) {
            // Waits at most 200 × 10 ms = 2 s, returning early once count tracks are ready.
            for (int i = 0; i < 200 && size() < count; i++) {
                waitMs(10);
            }
            List<String> names = new ArrayList<>();
            synchronized (this) {
                for (ByteArrayOutputStream out : tracks.values()) {
                    // 8192 bytes are 4096 16-bit samples, exactly what pitch reads.
                    if (out.size() >= 8192) {
                        names.add(MidiEvent.toName(pitch(out.toByteArray(), 22050)));
                    }
                }
            }
            return names;
        }

        private synchronized int size() {
            int ready = 0;
            for (ByteArrayOutputStream out : tracks.values()) {
                if (out.size() >= 8192) {
                    ready++;
                }
            }
            return ready;
        }

        public synchronized void clear() {
            tracks.clear();
        }
    }

    /**
     * The MIDI number nearest the fundamental of 16-bit little-endian mono PCM, by
     * autocorrelation over the first 4096 samples.
     */
    public static int pitch(byte[] pcm, int sampleRate) {
        // An odd trailing byte is ignored.
        int n = Math.min(4096, pcm.length / 2);
        double[] s = new double[n];
        for (int i = 0; i < n; i++) {
            // The low byte is masked to unsigned; the high byte keeps the sign.
            s[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        // Lags cover 1400 Hz down to 70 Hz. At 22050 Hz that is lags 15 to 315.
        int minLag = sampleRate / 1400, maxLag = sampleRate / 70;
        double[] r = new double[maxLag + 1];
        double best = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            for (int i = 0; i + lag < n; i++) {
                r[lag] += s[i] * s[i + lag];
            }
            best = Math.max(best, r[lag]);
        }
        // The first lag whose correlation is near the best is the period, not one of its multiples.
        int period = minLag;
        // Both neighbours must exist, so both ends are left out. If no peak qualifies, the period
        // stays minLag.
        for (int lag = minLag + 1; lag < maxLag; lag++) {
            if (r[lag] > 0.9 * best && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) {
                period = lag;
                break;
            }
        }
        double frequency = (double) sampleRate / period;
        // MIDI 69 is A at 440 Hz, with 12 steps per octave. For example, 220 Hz gives 57.
        return (int) Math.round(69 + 12 * Math.log(frequency / 440) / Math.log(2));
    }
}
