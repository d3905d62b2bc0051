package com.ralmelin.tuner3d.plus.utils;

import android.content.Context;

/**
 * Converts dp and sp values to pixels with the display's density.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds non-negative values: 10 dp at density 1.5 gives 15
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also carries the user's font scale.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
