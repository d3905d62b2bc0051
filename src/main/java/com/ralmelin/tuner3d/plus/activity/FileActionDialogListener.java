package com.ralmelin.tuner3d.plus.activity;

import android.content.DialogInterface;

/**
 * Click listener for the ringtone options dialog.
 */
class FileActionDialogListener implements DialogInterface.OnClickListener {
    final FileSelectActivity activity;
    final String filePath;

    FileActionDialogListener(FileSelectActivity a, String path) {
        activity = a;
        filePath = path;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The clicked position 0 to 2 is passed straight on as the option; any other position does
        // nothing, but the dialog still closes.
        switch(i) {
            case 0:
                activity.scanAndApply(filePath, 0);
                break;
            case 1:
                activity.scanAndApply(filePath, 1);
                break;
            case 2:
                activity.scanAndApply(filePath, 2);
                break;
            default:
                break;
        }
        dialogInterface.dismiss();
    }
}
