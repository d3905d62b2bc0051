/*
 * Robolectric tests cover recording in tap mode, playing a recording back in chords mode, and
 * TabFileCodec's reading and writing. Recording tests tap neck cells through FretboardManager's
 * rectangles and check the NOTE_ON events and their times in the single .midi file written.
 * Playback tests time the notes a TestSupport.Ear hears against the file's times, after a warm-up
 * note. The codec tests compare event lists as strings, both after a round trip and from a file
 * built byte by byte. reset() clears the static recording, playback and play-file state before and
 * after every test.
 */
package com.ralmelin.tuner3d.plus.midi.record;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.activity.ChordsModeActivity;
import com.ralmelin.tuner3d.plus.activity.TapModeActivity;
import com.ralmelin.tuner3d.plus.tab.TabFileCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RecordingTest {

    @Before
    @After
    public void reset() {
        AudioFileManager.stopRecording();
        AudioFileManager.release();
        AudioFileManager.setPlayFile(null);
        MidiPlayer.stop();
    }

    @Test
    public void tapModeRecordWritesTheTappedNotesWithTheirGaps() {
        TestSupport.grantStorage();
        TapModeActivity activity = Robolectric.buildActivity(TapModeActivity.class).setup().get();
        View record = activity.findViewById(R.id.tap_record_layout);
        record.performClick();
        // Each pair is {string, fret}.
        int[][] cells = {{0, 2}, {2, 1}, {4, 2}};
        long[] before = new long[3];
        long[] after = new long[3];
        for (int i = 0; i < 3; i++) {
            // Wall-clock times taken on each side of a tap bound when its event could have been
            // stamped.
            before[i] = System.currentTimeMillis();
            tapCell(activity, cells[i][0], cells[i][1]);
            after[i] = System.currentTimeMillis();
            // The pauses are 400, 600 and 800 ms, so the three gaps differ.
            TestSupport.waitMs(400 + 200 * i);
        }
        record.performClick();

        // Exactly one file must exist, so the record click that stopped recording wrote it.
        File[] files = new File(AudioFileManager.getRecordDir(activity)).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".midi"));
        List<MidiEvent> on = new ArrayList<>();
        for (MidiEvent e : new TabFileCodec().read(files[0])) {
            if (e.getCommand() == MidiEvent.NOTE_ON) {
                on.add(e);
            }
        }
        assertEquals(3, on.size());
        for (int i = 0; i < 3; i++) {
            // Chords.notes[string][fret] gives the note name expected for each tapped cell.
            assertEquals(Chords.notes[cells[i][0]][cells[i][1]], on.get(i).getNote());
            long gap = on.get(i).getTime() - on.get(0).getTime();
            // The gap from the first note must lie between the earliest and latest the clocks
            // allow. For example, taps spanning 1000 to 1010 and 1410 to 1420 allow 400 to 420 ms.
            assertTrue(gap + " ms", gap >= before[i] - after[0] && gap <= after[i] - before[0]);
        }
    }

    @Test
    public void storageRefusedShowsToastAndRecordsNothing() {
        // Storage is not granted here, so recording is refused.
        TapModeActivity activity = Robolectric.buildActivity(TapModeActivity.class).setup().get();
        View record = activity.findViewById(R.id.tap_record_layout);
        record.performClick();
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        tapCell(activity, 1, 2);
        record.performClick();
        // No file of any kind is written, even though a cell was tapped while the button was on.
        assertEquals(0, new File(AudioFileManager.getRecordDir(activity)).listFiles().length);
    }

    @Test
    public void chordsModePlaySoundsTheRecordingInTimeAndPlayAgainStops() {
        TestSupport.grantStorage();
        ChordsModeActivity activity = Robolectric.buildActivity(ChordsModeActivity.class).setup().get();
        // 144 and 128 are the MIDI note-on and note-off commands. The events fall at 0, 300, 700,
        // 1500 and 3000 ms.
        new TabFileCodec().write(new File(AudioFileManager.getRecordDir(activity), "20240101_120000.midi"),
                events(144, "E4", 0, 128, "E4", 300, 144, "C4", 700, 144, "A3", 1500, 144, "G3", 3000));
        // The file last set to play is gone (renamed, deleted): the newest recording plays.
        AudioFileManager.setPlayFile(AudioFileManager.getRecordDir(activity) + "/gone.midi");
        // Warming up first keeps the slow first audio setup out of the timings below.
        warmUpAudio(activity);
        TestSupport.Ear ear = new TestSupport.Ear();
        View play = activity.findViewById(R.id.chords_mode_settings_menu)
                .findViewWithTag(activity.getString(R.string.play));
        play.performClick();
        long[] heard = new long[3];
        for (int i = 0; i < 3; i++) {
            // Each pass waits for one more note, then stamps when it was heard.
            ear.notes(i + 1);
            heard[i] = System.currentTimeMillis();
        }
        // The second click stops playback, so G3 at 3000 ms must never sound.
        play.performClick();
        // E4 at 0 ms and C4 at 700 ms should be heard 700 ms apart, within 250 ms.
        assertEquals(700, heard[1] - heard[0], 250);
        // C4 at 700 ms and A3 at 1500 ms give 800 ms.
        assertEquals(800, heard[2] - heard[1], 250);
        // Waiting 2 s runs past G3's 3000 ms offset, so a G3 not stopped by the click would show
        // up in the list below.
        TestSupport.waitMs(2000);
        assertEquals(Arrays.asList("E4", "C4", "A3"), ear.notes(3));
    }

    @Test
    public void codecReadsBackTheEventsItWrote() throws Exception {
        File file = File.createTempFile("codec", ".midi");
        // Two events at 0 ms, a one-millisecond step and a 70 s time must all survive the round
        // trip unchanged.
        ArrayList<MidiEvent> written = events(144, "E2", 0, 144, "F#4", 0, 128, "E2", 1999,
                128, "F#4", 2000, 144, "C#3", 4500, 128, "C#3", 70000);
        new TabFileCodec().write(file, written);
        assertEquals(written.toString(), new TabFileCodec().read(file).toString());
    }

    /** Another program's file: 96 ticks a quarter at 1 s a quarter, running status, off as velocity 0. */
    @Test
    public void codecReadsAnotherProgramsFile() throws Exception {
        File file = File.createTempFile("other", ".mid");
        Files.write(file.toPath(), new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 25, 0, (byte) 0xFF, 0x51, 3, 0x0F, 0x42, 0x40,
                0, (byte) 0x90, 64, 100, 48, 64, 0, 48, 60, 90, (byte) 0x81, 0x40, 60, 0, 0, (byte) 0xFF, 0x2F, 0});
        // The expected times are in milliseconds, so the reader must turn the file's ticks and
        // tempo into the same times.
        assertEquals(events(144, "E4", 0, 128, "E4", 500, 144, "C4", 1000, 128, "C4", 3000).toString(),
                new TabFileCodec().read(file).toString());
    }

    /** A touch on the neck cell of that string and fret, where the view's hit test puts it. */
    private static void tapCell(Activity activity, int string, int fret) {
        View tapView = activity.findViewById(R.id.guitar_tap_view);
        // The cell's rectangle is in screen coordinates.
        Rect cell = FretboardManager.getNoteRect(string, fret);
        int[] at = new int[2];
        tapView.getLocationOnScreen(at);
        // Subtracting the view's screen position turns the cell's centre into the view-local point
        // the touch needs.
        TestSupport.tap(tapView, cell.exactCenterX() - at[0], cell.exactCenterY() - at[1]);
    }

    public static ArrayList<MidiEvent> events(Object... spec) {
        ArrayList<MidiEvent> list = new ArrayList<>();
        // The spec is read three values at a time as command, note and time; for example, (144,
        // "E4", 0) gives one NOTE_ON for E4 at 0 ms.
        for (int i = 0; i < spec.length; i += 3) {
            list.add(new MidiEvent((Integer) spec[i], (String) spec[i + 1], (Integer) spec[i + 2]));
        }
        return list;
    }

    /** The first AudioTrack under Robolectric takes up to ~2 s to build: one note first, so times are the app's. */
    public static void warmUpAudio(android.content.Context context) {
        TestSupport.Ear ear = new TestSupport.Ear();
        MidiPlayer.play("E2", context);
        // At most three tries, with 10 ms pauses, wait for the warm-up note to be heard.
        for (int i = 0; i < 3 && ear.notes(1).isEmpty(); i++) {
            TestSupport.waitMs(10);
        }
        MidiPlayer.stop();
        // The 200 ms pause lets the stopped warm-up note end before the caller starts listening.
        TestSupport.waitMs(200);
    }
}
