/*
 * Dispatches tap-mode menu taps by comparing the view's String tag with localized resource
 * strings. Chords mode stores a new play mode and replaces this screen with ChordsModeActivity.
 * The library opens on top of this screen, and settings calls showSettings. Record, play and
 * record files each go through a permission request on the activity.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;
import android.view.View;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

class TapMenuClickListener implements android.view.View.OnClickListener {
    final TapModeActivity activity;
    TapMenuClickListener(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        // A null tag also fails instanceof, so it is ignored like any non-String tag.
        if (tag instanceof String) {
            String tagString = (String)tag;
            Intent intent;

            if (activity.context.getResources().getString(R.string.chords_mode).equals(tagString)) {
                EventTracker.logEvent("TapMenuChordsMode");
                // Storing 5062 makes SplashNavigationRunnable open ChordsModeActivity on the next
                // launch, since any value other than 5061 selects it.
                SharedPrefsHelper.putValue(activity.context, "KEY_PLAY_MODE_INT", 5062);
                intent = new Intent(activity.context, ChordsModeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (activity.context.getResources().getString(R.string.chords_library).equals(tagString)) {
                EventTracker.logEvent("TapMenuChordsLib");
                intent = new Intent(activity.context, ChordsLibActivity.class);
                activity.startActivity(intent);
            } else if (activity.context.getResources().getString(R.string.settings).equals(tagString)) {
                EventTracker.logEvent("TapMenuSettings");
                activity.showSettings();
            } else if (activity.context.getResources().getString(R.string.record).equals(tagString)) {
                EventTracker.logEvent("TapMenuRecord");
                activity.requestRecordPermission();
            } else if (activity.context.getResources().getString(R.string.play).equals(tagString)) {
                // Play is the only entry here that logs no analytics event.
                activity.requestPlayPermission();
            } else if (activity.context.getResources().getString(R.string.my_record_files).equals(tagString)) {
                EventTracker.logEvent("TapMenuMidiFiles");
                activity.requestFilesPermission();
            }
        }
    }
}
