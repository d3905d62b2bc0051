/*
 * Picks the first real screen after the splash. The saved play mode, defaulting to 5061, opens
 * TapModeActivity when it equals 5061 and ChordsModeActivity for any other value. The splash is
 * then finished so Back does not return to it.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;

import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

class SplashNavigationRunnable implements Runnable {
    final SplashActivity activity;

    SplashNavigationRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void run() {
        int mode = (int) SharedPrefsHelper.getValue(activity.context, "KEY_PLAY_MODE_INT", 5061);
        Intent intent;
        if (mode == 5061) {
            intent = new Intent(activity.context, TapModeActivity.class);
        } else {
            intent = new Intent(activity.context, ChordsModeActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();
    }
}
