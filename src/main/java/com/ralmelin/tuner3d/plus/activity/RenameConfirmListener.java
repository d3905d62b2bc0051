/*
 * Handles the confirm button of the rename dialog. It moves the file into the record directory
 * under the typed name, keeping a .midi or .dat ending. It then reloads that directory into the
 * shared list adapter, sorted by RenamedFileSortComparator, and closes the dialog. An empty name
 * shows a toast and leaves the dialog open.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;
import android.widget.EditText;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;
import com.ralmelin.tuner3d.plus.view.SaveFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class RenameConfirmListener implements View.OnClickListener
  {
  final FileSelectActivity activity;
  final EditText nameField;
  final File file;
  final SaveFileDialog dialog;

  RenameConfirmListener(FileSelectActivity activity, EditText nameField, File file, SaveFileDialog dialog) {
    this.activity = activity;
    this.nameField = nameField;
    this.file = file;
    this.dialog = dialog;
  }
      @Override
      public void onClick(View v) {
          if (!"".equals(nameField.getText().toString())) {
              // Files with any other ending are not renamed, though the list is still reloaded
              // below.
              if (file.getName().endsWith(".midi")) {
                  // The target is always in the record directory, not the file's current parent:
                  // typing "take2" for a .midi file gives take2.midi there.
                  File newName = new File(
                          AudioFileManager
                                  .getRecordDir(activity.activityContext),
                          nameField.getText().toString()
                                  + ".midi");
                  file.renameTo(newName);
              } else if (file.getName().endsWith(".dat")) {
                  File newName = new File(
                          AudioFileManager
                                  .getRecordDir(activity.activityContext),
                          nameField.getText().toString()
                                  + ".dat");
                  file.renameTo(newName);
              }
              // The list is rebuilt from disk rather than edited in place, so the adapter shows
              // the new name in path-descending order.
              File[] fileArray = new File(AudioFileManager.getRecordDir(activity.activityContext))
                      .listFiles(AudioFileManager.fileFilter);
              Arrays.sort(fileArray, new RenamedFileSortComparator(this));
              activity.fileAdapter.setFiles(new ArrayList<File>(Arrays.asList(fileArray)));
              dialog.dismiss();
          } else {
              ToastUtils.showToast(activity.activityContext,
                      R.string.empty_name);
          }
      }
  }
