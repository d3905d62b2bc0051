/*
 * Handler bound to the chords-mode activity; its switch on msg.what has no cases, so each message
 * only reaches Handler's default handling.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Handler;
import android.os.Message;

class ChordsModeHandler extends Handler {
    final ChordsModeActivity activity;

    ChordsModeHandler(ChordsModeActivity chordsModeActivity) {
        this.activity = chordsModeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        }
    }
}
