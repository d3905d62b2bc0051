/*
 * Turns scroll deltas into horizontal smooth scrolls of the tap view's scroll view, scaled by
 * FretboardManager's scroll factor. The scroll view's current x and y are then passed to the head
 * image.
 */
package com.ralmelin.tuner3d.plus.view;

import com.ralmelin.tuner3d.plus.FretboardManager;

class GuitarTapScrollListener implements ScrollDeltaListener {
    final GuitarTapView tapView;

    GuitarTapScrollListener(GuitarTapView view) {
        this.tapView = view;
    }

    @Override
    public void onScrollDelta(float delta) {
        if (delta != 0) {
            // The scaled delta truncates toward zero, so a factor of 1.5 and a delta of 3.3 give 4
            // px.
            int scrollDx = (int) (FretboardManager.getScrollFactor() * delta);
            tapView.scrollView.smoothScrollBy(scrollDx, 0);
            tapView.headImage.setParentScrollX(tapView.scrollView.getScrollX());
            tapView.headImage.setParentScrollY(tapView.scrollView.getScrollY());
        }
    }

}
