/*
 * Counts launches in shared preferences and, 1.5 s after showing the splash, hands off to the
 * guide on the first launch or to SplashNavigationRunnable on later ones. The first launch also
 * broadcasts a launcher shortcut request. In onStart, the first launch caches the default chord
 * definitions as JSON.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.base.BaseActivity;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

	private boolean firstLaunch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The count is read before it is incremented, so 0 means this is the first launch, and the
		// stored value then becomes 1.
		int startTimes = (int) SharedPrefsHelper.getValue(context,
				"KEY_START_TIMES_INT", 0);
		SharedPrefsHelper.putValue(context, "KEY_START_TIMES_INT",
				startTimes + 1);
		if (startTimes == 0) {
			firstLaunch = true;
			new Handler().postDelayed(new SplashToGuideRunnable(this), 1500);
			createShortcut();
		} else {
			new Handler()
					.postDelayed(new SplashNavigationRunnable(this), 1500);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// cache chord's name and composition
		if (firstLaunch) {
			// Keeps only the chords whose full name appears in Chords.CHORD_NAMES, in the order
			// getAllChords returns them.
			ChordDef[] chords = FretboardManager.getAllChords(context);
			List<ChordDef> chordsList = new ArrayList<>();
			for (ChordDef chord : chords) {
				for (int i = 0; i < Chords.CHORD_NAMES.length; i++) {
					if (chord.getFullName().equals(Chords.CHORD_NAMES[i])) {
						chordsList.add(chord);
					}
				}
			}
			ChordDef[] defaultChords = chordsList.toArray(new ChordDef[chordsList
					.size()]);
			// Serialized as a ChordDef array under KEY_CHORDS_STR; onStart runs after onCreate, so
			// firstLaunch is already set.
			String chordsJson = new Gson().toJson(defaultChords, ChordDef[].class);
			SharedPrefsHelper.putValue(context, "KEY_CHORDS_STR",
					chordsJson);
		}
	}

	public void createShortcut() {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// Passing false for "duplicate" asks the launcher not to add a second icon; the shortcut
		// relaunches this splash screen as a MAIN/LAUNCHER intent.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 快捷图片
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.mipmap.ic_launcher);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcutIntent);
	}
}
