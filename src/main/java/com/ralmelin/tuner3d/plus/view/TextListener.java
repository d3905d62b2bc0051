package com.ralmelin.tuner3d.plus.view;

/**
 * Callback that receives one string.
 */
public interface TextListener {

    void onText(String text);
}
