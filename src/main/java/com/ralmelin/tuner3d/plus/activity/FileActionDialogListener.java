package com.ralmelin.tuner3d.plus.activity;

import android.content.DialogInterface;

/**
 * Click listener for the file action list dialog.
 */
class FileActionDialogListener implements DialogInterface.OnClickListener {
    final FileSelectActivity activity;
    final String dirPath;

    FileActionDialogListener(FileSelectActivity a, String dir) {
        activity = a;
        dirPath = dir;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The clicked position 0 to 2 is passed straight on as the mode; any other position does
        // nothing, but the dialog still closes.
        switch(i) {
            case 0:
                activity.scanAndApply(dirPath, 0);
                break;
            case 1:
                activity.scanAndApply(dirPath, 1);
                break;
            case 2:
                activity.scanAndApply(dirPath, 2);
                break;
            default:
                break;
        }
        dialogInterface.dismiss();
    }
}
