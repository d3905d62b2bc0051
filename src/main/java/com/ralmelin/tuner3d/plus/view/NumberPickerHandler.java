package com.ralmelin.tuner3d.plus.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the picker on the main thread when a worker thread has moved its items.
 */
class NumberPickerHandler extends Handler {

    static final int REDRAW = 1;

    private final ScrollerNumberPicker picker;

    NumberPickerHandler(ScrollerNumberPicker picker) {
        // Bound to the main looper, so invalidate runs on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
        this.picker = picker;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == REDRAW) {
            picker.invalidate();
        }
    }
}
