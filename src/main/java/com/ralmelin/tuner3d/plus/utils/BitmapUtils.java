package com.ralmelin.tuner3d.plus.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap to the given height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height) {
        // 200 x 100 scaled to height 50 gives width 100. Float math keeps the ratio; both sizes
        // are at least 1, as createScaledBitmap rejects zero.
        int width = Math.max(1, Math.round(1F * bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
    }
}
