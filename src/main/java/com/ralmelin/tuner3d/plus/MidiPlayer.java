package com.ralmelin.tuner3d.plus;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plays guitar notes by name ("E4", "f#3") with a plucked-string tone made in code
 * (Karplus-Strong), one AudioTrack per sounding note, and reports the notes to the recorder.
 */
public class MidiPlayer {
    private static final String TAG = "MidiPlayer";
    /**
     * Each tone is 22050 * 1500 / 1000 = 33075 samples, which is 66150 bytes of 16-bit PCM.
     */
    private static final int SAMPLE_RATE = 22050;
    private static final int TONE_MS = 1500;
    /** Lowest and highest note of the neck: low E open (E2) to high E at fret 12 (E5). */
    private static final int LOWEST = 40;
    /**
     * The preload makes the 37 tones from 40 to 76.
     */
    private static final int HIGHEST = 76;

    /**
     * Never evicted. It grows by one tone for each distinct note number played, inside or outside
     * LOWEST..HIGHEST.
     */
    private static final HashMap<Integer, byte[]> tones = new HashMap<>();
    /**
     * At most one voice per note number. Guarded by its own monitor.
     */
    private static final HashMap<Integer, Voice> voices = new HashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "MidiPlayer voice");
                    // Daemon threads, so a sounding note does not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * With preload the tones of the whole neck are made on a worker thread, so the first
     * touches do not wait for them.
     */
    public static void init(Context context, boolean preload) {
        // Without preload, each tone is made the first time its note plays, on that voice's
        // thread.
        if (preload) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int number = LOWEST; number <= HIGHEST; number++) {
                        tone(number);
                    }
                }
            });
        }
    }

    public static void play(String note, Context context) {
        playNote(note, context);
    }

    /**
     * Plucks the note, cutting the same note if it still sounds; an empty, null or unknown name
     * is silent. While recording, a note-on event is added.
     */
    public static void playNote(String note, Context context) {
        int number = MidiEvent.toNumber(note);
        if (number < 0) {
            return;
        }
        // The event is recorded before any sound starts. It still stands if the track later fails.
        // The name comes back through the number, so "f#3" and "F#3" record the same name.
        AudioFileManager.addEvent(MidiEvent.NOTE_ON, MidiEvent.toName(number));
        Voice voice = new Voice(number);
        Voice old;
        synchronized (voices) {
            // The new voice is mapped before the old one is halted. The old voice's cleanup
            // removes its entry only while it is still mapped, so it leaves the new one in place.
            old = voices.put(number, voice);
        }
        if (old != null) {
            old.halt();
        }
        // The tone is made on the worker, so the caller is never held up building PCM.
        executor.execute(voice);
    }

    /**
     * Stops and releases the note's track; while recording, a note-off event is added.
     */
    public static void stopNote(String note) {
        int number = MidiEvent.toNumber(note);
        if (number < 0) {
            return;
        }
        AudioFileManager.addEvent(MidiEvent.NOTE_OFF, MidiEvent.toName(number));
        Voice voice;
        synchronized (voices) {
            voice = voices.remove(number);
        }
        if (voice != null) {
            voice.halt();
        }
    }

    /**
     * Stops every sounding note.
     */
    public static void stop() {
        Voice[] all;
        synchronized (voices) {
            // Snapshot under the lock, then halt outside it, so no voice's lock is taken while the
            // voices lock is held here.
            all = voices.values().toArray(new Voice[voices.size()]);
            voices.clear();
        }
        for (Voice voice : all) {
            voice.halt();
        }
    }

    /**
     * The cached 16-bit little-endian mono PCM of a note, made on first use. It is made outside
     * the lock, so a preload does not hold up a note being played.
     */
    private static byte[] tone(int number) {
        byte[] pcm;
        synchronized (tones) {
            pcm = tones.get(number);
        }
        // Two threads may both make the same tone. pluck is seeded by the note number, so both
        // results are identical and either put may win.
        if (pcm == null) {
            // Equal temperament around A4: note 69 gives 440 Hz, and note 40 gives 440 *
            // 2^(-29/12), about 82.4 Hz.
            pcm = pluck(440.0 * Math.pow(2, (number - 69) / 12.0), number);
            synchronized (tones) {
                tones.put(number, pcm);
            }
        }
        return pcm;
    }

    /**
     * Karplus-Strong: a delay line one period long, filled with noise, fed back through a
     * two-point average; a first-order allpass tunes the fractional part of the period. An
     * exponential envelope and a short fade end it at TONE_MS.
     */
    private static byte[] pluck(double frequency, int seed) {
        int count = SAMPLE_RATE * TONE_MS / 1000;
        // The average delays by half a sample; the allpass takes 0.1 to 1.1 samples.
        double period = SAMPLE_RATE / frequency - 0.5;
        // For note 69, the period is 50.11 - 0.5 = 49.61, so length is 49 and fraction is 0.61.
        // The floor of 2 keeps the line and the modulo valid at very high notes.
        int length = Math.max(2, (int) Math.floor(period - 0.1));
        double fraction = period - length;
        // fraction lies between 0.1 and 1.1, so the coefficient stays between about -0.048 and
        // 0.82. Its magnitude stays below 1, which keeps the allpass stable. Note 69 gives 0.39 /
        // 1.61, about 0.24.
        double coefficient = (1 - fraction) / (1 + fraction);

        double[] line = new double[length];
        // Seeded by the note number, so the same note always starts from the same noise.
        Random random = new Random(seed);
        double mean = 0;
        for (int i = 0; i < length; i++) {
            line[i] = random.nextDouble() * 2 - 1;
            mean += line[i] / length;
        }
        // Removing the mean takes the DC offset out of the noise, so the tone centres on zero.
        for (int i = 0; i < length; i++) {
            line[i] -= mean;
        }

        double[] out = new double[count];
        // Starts just above zero, so the scale never divides by zero.
        double peak = 1e-9;
        double previous = 0;
        double allpassIn = 0;
        double allpassOut = 0;
        int index = 0;
        int fade = SAMPLE_RATE / 20;
        for (int n = 0; n < count; n++) {
            double x = line[index];
            // The 0.996 loss on every pass, together with the averaging, makes the string die
            // away.
            double averaged = 0.996 * 0.5 * (x + previous);
            previous = x;
            double tuned = coefficient * averaged + allpassIn - coefficient * allpassOut;
            allpassIn = averaged;
            allpassOut = tuned;
            line[index] = tuned;
            index = (index + 1) % length;

            // Falls to exp(-3), about 0.05, by the last sample.
            double envelope = Math.exp(-3.0 * n / count);
            // fade is 1102 samples, about 50 ms. The ramp ends near zero, so the tone stops
            // without a click.
            if (n > count - fade) {
                envelope *= (count - n) / (double) fade;
            }
            // The output is the sample read before the line is updated.
            out[n] = x * envelope;
            peak = Math.max(peak, Math.abs(out[n]));
        }

        byte[] pcm = new byte[count * 2];
        // Scales the loudest sample to 70% of full scale, about 22937, so nothing clips.
        double scale = 0.7 * Short.MAX_VALUE / peak;
        for (int n = 0; n < count; n++) {
            int sample = (int) Math.round(out[n] * scale);
            // Low byte first: 22937 is 0x5999, written as 0x99 then 0x59.
            pcm[2 * n] = (byte) sample;
            pcm[2 * n + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    /**
     * One sounding note: its own AudioTrack in MODE_STREAM, fed and then released on a worker
     * thread; halt() cuts it from any thread.
     */
    private static class Voice implements Runnable {
        private final int number;
        private AudioTrack track;
        /**
         * Guarded by the voice's monitor. Once true, it never goes back to false.
         */
        private boolean halted;

        Voice(int number) {
            this.number = number;
        }

        synchronized boolean isHalted() {
            return halted;
        }

        /**
         * Before the track exists, this only sets the flag, and run checks that flag under the
         * same lock before creating one.
         */
        synchronized void halt() {
            halted = true;
            if (track != null) {
                try {
                    // stop() wakes a blocked write; flush() drops what is still queued.
                    track.stop();
                    track.flush();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "cannot stop note " + number, e);
                }
            }
        }

        @Override
        public void run() {
            // Built before taking the lock, so halt() is never blocked while PCM is made.
            byte[] pcm = tone(number);
            int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // At least 4096 bytes, which is 2048 samples or about 93 ms.
            int bufferSize = Math.max(minBuffer, 4096);
            AudioTrack audioTrack;
            // Creating the track under the lock means halt() either stops run from starting or
            // sees the track.
            synchronized (this) {
                if (halted) {
                    return;
                }
                try {
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize, AudioTrack.MODE_STREAM);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "cannot create a track for note " + number, e);
                    return;
                }
                // A track that failed to initialize is released at once, never kept.
                if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    audioTrack.release();
                    return;
                }
                track = audioTrack;
            }
            try {
                audioTrack.play();
                int written = 0;
                // Writes at most one buffer at a time, so a halt is noticed between writes.
                while (written < pcm.length && !isHalted()) {
                    int n = audioTrack.write(pcm, written,
                            Math.min(bufferSize, pcm.length - written));
                    // write returns a negative code on error, which ends the feed.
                    if (n <= 0) {
                        break;
                    }
                    written += n;
                }
                // Let the queued end of the tone play out before the track is released.
                long deadline = System.currentTimeMillis()
                        + bufferSize * 1000L / 2 / SAMPLE_RATE + 200;
                // The head counts frames, and each mono frame is two bytes, hence written / 2.
                while (!isHalted() && audioTrack.getPlaybackHeadPosition() < written / 2
                        && System.currentTimeMillis() < deadline) {
                    Thread.sleep(10);
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "note " + number + " stopped playing", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                synchronized (this) {
                    // Once halted and cleared, a later halt() finds no track, so it never touches
                    // the released one.
                    halted = true;
                    track = null;
                }
                audioTrack.release();
                synchronized (voices) {
                    // A newer voice for the same note may already hold the entry, and it stays.
                    if (voices.get(number) == this) {
                        voices.remove(number);
                    }
                }
            }
        }
    }
}
