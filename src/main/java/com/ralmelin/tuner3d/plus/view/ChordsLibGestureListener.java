/*
 * Gesture callbacks for ChordsLibView. A vertical drag scrolls the view and a shown press performs
 * a click. Taps, long presses and flings do nothing here.
 */
package com.ralmelin.tuner3d.plus.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ChordsLibGestureListener implements GestureDetector.OnGestureListener {

    final ChordsLibView chordsLibView;

    ChordsLibGestureListener(ChordsLibView view) {
        this.chordsLibView = view;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        chordsLibView.performClick();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous y minus the current y, so dragging up gives a positive value.
        // Subtracting 0.5 before the cast turns 3.2 into 2 and -3.2 into -3, since -3.7 truncates
        // toward zero.
        chordsLibView.startScrollBy(0, (int) (distanceY - 0.5));
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
