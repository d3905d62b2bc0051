/*
 * Drives the chord library screen in a landscape 640x360 dp configuration. It checks the chord
 * list, the root side bar, the fingering diagram, the play button, the add/remove toggle and the
 * user chord grid. Each test first runs a splash launch so the first-launch setup has stored the
 * default chords, then opens the library and drains the main looper. The row and tapRow helpers
 * scroll the list to a chord by name before acting, because a ListView only has child views for
 * visible positions. The last test checks the chord data against the note table rather than the
 * screen.
 */
package com.ralmelin.tuner3d.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.TestSupport.Ear;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.view.ChordsLibView;
import com.ralmelin.tuner3d.plus.view.GChordsSideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ChordsLibTest {

    /**
     * Chromatic pitch classes in semitone order, so an index is the number of semitones above C.
     * The side bar test uses the list's size of twelve as its row count, and the last test uses it
     * to measure intervals.
     */
    private static final List<String> ROOTS = Arrays.asList(
            "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    private ChordsLibActivity lib;

    @Before
    public void firstLaunchThenLibrary() {
        // The splash launch does the first-launch work, such as caching the default chord list in
        // shared preferences, which the library and the chords mode screen read.
        Robolectric.buildActivity(SplashActivity.class).setup();
        lib = Robolectric.buildActivity(ChordsLibActivity.class).setup().get();
        // Runs posted work so the list and diagram are populated before any test reads them.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt takes an index among the attached children, not an adapter position, so the first
     * visible position is subtracted. For example, position 30 with position 28 at the top gives
     * child 2.
     */
    private View row(String name) {
        int position = lib.adapter.indexOfName(name);
        lib.listView.setSelection(position);
        idle();
        return lib.listView.getChildAt(position - lib.listView.getFirstVisiblePosition());
    }

    private void tapRow(String name) {
        int position = lib.adapter.indexOfName(name);
        // performItemClick needs the row view, its position and an id; the position is passed for
        // the id as well.
        lib.listView.performItemClick(row(name), position, position);
        idle();
    }

    @Test
    public void listsEveryChordAndShowsTheTappedOne() {
        List<ChordDef> listed = new ArrayList<>();
        for (int i = 0; i < lib.listView.getCount(); i++) {
            listed.add((ChordDef) lib.listView.getItemAtPosition(i));
        }
        // ChordDef objects are compared through their string forms, so the list must hold exactly
        // the loaded chords in the same order.
        assertEquals(FretboardManager.loadChords(lib).toString(), listed.toString()); // by full name

        tapRow("G");
        // A row tap must update both the diagram and the name label.
        assertEquals("G", lib.chordsSelector.getChord().getFullName());
        assertEquals("G", lib.nameText.getText().toString());
    }

    @Test
    public void sideBarJumpsToTheFirstChordOfARoot() {
        GChordsSideBar bar = lib.findViewById(R.id.chords_lib_side_bar);
        // The bar is split into twelve equal rows, one per root. A touch at 2.5 rows lands in the
        // middle of row 2, which is D, and 4.5 rows lands in row 4, which is E.
        float rowHeight = bar.getHeight() / (float) ROOTS.size();
        TestSupport.touch(bar, MotionEvent.ACTION_DOWN, 5, rowHeight * 2.5f); // D
        idle();
        // A press on a root scrolls the list so that root's first chord is the top row.
        assertEquals(lib.adapter.indexOfName("D"), lib.listView.getFirstVisiblePosition());
        TextView hint = lib.findViewById(R.id.chords_lib_hint_text);
        TestSupport.touch(bar, MotionEvent.ACTION_MOVE, 5, rowHeight * 4.5f); // E
        // While the finger moves, the hint shows the root under it; lifting the finger hides the
        // hint again.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("E", hint.getText().toString());
        TestSupport.touch(bar, MotionEvent.ACTION_UP, 5, rowHeight * 4.5f);
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void diagramBarsOnlyTheBarredStringsAndScrollsToItsLastFret() {
        tapRow("Bm"); // x24432: finger 1 bars strings 5 to 1 at fret 2, string 6 is muted
        ChordsLibView diagram = lib.chordsSelector;
        Bitmap bitmap = Bitmap.createBitmap(diagram.getWidth(), diagram.getHeight(), Bitmap.Config.ARGB_8888);
        diagram.draw(new Canvas(bitmap));
        // Cells are 25x40 px below a 20 px header; string 6 is the grid's left line.
        int nextToString6 = diagram.getWidth() - 6 * 25 + 5;
        // The probe x is measured from the right edge: with width W it is W - 150 + 5, just right
        // of string 6's line. Probes at y 40 and y 80 are the middles of the fret 1 and fret 2
        // rows. String 6 is muted, so the fret 2 bar must not reach there, and both pixels must
        // match.
        assertEquals(bitmap.getPixel(nextToString6, 20 + 20), bitmap.getPixel(nextToString6, 20 + 40 + 20));

        // Simulates a hard upward drag: a press at y 250, then moves in 100 px steps up to y -800,
        // well past the end of the content.
        TestSupport.touch(diagram, MotionEvent.ACTION_DOWN, 50, 250);
        for (int y = 200; y >= -800; y -= 100) {
            TestSupport.touch(diagram, MotionEvent.ACTION_MOVE, 50, y);
        }
        TestSupport.touch(diagram, MotionEvent.ACTION_UP, 50, -800);
        // Gives the fling a second of looper time. computeScroll is then called by hand to apply
        // the scroller's position, because no frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        diagram.computeScroll(); // as the next frame does
        // The scroll stops where the view's bottom meets the end of fret 14: a 20 px header plus
        // 14 rows of 40 px, which is 580 px.
        assertEquals(20 + 14 * 40, diagram.getScrollY() + diagram.getHeight()); // fret 14's bottom
    }

    @Test
    public void playStrumsTheShownChordLowToHigh() {
        lib.playIcon.performClick(); // the chord shown from the start; warms the audio up
        // The icon shows stop while the strum sounds and returns to play once it ends; 2.5 s is
        // allowed for that.
        assertEquals(R.mipmap.ic_stop, shadowOf(lib.playIcon.getDrawable()).getCreatedFromResId());
        TestSupport.waitMs(2500);
        assertEquals(R.mipmap.ic_play, shadowOf(lib.playIcon.getDrawable()).getCreatedFromResId());
        tapRow("G");
        // The listener is created after the first strum, so it only hears the G strum.
        Ear ear = new Ear();
        lib.playIcon.performClick();
        // The G shape strummed from string 6 to string 1 sounds these six pitches in this order.
        // Six notes are requested, and the first six are compared.
        assertEquals(Arrays.asList("G2", "B2", "D3", "G3", "B3", "G4"), ear.notes(6).subList(0, 6));
        lib.playIcon.performClick(); // stops before the quick second strum
    }

    @Test
    public void addingAndRemovingAChordChangesChordsModesButtons() {
        // The chords mode screen stays alive to check that it reloads its buttons from preferences
        // when it resumes.
        ActivityController<ChordsModeActivity> mode = Robolectric.buildActivity(ChordsModeActivity.class).setup();
        RecyclerView buttons = mode.get().findViewById(R.id.chords_mode_recycler_view);
        // The same toggle is pressed twice: the first pass adds Dm and the second removes it.
        for (boolean added : new boolean[] {true, false}) {
            // The mode screen is paused before the change so the later resume runs as it would
            // when the user returns to it.
            mode.pause();
            tapRow("Dm");
            row("Dm").findViewById(R.id.chords_item_add_del_img).performClick();
            idle();
            // The saved list is JSON, so the quoted name matches Dm as a whole string rather than
            // as part of a longer chord name.
            String saved = lib.getSharedPreferences("guitar_share_data", 0).getString("KEY_CHORDS_STR", "");
            assertEquals(added, saved.contains("\"Dm\""));
            mode.resume();
            idle();
            assertEquals(added, ChordsModeTest.buttons(buttons).contains("Dm"));
        }
    }

    @Test
    public void aTapOnAUserChordShowsItAndScrollsTheListThenBackCloses() {
        RecyclerView grid = lib.findViewById(R.id.chords_lib_selected_recycler);
        // The side grid holds the user's chords. Tapping one must set the diagram and the label
        // and scroll the list to that chord.
        ChordsModeTest.clickButton(grid, "Am");
        assertEquals("Am", lib.chordsSelector.getChord().getFullName());
        assertEquals("Am", lib.nameText.getText().toString());
        assertEquals(lib.adapter.indexOfName("Am"), lib.listView.getFirstVisiblePosition());

        lib.findViewById(R.id.chords_lib_back_img).performClick();
        // The back image closes the screen.
        assertTrue(lib.isFinishing());
    }

    /** Each chord's first shape sounds only chord tones (major, m or 7), the root among them. */
    @Test
    public void everyChordShapeSoundsItsChord() {
        for (ChordDef chord : FretboardManager.loadChords(lib)) {
            String mod = chord.getModifier();
            assertTrue(chord.toString(), Arrays.asList("", "m", "7").contains(mod));
            // Allowed intervals in semitones: root 0, a third of 3 for m chords and 4 otherwise, a
            // fifth of 7, and 10 for the seventh in 7 chords (otherwise 7 again). For example, Am
            // allows {0, 3, 7, 7}.
            List<Integer> tones = Arrays.asList(0, mod.equals("m") ? 3 : 4, 7, mod.equals("7") ? 10 : 7);
            int root = ROOTS.indexOf(chord.getRootNote());
            boolean hasRoot = false;
            for (int string = 0; string < 6; string++) {
                // A negative fret marks a muted string, which adds no note.
                int fret = chord.getString1Nums()[string];
                if (fret >= 0) {
                    String note = Chords.notes[string][fret];
                    // The last character of the note name, the octave digit, is stripped to get
                    // the pitch class. Adding 12 before the modulo keeps the interval
                    // non-negative: root A (index 9) and note E3 (index 4) give (4 - 9 + 12) % 12
                    // = 7, a fifth.
                    int above = (ROOTS.indexOf(note.substring(0, note.length() - 1)) - root + 12) % 12;
                    assertTrue(chord + " string " + (string + 1) + " " + note, tones.contains(above));
                    hasRoot |= above == 0;
                }
            }
            assertTrue(chord + " has its root", hasRoot);
        }
    }
}
