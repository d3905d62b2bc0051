/*
 * Dispatches chords-mode menu taps by comparing the view's String tag with localized resource
 * strings, one menu entry after another. Solo mode stores the play mode and replaces this screen
 * with TapModeActivity. The library opens on top of this screen. Settings, record, play and record
 * files each hand off to an activity method. A view whose tag is not a String, or matches no
 * entry, is ignored.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

class ChordsModeMenuClickListener implements android.view.View.OnClickListener {
    final ChordsModeActivity activity;
    ChordsModeMenuClickListener(ChordsModeActivity chordsModeActivity) {
        this.activity = chordsModeActivity;
    }

    public void onClick(View v) {
        Resources resources;
        // Tags are compared with the strings of the current locale, so a menu view must carry the
        // same resource text for its branch to run.
        if (v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            Intent intent;
            resources = activity.context.getResources();
            if (resources.getString(R.string.solo_mode).equals(tag)) {
                EventTracker.logEvent("ChordsMenuSoloMode");
                // Saves 5061, which SplashNavigationRunnable uses as its default and maps to
                // TapModeActivity, so the next launch opens the tap screen.
                SharedPrefsHelper.putValue(activity.context, "KEY_PLAY_MODE_INT", 5061);
                intent = new Intent(activity.context, TapModeActivity.class);
                activity.startActivity(intent);
                // finish removes the chords screen, so Back does not return to the mode just left.
                activity.finish();
            } else {
                resources = activity.context.getResources();
                Intent chordsLibIntent;
                if (resources.getString(R.string.chords_library).equals(tag)) {
                    EventTracker.logEvent("ChordsMenuChordsLib");
                    chordsLibIntent = new Intent(activity.context, ChordsLibActivity.class);
                    activity.startActivity(chordsLibIntent);

                } else {
                    resources = activity.context.getResources();
                    if (resources.getString(R.string.settings).equals(tag)) {
                        EventTracker.logEvent("ChordsMenuSettings");
                        activity.showSettings();
                    } else {
                        resources = activity.context.getResources();
                        if (resources.getString(R.string.record).equals(tag)) {
                            EventTracker.logEvent("ChordsMenuRecord");
                            activity.toggleRecording();
                        } else {
                            resources = activity.context.getResources();
                            if (resources.getString(R.string.play).equals(tag)) {
                                // Play is the only entry in this chain that logs no analytics
                                // event.
                                activity.togglePlayback();

                            } else if (activity.context.getResources().getString(R.string.my_record_files).equals(tag)) {
                                EventTracker.logEvent("ChordsMenuMidiFiles");
                                activity.openRecordFiles();
                            }
                        }
                    }
                }
            }

        }
    }
}
