package com.ralmelin.tuner3d.plus.view;

class NumberPickerScrollTask implements Runnable {

    final ScrollerNumberPicker picker;
    final int direction;

    NumberPickerScrollTask(ScrollerNumberPicker picker, int direction) {
        this.picker = picker;
        this.direction = direction;
    }

    /**
     * Runs off the UI thread, moving items by a growing offset every 5 ms, up to five item heights
     * in steps of 10.
     */
    @Override
    public void run() {
        int offset;
        for (offset = 0; offset < picker.itemHeight * 5; offset += 10) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (direction > 0) {
                // The offset grows each step and is not a delta: the items stand that far from
                // where the fling began, e.g. 0, 10, 20 px.
                picker.scrollItemsBy(offset);
            } else {
                picker.scrollItemsBy(offset * -1);
            }
        }
        if (direction > 0) {
            // The loop overshoots by one step, so 10 is taken back to give the last offset
            // actually applied.
            picker.settleScroll(offset - 10);
        } else {
            picker.settleScroll(-1 * offset + 10);
        }

        picker.snapToSelected();

    }
}
