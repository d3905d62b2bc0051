/*
 * Turns the save result posted by SaveFileTask into a toast, on the thread whose looper was
 * current when this handler was created.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;

/**
 * Handler subclass for post-save message from the background thread, which was doing
 * file operation.
 */
class SaveResultHandler extends Handler {
    final FileSelectActivity activity;
    SaveResultHandler(FileSelectActivity a) {
        super();
        activity = a;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any what value other than 505 are ignored.
        switch (msg.what) {
            case 505:
                // obj must be the Boolean sent by SaveFileTask. On failure the save_failed string
                // is shown; on success the folder is read from the "path" bundle entry.
                boolean completed = (Boolean) msg.obj;
                String message = activity.getString(R.string.save_failed);
                if (completed) {
                    Bundle bundle = msg.getData();
                    message = "Success, Save as " + bundle.getString("path");
                }
                ToastUtils.showToast(activity.context, message);
                break;
        }
    }
}
