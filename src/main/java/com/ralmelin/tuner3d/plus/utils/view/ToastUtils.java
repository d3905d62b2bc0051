/*
 * Shows messages through one reused Toast. When the Toast already exists, only its text is
 * replaced. Each show first removes any pending cancel from a static Handler and then posts a new
 * one, so the Toast hides 1500 ms after the latest message. The overloads that take a resource id
 * resolve the string and pass it to the three-argument method.
 */
package com.ralmelin.tuner3d.plus.utils.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Created when the class loads, so it binds to the looper of that thread. Nothing checks
     * that callers are on that thread.
     */
    private static Handler handler = new Handler();
    private static Runnable cancelRunnable = new ToastCanceller();
    static Toast toast;

    public ToastUtils() {
    }

    public static void showToast(Context context, String msg, int duration) {
        // Null or empty messages are ignored, which leaves the current Toast and its pending
        // cancel as they are.
        if (!TextUtils.isEmpty(msg)) {
            handler.removeCallbacks(cancelRunnable);
            if (null != toast) {
                toast.setText(msg);
            } else {
                // duration applies only when the Toast is first created; later calls reuse it with
                // that duration.
                toast = Toast.makeText(context, msg, duration);
            }
            handler.postDelayed(cancelRunnable, 1500);
            toast.show();
        }
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int msg) {
        ToastUtils.showToast(context, context.getResources().getString(msg), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int msg, int duration) {
        ToastUtils.showToast(context, context.getResources().getString(msg), duration);
    }
}
