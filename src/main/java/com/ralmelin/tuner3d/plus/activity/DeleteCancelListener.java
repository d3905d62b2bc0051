/*
 * Cancel handler for the delete confirmation built in FileSelectActivity.showDeleteDialog: it only
 * dismisses the dialog, so the file is left as it was.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.view.SaveFileDialog;

class DeleteCancelListener implements View.OnClickListener
  {
  final FileSelectActivity activity;
  final SaveFileDialog dialog;
  
  DeleteCancelListener(FileSelectActivity activity, SaveFileDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
      @Override
      public void onClick(View v) {
          dialog.dismiss();
      }
  }
