/*
 * Main tap-to-play guitar screen. On creation it sets up MIDI playback and local push, plus a
 * record button and a right-to-left menu that all share one TapMenuClickListener. On every resume
 * it rereads the note-name and string-bending preferences into the GuitarTapView. Three package
 * methods request storage permission with different result listeners, and showSettings opens a
 * dialog whose dismissal leads to share(). The back key must be pressed twice within two seconds
 * to exit, and onDestroy logs how long this instance lived.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.build.gate.Regex;
import com.capricorn.RayR2LMenu;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.base.BaseActivity;
import com.ralmelin.tuner3d.plus.localpush.LocalPushManager;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;
import com.ralmelin.tuner3d.plus.view.GuitarTapView;
import com.ralmelin.tuner3d.plus.view.SettingsDialog;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpOptions;

import java.util.HashMap;

public class TapModeActivity extends BaseActivity {

	GuitarTapView tapView;
	ImageView recordIcon;
	boolean playingFlag, recordingFlag;
	private View.OnClickListener menuClickListener;
	private RayR2LMenu menu;
	private Handler handler;
	/**
	 * Starts at 0, so the first back press always falls into the toast branch.
	 */
	private long lastBackPress;
	private long startTime;

	/**
	 * The TapModeHandler is built here in the constructor, so it exists before onCreate runs.
	 */
	public TapModeActivity() {
		// The share result callback is created but not kept.
		new ShareResultCallback(this);
		handler = new TapModeHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Regex.x(this);
		setContentView(R.layout.activity_tap_mode);

		// Set in onCreate rather than onStart, so onDestroy logs the whole life of this instance.
		startTime = System.currentTimeMillis();

		MidiPlayer.init(context, true);

		LocalPushManager.getInstance().start(this.getApplication());

		setupRecordButton();
	}

	/**
	 * The record button lives in the activity layout, not in the menu; like the menu items, its
	 * tag is the localized label string and its clicks go to the same listener.
	 */
	private void setupRecordButton() {
		menuClickListener = new TapMenuClickListener(this);
		View recordView = findViewById(R.id.tap_record_layout);
		String label = context.getResources().getString(R.string.record);
		recordIcon = (ImageView) recordView.findViewById(R.id.ray_menu_item_img);
		recordIcon.setImageResource(R.drawable.btn_record);
		recordView.setTag(label);
		recordView.setOnClickListener(menuClickListener);
		setupMenu(menuClickListener);
	}

	/**
	 * Builds each item from the ray_menu_item layout with an icon, a text label and a tag equal to
	 * that label, so the tag values depend on the current locale.
	 */
	private void setupMenu(View.OnClickListener clickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// item 1 chords mode
		View cm = inflater.inflate(R.layout.ray_menu_item, null);
		((ImageView) cm.findViewById(R.id.ray_menu_item_img)).setImageResource(R.drawable.ic_menu_chords_mode);
		((TextView) cm.findViewById(R.id.ray_menu_item_text)).setText(R.string.chords_mode);
		String label = context.getResources().getString(R.string.chords_mode);
		cm.setTag(label);

		// item 2 chords library mode
		View cl = inflater.inflate(R.layout.ray_menu_item, null);
		((ImageView) cl.findViewById(R.id.ray_menu_item_img)).setImageResource(R.drawable.ic_menu_chords_lib);
		((TextView) cl.findViewById(R.id.ray_menu_item_text)).setText(R.string.chords_library);
		label = context.getResources().getString(R.string.chords_library);
		cl.setTag(label);

		// item 3 setting
		View s = inflater.inflate(R.layout.ray_menu_item, null);
		((ImageView) s.findViewById(R.id.ray_menu_item_img)).setImageResource(R.drawable.ic_menu_settings);
		((TextView) s.findViewById(R.id.ray_menu_item_text)).setText(R.string.settings);
		label = context.getResources().getString(R.string.settings);
		s.setTag(label);

		// item 4 record
		View rd = inflater.inflate(R.layout.ray_menu_item, null);
		((ImageView) rd.findViewById(R.id.ray_menu_item_img)).setImageResource(R.drawable.btn_record);
		((TextView) rd.findViewById(R.id.ray_menu_item_text)).setText(R.string.record);
		label = context.getResources().getString(R.string.record);
		rd.setTag(label);

		// item 5 my record files
		View fi = inflater.inflate(R.layout.ray_menu_item, null);
		((ImageView) fi.findViewById(R.id.ray_menu_item_img)).setImageResource(R.drawable.ic_menu_files);
		((TextView) fi.findViewById(R.id.ray_menu_item_text)).setText(R.string.my_record_files);
		label = context.getResources().getString(R.string.my_record_files);
		fi.setTag(label);

		menu = (RayR2LMenu) findViewById(R.id.tap_mode_settings_menu);
		// Four items are passed to the menu here: chords mode, chords library, settings and record
		// files.
		menu.a(cm, clickListener, true);
		menu.a(cl, clickListener, true);
		menu.a(s, clickListener, true);
		menu.a(fi, clickListener, true);
	}

	/**
	 * All three request methods ask only for WRITE_EXTERNAL_STORAGE; they differ only in the
	 * listener that receives the result.
	 */
	final void requestFilesPermission() {
		AcpOptions acpOptions = new AcpOptions.Builder()
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.build();
		Acp.getInstance(context).request(acpOptions, new TapModeFilePermissionListener(this));
	}

	final void requestPlayPermission() {
		AcpOptions acpOptions = new AcpOptions.Builder()
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.build();
		Acp.getInstance(context).request(acpOptions, new TapModeMonitorPermissionListener(this));
	}

	final void requestRecordPermission() {
		AcpOptions acpOptions = new AcpOptions.Builder()
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.build();
		Acp.getInstance(context).request(acpOptions, new TapModeRecordPermissionListener(this));
	}

	final void showSettings() {
		SettingsDialog dialog = new SettingsDialog(context);
		// The dialog gets the live tap view, and its dismiss listener is given the dialog as well
		// as this activity.
		dialog.setTapView(tapView);
		dialog.setOnDismissListener(new SettingsDismissListener(this, dialog));
		dialog.show();
	}

	final void onSettingsDismissed() {
		share();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up once, on the first resume, and reused afterwards.
		if (tapView == null) {
			tapView = (GuitarTapView) findViewById(R.id.guitar_tap_view);
		}
		// Both flags are reread on every resume and default to true, so values saved while this
		// screen was away take effect on return.
		tapView.setNoteNames((Boolean) SharedPrefsHelper.getValue(context,
				"KEY_IS_NOTE_NAMES_BOOLEAN", true));
		tapView.setStringBending((Boolean) SharedPrefsHelper.getValue(context,
				"KEY_IS_STRING_BENDING_BOOLEAN", true));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// the back key is handled in onKeyDown
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press more than 2000 ms after the last one only shows the exit toast and records the
		// time. For example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the second
		// one finishes the activity and ends the process with System.exit(0). Returning true
		// consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - lastBackPress) > 2000) {
				ToastUtils.showToast(getApplicationContext(), R.string.exit_app);
				lastBackPress = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Whole seconds since onCreate, logged under the SoloTapActivity event name; 125,400 ms is
		// logged as "125".
		long totalTime = (System.currentTimeMillis() - startTime) / 1000;
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("duration", totalTime + "");
		EventTracker.logEventWithParams("SoloTapActivity", eventParam);
	}
}
