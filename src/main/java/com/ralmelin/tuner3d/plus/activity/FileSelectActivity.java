/*
 * Lists the audio files of the directory passed in the "path" extra and hosts the dialogs that act
 * on one file. onCreate fills a FileListAdapter and sends item clicks to PlayItemClickListener.
 * showFileMenu opens a FileMenuDialog that shares that adapter and the SaveResultHandler, and the
 * small listener classes call the show methods here for delete, rename, save and ringtone actions.
 * For a ringtone, scanAndApply asks for a media scan and posts a FileActionTask; setAsRingtone
 * writes the MediaStore flags and the system default. onStart and onStop bracket each visible
 * stretch to log its duration and release AudioFileManager.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fotoable.dialog.PromptDialog;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.midi.record.AudioFileManager;
import com.ralmelin.tuner3d.plus.base.BaseActivity;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;
import com.ralmelin.tuner3d.plus.view.FileMenuDialog;
import com.ralmelin.tuner3d.plus.view.SaveFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FileSelectActivity extends BaseActivity {

	/**
	 * Set only after a non-empty path is found; the dialogs and listeners use it as their Context,
	 * so it stays null if onCreate returns early.
	 */
	Context activityContext;
	FileListAdapter fileAdapter;
	private long startTime;
	/**
	 * Labels shown by showRingtoneOptions; the tapped index goes to FileActionDialogListener
	 * together with the file path.
	 */
	private String[] ringtoneOptions = { "Set As Phone Call Ringtone",
			"Set As Notifycation Sound", "Set As Alarm Clock Rings" };
	boolean playing = false;
	/**
	 * Built with the field initializers, before onCreate runs, and handed to each FileMenuDialog
	 * through setHandler.
	 */
	Handler handler = new SaveResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_select);
		String filePath = getIntent().getStringExtra("path");
		// Without a path the screen keeps its bare layout: no back listener, list or adapter is
		// set up.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		activityContext = this;
		ImageButton back = (ImageButton) findViewById(R.id.about_icon_back);
		back.setOnClickListener(new FileListBackListener(this));
		TextView dir = (TextView) findViewById(R.id.file_dir_text);
		dir.setText(filePath);

		ListView fileList = (ListView) findViewById(R.id.file_list);
		File[] foundFiles = new File(filePath)
				.listFiles(AudioFileManager.fileFilter);
		// An empty or unreadable directory leaves fileAdapter null, so showFileMenu would hand the
		// menu a null listener.
		if (foundFiles == null || foundFiles.length == 0) {
			return;
		}
		// Sorted before the adapter is built, so list positions follow FilePathComparator's order.
		Arrays.sort(foundFiles, new FilePathComparator(this));
		fileAdapter = new FileListAdapter(this, this, new ArrayList<>(
				Arrays.asList(foundFiles)));
		fileList.setAdapter(fileAdapter);
		// The item listener gets the directory path as well as this activity.
		fileList.setOnItemClickListener(new PlayItemClickListener(this, filePath));
	}

	final void showRingtoneOptions(String path) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(ringtoneOptions,
				new FileActionDialogListener(this, path));
		dialog.show();
	}

	/**
	 * 文件点击显示操作菜单
	 * 
	 * @param file
	 */
	final void showFileMenu(File file) {
		// The menu is given the same adapter the list shows and the activity's SaveResultHandler,
		// and its dismiss listener is given both the menu and the file.
		FileMenuDialog menuDialog = new FileMenuDialog(activityContext);
		menuDialog.setFile(file);
		menuDialog.setAdapter(fileAdapter);
		menuDialog.setHandler(handler);
		menuDialog
				.setOnDismissListener(new FileMenuDismissListener(this,
						menuDialog, file));
		menuDialog.show();
	}

	final void showDeleteDialog(File file) {
		// Reuses the save-file layout as a confirmation box: the name field is hidden, the save
		// button reads confirm, and the tip text asks the user to confirm the delete.
		SaveFileDialog dialog = new SaveFileDialog(activityContext);
		dialog.setContentView(R.layout.save_file_dialog);
		EditText etFileName = (EditText) dialog.findViewById(R.id.etFileName);
		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		btnSave.setText(R.string.confirm);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		((TextView) dialog.findViewById(R.id.tv_file_tips))
				.setText(R.string.confirm_delete);
		etFileName.setVisibility(View.GONE);
		// Deleting and reloading happen only in DeleteAndReloadListener; cancel just dismisses the
		// dialog.
		btnSave.setOnClickListener(new DeleteAndReloadListener(this, file,
				dialog));
		btnCancel.setOnClickListener(new DeleteCancelListener(this, dialog));
		dialog.show();
	}

	final void showRenameDialog(File file) {
		SaveFileDialog dialog = new SaveFileDialog(activityContext);
		dialog.setContentView(R.layout.save_file_dialog);
		EditText etFileName = ((EditText) dialog.findViewById(R.id.etFileName));
		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		((TextView) dialog.findViewById(R.id.tv_file_tips))
				.setText(R.string.rename);
		// The field is prefilled with the name minus its extension; RenameConfirmListener adds
		// .midi or .dat back when the user saves.
		etFileName.setText(stripExtension(file.getName()));
		btnSave.setOnClickListener(new RenameConfirmListener(this, etFileName,
				file, dialog));
		btnCancel.setOnClickListener(new RenameCancelListener(this, dialog));
		dialog.show();
	}

	final void showPromptDialog(File file) {
		PromptDialog dialog = new PromptDialog(activityContext, true);
		dialog.show();
		dialog.setCallback(new FileSaveCallback(this, file));
	}

	/**
	 * Cuts at the last dot: "take.01.midi" gives "take.01", "noext" is returned as is, ".dat"
	 * gives an empty string, and null or "" come back unchanged.
	 */
	public static String stripExtension(String str) {
		if (str == null)
			return null;
		if (str.length() > 0) {
			int pos = str.lastIndexOf('.');
			if (pos > -1 && pos < str.length()) {
				return str.substring(0, pos);
			}
		}
		return str;
	}

	final void scanAndApply(String path, final int whichOption) {
		// Asks the media scanner to index the file so that setAsRingtone's MediaStore query can
		// find it. The FileActionTask runs 100 ms later on a Handler bound to the calling thread's
		// looper, and nothing here waits for the scan to finish.
		MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
		new Handler().postDelayed(new FileActionTask(this, path, whichOption),
				100);
	}

	/**
	 * Looks the file up in MediaStore by its _data path and takes the first column of the first
	 * row as the id. It sets the flags for the chosen option, then points the matching system
	 * default at the content URI plus that id. Position 0 is ringtone, 1 notification, 2 alarm,
	 * and 3 all three through RingtoneManager.TYPE_ALL. A null cursor or no matching row shows the
	 * failure toast instead.
	 */
	final void setAsRingtone(String path, int position) {
		ContentValues values = new ContentValues();
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = getContentResolver().query(contentUri, null, "_data=?",
				new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			String id = cursor.getString(0);
			switch (position) {
			case 0:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			case 1:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			case 2:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			case 3:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			}

			// The update uses the same _data filter as the query, so only the row for this path
			// changes.
			getContentResolver().update(contentUri, values, "_data=?",
					new String[] { path });
			// The stored id is parsed and appended to the content URI; an id of "42" gives
			// contentUri/42.
			Uri newUri = ContentUris.withAppendedId(contentUri, Long.parseLong(id));
			switch (position) {
			case 0:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, newUri);
				break;
			case 1:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
				break;
			case 2:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_ALARM, newUri);
				break;
			case 3:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_ALL, newUri);
				break;
			}
			// The cursor is closed on both branches before the toast is shown.
			cursor.close();
			ToastUtils.showToast(activityContext, R.string.set_success_toast);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			ToastUtils.showToast(activityContext, R.string.set_fail_toast);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs every time the screen stops, whether the user leaves by the back button or opens
		// another screen.
		AudioFileManager.release();
		// Whole seconds since onStart: 65,900 ms is logged as "65".
		long totalTime = (System.currentTimeMillis() - startTime) / 1000;
		HashMap<String, String> eventParam = new HashMap<String, String>();
		eventParam.put("duration", totalTime + "");
		EventTracker.logEventWithParams("ChordsLibActivity", eventParam);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset on each start, so the logged duration covers one visible stretch, not the whole
		// life of the activity.
		startTime = System.currentTimeMillis();
	}
}
