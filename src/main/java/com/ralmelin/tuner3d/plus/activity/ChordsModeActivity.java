/*
 * Sets up the chords screen: starts preloading every note's tone, finds the GuitarChordsView and
 * fills the slide-out menu with six items that share one click listener, which dispatches on each
 * item's tag. Recording, playback and the record file list each first request write access to
 * external storage, with the follow-up in their own Acp listener. Each resume reapplies the
 * note-name and string-bending switches from shared preferences and reloads the chord list.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.capricorn.RayR2LMenu;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.base.BaseActivity;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;
import com.ralmelin.tuner3d.plus.view.GuitarChordsView;
import com.ralmelin.tuner3d.plus.view.SettingsDialog;

/**
 * Chords screen: the user's chord buttons, six strings to strum and a rhythm menu, with a
 * slide-out menu.
 */
public class ChordsModeActivity extends BaseActivity {

	GuitarChordsView chordsView;
	ImageView recordIcon;
	boolean playingFlag, recordingFlag;
	private Handler handler;

	public ChordsModeActivity() {
		// The share result helper is created but not kept, as in tap mode.
		new ShareResultHelper(this);
		// Runs before onCreate, so BaseActivity's context is not yet set at this point.
		handler = new ChordsModeHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chords_mode);

		// With preload set, the tones from E2 to E5 are made on a worker thread, so the first
		// strums do not wait for them.
		MidiPlayer.init(context, true);

		chordsView = (GuitarChordsView) findViewById(R.id.chords_mode_chords_view);
		setupMenu(new ChordsModeMenuClickListener(this));
	}

	private void setupMenu(View.OnClickListener clickListener) {
		RayR2LMenu menu = (RayR2LMenu) findViewById(R.id.chords_mode_settings_menu);
		addMenuItem(menu, clickListener, R.drawable.ic_menu_solo, R.string.solo_mode);
		addMenuItem(menu, clickListener, R.drawable.ic_menu_chords_lib, R.string.chords_library);
		addMenuItem(menu, clickListener, R.drawable.ic_menu_settings, R.string.settings);
		// The record item's image is kept in recordIcon; the other items' images are not.
		recordIcon = addMenuItem(menu, clickListener, R.drawable.btn_record, R.string.record);
		addMenuItem(menu, clickListener, R.drawable.ic_menu_play, R.string.play);
		addMenuItem(menu, clickListener, R.drawable.ic_menu_files, R.string.my_record_files);
	}

	/**
	 * Adds an item tagged with its label, which the click listener dispatches on.
	 */
	private ImageView addMenuItem(RayR2LMenu menu, View.OnClickListener clickListener, int icon, int label) {
		// Inflated without a parent, so the item root's layout attributes are not applied here.
		View item = LayoutInflater.from(context).inflate(R.layout.ray_menu_item, null);
		ImageView image = (ImageView) item.findViewById(R.id.ray_menu_item_img);
		image.setImageResource(icon);
		((TextView) item.findViewById(R.id.ray_menu_item_text)).setText(label);
		// The tag is the label's text in the current language, not its resource id.
		item.setTag(getString(label));
		menu.a(item, clickListener, true);
		return image;
	}

	final void showSettings() {
		SettingsDialog dialog = new SettingsDialog(context);
		// The dialog gets the chords view, and its dismiss listener also gets the dialog.
		dialog.setChordsView(chordsView);
		dialog.setOnDismissListener(new ChordsSettingsDismissListener(this, dialog));
		dialog.show();
	}

	final void toggleRecording() {
		requestStoragePermission(new ChordsModeRecordPermissionListener(this));
	}

	final void togglePlayback() {
		requestStoragePermission(new ChordsModeMonitorPermissionListener(this));
	}

	final void openRecordFiles() {
		requestStoragePermission(new ChordsModeFilePermissionListener(this));
	}

	private void requestStoragePermission(AcpListener listener) {
		AcpOptions acpOptions = new AcpOptions.Builder()
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.build();
		// The listener passed in receives the result of the request.
		Acp.getInstance(context).request(acpOptions, listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The switches may have changed in tap mode and the chords in the library.
		chordsView.setNoteNames((Boolean) SharedPrefsHelper.getValue(context,
				"KEY_IS_NOTE_NAMES_BOOLEAN", true));
		// Both switches default to on when no value has been saved.
		chordsView.setStringBending((Boolean) SharedPrefsHelper.getValue(context,
				"KEY_IS_STRING_BENDING_BOOLEAN", true));
		chordsView.loadChordList();
	}
}
