/*
 * Runnable that cancels the shared Toast held by ToastUtils when it runs.
 */
package com.ralmelin.tuner3d.plus.utils.view;

final class ToastCanceller implements Runnable {

    @Override
    public void run() {
        ToastUtils.toast.cancel();
    }
}
