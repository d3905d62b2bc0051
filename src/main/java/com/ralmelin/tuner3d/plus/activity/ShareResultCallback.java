package com.ralmelin.tuner3d.plus.activity;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;

/**
 * Shows a short toast when sharing is canceled; a share result is ignored.
 */
class ShareResultCallback {

    final TapModeActivity activity;

    ShareResultCallback(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    public void showShareCanceled() {
        // The last argument 0 is the toast duration passed to ToastUtils.
        ToastUtils.showToast(activity.context, R.string.share_canceled, 0);
    }

    public void onShareResult(Object obj) {
    }
}
