package com.ralmelin.tuner3d.plus.view;

import android.os.Message;

import java.util.List;

/**
 * Runs off the UI thread: slides the items to the final offset in small steps, then makes that
 * offset permanent.
 */
class NumberPickerSettleTask implements Runnable {

    /**
     * Pixels per step and milliseconds between steps.
     */
    private static final int STEP = 2;
    private static final int DELAY = 5;

    final ScrollerNumberPicker picker;
    final int finalOffset;

    NumberPickerSettleTask(ScrollerNumberPicker picker, int finalOffset) {
        this.picker = picker;
        this.finalOffset = finalOffset;
    }

    @Override
    public void run() {
        int distance = Math.abs(finalOffset);
        int sign = finalOffset > 0 ? 1 : -1;
        // finalOffset -7 steps to -2, -4, -6, then the commit places it at -7; an offset of 2 or
        // less gets no steps, only the commit.
        for (int offset = STEP; offset < distance; offset += STEP) {
            // An interrupt only cuts one pause short; the slide still runs to the end.
            try {
                Thread.sleep(DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Like the scroll task, the offset is from where the items stand, not a delta.
            picker.scrollItemsBy(offset * sign);
        }
        // All items commit together under the picker's lock.
        synchronized (picker) {
            for (NumberPickerItem item : (List<NumberPickerItem>) picker.items) {
                item.commitMove(finalOffset);
            }
        }
        // This is not the UI thread, so the redraw goes through the handler.
        Message msg = new Message();
        msg.what = NumberPickerHandler.REDRAW;
        picker.handler.sendMessage(msg);
    }
}
