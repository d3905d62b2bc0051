/*
 * Re-applies the stored string-bending and note-name preferences to the activity's chords view
 * once the settings dialog closes, then starts a share if the dialog recorded a share request.
 * Both preferences default to true when nothing is stored. The view is looked up only when the
 * activity has not cached it yet.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.DialogInterface;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;
import com.ralmelin.tuner3d.plus.view.GuitarChordsView;
import com.ralmelin.tuner3d.plus.view.SettingsDialog;

/**
 * Listener for the settings dialog dismissal.
 */
class ChordsSettingsDismissListener implements DialogInterface.OnDismissListener {
    final ChordsModeActivity activity;
    final SettingsDialog dialog;
    ChordsSettingsDismissListener(ChordsModeActivity a, SettingsDialog d) {
        activity = a;
        dialog = d;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The looked-up view is cached on the activity, so later dismissals reuse it.
        if (activity.chordsView == null) {
            activity.chordsView = (GuitarChordsView) activity.findViewById(R.id.chords_mode_chords_view);
        }
        activity.chordsView.setStringBending(
                (Boolean) SharedPrefsHelper.getValue(
                        activity.context,
                        "KEY_IS_STRING_BENDING_BOOLEAN", true));
        activity.chordsView.setNoteNames(
                (Boolean) SharedPrefsHelper.getValue(
                        activity.context,
                        "KEY_IS_NOTE_NAMES_BOOLEAN", true));
        if (dialog.shareRequested) {
            activity.share();
        }
    }
}
