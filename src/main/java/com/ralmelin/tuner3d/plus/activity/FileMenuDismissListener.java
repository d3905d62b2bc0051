/*
 * Opens the follow-up dialog for the action the file menu flagged, on the same file, once the menu
 * closes. Flags are checked in the order rename, delete, save-as, so only the first one set acts.
 * When no flag is set, nothing happens.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.DialogInterface;

import com.ralmelin.tuner3d.plus.view.FileMenuDialog;

import java.io.File;

/**
 * A listener called after file menu dismissed.
 */
class FileMenuDismissListener implements DialogInterface.OnDismissListener {
    final FileSelectActivity activity;
    final FileMenuDialog menu;
    final File file;
    FileMenuDismissListener(FileSelectActivity a, FileMenuDialog m, File f) {
        activity = a;
        menu = m;
        file = f;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (menu.renamed) {
            activity.showRenameDialog(file);
        } else if (menu.deleted) {
            activity.showDeleteDialog(file);
        } else if (menu.savedAs) {
            activity.showPromptDialog(file);
        }
    }
}
