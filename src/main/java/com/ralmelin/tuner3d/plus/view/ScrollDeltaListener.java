/*
 * Callback that receives a scroll distance as a float; GuitarTapScrollListener implements it.
 */
package com.ralmelin.tuner3d.plus.view;

public interface ScrollDeltaListener {

    void onScrollDelta(float delta);
}
