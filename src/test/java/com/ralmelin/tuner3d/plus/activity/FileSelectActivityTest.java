/*
 * Tests the recording browser against real files in the app's record folder: list order, playing a
 * row, setting the alarm tone, rename, delete and save as. setUp grants storage and resolves the
 * folder. open writes recordings there with TabFileCodec and starts the screen on that folder
 * through the "path" extra. After each test, RecordingTest's reset runs. The helpers find rows in
 * the ListView by position, follow a row's more menu to the dialog it shows, and locate prompt
 * views by their visible text.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.midi.record.RecordingTest;
import com.ralmelin.tuner3d.plus.tab.TabFileCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class FileSelectActivityTest {
    /**
     * Recording names in timestamp form; B's stamp is later than A's, so B is expected above A in
     * the list.
     */
    private static final String A = "20240101_100000.midi";
    private static final String B = "20240201_080000.midi";
    private File dir;
    private FileSelectActivity activity;

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        // Every test works in the app's own record folder, resolved from the application context.
        dir = new File(AudioFileManager.getRecordDir(RuntimeEnvironment.getApplication()));
    }

    @After
    public void quiet() {
        new RecordingTest().reset();
    }

    @Test
    public void listsRecordingsNewestFirstAndBackCloses() throws Exception {
        // An empty text file in the folder must be left out of the list. The .dat recording is
        // kept, and the three recordings are listed by descending stamp.
        new File(dir, "notes.txt").createNewFile();
        open(A, "20240301_090000.dat", B);
        assertEquals(Arrays.asList("20240301_090000.dat", B, A), rows());
        activity.findViewById(R.id.about_icon_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderThatIsNotThereOpensEmpty() {
        // Points the screen at a folder that does not exist; it must open with no rows rather than
        // fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class);
        activity = Robolectric.buildActivity(FileSelectActivity.class,
                intent.putExtra("path", new File(dir, "gone").getPath())).setup().get();
        assertEquals(Arrays.asList(), rows());
    }

    @Test
    public void rowTapPlaysTheFileAndAnotherTapStopsIt() throws Exception {
        // One recording holds two notes, E4 first and A3 at 1500, so a stop tap between them must
        // keep A3 from ever sounding.
        new TabFileCodec().write(new File(dir, A), RecordingTest.events(144, "E4", 0, 144, "A3", 1500));
        open();
        // Audio is warmed up before listening so the first note is not lost.
        RecordingTest.warmUpAudio(activity);
        TestSupport.Ear ear = new TestSupport.Ear();
        tapRow();
        assertEquals(Arrays.asList("E4"), ear.notes(1));
        tapRow();
        TestSupport.waitMs(2000);
        // Only E4 was heard after 2 s, so the second tap stopped playback before A3.
        assertEquals(Arrays.asList("E4"), ear.notes(1));

        tapRow(); // plays to its end this time
        // Two seconds outlasts the A3 at 1500, so this playback has ended before the next tap.
        TestSupport.waitMs(2000);
        ear = new TestSupport.Ear();
        tapRow(); // so this tap plays again rather than stopping
        assertEquals(Arrays.asList("E4"), ear.notes(1));
    }

    @Test
    public void ringAlarmSetsTheDefaultAlarmAndAFileTheStoreLacksFails() throws Exception {
        // Registers a content provider under the "media" authority. The screen's media store
        // insert has a target, and the test can query the row back.
        Robolectric.setupContentProvider(mediastore.MediaStoreStandIn.class, "media");
        open(A);
        pickAlarm();
        assertEquals(activity.getString(R.string.set_success_toast), ShadowToast.getTextOfLatestToast());
        // The default alarm URI must resolve to a row whose _data column holds the recording's
        // path.
        Cursor row = activity.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(
                activity, RingtoneManager.TYPE_ALARM), new String[] {"_data"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(new File(dir, A).getPath(), row.getString(0));

        // Once the file is gone from disk, the same choice must end with the failure toast.
        new File(dir, A).delete();
        pickAlarm();
        assertEquals(activity.getString(R.string.set_fail_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesAnEmptyNameThenRenamesAndDeleteAsksThenRemoves() throws Exception {
        open(A, B);
        // Row 1 is A, because B is listed first. The rename field shows the name without its
        // extension.
        Dialog dialog = menu(1, R.id.dialog_file_rename_layout);
        EditText name = (EditText) dialog.findViewById(R.id.etFileName);
        assertEquals("20240101_100000", name.getText().toString());
        // An empty name is refused with a toast, and the dialog stays open for another try.
        name.setText("");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("riff");
        dialog.findViewById(R.id.btnSave).performClick();
        assertFalse(dialog.isShowing());
        // The extension is kept on the new name, and the list refreshes to show the renamed file.
        assertEquals(Arrays.asList("riff.midi", B), rows());

        // Row 0 is now riff.midi. The delete dialog asks for confirmation, and confirming removes
        // the file from disk and from the list.
        dialog = menu(0, R.id.dialog_file_delete_layout);
        assertEquals(activity.getString(R.string.confirm_delete),
                ((TextView) dialog.findViewById(R.id.tv_file_tips)).getText().toString());
        dialog.findViewById(R.id.btnSave).performClick();
        assertFalse(new File(dir, "riff.midi").exists());
        assertEquals(Arrays.asList(B), rows());
    }

    @Test
    public void saveAsCopiesIntoTheChosenFolderOrSaysItFailed() throws Exception {
        open(A);
        // The target is a nested folder beside the record folder that does not exist yet. Saving
        // must create it and copy the bytes unchanged.
        File folder = new File(dir.getParentFile(), "saved/new");
        saveAs(folder.getPath());
        assertEquals("Success, Save as " + folder.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(dir, A).toPath()),
                Files.readAllBytes(new File(folder, A).toPath()));

        // The target path is an existing file rather than a folder, so the copy must fail with the
        // save_failed toast.
        saveAs(new File(dir, A).getPath());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen on the record folder, after writing the named recordings there. */
    private void open(String... names) {
        for (String name : names) {
            // Every named file gets the same two-event C4 recording; only the names differ between
            // tests.
            new TabFileCodec().write(new File(dir, name), RecordingTest.events(144, "C4", 0, 128, "C4", 400));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class);
        activity = Robolectric.buildActivity(FileSelectActivity.class, intent.putExtra("path", dir.getPath()))
                .setup().get();
        idle();
    }

    private List<String> rows() {
        idle();
        List<String> names = new ArrayList<>();
        // Counting stops at the first position with no child, so only attached rows are read; that
        // is enough for the few files these tests write.
        for (int i = 0; row(i) != null; i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    private View row(int position) {
        return ((ListView) activity.findViewById(R.id.file_list)).getChildAt(position);
    }

    private void tapRow() {
        // The tap goes to the row's parent list at the row's vertical middle, so the list's own
        // click handling runs. The 200 ms wait lets playback start or stop.
        TestSupport.tap((View) row(0).getParent(), 20, row(0).getHeight() / 2f);
        TestSupport.waitMs(200);
    }

    private void pickAlarm() {
        row(0).findViewById(R.id.iv_set_ring).performClick();
        idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The ring dialog must offer three choices. Item 2 is picked, and the test then checks the
        // default alarm.
        assertEquals(3, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(2);
        TestSupport.waitMs(200);
    }

    /** Opens the row's more menu, picks the item and returns the dialog that follows. */
    private Dialog menu(int position, int item) {
        row(position).findViewById(R.id.iv_more).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Save as: the prompt's path field (it starts at the storage root) set to folder, then OK. */
    private void saveAs(String folder) {
        // The save as prompt's path field is found by its starting text, the external storage root
        // path.
        View prompt = menu(0, R.id.dialog_file_savaas_layout).getWindow().getDecorView();
        ((EditText) find(prompt, Environment.getExternalStorageDirectory().getPath())).setText(folder);
        find(prompt, "OK").performClick();
        TestSupport.waitMs(300);
    }

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view has the text, which fails the test at that point.
        return found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
