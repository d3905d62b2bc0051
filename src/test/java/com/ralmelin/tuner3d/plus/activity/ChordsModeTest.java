/*
 * Exercises the chords mode screen: its default chord buttons, fretting by a button, playing by
 * touching strings, held rhythm patterns, the menu entries, and recording with playback. Setup
 * calls setStringFret on the fretboard singleton for each of the six strings before the splash
 * first launch, so every test starts from the same fretboard. An Ear collects the notes that are
 * played. The static buttons and clickButton helpers are shared with ChordsLibTest, which reads
 * and presses the same grid.
 */
package com.ralmelin.tuner3d.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.capricorn.RayT2BMenu;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.TestSupport.Ear;
import com.ralmelin.tuner3d.plus.view.SettingsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ChordsModeTest {

    private ChordsModeActivity activity;
    private RecyclerView grid;

    @Before
    public void firstLaunchThenChordsMode() {
        // Runs for all six strings, so no fret set by an earlier test carries over through the
        // singleton.
        for (int i = 0; i < 6; i++) {
            FretboardManager.getInstance().setStringFret(i, i, 0);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        activity = Robolectric.buildActivity(ChordsModeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.chords_mode_recycler_view);
    }

    /**
     * Reads the labels of the grid's attached children, which are its laid-out buttons, in child
     * order.
     */
    static List<String> buttons(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * Presses the button with that label, then runs posted work so the screen has applied the
     * chord before the test continues.
     */
    static void clickButton(RecyclerView grid, String name) {
        grid.getChildAt(buttons(grid).indexOf(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touchString(int string, int action) { // string 0 is the high E
        Rect r = FretboardManager.getStringRect(string);
        long now = SystemClock.uptimeMillis();
        // As the lower window of a split screen hands it on: the raw position is 100 px lower.
        MotionEvent event = MotionEvent.obtain(now, now, action, r.centerX(), r.centerY() + 100, 0);
        // offsetLocation moves only the local coordinates. getY therefore sits at the string's
        // center while getRawY stays 100 px lower, so the view must hit-test with the local
        // position.
        event.offsetLocation(0, -100);
        activity.chordsView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Menu entries are found by a tag equal to their label text, searched from the window's root
     * view.
     */
    private void menu(int label) {
        activity.getWindow().getDecorView().findViewWithTag(activity.getString(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheDefaultChordsAfterAFirstLaunch() {
        assertEquals(Arrays.asList("C", "D", "Em", "F", "G", "Am"), buttons(grid));
    }

    @Test
    public void chordButtonFretsTheStringsAndATouchPlaysWithTipAndBounce() {
        Ear ear = new Ear();
        clickButton(grid, "C");
        touchString(5, MotionEvent.ACTION_DOWN); // muted in C
        touchString(5, MotionEvent.ACTION_UP);
        touchString(4, MotionEvent.ACTION_DOWN);
        // String 4 counts from the high E, so it is the A string; fretted for C it sounds C3. The
        // tip shows that name, and the string's line view runs an animation for the bounce.
        assertEquals("C3", ((TextView) activity.chordsView.findViewById(R.id.note_tip_text)).getText().toString());
        assertNotNull(activity.findViewById(R.id.chords_line_5).getAnimation());
        assertEquals(Arrays.asList("C3"), ear.notes(1));
        touchString(4, MotionEvent.ACTION_UP);

        clickButton(grid, "C"); // unhighlighted: open strings
        ear.clear();
        touchString(5, MotionEvent.ACTION_DOWN);
        // With no chord selected, string 5 sounds its open pitch, E2.
        assertEquals(Arrays.asList("E2"), ear.notes(1));
    }

    @Test
    public void holdingARhythmItemPlaysItsPatternUntilReleased() {
        clickButton(grid, "G");
        touchString(5, MotionEvent.ACTION_DOWN); // warms the audio up
        touchString(5, MotionEvent.ACTION_UP);
        // Lets the warm-up note finish before the rhythm menu is used.
        TestSupport.waitMs(300);
        RayT2BMenu menu = activity.findViewById(R.id.chords_mode_rhythm_menu);
        menu.getChildAt(0).performClick(); // opens the menu
        View item = menu.a(0); // rhythm_3: Chords.rhythmPatterns[2], strings 6 4 3 2 1 ...
        Ear ear = new Ear();
        TestSupport.touch(item, MotionEvent.ACTION_DOWN, 5, 5);
        // While the item is held, the pattern's first strokes on strings 6, 4, 3, 2 and 1 sound
        // these G chord pitches in order.
        assertEquals(Arrays.asList("G2", "D3", "G3", "B3", "G4"), ear.notes(5).subList(0, 5));
        TestSupport.touch(item, MotionEvent.ACTION_UP, 5, 5);
        TestSupport.waitMs(300);
        ear.clear();
        // After release, 300 ms lets notes already started finish. The following 700 ms must bring
        // no note at all, which shows the pattern stopped repeating.
        TestSupport.waitMs(700);
        assertEquals(0, ear.notes(0).size());
    }

    @Test
    public void soloModeIsRememberedAndReplacesChordsMode() {
        menu(R.string.solo_mode);
        // The choice is saved under the play mode key, which the splash screen reads on later
        // launches (see LaunchGuideTest). The screen then starts tap mode and finishes itself.
        assertEquals(5061, activity.getSharedPreferences("guitar_share_data", 0).getInt("KEY_PLAY_MODE_INT", 0));
        assertEquals(TapModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensLibrarySettingsAndTheEmptyRecordFolder() {
        // With storage granted but the record folder empty, the record files entry only toasts the
        // folder path instead of opening the file list.
        TestSupport.grantStorage();
        menu(R.string.chords_library);
        assertEquals(ChordsLibActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(R.string.settings);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);
        menu(R.string.my_record_files);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Guitar3D/record"));
    }

    @Test
    public void recordPlayAndRecordFiles() {
        TestSupport.grantStorage();
        // Record is a toggle: the first press starts recording and swaps the icon, and the second
        // press stops it and restores the icon.
        menu(R.string.record);
        assertTrue(activity.recordingFlag);
        assertEquals(R.drawable.btn_recording, shadowOf(activity.recordIcon.getDrawable()).getCreatedFromResId());
        touchString(1, MotionEvent.ACTION_DOWN); // B3
        touchString(1, MotionEvent.ACTION_UP);
        menu(R.string.record);
        assertFalse(activity.recordingFlag);
        assertEquals(R.drawable.btn_record, shadowOf(activity.recordIcon.getDrawable()).getCreatedFromResId());

        Ear ear = new Ear();
        menu(R.string.play);
        // Playback must sound the B3 that was touched while recording, and the playing flag must
        // clear within 500 ms.
        assertEquals(Arrays.asList("B3"), ear.notes(1));
        TestSupport.waitMs(500);
        assertFalse("playback ended", activity.playingFlag);
        // Now that a recording exists, the same entry opens the file list instead of the toast.
        menu(R.string.my_record_files);
        assertEquals(FileSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageShowsAToast() {
        // Storage was not granted in this test, so recording must not start and the denial text is
        // toasted.
        menu(R.string.record);
        assertFalse(activity.recordingFlag);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
