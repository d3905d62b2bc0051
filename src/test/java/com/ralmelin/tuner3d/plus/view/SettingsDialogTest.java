/*
 * Robolectric tests open SettingsDialog from the menus of tap mode and chords mode, change a
 * setting, then check both the preferences file and the screen. Native graphics lets drawn and
 * shown bitmaps be compared pixel for pixel, so a skin change shows up in the head, the foot and
 * the next note tip. play() touches the guitar and returns the tip image, and deepTip compares
 * that image with the deep tip resource. The other tests check that switches are saved on close,
 * and that help and share close the dialog and start the right activity.
 */
package com.ralmelin.tuner3d.plus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.activity.ChordsModeActivity;
import com.ralmelin.tuner3d.plus.activity.GuideActivity;
import com.ralmelin.tuner3d.plus.activity.TapModeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics makes draw and sameAs work on real pixels, which the skin checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsDialogTest {

    @Before
    public void setUp() {
        // Storage is granted before every test, since each one builds a mode screen.
        TestSupport.grantStorage();
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app writes is read directly to see what was saved.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("guitar_share_data", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings through the screen's menu item. */
    private static Dialog openSettings(Activity activity) {
        // The item is searched for by its label tag across the whole window, so one helper serves
        // both modes' menus.
        activity.getWindow().getDecorView()
                .findViewWithTag(activity.getString(R.string.settings)).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());
        return dialog;
    }

    private static View click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    /** Touches the neck (tap mode) or the high E string (chords mode); returns the tip's image. */
    private static ImageView play(View guitar) {
        // For the tap view, a zero-size rectangle at (300, 150) just gives that point on the neck.
        // For chords mode, the centre of string 0's rectangle is used.
        Rect r = guitar instanceof GuitarTapView ? new Rect(300, 150, 300, 150) : FretboardManager.getStringRect(0);
        TestSupport.tap(guitar, r.centerX(), r.centerY());
        // Null when no tip view exists, as with note names off.
        return guitar.findViewById(R.id.note_tip_img);
    }

    private static boolean deepTip(ImageView tip) {
        // Idling lets the tip's image be set before it is compared.
        idle();
        Bitmap deep = ((BitmapDrawable) tip.getContext().getDrawable(R.mipmap.ic_note_tip_deep)).getBitmap();
        return shown(tip).sameAs(deep);
    }

    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static Bitmap drawn(View view) {
        // The head is drawn into a new bitmap, so its look can be compared even though it is not
        // read as an ImageView.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View skin(Dialog dialog, int index) {
        RecyclerView skins = dialog.findViewById(R.id.skin_recycle_view);
        // The index is the skin's adapter position in the list.
        return skins.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.skin_item_img);
    }

    @Test
    public void skinPickedInTapModeChangesHeadFootAndNextTipAtOnce() {
        Activity activity = Robolectric.buildActivity(TapModeActivity.class).setup().get();
        View head = activity.findViewById(R.id.guitar_tap_head_img);
        ImageView foot = activity.findViewById(R.id.guitar_tap_foot_img);
        Bitmap headBefore = drawn(head);
        Bitmap footBefore = shown(foot);
        // The starting skin does not use the deep tip.
        assertFalse(deepTip(play(activity.findViewById(R.id.guitar_tap_view))));

        skin(openSettings(activity), 0).performClick();

        // Clicking a skin saves its index at once, with no close needed.
        assertEquals(0, prefs().getInt("KEY_SKIN_INDEX_INT", -1));
        // The head, the foot and the next tip all change on the open screen without rebuilding it.
        assertFalse(drawn(head).sameAs(headBefore));
        assertFalse(shown(foot).sameAs(footBefore));
        assertTrue(deepTip(play(activity.findViewById(R.id.guitar_tap_view))));
    }

    @Test
    public void skinPickedInChordsModeChangesNextTipStyle() {
        Activity activity = Robolectric.buildActivity(ChordsModeActivity.class).setup().get();
        View chordsView = activity.findViewById(R.id.chords_mode_chords_view);
        assertFalse(deepTip(play(chordsView)));

        Dialog dialog = openSettings(activity);
        // The skin at position 2 is the one marked selected when the dialog opens.
        assertTrue(skin(dialog, 2).isSelected());
        skin(dialog, 0).performClick();

        assertTrue(deepTip(play(chordsView)));
    }

    @Test
    public void noteNamesOffIsSavedOnCloseAndHidesTips() {
        Activity activity = Robolectric.buildActivity(TapModeActivity.class).setup().get();
        Dialog dialog = openSettings(activity);
        // One click turns the note names switch off.
        assertFalse(click(dialog, R.id.sound_names_switch_img).isSelected());
        click(dialog, R.id.settings_close_img);

        assertFalse(dialog.isShowing());
        // The default of true means a false here can only come from the saved value.
        assertFalse(prefs().getBoolean("KEY_IS_NOTE_NAMES_BOOLEAN", true));
        // With names off, no tip image exists after a touch.
        assertNull(play(activity.findViewById(R.id.guitar_tap_view)));
    }

    @Test
    public void stringBendingSwitchFlipsIsSavedOnCloseAndStopsTheBounce() {
        Activity activity = Robolectric.buildActivity(ChordsModeActivity.class).setup().get();
        Dialog dialog = openSettings(activity);
        // String bending starts on, and one click turns it off.
        assertTrue(dialog.findViewById(R.id.string_bending_switch_img).isSelected());
        assertFalse(click(dialog, R.id.string_bending_switch_img).isSelected());
        click(dialog, R.id.settings_close_img);

        assertFalse(prefs().getBoolean("KEY_IS_STRING_BENDING_BOOLEAN", true));
        play(activity.findViewById(R.id.chords_mode_chords_view));
        // After a touch, the first chords line has no bounce animation attached.
        assertNull(activity.findViewById(R.id.chords_line_1).getAnimation());
    }

    @Test
    public void helpOpensTheGuideWhoseEntryOnlyReturns() {
        Activity activity = Robolectric.buildActivity(TapModeActivity.class).setup().get();
        Dialog dialog = openSettings(activity);
        click(dialog, R.id.help_layout);

        // Help closes the dialog before opening the guide.
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().endsWith("GuideActivity"));
        // The guide is built from the intent the dialog sent.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // The view tagged 3 inside ll is clicked, then its entry button.
        guide.findViewById(R.id.ll).findViewWithTag(3).performClick();
        idle();
        guide.findViewById(R.id.guide_entry_img).performClick();
        assertTrue(guide.isFinishing());
        // The entry only finishes the guide and starts nothing else.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void shareAppStartsASendChooserInBothModes() {
        // Both modes open the same dialog, so the same share checks run for each.
        for (Class<? extends Activity> mode : new Class[] {TapModeActivity.class, ChordsModeActivity.class}) {
            Activity activity = Robolectric.buildActivity(mode).setup().get();
            Dialog dialog = openSettings(activity);
            click(dialog, R.id.share_app_layout);

            assertFalse(dialog.isShowing());
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The mode's name labels a failure, so it shows which screen broke.
            assertEquals(mode.getSimpleName(), Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
            assertEquals(Intent.ACTION_SEND,
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
    }
}
