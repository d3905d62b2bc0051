/*
 * Robolectric tests drive TapModeActivity on a fixed landscape screen. They touch the guitar tap
 * view, then check the note a TestSupport.Ear hears and the tip text in the view's last child.
 * Recordings are read back with TabFileCodec, and the tests also cover the menu items, the record
 * button, the back key and the reminder alarm. start() must run before any helper, since it sets
 * the shared activity and tap fields and draws frames so the layout and scroll have settled.
 * tearDown stops MidiPlayer and any recording, both static, so no sound or open recording carries
 * into the next test.
 */
package com.ralmelin.tuner3d.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.capricorn.RayR2LMenu;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.tab.TabFileCodec;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;
import com.ralmelin.tuner3d.plus.view.GuitarTapView;
import com.ralmelin.tuner3d.plus.view.SettingsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The qualifier fixes the screen that every pixel coordinate below is worked out for, such as rowY
 * and the 180 px neck cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TapModeTest {

    // 640x360: the side bar takes 45 px on top, then six 52 px string rows; the neck cells are
    // 180 px wide (the 1440x240 head shown 360 high), the foot the 192 px on the right.
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(), along with tap, and null before it; a test that calls start() twice leaves
     * only the second activity here.
     */
    private TapModeActivity activity;
    private View tap;

    @After
    public void tearDown() {
        // Playback and recording live in static state, so without these calls they would outlive
        // the test's activity.
        MidiPlayer.stop();
        AudioFileManager.stopRecording();
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and can be found at once.
        activity = Robolectric.buildActivity(TapModeActivity.class).setup().get();
        tap = activity.findViewById(R.id.guitar_tap_view);
        // Touches before these frames could hit a side bar or neck that has not yet been laid out
        // or scrolled.
        frames();
    }

    /** A phone draws frames; each asks for a layout (the side bar) and runs the scroll on. */
    private void frames() {
        // The bitmap matches the 640x360 screen, so drawing covers the whole decor view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        // Eight frames, each followed by 50 ms of main-looper time, give posted layouts and scroll
        // steps 400 ms to run.
        for (int i = 0; i < 8; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int rowY(int string) {
        // Skips the 45 px side bar, then lands in the middle of the string's 52 px row: string 0
        // gives 45 + 0 + 26 = 71, and string 4 gives 45 + 208 + 26 = 279.
        return 45 + 52 * string + 26;
    }

    /** Holds a finger at (x, y) until one note is heard, lifts it, and names that note. */
    private String press(TestSupport.Ear ear, int x, int y) {
        // Clearing first makes only notes from this press count.
        ear.clear();
        TestSupport.touch(tap, MotionEvent.ACTION_DOWN, x, y);
        // The note is taken while the finger is still down, before the lift can stop it.
        List<String> notes = ear.notes(1);
        TestSupport.touch(tap, MotionEvent.ACTION_UP, x, y);
        // An empty list joins to "", which is what the silent checks compare against.
        return String.join(",", notes);
    }

    /** The text of the tip last brought to the front, or null when none shows. */
    private String tip() {
        // Only the last child is read, since a view brought to the front moves to the end of its
        // parent's child list.
        View last = ((ViewGroup) tap).getChildAt(((ViewGroup) tap).getChildCount() - 1);
        TextView text = last.findViewById(R.id.note_tip_text);
        // A tip that exists but is hidden counts as no tip.
        return text != null && text.isShown() ? text.getText().toString() : null;
    }

    @Test
    public void neckCellsAndFootPlayTheirNotesAndShowTips() {
        TestSupport.grantStorage();
        start();
        TestSupport.Ear ear = new TestSupport.Ear();
        // x = 90 is the middle of the first 180 px cell, which is fret 1; string 1 open is E4, so
        // one fret up gives F4.
        assertEquals("F4", press(ear, 90, rowY(0)));           // string 1, fret 1
        assertEquals("F4", tip());
        // 180 + 90 = 270 is the middle of the second cell, fret 2; string 5 open is A2, and two
        // frets up give B2.
        assertEquals("B2", press(ear, 180 + 90, rowY(4)));      // string 5, fret 2
        assertEquals("B2", tip());
        // x = 500 lies in the 192 px foot on the right (448 to 640), which plays open strings.
        assertEquals("D3", press(ear, 500, rowY(3)));          // foot: string 4 open
        assertEquals("D3", tip());
        // y = 20 is inside the 45 px side bar, so no string row is hit.
        assertEquals("", press(ear, 400, 20));                 // above the strings: silent
    }

    @Test
    public void noteNamesOffShowsNoTip() {
        // The preference is set before start(), so the activity reads it when it is created.
        SharedPrefsHelper.putValue(app, "KEY_IS_NOTE_NAMES_BOOLEAN", false);
        start();
        // Fret 2 on string 1 is E4 plus two, F#4.
        assertEquals("F#4", press(new TestSupport.Ear(), 180 + 90, rowY(0)));
        // With names off, no tip text view exists in the tap view at all.
        assertNull(tap.findViewById(R.id.note_tip_text));
    }

    @Test
    public void slidingOntoAnotherNotePlaysIt() {
        start();
        TestSupport.Ear ear = new TestSupport.Ear();
        // Fret 1 on string 2 is B3 plus one, C4.
        TestSupport.touch(tap, MotionEvent.ACTION_DOWN, 90, rowY(1));
        assertEquals(Arrays.asList("C4"), ear.notes(1));
        ear.clear();
        // Only a move, with no new down, carries the finger into the string 3 row of the same cell
        // (G3 plus one). So a slide alone must play the new note and move the tip.
        TestSupport.touch(tap, MotionEvent.ACTION_MOVE, 90, rowY(2));
        assertEquals(Arrays.asList("G#3"), ear.notes(1));
        assertEquals("G#3", tip());
        TestSupport.touch(tap, MotionEvent.ACTION_UP, 90, rowY(2));
    }

    /** One event of the fingers with these pointer ids, at x,y pairs, for the finger at index. */
    private void fingers(int action, int index, int[] pointerIds, float... xy) {
        // xy holds one x,y pair per pointer, in the same order as pointerIds.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[pointerIds.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[pointerIds.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = pointerIds[i];
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The pointer index is packed into the action bits, so POINTER_DOWN or POINTER_UP names
        // which finger changed. For example, POINTER_UP with index 0 lifts pointer id 0. The fixed
        // arguments are zero meta state and buttons and a precision of 1.
        MotionEvent event = MotionEvent.obtain(now, now, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        tap.dispatchTouchEvent(event);
        // The event is returned to the pool once the view has handled it.
        event.recycle();
    }

    @Test
    public void eachLiftedFingerStopsItsOwnNoteAndASlideBackPlaysAgain() {
        TestSupport.grantStorage();
        start();
        // Recording writes every NOTE_OFF to a file, which is the only place the order in which
        // notes stop can be read here.
        AudioFileManager.startRecording(app);
        // Pointer 0 goes down on F4, then pointer 1 on C4; pointer 0 then lifts while pointer 1
        // stays down.
        fingers(MotionEvent.ACTION_DOWN, 0, new int[] {0}, 90, rowY(0));                          // F4
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, 90, rowY(0), 90, rowY(1));  // and C4
        fingers(MotionEvent.ACTION_POINTER_UP, 0, new int[] {0, 1}, 90, rowY(0), 90, rowY(1));    // F4 lifts
        fingers(MotionEvent.ACTION_UP, 0, new int[] {1}, 90, rowY(1));
        AudioFileManager.stopRecording();
        List<String> stopped = new ArrayList<>();
        // Reads the first file in the record directory, so this test relies on it being the only
        // one.
        for (MidiEvent e : new TabFileCodec().read(new File(AudioFileManager.getRecordDir(app)).listFiles()[0])) {
            if (e.getCommand() == MidiEvent.NOTE_OFF) {
                stopped.add(e.getNote());
            }
        }
        // F4 stops first because its finger lifted first, so each lift must stop that finger's own
        // note rather than the last one played.
        assertEquals(Arrays.asList("F4", "C4"), stopped);

        TestSupport.Ear ear = new TestSupport.Ear();
        TestSupport.touch(tap, MotionEvent.ACTION_DOWN, 400, 20);   // above the strings: silent
        // A finger that started on silence and slides onto a cell must still sound that cell.
        TestSupport.touch(tap, MotionEvent.ACTION_MOVE, 90, rowY(0));
        assertEquals(Arrays.asList("F4"), ear.notes(1));
        TestSupport.touch(tap, MotionEvent.ACTION_UP, 90, rowY(0));
    }

    @Test
    public void footPlaysWhenTheGuitarIsNotAtTheScreensLeftEdge() {
        start();
        ((View) tap.getParent()).setPadding(100, 0, 0, 0);
        // The frames lay the view out again with the padding in place.
        frames();
        // Without padding the foot begins at 640 - 192 = 448. The point at 440 sounds D3 only if
        // the hit test follows where the foot now lies.
        assertEquals("D3", press(new TestSupport.Ear(), 440, rowY(3)));  // the foot's right half
    }

    @Test
    public void sideBarScrollsTheNeckAndTouchesFollow() {
        start();
        // The down at y = 20 is in the side bar, and dragging it 100 px right scrolls the neck.
        TestSupport.touch(tap, MotionEvent.ACTION_DOWN, 10, 20);
        TestSupport.touch(tap, MotionEvent.ACTION_MOVE, 110, 20);
        TestSupport.touch(tap, MotionEvent.ACTION_UP, 110, 20);
        // The frames let the scroll run on, as it would while a phone draws.
        frames();
        int scrolled = activity.findViewById(R.id.img_horizontal_scroll_view).getScrollX();
        // More than one 180 px cell must have scrolled out of sight.
        assertTrue("scrollX " + scrolled, scrolled > 180);
        // The first cell wholly in sight, on string 1: E4 plus its fret.
        int fret = scrolled / 180 + 2;
        // For example, scrolled = 200 gives fret 3; that cell starts at 360 on the neck, so its
        // middle is 450 - 200 = 250 on screen. The expected note is then E4 (64) plus 3, which is
        // 67.
        String heard = press(new TestSupport.Ear(), (fret - 1) * 180 + 90 - scrolled, rowY(0));
        assertEquals(MidiEvent.toName(64 + fret), heard);
        assertEquals(heard, tip());
        // A new skin lays the neck out again on the scrolled view: the foot still plays open.
        ((GuitarTapView) tap).reloadSkin();
        frames();
        assertEquals("E4", press(new TestSupport.Ear(), 500, rowY(0)));
    }

    private void menu(int label) {
        // Each menu item is found by a tag equal to its label text.
        RayR2LMenu menu = activity.findViewById(R.id.tap_mode_settings_menu);
        // Clicking the menu's last child is what brings the items into view, which the isShown
        // check needs.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        View item = menu.findViewWithTag(activity.getString(label));
        assertTrue(item.isShown());
        item.performClick();
        // Idling runs whatever the click posted, such as starting an activity or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        // Each call takes the intent off Robolectric's list, so a later null means nothing more
        // was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void menuOpensLibrarySettingsAndChordsMode() {
        start();
        menu(R.string.chords_library);
        assertEquals(ChordsLibActivity.class.getName(), nextStarted());
        menu(R.string.settings);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        menu(R.string.chords_mode);
        // Choosing chords mode stores the play-mode preference, read here with 0 as its default,
        // before switching screens.
        assertEquals(5062, SharedPrefsHelper.getValue(app, "KEY_PLAY_MODE_INT", 0));
        assertEquals(ChordsModeActivity.class.getName(), nextStarted());
        // The tap screen finishes itself rather than staying under chords mode.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myRecordFilesOpensTheFilesOrSaysWhy() throws Exception {
        TestSupport.grantStorage();
        start();
        String dir = AudioFileManager.getRecordDir(app);
        // While the record directory is empty, a toast naming the directory appears instead of the
        // file list.
        menu(R.string.my_record_files);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(dir));
        assertNull(nextStarted());

        // One .midi file is enough for the file list to open, with the directory passed as the
        // "path" extra.
        assertTrue(new File(dir, "song.midi").createNewFile());
        menu(R.string.my_record_files);
        Intent files = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(dir, files.getStringExtra("path"));

        // Once storage is refused, only the permission-denied toast shows and no activity is
        // started.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(R.string.my_record_files);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    private int recordIcon() {
        ImageView icon = activity.findViewById(R.id.tap_record_layout).findViewById(R.id.ray_menu_item_img);
        // The shadow reports which drawable resource the icon was built from, so the record and
        // recording icons can be told apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordButtonTogglesRecordingAndItsIcon() {
        TestSupport.grantStorage();
        start();
        File dir = new File(AudioFileManager.getRecordDir(app));
        View record = activity.findViewById(R.id.tap_record_layout);
        assertEquals(R.drawable.btn_record, recordIcon());
        record.performClick();
        assertEquals(R.drawable.btn_recording, recordIcon());
        assertEquals("F4", press(new TestSupport.Ear(), 90, rowY(0)));
        // While recording, no finished file matching the filter is in the directory yet.
        assertEquals(0, dir.listFiles(AudioFileManager.fileFilter).length);
        record.performClick();
        assertEquals(R.drawable.btn_record, recordIcon());
        // Stopping writes exactly one file.
        assertEquals(1, dir.listFiles(AudioFileManager.fileFilter).length);
    }

    @Test
    public void backShowsHintThenExitsWithinTwoSeconds() throws Exception {
        start();
        // This manager allows every permission but turns System.exit into a SecurityException
        // carrying the status, so the test runner keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(back);
            assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
            // 2100 ms of real time passes the two-second window, so the next back press only shows
            // the hint again.
            Thread.sleep(2100);
            activity.dispatchKeyEvent(back);   // too late: only the hint again
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(activity.isFinishing());
            try {
                // This press comes within two seconds of the previous one, so the app exits with
                // status 0.
                activity.dispatchKeyEvent(back);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
            // The activity is marked finishing before the exit call.
            assertTrue(activity.isFinishing());
        } finally {
            // The manager is removed even when an assertion fails, so later code can exit
            // normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startSchedulesOneReminderWhoseTextRotates() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        start();
        // Two starts raise the start count to 2 but must leave only one alarm scheduled.
        start();
        assertEquals(2, SharedPrefsHelper.getValue(app, SharedPrefsHelper.APP_START_COUNT_KEY, 0));
        assertEquals(1, alarms.getScheduledAlarms().size());
        String[] texts = app.getResources().getStringArray(R.array.push_texts);
        for (int i = 0; i < 2; i++) {
            // Firing the alarm's PendingIntent twice shows notification 1 with push_texts[0] and
            // then push_texts[1], in order.
            alarms.getScheduledAlarms().get(0).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
            assertEquals(texts[i], shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }
}
