/*
 * A small stand-in for outside code that can't be had here: the listener of the
 * com.mylhyl.acp runtime-permission library.
 */
package com.mylhyl.acp;

import java.util.List;

/**
 * Told the outcome of a permission request.
 */
public interface AcpListener {

    /** Every asked permission is held. */
    void onGranted();

    /** Some permissions are refused; the list names them. */
    void onDenied(List<String> permissions);
}
