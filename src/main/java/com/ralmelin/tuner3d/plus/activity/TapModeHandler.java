/*
 * Handler bound to the tap-mode activity; the switch on msg.what has no cases, so each message
 * only gets Handler's default handling.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Handler;
import android.os.Message;

class TapModeHandler extends Handler {
    final TapModeActivity activity;

    TapModeHandler(TapModeActivity tapModeActivity) {
        this.activity = tapModeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        }
    }
}
