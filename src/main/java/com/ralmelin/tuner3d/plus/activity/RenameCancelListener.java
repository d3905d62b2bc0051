/*
 * Cancel handler for the rename dialog built in FileSelectActivity.showRenameDialog: it only
 * dismisses the dialog, so the file keeps its name.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.view.SaveFileDialog;

class RenameCancelListener implements View.OnClickListener
  {
  final FileSelectActivity activity;
  final SaveFileDialog dialog;
  
  RenameCancelListener(FileSelectActivity activity, SaveFileDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
      @Override
      public void onClick(View v) {
          dialog.dismiss();
      }
  }
