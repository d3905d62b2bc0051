/*
 * Reads the default display's size in pixels through the WindowManager of a given Context, filling
 * a new DisplayMetrics on each call and returning its width or height.
 */
package com.ralmelin.tuner3d.plus.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /** 获取屏幕宽度 */
    public static int getScreenWidth(Context ctx) {
        // Each call asks the Context for the window service again, so nothing is cached between
        // calls.
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    // 获取屏幕的高度
    public static int getScreenHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;

    }
}
