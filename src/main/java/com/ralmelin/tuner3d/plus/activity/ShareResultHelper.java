package com.ralmelin.tuner3d.plus.activity;

import android.widget.Toast;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;

/**
 * A class to handle the result of the share.
 */
class ShareResultHelper {
    final ChordsModeActivity activity;
    ShareResultHelper(ChordsModeActivity a) {
        activity = a;
    }

    /**
     * A completed share needs no feedback; only cancellation shows a toast.
     */
    public void onShareResult(Object completionInfo) {
        // nothing to do on a completed share
    }

    /**
     * Shows a short toast telling the user the share was canceled.
     */
    public void showShareCanceled() {
        ToastUtils.showToast(activity.context, R.string.share_canceled, Toast.LENGTH_SHORT);
    }
}
