/*
 * Reapplies tap-mode preferences after the settings dialog closes. The guitar view is looked up if
 * not yet cached, and its note-name and string-bending options are read back from shared
 * preferences with true passed as the default. onSettingsDismissed runs only when the dialog
 * recorded a share request.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.DialogInterface;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;
import com.ralmelin.tuner3d.plus.view.GuitarTapView;
import com.ralmelin.tuner3d.plus.view.SettingsDialog;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
    final TapModeActivity activity;
    final SettingsDialog dialog;
    SettingsDismissListener(TapModeActivity tapModeActivity, SettingsDialog settingsDialog) {
        this.activity = tapModeActivity;
        this.dialog = settingsDialog;
    }

    public void onDismiss(DialogInterface di) {
        // Looked up here so that dismissal still works when tapView was never assigned.
        if (activity.tapView == null) {
            activity.tapView = (GuitarTapView) activity.findViewById(R.id.guitar_tap_view);
        }

        activity.tapView.setNoteNames((Boolean) SharedPrefsHelper.getValue(activity.context, "KEY_IS_NOTE_NAMES_BOOLEAN", true));
        activity.tapView.setStringBending((Boolean) SharedPrefsHelper.getValue(activity.context, "KEY_IS_STRING_BENDING_BOOLEAN", true));
        if (dialog.shareRequested) {
            activity.onSettingsDismissed();
        }
    }
}
