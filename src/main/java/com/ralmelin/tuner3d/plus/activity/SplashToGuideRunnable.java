/*
 * Replaces the splash screen with GuideActivity and finishes the splash so it is not left behind
 * the guide.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;

class SplashToGuideRunnable implements Runnable {
    final SplashActivity activity;
    SplashToGuideRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    public void run() {
        Intent intent = new Intent(activity.context, GuideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
