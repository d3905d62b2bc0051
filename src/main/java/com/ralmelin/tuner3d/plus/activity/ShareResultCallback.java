/*
 * Reports share outcomes for tap mode; a canceled share shows a short toast with the
 * share_canceled string.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.widget.Toast;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.view.ToastUtils;

class ShareResultCallback {

    final TapModeActivity activity;

    ShareResultCallback(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    public void showShareCanceled() {
        ToastUtils.showToast(activity.context, R.string.share_canceled, Toast.LENGTH_SHORT);
    }

    public void onShareResult(Object obj) {
    }
}
