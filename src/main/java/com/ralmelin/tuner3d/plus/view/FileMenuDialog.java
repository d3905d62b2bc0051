/*
 * Shows a full-screen file action menu with close, rename, delete and save-as entries, and reports
 * the choice through the public renamed, deleted and savedAs flags rather than a callback. Each
 * entry except close sets its flag, logs an event and dismisses, so the caller reads the flags
 * once the dialog is gone. Nothing here clears them, so a reused instance keeps earlier choices.
 */
package com.ralmelin.tuner3d.plus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.activity.FileListAdapter;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.ScreenUtils;

import java.io.File;

/**
 * 文件列表的操作菜单框
 */
public class FileMenuDialog extends Dialog implements View.OnClickListener {

    public boolean renamed = false;
    public boolean deleted = false;
    public boolean savedAs = false;
    
    private Context context;
    private FileListAdapter adapter;
    private Handler handler;
    private File file;
    
    public FileMenuDialog(Context context){
        super(context);
        this.init(context);
    }

    private void init(Context context){
        this.context = context;
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable draws nothing, so only the layout's own drawing shows behind the
        // menu.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_file_menu);
        // The root is sized to the whole screen so the dialog covers it. With outside-touch cancel
        // turned off, only the close entry or the back key ends it without setting a flag.
        findViewById(R.id.file_menu_root_layout).setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)));
        setCanceledOnTouchOutside(false);
        findViewById(R.id.file_menu_close_img).setOnClickListener(this);
        findViewById(R.id.dialog_file_rename_layout).setOnClickListener(this);
        findViewById(R.id.dialog_file_delete_layout).setOnClickListener(this);
        findViewById(R.id.dialog_file_savaas_layout).setOnClickListener(this);
    }
    
    public void setFile(File file) {
        this.file = file;
    }
    
    public void setAdapter(FileListAdapter adapter){
        this.adapter = adapter;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_menu_close_img:
                this.dismiss();
                break;
            case R.id.dialog_file_rename_layout:
                this.renamed = true;
                EventTracker.logEvent("FileListItemRename");
                this.dismiss();
                break;
            case R.id.dialog_file_delete_layout:
                this.deleted = true;
                EventTracker.logEvent("FileListItemDelete");
                this.dismiss();
                break;
            case R.id.dialog_file_savaas_layout:
                this.savedAs = true;
                EventTracker.logEvent("FileListItemSaveAs");
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
